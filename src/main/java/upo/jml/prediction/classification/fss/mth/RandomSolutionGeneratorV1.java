/*
 * Builds a feature subset by visiting each index from 0 to maxSize-1 and including it when a
 * uniform draw passes MathUtils.gr against the threshold pct. A new Random is created from the
 * seed on every generate call, so the same settings always produce the same subset. The
 * constructors that take pct store 1 - pct, which makes that argument the chance of selection.
 * setPct, by contrast, stores the threshold as given.
 */
package upo.jml.prediction.classification.fss.mth;

import java.util.Random;

import upo.jcu.math.MathUtils;
import upo.jcu.math.opt.mth.RandomSolutionGenerator;
import upo.jcu.math.set.MathSubset;
import upo.jcu.math.set.Subset;
import upo.jml.prediction.classification.fss.core.FSSolution;

/**
 * The first approach to generate a solution uniformily randomly: it depends on a
 * threshold that controls the probability of selecting a feature
 *
 */
public class RandomSolutionGeneratorV1 implements RandomSolutionGenerator<Integer> {

	private int seed = 12345;
	private int maxSize = -1;
	/**
	 * The default threshold of 0.5 gives each feature roughly even odds of being chosen.
	 */
	private double pct = 0.5;
	private Subset<Integer> subset = null;
	
	public RandomSolutionGeneratorV1(int msize){
		this(msize,new MathSubset());
	}
	
	public RandomSolutionGeneratorV1(int msize, Subset<Integer> subset){
		this.maxSize = msize;
		this.subset=subset;
	}
	
	public RandomSolutionGeneratorV1(int msize, int seed){
		this(msize, seed, new MathSubset());
	}
	
	public RandomSolutionGeneratorV1(int msize, int seed, Subset<Integer> subset){
		this.maxSize = msize;
		this.subset=subset;
		this.seed=seed;
	}
	
	public RandomSolutionGeneratorV1(int msize, double pct){
		this(msize, pct, new MathSubset());
	}
	
	public RandomSolutionGeneratorV1(int msize, double pct, Subset<Integer> subset){
		this.maxSize = msize;
		// For example, passing 0.25 stores a threshold of 0.75, so about a quarter of the features
		// pass.
		this.pct = 1.0-pct;
		this.subset=subset;
	}
	
	public RandomSolutionGeneratorV1(int msize, int seed, double pct){
		this(msize, seed, pct, new MathSubset());
	}
	
	public RandomSolutionGeneratorV1(int msize, int seed, double pct, Subset<Integer> subset){
		this.maxSize = msize;
		this.pct = 1.0-pct;
		this.seed=seed;
		this.subset=subset;
	}
	

	@Override
	public FSSolution generate() throws Exception {
		Subset<Integer> lsubset = subset.newSubset();
		// Because the Random is rebuilt here from the seed, repeated calls do not vary unless the
		// seed is changed.
		Random rnd = new Random(this.seed);
		
		for(int f=0; f<this.maxSize; f++) {
			
			double value = rnd.nextDouble();
			if(MathUtils.gr(value, this.pct)) {
				lsubset.add(f);
			}
		}
		
		return new FSSolution(lsubset, this.maxSize);
	}

	public Subset<Integer> getSubset() {
		return subset;
	}

	public void setSubset(Subset<Integer> subset) {
		this.subset = subset;
	}

	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}

	public double getPct() {
		return pct;
	}

	public void setPct(double pct) {
		this.pct = pct;
	}

	public int getSeed() {
		return seed;
	}

	public void setSeed(int seed) {
		this.seed = seed;
	}
	
	public static void main(String[] args) throws Exception {
		// Ten features with a selection chance of 0.25 should yield about two or three features.
		RandomSolutionGeneratorV1 rsg = new RandomSolutionGeneratorV1(10, 567, 0.25);
		FSSolution sol = rsg.generate();
		System.out.println(sol);
	}

}
