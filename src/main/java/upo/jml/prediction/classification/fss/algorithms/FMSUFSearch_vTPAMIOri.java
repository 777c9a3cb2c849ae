/*
 * Selects a subset of discrete features for classification by ranking every feature by its
 * symmetrical uncertainty (SU) with the class. It drops the features at or below a threshold, then
 * repeatedly keeps the best remaining feature and discards later ones that are at least as
 * redundant with it, pairwise or jointly with the features already kept, as they are relevant to
 * the class. Data enter through setData plus setLabels or through setDataset, and are stored
 * transposed with per-feature value lists whose sizes serve as cardinalities in the SU calls.
 * search reads that shared state and, in log mode, overwrites the threshold field. The static
 * methods are experiment drivers: they load ARFF or serialized datasets, run this or other search
 * algorithms either under cross-validation with a Bayes classifier or once on the whole dataset,
 * and print or return a text summary.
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

public class FMSUFSearch_vTPAMIOri implements SOFFSSearchAlgorithm, OnDiscreteData {
    // data is in [features x observations] matrix.
    private int[][] tdata = null;
    /**
     * One array of distinct values per feature (row of tdata); search only reads each array's
     * length, using it as that feature's cardinality.
     */
    private int[][] dvalues = null; // values of the matrix data.
    private int[] labels = null;
    /**
     * Only its length is read by search, as the number of classes.
     */
    private int[] lvalues = null; // values of the vector labels.
    /**
     * Features whose SU with the class is less than or equal to this value are dropped before the
     * redundancy stage; with the default 0.0 only features with positive SU survive, apart from
     * the top-ranked one, which is always kept.
     */
    private double threshold = 0.0;
    /**
     * When true, search replaces threshold with a value derived from the ranking, so a later
     * getThreshold returns that computed value.
     */
    private boolean applyNlogNThreshold = false;
    /**
     * Feature names; stored here but never read by search.
     */
    private String[] header = null;
    
    /**
     * search ranks features by SU and never consults an objective function, so both accessors
     * throw.
     */
    @Override
    public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Copies the threshold, the log flag and whichever data arrays are set; header is not copied
     * and stays null in the copy.
     */
    @Override
    public FMSUFSearch_vTPAMIOri clone() {
        FMSUFSearch_vTPAMIOri search = new FMSUFSearch_vTPAMIOri();
        search.setThreshold(threshold);
        if (applyNlogNThreshold) {
            search.setLogThreshold();
        } else {
            search.setThreshold(threshold);
        }
        // The null checks allow cloning an instance created with the empty constructor.
        if (tdata != null) {
            search.tdata = ArrayUtils.clone(tdata);
        }
        if (dvalues != null) {
            search.dvalues = ArrayUtils.clone(dvalues);
        }
        if (labels != null) {
            search.labels = labels.clone();
        }
        if (lvalues != null) {
            search.lvalues = lvalues.clone();
        }
        
        return search;
    }
    
    /**
     * Delegates with threshold 0.0, so only features with SU above zero pass the relevance filter.
     */
    public FMSUFSearch_vTPAMIOri(int[][] data, int[] labels) {
        this(data, labels, 0.0);
    }
    
    public FMSUFSearch_vTPAMIOri(ClassificationDataset dataset) {
        this(dataset, 0.0);
    }
    
    /**
     * data is [observations x features] and labels holds one class value per observation, in the
     * same row order.
     */
    public FMSUFSearch_vTPAMIOri(int[][] data, int[] labels, double thres) {
        setData(data);
        setLabels(labels);
        setThreshold(thres);
    }
    
    public FMSUFSearch_vTPAMIOri(ClassificationDataset dataset, double thres) {
        setDataset(dataset);
        setThreshold(thres);
    }
    
    /**
     * Holds no data; search needs setData and setLabels, or setDataset, to be called first, since
     * it reads tdata, dvalues, labels and lvalues directly.
     */
    public FMSUFSearch_vTPAMIOri() {
        
    }
    
    /**
     * After transposing, each row of tdata is one feature across all observations, and dvalues
     * gets that row's distinct values; labels are untouched, so setLabels is still required.
     */
    public void setData(int[][] data) {
        // data as matrix [Observations x Features]
        tdata = MatrixUtils.transpose(data); // tdata [features x observations]
        dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            dvalues[i] = StatUtils.differentValues(tdata[i]);
        }
    }
    
    /**
     * The header is only stored; search does not use it.
     */
    public void setHeadet(String[] h) {
        header = h;
    }
    
    /**
     * Takes the categorical part of the dataset plus its labels, and uses the value index lists
     * the dataset reports instead of computing distinct values from the data.
     */
    @Override
    public void setDataset(ClassificationDataset dataset) {
        tdata = MatrixUtils.transpose(dataset.getCategoricalData()); // tdata as [features
        // x observations]
        labels = dataset.getLabels();
        dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            dvalues[i] = dataset.getCategoricalValuesIndexes(i);
        }
        lvalues = dataset.getLabelIndexes();
        
        header = dataset.getCategoricalHeader();
    }
    
    /**
     * The number of classes seen by search is the count of distinct values in this array.
     */
    public void setLabels(int[] labels) {
        this.labels = labels;
        this.lvalues = StatUtils.differentValues(this.labels);
    }
    
    public double getThreshold() {
        return threshold;
    }
    
    /**
     * Has no effect on search while the log flag is set, because search overwrites the field.
     */
    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }
    
    public void setLogThreshold() {
        applyNlogNThreshold = true;
    }
    
    public void setLogThreshold(boolean lt) {
        applyNlogNThreshold = lt;
    }
    
    @Override
    public FSSolution search() throws Exception {
        // One row of the transposed data per feature, so nfeatures is the number of features.
        int nfeatures = tdata.length;
        FSSolution bestSolution = new FSSolution(tdata.length);

        double[] msu = new double[nfeatures]; // symmetrical_uncertainty
        int[] features = new int[nfeatures];
        int[] ndvalues = new int[nfeatures];
        // Computes SU between each feature and the class; ndvalues keeps the cardinalities in a
        // flat array for the multivariate SU calls below.
        for (int i = 0; i < nfeatures; i++) {
            ndvalues[i] = dvalues[i].length;
            msu[i] = StatUtils.symmetricalUncertainty(tdata[i], dvalues[i].length, labels, lvalues.length);
            features[i] = i;
        }
        // The result is used as feature indices ranked from highest to lowest SU with the class;
        // from here on, positions such as j, imax and the removed flags refer to ranks, mapped
        // back to feature indices through this array.
        int[] sortedFeatures = ArrayUtils.sortDescending(msu);
        // Log mode sets the threshold to the SU at rank min(n-1, n-1-inlogn), which equals rank
        // floor(n/log2 n) when that is below n. For n = 16: inlogn = 16 - 4 - 1 = 11, rank 15 - 11
        // = 4, so the features at ranks 0 to 3 survive, ties aside.
        if (applyNlogNThreshold) {
            double x = tdata.length;
            int inlogn = nfeatures - (int) (x / MathUtils.log2(x)) - 1;
            threshold = msu[sortedFeatures[Math.min(nfeatures - 1, nfeatures - 1 - inlogn)]];

        }
        // imin stays 0; imax is then lowered past every trailing rank whose SU does not exceed the
        // threshold.
        int imin = 0;
        int imax = nfeatures - 1;

        // drop the least relevant features whose SU with the class is not above the threshold
        while (imin >= 0 && imax >= 0 && msu[sortedFeatures[imax]] <= threshold) {
            imax--;
        }
        // If every feature was at or below the threshold, imax reaches -1; resetting it to 0 keeps
        // the top-ranked feature anyway, so the solution is never empty when there is at least one
        // feature.
        if (imax < 0) {
            imax = 0;
        }
        // One flag per surviving rank 0..imax; true means the rank has been either selected or
        // discarded.
        boolean[] removed = new boolean[imax + 1];
        Arrays.fill(removed, false);

        // The most relevant feature is always selected first.
        bestSolution.add(sortedFeatures[imin]);
        removed[imin] = true;
        // rem equals the number of ranks in 1..imax not yet flagged, minus one: with imax = 4
        // there are four candidates and rem = 3. The main loop runs while rem >= 0, that is while
        // at least one candidate is left.
        int rem = imax - 1;

        //Step 2: Filter out of Sc 
        // the strongly redundant feature sigma(i) leaving only
        // a single feature as a best single feature representing the set
        int Xi = sortedFeatures[imin]; // X[i] best feature
        // Uses the precomputed class SU of Xj. For example, su_ij = 0.30 against su_jc = 0.25
        // discards j, because the top feature predicts it at least as well as the class does.
        for (int j = imin + 1; j <= imax; j++) {
            // Checks if there are any feature F_{j} at least as related to F_{i} as to the class:
            // SU(F_{j},F_{i}) >= SU(F_{j},C)
            int Xj = sortedFeatures[j];
            // compute SU(F_{j}, F_{i})
            double su_ij = StatUtils.symmetricalUncertainty(tdata[Xi], dvalues[Xi].length, tdata[Xj], dvalues[Xj].length);
            // su_ij is the value of SU(sortedFeatures[i], sortedFeatures[j]);
            double su_jc = msu[sortedFeatures[j]]; // msu is the vector containing the 
            // values SU(sortedFeatures[j], Class)
            if (su_ij >= su_jc) {
                removed[j] = true;
                rem--;
            }
        }

        // At each iteration the next non-removed feature, i, is added to the solution
        // and the remaining features redundant with it are removed
        for (int i = imin; i < imax && rem >= 0; ) {

            // Snapshot taken before the next feature i is added, so each trial set below is the
            // earlier selections plus j and i.
            int[] S = bestSolution.features();

            // Every rank up to the current i is flagged, and rem >= 0 guarantees an unflagged rank
            // exists after it, so this returns a valid rank no greater than imax.
            i = nextFalse(removed, i + 1);

            bestSolution.add(sortedFeatures[i]);
            removed[i] = true;
            rem--;
            // Each still-unflagged rank after the newly selected i is tested against it.
            for (int j = i + 1; j <= imax; j++) {
                if (!removed[j]) {

                    // MSU of the current solution extended with F_{j} and F_{i}
                    FSSolution sol = new FSSolution(S, bestSolution.maxSize());

                    // The trial set holds both the candidate j and the newly selected i on top of
                    // the earlier selections.
                    sol.add(sortedFeatures[j]);
                    sol.add(sortedFeatures[i]);

                    // Multivariate SU among the trial features only, without the class, measuring
                    // how redundant the whole group is.
                    double msu_sij = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, sol.features());
                    double su_ij = StatUtils.symmetricalUncertainty(tdata[sortedFeatures[i]], ndvalues[sortedFeatures[i]], tdata[sortedFeatures[j]], ndvalues[sortedFeatures[j]]);
                    // This recomputes the same quantity already held in msu for this feature.
                    double su_jc = StatUtils.symmetricalUncertainty(tdata[sortedFeatures[j]], ndvalues[sortedFeatures[j]], labels, lvalues.length);
                    // j is discarded when either the group redundancy or the pairwise redundancy
                    // with i reaches its relevance: for example msu_sij = 0.20, su_ij = 0.35 and
                    // su_jc = 0.30 give mx_red = 0.35 >= 0.30, so j is flagged.
                    double mx_red = msu_sij > su_ij ? msu_sij : su_ij;
                    if (mx_red >= su_jc) {
                        removed[j] = true;
                        rem--;
                    }
                }
            }
        }

        // The reported value is the multivariate SU between the selected features taken together
        // and the class.
        bestSolution.setValue(MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, bestSolution.features(), labels, lvalues.length));
        return bestSolution;
    }

    // Index of the first false entry at or after currentIdx, or arr.length if there is none.
    protected int nextFalse(boolean[] arr, int currentIdx) {
        int idx = currentIdx;
        boolean stop = false;
        // Skips set entries: for arr = {true, true, false} and currentIdx 0 the loop stops at idx
        // 2; an all-true tail yields arr.length.
        while (idx < arr.length && !stop) {
            stop = !arr[idx];
            if (!stop) {
                idx++;
            }
        }
        return idx;
    }

    public static void main(String[] args) throws Exception {

        // The flag chooses between cross-validation runs on real datasets and single runs on
        // synthetic ones; idx and si pick one name from each list.
        boolean expsOnRealData = false;
        if (expsOnRealData) {
            String[] dsets = new String[]{
                "melanoma_py", "colon_tumor", "vns/ma_breast_cancer_gravier", "vns/central_nervous_system", "vns/lymphoma_cancer_shipp", "vns/lung_cancer", "vns/prostate_cancer_singh", "vns/breast_cancer_chin", "vns/breast_colon_chowdary", "vns/crohn_burczynski",
                "vns/alt", "vns/structure", "vns/disease", "vns/function", "vns/ship", "vns/grain", "mvsu/MLL", "coil2000", "ionosphere", "spambase", "optdigits"
            };

            int idx = 1;

            System.out.println("MFCBF: " + FMSUFSearch_vTPAMIOri.testMSUFS_cv(dsets[idx]));
            System.out.println("FCBF: " + FMSUFSearch_vTPAMIOri.testFCBF_cv(dsets[idx]));
        } else {

            System.out.println(">>>");
            String[] sdset = new String[]{
                "syntheticDatasetV2", "msu/dataset_5_variables", "msu/dataset_10_variables",
                "corral", "corral46", "corral47",
                "led7", "led24",
                "D1k.all", "D5k.all"
            };
            int si = 0;
            FMSUFSearch_vTPAMIOri.testMSUFS_SyntheticData(sdset[si]);
            FMSUFSearch_vTPAMIOri.testFCBFOnSyntheticData(sdset[si]);
            System.out.println("<<<");
        }
    }

    /**
     * Loads an ARFF dataset, cross-validates the given search with a Bayes classifier, and returns
     * a tab-separated summary; if evaluate returns false, only the dataset name and class name are
     * returned.
     */
    public static String testFSSearchAlgorithm_cv(String dset, FSSearchAlgorithm algorithm) throws Exception {
        int classIndex = -1;
        
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        // r and k are handed to the evaluator as its R and K, together with a fixed seed.
        int r = 1;
        int k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579);
        cv.setFSSearchAlgorithm(algorithm);

        String txt = dset+"\t"+algorithm.getClass().getSimpleName();
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();

            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);

            // Accuracy and its standard deviation are shown as percentages with two decimals,
            // joined by character 177, the plus-minus sign.
            txt = txt + "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + (char) 177 + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt = txt + "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Runs the given search once on the whole dataset, then prints the selected features by index
     * and by name, followed by the accuracy of a Bayes classifier.
     */
    public static void testFSSearchAlgorithmOnSyntheticData(String dset, FSSearchAlgorithm algorithm) throws Exception {
        int classIndex = -1;
        
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        // Numerical datasets are discretized first because the search works on categorical values;
        // mixed numerical and categorical datasets are rejected.
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }
        int[][] data = dataset.getCategoricalData(); // getData as [Observations x Features]
        int[] labels = dataset.getLabels();

        // Only algorithms of this interface receive the dataset here; any other algorithm must
        // already hold its data.
        if (algorithm instanceof SOFFSSearchAlgorithm) ((SOFFSSearchAlgorithm) algorithm).setDataset(dataset);
        FSSolution solution = algorithm.search();
        System.out.print("MFCBF-Ct solution: " + solution + ", >>>");
        int[] feats = solution.features();
        String[] header = dataset.getCategoricalHeader();
        // Prints every name except the last followed by a comma, then the last name with a line
        // break.
        for (int i = 0; i < feats.length - 1; i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);
        // The classifier is built and scored on the same filtered dataset, so the printed accuracy
        // is measured on the training data.
        BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
        BayesModel model = bayes.getModel();
        double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
        ClassificationResult cresult = new ClassificationResult(labels, pred);
        System.out.println("\tacc:" + cresult.accuracy());
    }

    /**
     * Builds the search from raw arrays, so the threshold is 0.0 and the value lists come from the
     * distinct values in the data; names are printed from the dataset's categorical header.
     */
    public static void testMSUFS_SyntheticData(String dset) throws Exception {
        int classIndex = -1;
        
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }
        int[][] data = dataset.getCategoricalData(); // getData as [Observations x Features]
        int[] labels = dataset.getLabels();

        FMSUFSearch_vTPAMIOri algorithm = new FMSUFSearch_vTPAMIOri(data, labels);
        algorithm.setHeadet(dataset.getCategoricalHeader());

        FSSolution solution = algorithm.search();
        System.out.print("FMSUFSSearch solution: " + solution + ", >>>");
        int[] feats = solution.features();
        String[] header = dataset.getCategoricalHeader();
        for (int i = 0; i < feats.length - 1; i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);
    }

    /**
     * Runs FCBFSearch on the whole discretized dataset and prints the dataset reduced to its
     * selected features.
     */
    public static void testFCBFOnSyntheticData(String dset) throws Exception {
        int classIndex = -1;
        
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }
        int[][] data = dataset.getCategoricalData(); // getData as [Observations x Features]
        int[] labels = dataset.getLabels();

        FCBFSearch algorithm = new FCBFSearch(data, labels);

        FSSolution solution = algorithm.search();
        System.out.println("FCBF solution: " + solution);
        int[] feats = solution.features();
        dataset = dataset.getFeatureFilteredDataset(feats);
        System.out.println(dataset);
    }

    /**
     * Same flow as the FCBF test, using FCBFCFSSearch.
     */
    public static void testFCBFCFSOnSyntheticData(String dset) throws Exception {
        int classIndex = -1;
        
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }
        int[][] data = dataset.getCategoricalData(); // getData as [Observations x Features]
        int[] labels = dataset.getLabels();

        FCBFCFSSearch algorithm = new FCBFCFSSearch(data, labels);

        FSSolution solution = algorithm.search();
        System.out.println("FCBF-CFS solution: " + solution);
        int[] feats = solution.features();
        dataset = dataset.getFeatureFilteredDataset(feats);
        System.out.println(dataset);
    }

    /**
     * Cross-validates TPAMI_MH; besides accuracy, it reports the mean and standard deviation of
     * the number of selected features, and the feature list of each FSResult on its own line.
     */
    public static String testMSUFS_cv(String dset) throws Exception {
        int classIndex = -1;
        
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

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
            FSClassificationEvaluationResults results = cv.getResults();

            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);

            txt = txt + "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + (char) 177 + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            double stdevFeats = ClassificationMeasures.nfeaturesStdev(fsResults);
            txt = txt + "\t#features: " + ClassificationMeasures.nfeatures(fsResults) + " " + (char) 177 + " " + DataConversion.toString(stdevFeats, 2);
            for (int i = 0; i < fsResults.size(); i++) {
                FSResult result = fsResults.get(i);
                txt = txt + "\n\tAttributes: " + Arrays.toString(result.getFeatures());
            }
        }
        return txt;
    }
    
    /**
     * Loads a serialized object from a .cdo file; the cast throws ClassCastException if the stored
     * object is not a ClassificationDataset.
     */
    public static String testMFCBFCt_cdo_cv(String dset) throws Exception {
        int classIndex = -1;
        
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".cdo";
        
        ClassificationDataset dataset = (ClassificationDataset) JnsIoUtils.load(new File(path));
        
        int r = 1;
        int k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579);
        // Created without data, so its search can only run once data are supplied through
        // setDataset or through setData and setLabels.
        FMSUFSearch_vTPAMIOri search = new FMSUFSearch_vTPAMIOri();
        cv.setFSSearchAlgorithm(search);
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            
            txt = txt + "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + (char) 177 + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt = txt + "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }
    
    /**
     * Reads from the cdd directory instead of datasets and prefixes the summary with the algorithm
     * label.
     */
    public static String testFCBFCt_cv(String dset) throws Exception {
        int classIndex = -1;
        
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        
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
            FSClassificationEvaluationResults results = cv.getResults();
            
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            
            txt = txt + "FCBF Ct acc: " + DataConversion.toString(accuracy * 100, 2) + " " + (char) 177 + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt = txt + "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Same summary format as testMSUFS_cv, including the spread of the feature counts and the
     * per-result feature lists, for FCBFSearch.
     */
    public static String testFCBF_cv(String dset) throws Exception {
        int classIndex = -1;
        
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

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
            FSClassificationEvaluationResults results = cv.getResults();

            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);

            txt = txt + "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + (char) 177 + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            double stdevFeats = ClassificationMeasures.nfeaturesStdev(fsResults);
            txt = txt + "\t#features: " + ClassificationMeasures.nfeatures(fsResults) + " " + (char) 177 + " " + DataConversion.toString(stdevFeats, 2);
            for (int i = 0; i < fsResults.size(); i++) {
                FSResult result = fsResults.get(i);
                txt = txt + "\n\tAttributes: " + Arrays.toString(result.getFeatures());
            }
        }
        return txt;
    }
    
    /**
     * Cross-validates FCBFCFSSearch and reports accuracy and the number of features.
     */
    public static String testFCBFCFS_cv(String dset) throws Exception {
        int classIndex = -1;
        
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        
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
            FSClassificationEvaluationResults results = cv.getResults();
            
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            
            txt = txt + "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + (char) 177 + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt = txt + "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }
    
    /**
     * Cross-validates this class with seed 11524 rather than the seed shared by the other drivers.
     */
    public static String testMFVBF_Ct(String dset) throws Exception {
        int classIndex = -1;
        
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        
        int r = 1;
        int k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(11524);
        cv.setFSSearchAlgorithm(new FMSUFSearch_vTPAMIOri());
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            
            txt = txt + "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + (char) 177 + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt = txt + "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Scores every non-empty feature subset exhaustively and prints each score together with the
     * best subset found.
     */
    public static void testMCFS() throws Exception {
        String[] sdset = new String[]{
            "msu/dataset_5_variables", "msu/dataset_10_variables",
            "corral", "corral46", "corral47",
            "led7", "led24",
            "D1k.all", "D5k.all", "monks-1", "monks-2p", "monks-3p"
        };
        int idx = 1;
        int classIndex = -1;
        
        String path = "/dat/inv/ldi/dm/cdd/" + sdset[idx] + ".arff";
        
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        int n = dataset.numberOfFeatures();
        int[] labels = dataset.getLabels();
        int nlabels = dataset.numberOfLabels();
        // Transposed so that each row is one feature, the layout the multivariate SU calls take.
        int[][] tdata = MatrixUtils.transpose(dataset.getCategoricalData()); // getData as [Observations x Features]
        int[] cardinalities = dataset.getCategoricalCardinalities();
                
        double max = Double.NEGATIVE_INFINITY;
        int[] Smax = null;
        // Size r yields C(n, r) subsets, so the search evaluates 2^n - 1 subsets in total, for
        // example 1023 when n = 10.
        for (int r = 1; r <= n; r++) {
            SubsetnCrCombinationsIterator subsets = new SubsetnCrCombinationsIterator(n, r);
            while (subsets.hasNext()) {
                int[] S = subsets.next();
                System.out.print("S: " + Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), S)));
                
                double msu_sc = MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S, labels, nlabels);
                // For a single feature the within-set MSU is taken as 1 instead of being computed.
                double msu_s = S.length == 1? 1: MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S);
                // The score rewards SU with the class and penalizes internal redundancy: with
                // msu_sc = 0.5 and msu_s = 0.25 it is about 0.5 - 0.5 = 0, while a single feature
                // with msu_sc = 0.6 scores about 0.6 - 1 = -0.4.
                double mcfs = msu_sc - Math.sqrt(msu_s+1e-6);
                // The strict comparison keeps the first subset that reaches a maximum, and sizes
                // ascend, so ties go to smaller subsets.
                if (mcfs > max) {
                    max = mcfs;
                    Smax = S.clone();
                }
                
                System.out.println("\tMCFS(S,C): " + DataConversion.numberToString(mcfs, 4) + ", MSU(S)" + DataConversion.numberToString(msu_s, 4) + ", MSU(S,C): " + DataConversion.numberToString(msu_sc, 4));
            }
            // Printed after each size r; it shows the best subset found so far over all sizes up
            // to r.
            System.out.println(">>>MAX: " + Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), Smax)) + ": " + DataConversion.numberToString(max, 4));
        }
    }
}
