/*
 * Two-point crossover over feature indices: two distinct cut points are drawn in [0, n) and
 * sorted. Every feature index in the range (xpoint1, xpoint2] goes to the other parent's child,
 * while the rest stay with their own parent's child. Children are new FSSolution objects built
 * from fresh subsets with size n. The cut points of the latest call stay readable through the
 * getters.
 */
package upo.jml.prediction.classification.fss.mth.ga;

import java.util.Random;

import upo.jcu.math.set.MathSubset;
import upo.jml.prediction.classification.fss.core.FSSolution;

/**
 * Uses two crossover points. The features of each parent lying between
 * both points are passed to the other child, while the rest
 * are kept in the child of the same parent.
 * 
 */

public class TwoPointsCrossover extends CrossoverOperator {

	private Random random = null;
	private int xpoint1 = -1;
	private int xpoint2 = -1;
	
	public TwoPointsCrossover(int nfeats, Random rnd) {
		super(nfeats);
		this.random = rnd;
	}
	/**
	 * 
	 * @return the first crossover point
	 */
	public int getCrossoverPoint1() {
		return this.xpoint1;
	}
	
	/**
	 * 
	 * @return the second crossover point
	 */
	public int getCrossoverPoint2() {
		return this.xpoint2;
	}
	
	@Override
	public FSSolution[] crossover(FSSolution parent1, FSSolution parent2)
			throws Exception {
		this.xpoint1 = random.nextInt(super.numberOfFeatures());
		this.xpoint2 = random.nextInt(super.numberOfFeatures());
		
		// Redraws until the two points differ, which needs at least two features for the loop to
		// ever end.
		while( xpoint1 == xpoint2 )
			xpoint2 = random.nextInt(super.numberOfFeatures());
		
		if(xpoint2<xpoint1){
			
			int aux = xpoint1;
			xpoint1 = xpoint2;
			xpoint2 = aux;
		}
		
		int[] features1 = parent1.features();
		int[] features2 = parent2.features();
		
		MathSubset<Integer> s1 = new MathSubset<Integer>();
		MathSubset<Integer> s2 = new MathSubset<Integer>();
		
		// Example: with cut points 2 and 6, a first parent {1,3,5,7,9} and a second {2,4,5,6,8},
		// the first child gets 1,7,9 plus 4,5,6 and the second gets 3,5 plus 2,8.
		for(int i = 0; i < features1.length; i++){
			if(features1[i]>xpoint1&&features1[i]<=xpoint2)
				s2.add(features1[i]);
			else
				s1.add(features1[i]);
		}
		for(int i = 0; i < features2.length; i++){
			if(features2[i]>xpoint1&&features2[i]<=xpoint2)
				s1.add(features2[i]);
			else
				s2.add(features2[i]);
		}
		return (new FSSolution[]{new FSSolution(s1,super.numberOfFeatures()),new FSSolution(s2,super.numberOfFeatures())});
		
	}
	
	public static void main(String[] args)throws Exception{
		int nfeats = 10;
		FSSolution sol1 = new FSSolution(nfeats);
		FSSolution sol2 = new FSSolution(nfeats);
		sol1.add(1); sol1.add(3); sol1.add(5); sol1.add(7); sol1.add(9);
		System.out.println(sol1);
		sol2.add(2); sol2.add(4); sol2.add(5); sol2.add(6); sol2.add(8);
		System.out.println(sol2);
		
		CrossoverOperator xo = new TwoPointsCrossover(10,new Random(1234));
		
		FSSolution[] newSols = xo.crossover(sol1, sol2);
		System.out.println("###################[" + ( (TwoPointsCrossover)xo).getCrossoverPoint1() + "," + ((TwoPointsCrossover)xo).getCrossoverPoint2() + "]");
		System.out.println(newSols[0]);
		System.out.println(newSols[1]);
	}
}
