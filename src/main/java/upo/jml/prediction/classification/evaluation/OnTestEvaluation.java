/*
 * Trains a clone of the stored classifier once on a fixed training dataset. It then scores it on a
 * separate test dataset and stores the single training/test result pair in a fresh
 * ClassificationEvaluationResults. No splitting or randomness is involved.
 */
package upo.jml.prediction.classification.evaluation;

import java.util.logging.Logger;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.core.ClassificationModel;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.core.Classifier;
import upo.jml.prediction.classification.exps.ClassificationEvaluationResults;

/**
 * Classification evaluation for a given classification dataset and classifier
 * 
 */
public class OnTestEvaluation implements ClassificationEvaluation {

	
	final static Logger logger = Logger.getLogger(OnTestEvaluation.class.getName());

	
	private ClassificationDataset train = null;
	private ClassificationDataset test = null;

	
	private Classifier classifier = null;	
	private ClassificationEvaluationResults results = null;



	public OnTestEvaluation() {
		
	}
	
	public OnTestEvaluation(ClassificationDataset tr,
			Classifier pclassifier,ClassificationDataset te) {
		
		setTrainDataset(tr);
		setClassifier(pclassifier);
		setTestDataset(te);
	}



	/**
	 * Both train and test must be set beforehand; a null test throws NullPointerException at
	 * test.getLabels(), after training has already run.
	 */
	public boolean evaluate() throws Exception {

		logger.info("Running classifier on '" + train.getName() + "' dataset" );

		results = new ClassificationEvaluationResults();

		logger.info("Training/test evaluation");

			Classifier nclassifier = classifier.clone();

			nclassifier.setDataset(train);
			ClassificationResult trResults = nclassifier.learnModel();

			ClassificationModel model = nclassifier.getModel();

			int[] labels = test.getLabels();
			double[][] dist = model.distributionOfClassification(test);

			ClassificationResult teResults = new ClassificationResult(labels, dist);

			results.addResult(trResults, teResults);

		
		
		return true;
	}


	/**
	 * getDataset and setDataset read and write the training dataset; the test dataset is reachable
	 * only through getTestDataset and setTestDataset.
	 */
	public ClassificationDataset getDataset() {
		return train;
	}

	public void setDataset(ClassificationDataset dataset) {
		this.train = dataset;
	}

	public ClassificationDataset getTrainDataset() {
		return train;
	}

	public void setTrainDataset(ClassificationDataset dataset) {
		this.train = dataset;
	}

	public ClassificationDataset getTestDataset() {
		return test;
	}

	public void setTestDataset(ClassificationDataset dataset) {
		this.test = dataset;
	}
	
	
	
	public Classifier getClassifier() {
		return classifier;
	}

	public void setClassifier(Classifier classifier) {
		this.classifier = classifier;
	}

	/**
	 * Null until evaluate completes; each evaluate call replaces it.
	 */
	public ClassificationEvaluationResults getResults() {
		return results;
	}
	
}
