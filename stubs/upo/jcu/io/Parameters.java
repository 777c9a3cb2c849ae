// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.io;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** Named parameters of an instantiable object. */
public class Parameters<K> implements Serializable {

	private static final long serialVersionUID = 1L;
	private final HashMap<K, Object> map;

	public Parameters(Map<K, Object> map) {
		this.map = new HashMap<>(map);
	}

	public Set<Map.Entry<K, Object>> keyValuePairs() {
		return map.entrySet();
	}
}
