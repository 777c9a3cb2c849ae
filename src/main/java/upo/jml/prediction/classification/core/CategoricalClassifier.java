/*
 * Contract for classifiers trained on integer-coded feature matrices and class labels.
 */
package upo.jml.prediction.classification.core;

public interface CategoricalClassifier extends Classifier {

	public void generateModel(final int[][] data, final int[] labels) throws Exception;
	
	public void setData(final int[][] data);
}
