/*
 * Searches for a feature subset by basic variable neighbourhood search, with the loop itself
 * inherited from BasicVariableNeighborhoodSearch. generateInitialSolution draws and scores a
 * random subset, shakeSolution swaps k selected features for unselected ones, and localSearch
 * refines a subset by greedy forward selection starting from it. These methods share the objective
 * function, the feature count nfeatures and one Random seeded at construction.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import upo.jcu.math.opt.core.SearchAlgorithm;
import upo.jcu.math.opt.mth.vnsearch.BasicVariableNeighborhoodSearch;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.fss.mth.RandomSolutionGeneratorV1;

/**
 * Basic Variable Neighborhood Search It is implemented a greedy local search
 *
 * @see BasicVariableNeighborhoodSearch
 *
 */
public class FSSimpleRandomBasicVNS
        extends BasicVariableNeighborhoodSearch<Integer, FSSolution, FSObjectiveFunction>
        implements FSSearchAlgorithm {
    
    private int nfeatures = -1;
    private Random random = null;
    private int seed = 12323;
    
    private double featureSelectionProbability = 0.5;
    
    private boolean isKmaxPct = true;//it defines whether kmax is a pct or if it is an integer
    
    public FSSimpleRandomBasicVNS( int nf,
                                   FSObjectiveFunction of ) throws Exception {
        nfeatures = nf;
        super.setObjectiveFunction( of );
        
        random = new Random( seed );
    }//end-method
    
    public FSSimpleRandomBasicVNS( int nf ) throws Exception {
        nfeatures = nf;
        
        random = new Random( seed );
    }
    
    public double getFeatureSelectionProbability() {
        return featureSelectionProbability;
    }
    
    public void setFeatureSelectionProbability( double featureSelectionProbability ) {
        this.featureSelectionProbability = featureSelectionProbability;
    }
    
    /**
     * The shaking Random is seeded in the constructor, so calling this afterwards changes only the
     * seed handed to the initial-solution generator.
     */
    public void setSeed( int seed ) {
        this.seed = seed;
    }
    
    public boolean isIsKmaxPct() {
        return isKmaxPct;
    }
    
    public void setIsKmaxPct( boolean isKmaxPct ) {
        this.isKmaxPct = isKmaxPct;
    }
    
    @Override
    public FSSolution generateInitialSolution() throws Exception {
        RandomSolutionGeneratorV1 rsg
                = new RandomSolutionGeneratorV1(
                        nfeatures, seed, featureSelectionProbability );
        
        // The subset comes from nfeatures, the seed and featureSelectionProbability, and is scored
        // before it is returned.
        FSSolution solution = rsg.generate();
        
        super.objectiveFunction.evaluate( solution );
        
        // Converts kMax from a percentage in place: 10 with 2000 features gives 200, while 10 with
        // 30 features gives 3, which is under 5 and becomes 1. Because kMax is overwritten, each
        // call converts whatever value it holds at that moment.
        if ( isKmaxPct ) {
            kMax = (int) Math.floor( (double) kMax * nfeatures / 100.0 );
            
            if ( kMax < 5 ) {
                kMax = 1;
            }
            
        }//end-if
        
        return solution;
    }//end-method
    
    @Override
    public FSSolution shakeSolution( FSSolution currentSolution, int k ) throws Exception {
        List<Integer> in = new ArrayList<>();
        
        int[] features = currentSolution.features();
        for ( int f = 0; f < features.length; f++ ) {
            in.add( features[ f ] );
        }// end-for
        
        boolean stop = false;
        // Each pass removes one feature and adds one, so the list keeps its original length and an
        // index drawn from features.length stays in range. A removed feature may be drawn again
        // and re-added, and an empty current solution makes nextInt throw.
        for ( int ik = 0; ik < k; ik++ ) {
            // remove feature
            int pk = random.nextInt( features.length );
            in.remove( pk );
            
            stop = false;
            
            // add a random feature that is not yet selected
            while ( !stop ) {
                // Redraws until it finds an index not already in the list.
                pk = random.nextInt( nfeatures );
                if ( !in.contains( pk ) ) {
                    in.add( pk );
                    stop = true;
                }// end-if
                
            }// end-while
            
        }//end-for
        
        features = new int[ in.size() ];
        for ( int f = 0; f < features.length; f++ ) {
            features[ f ] = in.get( f );
        }// end-for
        
        FSSolution sol = new FSSolution( nfeatures );
        sol.add( features );
        
        // The shaken subset is scored before it is returned.
        super.objectiveFunction.evaluate( sol );
        
        return sol;
    }//end-method
    
    @Override
    public FSSolution localSearch( FSSolution currentSolution ) throws Exception {
        
        // Greedy forward selection starts from the given subset's features and uses this search's
        // objective function; its result is returned as the local optimum.
        GreedyForwardSelectionFromSubset sfs
                = new GreedyForwardSelectionFromSubset( currentSolution.features() );
        sfs.setObjectiveFunction( (FSObjectiveFunction) super.objectiveFunction );
        
        return sfs.search();
    }
    
    public static void test_discrete() throws Exception {

        // load dataset
        int[][] data = (int[][]) null;
        int[] labels = null;
        
        // create objective function
        FSObjectiveFunction of = new CfsEvaluator( data, labels );
        
        // create search algorithm
        FSSimpleRandomBasicVNS bvns
                = new FSSimpleRandomBasicVNS( data[ 0 ].length, of );
        
        FSSolution solution = (FSSolution) ( (SearchAlgorithm) bvns ).search();
        
        System.out.println( solution );
        
    }//end-method
    
    public static void test_continuous() throws Exception {
        // load dataset
        double[][] data = (double[][]) null;
        int[] labels = null;
        int r = 1;
        int k = 5;
        FSSimpleRandomBasicVNS bvns
                = new FSSimpleRandomBasicVNS( data[ 0 ].length, null );
        
        FSSolution solution = (FSSolution) ( (SearchAlgorithm) bvns ).search();
        
        System.out.println( solution );
        
    }//end-method
    
    public static void main( String[] args ) throws Exception {

        test_discrete();
    }//end-method

    @Override
    public FSSimpleRandomBasicVNS clone() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}//end-class
