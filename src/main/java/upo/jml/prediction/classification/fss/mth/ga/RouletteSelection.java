package upo.jml.prediction.classification.fss.mth.ga;

import java.util.Arrays;
import java.util.Random;

import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FSSolutions;

/**
 * 
 * This class implement the classical roulette wheel method.
 * In short, a vector cf of population size is computed as follows.
 * 
 * cf[i] = \sum_{k=1}^i f_k
 * 
 * Then, a value r is generated randomly U(0,cf[-1]) and the
 * immediate greater index is returned 
 * 
 *
 */

public class RouletteSelection extends SelectionMethod {

	
	private Random random = null;
	
	public RouletteSelection(int sz,Random rnd) {
		super(sz);
		this.random = rnd;
	}

	@Override
	public FSSolution[] selectIndividuals(FSSolution[] input)
			throws Exception {
		
		// Fitness values must be non-negative so that the cumulative array stays sorted, as
		// binarySearch requires. An empty input fails on the first element.
		double[] cumulativeFitness = new double[input.length];
		int i;
		
		// 1. compute vector of cumulative fitness values
		
		cumulativeFitness[0] = input[0].getValue();
		FSSolutions solutions = new FSSolutions();
		
		for( i = 1; i < input.length; i++){
			
			cumulativeFitness[i] = cumulativeFitness[i-1]+input[i].getValue();
		}
		
		while(solutions.size() < super.size()){
			
			// 2. generate a value randomly between 0 and the max cumulativeFitness
			double randomFitness = this.random.nextDouble()*cumulativeFitness[cumulativeFitness.length-1];
			// search the position where the randomfitness should fall
			int index = Arrays.binarySearch(cumulativeFitness, randomFitness);
			// A miss returns -(insertion point)-1, and this turns it into the first entry above r.
			// With fitness 0.5, 0.67, 0.5, the cumulative values are 0.5, 1.17, 1.67, so r=0.9
			// picks index 1.
			if(index<0)
				index=Math.abs(index+1);	
			// Draws are with replacement, so a fit individual may appear several times.
			solutions.add(input[index]);	
		}
		FSSolution[] output = solutions.toArray();
		return output;
	}
	
	
	public static void main(String[] args) throws Exception{
		FSSolutions solutions = new FSSolutions();

		FSSolution sol1;
		FSSolution sol2;
		FSSolution sol3;
		int nfeats = 10;
		(sol1 = new FSSolution(new int[] {0,1,3,5},nfeats)).setValue(0.5);
		(sol2 = new FSSolution(new int[] {0,1,3,5,7},nfeats)).setValue(0.67);
		(sol3 = new FSSolution(new int[] {0,1,3,5},nfeats)).setValue(0.5);	
		solutions.add(sol1);
		solutions.add(sol1);
		solutions.add(sol2);
		solutions.add(sol3);
		System.out.println(solutions);
	}
}
