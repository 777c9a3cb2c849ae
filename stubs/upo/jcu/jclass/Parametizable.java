// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.jclass;

/** Reads and writes parameters by name. */
public interface Parametizable<K> {

	<P> P getParameter(K name);

	<P> void setParameter(K name, P value);
}
