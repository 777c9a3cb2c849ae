package upo.jml.prediction.regression.core;

import upo.jml.data.dataset.RegressionDataset;

/**
 * A trainer. getModel returns the model that learnModel produces, and learnModel returns the
 * observed outputs and predictions for the training data.
 */
public interface Regressor extends Cloneable {
	
	/**
	 * Train (learn) the model. 
	 * 
	 * @return the resulting model output
	 */
	public RegressionResult learnModel() throws Exception;
	
	/**
	 * Return the resulting model.
	 */
	public <T extends RegressionModel> T getModel();
	
	/**
	 * Set the desired output.
	 * 
	 * @param o the values
	 */
	public void setOutput(double[] o);
	
	/**
	 * Return a new regressor.
	 * 
	 * @return the result
	 */
	public <T extends Regressor> T newRegressor() throws Exception;
	
	/**
	 * Set data set for learning. 
	 * 
	 * @param ds the dataset
	 */
	public void setDataset(RegressionDataset ds) throws Exception;
	
	
	/**
	 * Return a copy of the regressor.
	 * 
	 * @return the result
	 */
	public <T extends Regressor> T clone();
		
}
