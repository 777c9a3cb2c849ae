package upo.jml.prediction.classification.fss.algorithms.fastsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import upo.jml.data.dataset.ToyDatasets;

public class FeatureSubsetScoringTest {

	@Test
	public void pairwiseMeritIsTheSymmetricalUncertaintyOfTheTwoFeatures() throws Exception {
		CfsFastSearchEvaluator cfs = new CfsFastSearchEvaluator(ToyDatasets.corral, ToyDatasets.corral_labels);
		cfs.buildEvaluator();
		// B1 and R, both tied to the class; the merit of {B1} with R as the target is their SU
		double su = cfs.evaluate(3, 4);
		// A positive floor, so that a scorer returning zero fails.
		assertTrue(su > 0.1);
		// For one feature the pairwise form and the subset form must agree.
		assertEquals(cfs.evaluate(new int[] { 3 }, 4), su, 1e-12);
		// A0 and A1 are independent
		assertEquals(0, cfs.evaluate(0, 1), 1e-12);
	}
}
