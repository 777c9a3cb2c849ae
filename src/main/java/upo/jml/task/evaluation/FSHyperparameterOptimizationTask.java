/*
 * Runs only feature selection on each training set of a data partitioning and collects one
 * FSResult (merit, selected features, search time) per partition. runTask can resume from an
 * output that already holds results: it reads them, skips that many leading partitions and appends
 * new results, saving after each partition when an output is set. For every partition it clones
 * the search-algorithm prototype and gives it numeric or discretised data, as its marker
 * interfaces require. When an objective function is set, the clone also gets a copy of that
 * function built on the same training set.
 */
package upo.jml.task.evaluation;

import java.io.File;
import java.util.Iterator;
import java.util.Random;
import java.util.logging.Logger;

import upo.jcu.io.JnsIoUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.opt.core.SearchAlgorithm;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.ClassificationDatasetFactory;
import upo.jml.data.dataset.ClassificationDatasetId;
import upo.jml.data.dataset.DataPartitioning;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.KeepNumericData;
import upo.jml.data.dataset.MatchedPair;
import upo.jml.data.dataset.OnDiscreteData;
import upo.jml.data.dataset.RandomStratifiedCrossValidationDataset;
import upo.jml.output.FileBasedOutput;
import upo.jml.output.FileOutput;
import upo.jml.output.Output;
import upo.jml.prediction.classification.fss.algorithms.FCBFSearch;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.fss.exps.FSEvaluationResults;

public class FSHyperparameterOptimizationTask<T extends Output<FSEvaluationResults>> implements IFeatureSelectionTask<T> {
	
	final static Logger logger=Logger.getLogger(FSHyperparameterOptimizationTask.class.getName());

	/**
	 * Source of training/test pairs; only the training side is used here. runTask dereferences it,
	 * so it must be set.
	 */
	protected DataPartitioning datasetPartitioning=null;
	
	/**
	 * Optional; when null, results are neither resumed nor saved.
	 */
	protected T output=null;
	
	/**
	 * Optional objective-function prototype, cloned and built per partition.
	 */
	protected FSObjectiveFunction evaluator=null;
	
	/**
	 * Search prototype; runTask casts it to SearchAlgorithm to clone it.
	 */
	protected FSSearchAlgorithm searchAlgorithm=null;
	
	
	//+++++++++++++++++++
	
	public void setDataPartitioning(DataPartitioning dp) {
		datasetPartitioning=dp;
	}
		
	public void setFSEvaluator(FSObjectiveFunction eval) {
		evaluator=eval;
	}
	
	public void setFSSearchAlgorithm(FSSearchAlgorithm searcher) {
		searchAlgorithm=searcher;
	}
	
	//+++++++++++++++++++
	
	public T getOutput() {
		return output;
	}

	public void setOutput(T out) {
		output=out;
	 }
	
	//+++++++++++++++++++
	
	public boolean runTask() throws Exception {
		
		FSEvaluationResults results=null;
		MatchedPair mpair;
		ClassificationDataset training;
		Iterator<MatchedPair> iterator;
		int  it=0;
		int nres=0;
		int count=0;
		
		logger.info("Running the Feature Selection task");
		
		// Starts empty and is replaced by the stored results when the output already exists.
		results=new FSEvaluationResults();
		
		// Only a non-null output that reports existing data is read; nres then counts the
		// partitions already done.
		if(output==null     ||  
		   output!=null && !output.exists()) {
			logger.info("No previous results available");
		}
		else {
			logger.info("Previous results exist!");
			results=output.read();
			nres=results.numberOfResults();
		}
		
		
		logger.info("#results available: "+nres);
		
		it=0;
		
		iterator=datasetPartitioning.iterator();
		
		while(iterator.hasNext() &&  it<datasetPartitioning.numberOfPartitions() ) {
			// it is incremented after the comparison, so the 0-based partition i runs only when i
			// >= nres; e.g. nres=2 skips partitions 0 and 1 and logs "#3/..." for the next one.
			if(it++ >=nres) {
				logger.info("Running task #"+it+"/"+datasetPartitioning.numberOfPartitions());
				count++;
				mpair=iterator.next();
				training=mpair.getTrainingDataset();
				
				//fs
				FSSearchAlgorithm algorithm=(FSSearchAlgorithm)((SearchAlgorithm)searchAlgorithm).clone();
				// Numeric data is handed over before the discretisation step can replace training.
				if(searchAlgorithm instanceof KeepNumericData) {
					((KeepNumericData)algorithm).setData(training.getNumericalData());
				}
				// Discretises only when the searcher or evaluator needs discrete data and the
				// training set is not already categorical.
				if( (searchAlgorithm instanceof OnDiscreteData  ||  evaluator instanceof OnDiscreteData) && 
				    !training.getDataType().equals(DataType.CATEGORICAL)) {
					 training=DatasetUtils.dicretizeViaFayyad(training);
				}
				
				// SOFFSSearchAlgorithm instances receive the (possibly discretised) dataset
				// themselves.
				if(searchAlgorithm instanceof SOFFSSearchAlgorithm) {
					((SOFFSSearchAlgorithm)algorithm).setDataset(training);
				}
				// The evaluator is built on this partition's data, so no state carries over
				// between partitions.
				if(evaluator!=null) {
					FSObjectiveFunction nof=evaluator.clone();
					nof.setDataset(training);
					nof.buildEvaluator();
					algorithm.setObjectiveFunction(nof);
				}
				
				// Timing covers search() only, not building the evaluator; the value is in
				// milliseconds.
				long start=System.currentTimeMillis();
				FSSolution solution=algorithm.search();
				 long stop=System.currentTimeMillis();
				 FSResult result=new FSResult(solution.getValue(), solution.features(), stop-start);
				 
				//*****
				// save results
				results.addResult(result);
				// save periodically
				if(output!=null)
					output.save(results);
				
			} //run task
			else {
				// skip partitions whose results are already available
				iterator.next();
			}
		} //while iterator
		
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
	
		
		// Demo: CfsEvaluator with FCBFSearch on a discretised dataset, split with R=2 and K=10
		// using a seeded Random.
		FSObjectiveFunction fsevaluator=new CfsEvaluator();
		FSSearchAlgorithm algorithm=new FCBFSearch();
		FSHyperparameterOptimizationTask evaluation=new FSHyperparameterOptimizationTask();
		DataPartitioning dp=new RandomStratifiedCrossValidationDataset(dataset, R, K, new Random(seed));
		evaluation.setDataPartitioning(dp);
		evaluation.setFSEvaluator(fsevaluator);
		evaluation.setFSSearchAlgorithm(algorithm);
		
		
		File file=new File("/dat/inv/ldi/bio/aux/tmp.fs");
		FileBasedOutput fileoutput=new FileBasedOutput();
		fileoutput.setFile(file);
		evaluation.setOutput(fileoutput);
		
		evaluation.runTask();
		
		// Reloads the output file and prints the number of stored results.
		FSEvaluationResults results=(FSEvaluationResults)JnsIoUtils.load("/dat/inv/ldi/bio/aux/tmp.fs");
		System.out.println(results.numberOfResults());
		
		System.out.println(file.getPath());	
	}
}
