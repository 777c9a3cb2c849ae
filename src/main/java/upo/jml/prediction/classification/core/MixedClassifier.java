/*
 * Contract for classifiers trained on a numeric matrix and an integer-coded matrix together with
 * labels.
 */
package upo.jml.prediction.classification.core;

public interface MixedClassifier extends Classifier {

	public void generateModel(double[][] numericalData, int[][] categoricalData, int[] labels) throws Exception;

	public void setData(final double[][] numericalData, final int[][] categoricalData);
}
