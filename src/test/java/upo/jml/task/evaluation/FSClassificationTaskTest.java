/*
 * Two tests run feature selection then naive Bayes on iris in three folds, writing to a temporary
 * file. One test searches with best-first and CFS. The other hands the task earlier selections and
 * sets no search. task() supplies partitioning, classifier and output, and each test adds either a
 * search algorithm and evaluator or FS results before runTask.
 */
package upo.jml.task.evaluation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.RandomStratifiedCrossValidationDataset;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.output.FileBasedOutput;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.fss.algorithms.BestFirst;
import upo.jml.prediction.classification.fss.core.FSClassificationResult;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;
import upo.jml.prediction.classification.fss.exps.FSEvaluationResults;

/** Numeric iris in three folds; CFS runs on each discretized training fold, naive Bayes on the numeric one. */
public class FSClassificationTaskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	FSClassificationTask<FileBasedOutput<FSClassificationEvaluationResults>> task() throws Exception {
		ClassificationDataset iris = ClassificationDataset.toNumericalDataset(ToyDatasets.iris, ToyDatasets.iris_labels);
		FSClassificationTask<FileBasedOutput<FSClassificationEvaluationResults>> task = new FSClassificationTask<>();
		// One round of three stratified folds with seed 7.
		task.setDataPartitioning(new RandomStratifiedCrossValidationDataset(iris, 1, 3, new Random(7)));
		task.setClassifier(new BayesClassifier());
		FileBasedOutput<FSClassificationEvaluationResults> out = new FileBasedOutput<>();
		out.setFile(new File(tmp.getRoot(), "iris.fsc"));
		task.setOutput(out);
		return task;
	}

	@Test
	public void oneResultPerFoldWithTheFeaturesSelected() throws Exception {
		FSClassificationTask<FileBasedOutput<FSClassificationEvaluationResults>> task = task();
		task.setFSSearchAlgorithm(new BestFirst());
		task.setFSEvaluator(new CfsEvaluator());
		assertTrue(task.runTask());
		FSClassificationEvaluationResults res = task.getOutput().read();
		assertEquals(3, res.numberOfResults());
		for (int i = 0; i < 3; i++) {
			FSClassificationResult r = (FSClassificationResult) res.getTestResult(i);
			// The 150 iris samples split three ways leave 50 test labels per fold.
			assertEquals(50, r.getLabels().length);
			// The test result of each fold carries the same features the task's FS results record
			// for that fold's training set.
			assertArrayEquals(task.getFSResults().getTrainResult(i).getFeatures(), r.getFeatures());
			// petal length and width, or width alone
			assertTrue(r.getFeatures()[r.numberOfFeaturesSelected() - 1] == 3 && r.getFeatures()[0] >= 2);
			assertTrue(r.accuracy() > 0.9);
		}
	}

	@Test
	public void earlierSelectionsAreUsedWithoutSearching() throws Exception {
		FSEvaluationResults<FSResult> given = new FSEvaluationResults<>();
		for (int f = 0; f < 3; f++)
			given.addResult(new FSResult(f / 10., new int[] { f }, f));
		FSClassificationTask<FileBasedOutput<FSClassificationEvaluationResults>> task = task();
		// No search algorithm or evaluator is set, so runTask can only use these selections.
		task.setFSResults(given);
		assertTrue(task.runTask());
		FSClassificationEvaluationResults res = task.getOutput().read();
		assertEquals(3, res.numberOfResults());
		for (int f = 0; f < 3; f++) {
			assertArrayEquals(new int[] { f }, res.getFSResult(f).getFeatures());
			// The merit passes through unchanged and is compared exactly.
			assertEquals(f / 10., res.getFSResult(f).getMerit(), 0);
		}
	}
}
