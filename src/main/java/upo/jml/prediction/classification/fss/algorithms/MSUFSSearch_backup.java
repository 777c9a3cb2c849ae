/*
 * Selects a subset of discrete features for classification. It ranks each feature by its
 * symmetrical uncertainty (SU) with the class, then greedily keeps well-ranked features that are
 * not judged redundant with those already kept. setDataset, or setData together with setLabels,
 * stores the data as one row per feature (tdata), along with the value domains (dvalues) and the
 * class values (lvalues); search reads only these fields and the threshold settings. search ranks
 * and cuts the features, filters them against the top feature, and then runs multivariate
 * redundancy passes, returning an FSSolution scored by MSU(selected features, C). The static
 * methods load datasets and run this search and other searches, printing accuracy and feature
 * counts.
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
 * Multivariate symmetrical uncertainty based feature subset selection search (MSUFSSearch).
 * Features are ranked by their symmetrical uncertainty with the class and redundant candidates
 * are discarded using multivariate symmetrical uncertainty.
 */
public class MSUFSSearch_backup implements SOFFSSearchAlgorithm {

    /**
     * This search scores its own result with MSU and keeps no objective function, so both
     * accessors below throw UnsupportedOperationException.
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
     * The copy gets the same threshold mode and copies of the data arrays. header is not copied,
     * so the copy prints no debug trace unless setHeadet is called on it.
     */
    @Override
    public MSUFSSearch_backup clone() {
        MSUFSSearch_backup search = new MSUFSSearch_backup();
        search.setThreshold(threshold);
        if (applyNlogNThreshold)
        {
            search.setLogThreshold();
        }
        else
        {
            search.setThreshold(threshold);
        }
        if (tdata != null) search.tdata = ArrayUtils.clone(tdata);
        if (dvalues != null) search.dvalues = ArrayUtils.clone(dvalues);
        if (labels != null) search.labels = labels.clone();
        if (lvalues != null) search.lvalues = lvalues.clone();
        return search;
    }

    /**
     * Each constant selects one branch of rule, matched with equals. The trailing notes give the
     * condition a feature must meet to be kept; rule removes the feature when that condition
     * fails. RULE2 has no branch, so it reaches the final else in rule and throws.
     */
    public static enum RULE {

        RULE_MA,
        RULE_MSU,
        RULE1, // SC>=SI AND SIC>SI AND IC> SI
        RULE2,
        RULE3, // IC>SI AND SIC> SI 
        RULE4, // SC>SI AND SIC > SI AND 0.8SC < SIC
        RULE6,
        RULE7,
        RULE8, // SC > SI AND SIC > SI
        RULE9, // SC > SI AND SC<SIC
        RULE10,
        RULE11,
        RULE12, // SIC > SI
        RULE13,
        RULE14, // SC< SIC
        RULE_N,
    }
    /**
     * Transposed data: row f holds feature f's value for every sample. search indexes features by
     * row.
     */
    private int[][] tdata = null;
    /**
     * Distinct values of each feature. search uses only each row's length, as that feature's
     * cardinality for the SU and MSU calls.
     */
    private int[][] dvalues = null;
    /**
     * Class label of each sample, aligned with the columns of tdata.
     */
    private int[] labels = null;
    /**
     * Distinct class values. Its length is the class cardinality passed to every SU computation
     * involving the class.
     */
    private int[] lvalues = null;
    /**
     * After ranking, features whose SU with the class is at or below this value are cut from the
     * tail. With the default 0, features carrying no class information are dropped, but the top
     * feature is always kept.
     */
    private double threshold = 0;
    /**
     * When true, search replaces threshold with a value derived from the feature count before
     * cutting.
     */
    private boolean applyNlogNThreshold = false;

    public MSUFSSearch_backup(int[][] data, int[] labels) {
        this(data, labels, 0);
    }

    public MSUFSSearch_backup(ClassificationDataset dataset) {
        this(dataset, 0);
    }

    /**
     * Sets the data before the labels, so both the feature domains and the class domain are filled
     * in before search runs.
     */
    public MSUFSSearch_backup(int[][] data, int[] labels, double thres) {
        this.setData(data);
        this.setLabels(labels);
        this.setThreshold(thres);
    }

    public MSUFSSearch_backup(ClassificationDataset dataset, double thres) {
        this.setDataset(dataset);
        this.setThreshold(thres);
    }

