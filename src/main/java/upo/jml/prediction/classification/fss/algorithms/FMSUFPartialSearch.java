/*
 * Selects a subset of discrete features by ranking the candidates on their
 * StatUtils.symmetricalUncertainty score against the class labels, cutting those at or below a
 * threshold, then walking the ranking greedily so that each kept feature discards later ones whose
 * redundancy with it, pairwise or jointly with the features already chosen via
 * MultivariateStatUtils, reaches their own class score. setData plus setLabels, or setDataset,
 * must fill tdata, dvalues, labels and lvalues before search() runs, and setIdx can restrict the
 * candidates. After selecting, search() builds one FeatureBag per chosen feature and stores its
 * joint class score in the returned solution. The static methods load datasets and run this or
 * other searches under cross-validation, training-set accuracy or exhaustive subset scoring,
 * printing the results.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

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
import upo.jml.prediction.classification.fss.core.FeatureBag;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;
import upo.jml.prediction.classification.models.BayesModel;

/**
 * Holds the discretised data in feature-major form, so each row of tdata is one feature's values
 * across all instances, which lets every score call pass a whole feature as one array.
 */
public class FMSUFPartialSearch implements SOFFSSearchAlgorithm, OnDiscreteData {

    /**
     * Rows are features and columns are instances; filled by transposing the instance-major input
     * in setData or setDataset.
     */
    private int[][] tdata = null; //matrix with instances in columns
    /**
     * Per feature, the distinct values; search() only uses each row's length as that feature's
     * cardinality.
     */
    private int[][] dvalues = null; //different values of each feature
    private int[] labels = null;
    /**
     * Only its length, the number of classes, is read by search().
     */
    private int[] lvalues = null; //auxiliary data for avoiding recalculation of data
    /**
     * Features whose class score is at or below this are cut from the ranking; search() overwrites
     * it when the log rule is on.
     */
    private double threshold = 0;
    private boolean applyNlogNThreshold = false;
    private String[] header = null;
    private boolean debug = false;

    /**
     * Feature indexes that search() considers; null means every row of tdata.
     */
    private int[] idx = null;

    /**
     * Created only when null, so a second search() on the same object appends its bags after those
     * of the earlier call.
     */
    protected List<FeatureBag> bags = null;
    /**
     * When false, a feature placed in one bag is barred from every later bag.
     */
    protected boolean overlap = true;

