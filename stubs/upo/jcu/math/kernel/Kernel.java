// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.kernel;

import java.io.Serializable;

public interface Kernel<T> extends Serializable {
	/** k(a[i], b) for each i. */
	double[] calculate(T[] a, T b);

	/** [a.length][b.length]: k(a[i], b[j]). */
	double[][] calculate(T[] a, T[] b);
}
