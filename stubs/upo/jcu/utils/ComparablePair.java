// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.utils;

/** Ordered by ascending value, ties broken by key. */
public class ComparablePair<K, V extends Comparable<V>> extends Pair<K, V> implements Comparable<ComparablePair<K, V>> {

	private static final long serialVersionUID = 1L;

	public ComparablePair(K key, V value) {
		super(key, value);
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compareTo(ComparablePair<K, V> o) {
		int c = getValue().compareTo(o.getValue());
		return c != 0 ? c : ((Comparable) getKey()).compareTo(o.getKey());
	}
}
