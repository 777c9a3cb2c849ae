// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.lru;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map that evicts its eldest entry past maxEntries (least recently used one if accessOrder). */
public class LRUCacheMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;
	private final int maxEntries;

	public LRUCacheMap(int maxEntries, boolean accessOrder) {
		super(16, 0.75f, accessOrder);
		this.maxEntries = maxEntries;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > maxEntries;
	}
}
