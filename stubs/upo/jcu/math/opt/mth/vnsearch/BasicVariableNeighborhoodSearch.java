// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.opt.mth.vnsearch;

import upo.jcu.math.opt.core.SearchAlgorithm;
import upo.jcu.math.opt.core.Solution;

/**
 * Basic VNS: shake the current solution in neighbourhood k, search locally, move on improvement and restart at k = 1,
 * else try k + 1; stops when a round k = 1..kMax brings no improvement.
 */
public abstract class BasicVariableNeighborhoodSearch<T, S extends Solution<T>, F> implements SearchAlgorithm<S> {

	protected F objectiveFunction;

	/** the largest neighbourhood (the subclasses read it as a percentage of the features) */
	protected int kMax = 10;

	public void setObjectiveFunction(F f) { objectiveFunction = f; }

	public F getObjectiveFunction() { return objectiveFunction; }

	public abstract S generateInitialSolution() throws Exception;

	/** a random solution in the k-th neighbourhood of x */
	public abstract S shakeSolution(S x, int k) throws Exception;

	public abstract S localSearch(S x) throws Exception;

	public abstract SearchAlgorithm clone();

	public S search() throws Exception {
		S x = generateInitialSolution();
		for (int k = 1; k <= kMax; k++) {
			S y = localSearch(shakeSolution(x, k));
			if (y.isBetterThan(x)) {
				x = y;
				k = 0;
			}
		}
		return x;
	}
}
