/*
 * Selects a subset of discrete features for classification by ranking features on symmetrical
 * uncertainty (SU) with the class labels, then greedily accepting features and pruning the
 * candidates they make redundant. search reads shared state: tdata holds one row per feature,
 * dvalues holds each feature's distinct values, and labels and lvalues hold the class column and
 * its distinct values. So setData plus setLabels, setDataset, or a data-taking constructor must
 * run before it. It ranks features by SU with the class and cuts the ranking at a threshold. Each
 * accepted feature then prunes later candidates using pairwise SU and multivariate SU (MSU) of the
 * growing subset. The static methods load datasets, run this and other searches under
 * cross-validation or on a whole dataset, and print accuracy and the chosen features.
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
 * Implements SOFFSSearchAlgorithm so an evaluator can hand it a dataset through setDataset and
 * call search; it does not use an objective function.
 */
public class FRMSUFSearch implements SOFFSSearchAlgorithm, OnDiscreteData {

    /**
     * Transposed categorical data: tdata[f] is the column of feature f over all instances, which
     * is the shape the SU calls in search expect.
     */
    private int[][] tdata = (int[][]) null;
    /**
     * dvalues[f] lists the distinct values of feature f; search only uses its length, as the
     * feature's cardinality in the SU computations.
     */
    private int[][] dvalues = (int[][]) null;
    /**
     * Class label of each instance, aligned with the columns of tdata; lvalues holds the distinct
     * labels, and only its length is read.
     */
    private int[] labels = null;
    private int[] lvalues = null;
    /**
     * Features whose SU with the class is less than or equal to this value are cut from the
     * ranking. The default 0 removes features that carry no information about the class.
     */
    private double threshold = 0.0d;
    /**
     * When true, search overwrites threshold with a rank-based value computed from the number of
     * features, ignoring any value set before.
     */
    private boolean applyNlogNThreshold = false;
    /**
     * Feature names; search reads them only in debug output, indexed by feature number.
     */
    private String[] header = null;
    private boolean debug = false;

    @Override
    public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
        // The search has its own built-in relevance and redundancy tests, so this always throws
        // instead of accepting a pluggable objective function.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    @Override
    public FRMSUFSearch clone() {
        // Builds a fresh instance and copies the threshold mode and the data arrays through clone,
        // so the copy can be searched independently of this one.
        FRMSUFSearch search = new FRMSUFSearch();
        search.setThreshold(threshold);
        // Copying the log flag matters because search replaces threshold when the flag is set; the
        // plain threshold alone would not reproduce that behaviour.
        if (applyNlogNThreshold) {
            search.setLogThreshold();
        } else {
            search.setThreshold(threshold);
        }
        if (tdata != null) {
            search.tdata = ArrayUtils.clone(tdata);
        }
        if (dvalues != null) {
            search.dvalues = ArrayUtils.clone(dvalues);
        }
        if (labels != null) {
            search.labels = (int[]) labels.clone();
        }
        if (lvalues != null) {
            search.lvalues = (int[]) lvalues.clone();
        }
        return search;
    }

    /**
     * Convenience form with threshold 0, so any feature with positive SU against the class stays
     * in the ranking.
     */
    public FRMSUFSearch(int[][] data, int[] labels) {
        this(data, labels, 0.0d);
    }

    public FRMSUFSearch(ClassificationDataset dataset) {
        this(dataset, 0.0d);
    }

    /**
     * setData and setLabels each derive their own distinct-value arrays, so both must run before
     * search; their relative order does not matter.
     */
    public FRMSUFSearch(int[][] data, int[] labels, double thres) {
        setData(data);
        setLabels(labels);
        setThreshold(thres);
    }

    public FRMSUFSearch(ClassificationDataset dataset, double thres) {
        setDataset(dataset);
        setThreshold(thres);
    }

    /**
     * Leaves every array null; search would fail until data is supplied, which the
     * cross-validation helpers below rely on the evaluator doing via setDataset.
     */
    public FRMSUFSearch() {

    }

