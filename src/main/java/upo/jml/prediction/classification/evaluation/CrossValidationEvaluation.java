/*
 * Runs repeated K-fold cross-validation. evaluate splits the stored dataset with
 * RandomStratifiedCrossValidationDataset, using R, K and a Random seeded from seed. For every
 * round and fold it trains a clone of the stored classifier on the fold's training part and scores
 * it on the test part. Each fold appends one training/test result pair to a fresh
 * ClassificationEvaluationResults, which getResults returns.
 */
package upo.jml.prediction.classification.evaluation;

import java.util.Random;
import java.util.logging.Logger;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.MultipleRoundsOfCrossValidationDataset;
import upo.jml.data.dataset.RandomStratifiedCrossValidationDataset;
import upo.jml.prediction.classification.core.ClassificationModel;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.core.Classifier;
import upo.jml.prediction.classification.exps.ClassificationEvaluationResults;

/**
 * Classification evaluation for a given classification dataset and classifier
 * 
 */
public class CrossValidationEvaluation implements ClassificationEvaluation {

	
	final static Logger logger = Logger.getLogger(CrossValidationEvaluation.class.getName());

	
	private ClassificationDataset dataset = null;

	private Classifier classifier = null;	
	private ClassificationEvaluationResults results = null;

	/**
	 * Rounds and folds per round; evaluate adds R*K result pairs, so R=2 and K=5 give 10.
	 */
	private int R = 1;
	private int K = 5;

	/**
	 * The no-argument constructor keeps 39485 while the two-argument constructor sets 1357; an
	 * equal seed, dataset, R and K reproduce the same folds.
	 */
	private long seed = 39485L;


	public CrossValidationEvaluation() {
		
	}
	
	public CrossValidationEvaluation(ClassificationDataset pdataset,
			Classifier pclassifier,
			int R, int K, long seed) {
		
		setDataset(pdataset);
		setClassifier(pclassifier);
		setK(K); setR(R); setSeed(seed);
	}

	
	
	public CrossValidationEvaluation(ClassificationDataset pdataset,
			Classifier pclassifier) {
		
		setClassifier(pclassifier);
		setDataset(pdataset);
		setR(1);
		setK(5);
		setSeed(1357L);
	}

	public int getR() {
		return R;
	}

	public void setR(int r) {
		R = r;
	}

	public int getK() {
		return K;
	}

	public void setK(int k) {
		K = k;
	}

	public long getSeed() {
		return seed;
	}

	public void setSeed(long seed) {
		this.seed = seed;
	}

	/**
	 * Dataset and classifier must be set first, since either being null throws
	 * NullPointerException; each call replaces the earlier results and returns true unless an
	 * exception escapes.
	 */
	public boolean evaluate() throws Exception {

		MultipleRoundsOfCrossValidationDataset cvdataset = new RandomStratifiedCrossValidationDataset(dataset,R,K,new Random(seed));
		logger.info("Running classifier on '" + dataset.getName() + "' dataset" );

		results = new ClassificationEvaluationResults();

		logger.info("Cross validation evaluation with R=" + cvdataset.getR() + " and K=" + cvdataset.getK());

		// Bounds come from cvdataset, not the fields, so they follow the counts the split dataset
		// reports.
		for (int r = 0; r < cvdataset.getR(); r++) {

			logger.info("Run #" + (r+1));  

			for (int k = 0; k < cvdataset.getK(); k++) {

				// setDataset and learnModel run on this per-fold clone, never on the stored
				// classifier.
				Classifier nclassifier = classifier.clone();

				logger.info("Fold #" + (k+1));

				ClassificationDataset tr, te;

				tr = (ClassificationDataset)cvdataset.getTrainDataset(r, k);
				te = (ClassificationDataset)cvdataset.getTestDataset(r, k);

				nclassifier.setDataset(tr);
				// learnModel must run before getModel; its return value is the fold's training
				// result.
				ClassificationResult trResults = nclassifier.learnModel();

				ClassificationModel model = nclassifier.getModel();


				int[] labels = te.getLabels();
				double[][] dist = model.distributionOfClassification(te);

				ClassificationResult teResults = new ClassificationResult(labels, dist);

				
	
				results.addResult(trResults, teResults);

			} 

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

	/**
	 * Null until evaluate has run.
	 */
	public ClassificationEvaluationResults getResults() {
		return results;
	}
	
}
