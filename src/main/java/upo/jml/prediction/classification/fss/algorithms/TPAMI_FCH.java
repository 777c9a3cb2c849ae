/*
 * Selects a subset of discrete features by ranking them on symmetrical uncertainty (SU) with the
 * class labels, dropping those not above a threshold, then greedily accepting features in rank
 * order while pruning later candidates judged redundant. Data reaches the search through the
 * constructors, setData plus setLabels, or setDataset, which store the feature columns transposed
 * together with each feature's distinct values and the distinct labels. search() reads that shared
 * state and returns an FSSolution whose value is the multivariate SU of the chosen features with
 * the labels. Redundancy is first tested pairwise against the top-ranked feature, then, for each
 * later accepted feature, with both pairwise SU and the multivariate SU of the selected set plus
 * the two features involved. The static methods load datasets and run this and other searches,
 * either once on a whole dataset or through 5-fold cross-validation with a Bayes classifier,
 * printing or returning accuracy and feature counts.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import upo.jcu.io.JnsIoUtils;
import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.SubsetnCrCombinationsIterator;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.MultivariateStatUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jcu.utils.DataConversion;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.OnDiscreteData;
import upo.jml.prediction.classification.analysis.ClassificationMeasures;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;
import upo.jml.prediction.classification.models.BayesModel;

/**
 * Multivariate Correlation-based Feature Selection. Multivariate correlation
 * based feature selection technique extends the univariate feature selection
 * technique FCBF in order to take correlations between subsets of features into
 * account rather than the individual correlations between pair of features and
 * classes. Information theory is used to model these correlations between
 * subsets of features and classes as the multivariate symmetrical uncertainty.
 */
public class TPAMI_FCH implements SOFFSSearchAlgorithm, OnDiscreteData {

    /**
     * Transposed data: tdata[f] holds feature f's value for every sample, so tdata.length is the
     * number of features that search() works over.
     */
    private int[][] tdata = null;
    /**
     * dvalues[f] lists the distinct values of feature f; search() only uses each length, as that
     * feature's cardinality.
     */
    private int[][] dvalues = null;
    /**
     * Class label of each sample, in the same sample order as the columns of tdata.
     */
    private int[] labels = null;
    /**
     * Distinct labels; only its length, the number of classes, is passed to the SU computations.
     */
    private int[] lvalues = null;
    /**
     * A feature passes the relevance filter only if its SU with the class is strictly greater than
     * this value; search() overwrites it when applyNlogNThreshold is set.
     */
    private double threshold = 0.0;
    /**
     * When true, search() replaces threshold with the class SU of the feature ranked at position
     * min(n-1, n/log2 n).
     */
    private boolean applyNlogNThreshold = false;

    /**
     * Feature names, set by setHeadet or setDataset; search() does not read them.
     */
    private String[] header = null;

    /**
     * The search needs no objective function, so this setter always throws
     * UnsupportedOperationException.
     */
    @Override
    public void setObjectiveFunction(
            FSObjectiveFunction objectiveFunction)
            throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Always throws UnsupportedOperationException, matching the setter.
     */
    @Override
    public FSObjectiveFunction getObjectiveFunction()
            throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Builds a new instance carrying the threshold, the n/log n flag and copies of the data,
     * distinct-value and label arrays made with ArrayUtils.clone or array clone(); header is not
     * carried over and stays null in the copy.
     */
    @Override
    public TPAMI_FCH clone() {
        TPAMI_FCH search = new TPAMI_FCH();
        search.setThreshold(this.threshold);
        if (applyNlogNThreshold)
            search.setLogThreshold();
        else
            search.setThreshold(threshold);

        if (this.tdata != null)
            search.tdata = ArrayUtils.clone(this.tdata);
        if (this.dvalues != null)
            search.dvalues = ArrayUtils.clone(this.dvalues);
        if (this.labels != null)
            search.labels = this.labels.clone();
        if (this.lvalues != null)
            search.lvalues = this.lvalues.clone();
        return search;
    }

    /**
     * Instantiates the algorithm with the specified data and labels.
     * 
     * @param data
     *            The data used to find the redundancy and the relevance.
     * @param labels
     *            The labels of every data vector.
     */
    public TPAMI_FCH(int[][] data, int[] labels) {
        // Delegates with threshold 0.0, so only features with class SU strictly above zero pass
        // the filter.
        this(data, labels, 0.0);
    }

    /**
     * Default constructor using a dataset
     * 
     * @param dataset
     *            The dataset used to find the redundancy and the relevance.
     */
    public TPAMI_FCH(ClassificationDataset dataset) {
        // Delegates with threshold 0.0, the same default as the array constructor.
        this(dataset, 0.0);
    }

