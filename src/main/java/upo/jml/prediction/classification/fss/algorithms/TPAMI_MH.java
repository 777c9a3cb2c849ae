/*
 * Selects a subset of discrete features by greedy forward search driven by symmetrical uncertainty
 * (SU) with the class and, once features are picked, by multivariate SU of the selected set. The
 * constructors or setters load the data column-wise with per-feature cardinalities and the labels,
 * and search() reads that shared state; data and labels must both be set before search() runs.
 * search() ranks features by SU with the class, drops those at or below a threshold, then
 * repeatedly takes the best candidate and prunes the candidates it makes redundant. The static
 * helpers load datasets, then either run this or other searches under cross-validation, or print
 * the chosen feature names, and testMCFS scores every subset exhaustively.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import upo.jcu.io.JnsIoUtils;
import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.SubsetnCrCombinationsIterator;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.MultivariateStatUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jcu.utils.ComparableDescendPair;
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

public class TPAMI_MH implements SOFFSSearchAlgorithm, OnDiscreteData {

    /**
     * Feature-major copy of the data: row i holds every instance's value for feature i, because
     * setData and setDataset store the transpose of the instance-by-feature matrix.
     */
    private int[][] tdata = null;
    /**
     * Per-feature value lists; search() reads only their lengths, which it passes as each
     * feature's cardinality to the SU computations.
     */
    private int[][] dvalues = null;
    private int labels[] = null;
    /**
     * Distinct class values; only its length is used, as the number of classes in every SU with
     * the labels.
     */
    private int lvalues[] = null;
    /**
     * Candidates whose SU with the class is at or below this are dropped before the greedy loop;
     * when the log flag is set, search() overwrites it with a value taken from the ranking, so
     * getThreshold reports that derived value afterwards.
     */
    private double threshold = 0;
    /**
     * When true, search() takes the threshold from the rank position n / log2(n) instead of using
     * the stored value.
     */
    private boolean applyNlogNThreshold = false;
    private String[] header = null;

    /**
     * The search uses fixed SU measures rather than a pluggable objective, so both objective
     * accessors throw UnsupportedOperationException.
     */
    @Override
    public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public TPAMI_MH clone() {
        TPAMI_MH search = new TPAMI_MH();
        search.setThreshold(threshold);
        if (applyNlogNThreshold)
            search.setLogThreshold();
        else
            search.setThreshold(threshold);
        if (tdata!=null)search.tdata = ArrayUtils.clone(tdata);
        if (dvalues!=null)search.dvalues = ArrayUtils.clone(dvalues);
        if (labels!=null)search.labels = labels.clone();
        if (lvalues!=null)search.lvalues = lvalues.clone();
        return search;
    }

    /**
     * Defaults the threshold to 0, so only features with zero SU with the class are dropped before
     * the greedy loop.
     */
    public TPAMI_MH(int[][] data, int[] labels) {
        this(data, labels, 0);
    }

    public TPAMI_MH(ClassificationDataset dataset) {
        this(dataset, 0);
    }

    public TPAMI_MH(int[][] data, int[] labels, double thres) {
        setData(data);
        setLabels(labels);
        setThreshold(thres);
    }

    public TPAMI_MH(ClassificationDataset dataset, double thres) {
        setDataset(dataset);
        setThreshold(thres);
    }

    public TPAMI_MH() {
    }

    /**
     * Transposes instance rows into feature rows, e.g. a 100 x 20 matrix becomes 20 rows of 100
     * values, and takes each feature's distinct values from the data itself; labels still need
     * setLabels before search().
     */
    public void setData(int[][] data) {
        tdata = MatrixUtils.transpose(data);
        dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            dvalues[i] = StatUtils.differentValues(tdata[i]);
        }
    }

    public void setHeadet(String[] h){
        header = h;
    }

    @Override
    public void setDataset(ClassificationDataset dataset) {
        tdata = MatrixUtils.transpose(dataset.getCategoricalData());
        labels = dataset.getLabels();
        dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            dvalues[i] = dataset.getCategoricalValuesIndexes(i);
        }
        lvalues = dataset.getLabelIndexes();
        header = dataset.getCategoricalHeader();
    }

    /**
     * Keeps the caller's array and derives the distinct class values from it; only their count is
     * used later.
     */
    public void setLabels(int[] labels) {
        this.labels = labels;
        lvalues = StatUtils.differentValues(this.labels);
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    /**
     * Only sets the flag; the threshold itself is computed inside search() from the feature
     * ranking.
     */
    public void setLogThreshold() {
        applyNlogNThreshold = true;
    }

    public void setLogThreshold(boolean lt) {
        applyNlogNThreshold = lt;
    }

    /**
     * Greedy forward selection: repeatedly takes the candidate with the highest
     * (multivariate) symmetrical uncertainty with the class and discards the
     * remaining candidates that are at least as redundant with the selected
     * subset as they are relevant to the class.
     */
    @Override
    public FSSolution search() throws Exception {
        // tdata rows are features, so its length is the number of features.
        int nfeatures = tdata.length;
        FSSolution bestSolution = new FSSolution(tdata.length);
        double arr_su_jc[] = new double[nfeatures];
        ArrayList<ComparableDescendPair<Integer, Double>> msu = new ArrayList<>();
        // Cardinalities are gathered into one array because the multivariate SU calls take all of
        // them at once together with a subset of feature indexes.
        int[] ndvalues = new int[nfeatures];
        for (int i = 0; i < nfeatures; i++) {
            ndvalues[i] = dvalues[i].length;
            // SU between feature i and the class, using the feature's and the class's numbers of
            // values; this is both the initial ranking score and the relevance each candidate must
            // beat in the pruning step.
            arr_su_jc[i] = StatUtils.symmetricalUncertainty(tdata[i], dvalues[i].length, labels, lvalues.length);
            ComparableDescendPair<Integer, Double> pair = new ComparableDescendPair<>(i, arr_su_jc[i]);
            msu.add(pair);
        }
        // The code below relies on this order putting the highest score at index 0 and the lowest
        // at the end.
        Collections.sort(msu);
        if (applyNlogNThreshold) {
            double x = nfeatures;
            // Threshold is the score at rank n / log2(n): with 1000 features, log2(1000) is about
            // 9.97, 1000 / 9.97 is about 100.3, so index 100 and features ranked at or below it
            // are cut, leaving at most 100; with one feature the division gives infinity, the cast
            // gives Integer.MAX_VALUE and min picks index 0.
            threshold = msu.get(Math.min(nfeatures - 1, (int) (x / MathUtils.log2(x)))).getValue();
        }
        // only the features whose su with the class is above the threshold are candidates
        while (msu.size() > 1 && msu.get(msu.size() - 1).getValue() <= threshold) {
            msu.remove(msu.size() - 1);
        }
        // Each pass removes at least the chosen head, so the loop ends after at most as many
        // passes as there were candidates.
        while (msu.size() > 0) {
            ComparableDescendPair<Integer, Double> xi = msu.remove(0);
            bestSolution.add(xi.getKey());
            // The solution's value is overwritten on every pass, so it ends as the score the
            // last-added feature had when it was chosen, not a score for the whole set.
            bestSolution.setValue(xi.getValue());
            // Rescores every remaining candidate as the multivariate SU of the selected features
            // plus that candidate with the class, replacing its previous score.
            for (int i = 0; i < msu.size(); i++) {
                FSSolution auxSolution = bestSolution.clone();
                auxSolution.add(msu.get(i).getKey());
                int S[] = auxSolution.features();
                ComparableDescendPair<Integer, Double> pair = new ComparableDescendPair<>(msu.get(i).getKey(), MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, S, labels, lvalues.length));
                msu.set(i, pair);
            }
            // Re-sorting by the new scores makes the next head the candidate that adds the most to
            // the selected set together with the class.
            Collections.sort(msu);
            // j only advances when the candidate is kept, because remove(j) shifts the next
            // candidate into position j.
            for (int j = 0; j < msu.size();) {
                ComparableDescendPair<Integer, Double> xj = msu.get(j);
                FSSolution auxSol = bestSolution.clone();
                auxSol.add(xj.getKey());
                // Multivariate SU among the selected features plus candidate j, without the class:
                // how redundant j is with the whole selected set.
                double msu_sij = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, auxSol.features());
                // Pairwise SU between j and only the feature chosen on this pass, xi.
                double su_ij = StatUtils.symmetricalUncertainty(tdata[(int) xi.getKey()],
                        ndvalues[(int) xi.getKey()],
                        tdata[(int) xj.getKey()],
                        ndvalues[(int) xj.getKey()]);
                // Relevance of j to the class alone, the same value as its initial ranking score.
                double su_jc = StatUtils.symmetricalUncertainty(tdata[(int) xj.getKey()],
                        ndvalues[(int) xj.getKey()], labels,
                        lvalues.length);
                double mx_red = msu_sij > su_ij ? msu_sij : su_ij;
                // A candidate survives only if both redundancies are below its relevance: with
                // su_jc = 0.30, su_ij = 0.10 and msu_sij = 0.35 the max is 0.35, so it is removed;
                // with msu_sij = 0.25 the max is 0.25 and it stays.
                if (mx_red >= su_jc) {
                    msu.remove(j);
                } else {
                    j++;
                }
            }
        }
        return bestSolution;
    }

    /**
     * Returns the first index at or after currentIdx holding false, or arr.length if there is
     * none: for {true, true, false} from 0 it returns 2, and a start at or past the end is
     * returned unchanged.
     */
    protected int nextFalse(boolean[] arr, int currentIdx) {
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

    public static void main(String[] args) throws Exception {
        // The flag picks between a cross-validated run on one dataset of the first list and three
        // searches on one dataset of the second list.
        boolean expsOnRealData = true;
        if (expsOnRealData) {
            String[] dsets = new String[]{"melanoma_py", "colon_tumor", "ma_breast_cancer_gravier", // 0, 1, 2
                "vns/central_nervous_system", "lymphoma_cancer_shipp", "lung_cancer", // 3, 4, 5
                "prostate_cancer_singh", "vns/breast_cancer_chin", "vns/breast_colon_chowdary", // 6, 7, 8
                "vns/crohn_burczynski", "vns/alt", "vns/structure", // 9, 10, 11
                "vns/disease", "vns/function", "vns/ship", // 12, 13, 14
                "vns/grain", "mvsu/MLL", // 15, 16,
                "coil2000", "ionosphere", "spambase", "kr-vs-kp", "lung-cancer"// 17, 18, 19, 20, 21

            };
            // Selects by position in dsets, following the index comments beside the names.
            int idx = 1;
            System.out.println("MSUFS");
            System.out.println(testFSSearchAlgorithm_cv(dsets[idx], new TPAMI_MH()));
        } else {

            String[] sdset = new String[]{
                "msu/dataset_5_variables", // 0  
                "msu/dataset_10_variables",// 1  
                "corral",// 2
                "corral46",// 3
                "corral47",// 4
                "led7",// 5
                "led24",// 6
                "D1k.all",// 7
                "D5k.all",// 8
            };

            int si = 5;
            System.out.print("MSUFSD: ");
            testMSUFSD_SyntheticData(sdset[si]);
            System.out.print("MSUFS: ");
            TPAMI_FMH.testMSUFS_SyntheticData(sdset[si]);
            TPAMI_MH.testFCBFOnSyntheticData(sdset[si]);
        }
    }

    /**
     * Loads an ARFF dataset and evaluates the given search with a Bayes classifier, passing r = 1,
     * k = 5 and a fixed seed to the cross-validation evaluator; the returned line starts with the
     * dataset and algorithm names.
     */
    public static String testFSSearchAlgorithm_cv(String dset, FSSearchAlgorithm algorithm) throws Exception {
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
        cv.setFSSearchAlgorithm(algorithm);
        // evaluation
        String txt = dset + "\t" + algorithm.getClass().getSimpleName();
        // If evaluation reports failure, only the name prefix is returned, without accuracy or
        // feature counts.
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            // Accuracy and its deviation are shown as percentages with two decimals, e.g. 0.8571
            // becomes 85.71.
            txt += "acc: " + DataConversion.toString((accuracy * 100), 2) + " " + "±" + " " + DataConversion.toString((stdevAcc * 100), 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Numerical data is discretized first and mixed data rejected, because the searches here take
     * categorical value columns.
     */
    public static void testFSSearchAlgorithmOnSyntheticData(String dset, FSSearchAlgorithm algorithm) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }
        dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        // The dataset reaches the search only through setDataset, so the algorithm passed in must
        // already hold data if it doesn't implement SOFFSSearchAlgorithm.
        if (algorithm instanceof SOFFSSearchAlgorithm) ((SOFFSSearchAlgorithm) algorithm).setDataset(dataset);
        FSSolution solution = algorithm.search();
        System.out.print("MFCBF-Ct solution: " + solution + ", >>>");
        int[] feats = solution.features();
        String[] header = dataset.getCategoricalHeader();
        // Prints all but the last name with a trailing comma and the last with a newline, giving
        // one comma-separated line.
        for (int i = 0; i < feats.length - 1; i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);
        // The classifier is trained and then scored on the same filtered dataset, so the printed
        // accuracy is on training data.
        BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
        BayesModel model = bayes.getModel();
        double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
        ClassificationResult cresult = new ClassificationResult(labels, pred);
        System.out.println("\tacc:" + cresult.accuracy());
    }

    public static void testMSUFSD_SyntheticData(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }
        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();
        // Uses the matrix constructor, so cardinalities come from the values present and the
        // threshold is 0.
        TPAMI_MH algorithm = new TPAMI_MH(data, labels);
        algorithm.setHeadet(dataset.getCategoricalHeader());
        FSSolution solution = algorithm.search();
        System.out.print("MSUFSSearch solution: " + solution + ", >>>");
        int[] feats = solution.features();
        String[] header = dataset.getCategoricalHeader();
        for (int i = 0; i < feats.length - 1; i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);
    }

    public static void testFCBFOnSyntheticData(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }
        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();
        // Runs the FCBF search on the same discretized data and prints the dataset reduced to its
        // selected features.
        FCBFSearch algorithm = new FCBFSearch(data, labels);
        FSSolution solution = algorithm.search();
        System.out.println("FCBF solution: " + solution);
        int[] feats = solution.features();
        dataset = dataset.getFeatureFilteredDataset(feats);
        System.out.println(dataset);
    }

    public static void testFCBFCFSOnSyntheticData(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }
        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();
        FCBFCFSSearch algorithm = new FCBFCFSSearch(data, labels);
        FSSolution solution = algorithm.search();
        System.out.println("FCBF-CFS solution: " + solution);
        int[] feats = solution.features();
        dataset = dataset.getFeatureFilteredDataset(feats);
        System.out.println(dataset);
    }

    /**
     * Same cross-validation as testFSSearchAlgorithm_cv but always on this class, loaded from the
     * synthetic-data folder without discretization and with an empty prefix.
     */
    public static String testMSUFSD_cv(String dset) throws Exception {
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
        // Created empty, so its search() depends on data and labels arriving through setDataset
        // before it is called.
        TPAMI_MH search = new TPAMI_MH();
        cv.setFSSearchAlgorithm(search);
        // evaluation
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString((accuracy * 100), 2) + " " + "±" + " " + DataConversion.toString((stdevAcc * 100), 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Same evaluation, but the dataset is read from a serialized object file and cast rather than
     * parsed from ARFF.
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
        TPAMI_MH search = new TPAMI_MH();
        cv.setFSSearchAlgorithm(search);
        // evaluation
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString((accuracy * 100), 2) + " " + "±" + " " + DataConversion.toString((stdevAcc * 100), 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Same cross-validation template with FCBFCtSearch; its output is prefixed "FCBF Ct" to tell
     * the runs apart.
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
        // evaluation
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "FCBF Ct acc: " + DataConversion.toString((accuracy * 100), 2) + " " + "±" + " " + DataConversion.toString((stdevAcc * 100), 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Same template with FCBFSearch, so its numbers are comparable with the runs above that share
     * the seed.
     */
    public static String testFCBF_cv(String dset) throws Exception {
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
        cv.setFSSearchAlgorithm(new FCBFSearch());
        // evaluation
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString((accuracy * 100), 2) + " " + "±" + " " + DataConversion.toString((stdevAcc * 100), 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Same template with FCBFCFSSearch.
     */
    public static String testFCBFCFS_cv(String dset) throws Exception {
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
        cv.setFSSearchAlgorithm(new FCBFCFSSearch());
        // evaluation
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString((accuracy * 100), 2) + " " + "±" + " " + DataConversion.toString((stdevAcc * 100), 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Evaluates this class with the same template but a different seed, so its folds need not
     * match the other helpers'.
     */
    public static String testMFVBF_Ct(String dset) throws Exception {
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
        cv.setSeed(11524);
        cv.setFSSearchAlgorithm(new TPAMI_MH());
        // evaluation
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString((accuracy * 100), 2) + " " + "±" + " " + DataConversion.toString((stdevAcc * 100), 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Scores every non-empty subset of features by MSU with the class minus the square root of MSU
     * within the subset, printing each score and the best found.
     */
    public static void testMCFS() throws Exception {
        String[] sdset = new String[]{
            "corral", // 0
            "corral46",// 1
            "corral47", // 2
            "led7", // 3
            "led24", // 4
            "D1k.all", // 5
            "D5k.all", // 6
            "monks-1", // 7
            "monks-2p", // 8
            "monks-3p", // 9
        };

        int idx = 1;

        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + sdset[idx] + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        int n = dataset.numberOfFeatures();
        int[] labels = dataset.getLabels();
        int nlabels = dataset.numberOfLabels();
        int[][] tdata = MatrixUtils.transpose(dataset.getCategoricalData());
        int[] cardinalities = dataset.getCategoricalCardinalities();

        double max = Double.NEGATIVE_INFINITY;
        int[] Smax = null;
        // Enumerates subsets by size from 1 to n, so 2^n - 1 subsets are scored in total, e.g. 63
        // for 6 features.
        for (int r = 1; r <= n; r++) {
            SubsetnCrCombinationsIterator subsets = new SubsetnCrCombinationsIterator(n, r);
            while (subsets.hasNext()) {
                int[] S = subsets.next();
                System.out.print("S: " + Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), S)));
                double msu_sc = MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S, labels, nlabels);
                // A single feature has no internal redundancy to measure, so it is given 1, which
                // makes its penalty sqrt(1.000001), about 1.
                double msu_s = S.length == 1 ? 1 : MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S);
                // The 1e-6 keeps the square root argument positive; e.g. msu_sc = 0.6 and msu_s =
                // 0.2 give 0.6 - 0.4472 = 0.1528, while a singleton with msu_sc = 0.6 scores about
                // -0.4.
                double mcfs = msu_sc - Math.sqrt(msu_s + 1e-6);
                // Strict comparison keeps the first subset reached when scores tie; the subset is
                // stored as its own copy.
                if (mcfs > max) {
                    max = mcfs;
                    Smax = S.clone();
                }
                System.out.println("\tMCFS(S,C): " + DataConversion.numberToString(mcfs, 4) + ", MSU(S)" + DataConversion.numberToString(msu_s, 4) + ", MSU(S,C): " + DataConversion.numberToString(msu_sc, 4));
            }
            // max and Smax carry over between sizes, so the line printed after size r is the best
            // over all sizes up to r.
            System.out.println(">>>MAX: " + Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), Smax)) + ": " + DataConversion.numberToString(max, 4));
        }
    }
}
