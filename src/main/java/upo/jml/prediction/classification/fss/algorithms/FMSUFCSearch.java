/*
 * Selects a subset of discrete features for classification in two phases, both based on
 * symmetrical uncertainty (SU). First, features are ranked by SU with the class and scanned in
 * that order. Each feature not yet removed joins the solution, and it takes into its weighted bag
 * every later ranked feature whose SU with the class is no larger than the greater of two values:
 * its SU with that feature, or the multivariate SU of the solution plus itself. Second, relevant
 * features outside the solution are tested for complementarity with multivariate SU against the
 * class. The best candidate is added for as long as the objective function (a CfsEvaluator unless
 * another is set) rates the grown solution better. The static methods load datasets and run this
 * search and related searches, either once or under cross-validation.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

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
import upo.jml.prediction.classification.fss.core.WFeatureBag;
import upo.jml.prediction.classification.fss.core.WFeatureBags;
import upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;
import upo.jml.prediction.classification.models.BayesModel;

/**
 * Data must be loaded before search(), through a data constructor, setData plus setLabels, or
 * setDataset. search() then resets its feature sets and bags, so one instance can be searched
 * again after new data is set.
 */
public class FMSUFCSearch implements SOFFSSearchAlgorithm, OnDiscreteData {

    /* FCBF attrs */
    /**
     * Transposed data (each row holds the values of one feature)
     */
    private int[][] tdata = (int[][]) null;
    /**
     * Distinct values of each feature, row i matching tdata[i]; only the row lengths are read by
     * search(), as the cardinalities passed to every SU computation.
     */
    private int[][] dvalues = (int[][]) null;
    /**
     * Labels (one value per datum).
     */
    private int[] labels = null;
    /**
     * Distinct class labels; search() uses only its length, as the number of classes in SU(X, C).
     */
    private int[] lvalues = null;

    /**
     * SU cutoff used to trim the tail of the ranked feature list before the redundancy scan; with
     * the default 0.0, only features with positive SU stay in the scan range.
     */
    private double threshold = 0.0;
    /**
     * Flag set by setLogThreshold and carried over by clone.
     */
    private boolean applyNlogNThreshold = false;
    private String header[] = null;

    /* MFCBF params */
    protected WFeatureBags fbags = null;

    /* evaluator */
    private FSObjectiveFunction evaluator = null;

    /**
     * The function set here scores solutions in search(); if none is set, search() builds a
     * CfsEvaluator from the current data.
     */
    @Override
    public void setObjectiveFunction(FSObjectiveFunction of) throws Exception
    {
        evaluator = of;
    }

    /**
     * Always throws UnsupportedOperationException, so callers cannot read the objective function
     * back.
     */
    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Copies the threshold, the log flag and the data arrays (labels via Java array clone,
     * matrices via ArrayUtils.clone). The header and evaluator are not carried over, so the
     * clone's search() builds its own CfsEvaluator.
     */
    @Override
    public FMSUFCSearch clone()
    {
        FMSUFCSearch search = new FMSUFCSearch();
        search.setThreshold(this.threshold);
        if (applyNlogNThreshold) {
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
     * Same as the three-argument constructor with a threshold of 0.0.
     */
    public FMSUFCSearch(int[][] data, int[] labels)
    {
        this(data, labels, 0.0);
    }

    public FMSUFCSearch(ClassificationDataset dataset) throws Exception
    {
        this(dataset, 0.0);
    }

    /**
     * Expects data laid out as data[sample][feature], since setData transposes it. The
     * CfsEvaluator is built right away; any exception from that is discarded.
     */
    public FMSUFCSearch(int[][] data, int[] labels, double thres)
    {
        setData(data);
        setLabels(labels);
        this.setThreshold(thres);
        
        try {
            evaluator = new CfsEvaluator(data, labels);
            evaluator.buildEvaluator();
        } catch (Exception ex) {
        }    
    }

    /**
     * Loads everything through setDataset, which may already create an evaluator; the try block
     * then replaces it with a newly built CfsEvaluator, and discards exceptions.
     */
    public FMSUFCSearch(ClassificationDataset dataset, double thres) throws Exception
    {
        this.setDataset(dataset);
        this.setThreshold(thres);

        try {
            evaluator = new CfsEvaluator(dataset.getCategoricalData(), dataset.getLabels());
            evaluator.buildEvaluator();
        } catch (Exception ex) {
        }    
    }

    /**
     * Leaves every field null. setDataset, or setData and setLabels, must run before search(), or
     * search() fails on the null arrays.
     */
    public FMSUFCSearch() {
    }

    /**
     * Transposes sample-major data so that each row of tdata is one feature; for example, 100
     * samples by 20 features gives tdata of 20 rows of 100 values. Labels must be set separately.
     */
    public void setData(int[][] data)
    {
        this.tdata = MatrixUtils.transpose(data);
        this.dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            this.dvalues[i] = StatUtils.differentValues(tdata[i]);
        }
    }
    
    public void setHeadet(String[] h)
    {
        this.header = h;
    }

    /**
     * Takes the feature values, distinct value indexes, labels and header from the dataset. An
     * evaluator that is already present is kept, so a second dataset does not rebuild it.
     */
    @Override
    public void setDataset(ClassificationDataset dataset) throws Exception
    {
        this.tdata = MatrixUtils.transpose(dataset.getCategoricalData());
        this.labels = dataset.getLabels();
        this.dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            dvalues[i] = dataset.getCategoricalValuesIndexes(i);
        }
        this.lvalues = dataset.getLabelIndexes();
        this.header = dataset.getCategoricalHeader();
        
        if (evaluator == null) {
            evaluator = new CfsEvaluator(dataset.getCategoricalData(), dataset.getLabels());
            evaluator.buildEvaluator();
        }
    }

