// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.map;

import java.io.Serializable;
import java.util.HashMap;

/** Counts the occurrences of each value. */
public class CounterMapping<K> implements Serializable {

	private static final long serialVersionUID = 1L;
	private final HashMap<K, Integer> counts = new HashMap<>();

	public void addValue(K value) {
		counts.merge(value, 1, Integer::sum);
	}

	public int getCount(K value) {
		return counts.getOrDefault(value, 0);
	}
}
