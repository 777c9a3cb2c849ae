/*
 * Checks measures aggregated over lists of classification results and feature-selection results,
 * against numbers counted by hand. The labels, scores and dist helper come from the core
 * ClassificationMetricsTest.
 */
package upo.jml.prediction.classification.analysis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static upo.jml.prediction.classification.core.ClassificationMetricsTest.LABELS;
import static upo.jml.prediction.classification.core.ClassificationMetricsTest.P1;
import static upo.jml.prediction.classification.core.ClassificationMetricsTest.dist;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.fss.core.FSResult;

/** Means, deviations and pooled measures over results whose confusion matrices are counted by hand. */
public class ClassificationMetricsTest {

	@Test
	public void measuresOverAListOfResults() throws Exception {
		ClassificationResult a = new ClassificationResult(LABELS, dist(P1));
		// TP 1, FN 1, FP 1, TN 1
		ClassificationResult b = new ClassificationResult(new int[] { 1, 1, 0, 0 }, dist(new double[] { 0.9, 0.2, 0.6, 0.1 }));
		List<ClassificationResult> results = Arrays.asList(a, b);
		// Accuracy is the mean of the per-result accuracies, 0.7 for a and 0.5 for b, and not the
		// pooled 9/14 of the confusion matrix.
		assertEquals(0.6, ClassificationMeasures.accuracy(results), 1e-12);
		assertEquals(0.4, ClassificationMeasures.error(results), 1e-12);
		// Deviations from the mean 0.6 are 0.1 each, and dividing their squares by n - 1 = 1 gives
		// 0.02.
		assertEquals(Math.sqrt(0.02), ClassificationMeasures.accuracyStdev(results), 1e-12);
		assertEquals(Math.sqrt(0.02), ClassificationMeasures.errorStdev(results), 1e-12);
		// The pooled matrix adds a's 10 instances to b's 4, 14 in all.
		assertArrayEquals(new int[][] { { 5, 3 }, { 2, 4 } }, ClassificationMeasures.confusionMatrix(results));
		// of the 4*6 (positive, negative) pairs, 20 and a half are ranked right
		assertEquals(20.5 / 24, ClassificationMeasures.auc(LABELS, dist(P1), 0), 1e-12);
		// two copies pooled keep the same share of pairs ranked right
		assertEquals(20.5 / 24, ClassificationMeasures.aucOverAll(Arrays.asList(a, a), Map.of("no", 0, "yes", 1), 0), 1e-12);
	}

	@Test
	public void subsetStabilityAndSizeOfSelections() throws Exception {
		List<FSResult> fs = Arrays.asList(new FSResult(0.5, new int[] { 0, 1, 2 }, 10), new FSResult(0.5, new int[] { 1, 2, 3 }, 20),
				new FSResult(0.5, new int[] { 1, 2 }, 30));
		// Jaccard: {0,1,2}~{1,2,3} 2/4, {0,1,2}~{1,2} 2/3, {1,2,3}~{1,2} 2/3
		assertEquals((0.5 + 2 / 3. + 2 / 3.) / 3, ClassificationMeasures.jaccardIndex(fs), 1e-12);
		// The subsets have 3, 3 and 2 features, so the mean size is 8/3.
		assertEquals(8 / 3., ClassificationMeasures.nfeatures(fs), 1e-12);
		assertEquals(20, ClassificationMeasures.fssearchTime(fs), 1e-12);
		// Times 10, 20 and 30 have mean 20, and the squared deviations 100 + 0 + 100 over n - 1 =
		// 2 give a deviation of 10.
		assertEquals(10, ClassificationMeasures.fssearchTimeStdev(fs), 1e-12);
	}
}
