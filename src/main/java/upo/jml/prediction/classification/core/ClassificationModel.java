/*
 * Contract for a trained model that returns a probability distribution over classes. Input can be
 * one instance with double or int features, optionally with a weight array, a batch of instances,
 * or a whole ClassificationDataset. The model is serializable, cloneable and parametizable with
 * Short keys.
 */
package upo.jml.prediction.classification.core;

import java.io.Serializable;

import upo.jcu.jclass.Instantiable;
import upo.jcu.jclass.Parametizable;
import upo.jml.data.dataset.ClassificationDataset;

public interface ClassificationModel extends Serializable, Cloneable, Instantiable, Parametizable<Short> {

	public double[] distributionOfClassification(final double[] instance) throws Exception;

	public double[][] distributionOfClassification(final double[][] instances) throws Exception;

	public double[] distributionOfClassification(int[] instance) throws Exception;

	public double[] distributionOfClassification(int[] instance, double[] weights) throws Exception;

	public double[][] distributionOfClassification(final ClassificationDataset dataset) throws Exception;

	@SuppressWarnings("unchecked")
	public <T extends ClassificationModel> T clone();

}
