/*
 * Half-uniform crossover for feature subsets: each child starts as a copy of one parent. Exactly
 * half, rounded down, of the features held by only one parent are then moved to the other child,
 * picked at random without repeats. Features that both parents share, or that neither holds, stay
 * as they are in both children. The features moved in the latest call are kept for getSwaps and
 * replaced on every call.
 */
package upo.jml.prediction.classification.fss.mth.ga;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Random;

import upo.jcu.math.set.Subset;
import upo.jml.prediction.classification.fss.core.FSSolution;

public class HalfUniformCrossover extends CrossoverOperator {
	
	private Random random = null;
	private int[] swaps = null;

	public HalfUniformCrossover(int nfeats, Random rnd) {
		super(nfeats);
		this.random = rnd;
	}
	
	/**
	 * @return the features swapped in the last crossover
	 */
	public int[] getSwaps() {
		return this.swaps;
	}
	
	
	@Override
	public FSSolution[] crossover(FSSolution parent1, FSSolution parent2)
			throws Exception {
		parent1.getSubset().intersection(parent2.getSubset());
		FSSolution solution1 = parent1.clone();
		solution1.setValue(Double.NaN);
		FSSolution solution2 = parent2.clone();
		solution2.setValue(Double.NaN);
		
		// Features held by exactly one parent; their count is the Hamming distance between the two
		// bit vectors.
		Subset<Integer> sdiff = parent1.getSubset().symmetricDifference(parent2.getSubset());
		
		ArrayList<Integer> adiff = new ArrayList<Integer>();
		Iterator<Integer> ait = sdiff.elements();
		while( ait.hasNext()){
			adiff.add(ait.next());
		}
		
		int hammingDistance = sdiff.cardinality();
		int pos = 0;
		// Integer division rounds down, so parents that differ in 5 features get 2 swaps. With no
		// differences mid is 0, the loop is skipped, and nextInt is never called with a zero
		// bound.
		int mid = (int)(hammingDistance/2);
		this.swaps = new int[mid];
		int feat = 0;
		
		// swap half of the differing features, chosen at random
		for(int k = 0; k < mid; k++){
			pos = this.random.nextInt( adiff.size() );	
			feat = adiff.remove(pos);
			this.swaps[k] = feat;
			if(solution1.contains(feat)){
				solution1.remove(feat);
				solution2.add(feat);
			}
			else{
				solution2.remove(feat);
				solution1.add(feat);
			}
		}
		
		return new FSSolution[] {solution1,solution2};
	}

	public static void main(String[] args)throws Exception{
		int nfeats = 10;
		FSSolution sol1 = new FSSolution(nfeats);
		FSSolution sol2 = new FSSolution(nfeats);
		sol1.add(1); sol1.add(3); sol1.add(5); sol1.add(7); sol1.add(9);
		System.out.println(sol1);
		sol2.add(2); sol2.add(4); sol2.add(5); sol2.add(6); sol2.add(8);
		System.out.println(sol2);
		
		CrossoverOperator xo = new HalfUniformCrossover(nfeats,new Random(1));
		
		FSSolution[] newSols = xo.crossover(sol1, sol2);
		System.out.println("###################" + Arrays.toString(( (HalfUniformCrossover)xo).getSwaps()));
		System.out.println(newSols[0]);
		System.out.println(newSols[1]);
	}
}
