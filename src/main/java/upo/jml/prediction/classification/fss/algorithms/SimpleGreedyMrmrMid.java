/*
 * Runs a two-stage feature subset search. First it runs MrmrMid on the full data to choose n
 * features. Then it cuts the data down to those columns and runs a greedy forward or backward
 * search over them, scored by the objective function. search() builds a categorical dataset from
 * the reduced columns and gives it to the objective function before any greedy search runs. It
 * then maps the chosen columns back to the original feature indices. Data and labels come from the
 * constructor or setLabels, and setObjectiveFunction must be called before search.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.util.ArrayList;
import java.util.Random;

import upo.jcu.math.MathUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.RandomStratifiedCrossValidationDataset;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FeatureRank;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;

public class SimpleGreedyMrmrMid implements FSSearchAlgorithm{
	
    protected FSObjectiveFunction objectiveFunction = null;
    
    protected MrmrMid mrmrSearch = null;
    
    /**
     * A value of zero or less makes search derive n from the feature count and store it, so later
     * calls keep that value.
     */
    protected int n = -1; // number of features to consider
    
    private int[][] data = (int[][]) null;
    
    private int[] labels = null;
    
    private long seed = 38261754L;
    
    private int kfolds = 5;
    
    private enum SearchDirectionType {FORWARD, BACKWARD};
    
    private SearchDirectionType searchDirection = SearchDirectionType.FORWARD;
    
    private int[][] dvalues = (int[][]) null;
    
    private ArrayList<FeatureRank> ranking = null;


    
    public SimpleGreedyMrmrMid() {}
    
    public SimpleGreedyMrmrMid(int[][] data, int[] labels) {
        this.data = data;
        this.labels = labels;
    }

    @Override
    public void setObjectiveFunction(FSObjectiveFunction objectiveFunction) {
        this.objectiveFunction = objectiveFunction;
    }
    
    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception {
        return this.objectiveFunction;
    }
    
    public void setLabels(int[] labels) {
        this.labels = labels;
    }
    
    public ArrayList<FeatureRank> getRanking() {
        return ranking;
    }
	
	@Override
	public FSSolution search() throws Exception {
            
            //
            // Getting 'n' if not proposed as parameter
            //
            int nfeatures = data[0].length;		
            // Example with 16 features: log2(16) is 4 and 16/4 is 4, so n = 16 - 4 - 1 = 11.
            if (n <= 0) {
		double x = (double) nfeatures;
		n = nfeatures - ((int)(x/MathUtils.log2(x)))-1;
            }
            
            // Calls the mRMR algorithm on the corresponding subset of data
            mrmrSearch = new upo.jml.prediction.classification.fss.algorithms.MrmrMid(data, labels, n);
            FSSolution mrmrSolution = this.mrmrSearch.search();
            System.out.println("initial solution: " + mrmrSolution);
            ArrayList<FeatureRank> mrmrHeuristicRankings = mrmrSearch.getRanking();
            
            //
            // Step 2: apply selecting features in set 
            //
            
            int[] feats = mrmrSolution.features();
            // The data field is overwritten with the retained columns, so later reads of data,
            // including the dataset built next, see only the mRMR-selected features in mRMR order.
            this.data = ArrayUtils.retainColumns(data, feats);
            ClassificationDataset cdataset = ClassificationDataset.toCategoricalDataset(data, labels);
            // The evaluator is built only after the reduced dataset is set, so the greedy search
            // scores subsets of the retained columns.
            objectiveFunction.setDataset(cdataset);
            objectiveFunction.buildEvaluator();
            
            FSSearchAlgorithm searchAlgorithm = null;
            ArrayList<ClassificationDataset> trainDatasets = new ArrayList<ClassificationDataset>();
            RandomStratifiedCrossValidationDataset ds = new RandomStratifiedCrossValidationDataset(cdataset, this.kfolds, new Random(this.seed));
            FSSolution candidateFeatureSet = new FSSolution(0, feats.length-1);
            FSSolution solution = null;
            // FORWARD is the default, and this class offers no setter for the direction.
            if (this.searchDirection.equals(SearchDirectionType.BACKWARD)) {
                GreedyBackwardSelectionFromSubset backwardSearch = new GreedyBackwardSelectionFromSubset(candidateFeatureSet.features());
                backwardSearch.setObjectiveFunction(objectiveFunction);
                solution = backwardSearch.search();
            }
            else {
                GreedyForwardSelectionFromSubset forwardSearch = new GreedyForwardSelectionFromSubset(candidateFeatureSet.features());
                forwardSearch.setObjectiveFunction(objectiveFunction);
                solution = forwardSearch.search();
            }
            
            // The greedy result holds column positions in the reduced matrix, so they are looked
            // up in feats to give original feature indices. nfeatures keeps the original width,
            // and the greedy score is copied over unchanged.
            FSSolution fsolution = new FSSolution(ArrayUtils.getElements(feats, solution.features()), nfeatures);
            fsolution.setValue(solution.getValue());
		return fsolution;
	}
	
	@Override
	public SimpleGreedyMrmrMid clone() {
            // Copies only the settings. The data, labels and ranking are not carried over, and
            // mrmrSearch is cloned only if a search has already created it.
            SimpleGreedyMrmrMid algorithm = new SimpleGreedyMrmrMid();
            algorithm.objectiveFunction = this.objectiveFunction.clone();
            algorithm.n = this.n;
            algorithm.seed = this.seed;
            algorithm.kfolds = this.kfolds;
            algorithm.mrmrSearch = (this.mrmrSearch == null) ? null : this.mrmrSearch.clone();
            algorithm.searchDirection = this.searchDirection;
            return algorithm;
    }
	
    /**
     * Loads a dataset from an ARFF file, scores subsets with a CFS evaluator on its categorical
     * data and prints the solution and ranking.
     */
    public static void main(String[] args) throws Exception {
        ClassificationDataset dataset = 
                DatasetUtils.loadArffClassificationDataset("/inv/ldi/md/ull_2013_vns/ref/code/mRMR_0.9_compiled/corral.arff", -1);
        int[][] ddata = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();
	FSObjectiveFunction fsobj = new CfsEvaluator(ddata, labels);
        SimpleGreedyMrmrMid algorithm = new SimpleGreedyMrmrMid(ddata, labels);
        algorithm.setObjectiveFunction(fsobj);
        FSSolution solution = algorithm.search();
        System.out.println("solution: " + solution);
        System.out.println("ranking; " + algorithm.getRanking());
    }
}
