/*
 * Runs feature selection inside evaluation schemes (k-fold cross-validation, holdout,
 * selection-only cross-validation and leave-one-out) and checks the per-partition results they
 * collect. Each evaluation is given its dataset, classifier, subset evaluator and search algorithm
 * through setters, and evaluate() must return true before getResults is read. The number of
 * results follows from the partitioning, and the selected features are checked against known
 * answers on iris and CorrAL.
 */
package upo.jml.prediction.classification.fss.evaluation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.LOOCrossValidationDataset;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.fss.algorithms.BestFirst;
import upo.jml.prediction.classification.fss.algorithms.CONMIFSSearch;
import upo.jml.prediction.classification.fss.algorithms.GreedyForwardSelection;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;
import upo.jml.prediction.classification.fss.exps.FSEvaluationResults;

/** Numeric iris is discretized on each training fold for CFS, which picks the petal features (2, 3). */
public class FSEvaluationTest {

	static ClassificationDataset iris() throws Exception {
		return ClassificationDataset.toNumericalDataset(ToyDatasets.iris, ToyDatasets.iris_labels);
	}

	static ClassificationDataset corral() throws Exception {
		return ClassificationDataset.toCategoricalDataset(ToyDatasets.corral, ToyDatasets.corral_labels);
	}

	/** Checks one result per partition, each tested on the given number of instances with the petal features. */
	static void petalsOnEachPartition(FSClassificationEvaluation evaluation, int results, int tested) throws Exception {
		// The caller has already set the partitioning parameters; this helper adds the data, the
		// classifier, the CFS evaluator and the best-first search before evaluating.
		evaluation.setDataset(iris());
		evaluation.setClassifier(new BayesClassifier());
		evaluation.setFSEvaluator(new CfsEvaluator());
		evaluation.setFSSearchAlgorithm(new BestFirst());
		assertTrue(evaluation.evaluate());
		FSClassificationEvaluationResults res = (FSClassificationEvaluationResults) evaluation.getResults();
		// results is the expected number of partitions and tested the size of each test set, so a
		// wrong split fails here.
		assertEquals(results, res.numberOfResults());
		for (int i = 0; i < results; i++) {
			assertArrayEquals(new int[] { 2, 3 }, res.getFSResult(i).getFeatures());
			assertEquals(tested, res.getTestResult(i).getLabels().length);
			assertTrue(res.getTestResult(i).accuracy() > 0.9);
		}
	}

	@Test
	public void crossValidationGivesOneResultPerFoldWithTheFeaturesSelected() throws Exception {
		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		// One round of 3 folds over iris's 150 rows gives three results, each tested on 50 rows.
		cv.setR(1);
		cv.setK(3);
		cv.setSeed(1357);
		petalsOnEachPartition(cv, 3, 50);
	}

	@Test
	public void holdoutGivesOneResultPerRound() throws Exception {
		HoldoutEvaluation holdout = new HoldoutEvaluation();
		// Two rounds, each holding out half of the 150 rows, give two results tested on 75 rows
		// each.
		holdout.setR(2);
		holdout.setPct(0.5);
		holdout.setSeed(3);
		petalsOnEachPartition(holdout, 2, 75);
	}

	@Test
	public void crossValidationHandsTheNumericDataToAnAlgorithmThatKeepsIt() throws Exception {
		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		cv.setDataset(iris());
		cv.setK(2);
		cv.setClassifier(new BayesClassifier());
		// No FS evaluator is set for this search; each of the two folds must still yield a
		// non-empty selection.
		cv.setFSSearchAlgorithm(new CONMIFSSearch());
		assertTrue(cv.evaluate());
		assertEquals(2, cv.getResults().numberOfResults());
		for (FSResult r : cv.getResults().getFSResults())
			assertTrue(r.numberOfFeaturesSelected() > 0);
	}

	/**
	 * Selection-only cross-validation on iris with 3 folds per round, so R rounds give 3R results.
	 */
	static FSEvaluationResults<FSResult> trainingCrossValidation(int R) throws Exception {
		FSCrossValidationTrainingEvaluation cv = new FSCrossValidationTrainingEvaluation();
		cv.setDataset(iris());
		cv.setR(R);
		cv.setK(3);
		cv.setFSEvaluator(new CfsEvaluator());
		cv.setFSSearchAlgorithm(new BestFirst());
		assertTrue(cv.evaluate());
		return cv.getResults();
	}

	@Test
	public void trainingCrossValidationRunsTheFoldsOfEveryRound() throws Exception {
		FSEvaluationResults<FSResult> one = trainingCrossValidation(1), two = trainingCrossValidation(2);
		assertEquals(6, two.numberOfResults());
		// The first round's three merits match exactly whether one or two rounds run, so adding a
		// round leaves the earlier ones unchanged.
		for (int i = 0; i < 3; i++)
			assertEquals(one.getTrainResult(i).getMerit(), two.getTrainResult(i).getMerit(), 0);
	}

	@Test
	public void leaveOneOutSelectsOnEachTrainingSet() throws Exception {
		LOOCrossValidationFSEvaluation loo = new LOOCrossValidationFSEvaluation();
		loo.setDataset(corral());
		loo.setFSEvaluator(new CfsEvaluator());
		loo.setFSSearchAlgorithm(new BestFirst());
		assertTrue(loo.evaluate());
		FSEvaluationResults<FSResult> res = loo.getResults();
		// CorrAL has 32 rows, so leave-one-out gives 32 training sets and 32 results.
		assertEquals(32, res.numberOfResults());
		// without any one row CFS still takes A0, A1, B0, B1 and R
		for (FSResult r : res.getTrainResults())
			assertArrayEquals(new int[] { 0, 1, 2, 3, 4 }, r.getFeatures());
	}

	@Test
	public void leaveOneOutClassifiesEachFoldOnItsSelection() throws Exception {
		LOOCrossValidationEvaluation loo = new LOOCrossValidationEvaluation();
		loo.setDataset(corral());
		loo.setClassifier(new BayesClassifier());
		loo.setFSEvaluator(new CfsEvaluator());
		loo.setFSSearchAlgorithm(new GreedyForwardSelection());
		assertTrue(loo.evaluate());
		FSClassificationEvaluationResults res = loo.getResults();
		assertEquals(32, res.getFSResults().size());
		LOOCrossValidationDataset folds = new LOOCrossValidationDataset(corral());
		for (int i = 0; i < 32; i++) {
			int[] f = res.getFSResult(i).getFeatures();
			// Fewer than 6 means greedy forward selection never kept all of CorrAL's columns.
			assertTrue(f.length < 6);
			// A fresh naive Bayes, trained on the fold's training rows filtered to the same
			// features, must give exactly the prediction distribution stored for that fold's
			// single test row.
			BayesClassifier nb = new BayesClassifier();
			nb.setDataset(folds.getTrainDataset(i).getFeatureFilteredDataset(f));
			nb.learnModel();
			assertArrayEquals(nb.getModel().distributionOfClassification(folds.getTestDataset(i).getFeatureFilteredDataset(f))[0],
					res.getTestResult(i).getPrediction()[0], 0);
		}
	}
}
