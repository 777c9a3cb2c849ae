package upo.jml.prediction.classification.fss.mth.ga;

import java.util.Random;

import upo.jml.prediction.classification.fss.core.FSSolution;

/**
 * 
 *
 * This class acts as a base class for any mutation operator
 * to modify the members of the population by randomness...
 */
public abstract class MutationOperator {

    private int numberOfFeatures = -1;
    /**
     * The Random is held by reference, so draws made here advance the sequence of whoever passed
     * it in.
     */
    private Random random = null;

    public MutationOperator(int nfeats,Random rnd){
        super();
        this.numberOfFeatures=nfeats;
        this.random = rnd;
    }

    /**
     * @return the numberOfFeatures
     */
    protected int numberOfFeatures() {
        return numberOfFeatures;
    }
    protected Random random(){return this.random;}

    /**
     * This operation mutates a selected solution (a member of the current population)
     * according to the assigned mutation probability p. Thus, according to p,
     * a different solution from the input solution (but also being part of the population)
     * will be returned.
     * 
     * @param solution.   The solution which will eventually be mutated (according to p)
     * @return The (mutated) solution:
     *         
     */
    public abstract FSSolution mutate(FSSolution solution) throws Exception;



}
