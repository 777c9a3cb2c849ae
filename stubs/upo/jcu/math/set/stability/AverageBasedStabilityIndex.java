// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.set.stability;

import java.util.List;

import upo.jcu.math.set.Subset;

/** The stability of several subsets: the mean similarity over all their pairs. */
public class AverageBasedStabilityIndex<T> {

	public double calculateIndex(StabilityMeasure<T> measure, List<Subset<T>> subsets) {
		double sum = 0;
		int pairs = 0;
		for (int i = 0; i < subsets.size(); i++)
			for (int j = i + 1; j < subsets.size(); j++, pairs++)
				sum += measure.similarity(subsets.get(i), subsets.get(j));
		return sum / pairs;
	}
}
