/*
 * Contract for one feature selection search on a single training dataset, with setters for
 * dataset, evaluator and search algorithm, a search call reporting success, and a getter for the
 * result of type T.
 */
package upo.jml.task.evaluation;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;

public interface IFSSingleSearch<T> {
    boolean search() throws Exception;

    void setTrainingDataset(ClassificationDataset dataset);
    void setFSEvaluator(FSObjectiveFunction evaluator);
    void setFSSearchAlgorithm(FSSearchAlgorithm searchAlgorithm);

    T getResult();
}
