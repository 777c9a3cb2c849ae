// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.metric;

public class EuclideanDistance implements ContinuousDistance {

	private static final long serialVersionUID = 1L;

	@Override
	public double distance(double[] a, double[] b) {
		double d = 0;
		for (int i = 0; i < a.length; i++) d += (a[i] - b[i]) * (a[i] - b[i]);
		return Math.sqrt(d);
	}
}
