// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.metric;

/** Sum of the squared differences. */
public class SquareEuclideanDistance implements ContinuousDistance {

	private static final long serialVersionUID = 1L;

	@Override
	public double distance(double[] a, double[] b) {
		double d = 0;
		for (int i = 0; i < a.length; i++) d += (a[i] - b[i]) * (a[i] - b[i]);
		return d;
	}
}
