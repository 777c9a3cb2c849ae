/*
 * Cubic contrast g(x) = x³ with derivative 3x²; at x = 2 these give 8 and 12.
 */
package upo.jml.data.transformation.ica.fastica;

public class Power3 implements ContrastFunction
{
	@Override
	public double function(double x)
	{
		return x * x * x;
	}

	@Override
	public double derivative(double x)
	{
		return (3.0 * x * x);
	}

	@Override
	public String name()
	{
		return "Power3";
	}
}
