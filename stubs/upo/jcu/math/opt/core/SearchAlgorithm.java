// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.opt.core;

public interface SearchAlgorithm<S> {

	S search() throws Exception;

	SearchAlgorithm clone();
}
