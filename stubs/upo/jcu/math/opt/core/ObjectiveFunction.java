// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.opt.core;

public interface ObjectiveFunction<S> {

	/** computes the solution's value and stores it in the solution */
	void evaluate(S solution) throws Exception;
}
