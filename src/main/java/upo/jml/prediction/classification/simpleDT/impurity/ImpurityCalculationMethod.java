/*
 * Defines how a subset of sample indices is scored for label impurity, with a shared helper giving
 * each label's frequency.
 */
package upo.jml.prediction.classification.simpleDT.impurity;

import java.util.List;

public interface ImpurityCalculationMethod {
	  public double calculateImpurity(List<Integer> splitData, int[][] cdata, int[] clabels);
	  
	  default public double getEmpiricalProbability(final List<Integer> splitData, final int[][] data, 
			  final int[] clabels, final int label) {	  		
		  double count = 0.0;
		  for (Integer i : splitData) {
			    if (clabels[i] == label) {
				      count += 1.0;
			    }
			  }	  
		  // Example: 2 matches among 4 indices give 0.5; an empty list would give 0/0, NaN.
		  return (count / splitData.size()); 
	}
}
