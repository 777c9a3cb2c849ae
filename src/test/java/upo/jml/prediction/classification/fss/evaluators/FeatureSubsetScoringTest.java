package upo.jml.prediction.classification.fss.evaluators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import upo.jcu.math.MathUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.classifiers.BayesClassifier;

/** CorrAL: A0, A1, B0, B1 (relevant), R (the class with a quarter of its values changed), I (irrelevant). */
public class FeatureSubsetScoringTest {

	static final int[][] X = ToyDatasets.corral;
	static final int[] Y = ToyDatasets.corral_labels;

	static double h(double p) {
		// Binary entropy in bits, used here only with p strictly between 0 and 1.
		return -p * MathUtils.log2(p) - (1 - p) * MathUtils.log2(1 - p);
	}

	@Test
	public void cfsRanksCorralsRelevantFeaturesAboveTheIrrelevantOne() throws Exception {
		CfsEvaluator cfs = new CfsEvaluator();
		cfs.setDataset(ClassificationDataset.toCategoricalDataset(X, Y));
		cfs.buildEvaluator();
		// class = (A0 and A1) or (B0 and B1): P(1) = 7/16, P(1 | A0=1) = 5/8, P(1 | A0=0) = 1/4
		double hc = h(7 / 16.), su = 2 * (hc - (h(5 / 8.) + h(1 / 4.)) / 2) / (1 + hc);
		for (int f = 0; f < 4; f++)
			assertEquals(su, cfs.evaluate(new int[] { f }), 1e-12);
		// Index 5 is I.
		assertEquals(0, cfs.evaluate(new int[] { 5 }), 1e-12);
		assertTrue(su > 0.1);
		// the four are pairwise independent: merit = 4 su / sqrt(4)
		assertEquals(2 * su, cfs.evaluate(new int[] { 0, 1, 2, 3 }), 1e-12);
		// Rjc sums the feature-class SU of the four; Rjj sums their pairwise SU, which is 0.
		assertEquals(4 * su, cfs.getRjc(), 1e-12);
		assertEquals(0, cfs.getRjj(), 1e-12);
	}

	@Test
	public void msuScoresTheEmptySubsetZeroAndMvCfsSubtractsTheSubsetsOwnMsu() throws Exception {
		MSUEvaluator msu = new MSUEvaluator(X, Y);
		MvCfsEvaluator mv = new MvCfsEvaluator(X, Y);
		// The empty subset scores 0 for both, with no division by zero.
		assertEquals(0, msu.evaluate(new int[0]), 0);
		assertEquals(0, mv.evaluate(new int[0]), 0);
		// A0 and R both follow the class, so they share information
		double v = mv.evaluate(new int[] { 0, 4 });
		assertTrue(mv.getMSUs() > 0);
		assertEquals(msu.evaluate(new int[] { 0, 4 }), mv.getMSUsy(), 1e-12);
		// The MvCfs value is the subset's MSU with the class minus its MSU among its own features.
		assertEquals(mv.getMSUsy() - mv.getMSUs(), v, 1e-12);
	}

	@Test
	public void sampleSizeViaVarianceInvertsTheOneSidedInterval() throws Exception {
		int[] card = new int[10];
		Arrays.fill(card, 2);
		// 1024 joint values: z(.9)^2 * 1023 = 1680.2
		assertEquals(1680, MSUEvaluator.calculateSampleSizeViaVariance(0.9, card));
		// Inverting 1680 returns 1 - .9 = .1.
		assertEquals(0.1, MSUEvaluator.oneSidedConfidenceInterval(1680, card), 1e-3);
		// 10 * 1024 for MSU; the MvCfs form below, given 2.0, gives 2 * 1024.
		assertEquals(10240, MSUEvaluator.calculateSampleSizeViaPermutation(card));
		assertEquals(1680, MvCfsEvaluator.calculateSampleSizeViaVariance(0.9, card));
		assertEquals(0.1, MvCfsEvaluator.oneSidedConfidenceInterval(1680, card), 1e-3);
		assertEquals(2048, MvCfsEvaluator.calculateSampleSizeViaPermutation(2.0, card));
	}

	@Test
	public void cardinalitiesWhoseProductPassesTheIntRangeAreMultipliedWhole() throws Exception {
		int[] card = new int[20];
		Arrays.fill(card, 3);
		// 3^20 = 3486784401 joint values: z(.6)^2 * 3^20 = 2.2e8
		int n = (int) MSUEvaluator.calculateSampleSizeViaVariance(0.6, card);
		assertEquals(0.4, MSUEvaluator.oneSidedConfidenceInterval(n, card), 1e-3);
		assertEquals(0.4, MvCfsEvaluator.oneSidedConfidenceInterval(n, card), 1e-3);
		// Ten times 3^20, a count past the int range.
		assertEquals(34867844010L, MSUEvaluator.calculateSampleSizeViaPermutation(card));
		assertEquals(34867844010L, MvCfsEvaluator.calculateSampleSizeViaPermutation(card));
	}

	@Test
	public void wrapperMeritIsTheCrossValidatedAccuracy() throws Exception {
		WrapperEvaluator wrapper = new WrapperEvaluator(new BayesClassifier(), ClassificationDataset.toCategoricalDataset(X, Y), 1, 4);
		wrapper.buildEvaluator();
		// on R alone naive Bayes predicts the class as R, right in 24 of the 32 rows
		assertEquals(0.75, wrapper.evaluate(new int[] { 4 }), 1e-12);
	}
}
