package upo.jml.prediction.classification.fss.mth.ga;

import upo.jml.prediction.classification.fss.core.FSSolution;

/**
 * This class implements a crossover operator for genetic algorithms.
 * This class acts as a base class for any crossover method
 * 
 *
 */
public abstract class CrossoverOperator {


	/**
	 * Fixes the index range 0..nfeats-1 that subclasses draw crossover points from, and the size
	 * of the children they build.
	 */
	private int numberOfFeatures = -1;

	public CrossoverOperator(int nfeats){
		super();
		this.numberOfFeatures=nfeats;
	}
	

  
	
	/**
	 * @return the numberOfFeatures
	 */
	protected int numberOfFeatures() {
		return numberOfFeatures;
	}



	/**
	 * 
	 * Crossover operation
	 * 
	 * @param parent1. The first parent
	 * @param parent2. The second parent
	 * @return The new solutions
	 *         
	 */
	public abstract FSSolution[] crossover(FSSolution parent1, FSSolution parent2) throws Exception;


}
