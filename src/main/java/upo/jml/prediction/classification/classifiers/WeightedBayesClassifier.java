/*
 * A Bayes classifier with one weight per feature column. learnModel picks its data from whichever
 * of npoints and rpoints is set and fills any missing weights with 1.0. It then trains and scores
 * that same data. getModel wraps the trained model's class frequencies and estimators together
 * with the current precision and weights. setDataset routes data into the inherited setters
 * according to the dataset's data type.
 */
package upo.jml.prediction.classification.classifiers;

import java.util.Arrays;

import upo.jcu.math.data.dataset.DataType;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.core.WeightedClassifier;
import upo.jml.prediction.classification.models.WeightedBayesModel;

public class WeightedBayesClassifier extends BayesClassifier implements WeightedClassifier {

	/**
	 * One weight per column of the training data; stays null until setWeights is called or
	 * learnModel fills it.
	 */
	protected double[] weights = null;

	public WeightedBayesClassifier() {
		super();
	}

	@Override
	public WeightedBayesClassifier clone() {
		// Only precision and a copy of the weights are carried over; the trained model is not, so
		// the clone must be trained again.
		WeightedBayesClassifier classifier = new WeightedBayesClassifier();
		classifier.setPrecision(this.precision);
		if(this.weights!=null)
			classifier.setWeights(this.weights.clone());
		return classifier;
	}

	/** Learn the model from the dataset and return the model's performance evaluated on the given dataset.
	 *
	 */
	@Override
	public ClassificationResult learnModel() throws Exception {
		ClassificationResult results = null;
		double[][] prob = null;
		// The branch depends on which point array is null: only rpoints, only npoints, or both.
		if (npoints == null) {
       // Default weights are all 1.0, and are only filled when none were set, so weights supplied
       // earlier are kept.
       if(weights==null){
					weights = new double[rpoints[0].length];
					Arrays.fill(weights,1.0);
			}
			this.generateModel(rpoints, labels);
			prob = this.getModel().distributionOfClassification(rpoints);
		} else if (rpoints == null) {
			if(weights==null){
				 weights = new double[npoints[0].length];
				 Arrays.fill(weights,1.0);
			}
			this.generateModel(npoints, labels);
			prob = this.getModel().distributionOfClassification(npoints);
		} else if (npoints != null && rpoints != null) {
			if(weights==null){
				 // With both arrays set, the weights span both widths; for example, 3 plus 2
				 // columns give 5 weights of 1.0.
				 weights = new double[rpoints[0].length+npoints[0].length];
				 Arrays.fill(weights,1.0);
			}
			this.generateModel(rpoints, npoints, labels);
			prob = this.getModel().distributionOfClassification(npoints, rpoints);
		}
		// If both point arrays are null, no branch runs and prob stays null.
		results = new ClassificationResult(labels, prob);
		return results;
	}

	public void setModel(WeightedBayesModel model){
		this.model = model;
	}

	@Override
	public WeightedBayesModel getModel() {
		// A new model is built on every call from the stored model, so weights changed after
		// training appear in the result; model must already be set.
		WeightedBayesModel m = new WeightedBayesModel(this.model.getFrqClass(), this.model.getNumEstimator(), this.model.getCatEstimator(), this.precision,this.weights);
		return m;
	}

	public static void main(String[] args) throws Exception {
		WeightedBayesClassifier bayes = null;
		// Train the classifier
		ClassificationResult results = bayes.learnModel();

		System.out.println("accuracy: "+results.accuracy());
		System.out.println("error: "+results.error());
		System.out.println("confmatrix:\n"+ ArrayUtils.toString(results.confusionMatrix()));

		WeightedBayesClassifier nbayes = null;
		// Train the classifier
    ClassificationResult nresults = nbayes.learnModel();

		System.out.println("accuracy: "+nresults.accuracy());
		System.out.println("error: "+nresults.error());
		System.out.println("confmatrix:\n"+ ArrayUtils.toString(nresults.confusionMatrix()));

		WeightedBayesClassifier nbayes2 = nbayes.clone();
		System.out.println("Bayes:"+nbayes);
		System.out.println("Bayes 2:"+nbayes2);
	}

	@Override
	public String toString() {
		StringBuilder temp = new StringBuilder();
		temp.append("Weighted Naive Bayes Classifier");
		if (model!=null)
			temp.append(model.toString());
		else {
			temp.append(":\tModel not built!");
		}
		return temp.toString();
	}
	/**
	 * Creates a new, untrained instance of the classifier.
	 *
	 * @return
	 */
	@Override
	public WeightedBayesClassifier newClassifier() throws Exception {
		WeightedBayesClassifier bayes = new WeightedBayesClassifier();
		return bayes;
	}

	@Override
	public void setDataset(ClassificationDataset dataset) throws Exception {
		// A dataset whose type matches none of the three branches only has its labels set.
		if(dataset.getDataType().equals(DataType.NUMERICAL)){
			this.setData(dataset.getNumericalData());
		}else if(dataset.getDataType().equals(DataType.CATEGORICAL)){
			this.setData(dataset.getCategoricalData());
		}else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
			this.setData(dataset.getNumericalData(),dataset.getCategoricalData());
		}
		this.setLabels(dataset.getLabels());
	}

	@Override
	public void setWeights(double[] weights) {
		// The array is stored as passed, so later changes by the caller show up here.
		this.weights = weights;
	}

}
