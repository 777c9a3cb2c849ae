/*
 * Selects features in two stages: an MrmrMid search first ranks and trims the categorical
 * features, and a greedy subset search driven by the objective function then refines a prefix of
 * that ranking. search() first settles which dataset to use, then builds a reduced dataset whose
 * columns follow the ranking order. It scores each ranked column alone and seeds the greedy search
 * with the ranking prefix that ends at the lowest-scoring column. The chosen reduced indexes are
 * finally mapped back to the original feature indexes. The objective function is shared state, and
 * search leaves it bound to the reduced dataset.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.util.ArrayList;
import java.util.Arrays;

import upo.jcu.math.MathUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FeatureRank;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;

/**
 * A greedy search algorithm using mRmr-MID to rank the features and then applying an objective 
 * function, through a greedy subset search, over the ranked features.
 */

public class GreedyMrmrMid implements FSSearchAlgorithm {

    /**
     * Copies the ranker, the objective function and n, but not the dataset or the search
     * direction, so the clone always searches forward.
     */
    @Override
    public GreedyMrmrMid clone() {
        GreedyMrmrMid algo = new GreedyMrmrMid();
        if (mrmrSearch!=null)
            algo.mrmrSearch = this.mrmrSearch.clone();
        if (this.objectiveFunction!=null)
            algo.objectiveFunction = this.objectiveFunction.clone();
        algo.n = this.n;
        return algo;
    }

    private enum SearchDirectionType { FORWARD, BACKWARD }
    
    protected FSObjectiveFunction objectiveFunction = null;
    protected MrmrMid mrmrSearch = null;
    /**
     * A value of zero or less means search derives it from the feature count; once derived it is
     * stored and reused by later calls.
     */
    protected int n = -1;
    protected ClassificationDataset dataset = null;
    
    private SearchDirectionType searchDirection = SearchDirectionType.FORWARD; 
    
    private int[][] dvalues = (int[][]) null;
    private int []lvalues = null;
    private ArrayList<FeatureRank> ranking = null;
    
    /**
     * Default constructor.
     */
    public GreedyMrmrMid() { }
    
    
    public GreedyMrmrMid(ClassificationDataset datas) {
        this.dataset = datas; 
    }
    
    public GreedyMrmrMid(int[][] data, int[] labels) throws Exception {
        this.dataset = ClassificationDataset.toCategoricalDataset(data, labels); 
    }

    @Override
    public void setObjectiveFunction(FSObjectiveFunction objectiveFunction) {
        this.objectiveFunction = objectiveFunction;
    }

    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception {
        return this.objectiveFunction;
    }
    
