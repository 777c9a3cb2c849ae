// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math;

import java.util.Iterator;

import org.apache.commons.math3.util.CombinatoricsUtils;

/** Every r-combination of {0..n-1}, each sorted ascending (commons-math3 order: [0,1],[0,2],[1,2],[0,3],...). */
public class SubsetnCrCombinationsIterator {
	private final Iterator<int[]> it;

	public SubsetnCrCombinationsIterator(int n, int r) { it = CombinatoricsUtils.combinationsIterator(n, r); }

	public boolean hasNext() { return it.hasNext(); }

	public int[] next() { return it.next(); }
}