    /**
     * Also derives lvalues, whose length gives the class count used in SU(X, C).
     */
    public void setLabels(int[] labels)
    {
        this.labels = labels;
        this.lvalues = StatUtils.differentValues(this.labels);
    }

    public double getThreshold()
    {
        return this.threshold;
    }

    public void setThreshold(double threshold)
    {
        this.threshold = threshold;
    }

    /**
     * Turns the flag on; the flag has no argument-free way to be turned off here, so use the
     * boolean overload for that.
     */
    public void setLogThreshold()
    {
        applyNlogNThreshold = true;
    }

    public void setLogThreshold(boolean lt)
    {
        applyNlogNThreshold = lt;
    }

    private SortedSet<ComparableDescendPair<Integer, Double>> relevantFeatures = null;      // features in Csu (sorted in descendant order of SU(Xi,C))
    private SortedSet<ComparableDescendPair<Integer, Double>> irrelevantFeatures = null;    // features NOT in Csu (sorted in descendant order of SU(Xi,C))
    /**
     * Candidates for the second phase whose MSU(S ∪ Xj, C) exceeds max(MSU(S, C), SU(Xj, C)) but
     * not their sum; cleared at the start of each round.
     */
    private SortedSet<ComparableDescendPair<Integer, Double>> complementaryFeatures   = null;
    /**
     * Candidates whose MSU(S ∪ Xj, C) exceeds MSU(S, C) + SU(Xj, C). The set is never cleared
     * between rounds and is only printed; its features are not added to the solution.
     */
    private SortedSet<ComparableDescendPair<Integer, Double>> interactingFeatures   = null;
    
