package upo.jml.prediction.classification.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.exps.ClassificationEvaluationResults;

/** Naive Bayes on the 14-row weather data: one train/test result per partition of each scheme. */
public class ClassifierEvaluationTest {

	/**
	 * File(URI) only works while the resource sits in a directory, not inside a jar.
	 */
	static ClassificationDataset weather() throws Exception {
		return DatasetUtils.loadArffClassificationDataset(new File(ClassifierEvaluationTest.class.getResource("/weather.arff").toURI()), -1);
	}

	/** Checks the number of results and returns the number of test instances over all of them. */
	static int testInstances(ClassificationEvaluation<?> evaluation, int results) throws Exception {
		// Results are only read after evaluate() reports success.
		assertTrue(evaluation.evaluate());
		ClassificationEvaluationResults res = evaluation.getResults();
		assertEquals(results, res.numberOfResults());
		assertEquals(results, res.getTrainResults().size());
		int n = 0;
		// Each test result covers one partition, so its label count is that partition's test size.
		for (ClassificationResult r : res.getTestResults())
			n += r.getLabels().length;
		return n;
	}

	@Test
	public void eachSchemeGivesOneResultPerPartition() throws Exception {
		ClassificationDataset cd = weather();
		// every instance is tested once per round of cross-validation
		assertEquals(2 * 14, testInstances(new CrossValidationEvaluation(cd, new BayesClassifier(), 2, 5, 1357), 10));
		// 14 - floor(14 * .66) = 5 test instances in each of 3 rounds
		assertEquals(3 * 5, testInstances(new HoldoutEvaluation(cd, new BayesClassifier(), 3, 0.66, new Random(1)), 3));
		// Leave-one-out gives 14 results of one test instance each.
		assertEquals(14, testInstances(new LOOCrossValidationEvaluation(cd, new BayesClassifier()), 14));
		OnTestEvaluation onTest = new OnTestEvaluation(cd, new BayesClassifier(), cd);
		assertEquals(14, testInstances(onTest, 1));
		// tested on its own training data, the model scores as on training
		assertEquals(onTest.getResults().getTrainResult(0).accuracy(), onTest.getResults().getTestResult(0).accuracy(), 0);
	}

	/** The test labels of three hold-out rounds split with the given seed. */
	static String holdoutTestLabels(long seed) throws Exception {
		HoldoutEvaluation h = new HoldoutEvaluation(weather(), new BayesClassifier(), 3, 0.66, new Random(seed));
		h.evaluate();
		// The concatenated labels follow the order of the test rows, so two runs compare by which
		// rows each split put in its test sets.
		String s = "";
		for (ClassificationResult r : h.getResults().getTestResults())
			s += Arrays.toString(r.getLabels());
		return s;
	}

	@Test
	public void holdoutSplitsFollowTheRandomGiven() throws Exception {
		assertEquals(holdoutTestLabels(1), holdoutTestLabels(1));
		// This holds for seeds 1 and 2 on this data, not for every pair of seeds.
		assertNotEquals(holdoutTestLabels(1), holdoutTestLabels(2));
	}
}
