// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.opt.mth;

import upo.jcu.math.opt.core.Solution;

public interface RandomSolutionGenerator<T> {

	<S extends Solution<T>> S generate() throws Exception;
}
