// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.opt.mth.tabusearch;

import upo.jcu.math.opt.core.SearchAlgorithm;
import upo.jcu.math.opt.core.Solution;
import upo.jcu.math.opt.mth.RandomSolutionGenerator;

/** Tabu search: moves to the next solution that selectNextSolution picks until convergence() says stop; returns the best one met. */
public abstract class TabuSearch<T, S extends Solution<T>, F> implements SearchAlgorithm<S> {

	protected F objectiveFunction;

	protected TabuList<S> tabuList;

	protected RandomSolutionGenerator<T> initialSolutionGenerator;

	public void setInitialSolutionGenerator(RandomSolutionGenerator<T> generator) { initialSolutionGenerator = generator; }

	public void setObjectiveFunction(F f) throws Exception { objectiveFunction = f; }

	public F getObjectiveFunction() throws Exception { return objectiveFunction; }

	public abstract S generateInitialSolution() throws Exception;

	/** the next current solution, chosen from the neighbours of the current one */
	public abstract S selectNextSolution(S current) throws Exception;

	/** true to stop */
	public abstract boolean convergence() throws Exception;

	public abstract SearchAlgorithm clone();

	public S search() throws Exception {
		S current = generateInitialSolution(), best = current;
		while (!convergence()) {
			current = selectNextSolution(current);
			if (current.isBetterThan(best))
				best = current;
		}
		return best;
	}
}
