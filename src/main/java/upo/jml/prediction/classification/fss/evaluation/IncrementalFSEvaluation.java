/*
 * Generic contract for a feature selection evaluation: configure dataset, evaluator and search
 * algorithm, call evaluate, then read results of type T.
 */
package upo.jml.prediction.classification.fss.evaluation;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;

public interface IncrementalFSEvaluation<T> {
	public boolean evaluate() throws Exception;
    public void setDataset(ClassificationDataset dataset);
    public void setFSEvaluator(FSObjectiveFunction evaluator);
	public void setFSSearchAlgorithm(FSSearchAlgorithm searcher);
	public T getResults();
}
