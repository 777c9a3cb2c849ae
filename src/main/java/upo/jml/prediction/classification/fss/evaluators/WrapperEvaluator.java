/*
 * Scores a feature subset by the mean test accuracy of a classifier over r runs of k stratified
 * cross-validation folds. If the classifier is a ClassificationIndependentFeatureModel,
 * buildEvaluator trains one model per fold on every feature once, and evaluate only asks those
 * models to classify using the given features; buildEvaluator must therefore run before evaluate.
 * For any other classifier, evaluate filters the dataset to the subset, makes a new split and
 * trains new models on each call, replacing the shared cvdataset and models fields.
 */
package upo.jml.prediction.classification.fss.evaluators;

import java.util.Random;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.RandomStratifiedCrossValidationDataset;
import upo.jml.prediction.classification.core.ClassificationIndependentFeatureModel;
import upo.jml.prediction.classification.core.ClassificationModel;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.core.Classifier;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;

public class WrapperEvaluator extends FSObjectiveFunction
{
	/**
	 * Trained models indexed [run][fold], matching the folds of cvdataset.
	 */
	protected ClassificationModel[][] models;
	protected ClassificationDataset dataset;
	
	protected RandomStratifiedCrossValidationDataset cvdataset;
	protected int numRuns;
	protected int numFolds;
	
	protected Classifier classifier;
	
	public WrapperEvaluator()
	{
		super();
		models = null;
		dataset = null;
		cvdataset = null;
		numRuns = 1;
		numFolds = 5;
		classifier = null;
	}
	
	public WrapperEvaluator(Classifier classifier, ClassificationDataset training, int r, int k)
	{
		this();
		// The split built here uses a seed of r*k, but buildEvaluator and evaluate replace it with
		// one seeded by 12345.
		cvdataset = new RandomStratifiedCrossValidationDataset(training, r, k, new Random(r*k));
		this.classifier = classifier;
		dataset = training;
		numRuns = r;
		numFolds = k;
	}
	
	protected void setCvdataset(
			RandomStratifiedCrossValidationDataset cvdataset) {
		this.cvdataset = cvdataset;
	}

	public void setR(int r)
	{
		numRuns = r;
	}

	public void setK(int k)
	{
		numFolds = k;
	}
	
	protected ClassificationModel[][] getModels() {
		return models;
	}

	protected RandomStratifiedCrossValidationDataset getCvdataset() {
		return cvdataset;
	}

	protected int getNumRuns() {
		return numRuns;
	}

	protected int getNumFolds() {
		return numFolds;
	}

	@Override
	public void setDataset(ClassificationDataset dataset) 
	{
		this.dataset = dataset;
	}
	
	public void setClassifier(Classifier classifier)
	{
		this.classifier = classifier;
	}

	protected void setModels(ClassificationModel[][] models) {
		this.models = models;
	}

	@Override
	public int numberOfFeatures() 
	{
		return dataset.numberOfFeatures();
	}

	@Override
	public double evaluate(int[] features) throws Exception 
	{
		ClassificationResult[][] cresults = null;
		// Classifiers that cannot work on a feature subset need a dataset holding only the chosen
		// features, so they are retrained for each subset.
		if(!(classifier instanceof ClassificationIndependentFeatureModel))
		{
			ClassificationDataset fdataset = dataset.getFeatureFilteredDataset(features);
			
			// A fixed seed, so each call draws from the same random sequence when splitting.
			cvdataset = new RandomStratifiedCrossValidationDataset(fdataset, numRuns, numFolds, new Random(12345L));
			
			this.models = new ClassificationModel[numRuns][numFolds];
			
			for(int r=0;r<numRuns;r++)
				for(int k=0;k<numFolds;k++)
				{
					Classifier nclassifier = this.classifier.newClassifier();
					ClassificationDataset train = cvdataset.getTrainDataset(r, k);
					nclassifier.setDataset(train);
					nclassifier.learnModel();
					this.models[r][k] = nclassifier.getModel();
				}
			
			// Test folds come from the filtered split, so the models see only the chosen features
			// without being told which ones.
			cresults = this.evaluateSubset();
		}
		else
			cresults = this.evaluateSubset(features);
		
		double acc = 0;
		for(int r=0;r<numRuns;r++)
			for(int k=0;k<numFolds;k++)
				acc += cresults[r][k].accuracy();
		
		// Mean over all folds, e.g. 1 run of 5 folds with accuracies summing to 4.3 gives 0.86.
		return acc/(numRuns*numFolds);
	}	
	