    /**
     * Leaves every data field null. Call setDataset, or setData plus setLabels, before search,
     * because search reads tdata, dvalues, labels and lvalues directly.
     */
    public MSUFSSearch_backup() {
    }

    /**
     * Applies a removal rule to feature i and returns the updated number of removed features.
     *
     * @param rule rule to apply
     * @param solSize current feature subset size
     * @param nrem Features already removed
     * @param c_ic SU(X_i,C)
     * @param c_sc MSU(S,C)
     * @param c_si MSU(S,X_i)
     * @param c_sic MSU(S,X_i,C)
     * @param fremoved vector with removed (1) features
     * @param atti index feature i
     * @param c_jc SU(X_j,C)
     * @param pos_i Feature i position in the vector
     * @param c_sj MSU(S,X_j)
     * @param c_sjc MSU(S,X_j,C)
     * @return updated number of removed features
     * @throws Exception if the rule is not supported
     */
    public int rule(RULE rule, int solSize, int nrem, double c_ic, double c_sc, double c_si, double c_sic, int fremoved[], int atti, double c_jc, int pos_i, double c_sj, double c_sjc) throws Exception {
        // fremoved is changed in place, but nrem is an int passed by value. The caller must keep
        // the returned count, or the increment made here is lost.
        if (rule.equals(RULE.RULE_MA))
        {
            // For a one-feature subset only the single-feature test applies: drop X_i when its SU
            // with C is no larger than MSU(S,X_i).
            if (solSize == 1 ) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else {
                // For larger subsets, drop X_i when S is no more tied to C than to X_i, or X_i is
                // no more tied to C than to S.
                if (c_sc <= c_si || c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            }
        }
        else if (rule.equals(RULE.RULE1))
        {
            if (solSize == 1 ) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else {
                // This negates the RULE1 keep condition. One failing comparison is enough to
                // remove X_i, for example c_sic=0.3 and c_si=0.3, because the test needs the
                // strict inequality 0.3 > 0.3.
                if (!(c_sic > c_si) || !(c_sc >= c_si) || !(c_ic > c_si))
                {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            }
        }
        else if (rule.equals(RULE.RULE3))
        {
            if (solSize == 1 ) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else {
                if (c_ic <= c_si || c_sic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            }
        }
        else if (rule.equals(RULE.RULE4)) {
            // Applies for every subset size. Example: c_sc=0.5, c_si=0.2, c_sic=0.38. The first
            // two tests pass, but 0.8*0.5=0.4 >= 0.38, so X_i is removed.
            if (c_sc <= c_si || c_sic <= c_si || 0.8 * c_sc >= c_sic) {
                fremoved[pos_i] = 1;
                nrem++;
            }
        }
        else if (rule.equals(RULE.RULE_MSU)) {
            // Ignores solSize and uses only the single-feature test.
            if (c_ic <= c_si) {
                fremoved[pos_i] = 1;
                nrem++;
            }
        }
        else if (rule.equals(RULE.RULE_N)) {
            // Ignores solSize and compares only MSU(S,C) with MSU(S,X_i).
            if (c_sc <= c_si) {
                fremoved[pos_i] = 1;
                nrem++;
            }
        } else if (rule.equals(RULE.RULE6))
        {
            // Removes X_i when adding C to S and X_i does not raise MSU above MSU(S,X_i).
            if (c_si >= c_sic) {
                fremoved[pos_i] = 1;
                nrem++;
            }
        } else if (rule.equals(RULE.RULE7)) {
            if (solSize == 1 ) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else {
                // Removes X_i when adding it to S does not raise MSU with the class. RULE14 below
                // applies the same test.
                if (c_sc >= c_sic) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            }
        } else if (rule.equals(RULE.RULE8))
        {
            if (solSize == 1 ) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else {
                if (c_sc <= c_si || c_sic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            }

        } else if (rule.equals(RULE.RULE9)) {
            if (solSize == 1 ) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else {
                if (c_sc <= c_si || c_sc >= c_sic) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            }
        } else if (rule.equals(RULE.RULE10))
        {
            if (solSize == 1 ) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else {
                // Unlike most rules, this uses AND: both comparisons must hold before X_i is
                // removed.
                if (c_sc <= c_si && c_sc >= c_sic) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            }
        } else if (rule.equals(RULE.RULE11)) {
            if (solSize == 1 ) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else {
                if (c_sc <= c_si || c_sic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            }
        } else if (rule.equals(RULE.RULE12)) {
            if (solSize == 1 ) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else {
                if (c_sic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            }

        } else if (rule.equals(RULE.RULE13)) {
            if (solSize == 1 ) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else {
                // Removes X_i when adding it does not raise MSU with C, or when all three of
                // MSU(S,X_i,C), MSU(S,C) and SU(X_i,C) are at or below MSU(S,X_i).
                if ((c_sc >= c_sic) || ((c_sic <= c_si) && (c_sc <= c_si) && (c_ic <= c_si))) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            }
        } else if (rule.equals(RULE.RULE14)) {
            if (solSize == 1 ) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else {
                if (c_sc >= c_sic) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            }
        } else {
            // Reached by any constant without a branch above, which stops the caller instead of
            // silently keeping the feature.
            throw new Exception("No rule selected!");
        }
        return nrem;
    }

    /**
     * Set dataset using data matrix. Attribute domains are internally determined.
     *
     * @param data data matrix (samples by features)
     */
    public void setData(int[][] data) {
        // Transposes so that each feature becomes a row. Domains come from the values actually
        // present, so a value missing from this data does not add to the cardinality.
        tdata = MatrixUtils.transpose(data);
        dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            dvalues[i] = StatUtils.differentValues(tdata[i]);
        }
    }
    /**
     * Feature names, indexed like tdata rows. search prints its debug trace only when this is set.
     */
    private String[] header=null;
    public void setHeadet(String[] h)
    {
        header=h;
    }

    /**
     * Set dataset. It contains data, labels, and features with categorical domains (ordered or not).
     *
     * @param dataset classification dataset
     */
    @Override
    public void setDataset(ClassificationDataset dataset) {
        // Unlike setData, domains, class values and names come from the dataset itself, and the
        // data must be categorical.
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
     * Set labels of the training dataset.
     *
     * @param labels class labels
     */
    public void setLabels(int[] labels) {
        this.labels = labels;
        // Recomputes the class domain from these labels, so it must run after any setDataset call
        // it is meant to override.
        lvalues = StatUtils.differentValues(this.labels);
    }

    /**
     * Get threshold value.
     *
     * @return threshold value
     */
    public double getThreshold() {
        return threshold;
    }

    /**
     * Set threshold value.
     *
     * @param threshold threshold value
     */
    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    /**
     * Set the threshold to be SU(X_(i*),C) for the N/Log(N) best X_(i*) attribute.
     */
    public void setLogThreshold() {
        // search reads this flag and overwrites threshold, so a threshold set earlier is ignored
        // while it is true.
        this.applyNlogNThreshold = true;
    }

    /**
     * Set whether the threshold is SU(X_(i*),C) for the N/Log(N) best X_(i*) attribute.
     */
    public void setLogThreshold(boolean lt) {
        this.applyNlogNThreshold = lt;
    }

    @Override
    public FSSolution search() throws Exception {
        int i, j;
        // The trace needs feature names, so it turns on only when the debug field is true and a
        // header exists.
        boolean debug = this.debug && header != null;
        int nfeatures = tdata.length;
        // The solution's capacity is the total number of features.
        FSSolution bestSolution = new FSSolution(tdata.length);
        double[] msu = new double[nfeatures]; // SU(X_i,C) of each feature
        int[] features = new int[nfeatures];
        int[] ndvalues = new int[nfeatures];
        for (i = 0; i < nfeatures; i++) {
            ndvalues[i] = dvalues[i].length;
            // msu is indexed by feature number; all later lookups go through sortedFeatures.
            msu[i] = StatUtils.symmetricalUncertainty(tdata[i], dvalues[i].length, labels, lvalues.length);
            features[i] = i;
        }
        // sortedFeatures is used as a list of feature indices, and msu is read through it, so
        // position 0 is the feature with the highest SU with C.
        int[] sortedFeatures = ArrayUtils.sortDescending(msu);
        if (this.applyNlogNThreshold) {
            double x = tdata.length;
            // inlogn is chosen so that nfeatures-1-inlogn equals floor(n/log2 n). For example,
            // with n=16: 16/4=4, inlogn=11, and the threshold becomes the SU at rank 4. Because
            // the cut uses <=, ranks 0 to 3 (four features) stay when their SU values differ.
            int inlogn = nfeatures - (int) (x / MathUtils.log2(x)) - 1;
            threshold = msu[sortedFeatures[Math.min(nfeatures - 1, nfeatures - 1 - inlogn)]];
        }
        int imin = 0, imax = nfeatures - 1;
        // Walks back from the weakest feature and stops at the first one above the threshold, so
        // ranks imin..imax are the candidates. The loop stops at imin, so at least the top feature
        // stays.
        while (imax > imin) {
            if (msu[sortedFeatures[imax]] <= threshold) {
                imax--;
            } else {
                break;
            }
        }
        if (debug) {
            System.out.println("SU(i,c): " + ArrayUtils.toString(msu, sortedFeatures, 4));
            System.out.println("features: " + ArrayUtils.toString(features, sortedFeatures));
            System.out.println("features hedaer: " + ArrayUtils.toString(sortedFeatures, header));
            System.out.println("[imin,imax] = [" + imin + "," + imax + "]");
            for (i = imin; i < nfeatures; i++) {
                System.out.println("\tfeature: " + features[sortedFeatures[i]] + " (" + header[features[sortedFeatures[i]]] + ")"
                        + "\tSU_ic: " + msu[sortedFeatures[i]]);
            }
        }
        // Indexed by rank, not by feature number. true means the rank has already been selected or
        // discarded.
        boolean[] removed = new boolean[imax + 1];
        Arrays.fill(removed, false);

        // The feature with the highest SU with the class is always selected first.
        bestSolution.add(sortedFeatures[imin]);
        removed[imin] = true;
        if (debug) {
            System.out.println("best solution: " + bestSolution);
            System.out.println("\tfeature j: " + sortedFeatures[imin] + " (" + header[sortedFeatures[imin]] + ")");
        }
        // rem equals the number of unmarked ranks minus one, and each marking decrements it. So
        // the main loop below enters only while some unmarked rank remains, which nextFalse can
        // then find.
        int rem = imax - 1;

        int Xi = sortedFeatures[imin];
        int Xj;
        for (j = imin + 1; j <= imax; j++) {
            Xj = sortedFeatures[j];
            // First filter against the top feature. Example: SU(Xi,Xj)=0.25 and SU(Xj,C)=0.20 give
            // 0.25 >= 0.20, so Xj is discarded as more related to Xi than to the class.
            double su_ij = StatUtils.symmetricalUncertainty(tdata[Xi], dvalues[Xi].length, tdata[Xj], dvalues[Xj].length);
            double su_jc = msu[sortedFeatures[j]];
            if (su_ij >= su_jc) {
                removed[j] = true;
                rem--;
                if (debug) {
                    System.out.print("\t\t<" + j + ">[*]");
                }
            } else if (debug) {
                System.out.print("\t\t<" + j + ">");
            }
            if (debug) {
                System.out.println("feature j: " + Xj + "(" + header[Xj] + "), SU(" + Xj + ",C)=" + su_jc + ", SU(" + Xi + "," + Xj + ")=" + su_ij);
            }
        }
        if (debug) {
            System.out.println("imin: " + imin);
        }
        int iteration = 0;
        FSSolution sol;
        i = imin;
        // Each pass selects the best unmarked rank and filters the ranks below it. The loop ends
        // when the last candidate rank is reached or no unmarked rank is left.
        while (i < imax && rem >= 0) {
            // S is the selection before Xi is added, which is needed for the MSU(S,...) terms
            // below.
            int[] S = bestSolution.features();
            // Starts after the previous pick. Ranks are visited in decreasing SU order, so the
            // strongest remaining candidate is chosen.
            i = nextFalse(removed, i+1);
        
            bestSolution.add(sortedFeatures[i]);
            removed[i] = true;
            rem--;
            if (debug) {
                System.out.println("\tIteration #" + (++iteration) + "\tXi=" + sortedFeatures[i] + " -" + header[sortedFeatures[i]] + "-\t[" + i + "," + imax + "]");
                System.out.println("\t\tS=" + Arrays.toString(S));
                System.out.println("\t\tbest solution: " + bestSolution);
                System.out.println("\t\tbest solution features label: " + ArrayUtils.toString(bestSolution.features(), header));
            }

            // MSU(S,C) and MSU(S plus Xi, C), computed once per pass because they do not depend on
            // j.
            double msu_sc = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, S, labels, lvalues.length);
            double msu_sic = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, bestSolution.features(), labels, lvalues.length);

            // Only ranks below Xi are filtered; ranks above it were already selected or discarded.
            for (j = i + 1; j <= imax; j++) {
                if (!removed[j]) {
                    // Built from S with the same capacity. Xj is added first, then Xi, so the same
                    // object yields both the S+Xj and the S+Xi+Xj terms.
                    sol = new FSSolution(S, bestSolution.maxSize());
                    sol.add(sortedFeatures[j]);

                    double msu_sjc = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, sol.features(), labels, lvalues.length);
                    sol.add(sortedFeatures[i]);
                    // No class here: this measures how redundant Xi and Xj are together with S.
                    double msu_sij = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, sol.features());
                    double su_ij = StatUtils.symmetricalUncertainty(tdata[sortedFeatures[i]], ndvalues[sortedFeatures[i]], tdata[sortedFeatures[j]], ndvalues[sortedFeatures[j]]);
                    // Xj's relevance to the class, recomputed directly rather than read from msu.
                    double su_jc = StatUtils.symmetricalUncertainty(tdata[sortedFeatures[j]], ndvalues[sortedFeatures[j]], labels, lvalues.length);
                    double msu_sijc = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, sol.features(), labels, lvalues.length);
                    if (debug) {
                        System.out.print("\t\t");
                    }
                    // Xj is discarded when its redundancy with Xi, whether pairwise or together
                    // with S, reaches its relevance. Example: su_jc=0.30, su_ij=0.20 and
                    // msu_sij=0.35 give mx=0.35 >= 0.30, so Xj is removed.
                    double mx = msu_sij > su_ij ? msu_sij : su_ij;
                    if (su_ij >= su_jc || mx >= su_jc) {
                        removed[j] = true;
                        rem--;
                        if (debug) {
                            System.out.print("[*]");
                        }
                    }
                    if (debug) {
                        System.out.println("\t (" + j + ")\t[" + sortedFeatures[j] + "]\t-" + header[sortedFeatures[j]] + "-\t\tMSU(S,Xi,Xj)=" + DataConversion.numberToString(msu_sij, 4)
                                + ", MSU(S,Xi,C)=" + DataConversion.numberToString(msu_sic, 4) + ", MSU(S,Xj,C)=" + DataConversion.numberToString(msu_sjc, 4) + ", MSU(S,C)=" + DataConversion.numberToString(msu_sc, 4)
                                + ", MSU(S,Xi,Xj,C)=" + DataConversion.numberToString(msu_sijc, 4) + ", SU(Xi,Xj)=" + DataConversion.numberToString(su_ij, 4));
                    }

                }
            }
            if (debug) {
                System.out.println("\t\t\t" + Arrays.toString(removed));
            }
        }
        // The solution's value is the multivariate SU between the selected set and the class.
        bestSolution.setValue(MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, bestSolution.features(), labels, lvalues.length));
        return bestSolution;
    }
    
