/*
 * Runs a classifier over each training/test pair produced by a data partitioning and collects
 * per-partition class distributions for both sets in one results object. runTask can resume: if
 * the output already holds results, it reads them and skips that many leading partitions. For each
 * remaining pair it clones the configured classifier, learns on the training set and scores both
 * the training and the test set. After every partition the accumulated results are saved to the
 * output, if one is set. The partitioning and the classifier must be set before runTask is called.
 */
package upo.jml.task.evaluation;

import java.io.File;
import java.util.Iterator;
import java.util.Random;
import java.util.logging.Logger;

import upo.jcu.io.JnsIoUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.ClassificationDatasetFactory;
import upo.jml.data.dataset.ClassificationDatasetId;
import upo.jml.data.dataset.DataPartitioning;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.MatchedPair;
import upo.jml.data.dataset.RandomStratifiedCrossValidationDataset;
import upo.jml.output.FileBasedOutput;
import upo.jml.output.FileOutput;
import upo.jml.output.Output;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.core.ClassificationModel;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.core.Classifier;
import upo.jml.prediction.classification.exps.ClassificationEvaluationResults;

public class ClassificationTask<T extends Output<ClassificationEvaluationResults>> implements IClassificationTask<T> {
	
	final static Logger logger=Logger.getLogger(ClassificationTask.class.getName());

	/**
	 * Source of the matched training/test pairs; runTask dereferences it, so it must be set first.
	 */
	protected DataPartitioning datasetPartitioning=null;
	
	/**
	 * Optional destination; when null, results are computed but neither read back nor saved.
	 */
	protected T output=null;
	
	/**
	 * Prototype classifier; each partition trains its own clone, so runTask never trains this
	 * instance.
	 */
	protected Classifier classifier=null;
	
	
	//+++++++++++++++++++
	
	public void setDataPartitioning(DataPartitioning dp) {
		datasetPartitioning=dp;
	}
	
	public void setClassifier(Classifier classifier) {
		this.classifier=classifier;
	}
	
	public void setOutput(T output) {
		this.output=output;
	}
	
	public T getOutput() {
		return output;
	}
 	
	//+++++++++++++++++++
	
	public boolean runTask() throws Exception {
		
		ClassificationEvaluationResults results=null;
		MatchedPair mpair;
		ClassificationDataset training, test;
		double[][] tePrediction, trainingPrediction;
		ClassificationResult testResult, trainingResult;
		Classifier classifier;
		ClassificationModel model;
		Iterator<MatchedPair> iterator;
		int  it=0;
		
		int nres=0;
		
		int count=0;
		
		logger.info("Running the Classification task");
		
		// Only a non-null output that reports existing data is read back; nres then counts the
		// partitions already finished.
		if(output==null     ||  
		   output!=null && !output.exists()) {
			logger.info("No previous results available");
			results=new ClassificationEvaluationResults();
		}
		else {
			logger.info("Previous results exist!");
			results=output.read();
			nres=results.numberOfResults();
		}
		
		logger.info("#results available: "+nres);
		
		it=0;
		
		iterator=datasetPartitioning.iterator();
		
		// Stops at whichever ends first, the iterator or numberOfPartitions.
		while(iterator.hasNext() &&  it<datasetPartitioning.numberOfPartitions() ) {
			// it is incremented after the comparison, so the 0-based partition i runs only when i
			// >= nres; e.g. nres=3 skips partitions 0 to 2 and starts at the fourth, logging
			// "#4/...".
			if(it++ >=nres) {
				logger.info("Running task #"+it+"/"+datasetPartitioning.numberOfPartitions());
				count++;
				mpair=iterator.next();
				training=mpair.getTrainingDataset();
				// Cloning keeps partitions independent: each model learns only from its own
				// training set.
				classifier=this.classifier.clone();
				classifier.setDataset(training);
				long start=System.currentTimeMillis();
				classifier.learnModel();
				long stop=System.currentTimeMillis();
				test=mpair.getTestDataset();			
				model=classifier.getModel();			
				tePrediction=model.distributionOfClassification(test);
				// Predicted test distributions are paired with the true test labels.
				testResult=new ClassificationResult(test.getLabels(), tePrediction);						
				trainingPrediction=model.distributionOfClassification(training);
				trainingResult=new ClassificationResult(training.getLabels(), trainingPrediction);
				// The training-set result is stored alongside the test result, so fit on seen data
				// can be compared with held-out performance.
				results.addResult(trainingResult,testResult);
				// Saving after each partition keeps the stored count equal to the number of
				// finished partitions, which the nres skip relies on when resuming.
				if(output!=null)
					output.save(results);					
			}
			else {
				// skip partitions whose results are already available
				iterator.next();
			}
		}
		logger.info("#results computed: "+count);
	
		return true;
	}
	

	
	//*******
	public static void main(String[] args) throws Exception  {
				
		FileOutput output=new FileOutput();
		String path="/dat/inv/ldi/dm/cdd/";
		ClassificationDataset dataset=ClassificationDatasetFactory.loadDataset(ClassificationDatasetId.IONOSPHERE, path);
		dataset=DatasetUtils.dicretizeViaFayyad(dataset);
		int R=2, K=10;
		long seed=1357;
		
		Classifier classifier=new BayesClassifier();
		ClassificationTask evaluation=new ClassificationTask();
		// Demo: the discretised dataset is split with R=2 and K=10, using a Random with a fixed
		// seed so repeated runs give the same partitions.
		DataPartitioning dp=new RandomStratifiedCrossValidationDataset(dataset, R, K, new Random(seed));
		evaluation.setDataPartitioning(dp);
		evaluation.setClassifier(classifier);
		
		File file=new File("/dat/inv/ldi/bio/aux/tmp.cl");
		FileBasedOutput fileoutput=new FileBasedOutput();
		fileoutput.setFile(file);
		evaluation.setOutput(fileoutput);
		
		evaluation.runTask();
		
		// Reloads the file written by the output and prints how many results it holds.
		ClassificationEvaluationResults results=(ClassificationEvaluationResults)JnsIoUtils.load("/dat/inv/ldi/bio/aux/tmp.cl");
		System.out.println(results.numberOfResults());
		
		System.out.println(file.getPath());	
	}
}
