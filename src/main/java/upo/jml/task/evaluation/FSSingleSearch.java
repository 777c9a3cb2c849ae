/*
 * Runs one feature-selection search on a training dataset and keeps its outcome. The dataset,
 * search algorithm and optional objective function are given by the constructor or setters before
 * search is called. search binds copies of the algorithm and objective function to the dataset,
 * times the run, and stores the solution's value, features and elapsed milliseconds for getResult.
 */
package upo.jml.task.evaluation;

import java.util.logging.Logger;

import upo.jcu.math.opt.core.SearchAlgorithm;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;

public class FSSingleSearch implements  IFSSingleSearch<FSResult>   {
		
		final static Logger logger=Logger.getLogger(FSSingleSearch.class.getName());

		private ClassificationDataset training=null;
		
		private FSResult result=null;
		
		private FSObjectiveFunction evaluator=null;
		
		private FSSearchAlgorithm searchAlgorithm=null;
		
		
		//*********
		public FSSingleSearch() {
			
		}
		
		public FSSingleSearch(ClassificationDataset tr, FSSearchAlgorithm algorithm, FSObjectiveFunction eval) {
			setTrainingDataset(tr);
			setFSSearchAlgorithm(algorithm);
			setFSEvaluator(eval);
		}
		
		
		//+++++++++++++++++++
		
		public boolean search() throws Exception {
			
			// The training dataset must be set first, since its name is read here.
			logger.info("Running FS on '"+training.getName()+"' dataset");
			
			// The configured algorithm itself never receives this dataset or objective function;
			// only the clone does.
			FSSearchAlgorithm nalgorithm=(FSSearchAlgorithm)((SearchAlgorithm)searchAlgorithm).clone();
			
			if(nalgorithm instanceof SOFFSSearchAlgorithm) {
				((SOFFSSearchAlgorithm)nalgorithm).setDataset(training);
			}
			// Without an evaluator, this method does not change the clone's objective function.
			if(evaluator!=null) {
				FSObjectiveFunction nof=evaluator.clone();
				nof.setDataset(training);
				// The evaluator is built only after its dataset is set.
				nof.buildEvaluator();
				nalgorithm.setObjectiveFunction(nof);
			}
			
			long start=System.currentTimeMillis();
			FSSolution solution=nalgorithm.search();
			 long stop=System.currentTimeMillis();
			 
			 // The elapsed time is wall-clock milliseconds; for example, start 1000 and stop 1250
			 // give 250.
			 result=new FSResult(solution.getValue(), solution.features(), stop-start);
						
			return true;
		}

		/**
		 * Returns null until search has completed.
		 */
		public FSResult getResult() {
			return result;
		}

			//+++++++++++++++++++
			
			public void setFSEvaluator(FSObjectiveFunction eval) {
				evaluator=eval;
			}
			
			public void setFSSearchAlgorithm(FSSearchAlgorithm searcher) {
				searchAlgorithm=searcher;
			}
			
			public void setTrainingDataset(ClassificationDataset training) {
				this.training= training;
			}

	
}
