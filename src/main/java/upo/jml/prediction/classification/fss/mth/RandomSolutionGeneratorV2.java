/*
 * Builds feature subsets of random size. First a target size p is drawn in 0..maxSize-1, then
 * random indices are added until the subset holds p features. The Random is created once in the
 * constructor, so each generate call continues the same stream: calls differ from one another, yet
 * the whole sequence repeats for a given seed.
 */
package upo.jml.prediction.classification.fss.mth;

import java.util.Random;

import upo.jcu.math.opt.mth.RandomSolutionGenerator;
import upo.jcu.math.set.MathSubset;
import upo.jcu.math.set.Subset;
import upo.jml.prediction.classification.fss.core.FSSolution;

/***
 * The second approach to random feature subset generation
 * (FSSolution), it generates a subset of random size 'p'
 * with randomly selected features
 *
 */
public class RandomSolutionGeneratorV2 implements RandomSolutionGenerator<Integer> {

	private int seed = 12345;
	private int maxSize = -1;
	private Subset<Integer> subset = null;
	private Random rnd = null;
	
	public RandomSolutionGeneratorV2(int mSize, int seed){
		this(mSize, seed, new MathSubset());
	}
	
	public RandomSolutionGeneratorV2(int mSize, int seed, Subset<Integer> sset){
		this.setSeed(seed);
		this.setMaxSize(mSize);
		this.subset = sset;
		rnd = new Random(this.getSeed());
	}
	
	@Override
	public FSSolution generate() throws Exception {
		
		FSSolution solucion = null;		
		
		// nextInt needs maxSize to be positive. Keeping p below maxSize guarantees that enough
		// distinct indices exist to reach it.
		int p = rnd.nextInt(getMaxSize());
		
		Subset<Integer> lsubset = subset.newSubset();
		
		// Drawing an index that is already present leaves the cardinality unchanged, so the loop
		// continues until p distinct features are held.
		while(lsubset.cardinality()<p) {
			lsubset.add(rnd.nextInt(this.getMaxSize()));
		}
		
		solucion = new FSSolution(lsubset, this.getMaxSize());
		
		return solucion;
	}
	
	public void setSeed(int seed) {
		this.seed=seed;
	}
	
	public int getSeed() {
		return this.seed;
	}
	
	public int getMaxSize() {
		return maxSize;
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}
	
	public static void main(String[] args) throws Exception {
		RandomSolutionGeneratorV2 rsg = new RandomSolutionGeneratorV2(10, 568);
		FSSolution sol = rsg.generate();
		System.out.println(sol);
		// The second call draws from the same stream, so it normally prints a different subset.
		sol = rsg.generate();
		System.out.println(sol);
	}

}
