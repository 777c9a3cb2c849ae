// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.utils;

import java.io.Serializable;

public class Pair<K, V> implements Serializable {

	private static final long serialVersionUID = 1L;
	private final K key;
	private final V value;

	public Pair(K key, V value) {
		this.key = key;
		this.value = value;
	}

	public K getKey() {
		return key;
	}

	public V getValue() {
		return value;
	}
}