    /**
     * Returns the first index at or after currentIdx whose entry is false, or arr.length if there
     * is none. Example: [true,true,false,true] starting at 1 returns 2.
     */
    protected int nextFalse(boolean[] arr, int currentIdx)
    {
        int idx = currentIdx;
        boolean stop = false;
        while (idx < arr.length && !stop)
        {
            stop = !arr[idx];
            if (!stop) idx++;
        }
        return idx;
    }
    /**
     * On by default, but search also needs a header before it prints anything.
     */
    private boolean debug = true;

    public static void main(String[] args) throws Exception {
        boolean expsOnRealData = true;
        // With the flag true, only the cross-validation comparison runs. Setting it false runs the
        // full-data tests, with si choosing the dataset.
        if (expsOnRealData) {
            String[] dsets = {"vns/colon_tumor", "vns/ma_breast_cancer_gravier", "vns/central_nervous_system", "vns/lymphoma_cancer_shipp", "vns/lung_cancer", "vns/prostate_cancer_singh", "vns/breast_cancer_chin", "vns/breast_colon_chowdary", "vns/crohn_burczynski", "vns/alt", "vns/structure", "vns/disease", "vns/function", "vns/ship", "vns/grain",
                "mvsu/MLL","coil2000","ionosphere","spambase","optdigits"};
            // Uses the last dataset in the list and prints the MSU search next to FCBF on the same
            // folds setup.
            int idx = dsets.length-1;
            System.out.println("MFCBF: " + testMFCBFCt_cv(dsets[idx], RULE.RULE_MSU));
            System.out.println("FCBF: " + testFCBF_cv(dsets[idx]));
        } else {
            System.out.println(">>>");
            String[] sdset = {"msu/dataset_5_variables", "msu/dataset_10_variables", "corral", "corral46", "corral47", "led7", "led24", "D1k.all", "D5k.all"};
            int si = 7;
            testMFCBFOnSyntheticData(sdset[si]);
            testFCBFOnSyntheticData(sdset[si]);
            System.out.println("<<<");
        }
    }

