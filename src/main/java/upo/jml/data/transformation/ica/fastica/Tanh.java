/*
 * Contrast g(x) = tanh(a·x) with derivative a·(1 − tanh²(a·x)), the derivative computing tanh only
 * once.
 */
package upo.jml.data.transformation.ica.fastica;

public class Tanh implements ContrastFunction
{
	private double a = Double.NaN;
	
	public Tanh(double a)
	{
		this.a = a;
	}
	
	@Override
	public double function(double x)
	{
		return Math.tanh(a * x);
	}

	@Override
	public double derivative(double x)
	{
		// At x = 0 the derivative equals a.
		double tanha1x = Math.tanh(a * x);
		return (a * (1.0 - tanha1x * tanha1x));
	}

	@Override
	public String name()
	{
		return "Tanh";
	}
}
