package upo.jml.prediction.classification.fss.algorithms;

import java.util.Arrays;
import java.io.File;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.MultivariateStatUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.prediction.classification.models.BayesModel;

/**
 * FCBF-like search which measures correlations with the multivariate
 * normalized total correlation of the selected subset.
 */
public class FCBFMSUSearch implements SOFFSSearchAlgorithm {

    /**
     * transposed data
     */
    private int[][] tdata = (int[][]) null;

    /**
     * Shows the different values of each variable
     */
    private int[][] dvalues = (int[][]) null;

    /**
     * labels vector
     */
    private int[] labels = null;

    /**
     * Shows the possible classes.
     */
    private int[] lvalues = null;

    /**
     * Threshold used to ignore attributes which is considered irrelevant
     */
    private double threshold = 0.0;

    /**
     * Indicates if we apply the common N log N threshold.
     */
    private boolean applyNlogNThreshold = false;

    /**
     * Builds this search algorithm under the given data and labels.
     *
     * @param data samples
     * @param labels labels
     */
    public FCBFMSUSearch(int[][] data, int[] labels) {
        this(data, labels, 0.0);
    }

    /**
     * Builds this search algorithm under the given classification dataset
     * with a zero threshold.
     *
     * @param dataset
     */
    public FCBFMSUSearch(ClassificationDataset dataset) {
        this(dataset, 0.0);
    }

    /**
     * Builds this search algorithm under the given data and labels.
     *
     * @param data samples
     * @param labels labels
     * @param thres delta threshold.
     */
    public FCBFMSUSearch(int[][] data, int[] labels, double thres) {
        setData(data);
        setLabels(labels);
        setThreshold(thres);
    }

    /**
     * Builds this SOFSS algorithm under the given
     * {@link ClassificationDataset classification dataset}.
     *
     * @param dataset
     * @param thres interclass correlation threshold.
     */
    public FCBFMSUSearch(ClassificationDataset dataset, double thres) {
        setDataset(dataset);
        setThreshold(thres);
    }

    /**
     *
     * Builds a new empty algorithm.
     */
    public FCBFMSUSearch() {
    }

