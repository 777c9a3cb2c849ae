/*
 * Runs leave-one-out cross-validation. evaluate wraps the stored dataset in a
 * LOOCrossValidationDataset. For each of its folds it trains a clone of the stored classifier on
 * the training part and scores it on the test part. No seed or round count is involved. Each fold
 * adds one training/test result pair to a fresh ClassificationEvaluationResults.
 */
package upo.jml.prediction.classification.evaluation;

import java.util.logging.Logger;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.LOOCrossValidationDataset;
import upo.jml.prediction.classification.core.ClassificationModel;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.core.Classifier;
import upo.jml.prediction.classification.exps.ClassificationEvaluationResults;

/**
 * Classification evaluation for a given classification dataset and classifier
 * 
 */
public class LOOCrossValidationEvaluation implements ClassificationEvaluation {

	
	final static Logger logger = Logger.getLogger(LOOCrossValidationEvaluation.class.getName());

	
	private ClassificationDataset dataset = null;

	private Classifier classifier = null;	
	private ClassificationEvaluationResults results = null;



	public LOOCrossValidationEvaluation() {
		
	}
	
	public LOOCrossValidationEvaluation(ClassificationDataset pdataset,
			Classifier pclassifier) {
		
		setDataset(pdataset);
		setClassifier(pclassifier);
	}



	/**
	 * Dataset and classifier must be set first; every call starts a new results object and returns
	 * true unless an exception is thrown.
	 */
	public boolean evaluate() throws Exception {

		LOOCrossValidationDataset cvdataset = new LOOCrossValidationDataset(dataset); 
		logger.info("Running classifier on '" + dataset.getName() + "' dataset" );

		results = new ClassificationEvaluationResults();

		logger.info("Leave-one-out cross validation evaluation with K=" + cvdataset.getK());
  
		// The fold count is whatever cvdataset.getK() reports, and one clone is trained per fold.
		for (int k = 0; k < cvdataset.getK(); k++) {

			Classifier nclassifier = classifier.clone();

			logger.info("Fold #" + (k+1));

			ClassificationDataset tr, te;

			tr = cvdataset.getTrainDataset(k);
			te = cvdataset.getTestDataset(k);

			nclassifier.setDataset(tr);
			ClassificationResult trResults = nclassifier.learnModel();

			ClassificationModel model = nclassifier.getModel();


			int[] labels = te.getLabels();
			// One distribution row per test instance, paired below with that instance's true
			// label.
			double[][] dist = model.distributionOfClassification(te);

			ClassificationResult teResults = new ClassificationResult(labels, dist);

			results.addResult(trResults, teResults);

		} 

		
		return true;
	}


	public ClassificationDataset getDataset() {
		return dataset;
	}

	public void setDataset(ClassificationDataset dataset) {
		this.dataset = dataset;
	}

	public Classifier getClassifier() {
		return classifier;
	}

	public void setClassifier(Classifier classifier) {
		this.classifier = classifier;
	}

	public ClassificationEvaluationResults getResults() {
		return results;
	}
	
}
