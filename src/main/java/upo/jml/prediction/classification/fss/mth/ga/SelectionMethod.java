package upo.jml.prediction.classification.fss.mth.ga;

import upo.jml.prediction.classification.fss.core.FSSolution;

/**
 * 
 * This class acts as a base type for any selection method.
 * 
 * A selection method should select some solutions from the current
 * population
 * 
 *
 */

public abstract class SelectionMethod {

	/**
	 * The number of individuals one selection returns. The subclasses here keep selecting until
	 * they have this many.
	 */
	private int size = -1;
	public SelectionMethod( int sz){
		this.size = sz;
	}
	
	public int size(){
		return this.size;
	}
	/**
	 * 
	 * Select solutions from the current population.
	 * 
	 * @param inputs. The current population
	 * @return The selected solutions
	 *      
	 */
	public abstract FSSolution[] selectIndividuals(FSSolution[] inputs)throws Exception;
}