    /**
     * Sets data and marginal values
     *
     * @param data
     */
    public void setData(int[][] data) {
        // Rows of data are samples; after transposing, tdata[i] holds the column of feature i,
        // which is the form every correlation call in search takes.
        this.tdata = MatrixUtils.transpose(data);
        dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            // Only the number of distinct values per feature is read later, as the cardinality
            // passed to the correlation calls.
            dvalues[i] = StatUtils.differentValues(tdata[i]);
        }
    }

    /**
     * Sets the data, values and labels from the given classification dataset.
     *
     * @param dataset
     */
    @Override
    public void setDataset(ClassificationDataset dataset) {
        // Value sets here come from the dataset instead of being counted from the observed columns
        // as setData does.
        this.tdata = MatrixUtils.transpose(dataset.getCategoricalData());
        this.labels = dataset.getLabels();
        this.dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            this.dvalues[i] = dataset.getCategoricalValuesIndexes(i);
        }
        this.lvalues = dataset.getLabelIndexes();
    }

    /**
     * Sets a new label vector
     *
     * @param labels labels
     */
    public void setLabels(int[] labels) {
        this.labels = labels;
        // lvalues is only read for its length, the number of classes.
        lvalues = StatUtils.differentValues(this.labels);
    }

    /**
     * Gets the threshold delta used to ignore attributes
     *
     * @return
     */
    public double getThreshold() {
        return threshold;
    }

    /**
     * Sets delta threshold
     *
     * @param threshold
     */
    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    /**
     * Sets a threshold to consider variables as irrelevant according to
     *
     * <p>
     * Yu, Lei, and Huan Liu. "Feature selection for high-dimensional data: A
     * correlation-based filter solution." In Proceedings of ICML 2003: 856-863
     * .</p>
     *
     */
    public void setLogThreshold() {
        // search then replaces threshold with a rank-based cut, overwriting any value given to
        // setThreshold.
        applyNlogNThreshold = true;
    }

    /**
     * Sets a threshold to consider variables as irrelevant according to
     *
     * <p>
     * Yu, Lei, and Huan Liu. "Feature selection for high-dimensional data: A
     * correlation-based filter solution." In Proceedings of ICML 2003: 856-863
     * .</p>
     *
     * @param lt
     */
    public void setLogThreshold(boolean lt) {
        applyNlogNThreshold = lt;
    }

    /**
     * Searches for the best subset of features.
     *
     * @return
     * @throws Exception
     */
    @Override
    public FSSolution search() throws Exception {
        int nfeatures = tdata.length;
        int fremoved[] = new int[nfeatures], ndvalues[] = new int[nfeatures];
        double suc[] = new double[nfeatures], suc2[] = new double[nfeatures];

        // ndvalues is the per-feature cardinality array the multivariate correlation calls take
        // alongside tdata.
        for (int i = 0; i < nfeatures; i++) {
            ndvalues[i] = dvalues[i].length;
        }

        /*
         * Calculates the SU_{X_i,C} (interclass correlation) for each 
         * feature. Note that in the original algorithm the set of features
         * was previously sorted, but I'll use indexes in order to not destroy
         * the original ordered set.
         */
        for (int i = 0; i < nfeatures; i++) {
            fremoved[i] = 0;

            /* features' values : V_{X_i}*/            
            suc[i] = MultivariateStatUtils.totalCorrelationNormalized(
                    tdata[i], dvalues[i].length, labels, lvalues.length);
            
            suc2[i] = MultivariateStatUtils.totalCorrelationNormalized(
                    tdata, ndvalues, new int[]{i}, labels, lvalues.length);

            ndvalues[i] = dvalues[i].length;
        }

        /*
         * We sort the suc array
         * After that isuc is an index array wih the index of the 
         * non-decreasing ordered values.
         */
        int[] isuc = ArrayUtils.sort(suc);
        ArrayUtils.sort(suc2);

        /* find imin (the minimum index in wich the relevant attributes starts)*/
        int imin = 0; // Index where array of interclass correlation stars.    
        if (applyNlogNThreshold) {
            /*
             * Only the top tdata.length/log2(tdata.length) features are
             * kept, the rest are considered irrelevant.
             */
            double x = (double) tdata.length;
            // Keeps about n/log2(n) top-ranked features. With 16 features, 16/4 = 4 and inlogn =
            // 16-4-1 = 11, so the cut is the 5th largest score and, without ties, only the 4
            // scores above it pass the loop below. With 1 or 2 features the expression is zero or
            // below and is clamped to 0; at least one feature is required here.
            int inlogn = Math.max(0, nfeatures - ((int) (x / MathUtils.log2(x))) - 1);
            // This overwrites the field, so getThreshold and clone see the derived value after
            // search.
            this.threshold = suc[isuc[inlogn]];
        }

        // imin never passes nfeatures - 1, so the highest-scoring feature is always selected even
        // when no score exceeds the threshold.
        while (imin < nfeatures - 1 && suc[isuc[imin]] <= threshold) {
            imin++;
        }

        /*
         * Now we follow the main algorithm according to Yu and Liu (2003).
         */
        FSSolution bestSolution = new FSSolution(tdata.length);
        double suic;
        suic = Double.NaN;

        // Walks from the highest-ranked feature down. Each feature not yet marked redundant joins
        // the solution and then screens every lower-ranked feature.
        for (int j = nfeatures - 1, k = 0; j >= imin; j--) {

            int attj = isuc[j];

            if (fremoved[attj] == 0) {
                /* 
                 * Get the F_p feature, i.e., the 
                 * predominant one .
                 */
                bestSolution.add(attj);

                for (int i = j - 1; i >= imin; i--) {
                    /* Feature F_i */
                    int atti = isuc[i];

                    suic = MultivariateStatUtils.totalCorrelationNormalized(
                            tdata, ndvalues, bestSolution.features(), labels,
                            lvalues.length);

                    
                    if (fremoved[atti] == 0) {

                        FSSolution sol = new FSSolution(bestSolution.features(),
                                tdata.length);
                        sol.add(atti);

                        // Correlation of the candidate with the whole current selection, not just
                        // the feature just added, so the redundancy test grows stricter as the
                        // solution grows.
                        double suij = MultivariateStatUtils.totalCorrelationNormalized(
                                tdata, ndvalues, bestSolution.features(),
                                tdata[atti], ndvalues[atti]);
                        
                        
                        suic = MultivariateStatUtils.totalCorrelationNormalized(
                                tdata, ndvalues, sol.features(), labels,
                                lvalues.length);

                        // A candidate is dropped once the selection relates to it at least as
                        // strongly as it relates to the class; ties count as redundant. Dropped
                        // features are skipped by the outer loop from then on.
                        if (Math.abs(suc[atti]) <= Math.abs(suij)) {
                            fremoved[atti] = 1;
                        }

                    } 
                }
            }
        }

        // Solution value is the mean single-feature class correlation of the chosen features;
        // orElse(0) covers an empty selection, which occurs only with no features and no log
        // threshold.
        bestSolution.setValue(Arrays.stream(bestSolution.features()).mapToDouble(f -> suc[f]).average().orElse(0));
        return bestSolution;
    }

    /**
     * Does nothing.
     *
     * @param of
     * @throws Exception
     */
    @Override
    public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
    }

    /**
     * Do nothing.
     *
     * @return
     * @throws Exception
     */
    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception {
        // This search ranks by correlation and never uses an objective function, so callers get
        // null.
        return null;
    }

    /**
     * Runs this algorithm on the given dataset and prints the Bayes accuracy.
     *
     * @param dset
     * @throws Exception 
     */
    public static void testMFCBF(String dset) throws Exception {
        /* dataset */
        int classIndex = -1;
        
        String path = "/inv/ldi/md/cdd/" + dset + ".arff";
        
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(
                new File(path), classIndex);

        /* dataset discretization */
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            // Correlations here work on categorical values, so numeric datasets are discretized
            // first and mixed ones are refused.
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        }else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){ 
            throw new Exception("MIXED dataset not allowed!");
        }

        /* In order to test the algorithm we use Bayes classifier */
        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        FCBFMSUSearch algorithm = new FCBFMSUSearch(data, labels);

        FSSolution solution = algorithm.search();
        
        System.out.println("MFCBF solution: " + solution);
        
        BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
        BayesModel model = bayes.getModel();
        // Accuracy is measured on the same filtered dataset the classifier is built from.
        double pred[][] = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
        ClassificationResult cresult = new ClassificationResult(labels, pred);

        System.out.println("\tacc:" + cresult.accuracy());
    }
    
    /**
     * Runs FCBF on the given dataset and prints the Bayes accuracy.
     *
     * @param dset
     * @throws Exception 
     */
    public static void testFCBF(String dset) throws Exception {
        /* dataset */
        int classIndex = -1;
        
        String path = "/inv/ldi/md/cdd/" + dset + ".arff";
        
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(
                new File(path), classIndex);

        /* dataset discretization */
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        }else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){ 
            throw new Exception("MIXED dataset not allowed!");
        }

        /* In order to test the algorithm we use Bayes classifier */
        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        // Same pipeline as testMFCBF but with the pairwise FCBFSearch, so the printed accuracies
        // can be compared.
        FCBFSearch algorithm = new FCBFSearch(data, labels);

        FSSolution solution = algorithm.search();
        
        System.out.println("FCBF solution: " + solution);
        
        BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
        BayesModel model = bayes.getModel();
        double pred[][] = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
        ClassificationResult cresult = new ClassificationResult(labels, pred);

        System.out.println("\tacc:" + cresult.accuracy());
    }
    
    /**
     * Runs FCBF-CFS on the given dataset and prints the Bayes accuracy.
     *
     * @param dset
     * @throws Exception 
     */
    public static void testFCBFCFS(String dset) throws Exception {
        /* dataset */
        int classIndex = -1;
        
        String path = "/inv/ldi/md/cdd/" + dset + ".arff";
        
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(
                new File(path), classIndex);

        /* dataset discretization */
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        }else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){ 
            throw new Exception("MIXED dataset not allowed!");
        }

        /* In order to test the algorithm we use Bayes classifier */
        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        FCBFCFSSearch algorithm = new FCBFCFSSearch(data, labels);

        FSSolution solution = algorithm.search();
        
        System.out.println("FCBF solution: " + solution);
        
        BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
        BayesModel model = bayes.getModel();
        double pred[][] = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
        ClassificationResult cresult = new ClassificationResult(labels, pred);

        System.out.println("\tacc:" + cresult.accuracy());
    }

    /**
     * Testing...
     *
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        
        String sdatasets[] = new String[]{"corral", "corral46", "corral47", "ionosphere", "wine", "vns/breast_cancer_chin"};
        int idx = 5;
        
        /* dataset */
        int classIndex = -1;
        
        String path = "/inv/ldi/md/cdd/vns/lung_cancer.arff";
        
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(
                new File(path), classIndex);

        /* dataset discretization */
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        }

        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();
        
        int adata[][] = ArrayUtils.appendColumn(data, labels);
        MatrixUtils.transpose(adata);
        int dvalues[][] = dataset.getCategoricalValuesIndexes();
        
        int dvals[] = new int[dvalues.length+1];
        int dvalsX[] = new int[dvalues.length];
        
        for (int i = 0; i < dvalues.length; i++) {
            dvals[i] = dvalues[i].length;
            dvalsX[i] = dvalues[i].length;
        }
        dvals[dvals.length-1] = dataset.getLabelIndexes().length;
        
        String dset = "vns/lymphoma_cancer_shipp";

        // All three runs use one dataset so their solutions and accuracies can be set side by
        // side.
        FCBFMSUSearch.testMFCBF(dset);
        FCBFMSUSearch.testFCBF(dset);
        FCBFMSUSearch.testFCBFCFS(dset);
    }
    
    /**
     * Returns a copy of this search algorithm.
     *
     * @return 
     */
    @Override
    public FCBFMSUSearch clone(){
        FCBFMSUSearch search = new FCBFMSUSearch();
        search.setThreshold(this.threshold);
        // The log flag is carried over rather than only the derived threshold, so the copy
        // recomputes its cut from the data at each search.
        if(applyNlogNThreshold){
            search.setLogThreshold();
        }else{
            search.setThreshold(this.threshold);
        }
        
        if(this.tdata != null){
            search.tdata = ArrayUtils.clone(this.tdata);
        }
        if(this.dvalues != null){
            search.dvalues = ArrayUtils.clone(this.dvalues);
        }
        if(this.labels != null){
            // The copy gets its own label array, so writing entries in one object's labels does
            // not reach the other.
            search.labels = this.labels.clone();
        }
        if(this.lvalues != null){
            search.lvalues = this.lvalues.clone();
        }
        return search;
    }
}
