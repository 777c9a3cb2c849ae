// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.jclass;

import upo.jcu.io.Parameters;

/** Makes new objects of the implementing class, plain or from parameters. */
public interface Instantiable {

	<C> C newInstance();

	@SuppressWarnings("rawtypes")
	<C> C newInstance(Parameters params);
}
