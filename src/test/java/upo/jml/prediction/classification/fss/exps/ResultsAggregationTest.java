/*
 * Checks the mean and standard deviation of subset size, merit and search time over two results,
 * both for classification results and for plain selection results.
 */
package upo.jml.prediction.classification.fss.exps;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import upo.jml.prediction.classification.fss.core.FSClassificationResult;
import upo.jml.prediction.classification.fss.core.FSResult;

public class ResultsAggregationTest {

	@Test
	public void meanAndDeviationOfSizeMeritAndTime() throws Exception {
		int[] labels = { 0 };
		double[][] pred = { { 1, 0 } };
		List<FSClassificationResult> res = Arrays.asList(new FSClassificationResult(labels, pred, new int[] { 0 }, 0.2, 5),
				new FSClassificationResult(labels, pred, new int[] { 0, 1, 2 }, 0.4, 15));
		assertEquals(2, FSClassificationResultsUtils.numberOfFeatures(res), 1e-12);
		// The deviations divide by n - 1. For sizes 1 and 3 the mean is 2 and the variance is (1 +
		// 1) / 1 = 2. Merits 0.2 and 0.4 give 0.02, and times 5 and 15 give 50.
		assertEquals(Math.sqrt(2), FSClassificationResultsUtils.numberOfFeaturesStdev(res), 1e-12);
		assertEquals(0.3, FSClassificationResultsUtils.merit(res), 1e-12);
		assertEquals(Math.sqrt(0.02), FSClassificationResultsUtils.meritStdev(res), 1e-12);
		assertEquals(10, FSClassificationResultsUtils.searchTime(res), 1e-12);
		assertEquals(Math.sqrt(50), FSClassificationResultsUtils.searchTimeStdev(res), 1e-12);

		List<FSResult> fs = Arrays.asList(new FSResult(0.2, new int[1], 5), new FSResult(0.4, new int[3], 15));
		assertEquals(0.3, FSResultsUtils.merit(fs), 1e-12);
		assertEquals(Math.sqrt(0.02), FSResultsUtils.meritStdev(fs), 1e-12);
	}
}
