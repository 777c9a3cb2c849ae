// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.opt.mth.geneticalgorithm;

import upo.jcu.math.opt.core.SearchAlgorithm;
import upo.jcu.math.opt.core.Solution;
import upo.jcu.math.opt.core.SolutionsSubset;

/** Genetic algorithm: select, cross over and mutate, then update the population, until stoppingCriterion(). */
public abstract class GeneticAlgorithm<T, S extends Solution<T>, F, SS extends SolutionsSubset<T>> implements SearchAlgorithm<S> {

	protected int populationSize = 100;

	/** kept by the subclasses' initializePopulation and stoppingCriterion */
	protected int currentGeneration;

	protected boolean elitism;

	protected F objectiveFunction;

	public void setPopulationSize(int size) { populationSize = size; }

	public int getPopulationSize() { return populationSize; }

	public void setElitism(boolean elitism) { this.elitism = elitism; }

	public void setObjectiveFunction(F f) { objectiveFunction = f; }

	public F getObjectiveFunction() { return objectiveFunction; }

	public abstract SS initializePopulation() throws Exception;

	/** true to stop */
	public abstract boolean stoppingCriterion() throws Exception;

	public abstract SS selectIndividuals(SS population) throws Exception;

	public abstract SS crossoverIndividuals(SS parents) throws Exception;

	public abstract SS mutateIndividuals(SS offspring) throws Exception;

	/** the next population, from the current one and the (not yet evaluated) offspring */
	public abstract SS updatePopulation(SS population, SS offspring) throws Exception;

	public abstract SearchAlgorithm clone();

	public S search() throws Exception {
		SS population = initializePopulation();
		while (!stoppingCriterion())
			population = updatePopulation(population, mutateIndividuals(crossoverIndividuals(selectIndividuals(population))));
		return population.bestSolution();
	}
}
