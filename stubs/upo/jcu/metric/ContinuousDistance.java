// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.metric;

import java.io.Serializable;

public interface ContinuousDistance extends Serializable {

	double distance(double[] a, double[] b);
}
