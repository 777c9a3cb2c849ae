/*
 * Selects a subset of categorical features for classification. Features are ranked by symmetrical
 * uncertainty (SU) with the class labels. The ranking is then walked from the top: each feature
 * not yet discarded joins the solution, and the pluggable ApproximateMarkovBlanket test decides
 * which lower-ranked features the growing solution makes redundant, so they are discarded. Input
 * arrives either as a sample-by-feature int matrix plus labels, or as a ClassificationDataset.
 * Both are stored transposed, one row per feature, with per-feature value lists and label values,
 * and search() reads this shared state. The static helpers load ARFF files, reject mixed datasets,
 * discretize numerical ones, and run searches directly, under cross-validation with a Bayes
 * classifier, or as an exhaustive subset scan.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.Arrays;
import java.util.List;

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
import upo.jml.prediction.classification.fss.algorithms.fcmsufsearch.ApproximateMarkovBlanket;
import upo.jml.prediction.classification.fss.algorithms.fcmsufsearch.R1GeneralApproach;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;
import upo.jml.prediction.classification.models.BayesModel;

public class FCMSUFSearch implements SOFFSSearchAlgorithm, OnDiscreteData {

    // transposed categorical data (one row per feature)
    private int[][] tdata = null;
    /**
     * One array per feature row of tdata; search() uses only each array's length, as that
     * feature's cardinality.
     */
    private int[][] dvalues = null;
    /**
     * Class label of each sample, aligned with the columns of tdata; search() needs it set,
     * otherwise it throws NullPointerException.
     */
    private int[] labels = null;
    /**
     * Distinct class values; only its length is read, as the number of classes passed to the SU
     * calls.
     */
    private int[] lvalues = null;
    /**
     * Feature names, read only by the debug prints and by the test helpers.
     */
    private String[] header = null;
    /**
     * Gates the diagnostic prints; search() resets it to false on entry.
     */
    private boolean debug = false;
    /**
     * Redundancy test applied to every (kept, candidate) feature pair in search(); the
     * constructors default it to R1GeneralApproach.
     */
    private ApproximateMarkovBlanket amb = null;

    /**
     * The search scores subsets with SU internally, so no external objective is accepted; this
     * always throws.
     */
    @Override
    public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Always throws for the same reason as setObjectiveFunction.
     */
    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public ApproximateMarkovBlanket getAmb() {
        return amb;
    }

    public void setAmb(ApproximateMarkovBlanket amb) {
        this.amb = amb;
    }

    /**
     * Copies each non-null array into a new instance. The amb reference is shared by both
     * searches, not duplicated.
     */
    @Override
    public FCMSUFSearch clone() {
        FCMSUFSearch search = new FCMSUFSearch();
        if (this.tdata != null) {
            search.tdata = ArrayUtils.clone(this.tdata);
        }
        if (this.dvalues != null) {
            search.dvalues = ArrayUtils.clone(this.dvalues);
        }
        if (this.labels != null) {
            search.labels = labels.clone();
        }
        if (this.lvalues != null) {
            search.lvalues = lvalues.clone();
        }
        if (this.header != null) {
            search.header = header.clone();
        }
        if (this.amb != null) {
            search.amb = amb;
        }
        return search;
    }

    public FCMSUFSearch(int[][] data, int[] labels) {
        this(data, labels, new R1GeneralApproach());
    }

    public FCMSUFSearch(ClassificationDataset dataset) {
        this(dataset, new R1GeneralApproach());
    }

    /**
     * Calls setData before setLabels; each fills its own fields, and both are needed before
     * search().
     */
    public FCMSUFSearch(int[][] data, int[] labels, ApproximateMarkovBlanket amb) {
        setData(data);
        setLabels(labels);
        setAmb(amb);
    }

    public FCMSUFSearch(ClassificationDataset dataset, ApproximateMarkovBlanket amb) {
        setDataset(dataset);
        setAmb(amb);
    }

    /**
     * Leaves tdata, dvalues, labels and lvalues null, so setDataset (or setData plus setLabels)
     * must run before search().
     */
    public FCMSUFSearch() {
        this.amb = new R1GeneralApproach();
    }

    /**
     * Rows of data are samples and columns are features. After the transpose, dvalues[i] holds the
     * distinct values seen in feature i. Labels are left untouched.
     */
    public void setData(int[][] data) {
        this.tdata = MatrixUtils.transpose(data);
        this.dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            this.dvalues[i] = StatUtils.differentValues(this.tdata[i]);
        }
    }
    
    /**
     * Stores the feature names used only for printing; data set through setData carries no header
     * otherwise.
     */
    public void setHeadet(String[] h){
        header = h;
    }

    /**
     * Reads the categorical part of the dataset, so numerical features must already be
     * discretized. Labels, label indexes and header are all replaced here, so a separate setLabels
     * call is not needed.
     */
    @Override
    public void setDataset(ClassificationDataset dataset) {
        this.tdata = MatrixUtils.transpose(dataset.getCategoricalData());
        this.labels = dataset.getLabels();
        this.dvalues = new int[this.tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            this.dvalues[i] = dataset.getCategoricalValuesIndexes(i);
        }
        this.lvalues = dataset.getLabelIndexes();
        this.header = dataset.getCategoricalHeader();
    }

    /**
     * lvalues is rebuilt from the labels given, so it must be called again whenever labels change.
     */
    public void setLabels(int[] labels) {
        this.labels = labels;
        this.lvalues = StatUtils.differentValues(this.labels);
    }

    /**
     * Gets the best feature subset obtained.
     */
    @Override
    public FSSolution search() throws Exception {
        this.debug = false;
        // nfeatures is the number of feature rows after the transpose, i.e. the column count of
        // the original data.
        int nfeatures = tdata.length;
        FSSolution bestSolution = new FSSolution(tdata.length);

        // Phase 1: Relevance analysis
        double[] su = new double[nfeatures];
        int[] features = new int[nfeatures];
        int[] ndvalues = new int[nfeatures];
        for (int i = 0; i < nfeatures; i++) {
            // ndvalues[i] is the cardinality of feature i, handed to every multivariate SU call
            // below.
            ndvalues[i] = dvalues[i].length;
            su[i] = StatUtils.symmetricalUncertainty(tdata[i], dvalues[i].length, labels, lvalues.length);
            features[i] = i;
        }
        // Used as feature indexes ordered by decreasing SU with the class. For example, su = {0.1,
        // 0.5, 0.3} gives the order 1, 2, 0, so feature 1 is considered first.
        int[] sortedFeatures = ArrayUtils.sortDescending(su);

        // Phase 2: Redundancy analysis
        int imin = 0;
        int imax = nfeatures - 1;
        if (this.debug) {
            System.out.println("SU(i,c): " + ArrayUtils.toString(su, sortedFeatures, 4));
            System.out.println("features: " + ArrayUtils.toString(features, sortedFeatures));
            System.out.println("features hedaer: " + ArrayUtils.toString(sortedFeatures, this.header));
            System.out.println("[imin,imax] = " + "[" + imin + "," + imax + "]");
            for (int i = imin; i < nfeatures; i++) {
                System.out.println("\tfeature: " + features[sortedFeatures[i]] + " (" + this.header[features[sortedFeatures[i]]] + ")" + "\t" + "SU_ic: " + su[sortedFeatures[i]]);
            }
        }
        // removed is indexed by rank position i, not by feature index. It marks a rank as decided,
        // either selected or discarded.
        boolean[] removed = new boolean[imax + 1];
        Arrays.fill(removed, false);
        // rem counts undecided features minus one; each selection or discard lowers it. With 3
        // features it starts at 2 and reaches -1 once all three are decided, which ends the outer
        // loop early.
        int rem = imax;
        if (this.debug) {
            System.out.println("[imin,imax]: " + "[" + imin + "," + imax + "]" + ", "
                    + "features: " + "[" + sortedFeatures[imin] + "," + sortedFeatures[imax] + "], "
                    + "feature labels: " + "[" + this.header[sortedFeatures[imin]] + "," + this.header[sortedFeatures[imax]] + "]");
        }
        for (int i = imin; i <= imax && rem >= 0; i++) {
            int Xi = sortedFeatures[i];
            if (this.debug) {
                System.out.println("i=" + i + "feature: " + Xi + ", " + "rem=" + rem + ", " + "removed: " + removed[i]);
            }
            // A feature reaching this point was not discarded by any higher-ranked selected
            // feature, so it is added to the solution unconditionally.
            if (!removed[i]) {
                bestSolution.add(Xi);
                // Marking the selected rank keeps the inner loops of later iterations from testing
                // it again.
                removed[i] = true;
                rem--;
                if (this.debug) {
                    System.out.println("\tbest solution: " + bestSolution);
                }
                // Si already contains Xi, so msu_si and msu_sic describe the solution including
                // the feature just added.
                int[] Si = bestSolution.features();
                double su_ic = su[Xi];
                // msu_si is the multivariate SU among the selected features; msu_sic is that of
                // the selected features together with the class labels.
                double msu_si = MultivariateStatUtils.symmetricalUncertainty(this.tdata, ndvalues, Si);
                double msu_sic = MultivariateStatUtils.symmetricalUncertainty(this.tdata, ndvalues, Si, this.labels, this.lvalues.length);
                if (this.debug) {
                    System.out.print("\tSi: " + Arrays.toString(Si));
                    System.out.print(", msu_si=" + DataConversion.doubleToString(msu_si, 2));
                    System.out.println(", msu_sic=" + DataConversion.doubleToString(msu_sic, 2));
                }
                // Only ranks below i are candidates, so a feature can be discarded only by a
                // feature with equal or higher class SU.
                for (int j = i + 1; j <= imax; j++) {
                    int Xj = sortedFeatures[j];
                    if (this.debug) {
                        System.out.print("\tj=" + j + ", F: " + Xj + ", " + "rem=" + rem + ", " + "removed: " + removed[j]);
                    }
                    if (!removed[j]) {
                        // A fresh solution is built from Si for each candidate, so adding Xj never
                        // changes bestSolution itself.
                        FSSolution sol = new FSSolution(Si, bestSolution.maxSize());
                        sol.add(Xj);
                        int[] Sij = sol.features();
                        double su_jc = su[Xj];
                        // su_ij is the pairwise SU between the kept feature and the candidate,
                        // each with its own cardinality.
                        double su_ij = StatUtils.symmetricalUncertainty(
                                tdata[Xi],
                                dvalues[Xi].length,
                                tdata[Xj],
                                dvalues[Xj].length);
                        double msu_sij = MultivariateStatUtils.symmetricalUncertainty(this.tdata, ndvalues, Sij);
                        double msu_sijc = MultivariateStatUtils.symmetricalUncertainty(this.tdata, ndvalues, Sij, this.labels, this.lvalues.length);

                        // Removing Xi leaves Sj, the previously selected features plus Xj. This
                        // gives the test the subset without the kept feature for comparison.
                        sol.remove(Xi);
                        int[] Sj = sol.features();
                        double msu_sj = MultivariateStatUtils.symmetricalUncertainty(this.tdata, ndvalues, Sj);
                        double msu_sjc = MultivariateStatUtils.symmetricalUncertainty(this.tdata, ndvalues, Sj, this.labels, this.lvalues.length);

                        if (this.debug) {
                            System.out.print("\t\tSij: " + Arrays.toString(Sij));
                            System.out.print(", Sj: " + Arrays.toString(Sj));
                        }

                        double mx_red = (msu_sij > su_ij) ? msu_sij : su_ij;
                        // The blanket test receives all nine measures. On true, the candidate's
                        // rank is closed for good and it can never enter the solution.
                        if (this.amb.isMarkovBlanket(su_ic, su_jc, su_ij, msu_si,
                                msu_sj, msu_sij, msu_sic, msu_sjc, msu_sijc)) {
                            removed[j] = true;
                            rem--;
                            if (this.debug) {
                                System.out.print("[*]");
                            }
                        }
                        if (this.debug) {
                            System.out.print("msu_sj=" + DataConversion.doubleToString(msu_sj, 2));
                            System.out.print(", msu_sjc=" + DataConversion.doubleToString(msu_sjc, 2));
                            System.out.print(", msu_sij=" + DataConversion.doubleToString(msu_sij, 2));
                            System.out.print(", msu_sijc=" + DataConversion.doubleToString(msu_sijc, 2));
                            System.out.print(", su_ij=" + DataConversion.doubleToString(su_ij, 2));
                        }

                    }
                    if (this.debug) {
                        System.out.println("");
                    }
                }
                if(this.debug)
                    System.out.println("\t Removed: "+Arrays.toString(removed));
            }
        }

        // The returned value is the multivariate SU between the final subset and the class labels.
        bestSolution.setValue(MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, bestSolution.features(), labels, lvalues.length));
        return bestSolution;
    }

    /**
     * Returns the next false value on this boolean array.
     *
     * @param arr the source array.
     * @param currentIdx the index to start searching from.
     * @return the index of the next false in this boolean array.
     */
    protected int nextFalse(boolean[] arr, int currentIdx) {
        // Scans forward from currentIdx. It returns the first index holding false, or arr.length
        // when none remains. For example, with {true, false, true}, start 0 returns 1 and start 2
        // returns 3. A negative start throws ArrayIndexOutOfBoundsException.
        int idx = currentIdx;
        boolean stop = false;
        while ((idx < arr.length) && !stop) {
            stop = arr[idx] == false;
            if (!stop) {
                idx++;
            }
        }
        return idx;
    }

    public static void main(String[] args) throws Exception {
        // Runs one search on the ionosphere dataset with the R1GeneralApproach blanket test.
        // System.exit(-1) then ends the JVM with a nonzero status.
        testFCMSUF("ionosphere", "R1GeneralApproach");
        System.exit(-1);
        boolean expsOnRealData = true;

        if (expsOnRealData) {
            String[] dsets = {"colon_tumor", "ma_breast_cancer_gravier", "vns/central_nervous_system", "lymphoma_cancer_shipp", "lung_cancer", "prostate_cancer_singh", "vns/breast_cancer_chin", "vns/breast_colon_chowdary", "vns/crohn_burczynski", "vns/alt", "vns/structure", "vns/disease", "function", "ship", "vns/grain", "MLL", "coil2000", "ionosphere", "spambase", "optdigits"};
            int idx = 5;
            System.out.println("FCMSU: " + FCMSUFSearch.testFSAlgorithm_cv(dsets[idx], new upo.jml.prediction.classification.fss.algorithms.FCMSUFSearch()));
            System.out.println("FCBF: " + FCMSUFSearch.testFSAlgorithm_cv(dsets[idx], new upo.jml.prediction.classification.fss.algorithms.FCBFSearch()));
        } else {
            System.out.println(">>>");
            String[] sdset = {"msu/dataset_5_variables", "msu/dataset_10_variables", "corral", "corral46", "corral47", "led7", "led24", "D1k.all", "D5k.all"};
            int si = 8;
            FCMSUFSearch.testFCMSUFS_SyntheticData(sdset[si]);
            FCMSUFSearch.testFCBFOnSyntheticData(sdset[si]);
            System.out.println("<<<");
        }
    }

    /**
     * Loads an ARFF file from the cdd directory and runs the given search inside a
     * CrossValidationEvaluation with a Bayes classifier and seed 1234579. The result is the
     * dataset and algorithm names, followed by the results when evaluate() succeeds.
     */
    public static String testFSSearchAlgorithm_cv(String dset, FSSearchAlgorithm algorithm) throws Exception {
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
        cv.setSeed(1234579L);
        cv.setFSSearchAlgorithm(algorithm);

        String txt = dset + "\t" + algorithm.getClass().getSimpleName();
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            // Accuracy and its standard deviation are scaled to percent and printed with two
            // decimals around a plus-minus sign.
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "\u00B1" + " " + DataConversion.toString(stdevAcc * 100, 2);

            List<FSResult> fsResults = results.getFSResults();
            // Appends the feature count computed from the per-fold feature-selection results.
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }

        return txt;
    }

    /**
     * This method performs experiments over synthetic data, testing the given
     * feature selection search algorithm.
     *
     * @param dset the dataset to be tested.
     * @param algorithm the feature selection algorithm to be tested.
     * @throws Exception
     */
    public static void testFSSearchAlgorithmOnSyntheticData(String dset, FSSearchAlgorithm algorithm) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        // Numerical data is discretized with the Fayyad-based routine; data mixing numerical and
        // categorical features is rejected with an exception.
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }
        dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        // perform FS process
        if (algorithm instanceof SOFFSSearchAlgorithm) ((SOFFSSearchAlgorithm) algorithm).setDataset(dataset);
        FSSolution solution = algorithm.search();
        System.out.print("MFCBF-Ct solution: " + solution + ", >>>");
        int[] feats = solution.features();
        String[] header = dataset.getCategoricalHeader();
        // Prints the selected feature names comma-separated. An empty solution makes feats.length
        // - 1 negative, and the final header lookup throws.
        for (int i = 0; i < (feats.length - 1); i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);

        // Trains and predicts on the same filtered dataset, so the printed accuracy is measured on
        // the training samples.
        BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
        BayesModel model = bayes.getModel();
        double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
        ClassificationResult cresult = new ClassificationResult(labels, pred);
        System.out.println("\tacc:" + cresult.accuracy());
    }

    /**
     * Builds the search from the raw matrix and labels, so cardinalities come from the distinct
     * values in the data. setHeadet supplies the names used for printing.
     */
    public static void testFCMSUFS_SyntheticData(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }
        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        FCMSUFSearch algorithm = new FCMSUFSearch(data, labels);
        algorithm.setHeadet(dataset.getCategoricalHeader());
        // perform FS process
        FSSolution solution = algorithm.search();
        System.out.print("MCMSUFSearch solution: " + solution + ", >>>");
        int[] feats = solution.features();
        String[] header = dataset.getCategoricalHeader();
        // Same printing as above; an empty solution throws at the final header lookup.
        for (int i = 0; i < (feats.length - 1); i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);
    }

    /**
     * Runs FCBFSearch on the same kind of discretized data and prints the dataset reduced to the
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
        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        FCBFSearch algorithm = new FCBFSearch(data, labels);
        // perform FS process
        FSSolution solution = algorithm.search();
        System.out.println("FCBF solution: " + solution);
        int[] feats = solution.features();
        dataset = dataset.getFeatureFilteredDataset(feats);
        System.out.println(dataset);
    }

    /**
     * Same cross-validation setup as testFSSearchAlgorithm_cv, but it reads from the datasets
     * directory with seed 134579. It also reports the feature count with its standard deviation.
     */
    public static String testFSAlgorithm_cv(String dset, FSSearchAlgorithm search) throws Exception {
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
        cv.setSeed(134579L);
        cv.setFSSearchAlgorithm(search);

        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "\u00B1" + " " + DataConversion.toString(stdevAcc * 100, 2);

            List<FSResult> fsResults = results.getFSResults();
            double stdevFeats = ClassificationMeasures.nfeaturesStdev(fsResults);
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults) + " " + "\u00B1" + " " + DataConversion.toString(stdevFeats, 2);

            // Adds one line per feature-selection result, listing the feature indexes chosen in
            // that run.
            for (int i = 0; i < fsResults.size(); i++) {
                FSResult result = fsResults.get(i);
                txt += "\n\tAttributes: " + Arrays.toString(result.getFeatures());
            }
        }
        return txt;
    }

    /**
     * Runs the search with the default blanket test on a dataset discretized when numerical, and
     * prints the solution.
     */
    public static void testFCMSUF(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }
        dataset.getCategoricalData();
        dataset.getLabels();

        FCMSUFSearch algorithm = new FCMSUFSearch();
        algorithm.setDataset(dataset);
        // perform FS process
        FSSolution solution = algorithm.search();
        System.out.println("MCMSUF solution: " + solution);
        int[] feats = solution.features();
        dataset = dataset.getFeatureFilteredDataset(feats);
    }

    /**
     * amb is a simple class name resolved in the fcmsufsearch package.
     */
    public static void testFCMSUF(String dset, String amb) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }
        dataset.getCategoricalData();
        dataset.getLabels();

        FCMSUFSearch algorithm = new FCMSUFSearch();
        String spackage = "upo.jml.prediction.classification.fss.algorithms.fcmsufsearch";
        // Reflection needs a public no-argument constructor. An unknown name throws
        // ClassNotFoundException, and a class not implementing ApproximateMarkovBlanket fails the
        // cast with ClassCastException.
        Object object = Class.forName(spackage + "." + amb).newInstance();
        ApproximateMarkovBlanket myamb = (ApproximateMarkovBlanket) ApproximateMarkovBlanket.class.cast(object);
        // setAmb and setDataset touch separate fields, so their order does not matter.
        algorithm.setAmb(myamb);
        algorithm.setDataset(dataset);
        // perform FS process
        FSSolution solution = algorithm.search();
        System.out.println("MCMSUF solution: " + solution);
        int[] feats = solution.features();
        dataset = dataset.getFeatureFilteredDataset(feats);
    }

    /**
     * Cross-validates a fresh FCMSUFSearch with its default blanket test, using seed 1234579, and
     * reports accuracy, feature count and per-run features.
     */
    public static String testFCMSUF_cv(String dset) throws Exception {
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
        cv.setSeed(1234579L);
        cv.setFSSearchAlgorithm(new FCMSUFSearch());

        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "\u00B1" + " " + DataConversion.toString(stdevAcc * 100, 2);

            List<FSResult> fsResults = results.getFSResults();
            double stdevFeats = ClassificationMeasures.nfeaturesStdev(fsResults);
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults) + " " + "\u00B1" + " " + DataConversion.toString(stdevFeats, 2);

            for (int i = 0; i < fsResults.size(); i++) {
                FSResult result = fsResults.get(i);
                txt += "\n\tAttributes: " + Arrays.toString(result.getFeatures());
            }
        }
        return txt;
    }

    /**
     * Scores every non-empty feature subset of one dataset and tracks the highest score.
     */
    public static void testMCFS() throws Exception {
        String[] sdset = {"msu/dataset_5_variables", "msu/dataset_10_variables", "corral", "corral46", "corral47", "led7", "led24", "D1k.all", "D5k.all", "monks-1", "monks-2p", "monks-3p"};
        int idx = 1;
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + sdset[idx] + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        int n = dataset.numberOfFeatures();
        int[] labels = dataset.getLabels();
        int nlabels = dataset.numberOfLabels();
        // tdata is transposed to one row per feature, matching the layout the multivariate SU
        // calls expect.
        int[][] tdata = MatrixUtils.transpose(dataset.getCategoricalData());
        int[] cardinalities = dataset.getCategoricalCardinalities();

        double max = Double.NEGATIVE_INFINITY;
        int[] Smax = null;
        // For each size r, the iterator yields the n-choose-r index subsets, so 2^n - 1 subsets
        // are scored in total, and the run time grows exponentially in n.
        for (int r = 1; r <= n; r++) {
            SubsetnCrCombinationsIterator subsets = new SubsetnCrCombinationsIterator(n, r);
            while (subsets.hasNext()) {
                int[] S = subsets.next();
                System.out.print("S: " + Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), S)));
                // MCFS(S)=MSU(S,C)-Sqrt(MSU(S))
                double msu_sc = MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S, labels, nlabels);
                // A single-feature subset gets msu_s = 1 in place of a computed value, which makes
                // singletons pay the largest penalty.
                double msu_s = (S.length == 1) ? 1 : MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S);
                // The score is MSU(S,C) - sqrt(MSU(S) + 1e-6). For example, msu_sc = 0.6 with
                // msu_s = 0.25 gives about 0.6 - 0.5 = 0.1, whereas a singleton with the same
                // msu_sc scores about 0.6 - 1 = -0.4.
                double mcfs = msu_sc - Math.sqrt(msu_s + 1e-6);
                if (mcfs > max) {
                    max = mcfs;
                    // Smax keeps its own copy of S.
                    Smax = S.clone();
                }
                System.out.println("\tMCFS(S,C): " + DataConversion.numberToString(mcfs, 4) + ", MSU(S)" + DataConversion.numberToString(msu_s, 4) + ", MSU(S,C): " + DataConversion.numberToString(msu_sc, 4));
            }
            // Printed after each size r, so each line shows the best subset over all sizes up to
            // r.
            System.out.println(">>>MAX: " + Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), Smax)) + ": " + DataConversion.numberToString(max, 4));
        }

    }

}
