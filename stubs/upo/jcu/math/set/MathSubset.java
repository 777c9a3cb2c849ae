// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.set;

import java.util.Iterator;
import java.util.TreeSet;

/** A subset kept in the elements' natural order. */
public class MathSubset<T> implements Subset<T> {

	private TreeSet<T> set = new TreeSet<>();

	public boolean add(T e) { return set.add(e); }

	public boolean remove(T e) { return set.remove(e); }

	public boolean contains(T e) { return set.contains(e); }

	public int cardinality() { return set.size(); }

	public Iterator<T> elements() { return set.iterator(); }

	/** the smallest element */
	public T first() { return set.first(); }

	public Subset<T> newSubset() { return new MathSubset<>(); }

	public MathSubset<T> clone() {
		MathSubset<T> s = new MathSubset<>();
		s.set.addAll(set);
		return s;
	}

	public boolean equals(Object o) { return o instanceof MathSubset<?> s && set.equals(s.set); }

	public int hashCode() { return set.hashCode(); }

	public String toString() { return set.toString(); }
}
