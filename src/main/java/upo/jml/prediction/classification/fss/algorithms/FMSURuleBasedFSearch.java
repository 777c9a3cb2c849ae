/*
 * Selects a subset of discrete features for classification. Each feature is ranked by its
 * symmetrical uncertainty (SU) with the class, the ranks above a threshold become candidates, and
 * a solution grows greedily from the top of that ranking while candidates judged redundant are
 * struck out. Data enters either as an instance-by-feature matrix plus labels (setData and
 * setLabels) or as a ClassificationDataset (setDataset); both store it transposed with per-feature
 * value sets, and search reads that shared state and may overwrite the threshold. The first
 * redundancy pass compares candidates pairwise with the top feature, later passes ask an MSUbRule,
 * and the returned solution carries the multivariate SU of the chosen set with the class. The
 * static methods run cross-validation and single-run experiments on ARFF datasets with this and
 * other searches.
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
import upo.jml.prediction.classification.classifiers.LogisticRegression;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.fss.algorithms.fmsurb.MSUbRule;
import upo.jml.prediction.classification.fss.algorithms.fmsurb.Rule;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;
import upo.jml.prediction.classification.models.BayesModel;

/**
 *
 * Rule-based feature selection search driven by the (multivariate)
 * symmetrical uncertainty between features and the class.
 *
 * {@link upo.jml.prediction.classification.fss.algorithms.fmsurb}
 */
public class FMSURuleBasedFSearch implements SOFFSSearchAlgorithm, OnDiscreteData {

    /**
     * Each row holds one feature's values over all instances, so tdata.length is the number of
     * features and bounds every loop in search.
     */
    private int[][] tdata = (int[][]) null; // transposed data matrix: one row per feature
    /**
     * Search uses only the length of dvalues[i], as the cardinality of feature i in every SU
     * computation.
     */
    private int[][] dvalues = (int[][]) null; // different values of each feature
    private int[] labels = null;
    /**
     * Only lvalues.length is used, as the number of classes.
     */
    private int[] lvalues = null; // different label indexes
    /**
     * A feature becomes a candidate only when its SU with the class is strictly above this value;
     * search replaces it when the log threshold flag is on.
     */
    private double threshold = 0.0;
    /**
     * When true, search derives the threshold from the number of features instead of using the
     * stored one.
     */
    private boolean applyNlogNThreshold = false;
    /**
     * Feature names indexed by feature number.
     */
    private String[] header = null;
    /**
     * Gates console tracing in search; those prints read header, so header must be set whenever
     * this is true.
     */
    private boolean debug = false;


    @Override
    public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Builds a new search with the same threshold and log-threshold flag and its own copies of any
     * data arrays already set, taken through ArrayUtils.clone or array clone. The header and debug
     * flag are not carried over, so the copy starts with those at their defaults.
     */
    @Override
    public FMSURuleBasedFSearch clone() {
        FMSURuleBasedFSearch search = new FMSURuleBasedFSearch();
        search.setThreshold(this.threshold);
        if (this.applyNlogNThreshold) {
            search.setLogThreshold();
        } else {
            search.setThreshold(this.threshold);
        }

        if (this.tdata != null) {
            search.tdata = ArrayUtils.clone(this.tdata);
        }

        if (this.dvalues != null) {
            search.dvalues = ArrayUtils.clone(this.dvalues);
        }

        if (this.labels != null) {
            search.labels = (int[]) this.labels.clone();
        }
        if (this.lvalues != null) {
            search.lvalues = (int[]) this.lvalues.clone();
        }

        return search;
    }

    /**
     * With threshold 0.0 a feature becomes a candidate as soon as its SU with the class is above
     * zero.
     */
    public FMSURuleBasedFSearch(int[][] data, int[] labels) {
        this(data, labels, 0.0);
    }

    public FMSURuleBasedFSearch(ClassificationDataset dataset) {
        this(dataset, 0.0);
    }

