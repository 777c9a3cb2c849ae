package upo.jml.prediction.classification.fss.evaluation;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;

/**
 * T is the type returned by getResults. FSCrossValidationTrainingEvaluation implements the raw
 * type, so T is not checked there.
 */
public interface FSEvaluation<T> {

	/**
	 * Runs the evaluation
	 * @return true if the evaluation runned okay
	 * @throws Exception if something does not run okay
	 */
	public boolean evaluate() throws Exception;
	
	/**
	 * Must be set before evaluate is called.
	 */
	public void setDataset(ClassificationDataset dataset);
	
	public void setFSEvaluator(FSObjectiveFunction evaluator);
	
	public void setFSSearchAlgorithm(FSSearchAlgorithm searchAlgorithm);
	
	/**
	 * 
	 * @return the evaluation results
	 */
	public T getResults();
	
}
