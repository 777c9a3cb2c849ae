/*
 * Builds the starting point of the variable-neighbourhood search from a bag search. The overlap
 * flag chooses between disjoint and overlapping bags. The bags found then replace
 * featureSpaceSearch, and the starting solution is scored with the objective function. If kMax was
 * given as a percentage, it is turned into a count here, so this must run before the
 * neighbourhoods use kMax.
 */
package upo.jml.prediction.classification.fss.algorithms;

import upo.jcu.utils.ArrayUtils;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FeatureBags;

/**
 * B\'usqueda VNS basada en grupos de variables predictoras univariantes, 
 * obtenidos por FCBFBagSearch o, con solapamiento, por FCBFOverlappingBagSearch
 *  
 */
public class FSPredGroupsBasicVNS extends FSMvPredGroupsBasicVNS {

	/**
	 * Constructor.
	 */
	public FSPredGroupsBasicVNS() {
		super();
	}

	/**
	 * Constructor.
	 * 
	 * @param idata instances.
	 * @param ilabels labels.
	 * @param of objective function.
	 *
	 * @throws Exception en caso de error.
	 */
	public FSPredGroupsBasicVNS(int[][] idata, int[] ilabels, FSObjectiveFunction of) throws Exception{
		super(idata, ilabels, of);
	}

	@Override
	public FSSolution generateInitialSolution() throws Exception {
		
		FSSolution solution = null;
		// Both branches follow the same steps; only the bag search used differs.
		if( !this.overlap ) {
			FCBFBagSearch fcbf = new FCBFBagSearch(this.data, this.labels);
			solution = fcbf.search();
			this.featureSpaceSearch = new FeatureBags(fcbf.getBags());
		}
		else {
			FCBFOverlappingBagSearch fcbf = new FCBFOverlappingBagSearch(this.data, this.labels);
			solution = fcbf.search();
			this.featureSpaceSearch = new FeatureBags(fcbf.getBags());
		}		
		((FSObjectiveFunction)super.objectiveFunction).evaluate( solution); 
		
		// adjust k_max if it was given in %
		if( this.isIsKmaxPct() ) {
			// numFeatures here still holds its value from before the update below. For example,
			// kMax 10 with 120 features gives 12, while with 30 features it gives 3 and is raised
			// to 5.
			super.kMax = (int) Math.floor(((double)super.kMax * this.numFeatures)/100.0);
			if(super.kMax<5) super.kMax=5;
		}	
		// Reset from the objective function only after the percentage has been converted.
		this.numFeatures = ((FSObjectiveFunction)objectiveFunction).numberOfFeatures();
		return solution;
	}

	@Override
	public FSPredGroupsBasicVNS clone() {
				
		// The objective function is not carried over, and kMax is copied as it stands, possibly
		// already converted from a percentage.
		FSPredGroupsBasicVNS algorithm = new FSPredGroupsBasicVNS();
		
		algorithm.setNumFeatures( this.numFeatures );
		algorithm.setSeed( this.seed );
		
		if( this.data!=null ) 
			algorithm.data = ArrayUtils.clone(this.data);
		if( this.values!=null ) 
			algorithm.values = ArrayUtils.clone(this.values);
		if( this.labels!=null ) 
			algorithm.labels = this.labels.clone();
		
		algorithm.overlap = this.overlap; 
		algorithm.setIsKmaxPct( this.isIsKmaxPct() ); 
		algorithm.kMax = super.kMax; 
		
		return algorithm;
	}
}
