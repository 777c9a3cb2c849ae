/*
 * Tests that feature-selection tasks search each partition of a 2×5 stratified cross-validation of
 * CorrAL, save each training result through a file-based output and resume from what was saved.
 * They also check that a single search on discretized iris returns features 2 and 3 with their CFS
 * merit, and that an appending file output keeps earlier objects readable. Saved merits are
 * checked against a CFS evaluator rebuilt on the same training partition. The TemporaryFolder rule
 * gives each test a fresh folder, so no saved result carries over between tests.
 */
package upo.jml.task.evaluation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.RandomStratifiedCrossValidationDataset;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.output.FileBasedOutput;
import upo.jml.output.FileOutput;
import upo.jml.prediction.classification.fss.algorithms.BestFirst;
import upo.jml.prediction.classification.fss.algorithms.FCBFBagSearch;
import upo.jml.prediction.classification.fss.algorithms.FCBFSearch;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.fss.exps.FSEvaluationResults;

public class FeatureSelectionTaskTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static RandomStratifiedCrossValidationDataset cv() throws Exception {
		ClassificationDataset corral = ClassificationDataset.toCategoricalDataset(ToyDatasets.corral, ToyDatasets.corral_labels);
		// Two rounds of five folds give the ten partitions. The fixed seed makes each call split
		// the data the same way, so the second task in the resume test sees the partitions the
		// first one searched.
		return new RandomStratifiedCrossValidationDataset(corral, 2, 5, new Random(1357));
	}

	FileBasedOutput<FSEvaluationResults> output() {
		FileBasedOutput<FSEvaluationResults> out = new FileBasedOutput<>();
		out.setPath(tmp.getRoot().getPath());
		// Prefix and name together make the file cfs_corral.out, which the resume test checks for.
		out.setPrefix("cfs");
		out.setName("corral");
		return out;
	}

	/** CFS merit of the features on the training set of partition i (round-major order). */
	static double merit(RandomStratifiedCrossValidationDataset cv, int i, int[] features) throws Exception {
		CfsEvaluator cfs = new CfsEvaluator();
		// Index i maps to round i / 5 and fold i % 5; for example, i = 7 is round 1, fold 2,
		// matching the order the task stores its results in.
		cfs.setDataset(cv.getTrainDataset(i / 5, i % 5));
		cfs.buildEvaluator();
		return cfs.evaluate(features);
	}

	@Test
	public void aSecondRunResumesFromTheTenSavedResults() throws Exception {
		RandomStratifiedCrossValidationDataset cv = cv();
		FeatureSelectionTask<FileBasedOutput<FSEvaluationResults>> first = new FeatureSelectionTask<>();
		first.setDataPartitioning(cv);
		first.setFSSearchAlgorithm(new BestFirst());
		first.setFSEvaluator(new CfsEvaluator());
		first.setOutput(output());
		// The run must succeed and leave one saved training result per partition, each with the
		// CFS merit of its own features.
		assertTrue(first.runTask());
		assertTrue(new File(tmp.getRoot(), "cfs_corral.out").exists());
		FSEvaluationResults<FSResult> saved = first.getOutput().read();
		assertEquals(10, saved.numberOfResults());
		for (int i = 0; i < 10; i++)
			assertEquals(merit(cv, i, saved.getTrainResult(i).getFeatures()), saved.getTrainResult(i).getMerit(), 1e-12);

		// no search algorithm: searching again would throw
		FeatureSelectionTask<FileBasedOutput<FSEvaluationResults>> second = new FeatureSelectionTask<>();
		second.setDataPartitioning(cv());
		second.setOutput(output());
		// It can pass without a search algorithm only if it finds all ten results already in the
		// same file and searches none again.
		assertTrue(second.runTask());
		assertEquals(10, second.getOutput().read().numberOfResults());
	}

	@Test
	public void hyperparameterTaskSearchesOnlyThePartitionsNotSavedYet() throws Exception {
		// Four placeholder results holding feature 5 (I) with merit 0 are saved first, so
		// partitions 0 to 3 already count as done.
		FSEvaluationResults<FSResult> four = new FSEvaluationResults<>();
		for (int i = 0; i < 4; i++)
			four.addResult(new FSResult(-1, new int[] { 5 }, 0));
		FileBasedOutput<FSEvaluationResults> out = output();
		out.save(four);
		RandomStratifiedCrossValidationDataset cv = cv();
		FSHyperparameterOptimizationTask<FileBasedOutput<FSEvaluationResults>> task = new FSHyperparameterOptimizationTask<>();
		task.setDataPartitioning(cv);
		task.setFSSearchAlgorithm(new BestFirst());
		task.setFSEvaluator(new CfsEvaluator());
		task.setOutput(out);
		assertTrue(task.runTask());
		FSEvaluationResults<FSResult> res = out.read();
		assertEquals(10, res.numberOfResults());
		// The first four keep the placeholder subset {5}, which no real search here returns, which
		// shows they were not searched again. The other six are checked as real results by their
		// merit.
		for (int i = 0; i < 4; i++)
			assertArrayEquals(new int[] { 5 }, res.getTrainResult(i).getFeatures());
		for (int i = 4; i < 10; i++)
			assertEquals(merit(cv, i, res.getTrainResult(i).getFeatures()), res.getTrainResult(i).getMerit(), 1e-12);
	}

	@Test
	public void singleSearchFindsThePetalFeaturesOfIris() throws Exception {
		ClassificationDataset iris = ClassificationDataset.toCategoricalDataset(ToyDatasets.iris_discrete, ToyDatasets.iris_labels);
		FSSingleSearch search = new FSSingleSearch(iris, new BestFirst(), new CfsEvaluator());
		assertTrue(search.search());
		assertArrayEquals(new int[] { 2, 3 }, search.getResult().getFeatures());
		CfsEvaluator cfs = new CfsEvaluator(ToyDatasets.iris_discrete, ToyDatasets.iris_labels);
		cfs.buildEvaluator();
		// The result's merit must be the CFS value of {2, 3} on the whole iris data, not some
		// other score.
		assertEquals(cfs.evaluate(new int[] { 2, 3 }), search.getResult().getMerit(), 1e-12);
	}

	/** A search that takes the dataset gets it beside an evaluator; one built on its own data runs without an evaluator */
	@Test
	public void singleSearchGivesTheDataToTheSearchesThatTakeIt() throws Exception {
		ClassificationDataset iris = ClassificationDataset.toCategoricalDataset(ToyDatasets.iris_discrete, ToyDatasets.iris_labels);
		FSSingleSearch fcbf = new FSSingleSearch(iris, new FCBFSearch(), new CfsEvaluator());
		assertTrue(fcbf.search());
		// This search is built on the raw matrices, so it is given no evaluator.
		FSSingleSearch bags = new FSSingleSearch(iris, new FCBFBagSearch(ToyDatasets.iris_discrete, ToyDatasets.iris_labels), null);
		assertTrue(bags.search());
		assertArrayEquals(new int[] { 2, 3 }, fcbf.getResult().getFeatures());
		assertArrayEquals(new int[] { 2, 3 }, bags.getResult().getFeatures());
	}

	/** a file opened again to append holds one stream: the results written before and after read back in turn */
	@Test
	public void fileOutputAppendsToTheObjectsAlreadyWritten() throws Exception {
		// The last argument asks for appending. Each open, write, close cycle below adds one
		// object to the same file.
		FileOutput<String> out = new FileOutput<>(tmp.getRoot().getPath(), "/results", true);
		for (String result : new String[] { "first", "second" }) {
			out.open();
			out.write(result);
			out.close();
		}
		// A single ObjectInputStream reads both objects. That works only if reopening did not
		// write a second stream header before "second".
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(new File(tmp.getRoot(), "results")))) {
			assertEquals("first", in.readObject());
			assertEquals("second", in.readObject());
		}
	}
}
