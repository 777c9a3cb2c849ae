/*
 * Runs a classification task on the weather ARFF data, split into one round of three stratified
 * folds, with results saved to a file. A second task on the same file but with no classifier must
 * read the three results back with the same accuracies. A task with no output must still run.
 * task() builds the shared set-up, and each test adds or omits the classifier.
 */
package upo.jml.task.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.RandomStratifiedCrossValidationDataset;
import upo.jml.output.FileBasedOutput;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.exps.ClassificationEvaluationResults;

public class ClassificationTaskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static ClassificationTask<FileBasedOutput<ClassificationEvaluationResults>> task(ClassificationDataset cd, File file) throws Exception {
		ClassificationTask<FileBasedOutput<ClassificationEvaluationResults>> task = new ClassificationTask<>();
		// Each call seeds a fresh generator identically, so the split does not depend on earlier
		// calls; 1 round of 3 folds gives three results.
		task.setDataPartitioning(new RandomStratifiedCrossValidationDataset(cd, 1, 3, new Random(1357)));
		FileBasedOutput<ClassificationEvaluationResults> output = new FileBasedOutput<>();
		output.setFile(file);
		task.setOutput(output);
		return task;
	}

	@Test
	public void aSecondRunFindsItsResultsInTheFile() throws Exception {
		ClassificationDataset cd = DatasetUtils.loadArffClassificationDataset(
				new File(getClass().getResource("/weather.arff").toURI()), -1);
		File file = new File(tmp.getRoot(), "weather.cl");

		ClassificationTask<FileBasedOutput<ClassificationEvaluationResults>> first = task(cd, file);
		first.setClassifier(new BayesClassifier());
		// runTask reports success with true; the results also land in the file.
		assertTrue(first.runTask());
		ClassificationEvaluationResults saved = first.getOutput().read();
		assertEquals(3, saved.numberOfResults());

		// no classifier: training anything again would throw
		ClassificationTask<FileBasedOutput<ClassificationEvaluationResults>> second = task(cd, file);
		// Still true with no classifier, since all three results are already in the file.
		assertTrue(second.runTask());
		ClassificationEvaluationResults again = second.getOutput().read();
		assertEquals(3, again.numberOfResults());
		for (int i = 0; i < 3; i++)
			assertEquals(saved.getTestResult(i).accuracy(), again.getTestResult(i).accuracy(), 0);
	}

	@Test
	public void runsWithoutAnOutput() throws Exception {
		ClassificationDataset cd = DatasetUtils.loadArffClassificationDataset(
				new File(getClass().getResource("/weather.arff").toURI()), -1);
		// No setOutput call: the task must run without anywhere to save.
		ClassificationTask<FileBasedOutput<ClassificationEvaluationResults>> task = new ClassificationTask<>();
		task.setDataPartitioning(new RandomStratifiedCrossValidationDataset(cd, 1, 3, new Random(1357)));
		task.setClassifier(new BayesClassifier());
		assertTrue(task.runTask());
	}
}
