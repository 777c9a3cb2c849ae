/*
 * Runs a feature-subset search on each training part of R rounds of stratified K-fold
 * cross-validation and records only the search outcome. It uses no classifier and leaves the test
 * parts unused. Set the dataset and search algorithm before evaluate, plus the objective function
 * unless the algorithm is an SOFFSSearchAlgorithm. Each fold gets a fresh clone of the search,
 * training data discretized when needed and a timed search. The search's value, features and
 * duration go into the results, which getResults returns from the last evaluate call.
 */
package upo.jml.prediction.classification.fss.evaluation;

import java.util.Random;
import java.util.logging.Logger;

import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.opt.core.SearchAlgorithm;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.KeepNumericData;
import upo.jml.data.dataset.MultipleRoundsOfCrossValidationDataset;
import upo.jml.data.dataset.RandomStratifiedCrossValidationDataset;
import upo.jml.prediction.classification.fss.algorithms.FCBFCFSSearch;
import upo.jml.prediction.classification.fss.algorithms.FCBFCtSearch;
import upo.jml.prediction.classification.fss.algorithms.FCBFMSUSearch;
import upo.jml.prediction.classification.fss.algorithms.FCBFSearch;
import upo.jml.prediction.classification.fss.algorithms.FSMvPredGroupsBasicVNS;
import upo.jml.prediction.classification.fss.algorithms.FSPredGroupsBasicVNS;
import upo.jml.prediction.classification.fss.algorithms.MFCBFCtSearch;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FSTabuSearchObjectiveFunction;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.fss.evaluators.MSUEvaluator;
import upo.jml.prediction.classification.fss.exps.FSEvaluationResults;

public class FSCrossValidationTrainingEvaluation implements FSEvaluation {
	static final  Logger logger =
		Logger.getLogger(FSCrossValidationTrainingEvaluation.class.getName());
	
	private ClassificationDataset dataset = null;
	private FSEvaluationResults results = null;
	
	private FSObjectiveFunction evaluator = null;
	private FSSearchAlgorithm searchAlgorithm = null;
	
	private int R = 1;
	private int K = 5;
	/**
	 * Defaults are one round of five folds; seed feeds the Random used for the splits.
	 */
	private long seed = 39485L;
	
	
	public FSCrossValidationTrainingEvaluation () {
		
	}
	
	public int getR() {
		return R;
	}

	public void setR(int R) {
		this.R = R;
	}

	public int getK() {
		return K;
	}

	public void setK(int K) {
		this.K = K;
	}

	public long getSeed() {
		return seed;
	}

	public void setSeed(long seed) {
		this.seed = seed;
	}

	@Override
	public boolean evaluate() throws Exception{
		
		MultipleRoundsOfCrossValidationDataset cvdataset = 
			new RandomStratifiedCrossValidationDataset(dataset, R, K, new Random(seed));
		
		logger.info("Running classifier on '"+dataset.getName()+"' dataset");
		
		results = new FSEvaluationResults();
		
		logger.info("Leave-one-out cross validation evaluation with K="+cvdataset.getK());
		// R*K searches run in total, e.g. 5 with the defaults, and each adds one FSResult.
		for (int r=0; r<cvdataset.getR(); r++) {
			for (int k=0; k<cvdataset.getK(); k++) {
				logger.info("Fold #"+(k+1));
				
				ClassificationDataset tr = (ClassificationDataset) cvdataset.getTrainDataset(r,k);
				// Prints every training fold to standard output.
				System.out.println(tr);

				//take a new clone of the search algorithm
				FSSearchAlgorithm nalgorithm = (FSSearchAlgorithm) ((SearchAlgorithm) this.searchAlgorithm).clone();
				// The numeric data is taken from tr before tr may be replaced by its discretized
				// copy below.
				if (searchAlgorithm instanceof KeepNumericData)
					((KeepNumericData) nalgorithm).setData(tr.getNumericalData());
							
				// apply specific discretization of data				
				if ( ((evaluator instanceof CfsEvaluator) || 
						(evaluator instanceof MSUEvaluator) ||
						((searchAlgorithm instanceof FCBFSearch) || 
							(searchAlgorithm instanceof FCBFMSUSearch) ||
							(searchAlgorithm instanceof FCBFCFSSearch) ||
							(searchAlgorithm instanceof FCBFCtSearch) ||
							(searchAlgorithm instanceof MFCBFCtSearch) ||
							(searchAlgorithm instanceof SOFFSSearchAlgorithm) || 
							(searchAlgorithm instanceof FSPredGroupsBasicVNS) || 
							(searchAlgorithm instanceof FSMvPredGroupsBasicVNS) ))
						&& (!tr.getDataType().equals(DataType.CATEGORICAL)) 
						
					) {
					// The discretized set replaces tr here, so the search and any objective
					// function both use it.
					tr = DatasetUtils.dicretizeViaFayyad(tr);
				} else if ( (evaluator instanceof FSTabuSearchObjectiveFunction) &&
						(((FSTabuSearchObjectiveFunction)evaluator).getObjectiveFunction() instanceof CfsEvaluator )
				) {
					// A tabu wrapper around CfsEvaluator is discretized without a data-type check.
					tr = DatasetUtils.dicretizeViaFayyad(tr);
				}
							
				
				
				// Algorithms of this type get only the dataset and no objective function, the VNS
				// types included.
				if (nalgorithm instanceof SOFFSSearchAlgorithm) {
					((SOFFSSearchAlgorithm)nalgorithm).setDataset( tr );
				} else {
					// Every other algorithm gets a clone of evaluator built on this fold's
					// training data.
					FSObjectiveFunction nof = evaluator.clone();
					nof.setDataset(tr);
					nof.buildEvaluator();
					nalgorithm.setObjectiveFunction(nof);
				}
				
				// process the search solution
				long start = System.currentTimeMillis();				
				// The elapsed wall-clock milliseconds around the search are recorded along with
				// the solution's value and features.
				FSSolution solution = nalgorithm.search();
				long stop = System.currentTimeMillis();
				FSResult trResult = new FSResult(solution.getValue(), solution.features(), stop-start);			
				
				results.addResult(trResult);
			}
		}
		
		return true;
	}

	public ClassificationDataset getDataset() {
		return dataset;
	}

	@Override
	public void setDataset(ClassificationDataset dataset) {
		this.dataset = dataset;
	}

	
	@Override
	public FSEvaluationResults getResults() {
		return results;
	}
	
	@Override
	public void setFSEvaluator(FSObjectiveFunction evaluator) {
		this.evaluator = evaluator;
		
	}

	@Override
	public void setFSSearchAlgorithm(FSSearchAlgorithm searcher) {
		this.searchAlgorithm = searcher;
		
	}

}
