/*
 * Runs leave-one-out evaluation of a feature selection search together with a classifier. evaluate
 * builds a LOOCrossValidationDataset from the configured dataset and hands every fold's train and
 * test parts to one CrossValidationEvaluation. That object is configured once with the classifier,
 * FS evaluator and search algorithm and is reused across all folds. The same results object is
 * passed to every fold.
 */
package upo.jml.prediction.classification.fss.evaluation;

import java.util.logging.Logger;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.LOOCrossValidationDataset;
import upo.jml.prediction.classification.core.Classifier;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;

/**
 * Evaluation via Leave-One-Out cross-validation of a Feature Selection algorithm, in the context of a prediction model. 
 *
 */
public class LOOCrossValidationEvaluation implements FSClassificationEvaluation{
    
	static final Logger logger = Logger.getLogger(LOOCrossValidationEvaluation.class.getName());
	
	private ClassificationDataset dataset = null;
	private Classifier classifier = null;
	private FSClassificationEvaluationResults results = null;
	private FSObjectiveFunction fsevaluator = null;
	private FSSearchAlgorithm fssearchAlgorithm = null;	
	
	@Override
	public boolean evaluate() throws Exception {
		// The fold count comes from the dataset's leave-one-out split, not from a field of this
		// class.
		LOOCrossValidationDataset cvdataset = new LOOCrossValidationDataset(dataset);
		logger.info("Running classifier on '" + dataset.getName() + "' dataset");
		// A fresh results object per call, filled by the folds below.
		results = new FSClassificationEvaluationResults();
		// The fold helper never gets a dataset; each fold's data is passed directly to
		// evaluateFold.
		CrossValidationEvaluation fold = new CrossValidationEvaluation();
		fold.setClassifier(classifier);
		fold.setFSEvaluator(fsevaluator);
		fold.setFSSearchAlgorithm(fssearchAlgorithm);
		logger.info("Leave-one-out cross validation evaluation with K=" + cvdataset.getK());
		for(int k=0; k<cvdataset.getK(); k++){
			logger.info("Fold #" + (k+1));
			// Folds run in index order and all share the one results object created above.
			fold.evaluateFold(cvdataset.getTrainDataset(k), cvdataset.getTestDataset(k), results);
		}
        // Returns true once every fold has run; failures surface as exceptions.
        return true;
	}
	
	public ClassificationDataset getDataset() {
		return dataset;
	}

	@Override
	public void setDataset(ClassificationDataset dataset) {
		this.dataset = dataset;
	}

	public Classifier getClassifier() {
		return classifier;
	}

	@Override
	public void setClassifier(Classifier classifier) {
		this.classifier = classifier;
	}

	@Override
	public FSClassificationEvaluationResults getResults() {
		return results;
	}
	
	@Override
	public void setFSEvaluator(FSObjectiveFunction evaluator) {
		this.fsevaluator = evaluator;
	}

	@Override
	public void setFSSearchAlgorithm(FSSearchAlgorithm searcher) {
		this.fssearchAlgorithm = searcher;
	}
	
}
