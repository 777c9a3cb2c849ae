// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.set;

import java.io.Serializable;
import java.util.Iterator;

public interface Subset<T> extends Serializable, Cloneable {

	boolean add(T e);

	boolean remove(T e);

	boolean contains(T e);

	int cardinality();

	/** the elements in ascending order */
	Iterator<T> elements();

	/** a new empty subset of the same implementation */
	Subset<T> newSubset();

	Subset<T> clone();

	default Subset<T> union(Subset<T> s) {
		Subset<T> r = clone();
		s.elements().forEachRemaining(r::add);
		return r;
	}

	default Subset<T> intersection(Subset<T> s) {
		Subset<T> r = newSubset();
		elements().forEachRemaining(e -> { if (s.contains(e)) r.add(e); });
		return r;
	}

	default Subset<T> symmetricDifference(Subset<T> s) {
		Subset<T> r = union(s);
		intersection(s).elements().forEachRemaining(r::remove);
		return r;
	}

	default boolean isEqualTo(Subset<T> s) {
		return cardinality() == s.cardinality() && intersection(s).cardinality() == cardinality();
	}
}
