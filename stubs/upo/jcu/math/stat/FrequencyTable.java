// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.stat;

import java.io.Serializable;
import java.util.SortedMap;
import java.util.TreeMap;

/** Counts of values. */
public class FrequencyTable<T extends Comparable> implements Serializable, Cloneable {
	private TreeMap<T, Long> counts = new TreeMap<>();
	private long total;

	public void addValue(T v) {
		counts.merge(v, 1L, Long::sum);
		total++;
	}

	public long getCount(T v) { return counts.getOrDefault(v, 0L); }

	/** Relative frequency of v. */
	public double getPct(T v) { return (double) getCount(v) / total; }

	/** Number of distinct values. */
	public int numberOfValues() { return counts.size(); }

	public SortedMap<T, Long> getMapping() { return counts; }

	@Override
	public FrequencyTable<T> clone() {
		FrequencyTable<T> f = new FrequencyTable<>();
		f.counts.putAll(counts);
		f.total = total;
		return f;
	}
}
