/*
 * Decides whether the best cut point found for a numeric attribute is kept, by the minimum
 * description length rule. The parent passes in the class counts before the cut and on each side
 * of it. The cut is accepted when the information gain beats a bound that grows with the number of
 * classes present and falls as the instance count rises.
 */
package upo.jml.data.transformation.discretize;

import upo.jcu.math.MathUtils;
import upo.jcu.math.stat.StatUtils;

public class FayyadIranisDiscretization extends MDLBasedDiscretization {

	public FayyadIranisDiscretization(double[][] data, int[] labels) throws Exception {
		super(data, labels);
	}

	/**
	 * Fayyad and Irani's MDL acceptance test: gain > (log2(N-1) + delta)/N
	 */
	@Override
	protected boolean splitTest(double[] priorCounts, 
								double[][] bestCounts, double numInstances, int numCutPoints) {
		
		// Only classes with a non-zero count are counted, for the whole set and for each side,
		// since delta weighs each entropy by how many classes actually occur there.
		int numClassesTotal = 0, numClassesLeft = 0, numClassesRight = 0;
		
		for (int i=0; i<priorCounts.length; i++) {
			if (priorCounts[i]>0) numClassesTotal++;
			if (bestCounts[0][i]>0) numClassesLeft++;
			if (bestCounts[1][i]>0) numClassesRight++;
		}
		
		double priorEntropy = StatUtils.entropy(priorCounts);
		double gain = priorEntropy - StatUtils.entropyConditionedOnRows(bestCounts);
		
		// With two classes on both sides, the first term is log2(3^2 - 2) = log2 7, about 2.81.
		// From it are subtracted the entropies, each weighted by its class count.
		double delta = MathUtils.log2(Math.pow(3, numClassesTotal) - 2) - 
				(numClassesTotal * priorEntropy - numClassesLeft * StatUtils.entropy(bestCounts[0]) - 
				 numClassesRight * StatUtils.entropy(bestCounts[1]));
		
		return( gain > (MathUtils.log2(numInstances - 1) + delta) / numInstances );
	}
	
}
