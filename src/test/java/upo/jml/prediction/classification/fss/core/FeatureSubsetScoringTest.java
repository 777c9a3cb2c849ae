/*
 * Scores the four relevant CorrAL features with a tabu-search objective built on CFS, and checks
 * that the value is minus the subset size minus a penalty that t sets. The value is read both as a
 * returned number and as the value stored on a solution.
 */
package upo.jml.prediction.classification.fss.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;

public class FeatureSubsetScoringTest {

	@Test
	public void tabuValueIsMinusTheSizeAndTheNormalizedPenalty() throws Exception {
		CfsEvaluator cfs = new CfsEvaluator(ToyDatasets.corral, ToyDatasets.corral_labels);
		int[] abab = { 0, 1, 2, 3 };
		FSTabuSearchObjectiveFunction tabu = new FSTabuSearchObjectiveFunction(0, 1, cfs);
		tabu.buildEvaluator();
		double merit = cfs.evaluate(abab);
		// penalty exponent (1 - merit - t) / m: 0 gives no penalty, 1 a penalty of 1
		tabu.setT(1 - merit);
		assertEquals(-4, tabu.evaluate(abab), 1e-12);
		// With t = -merit the penalty becomes 1, so the four features score -5; evaluate(s) puts
		// that value on the solution, read back with getValue.
		tabu.setT(-merit);
		FSSolution s = new FSSolution(abab, 6);
		tabu.evaluate(s);
		assertEquals(-5, s.getValue(), 1e-12);
	}
}
