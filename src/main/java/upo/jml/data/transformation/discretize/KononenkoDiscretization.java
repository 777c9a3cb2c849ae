/*
 * Supplies the acceptance test for the MDL-based recursive discretizer. A split is kept only when
 * coding the class labels after the split takes fewer bits than coding them before it.
 */
package upo.jml.data.transformation.discretize;

import upo.jcu.math.MathUtils;
import upo.jcu.math.stat.StatUtils;

public class KononenkoDiscretization extends MDLBasedDiscretization {

	public KononenkoDiscretization(double[][] data, int[] labels) throws Exception {
		super(data, labels);
	}

	@Override
	protected boolean splitTest(double[] priorCounts, 
								double[][] bestCounts, double numInstances, int numCutPoints) {
		
		double distAfter     = 0.0;
		double instAfter     = 0.0;
		
		// Only classes that occur in this range are counted, so absent classes add nothing to
		// either cost.
		int numClassesTotal = 0;
			
		for (int i=0; i<priorCounts.length; i++) {
			if (priorCounts[i]>0) numClassesTotal++;
		}
		
		// The cost before the split is the bits needed to choose a class distribution over
		// numInstances examples, plus the bits needed to encode the labels given that
		// distribution.
		double distPrior = MathUtils.log2Binomial(numInstances + numClassesTotal - 1.0, numClassesTotal - 1);
		double instPrior = MathUtils.log2Multinomial(numInstances, priorCounts);
		
		double before    = instPrior + distPrior;
		
		for (int i=0; i<bestCounts.length; i++) {			
			double sum = StatUtils.sum(bestCounts[i]);			
			distAfter += 	MathUtils.log2Binomial(sum + numClassesTotal - 1.0, (numClassesTotal - 1));
			instAfter += 	MathUtils.log2Multinomial(sum, bestCounts[i]);
		}
		
		// Adds log2 of the number of candidate cuts, which is the cost of naming the chosen one;
		// with 8 candidates that is 3 bits.
		double after = MathUtils.log2(numCutPoints) + distAfter + instAfter;
		
		// The comparison is strict, so equal costs reject the split.
		return( before > after);
	}
	
}
