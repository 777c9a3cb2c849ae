// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.utils;

/** Ordered by descending value, ties broken by ascending key. */
public class ComparableDescendPair<K, V extends Comparable<V>> extends Pair<K, V> implements Comparable<ComparableDescendPair<K, V>> {

	private static final long serialVersionUID = 1L;

	public ComparableDescendPair(K key, V value) {
		super(key, value);
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compareTo(ComparableDescendPair<K, V> o) {
		int c = o.getValue().compareTo(getValue());
		return c != 0 ? c : ((Comparable) getKey()).compareTo(o.getKey());
	}
}
