/*
 * Bit-flip mutation: a copy of the solution is made, and each feature index from 0 to n-1 is
 * toggled independently with probability indPr, using the Random shared through the base class.
 * With the default 0.01 and 100 features, about one flip is expected per call; a p of 0 leaves the
 * copy unchanged.
 */
package upo.jml.prediction.classification.fss.mth.ga;

import java.util.Random;

import upo.jml.prediction.classification.fss.core.FSSolution;

public class flipBitMutation extends MutationOperator {

   // default individualPr is 1%
   private double indPr = 0.01;
	public flipBitMutation(int nfeats, Random rnd) {
		super(nfeats,rnd);
	}

	public flipBitMutation(int nfeats, Random rnd, double p) {
      super(nfeats,rnd);
      this.indPr = p;
   }

   @Override
   public FSSolution mutate(FSSolution solution) throws Exception {
    
      int nfeats = super.numberOfFeatures();
      FSSolution output = solution.clone();
      double rv = 0;
      
      
      Random rnd = super.random();
      
      // flip each feature independently with probability indPr
      for(int j = 0; j < nfeats; j++){

         rv = rnd.nextDouble();

         if(rv < this.indPr){

            if(output.contains(j)){

               output.remove(j);
            }
            else{
               output.add(j);

            }            
         }
      }
      return output;
   }

}
