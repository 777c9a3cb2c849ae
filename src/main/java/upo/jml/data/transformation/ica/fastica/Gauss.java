/*
 * Gaussian-type contrast g(x) = x·exp(−a·x²/2) with derivative (1 − a·x²)·exp(−a·x²/2); for a = 1
 * and x = 1 these give about 0.607 and 0.
 */
package upo.jml.data.transformation.ica.fastica;

public class Gauss implements ContrastFunction
{
	/**
	 * Under the no-argument constructor this stays NaN until setConstant is called, so both
	 * evaluations return NaN before then.
	 */
	private double a = Double.NaN;
	
	public Gauss(double a)
	{
		this.a = a;
	}
	
	public Gauss()
	{
		
	}
	
	public void setConstant(double a)
	{
		this.a = a;
	}
	
	public double getConstant()
	{
		return this.a;
	}
	
	@Override
	public double function(double x)
	{
		return x * Math.exp((-a * x * x) / 2.0);
	}

	@Override
	public double derivative(double x)
	{
		return ((1.0 - a * x * x) * Math.exp((-a * x * x) / 2.0));
	}

	@Override
	public String name()
	{
		return "Gauss";
	}
}