    /**
     * Instantiates the algoritm with the specified data, labels and threshold.
     *
     * @param data
     *            The data used to find the redundancy and the relevance.
     * @param labels
     *            The labels of every data vector.
     * @param thres
     *            The threshold of the algorithm to avoid dependent features.
     */
    public TPAMI_FCH(int[][] data, int[] labels,
            double thres) {
        // setData and setLabels each fill their own fields, so their order here does not matter.
        setData(data);
        setLabels(labels);
        setThreshold(thres);
    }

    /**
     * Instantiates the algoritm using a dataset with the specified threshold.
     *
     * @param dataset
     *            The dataset used to find the redundancy and the relevance.
     * @param thres
     *            The threshold of the algorithm to avoid dependent features.
     */
    public TPAMI_FCH(ClassificationDataset dataset,
            double thres) {
        // setDataset fills data, labels, distinct values and header in one call.
        setDataset(dataset);
        setThreshold(thres);
    }

    /**
     * Leaves every array null; setDataset, or both setData and setLabels, must be called before
     * search(), which otherwise fails with a NullPointerException on tdata.length.
     */
    public TPAMI_FCH() {

    }

    /**
     * Sets the internal data of the algorithm.
     * 
     * @param data
     *            The data to be set.
     */
    public void setData(int[][] data) {
        // The input has one row per sample and one column per feature; after transposing, row i is
        // feature i, so 3 samples by 2 features gives a 2 by 3 tdata.
        this.tdata = MatrixUtils.transpose(data);
        dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            // Distinct values are computed from the column itself; search() only needs how many
            // there are.
            this.dvalues[i] = StatUtils.differentValues(
                    this.tdata[i]);
        }
    }

    /**
     * Only stores the names for display; the search results do not depend on them.
     */
    public void setHeadet(String[] headerNames) {
        this.header = headerNames;
    }

    /**
     * Sets the internal dataset of the algorithm and updates the remaining
     * fields.
     * 
     * @param dataset
     *            The dataset to be set.
     */
    @Override
    public void setDataset(ClassificationDataset dataset) {
        // Only the categorical part of the dataset is used, consistent with the class working on
        // discrete data.
        this.tdata = MatrixUtils
                .transpose(dataset.getCategoricalData());
        labels = dataset.getLabels();
        dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            // Distinct-value indexes come from the dataset here rather than from scanning the
            // column as setData does.
            this.dvalues[i] = dataset.getCategoricalValuesIndexes(i);
        }
        // Label set is taken from the dataset, so no separate setLabels call is needed.
        lvalues = dataset.getLabelIndexes();
        this.header = dataset.getCategoricalHeader();
    }

    /**
     * Sets the internal labels of the algorithm.
     * 
     * @param labels
     *            The labels to be set.
     */
    public void setLabels(int[] labels) {
        // Keeps the caller's array, not a copy.
        this.labels = labels;
        // Number of classes for the SU calls is the count of these distinct labels.
        this.lvalues = StatUtils
                .differentValues(this.labels);
    }

    /**
     * Gets the threshold of the algorithm.
     * 
     * @return The threshold of the algorithm.
     */
    public double getThreshold() {
        return threshold;
    }

    /**
     * Sets the threshold of the algorithm. The threshold specifies the desired
     * level of relevance for the features. Lower threshold means more features
     * selected. The default value is 0.0.
     * 
     * @param threshold
     *            The threshold of the algorithm.
     */
    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    /**
     * Makes the threshold be computed from n/log(n) at search time.
     */
    public void setLogThreshold() {
        this.applyNlogNThreshold = true;
    }

    /**
     * Sets whether the threshold will be computed from n/log(n).
     * 
     * @param lt
     *            Whether the threshold is to be calculated.
     */
    public void setLogThreshold(boolean lt) {
        this.applyNlogNThreshold = lt;
    }

    @Override
    public FSSolution search() throws Exception {
        // Features are the rows of the transposed data.
        int nfeatures = tdata.length;
        FSSolution bestSolution = new FSSolution(
                this.tdata.length);

        // msu, ndvalues and features are indexed by original feature number; sortedFeatures maps
        // rank positions to those numbers.
        double msu[] = new double[nfeatures];
        int features[] = new int[nfeatures];
        int ndvalues[] = new int[nfeatures];
        for (int i = 0; i < nfeatures; i++) {
            ndvalues[i] = dvalues[i].length;
            // Class relevance of feature i: SU between its column and the labels, given both
            // cardinalities.
            msu[i] = StatUtils
                    .symmetricalUncertainty(
                            this.tdata[i],
                            dvalues[i].length,
                            labels,
                            lvalues.length);
            features[i] = i;
        }

        // SORT DESC FEATURES AND SYMMETRICAL UNCERTAINTY VALUES
        int sortedFeatures[] = ArrayUtils
                .sortDescending(msu);

        // COMPUTE THE THRESHOLD IF REQUIRED
        if (this.applyNlogNThreshold) {
            // With n features, the kept position is min(n-1, floor(n/log2 n)); for n = 16, 16/4 =
            // 4, inlogn = 16-4-1 = 11, so the threshold becomes the class SU of the feature at
            // rank 4 (the fifth best).
            double x = tdata.length;
            int inlogn = (nfeatures
                    - (int) (x / MathUtils.log2(x)))
                    - 1;
            // Because the filter below keeps only SU strictly above this value, roughly the top
            // n/log2 n ranks survive, fewer when ties occur at the threshold.
            threshold = msu[sortedFeatures[Math.min(nfeatures - 1, nfeatures - 1 - inlogn)]];
        }

        // 'IMIN' POINTS TO THE FIRST FEATURE FULFILLING THE THRESHOLD CONDITION
        int imin = 0;
        // 'IMAX' POINTER FUTHERMORE CHECKING ABORTS HERE!
        // (LAST FEATURE LEADING THE THRESHOLD CONTRAINT)
        int imax = nfeatures;
        // Walks back from the lowest rank while SU is at or below the threshold, leaving imax at
        // the last rank strictly above it; for sorted SU [0.5, 0.3, 0.0] and threshold 0, imax
        // ends at 1.
        do {
            imax--;
        } while (imin >= 0 && imax >= 0
                && msu[sortedFeatures[imax]] <= threshold);
        // If no feature passes, imax reaches -1 and is reset to 0, so the top-ranked feature is
        // still considered and selected.
        if (imax < 0) {
            // 'IMAX' SETS AT LEAST TO ZERO (FIRST ELEMENT) IF ANY FULFILS THE
            // CONDIITON
            imax = 0;
        }

        // INITIALIZING CHECKERS
        boolean removed[] = new boolean[imax + 1];
        // removed[p] marks rank position p as accepted or pruned; only positions 0 to imax are
        // ever examined.
        Arrays.fill(removed, false);
        // The best-ranked feature is always part of the solution, even when it does not pass the
        // threshold.
        bestSolution.add(sortedFeatures[imin]);
        removed[imin] = true;

        // rem is the count of still-unmarked candidates minus one, so rem >= 0 means at least one
        // candidate remains; with imax = 0 it starts at -1 and no further feature is added.
        int rem = imax - 1; // REMAINING FEATURES TO CHECK

        // INITIALIZATION
        // for(j<-f+1...lm)
        // if SU(fp,fq)>=SU(fq,C), then remove fq
        int Xi = sortedFeatures[imin];
        // First pruning pass against the top feature only: any candidate at least as correlated
        // with it as with the class is dropped.
        for (int j = imin + 1; j <= imax; j++) {
            int Xj = sortedFeatures[j];
            double su_ij = StatUtils
                    .symmetricalUncertainty(
                            this.tdata[Xi],
                            dvalues[Xi].length,
                            this.tdata[Xj],
                            dvalues[Xj].length);
            // Reuses the class SU computed before sorting instead of recomputing it.
            double su_jc = msu[sortedFeatures[j]];

            // Ties count as redundant, so equal values remove the candidate.
            if (su_ij >= su_jc) {
                removed[j] = true;
                rem--;
            }
        }

        // FEATURE SUBSET SELECTION
        int i = imin;
        int iteration = 0;
        // Stops after the last passing rank is processed or once no unmarked candidate is left.
        while (i < imax && rem >= 0) {
            // S is captured before f_i is added, so the multivariate test below combines the
            // earlier selection with f_i and f_j.
            int[] S = bestSolution.features();
            // All positions before the new i are marked, and rem >= 0 guarantees an unmarked one
            // exists up to imax, so this lands on the next best surviving candidate.
            i = nextFalse(removed, i + 1);

            // S <- S U f_i
            bestSolution.add(sortedFeatures[i]);
            removed[i] = true;
            rem--;

            // for(j<-i+1...lm)
            // if max(MSU(S U fi U fj), SU(fi,fj)) >= SU(fj,C), then remove fj
            for (int j = i + 1; j <= imax; j++) {
                if (!removed[j]) {
                    // New solution holding the previous selection plus the candidate f_j and the
                    // newly accepted f_i.
                    FSSolution sol = new FSSolution(
                            S, bestSolution.maxSize());
                    sol.add(sortedFeatures[j]);
                    sol.add(sortedFeatures[i]);
                    // Multivariate SU among those features only, without the labels, measuring how
                    // redundant the group is.
                    double msu_sij = MultivariateStatUtils
                            .symmetricalUncertainty(
                                    this.tdata,
                                    ndvalues,
                                    sol.features());
                    // Pairwise SU between the newly accepted feature and the candidate, the same
                    // test as the first pruning pass.
                    double su_ij = StatUtils
                            .symmetricalUncertainty(
                                    this.tdata[sortedFeatures[i]],
                                    ndvalues[sortedFeatures[i]],
                                    this.tdata[sortedFeatures[j]],
                                    ndvalues[sortedFeatures[j]]);
                    // Recomputes the candidate's class SU; it equals msu[sortedFeatures[j]].
                    double su_jc = StatUtils
                            .symmetricalUncertainty(
                                    this.tdata[sortedFeatures[j]],
                                    ndvalues[sortedFeatures[j]],
                                    labels,
                                    lvalues.length);
                    // The larger of the two redundancy measures is used, so either one alone can
                    // prune the candidate.
                    double mx_red = msu_sij > su_ij
                            ? msu_sij
                            : su_ij;
                    // As in the first pass, equality removes the candidate; pruned candidates are
                    // never revisited, which keeps the loop count bounded by imax.
                    if (mx_red >= su_jc) {
                        removed[j] = true;
                        rem--;
                    }
                }
            }
        }
        // Score of the result: multivariate SU of all selected features jointly with the labels.
        bestSolution.setValue(MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, bestSolution.features(), labels, lvalues.length));
        return bestSolution;
    }

    /**
     * Gets the next false position in the indicated boolean array.
     * 
     * @param arr
     *            The boolean array to be used.
     * @param currentIdx
     *            The index from which the search starts.
     * @return The next false position in the boolean array, or its length if
     *         there is none.
     */
    protected int nextFalse(boolean[] arr, int currentIdx) {
        // Linear scan from currentIdx; for arr [true, true, false, true], starting at 1 returns 2
        // and starting at 3 returns 4, the array length.
        int idx = currentIdx;
        boolean stop = false;

        while (idx < arr.length && !stop) {
            stop = !arr[idx];
            if (!stop) {
                idx++;
            }
        }
        return idx;
    }

    /**
     * Main method for testing this algorithm.
     * 
     * @param args
     *            Not used.
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        // Chooses between cross-validation on the first list of datasets and single runs on the
        // synthetic list.
        boolean expsOnRealData = true;
        if (expsOnRealData) {
            String dsets[] = {
                    "melanoma_py",
                    "colon_tumor", "vns/ma_breast_cancer_gravier",
                    "vns/central_nervous_system",
                    "vns/lymphoma_cancer_shipp", "vns/lung_cancer",
                    "vns/prostate_cancer_singh",
                    "vns/breast_cancer_chin",
                    "vns/breast_colon_chowdary",
                    "vns/crohn_burczynski", "vns/alt",
                    "vns/structure", "vns/disease", "vns/function",
                    "vns/ship", "vns/grain", "mvsu/MLL",

                    "coil2000", "ionosphere", "spambase",
                    "optdigits"
            };

            // Index 1 picks the second dataset name; both runs below use the same dataset for
            // comparison.
            int idx = 1;
            System.out.println(
                    "MFCBF: " + testMSUFS_cv(dsets[idx]));
            System.out.println(
                    "FCBF: " + testFCBF_cv(dsets[idx]));
        } else {
            System.out.println(">>>");
            String sdset[] = { "msu/dataset_5_variables",
                    "msu/dataset_10_variables", "corral",
                    "corral46", "corral47", "led7", "led24", "D1k.all", "D5k.all" };
            // Index 1 picks the second synthetic dataset name for both searches.
            int si = 1;
            testMSUFS_SyntheticData(sdset[si]);
            testFCBFOnSyntheticData(sdset[si]);
            System.out.println("<<<");
        }
    }

    /**
     * Runs any given search inside cross-validation and returns a tab-separated line starting with
     * the dataset name and the algorithm's simple class name.
     */
    public static String testFSSearchAlgorithm_cv(String dset,
            FSSearchAlgorithm algorithm)
            throws Exception {
        // LOAD DATASET
        int classIndex = -1;
        // Dataset names may contain subfolders and are resolved under a fixed directory with the
        // .arff suffix.
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils
                .loadArffDataset(
                        new File(path),
                        classIndex);

        // Set up CV.
        int r = 1;
        // One repetition of 5-fold cross-validation.
        int k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        // No feature-subset evaluator is set; selection relies on the search algorithm alone.
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        // Fixed seed so fold assignment is repeated between runs and between algorithms.
        cv.setSeed(1234579);
        cv.setFSSearchAlgorithm(algorithm);

        String txt = dset + "\t"
                + algorithm.getClass().getSimpleName();
        // If evaluation reports failure the returned text holds only the dataset and algorithm
        // names.
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv
                    .getResults();
            // GET ACCURACY
            List<ClassificationResult> cresults = results
                    .getTestResults();
            double accuracy = ClassificationMeasures
                    .accuracy(cresults);
            double stdevAcc = ClassificationMeasures
                    .accuracyStdev(cresults);
            // Mean test accuracy and its standard deviation, both as percentages with two
            // decimals.
            txt += ("acc: "
                    + DataConversion.toString(
                            accuracy * 100.0, 2))
                    + " " + "±" + " "
                    + DataConversion.toString(
                            stdevAcc * 100.0, 2);

            // GET # FEATURES
            List<FSResult> fsResults = results
                    .getFSResults();
            // Average number of selected features over the folds' selection results.
            txt += "\t#features: " + ClassificationMeasures
                    .nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Runs a search once on the whole dataset, prints the chosen feature names and the accuracy of
     * a Bayes model on that same data.
     */
    public static void testFSSearchAlgorithmOnSyntheticData(
            String dset,
            FSSearchAlgorithm algorithm)
            throws Exception {
        // LOAD DATASET
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        // Numerical datasets are discretized first, since the searches need categorical data;
        // mixed datasets are rejected with an exception.
        ClassificationDataset dataset = DatasetUtils
                .loadArffDataset(
                        new File(path),
                        classIndex);
        // DISCRETIZE DATASET
        if (dataset.getDataType()
                .equals(DataType.NUMERICAL))
            dataset = DatasetUtils
                    .dicretizeNumericalDatasetViaFayyad(
                            dataset);
        else if (dataset.getDataType().equals(
                DataType.NUMERICAL_CATEGORICAL))
            throw new Exception(
                    "MIXED dataset not allowed!");

        dataset.getCategoricalData();
        int labels[] = dataset.getLabels();
        // Only searches of type SOFFSSearchAlgorithm receive the dataset here; others must already
        // hold their data.
        if (algorithm instanceof SOFFSSearchAlgorithm) ((SOFFSSearchAlgorithm) algorithm).setDataset(dataset);

        FSSolution s = algorithm.search();
        System.out.print("MFCBF-Ct solution: " + s + ", >>>");
        int e[] = s.features();
        String[] header = dataset.getCategoricalHeader();
        // Prints every name but the last followed by a comma, then the last one on its own line.
        for (int i = 0; i < e.length - 1; i++)
            System.out.print(header[e[i]] + ",");
        System.out.println(
                header[e[e.length - 1]]);

        // The model is built and evaluated on the same filtered dataset, so the printed accuracy
        // is measured on the training data.
        BayesClassifier bayes = new BayesClassifier(
                dataset.getFeatureFilteredDataset(
                        s.features()));
        BayesModel m = bayes.getModel();
        double pred[][] = m
                .distributionOfClassification(
                        dataset.getFeatureFilteredDataset(
                                s.features()));
        // Accuracy is computed by comparing the dataset labels with the predicted class
        // distributions.
        ClassificationResult cresult = new ClassificationResult(
                labels, pred);
        System.out.println(
                "\tacc:" + cresult.accuracy());
    }

    /**
     * Runs this class once on a discretized dataset from the synthetic-data folder and prints the
     * chosen feature names.
     */
    public static void testMSUFS_SyntheticData(String dset)
            throws Exception {
        // LOAD DATASET
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils
                .loadArffDataset(
                        new File(path),
                        classIndex);
        // DISCRETIZE DATASET
        if (dataset.getDataType()
                .equals(DataType.NUMERICAL))
            dataset = DatasetUtils
                    .dicretizeNumericalDatasetViaFayyad(
                            dataset);
        else if (dataset.getDataType().equals(
                DataType.NUMERICAL_CATEGORICAL))
            throw new Exception(
                    "MIXED dataset not allowed!");

        int tdata[][] = dataset.getCategoricalData();
        int labels[] = dataset.getLabels();
        // Uses the array constructor, so threshold is 0.0 and the n/log n rule is off.
        TPAMI_FCH algorithm = new TPAMI_FCH(
                tdata, labels);
        // Header is set on the search, though the printing below reads names from the dataset
        // directly.
        algorithm.setHeadet(dataset.getCategoricalHeader());
        FSSolution s = algorithm.search();
        System.out.print(
                "MSUFSSearch solution: " + s + ", >>>");
        int e[] = s.features();
        String[] header = dataset.getCategoricalHeader();
        for (int i = 0; i < e.length - 1; i++)
            System.out.print(header[e[i]] + ",");
        System.out.println(
                header[e[e.length - 1]]);
    }

    /**
     * Runs FCBFSearch once on a discretized dataset and prints its solution and the dataset
     * reduced to those features.
     */
    public static void testFCBFOnSyntheticData(String dset)
            throws Exception {
        // LOAD DATASET
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils
                .loadArffDataset(
                        new File(path),
                        classIndex);
        // DISCRETIZE DATASET
        if (dataset.getDataType()
                .equals(DataType.NUMERICAL))
            dataset = DatasetUtils
                    .dicretizeNumericalDatasetViaFayyad(
                            dataset);
        else if (dataset.getDataType().equals(
                DataType.NUMERICAL_CATEGORICAL))
            throw new Exception(
                    "MIXED dataset not allowed!");

        int tdata[][] = dataset.getCategoricalData();
        int labels[] = dataset.getLabels();
        FCBFSearch algorithm = new FCBFSearch(tdata,
                labels);
        FSSolution s = algorithm.search();
        System.out.println("FCBF solution: " + s);
        int e[] = s.features();
        // Replaces the dataset with a copy keeping only the selected feature columns before
        // printing.
        dataset = dataset.getFeatureFilteredDataset(e);
        System.out.println(dataset);
    }

    /**
     * Same flow as the FCBF test above but with FCBFCFSSearch.
     */
    public static void testFCBFCFSOnSyntheticData(
            String dset)
            throws Exception {
        // LOAD DATASET
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils
                .loadArffDataset(
                        new File(path),
                        classIndex);
        // DISCRETIZE DATASET
        if (dataset.getDataType()
                .equals(DataType.NUMERICAL))
            dataset = DatasetUtils
                    .dicretizeNumericalDatasetViaFayyad(
                            dataset);
        else if (dataset.getDataType().equals(
                DataType.NUMERICAL_CATEGORICAL))
            throw new Exception(
                    "MIXED dataset not allowed!");

        int tdata[][] = dataset.getCategoricalData();
        int labels[] = dataset.getLabels();
        // EVALUATE USING FCBF-CFS
        FCBFCFSSearch algorithm = new FCBFCFSSearch(
                tdata, labels);
        FSSolution s = algorithm.search();
        System.out.println(
                "FCBF-CFS solution: " + s);
        int e[] = s.features();
        dataset = dataset.getFeatureFilteredDataset(e);
        System.out.println(dataset);
    }

    /**
     * Cross-validates a TPAMI_MH search and also reports the feature-count spread and each fold's
     * selected attributes.
     */
    public static String testMSUFS_cv(String dset)
            throws Exception {
        // LOAD DATASET
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils
                .loadArffDataset(
                        new File(path),
                        classIndex);

        // Set up CV.
        int r = 1;
        int k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579);
        TPAMI_MH search = new TPAMI_MH();
        cv.setFSSearchAlgorithm(search);
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv
                    .getResults();
            // GET ACCURACY
            List<ClassificationResult> cresults = results
                    .getTestResults();
            double accuracy = ClassificationMeasures
                    .accuracy(cresults);
            double stdevAcc = ClassificationMeasures
                    .accuracyStdev(cresults);
            txt += ("acc: "
                    + DataConversion.toString(
                            accuracy * 100.0, 2))
                    + " " + "±" + " "
                    + DataConversion.toString(
                            stdevAcc * 100.0, 2);

            // GET # FEATURES
            List<FSResult> fsResults = results
                    .getFSResults();
            // Standard deviation of the number of selected features across the folds.
            double stdevFeats = ClassificationMeasures
                    .nfeaturesStdev(fsResults);
            txt += ("\t#features: "
                    + ClassificationMeasures
                            .nfeatures(fsResults)
                    + " " + "±" + " "
                    + DataConversion.toString(
                            stdevFeats, 2));
            // One line per selection result, listing its feature indexes.
            for (int i = 0; i < fsResults.size(); i++) {
                FSResult result = fsResults.get(i);
                txt += "\n\tAttributes: " + Arrays.toString(
                        result.getFeatures());
            }
        }
        return txt;
    }

    /**
     * Cross-validates this class on a dataset read as a serialized object with the .cdo suffix
     * rather than parsed from ARFF.
     */
    public static String testMFCBFCt_cdo_cv(
            String dset)
            throws Exception {
        // LOAD DATASET
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".cdo";
        // The loaded object is cast directly, so a file holding another type fails with
        // ClassCastException.
        ClassificationDataset dataset = (ClassificationDataset) JnsIoUtils
                .load(new File(path));

        // Set up CV.
        int r = 1;
        int k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579);
        // Default-constructed search with threshold 0.0; it holds no data until the
        // cross-validation supplies it.
        TPAMI_FCH search = new TPAMI_FCH();
        cv.setFSSearchAlgorithm(search);
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv
                    .getResults();
            // GET ACCURACY
            List<ClassificationResult> cresults = results
                    .getTestResults();
            double accuracy = ClassificationMeasures
                    .accuracy(cresults);
            double stdevAcc = ClassificationMeasures
                    .accuracyStdev(cresults);
            txt += ("acc: "
                    + DataConversion.toString(
                            accuracy * 100.0, 2))
                    + " " + "±" + " "
                    + DataConversion.toString(
                            stdevAcc * 100.0, 2);

            // GET # FEATURES
            List<FSResult> fsResults = results
                    .getFSResults();
            txt += "\t#features: "
                    + ClassificationMeasures
                            .nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Cross-validates FCBFCtSearch on an ARFF dataset from the synthetic-data folder, prefixing
     * the accuracy with its own label.
     */
    public static String testFCBFCt_cv(String dset)
            throws Exception {
        // LOAD DATASET
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils
                .loadArffDataset(
                        new File(path),
                        classIndex);

        // Set up CV.
        int r = 1;
        int k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579);
        cv.setFSSearchAlgorithm(new FCBFCtSearch());
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv
                    .getResults();
            // GET ACCURACY
            List<ClassificationResult> cresults = results
                    .getTestResults();
            double accuracy = ClassificationMeasures
                    .accuracy(cresults);
            double stdevAcc = ClassificationMeasures
                    .accuracyStdev(cresults);
            txt += ("FCBF Ct acc: "
                    + DataConversion.toString(
                            accuracy * 100.0, 2))
                    + " " + "±" + " "
                    + DataConversion.toString(
                            stdevAcc * 100.0, 2);

            // GET # FEATURES
            List<FSResult> fsResults = results
                    .getFSResults();
            txt += "\t#features: "
                    + ClassificationMeasures
                            .nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Cross-validates FCBFSearch, reporting the same details as testMSUFS_cv so the two outputs
     * line up.
     */
    public static String testFCBF_cv(String dset)
            throws Exception {
        // LOAD DATASET
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils
                .loadArffDataset(
                        new File(path),
                        classIndex);

        // Set up CV.
        int r = 1;
        int k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579);
        cv.setFSSearchAlgorithm(new FCBFSearch());
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv
                    .getResults();
            // GET ACCURACY
            List<ClassificationResult> cresults = results
                    .getTestResults();
            double accuracy = ClassificationMeasures
                    .accuracy(cresults);
            double stdevAcc = ClassificationMeasures
                    .accuracyStdev(cresults);
            txt += ("acc: "
                    + DataConversion.toString(
                            accuracy * 100.0, 2))
                    + " " + "±" + " "
                    + DataConversion.toString(
                            stdevAcc * 100.0, 2);

            // GET # FEATURES
            List<FSResult> fsResults = results
                    .getFSResults();
            double stdevFeats = ClassificationMeasures
                    .nfeaturesStdev(fsResults);
            txt += ("\t#features: "
                    + ClassificationMeasures
                            .nfeatures(fsResults)
                    + " " + "±" + " "
                    + DataConversion.toString(
                            stdevFeats, 2));
            for (int i = 0; i < fsResults.size(); i++) {
                FSResult result = fsResults.get(i);
                txt += "\n\tAttributes: " + Arrays.toString(
                        result.getFeatures());
            }
        }
        return txt;
    }

    /**
     * Cross-validates FCBFCFSSearch and reports accuracy and mean feature count.
     */
    public static String testFCBFCFS_cv(String dset)
            throws Exception {
        // LOAD DATASET
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils
                .loadArffDataset(
                        new File(path),
                        classIndex);

        // Set up CV.
        int r = 1;
        int k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579);
        cv.setFSSearchAlgorithm(new FCBFCFSSearch());
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv
                    .getResults();
            // GET ACCURACY
            List<ClassificationResult> cresults = results
                    .getTestResults();
            double accuracy = ClassificationMeasures
                    .accuracy(cresults);
            double stdevAcc = ClassificationMeasures
                    .accuracyStdev(cresults);
            txt += ("acc: "
                    + DataConversion.toString(
                            accuracy * 100.0, 2))
                    + " " + "±" + " "
                    + DataConversion.toString(
                            stdevAcc * 100.0, 2);

            // GET # FEATURES
            List<FSResult> fsResults = results
                    .getFSResults();
            txt += "\t#features: "
                    + ClassificationMeasures
                            .nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Cross-validates this class with its defaults.
     */
    public static String testMFVBF_Ct(String dset)
            throws Exception {
        // LOAD DATASET
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils
                .loadArffDataset(
                        new File(path),
                        classIndex);
        // Set up CV.
        int r = 1;
        int k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        // Uses a different seed from the other cross-validation tests, so its folds differ from
        // theirs.
        cv.setSeed(11524);
        cv.setFSSearchAlgorithm(new TPAMI_FCH());
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv
                    .getResults();
            // GET ACCURACY
            List<ClassificationResult> cresults = results
                    .getTestResults();
            double accuracy = ClassificationMeasures
                    .accuracy(cresults);
            double stdevAcc = ClassificationMeasures
                    .accuracyStdev(cresults);
            txt += ("acc: "
                    + DataConversion.toString(
                            accuracy * 100.0, 2))
                    + " " + "±" + " "
                    + DataConversion.toString(
                            stdevAcc * 100.0, 2);

            // GET # FEATURES
            List<FSResult> fsResults = results
                    .getFSResults();
            txt += "\t#features: "
                    + ClassificationMeasures
                            .nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Exhaustively scores every non-empty feature subset of one synthetic dataset with MSU(S,C)
     * minus the square root of MSU(S), printing each score and the best subset found so far.
     */
    public static void testMCFS() throws Exception {
        String sdset[] = { "msu/dataset_5_variables",
                "msu/dataset_10_variables", "corral",
                "corral46", "corral47", "led7", "led24", "D1k.all", "D5k.all",
                "monks-1", "monks-2p", "monks-3p" };
        int idx = 1;
        // LOAD DATASET
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/"
                + sdset[idx] + ".arff";
        ClassificationDataset dataset = DatasetUtils
                .loadArffDataset(
                        new File(path),
                        classIndex);
        // With n features the loops below visit 2^n - 1 subsets, for example 1023 when n = 10, so
        // this is only practical for small n.
        int n = dataset.numberOfFeatures();
        int labels[] = dataset.getLabels();
        int nlabels = dataset.numberOfLabels();
        // Transposed to one row per feature, the layout the multivariate SU calls take.
        int tdata[][] = MatrixUtils
                .transpose(
                        dataset.getCategoricalData());
        // Cardinality of each feature, used in place of distinct-value arrays.
        int cardinalities[] = dataset
                .getCategoricalCardinalities();
        double max = Double.NEGATIVE_INFINITY;
        int[] Smax = null;
        // EXHAUSTIVE SEARCH OVER ALL SUBSETS OF EVERY SIZE
        for (int r = 1; r <= n; r++) {
            // Enumerates every combination of r feature indexes out of n.
            SubsetnCrCombinationsIterator subsets = new SubsetnCrCombinationsIterator(
                    n, r);
            while (subsets.hasNext()) {
                int S[] = subsets.next();
                System.out.print("S: " + Arrays.toString(
                        ArrayUtils.getElements(
                                dataset.getCategoricalHeader(),
                                S)));
                double msu_sc = MultivariateStatUtils
                        .symmetricalUncertainty(
                                tdata,
                                cardinalities,
                                S,
                                labels,
                                nlabels);
                // A single feature has no inner redundancy to measure, so MSU(S) is fixed at 1.0
                // for singletons instead of being computed.
                double msu_s = S.length == 1
                        ? 1.0
                        : MultivariateStatUtils
                                .symmetricalUncertainty(
                                        tdata,
                                        cardinalities,
                                        S);
                // Score rewards relevance to the class and penalizes redundancy; with MSU(S,C) =
                // 0.6 and MSU(S) = 0.25 it is 0.6 - sqrt(0.250001), about 0.1.
                double mcfs = msu_sc
                        - Math.sqrt(msu_s + 0.000001);
                // Strict comparison keeps the first subset reached among equal scores.
                if (mcfs > max) {
                    max = mcfs;
                    Smax = S.clone();
                }
                System.out.println("\tMCFS(S,C): "
                        + DataConversion.numberToString(
                                mcfs, 4)
                        + ", MSU(S)"
                        + DataConversion.numberToString(
                                msu_s, 4)
                        + ", MSU(S,C): "
                        + DataConversion.numberToString(
                                msu_sc, 4));
            }
            // Printed after each subset size, so the line shows the best subset over all sizes up
            // to r.
            System.out.println(">>>MAX: " + Arrays.toString(
                    ArrayUtils.getElements(
                            dataset.getCategoricalHeader(),
                            Smax))
                    + ": "
                    + DataConversion.numberToString(
                            max, 4));

        }
    }

}
