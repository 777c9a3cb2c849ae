// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.set.stability;

import upo.jcu.math.set.Subset;

public interface StabilityMeasure<T> {

	double similarity(Subset<T> a, Subset<T> b);
}