    @Override
    public void setObjectiveFunction(FSObjectiveFunction objectiveFunction) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Copies the threshold, the log-rule flag and the data arrays; header, bags, overlap and debug
     * are not carried over, so the copy starts with overlap true and no bags.
     */
    @Override
    public FMSUFPartialSearch clone() {
        FMSUFPartialSearch search = new FMSUFPartialSearch();
        search.setThreshold(threshold);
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
            search.labels = labels.clone();
        }
        if (lvalues != null) {
            search.lvalues = lvalues.clone();
        }
        if (idx != null) {
            search.idx = idx.clone();
        }
        return search;
    }

    public FMSUFPartialSearch(int[][] data, int[] labels, int[] idx) {
        this(data, labels, 0, idx);
    }

    public FMSUFPartialSearch(ClassificationDataset dataset, int[] idx) {
        this(dataset, 0, idx);
    }

    /**
     * Labels must be set after data here only because both setters are independent; search() needs
     * both plus lvalues, which setLabels derives.
     */
    public FMSUFPartialSearch(int[][] data, int[] labels, double thres, int[] idx) {
        setData(data);
        setLabels(labels);
        setThreshold(thres);
        setIdx(idx);
    }

    public FMSUFPartialSearch(ClassificationDataset dataset, double thres, int[] idx) {
        setDataset(dataset);
        setThreshold(thres);
        setIdx(idx);
    }

    public int[] getIdx() {
        return idx;
    }

    public void setIdx(int[] idx) {
        this.idx = idx;
    }

    public boolean isOverlap() {
        return overlap;
    }

    public void setOverlap(boolean overlap) {
        this.overlap = overlap;
    }

    public FMSUFPartialSearch() {
    }

    /**
     * Does not touch labels, so setLabels must also be called before search(). Example: a
     * 3-instance by 2-feature input becomes a 2 by 3 tdata, and dvalues gets one row of distinct
     * values per feature.
     */
    public void setData(int[][] data) {
        tdata = MatrixUtils.transpose(data);
        dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            dvalues[i] = StatUtils.differentValues(tdata[i]);
        }
    }

    /**
     * The names are read only by the debug output of search().
     */
    public void setHeadet(String[] headers) {
        header = headers;
    }

    @Override
    public void setDataset(ClassificationDataset dataset) {
        // Unlike setData, cardinalities come from the dataset's value indexes rather than from the
        // values actually seen, and labels, class indexes and header are set in the same call.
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
     * Once on, search() replaces any threshold set earlier with one derived from the number of
     * candidates, and keeps that value in the field afterwards.
     */
    public void setLogThreshold() {
        applyNlogNThreshold = true;
    }

    public void setLogThreshold(boolean applyLogThreshold) {
        applyNlogNThreshold = applyLogThreshold;
    }

    @Override
    public FSSolution search() throws Exception {
        // The local idx shadows the field so a null field falls back to all features without
        // changing the object.
        int[] idx = (this.idx != null) ? this.idx : allFeatures();
        int nfeatures = idx.length;
        // Sized by the total feature count, since the stored features are original indexes rather
        // than positions in idx.
        FSSolution bestSolution = new FSSolution(tdata.length);
        double msu[] = new double[nfeatures];

        int features[] = new int[nfeatures];
        int f;
        // Indexed by original feature number; features outside idx keep cardinality 0, which is
        // fine because only idx features are ever passed to the multivariate scores.
        int ndvalues[] = new int[tdata.length];
        for (int i = 0; i < nfeatures; i++) {
            f = idx[i];
            ndvalues[f] = dvalues[f].length;
            msu[i] = StatUtils.symmetricalUncertainty(tdata[f], dvalues[f].length, labels, lvalues.length);
            features[i] = f;
        }

        // The returned positions index into msu and features; the trimming below treats them as
        // ranked from highest to lowest class score.
        int[] sortedFeatures = ArrayUtils.sortDescending(msu);
        if (applyNlogNThreshold) {
            double x = nfeatures;
            // Example: 16 candidates gives log2 16 = 4, 16/4 = 4, so inlogn = 16 - 4 - 1 = 11 and
            // the threshold becomes the score at rank 16 - 1 - 11 = 4, the fifth feature; cutting
            // scores at or below it keeps about n/log2 n features, four here, fewer on ties.
            int inlogn = nfeatures - (int) (x / MathUtils.log2(x)) - 1; //(...)-1 in order to convert in zero indexing from one indexing
            threshold = msu[sortedFeatures[Math.min(nfeatures - 1, nfeatures - 1 - inlogn)]];
        }

        int imin = 0;
        int imax = nfeatures - 1;

        // Walks up from the lowest-ranked feature; with the default threshold 0 this drops
        // features with zero class score. imin never changes, so the first test is always true.
        while (imin >= 0 && imax >= 0 && msu[sortedFeatures[imax]] <= threshold) {
            imax--;
        }
        // If every score is at or below the threshold imax ends at -1, and resetting it keeps the
        // top-ranked feature alone.
        if (imax < 0) { //always keep at least one element
            imax = 0;
        }
        if (debug) {
            System.out.println("SU(i,c): " + ArrayUtils.toString(msu, sortedFeatures, 4));
            System.out.println("features: " + ArrayUtils.toString(features, sortedFeatures));
            System.out.println("features hedaer: " + ArrayUtils.toString(sortedFeatures, header));
            System.out.println("[imin,imax] = [" + imin + "," + imax + "]");

            for (int i = imin; i < nfeatures; i++) {
                System.out.println("\tfeature: " + features[sortedFeatures[i]] + " (" + header[features[sortedFeatures[i]]] + ")\tSU_ic: " + msu[sortedFeatures[i]]);
            }
        }

//Eliminate Duplicates and find most relevant attribute
        boolean[] removed = new boolean[imax + 1];
        // removed covers ranks 0..imax only; trimmed ranks are never looked at again.
        Arrays.fill(removed, false);

        // The top-ranked feature is always selected first, so the solution never ends empty.
        bestSolution.add(features[sortedFeatures[imin]]);
        removed[imin] = true;
        if (debug) {
            System.out.println("best solution: " + bestSolution);
            System.out.println("\tfeature j: " + sortedFeatures[imin] + " (" + header[features[sortedFeatures[imin]]] + ")");
        }
        int rem = imax - 1; //number of remaining elements in removed that are false - size of filtered sorted features
        // Xi stays the top feature for the whole first pass; later passes compare against the
        // feature chosen in that pass instead.
        int Xi = features[sortedFeatures[imin]];
        int Xj;
        double su_ij, su_jc;
        for (int j = imin + 1; j <= imax; j++) {
            Xj = features[sortedFeatures[j]];
            su_ij = StatUtils.symmetricalUncertainty(tdata[Xi], dvalues[Xi].length, tdata[Xj], dvalues[Xj].length);
            su_jc = msu[sortedFeatures[j]];
            // A later feature is dropped when it shares at least as much with the top feature as
            // with the class. Example: SU(Xj,C) = 0.30 and SU(Xi,Xj) = 0.40 drops Xj; with
            // SU(Xi,Xj) = 0.25 it stays.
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
        /////////////////////////////////////////////////////////////////////////////////////////////
        int i = imin;
        int iteration = 0;
        // Each pass picks the best-ranked feature not yet removed, adds it, then prunes the ranks
        // after it; the loop ends once the chosen rank reaches imax.
        while ((i < imax) && (rem >= 0)) {
            // S is taken before the new feature is added, so it holds only the features chosen in
            // earlier passes.
            int[] S = bestSolution.features();
            //step 1) find the next feature
            i = nextFalse(removed, i + 1);
            bestSolution.add(features[sortedFeatures[i]]);
            removed[i] = true;
            rem--;
            if (debug) {
                System.out.println("\tIteration #" + (++iteration) + "\tXi=" + features[sortedFeatures[i]] + " -" + header[features[sortedFeatures[i]]] + "-\t[" + i + "," + imax + "]");
                System.out.println("\t\tS=" + Arrays.toString(S));
                System.out.println("\t\tbest solution: " + bestSolution);
                System.out.println("\t\tbest solution features label: " + ArrayUtils.toString(bestSolution.features(), header));
            }
            //step 2) delete elements that do not add information regarding X_i
            double msu_sc, msu_sic, msu_sjc, msu_sij, msu_sijc;
            double mx_red;
            // msu_sc and msu_sic, like msu_sjc and msu_sijc below, only feed the debug output; the
            // pruning test uses msu_sij, su_ij and su_jc.
            msu_sc = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, S, labels, lvalues.length);
            msu_sic = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, bestSolution.features(), labels, lvalues.length);
            for (int j = i + 1; j <= imax; j++) {
                if (!(removed[j])) {
                    // A fresh set per candidate j, so adding Xj and Xi here never alters S or
                    // bestSolution.
                    FSSolution sol = new FSSolution(S, bestSolution.maxSize());
                    sol.add(features[sortedFeatures[j]]);
                    msu_sjc = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, sol.features(), labels, lvalues.length);
                    sol.add(features[sortedFeatures[i]]);
                    // Joint score among S, Xj and Xi with no labels, measuring how much Xj is
                    // already explained by the chosen features together with Xi.
                    msu_sij = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, sol.features());
                    su_ij = StatUtils.symmetricalUncertainty(tdata[features[sortedFeatures[i]]], ndvalues[features[sortedFeatures[i]]], tdata[features[sortedFeatures[j]]], ndvalues[features[sortedFeatures[j]]]);
                    su_jc = StatUtils.symmetricalUncertainty(tdata[features[sortedFeatures[j]]], ndvalues[features[sortedFeatures[j]]], labels, lvalues.length);
                    msu_sijc = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, sol.features(), labels, lvalues.length);
                    if (debug) {
                        System.out.print("\t\t");
                    }
                    // Redundancy is the larger of the joint and the pairwise score. Example:
                    // msu_sij = 0.2, su_ij = 0.35, su_jc = 0.3 gives mx_red = 0.35 >= 0.3, so Xj
                    // is pruned.
                    mx_red = (msu_sij > su_ij) ? msu_sij : su_ij;
                    if (mx_red >= su_jc) {
                        removed[j] = true;
                        rem--;
                        if (debug) {
                            System.out.print("[*]");
                        }
                    }
                    if (debug) {
                        System.out.println("\t (" + j + ")\t[" + sortedFeatures[j]
                                + "]\t-" + header[sortedFeatures[j]]
                                + "-\t\tMSU(S,Xi,Xj)=" + DataConversion.numberToString(msu_sij, 4)
                                + ", MSU(S,Xi,C)=" + DataConversion.numberToString(msu_sic, 4)
                                + ", MSU(S,Xj,C)=" + DataConversion.numberToString(msu_sjc, 4)
                                + ", MSU(S,C)=" + DataConversion.numberToString(msu_sc, 4)
                                + ", MSU(S,Xi,Xj,C)=" + DataConversion.numberToString(msu_sijc, 4)
                                + ", SU(Xj,C)=" + DataConversion.numberToString(su_jc, 4)
                                + ", SU(Xi,Xj)=" + DataConversion.numberToString(su_ij, 4));
                    }
                }
            }
            if (debug) {
                System.out.println("\t\t\t" + Arrays.toString(removed));
            }
        }
        /*
         * extension to the algorithm: build a bag of related features around each selected feature
         */
        if (bags == null) {
            bags = new ArrayList<>();
        }
        // Every selected feature seeds one bag and is barred from joining any bag.
        int[] feats = bestSolution.features();
        Set<Integer> tabuFeatures = new HashSet<>();
        for (f = 0; f < feats.length; f++) {
            tabuFeatures.add(feats[f]);
            FeatureBag fbag = new FeatureBag(feats[f]);
            bags.add(fbag);
        }

        // suc[f] matches msu[f]: the class score of the candidate at position f of features.
        double suc[] = new double[nfeatures];
        for (f = 0; f < nfeatures; f++) {
            suc[f] = StatUtils.symmetricalUncertainty(tdata[features[f]], dvalues[features[f]].length, labels, lvalues.length);
        }
        int pfeature;
        
        double supj;
        // Iterates over every bag in the list, including any left from an earlier search() call,
        // in list order; with overlap off, earlier bags claim shared features first.
        for (i = 0; i < bags.size(); i++) {
            FeatureBag fbag = bags.get(i);
            pfeature = fbag.getFeature();
            for (int j = 0; j < nfeatures; j++) {
                Xj = features[j];
                if (!tabuFeatures.contains(Xj)) {
                    supj = StatUtils.symmetricalUncertainty(tdata[pfeature], dvalues[pfeature].length, tdata[Xj], dvalues[Xj].length);
                    // A feature joins the bag when it is at least as related to the bag's feature
                    // as to the class, the same test the first pruning pass used.
                    if (supj >= suc[j]) {
                        fbag.addFeatureToBag(Xj);
                        if (!overlap) {
                            tabuFeatures.add(Xj);
                        }
                    }
                }
            }
            bags.set(i, fbag);
        }

