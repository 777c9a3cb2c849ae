package upo.jml.prediction.classification.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Ten binary predictions, counted by hand: TP 3, FN 1, FP 2, TN 4 (class 1 is the positive one). */
public class ClassificationMetricsTest {

	public static final int[] LABELS = { 0, 0, 1, 0, 1, 0, 1, 0, 0, 1 };
	// probability of class 1; the positive 0.3 ties with a negative
	public static final double[] P1 = { 0.6, 0.55, 0.9, 0.3, 0.3, 0.2, 0.8, 0.1, 0.45, 0.7 };

	/**
	 * Column 0 holds P(class 0) and column 1 holds P(class 1), so column index equals class index;
	 * row 0 becomes {0.4, 0.6}.
	 */
	public static double[][] dist(double[] p1) {
		double[][] d = new double[p1.length][];
		for (int i = 0; i < p1.length; i++)
			d[i] = new double[] { 1 - p1[i], p1[i] };
		return d;
	}

	@Test
	public void measuresOfAHandCountedConfusionMatrix() throws Exception {
		ClassificationResult r = new ClassificationResult(LABELS, dist(P1));
		// Rows are true classes and columns predicted ones: {TN, FP}, {FN, TP}; rows 0 and 1 (0.6,
		// 0.55) are the two false positives.
		assertArrayEquals(new int[][] { { 4, 2 }, { 1, 3 } }, r.confusionMatrix());
		assertEquals(0.7, r.accuracy(), 1e-12);
		assertEquals(0.3, r.error(), 1e-12);
		assertEquals(3 / 4., r.sensitivity(), 1e-12);
		assertEquals(4 / 6., r.specificity(), 1e-12);
		assertEquals(3 / 5., r.precision(), 1e-12);
		assertEquals(3 / 4., r.recall(), 1e-12);
		// F = 2PR / (P + R) with P 0.6 and R 0.75, which is 0.9 / 1.35, about 0.667.
		assertEquals(2 * 0.6 * 0.75 / (0.6 + 0.75), r.fMeasure(), 1e-12);
		// pairs (positive, negative) ranked right: 6+6+6 for 0.9, 0.8, 0.7, and 2 + a half for 0.3, of 4*6
		assertEquals(20.5 / 24, r.auc(), 1e-12);
	}

	@Test
	public void threeClassesHaveNoBinaryMeasures() throws Exception {
		double[][] d = { { 0.8, 0.1, 0.1 }, { 0.2, 0.5, 0.3 }, { 0.1, 0.2, 0.7 }, { 0.1, 0.3, 0.6 } };
		ClassificationResult r = new ClassificationResult(new int[] { 0, 1, 2, 1 }, d);
		assertArrayEquals(new int[][] { { 1, 0, 0 }, { 0, 1, 1 }, { 0, 0, 1 } }, r.confusionMatrix());
		// Three of four are right; the last row predicts class 2 (0.6) for a true 1.
		assertEquals(0.75, r.accuracy(), 1e-12);
		// JUnit counts NaN as equal to NaN, so a delta of 0 still passes.
		assertEquals(Double.NaN, r.sensitivity(), 0);
	}
}