    /**
     * Global algorithm testing (with cross-validation).
     * @param dset dataset name
     * @param algorithm feature subset search algorithm
     * @return summary of accuracy and number of selected features
     */
    public static String testFSSearchAlgorithm_cv(String dset, FSSearchAlgorithm algorithm) throws Exception
    {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/"+dset+".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        // One repetition of 5-fold cross-validation. The fixed seed makes the folds repeat across
        // runs and across algorithms tested with the same seed.
        int r = 1, k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        // No separate subset evaluator is set; the search algorithm is given directly below.
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579);
        cv.setFSSearchAlgorithm(algorithm);
        String txt=dset+"\t"+algorithm.getClass().getSimpleName();
        // When evaluate returns false, only the dataset and algorithm names are returned.
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            // Mean and standard deviation of test accuracy across folds, as percentages with two
            // decimals.
            txt=txt+"acc: " + DataConversion.toString(accuracy * 100.0, 2) + " " + "\u00B1" + " " + DataConversion.toString(stdevAcc * 100.0, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt=txt+"\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Bayes classifier (training using the whole dataset; for validation use only!).
     *
     * @param dset dataset name
     * @param algorithm feature subset search algorithm
     */
    public static void testFSSearchAlgorithmOnSyntheticData(String dset, FSSearchAlgorithm algorithm) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        // Numerical data is discretized first, because the searches work on categorical values.
        // Mixed data is rejected.
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }
        dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        // Only SOFFSSearchAlgorithm instances receive the dataset here; any other algorithm must
        // already hold its data.
        if (algorithm instanceof SOFFSSearchAlgorithm) ((SOFFSSearchAlgorithm) algorithm).setDataset(dataset);
        FSSolution solution = algorithm.search();
        System.out.print("MFCBF-Ct solution: " + solution + ", >>>");
        int[] feats = solution.features();
        String header[] = dataset.getCategoricalHeader();
        // Prints the names comma-separated. The last name is printed separately, so the solution
        // must contain at least one feature.
        for (int i = 0; i < feats.length - 1; i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);
        // Trains and predicts on the same filtered data, so the printed accuracy is a fit on the
        // full data, not a held-out estimate.
        BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
        BayesModel model = bayes.getModel();
        double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
        ClassificationResult cresult = new ClassificationResult(labels, pred);
        System.out.println("\tacc:" + cresult.accuracy());
    }

    public static void testMFCBFOnSyntheticData(String dset) throws Exception {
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
        MSUFSSearch_backup algorithm = new MSUFSSearch_backup(data, labels);
        // Setting the header turns on the step-by-step trace printed by search.
        algorithm.setHeadet(dataset.getCategoricalHeader());

        FSSolution solution = algorithm.search();
        System.out.print("MSUFSSearch solution: " + solution + ", >>>");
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
        // Prints the dataset restricted to the selected features.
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

    public static String testMFCBFCt_cv(String dset, RULE rule) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        int r = 1, k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579);
        // Built empty; the dataset reaches it through the cross-validation run. It runs with the
        // default threshold.
        MSUFSSearch_backup search = new MSUFSSearch_backup();
        cv.setFSSearchAlgorithm(search);
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt = txt + "acc: " + DataConversion.toString(accuracy * 100.0, 2) + " " + "\u00B1" + " " + DataConversion.toString(stdevAcc * 100.0, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt = txt + "\t#features: " + ClassificationMeasures.nfeatures(fsResults);

        }
        return txt;
    }

    public static String testMFCBFCt_cdo_cv(String dset, RULE rule) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".cdo";
        // Loads a serialized dataset instead of an ARFF file. The cast fails with
        // ClassCastException if the file holds another type.
        ClassificationDataset dataset = (ClassificationDataset) JnsIoUtils.load(new File(path));
        int r = 1, k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579);
        MSUFSSearch_backup search = new MSUFSSearch_backup();
        cv.setFSSearchAlgorithm(search);
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt = txt + "acc: " + DataConversion.toString(accuracy * 100.0, 2) + " " + "\u00B1" + " " + DataConversion.toString(stdevAcc * 100.0, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt = txt + "\t#features: " + ClassificationMeasures.nfeatures(fsResults);

        }
        return txt;
    }

    public static String testFCBFCt_cv(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        int r = 1, k = 5;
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
            // The result text starts with its own label, unlike the other cross-validation
            // helpers.
            txt = txt + "FCBF Ct acc: " + DataConversion.toString(accuracy * 100.0, 2) + " " + "\u00B1" + " " + DataConversion.toString(stdevAcc * 100.0, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt = txt + "\t#features: " + ClassificationMeasures.nfeatures(fsResults);

        }
        return txt;
    }

    public static String testFCBF_cv(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        int r = 1, k = 5;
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
            txt = txt + "acc: " + DataConversion.toString(accuracy * 100.0, 2) + " " + "\u00B1" + " " + DataConversion.toString(stdevAcc * 100.0, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt = txt + "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    public static String testFCBFCFS_cv(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        int r = 1, k = 5;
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
            txt = txt + "acc: " + DataConversion.toString(accuracy * 100.0, 2) + " " + "\u00B1" + " " + DataConversion.toString(stdevAcc * 100.0, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt = txt + "\t#features: " + ClassificationMeasures.nfeatures(fsResults);

        }
        return txt;
    }

    public static String testMFVBF_Ct(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        int r = 1, k = 5;
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);
        cv.setR(r);
        cv.setK(k);
        // This seed differs from the other cross-validation helpers, so its folds, and therefore
        // its figures, are not paired with theirs.
        cv.setSeed(11524);
        cv.setFSSearchAlgorithm(new MSUFSSearch_backup());
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt = txt + "acc: " + DataConversion.toString(accuracy * 100.0, 2) + " " + "\u00B1" + " " + DataConversion.toString(stdevAcc * 100.0, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt = txt + "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Exhaustive search over all 2^n-1 non-empty feature subsets, printing a score for each
     * subset. Runtime doubles with each extra feature.
     */
    public static void testMCFS() throws Exception {
        String[] sdset = {"msu/dataset_5_variables", "msu/dataset_10_variables", "corral", "corral46", "corral47", "led7", "led24", "D1k.all", "D5k.all", "monks-1", "monks-2p", "monks-3p"};

        int idx = 1;
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + sdset[idx] + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        int n = dataset.numberOfFeatures(), r;
        int[] labels = dataset.getLabels();
        int nlabels = dataset.numberOfLabels();
        int[][] tdata = MatrixUtils.transpose(dataset.getCategoricalData());
        int[] cardinalities = dataset.getCategoricalCardinalities();
        double max = Double.NEGATIVE_INFINITY;
        int[] Smax = null;
        for (r = 1; r <= n; r++) {
            SubsetnCrCombinationsIterator subsets = new SubsetnCrCombinationsIterator(n, r);
            while (subsets.hasNext()) {
                int[] S = subsets.next();

                System.out.print("S: " + Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), S)));
                double msu_sc = MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S, labels, nlabels);
                // A single feature's MSU with itself is taken as 1 instead of being computed.
                double msu_s = S.length == 1 ? 1 : MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S);
                // Rewards class relevance and penalizes redundancy inside S; 1E-6 keeps the square
                // root argument above zero. Example: MSU(S,C)=0.5 and MSU(S)=0.09 give
                // 0.5-0.3=0.2, while a single feature with MSU(S,C)=0.4 scores about -0.6.
                double mcfs = msu_sc - Math.sqrt(msu_s + 1E-6);
                if (mcfs > max) {
                    max = mcfs;
                    // Copied so that Smax stays independent of the array returned by the iterator.
                    Smax = S.clone();
                }
                System.out.println("\tMCFS(S,C): " + DataConversion.numberToString(mcfs, 4) + ", MSU(S)" + DataConversion.numberToString(msu_s, 4) + ", MSU(S,C): " + DataConversion.numberToString(msu_sc, 4));
            }
            // Printed after each subset size, so it shows the best subset over all sizes up to r
            // so far.
            System.out.println(">>>MAX: " + Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), Smax)) + ": " + DataConversion.numberToString(max, 4));
        }
    }
}
