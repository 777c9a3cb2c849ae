package upo.jml.prediction.classification.fss.mth;

import java.util.Random;

import upo.jcu.math.opt.mth.RandomSolutionGenerator;
import upo.jcu.math.set.MathSubset;
import upo.jcu.math.set.Subset;
import upo.jml.prediction.classification.fss.core.FSSolution;

/**
 *
 * Generate random solutions but only with features present at the given array
 * 
 */

public class RandomSolutionGeneratorV4 implements RandomSolutionGenerator<Integer>{

   private int seed         = 12345;
   private int solMaxSize   = -1;  // the maximum number of features in the whole problem
   private int solMaxRndSize= -1;  // upper bound (exclusive) for the number of features of a random solution
   private Subset<Integer> subset = null;
   private int[] features = null;
   
   /**
    * The constructor
    * 
    * @param solMaxRndSize  The upper bound (exclusive) for the size of a random solution
    * @param solMaxSize the maximum size for a solution (the solutions are represented as boolean vectors)
    * @param featuresSpace  The features a random solution can be built from
    * @param seed       The random number generator seed
    */
   public RandomSolutionGeneratorV4( int solMaxRndSize, int solMaxSize, int[] featuresSpace, int seed ){
      this( solMaxRndSize, solMaxSize, featuresSpace, seed, new MathSubset() );
   }

   /**
    * The constructor 
    * 
    * @param solMaxRndSize  The upper bound (exclusive) for the size of a random solution
    * @param solMaxSize the maximum size for a solution (the solutions are represented as boolean vectors)
    * @param featuresSpace  The features a random solution can be built from
    * @param seed       The random number generator seed
    * @param sset       The subset implementation
    */
   public RandomSolutionGeneratorV4(int solMaxRndSize, int solMaxSize, int[] featuresSpace, int seed, Subset<Integer> sset){
      super();

      this.setSeed( seed );

      this.solMaxSize  = solMaxSize;
      this.solMaxRndSize = solMaxRndSize;

      this.subset = sset;
      this.features = featuresSpace;   
   }

   /*
    * This method generate a random solution of the form 101010,
    * 100100,...
    */
   @Override
   public FSSolution generate() throws Exception {
      FSSolution solucion = null;
      // A new generator is seeded from the stored seed on every call, so repeated calls with the
      // same seed return the same solution. Call setSeed between calls to get different ones.
      Random rnd = new Random(this.getSeed());
      // p is drawn from 0 to solMaxRndSize-1, so solMaxRndSize must be at least 1. A draw of 0
      // gives an empty solution. In main, 4 gives between 0 and 3 features.
      int p = rnd.nextInt( solMaxRndSize );
      Subset<Integer> lsubset = subset.newSubset();
      
      // pick random features from the given array until p distinct ones are selected
      while( lsubset.cardinality() < p) 
         lsubset.add(features[rnd.nextInt(features.length)]);
      
      // The solution is sized by solMaxSize, so every id in features must lie below it.
      solucion = new FSSolution(lsubset,solMaxSize);
      
      return solucion;
   }

   /**
    * @param seed the seed to set
    */
   public void setSeed(int seed) {
      this.seed = seed;
   }

   /**
    * @return the seed
    */
   public int getSeed() {
      return seed;
   }

   /**
    * @return the solMaxSize
    */
   public int getSolMaxSize() {
      return solMaxSize;
   }

   /**
    * @param maxSize the solMaxSize to set
    */
   public void setSolMaxSize(int maxSize) {
      this.solMaxSize = maxSize;
   }


 
   /**
    * The main test
    * @param args
    */
   public static void main(String[] args) throws Exception{

      RandomSolutionGeneratorV4 rsg = new RandomSolutionGeneratorV4(4,100,new int[]{1,3,5,7,9,11,13,15,17,19,21,23,25,27},3);

      FSSolution sol =rsg.generate();
      
      System.out.println(sol);
      
   }

}
