// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.opt.core;

import java.util.Iterator;

import upo.jcu.math.set.MathSubset;

/** A set of solutions kept best first; solutions equal under compareTo are kept once. */
public class SolutionsSubset<T> {

	protected MathSubset<Solution<T>> solutions = new MathSubset<>();

	public boolean add(Solution<T> s) { return solutions.add(s); }

	public boolean remove(Solution<T> s) { return solutions.remove(s); }

	public int size() { return solutions.cardinality(); }

	/** best first; the iterator's remove() removes from this set */
	public <S extends Solution<T>> Iterator<S> solutions() { return (Iterator<S>) solutions.elements(); }

	public <S extends Solution<T>> S bestSolution() { return (S) solutions.first(); }

	public Solution<T>[] toArray() {
		Solution<T>[] array = new Solution[size()];
		Iterator<Solution<T>> it = solutions();
		for (int i = 0; i < array.length; i++)
			array[i] = it.next();
		return array;
	}

	/** true if both hold equal solutions, rank by rank */
	public boolean isEqualTo(SolutionsSubset<T> other) throws Exception {
		if (size() != other.size())
			return false;
		Iterator<Solution<T>> a = solutions(), b = other.solutions();
		while (a.hasNext())
			if (!a.next().isEqualTo(b.next()))
				return false;
		return true;
	}

	public String toString() { return solutions.toString(); }
}