    /**
     * Transposes the instance-by-feature matrix so each row becomes one feature's column, then
     * records each feature's distinct values from that column. Labels are not touched here, so
     * setLabels is still required.
     */
    public void setData(int[][] data) {
        tdata = MatrixUtils.transpose(data);
        dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            dvalues[i] = StatUtils.differentValues(tdata[i]);
        }
    }
    
    /**
     * Stores feature names used only by the debug printing in search.
     */
    public void setHeadet(String[] h) {
        this.header = h;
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

    public void setLabels(int[] labels) {
        // The distinct labels are recomputed from the given array, so lvalues.length always
        // matches these labels.
        this.labels = labels;
        this.lvalues = StatUtils.differentValues(this.labels);
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public void setLogThreshold() {
        // Switches search to the n/log2(n) rank threshold; the stored threshold value is then
        // overwritten on the next search.
        applyNlogNThreshold = true;
    }

    public void setLogThreshold(boolean lt) {
        applyNlogNThreshold = lt;
    }

    @Override
    public FSSolution search() throws Exception {
        // nfeatures is the number of rows of the transposed data, that is, the number of features.
        final int nfeatures = tdata.length;
        FSSolution bestSolution = new FSSolution(tdata.length);

        double[] msu = new double[nfeatures];
        int[] features = new int[nfeatures];
        int[] ndvalues = new int[nfeatures];
        for (int i = 0; i < nfeatures; i++) {
            ndvalues[i] = dvalues[i].length;
            // Relevance of each feature on its own: SU between the feature column and the labels,
            // using their cardinalities. Values lie in [0,1].
            msu[i] = StatUtils.symmetricalUncertainty(tdata[i], dvalues[i].length, labels, lvalues.length);
            features[i] = i;
        }
        // The loops below read sortedFeatures as feature numbers ordered from highest to lowest
        // SU, so position 0 is the most relevant feature.
        int[] sortedFeatures = ArrayUtils.sortDescending(msu);
        if (this.applyNlogNThreshold) {
            // With x = n features, inlogn = n - floor(n/log2 n) - 1, so the chosen rank is
            // n-1-inlogn = floor(n/log2 n). Example: n = 16, log2 16 = 4, rank 4, so the threshold
            // is the SU of the fifth-best feature. With no ties, ranks 0 to 3 survive the cut
            // below.
            double x = tdata.length;
            int inlogn = nfeatures - ((int) (x / MathUtils.log2(x))) - 1;
            threshold = msu[sortedFeatures[Math.min(nfeatures - 1, nfeatures - 1 - inlogn)]];
        }
        // imin stays 0 throughout: positions in removed and in the passes below are ranks into
        // sortedFeatures, not feature numbers.
        int imin = 0;
        int imax = nfeatures - 1;
        // drop the trailing features whose relevance with the class does not exceed the threshold
        while (imin >= 0 && imax >= 0 && msu[sortedFeatures[imax]] <= threshold) {
            imax--;
        }
        // If no feature beats the threshold, imax falls to -1. Resetting it to 0 keeps the single
        // best feature, so the solution is never empty when there is at least one feature.
        if (imax < 0) {
            imax = 0;
        }

        // Debug output reads header by feature number, so it needs a header set through setDataset
        // or setHeadet.
        if (debug) {
            System.out.println("SU(i,c): " + ArrayUtils.toString(msu, sortedFeatures, 4));
            System.out.println("features: " + ArrayUtils.toString(features, sortedFeatures));
            System.out.println("features hedaer: " + ArrayUtils.toString(sortedFeatures, header));
            System.out.println("[imin,imax] = [" + imin + "," + imax + "]");
            for (int i = imin; i < nfeatures; i++) {
                System.out.println("\tfeature: " + features[sortedFeatures[i]] + " (" + header[features[sortedFeatures[i]]] + ")\tSU_ic: " + msu[sortedFeatures[i]]);
            }
        }
        // removed[r] marks rank r as decided, either accepted into the solution or pruned. Only
        // ranks 0 to imax take part.
        boolean[] removed = new boolean[imax + 1];
        Arrays.fill(removed, false);
        // The most relevant feature is accepted unconditionally and becomes Xi for the first
        // pruning pass.
        bestSolution.add(sortedFeatures[imin]);
        removed[imin] = true;

        if (this.debug) {
            System.out.println("best solution: " + bestSolution);
            System.out.println("\tfeature j: " + sortedFeatures[imin] + " (" + header[sortedFeatures[imin]] + ")");
        }
        // Ranks 1 to imax are still undecided, which is imax of them. rem starts one lower, so rem
        // >= 0 means at least one undecided rank remains, and the main loop ends once every rank
        // is decided.
        int rem = imax - 1;
        int Xi = sortedFeatures[imin];
        // First pruning pass against the top feature only: a candidate is dropped when its SU with
        // Xi is at least its SU with the class. Example: SU(Xi,Xj) = 0.4 and SU(Xj,C) = 0.3 drops
        // Xj; SU(Xi,Xj) = 0.2 keeps it.
        for (int j = imin + 1; j <= imax; j++) {
            int Xj = sortedFeatures[j];
            double su_ij = StatUtils.symmetricalUncertainty(tdata[Xi], dvalues[Xi].length, tdata[Xj], dvalues[Xj].length);
            // Same value the ranking stored, so it is read from msu rather than recomputed.
            double su_jc = msu[sortedFeatures[j]];
            if (su_ij >= su_jc) {
                removed[j] = true;
                rem--;
                if (debug) {
                    System.out.print("\t\t<" + j + ">[*]");
                }
            } else {
                if (debug) {
                    System.out.print("\t\t<" + j + ">");
                }
            }
            if (debug) {
                System.out.println("feature j: " + Xj + "(" + header[Xj] + "), SU(" + Xj + ",C)=" + su_jc + ", SU(" + Xi + "," + Xj + ")=" + su_ij);
            }
        }

        if (debug) {
            System.out.println("imin: " + imin);
        }
        // Main loop: each round accepts the next undecided rank as the new Xi, then tests every
        // later undecided rank against the subset built so far plus Xi.
        int i = imin;
        int iteration = 0;
        while (i < imax && rem >= 0) {
            // S is captured before Xi is added, so the MSU terms below can compare the subset with
            // and without Xi and Xj.
            int[] S = bestSolution.features();
            // The rem check guarantees an undecided rank exists, so nextFalse returns a rank at
            // most imax rather than removed.length.
            i = nextFalse(removed, i + 1);
            bestSolution.add(sortedFeatures[i]);
            removed[i] = true;
            rem--;
            if (debug) {
                System.out.println("\tIteration #" + (++iteration) + "\tXi=" + sortedFeatures[i] + " -" + header[sortedFeatures[i]] + "-\t[" + i + "," + imax + "]");
                System.out.println("\t\tS=" + Arrays.toString(S));
                System.out.println("\t\tbest solution: " + bestSolution);
                System.out.println("\t\tbest solution features label: " + ArrayUtils.toString(bestSolution.features(), header));
            }
            // MSU of the current subset S with the class, shown in debug output next to the other
            // terms.
            double msu_sc = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, S, labels, lvalues.length);
            // Baseline relevance after accepting Xi, MSU(S plus Xi, C): a candidate must raise
            // this to survive the second test below.
            double msu_sic = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, bestSolution.features(), labels, lvalues.length);
            // Only undecided ranks after i are tested. Ranks before i are already accepted or
            // pruned, so each candidate is compared with each later-accepted feature until one
            // prunes it.
            for (int j = i + 1; j <= imax; j++) {
                if (!removed[j]) {
                    // A new solution copied from S with the same capacity, so adding Xj and Xi
                    // does not alter bestSolution.
                    FSSolution sol = new FSSolution(S, bestSolution.maxSize());
                    sol.add(sortedFeatures[j]);
                    // MSU of S plus Xj with the class; at this point sol does not yet contain Xi.
                    // It is used in debug output.
                    double msu_sjc = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, sol.features(), labels, lvalues.length);
                    sol.add(sortedFeatures[i]);
                    // MSU among the features of S, Xj and Xi themselves, without the class; this
                    // measures the redundancy of the group.
                    double msu_sij = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, sol.features());

                    // Pairwise SU terms are recomputed with the same cardinalities the ranking
                    // used, so su_jc equals msu of the same feature.
                    double su_ij = StatUtils.symmetricalUncertainty(tdata[sortedFeatures[i]], ndvalues[sortedFeatures[i]], tdata[sortedFeatures[j]], ndvalues[sortedFeatures[j]]);
                    double su_jc = StatUtils.symmetricalUncertainty(tdata[sortedFeatures[j]], ndvalues[sortedFeatures[j]], labels, lvalues.length);
                    double su_ic = StatUtils.symmetricalUncertainty(tdata[sortedFeatures[i]], ndvalues[sortedFeatures[i]], labels, lvalues.length);
                    // Relevance of the full group S, Xi and Xj with the class, compared against
                    // msu_sic to see whether Xj adds anything.
                    double msu_sijc = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, sol.features(), labels, lvalues.length);

                    if (debug) {
                        System.out.print("\t\t");
                    }

                    // mx_red takes the larger of the group redundancy and the pairwise redundancy,
                    // so the second test fires if either one reaches Xj's own relevance.
                    double mx_red = msu_sij > su_ij ? msu_sij : su_ij;
                    double mn_red = msu_sij <= su_ij ? msu_sij : su_ij;

                    double mx_rel = msu_sijc > su_ic ? msu_sijc : su_ic;
                    double mn_rel = msu_sijc < su_jc ? msu_sijc : su_jc;

                    // Xj is discarded when it is redundant with Xi or adds no relevance to S with Xi
                    if (su_ij >= su_jc || (msu_sijc <= msu_sic && mx_red >= su_jc)) {
                        // Example for the second test: su_ij = 0.2 and su_jc = 0.3 fail the first.
                        // Then msu_sijc = 0.40 and msu_sic = 0.42 mean no gain, and mx_red =
                        // max(0.35, 0.2) = 0.35 >= 0.3, so Xj is pruned. Pruned ranks are skipped
                        // by nextFalse and by later rounds.
                        removed[j] = true;
                        rem--;
                        if (debug) {
                            System.out.print("[*]");
                        }
                    }
                    if (debug) {
                        System.out.println("\t (" + j + ")\t[" + sortedFeatures[j] + "]"
                                + "\t-" + header[sortedFeatures[j]] + "-"
                                + "\t\tMSU(S,Xi,Xj)=" + DataConversion.numberToString(msu_sij, 4) + ", "
                                + "MSU(S,Xi,C)=" + DataConversion.numberToString(msu_sic, 4) + ", "
                                + "MSU(S,Xj,C)=" + DataConversion.numberToString(msu_sjc, 4) + ", "
                                + "MSU(S,C)=" + DataConversion.numberToString(msu_sc, 4) + ", "
                                + "MSU(S,Xi,Xj,C)=" + DataConversion.numberToString(msu_sijc, 4) + ", "
                                + "SU(Xj,C)=" + DataConversion.numberToString(su_jc, 4) + ", "
                                + "SU(Xi,Xj)=" + DataConversion.numberToString(su_ij, 4)
                        );
                    }
                }
            }
            if (debug) {
                System.out.println("\t\t\t" + Arrays.toString(removed));
            }
        }

        // The reported value is the MSU of the final feature set with the class labels.
        bestSolution.setValue(MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, bestSolution.features(), labels, lvalues.length));
        return bestSolution;
    }

    // index of the first non-removed position from currentIdx on, or arr.length if there is none
    protected int nextFalse(boolean[] arr, int currentIdx) {
        // Example: for [true, true, false, true], a start of 1 returns 2, and a start of 3 returns
        // 4, which equals arr.length.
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
        // The constant picks the branch: cross-validation on one named dataset, or whole-dataset
        // runs on a synthetic one.
        boolean expsOnRealData = true;
        if (expsOnRealData) {
            String[] dsets = new String[]{"melanoma_py", "Brain_GSE50161", "Leukemia", "Ovarian", "gina_agnostic", "SRBCT", "bioresponse", "k562",
                "colon_tumor", "ma_breast_cancer_gravier", "central_nervous_system", "lymphoma_cancer_shipp", "lung_cancer", "prostate_cancer_singh", "breast_cancer_chin", "breast_colon_chowdary", "crohn_burczynski",
                "alt", "structure", "disease", "function", "vns/ship", "grain", "MLL", "coil2000", "ionosphere","spambase","optdigits"
            };
            // idx selects a single entry of dsets; each of the four calls reports accuracy and
            // feature counts for a different search under the same folds.
            int idx = 0;
            System.out.println("MIFCBF: " + testFIMSUFS_cv(dsets[idx]));
            System.out.println("MFCBF: " + testFMSUFS_cv(dsets[idx]));
            System.out.println("FCBF: " + testFCBF_cv(dsets[idx]));
            System.out.println("FSRRC: " + testFSRRC_cv(dsets[idx]));
        } else {
            System.out.println(">>>");

            String[] sdset = new String[]{"msu/dataset_5_variables", "msu/dataset_10_variables", "corral", "corral46", "corral47", "led7", "led24", "dataD1", "D5k.all"};
            // si selects the synthetic dataset used by all three whole-dataset runs.
            int si = 7;
            testFIMSUFS_SyntheticData(sdset[si]);
            testFMSUFS_SyntheticData(sdset[si]);
            testFCBFOnSyntheticData(sdset[si]);
        }
    }

    /**
     * Runs one r-times k-fold cross-validation (here 1 x 5) with a Bayes classifier and any search
     * algorithm. It returns a tab-separated line with mean accuracy, its deviation and the mean
     * number of selected features. The fixed seed makes the folds repeat between runs, so
     * algorithms are compared on identical splits.
     */
    public static String testFSSearchAlgorithm_cv(String dset, FSSearchAlgorithm algorithm) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";

        // classIndex -1 is passed straight to the loader, which decides from it which attribute is
        // the class.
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
        // Results are appended only when evaluate reports success; otherwise just the dataset and
        // algorithm name are returned.
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(100 * accuracy, 2) + " " + ((char) 177) + " " + DataConversion.toString(100 * stdevAcc, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Runs the search once on the whole dataset, prints the chosen feature names, then trains a
     * Bayes classifier on those features and scores it on the same instances, so the accuracy is a
     * fit on training data.
     */
    public static void testFSSearchAlgorithmOnSyntheticData(String dset, FSSearchAlgorithm algorithm) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        // The searches work on categorical data, so purely numerical datasets are discretized with
        // the Fayyad method first, and mixed datasets are rejected.
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }

        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();
        // Only algorithms that accept a dataset get it here; any other algorithm must already hold
        // its data.
        if (algorithm instanceof SOFFSSearchAlgorithm) ((SOFFSSearchAlgorithm) algorithm).setDataset(dataset);
        FSSolution solution = algorithm.search();
        System.out.print("MFCBF-Ct solution: " + solution + ", >>>");
        int[] feats = solution.features();
        String[] header = dataset.getCategoricalHeader();
        // Prints every name but the last with a trailing comma, then the last name on its own with
        // a line break.
        for (int i = 0; i < feats.length - 1; i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);
        // The model is built and evaluated on the same feature-filtered dataset, and labels keeps
        // the original instance order, matching the prediction rows.
        BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
        BayesModel model = bayes.getModel();
        double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
        ClassificationResult cresult = new ClassificationResult(labels, pred);
        System.out.println("\tacc:" + cresult.accuracy());

    }

    /**
     * Same steps as testFSSearchAlgorithmOnSyntheticData: discretize if needed, search on the
     * whole dataset, print names and training accuracy.
     */
    public static void testFSRRCSearchAlgorithmOnSyntheticData(String dset, FSSearchAlgorithm algorithm) throws Exception {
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
        if (algorithm instanceof SOFFSSearchAlgorithm) ((SOFFSSearchAlgorithm) algorithm).setDataset(dataset);
        FSSolution solution = algorithm.search();
        System.out.print("MFCBF-Ct solution: " + solution + ", >>>");
        int[] feats = solution.features();
        String[] header = dataset.getCategoricalHeader();
        for (int i = 0; i < feats.length - 1; i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);
        BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
        BayesModel model = bayes.getModel();
        double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
        ClassificationResult cresult = new ClassificationResult(labels, pred);
        System.out.println("\tacc:" + cresult.accuracy());

    }

    /**
     * Runs this class directly on the whole discretized dataset and sets the header so debug
     * output can name features; only the selected names are printed.
     */
    public static void testFIMSUFS_SyntheticData(String dset) throws Exception {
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
        FRMSUFSearch algorithm = new FRMSUFSearch(data, labels);
        algorithm.setHeadet(dataset.getCategoricalHeader());
        FSSolution solution = algorithm.search();
        System.out.print("FIMSUFSSearch solution: " + solution + ", >>>");
        int[] feats = solution.features();
        String[] header = dataset.getCategoricalHeader();
        for (int i = 0; i < feats.length - 1; i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);

    }

    /**
     * Same flow as testFIMSUFS_SyntheticData, but with TPAMI_FMH as the search.
     */
    public static void testFMSUFS_SyntheticData(String dset) throws Exception {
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
        TPAMI_FMH algorithm = new TPAMI_FMH(data, labels);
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
     * Runs FCBFSearch on the whole discretized dataset, prints its solution and reduces the
     * dataset to the chosen features.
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
        FSSolution solution = algorithm.search();
        System.out.println("FCBF solution: " + solution);
        int[] feats = solution.features();
        dataset = dataset.getFeatureFilteredDataset(feats);
    }

    /**
     * Like testFCBFOnSyntheticData but with FCBFCFSSearch, and it also prints the reduced dataset.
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
     * Cross-validates this class with the same settings as the other helpers. The search gets no
     * data here; the evaluator supplies each training fold. The report adds the deviation of the
     * feature count and one line of selected features per fold.
     */
    public static String testFIMSUFS_cv(String dset) throws Exception {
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
        FRMSUFSearch search = new FRMSUFSearch();
        cv.setFSSearchAlgorithm(search);
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(100 * accuracy, 2) + " " + ((char) 177) + " " + DataConversion.toString(100 * stdevAcc, 2);
            List<FSResult> fsResults = results.getFSResults();
            double stdevFeats = ClassificationMeasures.nfeaturesStdev(fsResults);
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults) + " " + ((char) 177) + " " + DataConversion.toString(stdevFeats, 2);

            for (int i = 0; i < fsResults.size(); i++) {
                FSResult result = fsResults.get(i);
                txt += "\n\tAttributes: " + Arrays.toString(result.getFeatures());
            }
        }
        return txt;
    }

    /**
     * Same report as testFIMSUFS_cv, with FSRRCSearch as the search.
     */
    public static String testFSRRC_cv(String dset) throws Exception {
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
        FSRRCSearch search = new FSRRCSearch();
        cv.setFSSearchAlgorithm(search);
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(100 * accuracy, 2) + " " + ((char) 177) + " " + DataConversion.toString(100 * stdevAcc, 2);
            List<FSResult> fsResults = results.getFSResults();
            double stdevFeats = ClassificationMeasures.nfeaturesStdev(fsResults);
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults) + " " + ((char) 177) + " " + DataConversion.toString(stdevFeats, 2);

            for (int i = 0; i < fsResults.size(); i++) {
                FSResult result = fsResults.get(i);
                txt += "\n\tAttributes: " + Arrays.toString(result.getFeatures());
            }
        }
        return txt;
    }

    /**
     * Same report as testFIMSUFS_cv, with TPAMI_FMH as the search.
     */
    public static String testFMSUFS_cv(String dset) throws Exception {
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
        TPAMI_FMH search = new TPAMI_FMH();
        cv.setFSSearchAlgorithm(search);
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(100 * accuracy, 2) + " " + ((char) 177) + " " + DataConversion.toString(100 * stdevAcc, 2);
            List<FSResult> fsResults = results.getFSResults();
            double stdevFeats = ClassificationMeasures.nfeaturesStdev(fsResults);
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults) + " " + ((char) 177) + " " + DataConversion.toString(stdevFeats, 2);

            for (int i = 0; i < fsResults.size(); i++) {
                FSResult result = fsResults.get(i);
                txt += "\n\tAttributes: " + Arrays.toString(result.getFeatures());
            }
        }
        return txt;
    }

    /**
     * Loads a serialized dataset object with JnsIoUtils.load instead of parsing an ARFF file; the
     * cast fails if the stored object is not a ClassificationDataset.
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
        cv.setSeed(1234579L);
        FRMSUFSearch search = new FRMSUFSearch();
        cv.setFSSearchAlgorithm(search);
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(100 * accuracy, 2) + " " + ((char) 177) + " " + DataConversion.toString(100 * stdevAcc, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Cross-validates FCBFCtSearch on the same 1 x 5 setup and reports accuracy and the mean
     * feature count.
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
        cv.setSeed(1234579L);
        cv.setFSSearchAlgorithm(new FCBFCtSearch());
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "FCBF Ct acc: " + DataConversion.toString(100 * accuracy, 2) + " " + ((char) 177) + " " + DataConversion.toString(100 * stdevAcc, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Cross-validates FCBFSearch and, like testFIMSUFS_cv, lists the features chosen in each fold.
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
        cv.setSeed(1234579L);
        cv.setFSSearchAlgorithm(new FCBFSearch());
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(100 * accuracy, 2) + " " + ((char) 177) + " " + DataConversion.toString(100 * stdevAcc, 2);
            List<FSResult> fsResults = results.getFSResults();
            double stdevFeats = ClassificationMeasures.nfeaturesStdev(fsResults);
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults) + " " + ((char) 177) + " " + DataConversion.toString(stdevFeats, 2);

            for (int i = 0; i < fsResults.size(); i++) {
                FSResult result = fsResults.get(i);
                txt += "\n\tAttributes: " + Arrays.toString(result.getFeatures());
            }
        }
        return txt;
    }

    /**
     * Cross-validates FCBFCFSSearch and reports accuracy and the mean feature count only.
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
        cv.setSeed(1234579L);
        cv.setFSSearchAlgorithm(new FCBFCFSSearch());
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(100 * accuracy, 2) + " " + ((char) 177) + " " + DataConversion.toString(100 * stdevAcc, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Cross-validates this class like testMFCBFCt_cdo_cv but from an ARFF file and with a
     * different seed, so its folds differ from the other helpers.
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
        cv.setSeed(11524L);
        cv.setFSSearchAlgorithm(new FRMSUFSearch());
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(100 * accuracy, 2) + " " + ((char) 177) + " " + DataConversion.toString(100 * stdevAcc, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Exhaustive search over every non-empty feature subset, 2^n - 1 of them, scoring each as
     * MSU(S,C) - sqrt(MSU(S) + 1e-6). It keeps the best and prints the best so far after each
     * subset size.
     */
    public static void testMCFS() throws Exception {
        String[] sdset = new String[]{"msu/dataset_5_variables", "msu/dataset_10_variables", "corral", "corral46", "corral47", "led7", "led24", "D1k.all", "D5k.all", "monks-1", "monks-2p", "monks-3p"};
        int idx = 1;
        int classIndex = -1;

        // idx picks one of the sdset names; that name selects the ARFF file to load.
        String path = "/dat/inv/ldi/dm/cdd/" + sdset[idx] + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        int n = dataset.numberOfFeatures();
        int[] labels = dataset.getLabels();
        int nlabels = dataset.numberOfLabels();
        int[][] tdata = MatrixUtils.transpose(dataset.getCategoricalData());
        int[] cardinalities = dataset.getCategoricalCardinalities();
        double max = Double.NEGATIVE_INFINITY;
        int[] Smax = null;
        for (int r = 1; r <= n; r++) {
            SubsetnCrCombinationsIterator subsets = new SubsetnCrCombinationsIterator(n, r);
            while (subsets.hasNext()) {
                int[] S = subsets.next();
                System.out.print("S: " + Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), S)));
                double msu_sc = MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S, labels, nlabels);
                // A single feature has no inner redundancy to measure, so its MSU(S) is fixed at
                // 1. Example: MSU(S,C) = 0.5 scores 0.5 - sqrt(1.000001), about -0.5.
                double msu_s = S.length == 1 ? 1d : MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S);
                // The small constant keeps the square root argument positive. Example: MSU(S,C) =
                // 0.5 and MSU(S) = 0.25 give 0.5 - sqrt(0.250001), just under 0.
                double mcfs = msu_sc - Math.sqrt(msu_s + 1E-6);
                // Strict comparison keeps the first subset reached among equal scores, so smaller
                // sizes win ties.
                if (mcfs > max) {
                    max = mcfs;
                    Smax = (int[]) S.clone();
                }
                System.out.println("\tMCFS(S,C): " + DataConversion.numberToString(mcfs, 4)
                        + ", MSU(S)" + DataConversion.numberToString(msu_s, 4)
                        + ", MSU(S,C): " + DataConversion.numberToString(msu_sc, 4));
            }
            // Smax is set once the first subset is scored, so it is non-null by the time the
            // size-1 round ends.
            System.out.println(">>>MAX: " + Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), Smax)) + ": " + DataConversion.numberToString(max, 4));
        }
    }
}