	public ClassificationResult[][] evaluateSubset(int[] features) throws Exception
	{
		ClassificationResult[][] cresults = new ClassificationResult[numRuns][numFolds];
		
		int[][] test = null;
		int[] tlabels = null;
		for(int r=0;r<numRuns;r++)
		{
			for(int k=0;k<this.numFolds;k++)
			{
				test = this.cvdataset.getTestDataset(r, k).getCategoricalData();
				tlabels = this.cvdataset.getTestDataset(r, k).getLabels();
				
				double[][] pred = new double[test.length][];
				
				for(int i=0;i<test.length;i++)
				{
					// Test rows keep every feature, and the feature list tells the model which
					// ones to use; the models must come from buildEvaluator, since the cast fails
					// otherwise.
					pred[i] = ((ClassificationIndependentFeatureModel)models[r][k]).distributionOfClassification(test[i], features);
				}
				
				cresults[r][k] = new ClassificationResult(tlabels, pred);
			}
		}
		
		return cresults;
	}	
	
	public ClassificationResult[][] evaluateSubset() throws Exception
	{
		ClassificationResult[][] cresults = new ClassificationResult[numRuns][numFolds];
		
		int[][] test = null;
		int[] tlabels = null;
		for(int r=0;r<numRuns;r++)
		{
			for(int k=0;k<this.numFolds;k++)
			{
				test = this.cvdataset.getTestDataset(r, k).getCategoricalData();
				tlabels = this.cvdataset.getTestDataset(r, k).getLabels();
				
				double[][] pred = new double[test.length][];
				
				for(int i=0;i<test.length;i++)
				{
					// Models and test folds must come from the same split, which evaluate sets up
					// just before calling this method.
					pred[i] = models[r][k].distributionOfClassification(test[i]);
				}
				
				cresults[r][k] = new ClassificationResult(tlabels, pred);
			}
		}
		
		return cresults;
	}	
	

	@Override
	public boolean buildEvaluator() throws Exception 
	{
		// Only feature-independent models are trained up front; for other classifiers this does
		// nothing, since evaluate trains them per subset.
		if(this.classifier instanceof ClassificationIndependentFeatureModel)
		{
			cvdataset = new RandomStratifiedCrossValidationDataset(dataset, numRuns, numFolds, new Random(12345L));
			this.models = new ClassificationModel[numRuns][numFolds];
			
			for(int r=0;r<numRuns;r++)
				for(int k=0;k<numFolds;k++)
				{
					Classifier nclassifier = this.classifier.newClassifier();
					ClassificationDataset train = cvdataset.getTrainDataset(r, k);
					nclassifier.setDataset(train);
					nclassifier.learnModel();
					this.models[r][k] = nclassifier.getModel();
				}		
		}
		return true;
	}

	@Override
	public WrapperEvaluator clone() 
	{
		WrapperEvaluator wrapper = new WrapperEvaluator();
		
		// The classifier, dataset, split and each model are cloned, so training or evaluating the
		// copy leaves this evaluator's models and split unchanged.
		wrapper.setClassifier(classifier.clone());
		wrapper.setDataset(dataset.clone());
		wrapper.setK(numFolds);
		wrapper.setR(numRuns);
		wrapper.setCvdataset(cvdataset != null ? cvdataset.clone():null);
		ClassificationModel[][] cm;
		if(models!=null)
		{
			// Models are copied over the current numRuns by numFolds grid.
			cm = new ClassificationModel[numRuns][numFolds];
			for(int r=0;r<numRuns;r++)
				for(int k=0;k<numFolds;k++)
					cm[r][k] = models[r][k].clone();
			wrapper.setModels(cm);
		}
		
		return wrapper;
	}

	@Override
	public ClassificationDataset getDataset() {
		return dataset;
	}
}
