/*
 * Contract for classifiers trained on a numeric feature matrix and labels.
 */
package upo.jml.prediction.classification.core;

public interface NumericalClassifier extends Classifier {

	public void generateModel(double[][] data, int[] labels) throws Exception;

	public void setData(double[][] data);
}
