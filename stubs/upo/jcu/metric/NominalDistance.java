// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.metric;

import java.io.Serializable;

public interface NominalDistance extends Serializable {

	double distance(int[] a, int[] b);
}
