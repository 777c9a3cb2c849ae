package upo.jml.data.transformation.ica.fastica;

/**
 * A nonlinearity and its derivative. derivative(x) must be the derivative of function at the same
 * x, or the two will disagree.
 */
public interface ContrastFunction
{
	/**
	 * Computes the value of the function under the given point.
	 * 
	 * @param x the point to evaluate the function
	 * @return the value of the function at the given point
	 */
	public double function(double x);
	
	/**
	 * Computes the value of the derivative of the function under the given point.
	 * 
	 * @param x the point to evaluate the derivative of the function
	 * @return the value of the derivative of the function at the given point
	 */
	public double derivative(double x);
	
	/**
	 * Returns the name of the contrast function.
	 * 
	 * @return the name of the function
	 */
	public String name();
}