    /**
     * When true, search() prints the feature sets, the scan range, each chosen feature with its
     * bag, and MSU(S, C).
     */
    private boolean debug = true;
    /**
     * Returns the solution S. Phase one picks predominant features and removes the ones redundant
     * with them. Phase two greedily adds complementary features while the evaluator's score
     * improves, stopping at the first candidate that does not improve it or when no candidate is
     * left.
     */
    @Override
    public FSSolution search() throws Exception
    {
        /* New relevant fs. */
        relevantFeatures = new TreeSet<>();
        irrelevantFeatures = new TreeSet<>();
        complementaryFeatures = new TreeSet<>();
        interactingFeatures = new TreeSet<>();
        fbags = new WFeatureBags();
        // Features are identified by their row index in tdata, from 0 to nfeatures - 1.
        final int nfeatures = tdata.length;

        FSSolution bestSolution = new FSSolution(tdata.length);
        double[] su = new double[nfeatures];
        int[] features = new int[nfeatures];
        int[] ndvalues = new int[nfeatures];
        for (int i = 0; i < nfeatures; i++) {
            ndvalues[i] = dvalues[i].length;
            // SU of feature i with the class; it is passed the number of distinct feature values
            // and of labels as cardinalities.
            su[i] = StatUtils.symmetricalUncertainty(tdata[i], dvalues[i].length, labels, lvalues.length);
            features[i] = i;
            // This split into relevant and irrelevant features uses 0 and ignores the threshold.
            // The threshold affects only the redundancy scan range below.
            if (su[i] > 0) {
                relevantFeatures.add(new ComparableDescendPair<>(i, su[i]));
            } else {
                irrelevantFeatures.add(new ComparableDescendPair<>(i, 0.0));
            }
        }
        if (debug) {
            System.out.println("relevant features:\n" + relevantFeatures);
            System.out.println("irrelevant features:\n" + irrelevantFeatures);
        }
        
        /* Retaining  features  with  their corresponding  SU(Xi , C) greater  than 0  (or  those  greater  than  a threshold): 
         *       Csu = {X1,X2,...,Xk},  0 < k < N.
         *       Sorting  all the retained features  in  descending order  by each  feature’s  SU(Xi,C)  value. 
         */
        int[] sortedFeatures = ArrayUtils.sortDescending(su);

        /* Computing predominant features */
        int imin = 0;
        // imax becomes the last ranked position whose SU exceeds the threshold. For example, with
        // sorted SU values [0.5, 0.2, 0.0, 0.0] and threshold 0, imax falls from 3 to 1. The guard
        // imax > 0 keeps position 0 in range even when every SU is at or below the threshold.
        int imax = nfeatures-1;
        while(imax>0 && su[sortedFeatures[imax]]<=threshold) imax--;
        if(debug) System.out.println("["+imin+","+imax+"]");

        // Indexed by rank position (0 to imax), not by feature id; sortedFeatures maps a position
        // back to its feature.
        boolean[] removed = new boolean[imax+1];
        Arrays.fill(removed, false);

        // rem counts unremoved positions minus one; it reaches -1 once all imax + 1 positions are
        // taken or removed, which ends the scan.
        int rem = imax; 
        int i = imin-1;
        // Positions before i are all taken or removed at this point, so nextFalse always finds the
        // next open position while rem >= 0. For example, imax = 0 runs the body once, with i = 0.
        while (i < imax && rem >= 0) {
            // Skips positions already removed as redundant, so each iteration starts a new
            // predominant feature and its bag.
            i = nextFalse(removed, i + 1);
            WFeatureBag fbag = new WFeatureBag(sortedFeatures[i]);
            bestSolution.add(sortedFeatures[i]);

            // Snapshot of S taken after adding the pivot, so every MSU(S ∪ Xj) in the inner loop
            // includes all features chosen so far.
            int[] S = bestSolution.features();
            if (debug) {
                System.out.println("\ti:" + i + ", bs:" + bestSolution);
                System.out.println("\t\t" + fbag);
            }

            removed[i] = true;
            rem--;
            // Only lower-ranked positions are tested. A feature removed here can never become a
            // pivot itself.
            for (int j = i + 1; j <= imax; j++) {
                if (!removed[j]) {
                    //         Calculating MSU(S,Xj) = MSU(S U Xj)
                    FSSolution sol = new FSSolution(S, nfeatures);
                    sol.add(sortedFeatures[j]);

                    // Multivariate SU among the features of S ∪ {Xj}, without the class, measuring
                    // how much Xj overlaps the whole current solution.
                    double msu_sj = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, sol.features());
                    double su_ij = StatUtils.symmetricalUncertainty(tdata[sortedFeatures[i]], ndvalues[sortedFeatures[i]], tdata[sortedFeatures[j]], ndvalues[sortedFeatures[j]]);
                    double su_jc = StatUtils.symmetricalUncertainty(tdata[sortedFeatures[j]], ndvalues[sortedFeatures[j]], labels, lvalues.length);

                    // Xj is removed when its redundancy reaches its relevance. For example, with
                    // su_jc = 0.30, su_ij = 0.20 and msu_sj = 0.35, mx_red = 0.35 ≥ 0.30, so Xj
                    // goes into the pivot's bag. With msu_sj = 0.25 instead, Xj stays open.
                    double mx_red = (msu_sj > su_ij) ? msu_sj : su_ij;
                    if(mx_red >= su_jc){
                        removed[j] = true;
                        rem--;
                        // The bag records the removed feature weighted by its pairwise SU with the
                        // pivot, not by mx_red.
                        fbag.addFeatureToBag(sortedFeatures[j], su_ij);
                    }
                }
            }
            fbags.addBag(fbag);
        }
        if (debug) {
            System.out.println(fbags);
        }
        // MSU(S, C) of the predominant set with the class; the complementarity tests below compare
        // against this value.
        double msu_sc = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, bestSolution.features(), labels, lvalues.length);
        if(debug) System.out.println("MSU(S,C)="+msu_sc);

        boolean stop = false;
        System.out.println();
        /* Evaluating the initial solution */
        if (evaluator == null) {
            evaluator = new CfsEvaluator(MatrixUtils.transpose(tdata), labels);
            evaluator.buildEvaluator();
        }
        // Scores the start solution so that later candidates have a value to be compared against.
        evaluator.evaluate(bestSolution);
        // Each round adds at most one feature, and the loop ends when no complementary candidate
        // exists or the best one does not improve the score.
        while (!stop) {
            complementaryFeatures.clear();
            // Runs over all relevant features, including those removed as redundant in phase one
            // and those beyond imax, but skips any already in the solution.
            Iterator<ComparableDescendPair<Integer, Double>> revIt = relevantFeatures.iterator();
            while (revIt.hasNext()) {
                int Xj = revIt.next().getKey();
                if (!bestSolution.contains(Xj)) {
                    FSSolution sol = new FSSolution(bestSolution.features(), nfeatures);
                    sol.add(Xj);
                    double msu_sjc = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, sol.features(), labels, lvalues.length);
                    double su_jc = su[Xj];

                    // For example, with MSU(S, C) = 0.30 and SU(Xj, C) = 0.10: a joint value of
                    // 0.45 exceeds 0.40, so Xj is interacting; 0.35 exceeds only max(0.30, 0.10) =
                    // 0.30, so Xj is complementary; 0.28 puts Xj in neither set.
                    if (msu_sjc > msu_sc + su_jc) {
                        interactingFeatures.add(new ComparableDescendPair<>(Xj, msu_sjc));
                    } else if (msu_sjc > MathUtils.max(msu_sc, su_jc)) {
                        complementaryFeatures.add(new ComparableDescendPair<>(Xj, msu_sjc));
                    }
                }
            }

            System.out.println("Complementary features (" + complementaryFeatures.size() + "): ");
            System.out.println("\t" + complementaryFeatures);
            System.out.println("Interacting features:");
            System.out.println("\t" + interactingFeatures);

            // no complementary feature left to try
            if (complementaryFeatures.isEmpty()) {
                break;
            }

            // TODO:
            // is first element the best? Review it
            int Xc = complementaryFeatures.first().getKey();
            // Xc is the first complementary feature in the set's order, where each pair's value is
            // MSU(S ∪ Xj, C); only this one candidate is evaluated in each round.
            FSSolution sol = new FSSolution(bestSolution.features(), nfeatures);
            sol.add(Xc);
            evaluator.evaluate(sol);

            System.out.println("bs=" + bestSolution);
            System.out.println("sol=" + sol);

            // The first non-improving candidate ends the search, even if other complementary
            // features remain.
            if (sol.isBetterThan(bestSolution)) {
                bestSolution.add(Xc);
                bestSolution.setValue(sol.getValue());
                // MSU(S, C) is recomputed for the grown solution, so the next round classifies
                // candidates against the new S.
                msu_sc = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, bestSolution.features(), labels, lvalues.length);
            } else {
                stop = true;

            }
        }

        return bestSolution;
    }

    /**
     * Returns the first index from currentIdx onward whose entry is false, or arr.length if none
     * is. For example, [true, true, false, true] gives 2 from index 0 and 4 from index 3.
     */
    protected int nextFalse(boolean[] arr, int currentIdx)
    {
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

    /*-------------------------------------------------------------------------*/


    public static void main(String args[]) throws Exception
    {
        // Selects between the cross-validated run on a real dataset and the single runs on a
        // synthetic one.
        boolean expsOnRealData = true;
        

        System.out.println(">>>>>");
        
        if(expsOnRealData){
            /* Starting tests ...*/
            String[] dsets = {"melanoma_py", "colon_tumor", "ma_breast_cancer_gravier", "vns/central_nervous_system", "lymphoma_cancer_shipp",// 4
                "lung_cancer", "prostate_cancer_singh", "breast_cancer_chin", "vns/breast_colon_chowdary", "vns/crohn_burczynski", // 9
                "vns/alt", "vns/structure", "vns/disease", "vns/function", "vns/ship", // 14
                "vns/grain", "mvsu/MLL", "coil2000", "ionosphere", "spambase", "optdigits"};
            // Picks one name from dsets; only that dataset is evaluated.
            int idx = 4;
            System.out.println("MFCBF: "+testMSUFS_cv(dsets[idx]));
        }
        else{
            /* Starting tests ...*/
            System.out.println(">>>");
            
            String[] sdset = {"syntheticDatasetV2",        // 0
                "msu/dataset_5_variables","msu/dataset_10_variables","corral","corral46","corral47", "led7", "led24","D1k.all","D5k.all" // 1 ... 9
            };
            // Index into sdset; the same dataset goes to both the MSU-based search and FCBF.
            int si = 0;
            
            testMSUFS_SyntheticData(sdset[si]);
            testFCBFOnSyntheticData(sdset[si]);
            System.out.println("<<<");
        }
    }

    /**
     * Runs the given search under one repetition of 5-fold cross-validation with a naive Bayes
     * classifier and a fixed seed. It returns the dataset and algorithm name, the accuracy as
     * percent ± standard deviation to two decimals, and the mean number of selected features; only
     * the name is returned if evaluate() returns false.
     */
    public static String testFSSearchAlgorithm_cv(String dset, FSSearchAlgorithm algorithm) throws Exception
    {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        // r is the number of repetitions and k the number of folds.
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

        String txt = "" + dset +"\t"+ algorithm.getClass().getSimpleName();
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
     * Runs the search once on the whole dataset, prints the selected feature names, then trains
     * naive Bayes on those features and prints its accuracy on that same data.
     */
    public static void testFSSearchAlgorithmOnSyntheticData(String dset, FSSearchAlgorithm algorithm) throws Exception
    {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        // Numerical datasets are discretized first because the search works on categorical data;
        // mixed datasets are rejected with an exception.
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }
        dataset.getCategoricalData();
        int[] labels = dataset.getLabels();
        // Only SOFFSSearchAlgorithm exposes setDataset, so any other algorithm must already hold
        // its data.
        if (algorithm instanceof SOFFSSearchAlgorithm) ((SOFFSSearchAlgorithm) algorithm).setDataset(dataset);
        FSSolution solution = algorithm.search();
        System.out.print("MFCBF-Ct solution: " + solution + ", >>>");
        int feats[] = solution.features();
        String[] header = dataset.getCategoricalHeader();
        // The solution must hold at least one feature, since feats.length - 1 indexes the last
        // name printed after this loop.
        for (int i = 0; i < feats.length - 1; i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);

        // Prediction runs on the same filtered dataset used for training.
        BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
        BayesModel model = (BayesModel) bayes.getModel();
        double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
        ClassificationResult cresult = new ClassificationResult(labels, pred);
        System.out.println("\tacc:" + cresult.accuracy());
    }

    /**
     * Runs this search once with a threshold of 0 on a discretized dataset and prints the chosen
     * features by name; at least one feature must be chosen for the final print.
     */
    public static void testMSUFS_SyntheticData(String dset) throws Exception
    {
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
        
        // The data constructor also builds the CfsEvaluator, so search() does not create one.
        FMSUFCSearch algorithm = new FMSUFCSearch(data, labels);
        algorithm.setHeadet(dataset.getCategoricalHeader());
        FSSolution solution = algorithm.search();
        System.out.print("FMSUFSSearch solution: " + solution + ", >>>");
        int feats[] = solution.features();
        String[] header = dataset.getCategoricalHeader();
        for (int i = 0; i < feats.length - 1; i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);
    }

    /**
     * Runs FCBFSearch once on the discretized dataset and prints the dataset reduced to the
     * selected features.
     */
    public static void testFCBFOnSyntheticData(String dset) throws Exception
    {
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
        
        FCBFSearch algorithm  = new FCBFSearch(data, labels);
        FSSolution solution = algorithm.search();
        System.out.println("FCBF solution: " + solution);
        
        int feats[] = solution.features();
        
        dataset = dataset.getFeatureFilteredDataset(feats);
        System.out.println(dataset);

        
    }

    /**
     * Same as the FCBF variant, but using FCBFCFSSearch.
     */
    public static void testFCBFCFSOnSyntheticData(String dset) throws Exception
    {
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
        
        FCBFCFSSearch algorithm  = new FCBFCFSSearch(data, labels);
        FSSolution solution = algorithm.search();
        System.out.println("FCBF-CFS solution: " + solution);
        
        int feats[] = solution.features();
        
        dataset = dataset.getFeatureFilteredDataset(feats);
        System.out.println(dataset);

        
    }
    
    /**
     * Cross-validates this search (1 repetition, 5 folds, naive Bayes, fixed seed). It reports
     * accuracy, mean feature count ± standard deviation, and the features chosen in each fold.
     */
    public static String testMSUFS_cv(String dset) throws Exception
    {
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
        // Constructed with no data, so the cross-validation must supply the dataset before
        // search() runs.
        FMSUFCSearch search = new FMSUFCSearch();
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
            // Adds one line per entry in fsResults, listing that result's selected feature
            // indexes.
            for(int i = 0; i < fsResults.size(); i++){
                FSResult result = (FSResult)fsResults.get(i);
                txt += "\n\tAttributes: " + Arrays.toString(result.getFeatures());
            }
        }

        return txt;
    }
    
    /**
     * Same protocol as testMSUFS_cv, but the dataset is loaded as a serialized
     * ClassificationDataset from a .cdo file, and only mean accuracy and feature count are
     * reported.
     */
    public static String testMFCBFCt_cdo_cv(String dset) throws Exception
    {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".cdo";
        // The cast fails at runtime if the stored object is not a ClassificationDataset.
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
        

        FMSUFCSearch search = new FMSUFCSearch();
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
     * Cross-validates FCBFCtSearch with the same protocol; the result text is prefixed with "FCBF
     * Ct".
     */
    public static String testFCBFCt_cv(String dset) throws Exception
    {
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
     * Cross-validates FCBFSearch and also reports the feature count spread and the features from
     * each result.
     */
    public static String testFCBF_cv(String dset) throws Exception
    {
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
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "±" + " " + DataConversion.toString(stdevAcc * 100, 2);

            List<FSResult> fsResults = results.getFSResults();
            double stdevFeats =  ClassificationMeasures.nfeaturesStdev(fsResults);
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults) + " " + "±" + " " + DataConversion.toString(stdevFeats, 2);
            for(int i = 0; i < fsResults.size(); i++){
                FSResult result = (FSResult)fsResults.get(i);
                txt += "\n\tAttributes: " + Arrays.toString(result.getFeatures());
            }
        }

        return txt;
    }

    /**
     * Cross-validates FCBFCFSSearch, reporting mean accuracy and feature count.
     */
    public static String testFCBFCFS_cv(String dset) throws Exception
    {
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
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "±" + " " + DataConversion.toString(stdevAcc * 100, 2);

            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }

        return txt;
    }

    /**
     * Cross-validates this search like testMSUFS_cv, but with a different seed, so the folds
     * differ.
     */
    public static String testMFVBF_Ct(String dset) throws Exception
    {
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
        cv.setFSSearchAlgorithm(new FMSUFCSearch());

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
     * Scores every non-empty feature subset of one dataset as MSU(S, C) - sqrt(MSU(S) + 1e-6) and
     * keeps the highest. That is 2^n - 1 subsets, so for 10 features it is 1023.
     */
    public static void testMCFS() throws Exception
    {
        String[] sdset = {"msu/dataset_5_variables", "msu/dataset_10_variables", "corral", "corral46", "corral47", "led7", "led24", "D1k.all", "D5k.all", "monks-1", "monks-2p", "monks-3p"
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

        // Negative infinity lets the first subset always become the maximum.
        double max = Double.NEGATIVE_INFINITY;
        int[] Smax = null;
        // r is the subset size, from 1 up to n.
        for (int r = 1; r <= n; r++) {
            SubsetnCrCombinationsIterator subsets = new SubsetnCrCombinationsIterator(n, r);
            while (subsets.hasNext()) {
                int[] S = subsets.next();
                System.out.print("S: " + Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), S)));
                double msu_sc = MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S, labels, nlabels);
                // For a single feature, MSU(S) is fixed at 1.0, so the score is MSU(S, C) -
                // sqrt(1.000001), about MSU(S, C) - 1.
                double msu_s = (S.length==1)?1.0:MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S);
                // For example, MSU(S, C) = 0.40 and MSU(S) = 0.25 give 0.40 - sqrt(0.250001),
                // about -0.10. The 1e-6 makes the penalty 0.001 when MSU(S) is 0.
                double mcfs = msu_sc - Math.sqrt(msu_s+1e-6);
                
                if (mcfs > max) {
                    max = mcfs;
                    Smax = S.clone();
                }

                System.out.println("\tMCFS(S,C): " + DataConversion.numberToString(mcfs, 4)
                        + ", MSU(S)" + DataConversion.numberToString(msu_s, 4)
                        + ", MSU(S,C): " + DataConversion.numberToString(msu_sc, 4));
            }

            // Printed after each subset size, so it shows the best subset found among all sizes up
            // to r.
            System.out.println(">>>MAX: " + Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), Smax)) + ": " + DataConversion.numberToString(max, 4));

        }
    }
}
