package upo.jml.prediction.classification.fss.mth.ga;

import java.util.Random;

import upo.jcu.math.set.MathSubset;
import upo.jml.prediction.classification.fss.core.FSSolution;

/**
 * Uses a crossover point. The first child gets the left part of the first parent
 * and the right part of the second parent, while the second child gets
 * the right part of the first parent and the left part of the second parent.
 * 
 */

public class OnePointCrossover extends CrossoverOperator {


	private Random random = null;
	private int xpoint = -1;

	public OnePointCrossover(int nfeats, Random rnd) {
		super(nfeats);
		this.random = rnd;
	}

	/**
	 * @return the crossoverPoint
	 */
	public int getCrossoverPoint() {
		return this.xpoint;
	}

	@Override
	public FSSolution[] crossover(FSSolution parent1, FSSolution parent2)
			throws Exception {
		// xpoint lies in 0..nfeats-1, and features up to xpoint count as the left part. With
		// xpoint = nfeats-1 the children keep their parents' features.
		this.xpoint = random.nextInt(super.numberOfFeatures());
		
		
		int[] features1 = parent1.features();
		int[] features2 = parent2.features();
		
		MathSubset<Integer> s1 = new MathSubset<Integer>();
		MathSubset<Integer> s2 = new MathSubset<Integer>();
		
		// With xpoint 4, parents {1,3,5,7,9} and {2,4,5,6,8} give s1 = {1,3,5,6,8} and s2 =
		// {2,4,5,7,9}.
		for(int i = 0; i < features1.length; i++){
			if(features1[i]<=xpoint)
				s1.add(features1[i]);
			else
				s2.add(features1[i]);
		}
		for(int i = 0; i < features2.length; i++){
			if(features2[i]<=xpoint)
				s2.add(features2[i]);
			else
				s1.add(features2[i]);
		}
		// The children are new solutions with no fitness set, and the parents are left unchanged.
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
		
		CrossoverOperator xo = new OnePointCrossover(10,new Random(12));
		
		FSSolution[] newSols = xo.crossover(sol1, sol2);
		System.out.println("###################" + ( (OnePointCrossover)xo).getCrossoverPoint());
		System.out.println(newSols[0]);
		System.out.println(newSols[1]);
	}
}
