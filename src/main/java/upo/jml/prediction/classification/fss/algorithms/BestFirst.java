/*
 * The objective function must be set before search, which scores each new subset through it. The
 * open queue uses the natural ordering of FSSolution to choose the subset to expand next. The
 * visited set keeps a subset reached by different orders of additions from being evaluated twice.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Set;

import upo.jcu.math.set.Subset;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;

/**
 * Forward best-first search: expands the best open subset by adding one feature,
 * and stops after a number of expansions that do not improve the best subset.
 */
public class BestFirst
 implements FSSearchAlgorithm
  {

	private FSObjectiveFunction objectiveFunction;
	/**
	 * A value of zero or below makes search take the count from the objective function.
	 */
	protected int numFeatures = -1;
	/**
	 * Number of expansions in a row that may fail to improve the best subset before the search
	 * stops.
	 */
	protected int searchTermination = 5;

	public BestFirst() {
		
	}

	public void setObjectiveFunction(FSObjectiveFunction objectiveFunction)
	{
		this.objectiveFunction = objectiveFunction;
	}

	public FSObjectiveFunction getObjectiveFunction() throws Exception
	{
		return objectiveFunction;
	}
	
	public void setNumFeatures(int numFeatures) {
		this.numFeatures = numFeatures;
	}

	@Override
	public FSSolution search() throws Exception {
		if(numFeatures <= 0) {
			numFeatures = objectiveFunction.numberOfFeatures();
		}
		
		PriorityQueue<FSSolution> open = new PriorityQueue<FSSolution>();
		Set<Subset<Integer>> visited = new HashSet<Subset<Integer>>();
		
		FSSolution bestSolution = new FSSolution(numFeatures);
		bestSolution.setValue(Double.NEGATIVE_INFINITY);
		open.add(bestSolution);
		
		int stale = 0;
		while(!open.isEmpty() && stale < searchTermination) {
			FSSolution solution = open.poll();
			boolean improved = false;
			for(int f = 0; f < numFeatures; f++) {
				FSSolution child = solution.clone();
				// A child is skipped when add(f) reports no change, or when visited.add returns
				// false because its subset was seen before.
				if(!child.add(f) || !visited.add(child.getSubset())) continue;
				objectiveFunction.evaluate(child);
				open.add(child);
				if(child.isBetterThan(bestSolution)) {
					bestSolution = child;
					improved = true;
				}
			}
			// Any improvement resets the count, so with a limit of 5 the search stops after five
			// non-improving expansions in a row.
			stale = improved ? 0 : stale + 1;
		}
		
		return bestSolution;
	}

	/**
	 * Only numFeatures is copied; the objective function must be set again on the copy.
	 */
	public BestFirst clone() {
		BestFirst bf = new BestFirst();
		bf.setNumFeatures(numFeatures);
		return bf;
	}
}
