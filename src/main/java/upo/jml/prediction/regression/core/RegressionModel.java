package upo.jml.prediction.regression.core;

import java.io.Serializable;

import upo.jcu.jclass.Instantiable;
import upo.jcu.jclass.Parametizable;
import upo.jml.data.dataset.RegressionDataset;

public interface RegressionModel extends Serializable, Cloneable, Instantiable, 
                                         Parametizable<Short>{
	
	/**
	 * Return the prediction of a new instance.<br>
	 * 
	 * @param attributes the values
	 * @return what is predicted for this instance.
	 */
	public double predict(double[] attributes) throws Exception;
	
	/**
	 * Batch form of predict, giving one value per input row.
	 */
	public double[] predict(double[][] trainingSet) throws Exception;
	
	/**
	 * Return the distribution of probabilities for the classification.
	 * 
	 * @param dataset Instances to be classified.
	 * @return the distribution. It is a matrix [abstained instance][class]
	 */
	public double[][] distributionOfClassification(RegressionDataset dataset) throws Exception;
	
	/**
	 * T is chosen by the caller, so assigning the result to the wrong subtype fails with a
	 * ClassCastException at the call site.
	 */
	public <T extends RegressionModel> T clone();
}
