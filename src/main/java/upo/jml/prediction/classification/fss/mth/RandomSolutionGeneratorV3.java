package upo.jml.prediction.classification.fss.mth;

import java.util.Random;

import upo.jcu.math.opt.mth.RandomSolutionGenerator;
import upo.jcu.math.set.MathSubset;
import upo.jcu.math.set.Subset;
import upo.jml.prediction.classification.fss.core.FSSolution;

/***
 * The third approach to random feature subset generation
 * (FSSolution), it generates a subset of random size 'p'
 * with randomly selected features. The difference with
 * RandomSolutionGeneratorV2 is that a new random generator is
 * created from the seed in each call, and 'p' is bounded by
 * 'solMaxSize'. The generated subset (solution) 
 * is the same whenever the 'generate()' method is executed so long
 * as the seed is the same.
 *
 */
public class RandomSolutionGeneratorV3 implements RandomSolutionGenerator<Integer> {

	private int seed = 12345;
	private int maxSize = -1;
	private int solMaxSize = -1;
	private Subset<Integer> subset = null;
	
	/**
	 * @param mSize Number of features of the absolute maximum solution to generate
	 * @param solmsize Upper bound (exclusive) of the random size of the solution
	 * @param seed Seed for random generation
	 */
	public RandomSolutionGeneratorV3(int mSize, int solmsize, int seed){
		this(mSize, solmsize, seed, new MathSubset());
	}
	
	/**
	 * @param mSize Number of features of the absolute maximum solution to generate
	 * @param solmsize Upper bound (exclusive) of the random size of the solution
	 * @param seed Seed for random generation
	 * @param sset Kind of subset to generate: ordered, random with repetitions, and so forth
	 */
	public RandomSolutionGeneratorV3(int mSize, int solmsize, int seed, Subset<Integer> sset){
		this.setSeed(seed);
		this.setMaxSize(mSize);
		this.setSolMaxSize(solmsize);
		this.subset = sset;
	}
	
	@Override
	public FSSolution generate() throws Exception {
		
		FSSolution solucion = null;		
		
		// Rebuilding rnd here means equal settings always reproduce the same subset. generate()
		// keeps no random state between calls.
		Random rnd = new Random(this.getSeed());
		
		// p ranges over [0, solMaxSize-1], and solMaxSize must be positive. In main, 10 gives
		// sizes 0 to 9 out of 100 features.
		int p = rnd.nextInt(this.getSolMaxSize());
		
		Subset<Integer> lsubset = subset.newSubset();
		
		// When the subset holds distinct features, a p above maxSize can never be reached, so
		// solMaxSize should not exceed maxSize+1.
		while(lsubset.cardinality()<p) {
			lsubset.add(rnd.nextInt(this.getMaxSize()));
		}
		
		// The solution is sized by maxSize, not solMaxSize.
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
	
	public int getSolMaxSize() {
		return solMaxSize;
	}

	public void setSolMaxSize(int maxSize) {
		this.solMaxSize = maxSize;
	}
	
	public static void main(String[] args) throws Exception {
		RandomSolutionGeneratorV3 rsg = new RandomSolutionGeneratorV3(100, 10, 568);
		FSSolution sol = rsg.generate();
		System.out.println(sol);
	}

}
