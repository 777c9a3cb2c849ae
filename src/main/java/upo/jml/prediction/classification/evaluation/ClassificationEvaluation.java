package upo.jml.prediction.classification.evaluation;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.core.Classifier;
import upo.jml.prediction.classification.exps.ClassificationEvaluationResults;

/**
 * Abstract classification evaluation for a given classification dataset and classifier
 * 
 */
public interface ClassificationEvaluation<T extends ClassificationEvaluationResults> {


	/**
	 * Run the evaluation
	 * @return
	 * @throws Exception
	 */
	public boolean evaluate() throws Exception;
	
	/**
	 * Set dataset for evaluation
	 * @param dataset
	 */
	public void setDataset(ClassificationDataset dataset);

	/**
	 * Set classifier to evaluate
	 * @param classifier
	 */
	public void setClassifier(Classifier classifier);

	/**
	 * Obtain the evaluation results
	 * @return results
	 */
	public T getResults();
}
