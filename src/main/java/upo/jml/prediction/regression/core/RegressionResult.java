package upo.jml.prediction.regression.core;

import java.io.Serializable;

/**
 * Observed outputs and predictions, paired by index, with error metrics computed over them.
 */
public class RegressionResult implements Serializable{
	
	private static final long serialVersionUID = 3450815918468988104L;

	protected double[] prediction = null;
	protected double[] output = null;
	
	/**
	 * Both arrays are kept by reference, not copied, and their lengths must match.
	 */
	public RegressionResult(double[] ovalues, double[] pred) throws Exception{
		if(pred.length!=ovalues.length) throw new Exception("Number of output of the training "+
													 "differs from the number of instances"); 
		
		this.prediction=pred;
		this.output=ovalues;
	}
	
	/**
	 * Leaves both arrays null, so the metrics throw a NullPointerException until the fields are
	 * set.
	 */
	public RegressionResult() throws Exception{}
	
	public double[] getOutput() {
		return output;
	}

	public double[] getPrediction() {
		return prediction;
	}
	
	/**
	 * Return the mean absolute error.
	 * 
	 * @return the mean absolute error
	 */	
	public double mae() throws Exception{
		 double mae=0;
		 
		for(int i=0; i<prediction.length; i++) 
				mae+=Math.abs(output[i]-prediction[i]);
		
		// With empty arrays this is 0/0, so the result is NaN.
		mae/=prediction.length;
		
		return mae;
	}
	
	/**
	 * Return the mean absolute percentage error.
	 * 
	 * @return the mean absolute percentage error
	 */	
	public double mape() throws Exception{
		 double mape=0;
		 
		// An observed output of 0 makes its term infinite or NaN. For example, output 200 and
		// prediction 150 contribute 0.25.
		for(int i=0; i<prediction.length; i++) 
				mape+=Math.abs((output[i]-prediction[i])/output[i]);
		
		// Scales the summed ratios to a percentage. For example, 0.25 over n=1 gives 25.
		mape=(100/((double)prediction.length))*mape;
		
		return mape;
	}
	
	/**
	 * Return the root mean squared error.
	 * 
	 * @return the root mean squared error
	 */
	public double rmse() throws Exception{
		 double rmse=0;
		 
		for(int i=0; i<prediction.length; i++) 
				rmse+=(output[i]-prediction[i])*(output[i]-prediction[i]);
		
		rmse/=prediction.length;
		
		// For example, errors of 3 and 4 give sqrt((9 + 16) / 2) ≈ 3.54.
		rmse=Math.sqrt(rmse);
		
		return rmse;
	}

	@Override
	public String toString() {
		String txt="";
	
		return txt;
	}
}
