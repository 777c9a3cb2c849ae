/*
 * Scores a subset of sample indices by the Gini index of their labels, summing p·(1 − p) over the
 * distinct labels, so a pure subset scores 0.
 */
package upo.jml.prediction.classification.simpleDT.impurity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GiniIndexCalculationMethod implements ImpurityCalculationMethod {

	@Override
	public double calculateImpurity(final List<Integer> splitData, final int[][] cdata, final int[] clabels) {		
		Set<Integer> labels = new HashSet<>();
		for (Integer i : splitData) {
			if (!labels.contains(clabels[i])) {
				labels.add(clabels[i]);
			}
		}

		if (labels.size() > 1) {
			double multiLabelImpurity = 0.0;
			for (Integer i : labels) {
				double p = getEmpiricalProbability(splitData, cdata, clabels, i);
				// Example: labels {0,0,1,1} give 0.25 + 0.25 = 0.5, the same as 1 − Σp².
				multiLabelImpurity += p * (1.0 - p);
			}
			return multiLabelImpurity;
		} else if (labels.size() == 1) {
			return 0;
		} else {
			throw new IllegalStateException("Split sublist is empty. This should never happen. Probably a bug.");
		}

	}

}
