// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.set.stability.measures;

import upo.jcu.math.set.Subset;
import upo.jcu.math.set.stability.StabilityMeasure;

/** |A∩B| / |A∪B|, 1 when both are empty. */
public class JaccardSimilarityCoefficient<T> implements StabilityMeasure<T> {

	public double similarity(Subset<T> a, Subset<T> b) {
		int union = a.union(b).cardinality();
		return union == 0 ? 1 : (double) a.intersection(b).cardinality() / union;
	}
}
