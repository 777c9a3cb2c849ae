/*
 * Runs repeated random holdout. evaluate splits the stored dataset r times with
 * RandomHoldoutDataset, using pct and a Random seeded from seed. Each round trains a clone of the
 * stored classifier on the training part and scores it on the matching test part. Every round
 * appends one training/test result pair to a fresh ClassificationEvaluationResults, which
 * getResults returns.
 */
package upo.jml.prediction.classification.evaluation;

import java.util.Random;
import java.util.logging.Logger;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.MultipleRoundsOfHoldoutDataset;
import upo.jml.data.dataset.RandomHoldoutDataset;
import upo.jml.prediction.classification.core.ClassificationModel;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.core.Classifier;
import upo.jml.prediction.classification.exps.ClassificationEvaluationResults;

/**
 * Classification evaluation for a given classification dataset and classifier
 * 
 */
public class HoldoutEvaluation implements ClassificationEvaluation {

	
	final static Logger logger = Logger.getLogger(HoldoutEvaluation.class.getName());

	
	private ClassificationDataset dataset = null;

	private Classifier classifier = null;	
	private ClassificationEvaluationResults results = null;

	private int r = 1;
	/**
	 * Share handed to RandomHoldoutDataset for each split; 0.66 unless changed.
	 */
	private double pct = 0.66;

	private long seed = 39485L;


	public HoldoutEvaluation() {
		
	}
	
	/**
	 * Only one long is drawn from rnd and kept as the seed, so later use of rnd does not alter the
	 * splits; rnd must not be null.
	 */
	public HoldoutEvaluation(ClassificationDataset pdataset,
			Classifier pclassifier,
			int r, double pct, Random rnd) {
		
		setDataset(pdataset);
		setClassifier(pclassifier);
		setR(r);
		setPct(pct); setSeed(rnd.nextLong());
	}

	
	
	public HoldoutEvaluation(ClassificationDataset pdataset,
			Classifier pclassifier) {
		
		setClassifier(pclassifier);
		setDataset(pdataset);
		setR(1);
		setPct(0.66);
		setSeed(1357L);
	}

	public int getR() {
		return r;
	}

	public void setR(int r) {
		this.r = r;
	}

	public double getPct() {
		return pct;
	}

	public void setPct(double p) {
		pct = p;
	}

	public long getSeed() {
		return seed;
	}

	public void setSeed(long seed) {
		this.seed = seed;
	}

	/**
	 * Dataset and classifier must be set first; returns true on completion and otherwise throws.
	 */
	public boolean evaluate() throws Exception {

		MultipleRoundsOfHoldoutDataset hodataset = new RandomHoldoutDataset(dataset,r,pct,new Random(seed));
		logger.info("Running classifier on '" + dataset.getName() + "' dataset" );

		results = new ClassificationEvaluationResults();

		logger.info("Holdout evaluation with R=" + hodataset.getR() + " and PCT=" + hodataset.getPct());

		// This loop variable hides the field r; the bound is the round count reported by
		// hodataset.
		for (int r = 0; r < hodataset.getR(); r++) {

			logger.info("Run #" + (r+1));  

			// Each round trains its own clone, so the stored classifier is never given a dataset.
			Classifier nclassifier = classifier.clone();

			ClassificationDataset tr, te;

			tr = (ClassificationDataset)hodataset.getTrainDataset(r);
			te = (ClassificationDataset)hodataset.getTestDataset(r);

			nclassifier.setDataset(tr);
			// learnModel supplies the training result and must run before getModel.
			ClassificationResult trResults = nclassifier.learnModel();

			ClassificationModel model = nclassifier.getModel();


			int[] labels = te.getLabels();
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
