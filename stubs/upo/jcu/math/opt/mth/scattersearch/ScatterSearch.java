// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.opt.mth.scattersearch;

import upo.jcu.math.opt.core.SearchAlgorithm;
import upo.jcu.math.opt.core.Solution;
import upo.jcu.math.opt.core.SolutionsSubset;

/** Scatter search: a reference set drawn from an initial population, renewed from the improved combinations of its members until convergence(). */
public abstract class ScatterSearch<T, S extends Solution<T>, F, SS extends SolutionsSubset<T>> implements SearchAlgorithm<S> {

	protected int populationSize = 100, refsetSize = 10, refset1Size = 5;

	protected F objectiveFunction;

	protected SS referenceSet;

	public void setPopulationSize(int size) { populationSize = size; }

	public void setRefsetSize(int size) { refsetSize = size; }

	public void setRefset1Size(int size) { refset1Size = size; }

	public void setObjectiveFunction(F f) { objectiveFunction = f; }

	public F getObjectiveFunction() { return objectiveFunction; }

	public abstract SS initializeSolutions() throws Exception;

	public abstract SS buildReferenceSet(SS population) throws Exception;

	/** true to stop */
	public abstract boolean convergence() throws Exception;

	/** new solutions combined from the members of referenceSet */
	public abstract SS combineSolutions() throws Exception;

	public abstract SS improveSolutions(SS solutions) throws Exception;

	/** the new reference set, from the current one and the new solutions */
	public abstract SS updateRefSet(SS solutions) throws Exception;

	public abstract SearchAlgorithm clone();

	public S search() throws Exception {
		referenceSet = buildReferenceSet(initializeSolutions());
		while (!convergence())
			referenceSet = updateRefSet(improveSolutions(combineSolutions()));
		return referenceSet.bestSolution();
	}
}