    /**
     * Stores the transposed data and its value sets, then the labels and their distinct values;
     * the header stays null.
     */
    public FMSURuleBasedFSearch(int[][] data, int[] labels, double thres) {
        this.setData(data);
        this.setLabels(labels);
        this.setThreshold(thres);
    }

    /**
     * Takes data, labels, value sets, label indexes and header from the dataset, then sets the
     * threshold.
     */
    public FMSURuleBasedFSearch(ClassificationDataset dataset, double thres) {
        this.setDataset(dataset);
        this.setThreshold(thres);
    }

    /**
     * Leaves all state null; setDataset, or setData together with setLabels, must be called before
     * search, which reads tdata, dvalues, labels and lvalues.
     */
    public FMSURuleBasedFSearch() {
    }

    // data matrix N x d: N intances (samples) with d attributes.    
    // we handle all attributes as categorical or discretized values
    public void setData(int[][] data) {
        // Transposing turns the N x d matrix into d rows so each feature's column can be passed as
        // one array; labels are not touched, so setLabels is still needed before search.
        this.tdata = MatrixUtils.transpose(data);

        // Value sets are computed here from the values found in each column, whereas setDataset
        // takes them from the dataset's own value indexes.
        this.dvalues = new int[this.tdata.length][];
        for (int i = 0; i < this.tdata.length; i++) {
            dvalues[i] = StatUtils.differentValues(this.tdata[i]);
        }
    }

    /**
     * Only the debug output reads the header, so search runs without it.
     */
    public void setHeadet(String[] h) {
        this.header = h;
    }

    @Override
    public void setDataset(ClassificationDataset dataset) {
        // Only the categorical part of the dataset is used, laid out one row per feature as
        // setData does.
        this.tdata = MatrixUtils.transpose(dataset.getCategoricalData());
        this.labels = dataset.getLabels();

        this.dvalues = new int[this.tdata.length][];
        for (int i = 0; i < this.tdata.length; i++) {
            // Value sets come from the dataset's value indexes for each categorical feature rather
            // than from scanning the column as setData does.
            dvalues[i] = dataset.getCategoricalValuesIndexes(i);
        }

        // The class count used by search is the length of this array.
        this.lvalues = dataset.getLabelIndexes();

        this.header = dataset.getCategoricalHeader();
    }

    public void setLabels(int[] labels) {
        this.labels = labels;
        // The class count used by search is the number of distinct labels found here.
        this.lvalues = StatUtils.differentValues(this.labels);
    }

    public double getThreshold() {
        return threshold;
    }

    /**
     * Has no lasting effect while the log threshold flag is set, since search then overwrites the
     * field.
     */
    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    /**
     * Same as setLogThreshold(true).
     */
    public void setLogThreshold() {
        this.applyNlogNThreshold = true;
    }

    public void setLogThreshold(boolean lt) {
        this.applyNlogNThreshold = lt;
    }