/////////////////////////////////////////////////////////////////////////////////////////////
        bestSolution.setValue(MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, bestSolution.features(), labels, lvalues.length));
        return bestSolution;
    }

    public List<FeatureBag> getBags() {
        return bags;
    }

    /*Auxiliary method returning the indexes of all features in the data*/
    private int[] allFeatures() {
        int[] all = new int[tdata.length];
        for (int i = 0; i < all.length; i++) {
            all[i] = i;
        }
        return all;
    }

    /*Auxiliary method for accessing next false element in a boolean array*/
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

    public static void main(String args[]) throws Exception {
        // Chooses between cross-validated runs on one real dataset, picked by idx, and direct runs
        // on one synthetic dataset, picked by si.
        boolean expsOnRealData = true;
        if (expsOnRealData) {
            String dsets[] = {
                "melanoma_py",
                "vns/colon_tumor",
                "vns/ma_breast_cancer_gravier",
                "vns/central_nervous_system",
                "vns/lymphoma_cancer_shipp",
                "vns/lung_cancer",
                "vns/prostate_cancer_singh",
                "vns/breast_cancer_chin",
                "vns/breast_colon_chowdary",
                "vns/crohn_burczynski",
                "vns/alt",
                "vns/structure",
                "vns/disease",
                "vns/function",
                "vns/ship",
                "vns/grain",
                "mvsu/MLL",
                "coil2000",
                "ionosphere",
                "spambase",
                "optdigits"
            };
            int idx = 0;
            System.out.println("MFCBF: " + testMSUFS_cv(dsets[idx]));
            System.out.println("FCBF: " + testFCBF_cv(dsets[idx]));
        } else {
            System.out.println(">>>");
            String sdset[] = {
                "msu/dataset_5_variables",
                "msu/dataset_10_variables",
                "corral",
                "corral46",
                "corral47",
                "led7",
                "led24",
                "D1k.all",
                "D5k.all"
            };
            int si = 1;
            testMSUFS_SyntheticData(sdset[si]);
            testFCBFOnSyntheticData(sdset[si]);
            System.out.println("<<<");
        }
    }

    /**
     * Runs the given search inside 5-fold cross-validation with one repetition, a Bayes classifier
     * and a fixed seed, and returns the dataset and class name followed by accuracy mean and
     * deviation in percent and the feature count; if evaluate() returns false only the names are
     * returned.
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
        cv.setFSSearchAlgorithm((algorithm));

        String txt = dset + "\t" + algorithm.getClass().getSimpleName();
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = (FSClassificationEvaluationResults) cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults); //standard deviation of the classification results
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    public static void testFSSearchAlgorithmOnSyntheticData(String dset, FSSearchAlgorithm algorithm) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        // Numerical data is discretised first because the searches work on categorical values;
        // mixed datasets are rejected with an exception.
        if (dataset.getDataType().equals(DataType.NUMERICAL))
        {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }

        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();
        // Only searches implementing SOFFSSearchAlgorithm receive the dataset here; any other
        // search must already hold its data.
        if (algorithm instanceof SOFFSSearchAlgorithm) ((SOFFSSearchAlgorithm) algorithm).setDataset(dataset);
        FSSolution solution = algorithm.search();

        System.out.print("MFCBF-Ct solution: " + solution
                + ", >>>");

        int[] feats = solution.features();
        String header[] = dataset.getCategoricalHeader();
        // Prints names separated by commas with the last one after the loop, which needs at least
        // one selected feature.
        for (int i = 0; i < feats.length - 1; i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);

        // The classifier is trained and scored on the same filtered dataset, so the printed
        // accuracy is training-set accuracy, not a held-out estimate.
        BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
        BayesModel model = (BayesModel) bayes.getModel();
        double pred[][] = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
        ClassificationResult cresult = new ClassificationResult(labels, pred);
        System.out.println("\tacc:" + cresult.accuracy());
    }

    public static void testMSUFS_SyntheticData(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        if (dataset.getDataType().equals(DataType.NUMERICAL))
        {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }

        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();
        // Restricts the search to the first four features of the dataset.
        int idx[] = {0, 1, 2, 3};
        FMSUFPartialSearch algorithm = new FMSUFPartialSearch(data, labels, idx);
        // The array constructor does not set names, so they are passed separately for the debug
        // output of search().
        algorithm.setHeadet(dataset.getCategoricalHeader());
        FSSolution solution = algorithm.search();

        System.out.print("MSUFSSearch solution: " + solution
                + ", >>>");

        int[] feats = solution.features();
        String header[] = dataset.getCategoricalHeader();
        for (int i = 0; i < feats.length - 1; i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);
    }

    public static void testFCBFOnSyntheticData(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        if (dataset.getDataType().equals(DataType.NUMERICAL))
        {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }

        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();
        // Runs a different search class and prints the dataset reduced to the features it
        // selected.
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
        if (dataset.getDataType().equals(DataType.NUMERICAL))
        {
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
     * Although the name refers to this search, the cross-validation here runs TPAMI_MH; the output
     * adds the deviation of the feature count and the selected attributes of each fold.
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
        cv.setSeed(1234579L);
        TPAMI_MH search = new TPAMI_MH();

        cv.setFSSearchAlgorithm(search);

        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = (FSClassificationEvaluationResults) cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults); //standard deviation of the classification results
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();

            double stdevFeats = ClassificationMeasures.nfeaturesStdev(fsResults); //standard deviation of the obtained number of features
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults) + " " + "\u00b1" + " " + DataConversion.toString(stdevFeats, 2);
            for (int i = 0; i < fsResults.size(); i++) {
                FSResult result = fsResults.get(i);
                txt += "\n\tAttributes: " + Arrays.toString(result.getFeatures());
            }
        }

        return txt;
    }

    public static String testMFCBFCt_cdo_cv(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".cdo";
        // Reads a stored dataset object instead of parsing ARFF; classIndex is not used in this
        // method.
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
        // Created empty, so search() works only after the evaluation supplies the data through
        // setDataset.
        FMSUFPartialSearch search = new FMSUFPartialSearch();
        cv.setFSSearchAlgorithm(search);

        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = (FSClassificationEvaluationResults) cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults); //standard deviation of the classification results
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();

            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }

        return txt;
    }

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
        // Same protocol as the other cross-validation methods, with an FCBFCtSearch and an output
        // prefixed with its name.
        FCBFCtSearch search = new FCBFCtSearch();
        cv.setFSSearchAlgorithm(search);

        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = (FSClassificationEvaluationResults) cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults); //standard deviation of the classification results
            txt += "FCBF Ct acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();

            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }

        return txt;
    }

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
        // Unlike testFSSearchAlgorithm_cv, this output also lists each fold's selected attributes
        // and the feature-count deviation.
        FCBFSearch search = new FCBFSearch();

        cv.setFSSearchAlgorithm(search);

        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = (FSClassificationEvaluationResults) cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults); //standard deviation of the classification results
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();

            double stdevFeats = ClassificationMeasures.nfeaturesStdev(fsResults); //standard deviation of the obtained number of features
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults) + " " + "\u00b1" + " " + DataConversion.toString(stdevFeats, 2);
            for (int i = 0; i < fsResults.size(); i++) {
                FSResult result = fsResults.get(i);
                txt += "\n\tAttributes: " + Arrays.toString(result.getFeatures());
            }
        }

        return txt;
    }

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
        cv.setSeed(1234579L);
        // Same 5-fold protocol and seed as the others with an FCBFCFSSearch; output holds only
        // accuracy and feature count.
        FCBFCFSSearch search = new FCBFCFSSearch();

        cv.setFSSearchAlgorithm(search);

        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = (FSClassificationEvaluationResults) cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults); //standard deviation of the classification results
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();

            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }

        return txt;
    }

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
        // Uses a different seed from the other cross-validation methods, so its folds may differ
        // from theirs.
        cv.setSeed(11524L);
        FMSUFPartialSearch search = new FMSUFPartialSearch();
        cv.setFSSearchAlgorithm(search);

        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = (FSClassificationEvaluationResults) cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults); //standard deviation of the classification results
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();

            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }

        return txt;
    }

    /**
     * Scores every non-empty feature subset by its joint class score minus the square root of its
     * internal joint score, and prints the best subset after each subset size; the work grows as
     * 2^n - 1 subsets, for example 1023 for 10 features.
     */
    public static void testMCFS() throws Exception {
        String sdset[] = {
            "msu/dataset_5_variables",
            "msu/dataset_10_variables",
            "corral",
            "corral46",
            "corral47",
            "led7",
            "led24",
            "D1k.all",
            "D5k.all",
            "monks-1",
            "monks-2p",
            "monks-3p"
        };
        int idx = 1;
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + sdset[idx] + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        int n = dataset.numberOfFeatures();
        int labels[] = dataset.getLabels();
        int nlabels = dataset.numberOfLabels();
        // Transposed so each row is one feature, the layout the multivariate score calls take.
        int tdata[][] = MatrixUtils.transpose(dataset.getCategoricalData());
        int[] cardinalities = dataset.getCategoricalCardinalities();

        double max = Double.NEGATIVE_INFINITY;
        int[] Smax = null;
        for (int r = 1; r <= n; r++) {
            SubsetnCrCombinationsIterator subsets = new SubsetnCrCombinationsIterator(n, r);
            while (subsets.hasNext()) {
                int[] S = subsets.next();
                System.out.print("S: " + Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), S)));
                double msu_sc = MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S, labels, nlabels);
                // A single feature gets an internal score of 1. Example: a singleton with msu_sc =
                // 0.5 scores 0.5 - sqrt(1.000001), about -0.5, so singletons are penalised as
                // heavily as fully redundant sets.
                double msu_s = (S.length == 1) ? 1 : MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S);
                double mcfs = msu_sc - Math.sqrt(msu_s + 1e-6);
                // Strict comparison keeps the first subset reaching a maximum; ties found later,
                // including larger subsets, do not replace it.
                if (mcfs > max) {
                    max = mcfs;
                    Smax = S.clone();
                }
                System.out.println("\tMCFS(S,C): " + DataConversion.numberToString(mcfs, 4) + ", MSU(S)" + DataConversion.numberToString(msu_s, 4) + ", MSU(S,C): " + DataConversion.numberToString(msu_sc, 4));
            }
            // Printed once per subset size, so each line shows the best subset among all sizes
            // tried so far, not only size r.
            System.out.println(">>>MAX: " + Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), Smax)) + ": " + DataConversion.numberToString(max, 4));
        }
    }
}
