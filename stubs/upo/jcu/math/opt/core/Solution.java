// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.opt.core;

import java.io.Serializable;

/** A solution of an optimisation problem; better solutions sort first. */
public interface Solution<T> extends Comparable<Solution<T>>, Serializable, Cloneable {

	double getValue();

	int size();

	boolean isBetterThan(Solution solution) throws Exception;

	boolean isEqualTo(Solution solution) throws Exception;

	<S extends Solution<T>> S clone();
}
