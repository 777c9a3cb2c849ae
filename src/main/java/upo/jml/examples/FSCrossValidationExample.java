/*
 * Loads the ARFF file named by the first argument and runs a feature-selection cross-validation on
 * it. The evaluation object is configured through setters and then run with evaluate(). Its
 * results are read back by fold index, each holding the selected features and the accuracy of the
 * classifier on that fold's test part.
 */
package upo.jml.examples;

import java.util.Arrays;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.prediction.classification.analysis.ClassificationMeasures;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.fss.algorithms.BestFirst;
import upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;

/**
 * Stratified 10-fold cross-validation of a best-first feature-subset search guided by CFS,
 * followed by a naive Bayes classifier, on the ARFF file given (the class is its last attribute).
 */
public class FSCrossValidationExample {

	public static void main(String[] args) throws Exception {
		// Throws if no argument is given, since args[0] is read unchecked.
		ClassificationDataset dataset = DatasetUtils.loadArffClassificationDataset(args[0], -1);
		
		// Every setter below must run before evaluate(), which uses the dataset, classifier,
		// evaluator and search set here.
		CrossValidationEvaluation evaluation = new CrossValidationEvaluation();
		evaluation.setDataset(dataset);
		evaluation.setR(1);
		evaluation.setK(10);
		evaluation.setSeed(1);
		evaluation.setClassifier(new BayesClassifier());
		evaluation.setFSEvaluator(new CfsEvaluator());
		evaluation.setFSSearchAlgorithm(new BestFirst());
		evaluation.evaluate();
		
		FSClassificationEvaluationResults results = evaluation.getResults();
		// Folds are printed from 1, so the fold index i is shown as i + 1.
		for (int i = 0; i < results.numberOfResults(); i++) {
			System.out.println("fold " + (i + 1) + ": features " + Arrays.toString(results.getFSResult(i).getFeatures()) 
					+ ", accuracy " + results.getTestResult(i).accuracy());
		}
		// The mean is computed over all the per-fold test results together, not from the printed
		// per-fold values.
		System.out.println("mean accuracy: " + ClassificationMeasures.accuracy(results.getTestResults()));
	}
}
