/*
 * Extends ClassificationEvaluation with setters for the objective function and the search
 * algorithm used to select features before classification.
 */
package upo.jml.prediction.classification.fss.evaluation;

import upo.jml.prediction.classification.evaluation.ClassificationEvaluation;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;

public interface FSClassificationEvaluation extends ClassificationEvaluation {

	public void setFSEvaluator(FSObjectiveFunction evaluator);
	
	public void setFSSearchAlgorithm(FSSearchAlgorithm searchAlgorithm);
	
}
