/*
 * Builds random feature subsets in two steps per feature: it picks a random feature bag, then a
 * random feature inside that bag, and repeats until the subset reaches a random target size. The
 * Random is created once, from the seed, in the constructor. Successive generate calls therefore
 * return different subsets, while a new generator with the same seed repeats the same sequence.
 */
package upo.jml.prediction.classification.fss.mth;

import java.util.Iterator;
import java.util.Random;

import upo.jcu.math.opt.mth.RandomSolutionGenerator;
import upo.jcu.math.set.MathSubset;
import upo.jcu.math.set.Subset;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FeatureBag;
import upo.jml.prediction.classification.fss.core.FeatureBags;

/***
 * We generate a random solution taking into account the feature bags 
 *
 */
public class FGRandomSolutionGenerator implements RandomSolutionGenerator<Integer> {

	private int seed = 12345;
	private int maxSize = -1;
	private Subset<Integer> subset = null;
	private Random rnd = null;
	protected FeatureBags featureSpaceSearch = null;
	
	private FeatureBag[] featureBags = null;
	
	public FGRandomSolutionGenerator(int seed, FeatureBags fbags, int mxSize){
		this(seed,new MathSubset(), fbags, mxSize);
	}
	
	public FGRandomSolutionGenerator(int seed, Subset<Integer> sset, FeatureBags fbags, int mxSize){
		this.setSeed(seed);
		this.setMaxSize(mxSize);
		this.featureSpaceSearch = fbags;
		this.subset = sset;
		rnd = new Random(getSeed());
		// The bags are copied into an array in iterator order so that a random index can pick one
		// directly.
		this.featureBags = new FeatureBag[fbags.numberOfBags()];
		Iterator<FeatureBag> it = fbags.iterator();
		int i=0;
		while(it.hasNext()) {
			FeatureBag fbag = it.next();
			this.featureBags[i++] = fbag;
		}
	}
	
	@Override
	public FSSolution generate() throws Exception {
		
		FSSolution solucion = null;		
		
		// nextInt needs maxSize to be positive and returns a value in 0..maxSize-1. The target is
		// capped at the total feature count so it can be reached. For example, with maxSize 10 and
		// 6 features, a draw of 8 becomes 6.
		int p = Math.min(rnd.nextInt(getMaxSize()), featureSpaceSearch.getAllFeatures().length);
		
		Subset<Integer> lsubset = subset.newSubset();
		
		// A draw that repeats a feature already in the subset does not raise the cardinality, so
		// the loop simply draws again.
		while(lsubset.cardinality()<p) {
			int b = rnd.nextInt(this.featureBags.length);
			FeatureBag fbag = this.featureBags[b];
			 
			int[] features = fbag.getAllFeatures();
			int f = rnd.nextInt(features.length);
			lsubset.add(features[f]);
		}
		
		solucion = new FSSolution(lsubset, getMaxSize());
		
		return solucion;
	}
	
	public void setSeed(int seed){
		this.seed=seed;
	}
	
	public int getSeed(){
		return this.seed;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}
	
	

}
