/*
 * Classifier that accepts a weight array; newClassifier and clone are narrowed to return
 * WeightedClassifier.
 */
package upo.jml.prediction.classification.core;

public interface WeightedClassifier extends Classifier {

	
	public void setWeights(double[] weights);
	
	@Override
	public WeightedClassifier newClassifier() throws Exception;
	
	@Override
	public WeightedClassifier clone();
}