    public ArrayList<FeatureRank> getRanking() {
        return this.ranking;
    }

    
    /**
     * Performs a search using mRmr-MID to first rank the features, then using an Objective Function, 
     * performs a greedy search over the ranked features.
     */
    @Override
    public FSSolution search() throws Exception {

        // A dataset already held by the objective function wins over the one given to the
        // constructor; otherwise the constructor's dataset is pushed into the objective function.
        ClassificationDataset objectiveDataset = this.objectiveFunction.getDataset();
        if (objectiveDataset != null)
            this.dataset = objectiveDataset;
        else
            this.objectiveFunction.setDataset(this.dataset);
        int nfeatures = this.objectiveFunction.numberOfFeatures();
        
        
        // first, perform a mRmr-MID search
        if (this.n <= 0) { // N - N/log2(N) - 1 features
            double x = nfeatures;
            // For example, 16 features give 16 - 16/log2(16) - 1 = 16 - 4 - 1 = 11 features kept
            // by mRMR.
            this.n = nfeatures - (int) (x / MathUtils.log2(x)) - 1;
        }
      
        // mrmr feature selection
        this.mrmrSearch =
                new MrmrMid(this.dataset.getCategoricalData(),
                        this.dataset.getCategoricalValuesIndexes(),
                        this.dataset.getLabels(),
                        this.dataset.getLabelIndexes(),
                        this.n);
        FSSolution mrmrSolution = this.mrmrSearch.search();
        
        System.out.println("mrmr solution: " + mrmrSolution);
        
        // the features (ranking) obtained by MRMR FS
        int[] rfeats = new int[mrmrSolution.size()];
        // The first size() ranking entries become the kept features, so position i in rfeats is
        // reduced column i.
        ArrayList<FeatureRank> ranking = this.mrmrSearch.getRanking();
        for (int i=0; i<rfeats.length; i++)
            rfeats[i] = ranking.get(i).getFeature();
        
        // retain only the features in the solution
        int[][] data = ArrayUtils.retainColumns(this.dataset.getCategoricalData(), rfeats);
        ClassificationDataset cdataset =
                ClassificationDataset.toCategoricalDataset(data, this.dataset.getLabels());
        System.out.println(cdataset);
        
        // prepare the objective function to handle the reduced data
        this.objectiveFunction.setDataset(cdataset);
        // The evaluator must be rebuilt after the dataset switch so that evaluations see the
        // reduced columns rather than the original ones.
        this.objectiveFunction.buildEvaluator();
        
        // evaluate each feature
        double []rmerits = new double[rfeats.length];
        
        // Each column is scored as a single-feature subset, with indexes that refer to the reduced
        // dataset.
        for (int i=0; i<rmerits.length; i++) {
            FSSolution solution = new FSSolution(rmerits.length);
            solution.add(i);
            this.objectiveFunction.evaluate(solution);
            rmerits[i] = solution.getValue();
        }
        
        // For example, merits [0.5, 0.2, 0.4] give imin = 1, so ranked columns 0 and 1 form the
        // starting subset.
        int imin = MathUtils.minValueIndex(rmerits);
        
        System.out.println("features: " + Arrays.toString(rfeats));
        System.out.println("merits: " + Arrays.toString(rmerits));
        
        
        FSSearchAlgorithm searchAlgorithm = null;
        
        // The subset is sized by the reduced feature count, because the objective function now
        // works on the reduced dataset.
        FSSolution candidateFeatureSet = new FSSolution(this.objectiveFunction.numberOfFeatures());
        for (int i=0; i<=imin; i++)
            candidateFeatureSet.add(i);
        
        
        FSSolution bestSolution = null;
        
        // choose the search direction
        if (searchDirection.equals(SearchDirectionType.BACKWARD)) {
             searchAlgorithm = new GreedyBackwardSelectionFromSubset(candidateFeatureSet.features());
        }
        else {
            // For forward search, the prefix is passed to the constructor and also set as the
            // initial features.
            searchAlgorithm = new GreedyForwardSelectionFromSubset(candidateFeatureSet.features());
            ((GreedyForwardSelectionFromSubset) (searchAlgorithm)).setInitialFeatures(candidateFeatureSet.features());
        }
        
        // perform the search
        searchAlgorithm.setObjectiveFunction(this.objectiveFunction);
        bestSolution = searchAlgorithm.search();
        
        // back to the indexes of the full feature set
        FSSolution solution = new FSSolution(ArrayUtils.getElements(rfeats, bestSolution.features()), nfeatures);
        // The score is copied unchanged, so it is the merit measured on the reduced dataset.
        solution.setValue(bestSolution.getValue());
        return solution;
    }
    
    
    /**
     * Loads an ARFF dataset with the class in the last column and runs the search with a CFS
     * objective function.
     */
    public static void main(String []args) throws Exception {
        
        
        ClassificationDataset dataset =
                DatasetUtils.loadArffClassificationDataset(
                        "/inv/ldi/md/ull_2013_vns/ref/code/mRMR_0.9_compiled/corral.arff",
                        -1);
        
        dataset.getCategoricalData();
        dataset.getLabels();
        
        FSObjectiveFunction fsobj = new CfsEvaluator();
        
        GreedyMrmrMid algorithm = new GreedyMrmrMid(dataset);
        
        algorithm.setObjectiveFunction(fsobj);
        
        FSSolution solution = algorithm.search();
        System.out.println("solution: " + solution);
        
    }
}
