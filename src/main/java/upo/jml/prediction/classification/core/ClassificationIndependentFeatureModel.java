package upo.jml.prediction.classification.core;

/**
 * Distribution queries that take an extra int[] model argument with each instance.
 */
public interface ClassificationIndependentFeatureModel extends ClassificationModel, Cloneable {

	/**
	 * Gets the probability distribution over the classes for the instance.
	 * 
	 * @param instance
	 *            The instance.
	 * @return Array with the probabilities of the classes.
	 * @throws Exception
	 */
	double[] distributionOfClassification(final double[] instance, final int[] model) throws Exception;

	double[] distributionOfClassification(final int[] instance, final int[] model) throws Exception;

	double[] distributionOfClassification(int[] instance, double[] weights, final int[] model) throws Exception;

}