    @Override
    public FSSolution search() throws Exception {
        int nfeatures = this.tdata.length;
        // The solution is sized for all features, and entries go in by feature number, never by
        // rank.
        FSSolution bestSolution = new FSSolution(this.tdata.length);

        Rule rule = null;

        // step 1: compute the SU(X_i,C) list, and order features s.t. SU(X_i,C)>=SU(X_j,C) if j>i        
        double msu[] = new double[nfeatures];
        // features is the identity map from i to i and is read only by the debug output.
        int features[] = new int[nfeatures];
        // ndvalues holds each feature's cardinality in the flat form MSUbRule and
        // MultivariateStatUtils take.
        int ndvalues[] = new int[nfeatures];
        for (int i = 0; i < nfeatures; i++) {
            ndvalues[i] = this.dvalues[i].length;

            // SU of feature i with the class, computed from the column, its cardinality, the
            // labels and the class count.
            msu[i] = StatUtils.symmetricalUncertainty(
                    this.tdata[i],
                    this.dvalues[i].length,
                    this.labels,
                    this.lvalues.length);
            features[i] = i;
        }

        // sortedFeatures[k] is the feature number with the k-th largest SU, so msu stays indexed
        // by feature and each rank lookup below goes through msu[sortedFeatures[k]].
        int[] sortedFeatures = ArrayUtils.sortDescending(msu); // features sorted in descending order by SU_ic=SU(Xi,C)

        if (this.applyNlogNThreshold) {
            // x is the number of features, not of instances, because tdata is transposed.
            double x = this.tdata.length;
            // The rank used below is nfeatures - 1 - inlogn, which simplifies to floor(n / log2
            // n), clamped to n - 1. With 16 features, 16 / 4 = 4 gives inlogn = 11 and rank 4, so
            // the threshold is the SU of the fifth-ranked feature and only the top four can clear
            // it strictly. With 2 features the rank would be 2, and the clamp pulls it to 1.
            int inlogn = nfeatures - (int) (x / MathUtils.log2(x)) - 1;
            // This writes the field, so if the flag is later cleared on this object the derived
            // value stays as the threshold for the next search.
            this.threshold = msu[sortedFeatures[Math.min(nfeatures - 1, nfeatures - 1 - inlogn)]];
        }

        // step 2: calculate a threshold (delta)
        // step 3: find the (candidates of) predominant features
        int imin = 0, imax;        
        // Scans ranks from the bottom up and stops at the lowest-ranked feature whose SU is
        // strictly above the threshold, so ranks 0 to imax are the candidates. With ranked SU
        // values 0.5, 0.3, 0.1, 0.0 and threshold 0.0 the loop stops at imax = 2.
        for (imax = nfeatures - 1; imin >= 0 && imax >= 0; imax--) {
            if(msu[sortedFeatures[imax]]>this.threshold) {
                break;
            }
        }
        // If no feature clears the threshold the loop ends at -1; resetting to 0 still keeps the
        // top-ranked feature, so the solution always holds at least that feature.
        if (imax < 0) {
            imax = 0;
        }

        // Debug output reads header, so setHeadet or setDataset must have supplied it.
        if (this.debug) {
            System.out.println("SU(i,c): " + ArrayUtils.toString(msu, sortedFeatures, 4));
            System.out.println("features: " + ArrayUtils.toString(features, sortedFeatures));
            System.out.println("features hedaer: " + ArrayUtils.toString(sortedFeatures, this.header));
            System.out.println("[imin,imax] = [" + imin + "," + imax + "]");
            for (int i = imin; i < nfeatures; i++) {
                System.out.println("\tfeature: " + features[sortedFeatures[i]] + " (" + this.header[features[sortedFeatures[i]]] + ")\t"
                        + "SU_ic: " + msu[sortedFeatures[i]]);
            }
        }

        // step 4: start the solution with the top-ranked feature and mark it as removed from the candidates
        boolean[] removedFeatureIndexes = new boolean[imax + 1];
        // The flags are indexed by rank 0 to imax, not by feature number; a true entry means the
        // rank is either in the solution or dropped as redundant.
        Arrays.fill(removedFeatureIndexes, false);

        // The top-ranked feature always enters first, whatever the later steps decide.
        bestSolution.add(sortedFeatures[imin]);
        removedFeatureIndexes[imin] = true;

        if (this.debug) {
            System.out.println("best solution: " + bestSolution);
            System.out.println("\tfeature j: " + sortedFeatures[imin] + " (" + this.header[sortedFeatures[imin]] + ")");
        }
        
        // step 5: remove every candidate X_j such that SU(X_i,X_j)>=SU(X_j,C),
        // i.e., X_j is redundant with the top-ranked feature X_i
        int rem = imax - 1;        

        // rem counts unmarked candidate ranks minus one: after rank 0 is marked there are imax
        // unmarked, so it starts at imax - 1. Each later mark decrements it, which keeps the count
        // exact and lets step 6 run while at least one unmarked rank is left.
        int Xi = sortedFeatures[imin];
        // The rule is built here but first used in step 6; it gets the whole transposed data,
        // cardinalities and labels, so it can score any feature subset.
        rule = new MSUbRule(this.tdata, ndvalues, this.labels, this.lvalues);
        // Covers every other candidate rank; ranks beyond imax were cut by the threshold and have
        // no flag.
        for (int j = imin + 1; j <= imax; j++) {
            int Xj = sortedFeatures[j];            
            
            // Pairwise SU between the seed feature and candidate j, using both cardinalities.
            double su_ij = StatUtils.symmetricalUncertainty(this.tdata[Xi], this.dvalues[Xi].length, this.tdata[Xj], this.dvalues[Xj].length);
            // Read through the same rank, so this is SU(Xj,C) as computed in step 1.
            double su_jc = msu[sortedFeatures[j]];

            // A candidate goes when it shares at least as much information with the seed as with
            // the class: SU(Xi,Xj) = 0.4 against SU(Xj,C) = 0.3 drops it, 0.2 against 0.3 keeps
            // it, and a tie also drops it.
            if (su_ij >= su_jc) {
                removedFeatureIndexes[j] = true;
                rem--;
                if (this.debug) {
                    System.out.print("\t\t<" + (j) + ">[*]");
                }
            } else {
                if (this.debug) {
                    System.out.print("\t\t<" + (j) + ">");
                }
            }
            if (this.debug) {
                System.out.println("feature j: " + Xj + "(" + this.header[Xj] + "), SU(" + (Xj) + ",C)=" + su_jc
                        + ", SU(" + (Xi) + "," + (Xj) + ")=" + su_ij);
            }
        }

        // step 6: repeatedly add the next remaining candidate and remove the
        // candidates the rule marks as redundant

        if (this.debug) {
            System.out.println("imin: " + imin);
        }

        // i tracks the rank most recently added to the solution.
        int i = imin;
        int iteration = 0;
        // Stops once the last candidate rank has been passed or when rem falls below zero, meaning
        // no unmarked rank remains; each pass adds exactly one feature.
        while (i < imax && rem >= 0) {
            // S is taken before the new feature is added, so the rule below judges candidates
            // against the solution as it stood before Xi.
            int S[] = bestSolution.features();            
            // All unmarked ranks lie above i, and rem >= 0 means at least one exists, so nextFalse
            // returns a real candidate rank here rather than the array length.
            i = this.nextFalse(removedFeatureIndexes, i + 1);

            bestSolution.add(sortedFeatures[i]);            
            // Marking the added rank keeps it from being picked or judged again, and the decrement
            // below accounts for it in rem.
            removedFeatureIndexes[i] = true;
            rem--;
            if (this.debug) {
                System.out.println("\tIteration #" + (++iteration) + "\tXi=" + sortedFeatures[i] + " -" + this.header[sortedFeatures[i]] + "-\t[" + i + "," + imax + "]");
                System.out.println("\t\tS=" + Arrays.toString(S));
                System.out.println("\t\tbest solution: " + bestSolution);
                System.out.println("\t\tbest solution features label: " + ArrayUtils.toString(bestSolution.features(), this.header));
            }
            
            MultivariateStatUtils.symmetricalUncertainty(this.tdata, ndvalues, S, this.labels, this.lvalues.length);            
            MultivariateStatUtils.symmetricalUncertainty(this.tdata, ndvalues, bestSolution.features(), this.labels, this.lvalues.length);
            
            // Only unmarked ranks after the newly added one are judged; every rank up to i is
            // already marked.
            for (int j = i + 1; j <= imax; j++) {
                if (!removedFeatureIndexes[j]) {                    
                    new FSSolution(S,bestSolution.maxSize());
                    // The rule gets feature numbers, not ranks: the candidate, the feature just
                    // added, and the earlier solution S. A true answer drops the candidate for the
                    // rest of the search; a false one leaves it for later passes.
                    removedFeatureIndexes[j] = rule.isRedundantFeature(sortedFeatures[j], sortedFeatures[i], S);                    
                    if (removedFeatureIndexes[j]) {
                        rem--;
                    }
                }
            }

            if (this.debug) {
                System.out.println("\t\t\t" + Arrays.toString(removedFeatureIndexes));
            }
        }

        // The stored value is the multivariate SU of all selected features with the class,
        // computed with the same cardinalities as the rule used.
        bestSolution.setValue(MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, bestSolution.features(), labels, lvalues.length));
        return bestSolution;
    }

    /**
     * Returns the first index at or after currentIdx whose flag is false, or arr.length when there
     * is none. With flags true, true, false, true, a start of 1 gives 2 and a start of 3 gives 4;
     * a start at or past the end comes back unchanged.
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

///////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////
// Main (Testing)
///////////////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////////////
    public static void main(String[] args) throws Exception {
        // Chooses between the cross-validation comparison on the first list and the runs on the
        // second list.
        boolean expsOnRealData = true;

        if (expsOnRealData) {
            String[] dsets = {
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
                "coil2000", "ionosphere", "spambase", "optdigits"
            };
            // Index 10 selects "vns/structure"; the same name goes to all three runs so their
            // outputs compare on the same data.
            int idx = 10;            
            // Each helper returns its summary text rather than printing it, so all three print
            // together below.
            String txtFCBF = testFCBF_cv(dsets[idx]);
            String txtMSUFS = testFMSUFSearch_cv(dsets[idx]);
            String txtR2CIS = testR2CISearch_cv(dsets[idx]);
            
            System.out.println("FCBF:"+txtFCBF);
            System.out.println("FMSUFS:"+txtMSUFS);
            System.out.println("R2CI:"+txtR2CIS);
        } else {
            System.out.println(">>>");
            String[] sdset = {
                "msu/dataset_5_variables",
                "msu/dataset_10_variables",
                "corral",
                "corral46",
                "corral47",
                "led7",
                "led24",
                "D1k.all",
                "D5k.all",
            };

            // Index 1 picks the second entry of the list for both searches.
            int si = 1;            
            testFCBF_cv(sdset[si]);
            testFMSURuledBasedFSearch_cv(sdset[si]);
            
            System.out.println("<<<");
        }
    }

    /**
     * Cross-validates any search algorithm with a Bayes classifier on the ARFF file named by dset.
     * Returns the dataset and class name followed, when evaluate succeeds, by mean accuracy and
     * its deviation as percentages with two decimals and the feature count; when evaluate returns
     * false only the names come back.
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
        // Uses the same seed as the other Bayes-based helpers, so their evaluations start from the
        // same seed.
        cv.setSeed(1234579);
        cv.setFSSearchAlgorithm(algorithm);
        String txt = dset + "\t" + algorithm.getClass().getSimpleName();
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            // Accuracy and its deviation are scaled by 100 before printing, so 0.8734 prints as
            // 87.34.
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "±" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Runs the given search once on the whole dataset, prints the chosen feature names, then
     * prints the accuracy of a Bayes model on the dataset reduced to those features.
     */
    public static void testFSSearchAlgorithmOnSyntheticData(String dset, FSSearchAlgorithm algorithm) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        // numerical data is discretized; mixed data is rejected
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            // The discretized dataset replaces the loaded one, so the search sees only categorical
            // data.
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }

        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();
        
        // Only algorithms of that interface get the data here; others must already hold it before
        // search is called.
        if (algorithm instanceof SOFFSSearchAlgorithm) ((SOFFSSearchAlgorithm) algorithm).setDataset(dataset);
        FSSolution solution = algorithm.search();

        System.out.print("MFCBF-Ct solution: " + solution + ", >>>");
        int feats[] = solution.features();
        String header[] = dataset.getCategoricalHeader();
        // The last name is printed apart to avoid a trailing comma, which needs at least one
        // selected feature.
        for (int i = 0; i < feats.length - 1; i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);
        
        //Validation of solutions
        BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
        BayesModel model = bayes.getModel();
        // Predictions are made on the same filtered data the model was built from, so the printed
        // accuracy is a training-set figure.
        double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
        
        // Pairs the true labels with the per-class distributions returned by the model.
        ClassificationResult cresult = new ClassificationResult(labels, pred);
        System.out.println("\tacc:"+cresult.accuracy());
    }

    /**
     * Runs this search once with its default threshold 0.0 on a discretized dataset and prints the
     * selected feature numbers and names.
     */
    public static void testMSUFS_SyntheticData(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        // numerical data is discretized; mixed data is rejected
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }

        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        FMSURuleBasedFSearch algorithm = new FMSURuleBasedFSearch(data, labels);
        algorithm.setHeadet(dataset.getCategoricalHeader());
        FSSolution solution = algorithm.search();

        System.out.print("MSUFSSearch solution: " + solution + ", >>>");
        int feats[] = solution.features();
        String header[] = dataset.getCategoricalHeader();
        for (int i = 0; i < feats.length - 1; i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);
    }

    /**
     * Runs FCBFSearch once on the whole discretized dataset and prints the solution and the
     * dataset reduced to its features.
     */
    public static void testFCBFOnSyntheticData(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        // numerical data is discretized; mixed data is rejected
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
        
        int feats[] = solution.features();
        dataset = dataset.getFeatureFilteredDataset(feats);
        System.out.println(dataset);
    }

    /**
     * Runs FCBFCFSSearch once on the whole discretized dataset and prints the solution and the
     * dataset reduced to its features.
     */
    public static void testFCBFCFSOnSyntheticData(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        
        // numerical data is discretized; mixed data is rejected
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

        int feats[] = solution.features();
        dataset = dataset.getFeatureFilteredDataset(feats);
        System.out.println(dataset);
    }

    /**
     * Cross-validates TPAMI_MH with a Bayes classifier on a file under the datasets directory;
     * besides accuracy it reports the feature count with its deviation and one Attributes line per
     * feature-selection result.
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
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "±" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            double stdevFeats = ClassificationMeasures.nfeaturesStdev(fsResults);
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults) + " " + "±" + " " + DataConversion.toString(stdevFeats, 2);
            for (int i = 0; i < fsResults.size(); i++) {
                FSResult result = fsResults.get(i);
                txt += "\n" + "\t" + "Attributes: " + Arrays.toString(result.getFeatures());
            }
        }
        return txt;
    }

    /**
     * Cross-validates this search with default settings on a serialized dataset loaded through
     * JnsIoUtils rather than parsed from ARFF; the cast needs that file to hold a
     * ClassificationDataset.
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

        FMSURuleBasedFSearch search = new FMSURuleBasedFSearch();
        cv.setFSSearchAlgorithm(search);
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "±" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Cross-validates FCBFCtSearch with a Bayes classifier; its accuracy line is prefixed with the
     * algorithm name.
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
            txt += "FCBF Ct acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "±" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Cross-validates FCBFSearch with logistic regression, reporting accuracy, feature count with
     * its deviation and each result's selected attributes.
     */
    public static String testFCBF_cv(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        int r = 1;
        int k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();

        cv.setClassifier(new LogisticRegression());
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
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "±" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            double stdevFeats = ClassificationMeasures.nfeaturesStdev(fsResults);
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults) + " " + "±" + " " + DataConversion.toString(stdevFeats, 2);
            for (int i = 0; i < fsResults.size(); i++) {
                FSResult result = fsResults.get(i);
                txt += "\n" + "\t" + "Attributes: " + Arrays.toString(result.getFeatures());
            }
        }
        return txt;
    }

    /**
     * Cross-validates FCBFCFSSearch with a Bayes classifier and reports accuracy and feature
     * count.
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
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "±" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Cross-validates this search, at threshold 0.0 without the log threshold, with logistic
     * regression and seed 11524, listing each result's selected attributes.
     */
    public static String testFMSURuledBasedFSearch_cv(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        int r = 1;
        int k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();

        cv.setClassifier(new LogisticRegression());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(11524);
        cv.setFSSearchAlgorithm(new FMSURuleBasedFSearch());
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "±" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
            for (int i = 0; i < fsResults.size(); i++) {
                FSResult result = fsResults.get(i);
                txt += "\n" + "\t" + "Attributes: " + Arrays.toString(result.getFeatures());
            }
        }
        return txt;
    }
    
    /**
     * Cross-validates TPAMI_FMH with logistic regression and seed 11524, listing each result's
     * selected attributes.
     */
    public static String testFMSUFSearch_cv(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        int r = 1;
        int k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();

        cv.setClassifier(new LogisticRegression());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(11524);
        cv.setFSSearchAlgorithm(new TPAMI_FMH());
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "±" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
            for (int i = 0; i < fsResults.size(); i++) {
                FSResult result = fsResults.get(i);
                txt += "\n" + "\t" + "Attributes: " + Arrays.toString(result.getFeatures());
            }
        }
        return txt;
    }
    
    /**
     * Cross-validates R2CISearch under the same settings as the two helpers above, so its output
     * lines up with theirs.
     */
    public static String testR2CISearch_cv(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        int r = 1;
        int k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();

        cv.setClassifier(new LogisticRegression());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(11524);
        cv.setFSSearchAlgorithm(new R2CISearch());
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "±" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
            for (int i = 0; i < fsResults.size(); i++) {
                FSResult result = fsResults.get(i);
                txt += "\n" + "\t" + "Attributes: " + Arrays.toString(result.getFeatures());
            }
        }
        return txt;
    }
    
    /**
     * Scores every nonempty feature subset of one dataset by MSU(S,C) minus the square root of
     * MSU(S) and prints each score plus the best subset found so far; there are 2^n - 1 subsets,
     * so this suits only datasets with few features.
     */
    public static void testMCFS() throws Exception{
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
                "monks-3p",
            };
        int idx = 1;
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + sdset[idx] + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);            
        int n = dataset.numberOfFeatures();
        int labels[] = dataset.getLabels();
        int nlabels = dataset.numberOfLabels();
        // Transposed to one row per feature, the layout MultivariateStatUtils takes, as in
        // setData.
        int tdata[][] = MatrixUtils.transpose(dataset.getCategoricalData());
        int cardinalities[] = dataset.getCategoricalCardinalities();
        
        double max = Double.NEGATIVE_INFINITY;
        int Smax[] = null;
        // Iterates subset sizes r from 1 to n and, for each size, every combination of r feature
        // numbers.
        for(int r=1;r<=n;r++) {
            SubsetnCrCombinationsIterator subsets = new SubsetnCrCombinationsIterator(n, r);
            while(subsets.hasNext()){
                int S[] = subsets.next();
                System.out.print("S: "+Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), S)));
                double msu_sc = MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S, labels, nlabels);
                // For one feature MSU(S) is set to 1 instead of computed, so each singleton scores
                // MSU(S,C) minus about 1.
                double msu_s = S.length==1?1:MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S);
                // MSU(S,C) = 0.6 and MSU(S) = 0.25 give 0.6 - sqrt(0.250001), about 0.1; the small
                // constant keeps the root's argument above zero when MSU(S) is zero.
                double mcfs = msu_sc - Math.sqrt(msu_s+0.000001);
                // The strict comparison keeps the first subset that reaches a tied maximum.
                if(mcfs>max) {
                    max=mcfs;
                    // Cloned so Smax keeps its values whatever the iterator later does with the
                    // array it returned.
                    Smax = (int[])S.clone();
                }
                System.out.println("\tMCFS(S,C): "+DataConversion.numberToString(mcfs, 4)+", MSU(S)"+DataConversion.numberToString(msu_s, 4)+", MSU(S,C): "+DataConversion.numberToString(msu_sc, 4));
            }
            // max and Smax are not reset between sizes, so each line shows the best subset over
            // all sizes tried so far.
            System.out.println(">>>MAX: "+Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), Smax))+": "+DataConversion.numberToString(max, 4));                                    
        }                
    }
}
