/*
 * Feeds hand-made results into the feature-selection and classification analyses and checks the
 * means and standard deviations they report per algorithm and per dataset. selections makes one
 * FSResult per size, with merit 0 and a search time ten times the size. result makes four
 * predictions against all-zero labels, so each row predicting class 0 is right.
 */
package upo.jml.task.analysis;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.exps.ClassificationEvaluationResults;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.exps.FSEvaluationResults;

public class ResultsAggregationTest {

	static FSEvaluationResults<FSResult> selections(int... sizes) throws Exception {
		FSEvaluationResults<FSResult> res = new FSEvaluationResults<>();
		for (int n : sizes)
			res.addResult(new FSResult(0, new int[n], 10 * n));
		return res;
	}

	@Test
	public void featureSelectionStatisticsPerAlgorithmAndDataset() throws Exception {
		Map<String, FSEvaluationResults> a = new HashMap<>(), b = new HashMap<>();
		a.put("d1", selections(1, 2, 3));
		a.put("d2", selections(4));
		b.put("d1", selections(2, 2));
		FeatureSelectionTaskAnalysis analysis = new FeatureSelectionTaskAnalysis();
		analysis.addAlgorithmResults("a", a);
		analysis.addAlgorithmResults("b", b);
		analysis.runAnalysis();
		FSStatistics s = analysis.getAlgorithmStats("a").get("d1");
		// Sizes 1, 2, 3 give mean 2; deviations -1, 0, 1 give (1+0+1)/(3-1) = 1, so the spread is
		// a sample standard deviation with divisor n-1.
		assertEquals(2, s.getAvgNumFeatures(), 1e-12);
		assertEquals(1, s.getStdNumFeatures(), 1e-12);
		// Search times 10, 20, 30 give mean 20 and sample deviation 10.
		assertEquals(20, s.getAvgSearchTime(), 1e-12);
		assertEquals(10, s.getStdSearchTime(), 1e-12);
		// a single result has no spread; an algorithm without the dataset gets NaN
		Map<String, FSStatistics> d2 = analysis.getDatasetStats("d2");
		assertEquals(4, d2.get("a").getAvgNumFeatures(), 0);
		assertEquals(0, d2.get("a").getStdSearchTime(), 0);
		// Algorithm b has no d2 results, so its statistics there are NaN.
		assertEquals(Double.NaN, d2.get("b").getAvgNumFeatures(), 0);
	}

	/** A result whose first `right` of four predictions are right. */
	static ClassificationResult result(int right) throws Exception {
		double[][] pred = new double[4][];
		for (int i = 0; i < 4; i++)
			pred[i] = i < right ? new double[] { 1, 0 } : new double[] { 0, 1 };
		return new ClassificationResult(new int[4], pred);
	}

	@Test
	public void classificationStatisticsPerAlgorithmAndDataset() throws Exception {
		ClassificationEvaluationResults res = new ClassificationEvaluationResults();
		// Only the second argument counts as the test result: accuracies 0.5 and 1 give mean 0.75
		// and sample spread sqrt((0.0625+0.0625)/1) = sqrt(0.125).
		res.addResult(result(4), result(2));
		res.addResult(result(4), result(4));
		Map<String, ClassificationEvaluationResults> a = new HashMap<>();
		a.put("d1", res);
		ClassificationTaskAnalysis analysis = new ClassificationTaskAnalysis();
		analysis.addAlgorithmResults("a", a);
		analysis.runAnalysis();
		ClassificationStatistics s = analysis.getDatasetStats("d1").get("a");
		assertEquals(0.75, s.averageAccuracy(), 1e-12);
		assertEquals(Math.sqrt(0.125), s.stdevAccuracy(), 1e-12);
		// Unlike the feature-selection analysis, an unknown dataset yields statistics with
		// accuracy 0 rather than NaN.
		assertEquals(0, analysis.getDatasetStats("d2").get("a").averageAccuracy(), 0);
	}
}
