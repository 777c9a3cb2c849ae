/*
 * Configuration contract for a feature selection task run over a dataset partitioning with a
 * search algorithm, an evaluator and an output of type T; FeatureSelectionTask implements it.
 */
package upo.jml.task.evaluation;

import upo.jml.data.dataset.DataPartitioning;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;

public interface IFeatureSelectionTask<T> extends MachineLearningTask {
    void setDataPartitioning(DataPartitioning dataPartitioning);
    void setFSEvaluator(FSObjectiveFunction evaluator);
    void setFSSearchAlgorithm(FSSearchAlgorithm searchAlgorithm);

    void setOutput(T output);
    T getOutput();
}
