/*
 * Configuration contract for a task that evaluates a classifier over a dataset partitioning and
 * keeps its results in an output of type T.
 */
package upo.jml.task.evaluation;

import upo.jml.data.dataset.DataPartitioning;
import upo.jml.prediction.classification.core.Classifier;

public interface IClassificationTask<T> extends MachineLearningTask {
    void setDataPartitioning(DataPartitioning dataPartitioning);
    void setClassifier(Classifier classifier);

    void setOutput(T output);
    T getOutput();
}
