/*
 * Selects a subset of categorical features for classification by greedy forward search driven by
 * symmetrical uncertainty (SU) and its multivariate form (MSU). Data arrive through a constructor,
 * through setData with setLabels, or through setDataset, which fill shared fields holding the
 * feature columns, their distinct values and the class labels. search() reads those fields and
 * seeds the solution with the feature of highest SU with the class. It then repeatedly tries the
 * candidate whose union with the solution scores best against the class, and after each accepted
 * addition it prunes the remaining candidates. The rule(...) helper applies one RULE test to a
 * candidate, and the static methods run experiments that load datasets, run this or other
 * searches, and print or cross-validate the results.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import upo.jcu.io.JnsIoUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.SubsetnCrCombinationsIterator;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.MultivariateStatUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jcu.utils.ComparablePair;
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
 * Implements SOFFSSearchAlgorithm, so evaluation code can hand it a dataset through setDataset and
 * then call search(); the objective-function accessors of that interface are not supported and
 * throw UnsupportedOperationException.
 */
public class MSUFSDSearch_backup implements SOFFSSearchAlgorithm {

    // pre-processed data
    private int[][] tdata = (int[][]) null;
    /**
     * Indexed like tdata, which holds the data transposed with one row per feature: dvalues[i]
     * lists the distinct values of feature i, and its length is the cardinality passed to every SU
     * computation.
     */
    private int[][] dvalues = (int[][]) null; // values of each feature (to avoid recomputation)
    private int[] labels = null; // class labels (to avoid recomputation)
    /**
     * Only its length, the number of classes, is read by search().
     */
    private int[] lvalues = null; // values of the class (to avoid recomputation)
    // stopping measures
    private double threshold = 0.0;
    private boolean applyNlogNThreshold = false;
    // additional info
    private String[] header = null;

    // rules
    private RULE rule = null;
    /**
     * When true, search() prints its intermediate scores; several progress lines in search() are
     * printed whatever this flag holds.
     */
    private boolean debug = true;

    /**
     * @return the rule
     */
    public RULE getRule() {
        return rule;
    }

    /**
     * @param rule the rule to set
     */
    public void setRule(RULE rule) {
        this.rule = rule;
    }

    @Override
    public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception {
        throw new UnsupportedOperationException("Not supported yet."); 
    }

    /**
     * Builds a new instance carrying the threshold, the log-threshold flag, the data arrays and
     * the rule; the 1D arrays use Java's array clone and the 2D ones ArrayUtils.clone. Header and
     * debug are not carried over, so the copy has debug at its default of true.
     */
    @Override
    public MSUFSDSearch_backup clone() {
        MSUFSDSearch_backup search = new MSUFSDSearch_backup();
        search.setThreshold(threshold);
        if (applyNlogNThreshold) {
            search.setLogThreshold();
        } else {
            search.setThreshold(threshold);
        }
        if (tdata != null) {
            search.tdata = ArrayUtils.clone(this.tdata);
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
        if (rule != null) {
            search.rule = rule;
        }
        return search;
    }

    /**
     * Selects the branch taken in rule(...); RULE2 has no branch there, so passing it makes
     * rule(...) throw.
     */
    public static enum RULE {

        RULE_MA,
        RULE_MSU,
        RULE1,
        RULE2,
        RULE3,
        RULE4,
        RULE6,
        RULE7,
        RULE8,
        RULE9,
        RULE10,
        RULE11,
        RULE12,
        RULE13,
        RULE14,
        RULE_N
    }

    /**
     *
     * @param data matrix X nxd containing the input data, the categorical data
     * must be normalized
     * @param labels labels of the input data
     */
    public MSUFSDSearch_backup(int[][] data, int[] labels) {
        this(data, labels, 0);
    }

    /**
     *
     * @param dataset
     */
    public MSUFSDSearch_backup(ClassificationDataset dataset) {
       this(dataset, 0);
    }

    /**
     * Init the search algorithm
     *
     * @param data matrix X nxd containing the input data, the categorical data
     * must be normalized
     * @param labels labels of the input data
     * @param thres threshold used to stop the search
     */
    public MSUFSDSearch_backup(int[][] data, int[] labels, double thres) {
        // setData and setLabels write separate fields, so their order does not matter, but both
        // must run before search().
        setData(data);
        setLabels(labels);
        setThreshold(thres);
    }

    /**
     * Init the search algorithm
     *
     * @param dataset input dataset
     * @param thres threshold used to stop the search
     */
    public MSUFSDSearch_backup(ClassificationDataset dataset, double thres) {
        // setDataset fills data, labels, distinct values and header in one call.
        setDataset(dataset);
        setThreshold(thres);
    }

    /**
     * Leaves every data field null; setDataset, or setData together with setLabels, must run
     * before search(), or search() throws a NullPointerException.
     */
    public MSUFSDSearch_backup() {
    }

    /**
     * Applies one removal test to the candidate at pos_i: when the selected rule's condition
     * holds, it sets fremoved[pos_i] to 1 and returns nrem plus one; otherwise it returns nrem
     * unchanged, so the caller must keep the returned count. Most branches use only c_ic <= c_si
     * while solSize is 1. For example, with RULE_MA, solSize 2, c_sc 0.3, c_si 0.4 and nrem 3, the
     * test 0.3 <= 0.4 holds, the entry is marked and 4 is returned. A null rule fails at the first
     * equals call.
     */
    public int rule(RULE rule, int solSize, int nrem, double c_ic, double c_sc, double c_si, double c_sic, int[] fremoved, int atti, double c_jc, int pos_i, double c_sj, double c_sjc) throws Exception {
        // basic rule
        if (rule.equals(RULE.RULE_MA)) {
            if (solSize == 1) {
                if (c_ic <= c_si) {// c_ic <= c_si
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else {
                if (c_sc <= c_si || c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            }
        } // rule 1
        else if (rule.equals(RULE.RULE1)) {
            if (solSize == 1) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else {
                // The feature is kept only when all three comparisons hold; for example, c_sic
                // 0.6, c_sc 0.4 and c_ic 0.5 against c_si 0.4 keep it, because the middle test
                // allows equality.
                if (!(c_sic > c_si && c_sc >= c_si && c_ic > c_si)) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            }
        } // rule 3
        else if (rule.equals(RULE.RULE3)) {
            if (solSize == 1) {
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
        } // rule 4
        else if (rule.equals(RULE.RULE4)) {
            // This rule ignores solSize. The last test removes the feature when c_sic falls to 80%
            // of c_sc or below: with c_sc 0.5, any c_sic up to 0.4 removes it even if both earlier
            // tests fail.
            if (c_sc <= c_si || c_sic <= c_si || 0.8 * c_sc >= c_sic) {
                fremoved[pos_i] = 1;
                nrem++;
            }
        } // rule msu
        else if (rule.equals(RULE.RULE_MSU)) {
            if (c_ic <= c_si) {
                fremoved[pos_i] = 1;
                nrem++;
            }
        } // rule n
        else if (rule.equals(RULE.RULE_N)) {
            if (c_sc <= c_si) {
                fremoved[pos_i] = 1;
                nrem++;
            }
        } // rule 6
        else if (rule.equals(RULE.RULE6)) {
            if (c_si >= c_sic) {
                fremoved[pos_i] = 1;
                nrem++;
            }
        } // rule 7
        else if (rule.equals(RULE.RULE7)) {
            if (solSize == 1) {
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
        } // rule 8
        else if (rule.equals(RULE.RULE8)) {
            if (solSize == 1) {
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
        } // rule 9
        else if (rule.equals(RULE.RULE9)) {
            if (solSize == 1) {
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
        } // rule 10
        else if (rule.equals(RULE.RULE10)) {
            if (solSize == 1) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else {
                // Both tests must hold here, whereas RULE9 removes when either one holds.
                if (c_sc <= c_si && c_sc >= c_sic) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            }
        } // rule 11
        else if (rule.equals(RULE.RULE11)) {
            if (solSize == 1) {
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
        } // rule 12
        else if (rule.equals(RULE.RULE12)) {
            if (solSize == 1) {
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
        } // rule 13
        else if (rule.equals(RULE.RULE13)) {
            if (solSize == 1) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else {
                if (c_sc >= c_sic || (c_sic <= c_si && c_sc <= c_si && c_ic <= c_si)) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            }
        } // rule 14
        else if (rule.equals(RULE.RULE14)) {
            if (solSize == 1) {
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
            // Reached for RULE2, the only enum constant without a branch above.
            throw new Exception("No rule selected!");
        }

        return nrem;
    }

    /**
     *
     * @param data matrix X nxd containing the input data, the categorical data
     * must be correctly pre-procesed
     */
    public void setData(int[][] data) {
        // Transposing makes each row one feature column, the layout that search() and the SU calls
        // index by feature number.
        tdata = MatrixUtils.transpose(data);
        dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            // Distinct values are scanned from the column itself, so a value absent from this data
            // does not count toward the cardinality.
            dvalues[i] = StatUtils.differentValues(tdata[i]);
        }
    }

    public void setHeadet(String[] h) {
        this.header = h;
    }

    @Override
    public void setDataset(ClassificationDataset dataset) {
        // Unlike setData, the distinct values come from the dataset's own index lists rather than
        // from a scan of each column.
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
     *
     * @param labels labels of the input data, the class labels must be
     * correctly pre-procesed
     */
    public void setLabels(int[] labels) {
        this.labels = labels;
        // Recomputes the class values from the new labels, so lvalues always matches the last
        // labels set through this method.
        lvalues = StatUtils.differentValues(this.labels);
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public void setLogThreshold() {
        applyNlogNThreshold = true;
    }

    public void setLogThreshold(boolean lt) {
        this.applyNlogNThreshold = lt;
    }

    /**
     * Returns an FSSolution sized to the number of features whose value is the last accepted MSU
     * of the solution with the class. It needs data and labels already set and at least one
     * feature.
     */
    @Override
    public FSSolution search() throws Exception {
        // tdata is null until setData or setDataset has run, so an empty instance fails here.
        int nfeatures = tdata.length;
        FSSolution bestSolution = new FSSolution(tdata.length);

        double[] arr_su_jc = new double[nfeatures]; // SU(Xj,C)
        ArrayList<ComparablePair<Integer, Double>> msu = new ArrayList<>(); // MSU(S)
        int[] ndvalues = new int[nfeatures];

        // compute SU(X_j,C) and sort it (in descending order)
        // 1. compute MSU(X_j)
        for (int i = 0; i < nfeatures; i++) {
            ndvalues[i] = dvalues[i].length;
            // SU between feature i and the class, using the feature's and the class's
            // cardinalities.
            arr_su_jc[i] = StatUtils.symmetricalUncertainty(tdata[i], dvalues[i].length, labels, lvalues.length);
            // Scores are stored negated throughout; every place that reads a score back negates it
            // again to restore the true value.
            ComparablePair<Integer, Double> pair = new ComparablePair<>(i, -arr_su_jc[i]);
            msu.add(pair);
        }
        // 2. sort MSU(Xj) in descending order
        Collections.sort(msu);
        if (debug) {
            System.out.println("MSU: " + msu);
        }
        // 3. add feature with max MSU(S)
        ComparablePair<Integer, Double> fmsu = msu.remove(0);
        bestSolution.add(fmsu.getKey());
        // The solution value starts as the seed's SU with the class, with its sign restored.
        bestSolution.setValue(-fmsu.getValue());
        if (debug) {
            System.out.println("MSU: " + msu);
            System.out.println("Best solution: " + bestSolution);
        }

        int j = 0;

        if (debug) {
            System.out.println("MSU (after redundance removal): " + msu);
        }

        // stop criterion
        while (msu.size() > 0) {
            System.out.println("#" + bestSolution);
            //compute MSU(S,Xi)
            for (int i = 0; i < msu.size(); i++) {
                // The trial addition is made on a clone, so bestSolution keeps only accepted
                // features while every candidate is scored.
                FSSolution auxSolution = bestSolution.clone();
                auxSolution.add(msu.get(i).getKey());
                int[] S = auxSolution.features();
                // Replaces the candidate's previous score with the MSU of the solution plus that
                // candidate, measured together with the class.
                ComparablePair<Integer, Double> pair = new ComparablePair<Integer, Double>(msu.get(i).getKey(), -MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, S, labels, lvalues.length));
                msu.set(i, pair);
            }
            // 4. sort MSU(S) in descending order
            Collections.sort(msu);
            System.out.println("\tMSU(S,C)=" + msu);
            // The best candidate is removed before it is tested, so a rejected candidate is
            // dropped for good rather than retried.
            fmsu = msu.remove(0);
            System.out.println(">>>" + bestSolution);
            // MSU of the current solution with the class, taken before the candidate is added; the
            // pruning loop below compares against this same value.
            double msu_sc = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, bestSolution.features(), labels, lvalues.length);
            double msu_sic = -fmsu.getValue();
            FSSolution ax = bestSolution.clone();
            ax.add(fmsu.getKey());
            // Called without labels, so it measures the association among the features of the
            // solution plus the candidate, without the class.
            double msu_si = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, ax.features());

            if (debug) {
                System.out.println("\t\tS: " + Arrays.toString(bestSolution.features()) + ", Xi: " + fmsu.getKey());
                System.out.println("\t\tMSU(S,Xi): " + msu_si);
                System.out.println("\t\tMSU(S,Xi,C): " + msu_sic);
                System.out.println("\t\tMSU(S,C): " + msu_sc);
            }

            // Accepts when adding the candidate raises MSU with the class, or when the current
            // score is at most the ratio of the new score to the feature-only MSU. For example,
            // msu_sc 0.5, msu_sic 0.45 and msu_si 0.8 fail the first test, but 0.45 / 0.8 = 0.5625
            // passes the second. In double arithmetic a zero msu_si gives an infinite ratio when
            // msu_sic is positive, and NaN (which fails the test) when msu_sic is also zero.
            if (msu_sic > msu_sc || msu_sc <= (msu_sic / msu_si)) {
                bestSolution.add(fmsu.getKey());
            } else {
                // A rejection skips the value update and the pruning, so the next pass rescores
                // the remaining candidates against the unchanged solution.
                continue;
            }

            // The solution value becomes MSU(S,Xi,C) of the accepted candidate.
            bestSolution.setValue(-fmsu.getValue());

            // compute MSU(S')
            double msu_s = bestSolution.size() == 1 ? 0 : MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, bestSolution.features());
            // compute MSU(X_j,S|C)
            System.out.println("\tMSU(S,C)=" + msu);
            System.out.println("\tbest solution: " + bestSolution);
            // j advances only when a candidate is kept, because remove(j) shifts the later
            // elements left into position j.
            for (j = 0; j < msu.size();) {
                FSSolution auxSolution = bestSolution.clone();
                auxSolution.add(msu.get(j).getKey());

                int[] S = auxSolution.features();
                // MSU of the enlarged solution plus candidate Xj, measured with the class.
                double msu_sjc = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, auxSolution.features(), labels, lvalues.length);

                // S holds the same features as auxSolution, so this is the feature-only MSU of
                // that union.
                double msu_sj = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, S);

                if (debug) {
                    System.out.println("\t\tS: " + Arrays.toString(bestSolution.features()));
                    System.out.println("\t\tMSU(S): " + msu_s);
                    System.out.println("\t\tS,Xj: " + Arrays.toString(S));
                    System.out.println("\t\tMSU(S): " + msu_s);
                    System.out.println("\t\tMSU(S,Xj): " + msu_sj);
                    System.out.println("\t\tMSU(S,Xj,C): " + msu_sjc);
                    System.out.println("\t\tMSU(S,C): " + msu_sc);
                    System.out.println("\t\tSU(Xj,C): " + arr_su_jc[msu.get(j).getKey()]);
                }
                //TODO: also with |S'j|=1 ??
                if (!(msu_sc >= msu_sjc) && !(msu_sj >= msu_sc)) {
                    // Kept only if adding Xj beats msu_sc with the class and stays below msu_sc
                    // without it: with msu_sc 0.5, msu_sjc 0.55 and msu_sj 0.45 the candidate
                    // stays, while an msu_sj of 0.5 would drop it.
                    j++;
                } else {
                    msu.remove(j);
                }
            }
            System.out.println("\tMSU(S,C)=" + msu);
        }

        // Returned after every candidate has been accepted, rejected or pruned.
        return bestSolution;
    }

    /**
     *
     * @param arr 1D array containing boolean values
     * @param currentIdx current index
     * @return next index with arr[nextIdx]=false
     */
    protected int nextFalse(boolean[] arr, int currentIdx) {
        // Returns the first index at or after currentIdx whose entry is false, or arr.length if
        // none is; for example, {true, true, false} from 0 gives 2. A currentIdx at or past the
        // end is returned unchanged.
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

        // Chooses between the cross-validation runs on the first list and the single runs on the
        // second list.
        boolean expsOnRealData = false;

        if (expsOnRealData) {
            String[] dsets = {"vns/colon_tumor", "vns/ma_breast_cancer_gravier", "vns/central_nervous_system",
                "vns/lymphoma_cancer_shipp", "vns/lung_cancer", "vns/prostate_cancer_singh", "vns/breast_cancer_chin",
                "vns/breast_colon_chowdary", "vns/crohn_burczynski", "vns/alt", "vns/structure",
                "vns/disease", "vns/function", "vns/ship", "vns/grain", "mvsu/MLL", "coil2000"};
            // Picks the last entry of the list.
            int idx = 16;
            System.out.println("MFCBF: " + testMFCBFCt_cv(dsets[idx], RULE.RULE_MSU));
            System.out.println("FCBF: " + testFCBF_cv(dsets[idx]));
        } else {
            String[] sdset = {"msu/dataset_5_variables", "msu/dataset_10_variables", "corral", "corral46", "corral47", "led7", "led24", "D1k.all", "D5k.all"};
            // Picks the third entry of the list, which is run first with the MSU search under
            // RULE_N and then with FCBF.
            int si = 2;
            testMFCBFOnSyntheticData(sdset[si], RULE.RULE_N);
            testFCBFOnSyntheticData(sdset[si]);
        }
    }

    /**
     * Test FSSearch methods on various datasets
     *
     * @param algorithm FSSearch method to test
     * @return 
     * @throws Exception
     */
    public static String testFSSearchAlgorithm_cv(String dset, FSSearchAlgorithm algorithm) throws Exception {

        // Passed unchanged to the ARFF loader as its class-index argument.
        int classIndex = -1;

        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        // cross-validation
        int r = 1;
        int k = 5;
        /**
         * evaluation-test
         */
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        // Scores each selected subset with a Bayes classifier under cross-validation using r = 1,
        // k = 5 and a fixed seed.
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);// accuracy
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579l);
        cv.setFSSearchAlgorithm(algorithm);

        String txt = dset + "\t" + algorithm.getClass().getSimpleName();

        // When evaluate() returns false, only the dataset and class name are returned.
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            // Accuracy and its standard deviation are multiplied by 100 before formatting, so an
            // accuracy of 0.85 appears as 85.
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }

        return txt;
    }

    /**
     *
     * @param dset dataset to test
     * @param algorithm FSSearch method to test
     */
    public static void testFSSearchAlgorithmOnSyntheticData(String dset, FSSearchAlgorithm algorithm) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        // Numerical data is discretized first because the search works on categorical values;
        // mixed data is rejected.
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
        // print active features
        int[] feats = solution.features();
        String[] header = dataset.getCategoricalHeader();
        // Prints the names of the selected features with commas between them; the last one is
        // printed separately, so at least one feature must be selected or the index feats.length -
        // 1 becomes -1.
        for (int i = 0; i < feats.length - 1; i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);
        // print predictions
        BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
        BayesModel model = bayes.getModel();
        // Predictions are made on the same filtered dataset the classifier was built from, so the
        // printed accuracy is measured on the training data.
        double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
        ClassificationResult cresult = new ClassificationResult(labels, pred);
        System.out.println("\tacc:" + cresult.accuracy());
    }

    /**
     *
     * @param dset dataset to test
     * @param rule rule used by the search
     */
    public static void testMFCBFOnSyntheticData(String dset, RULE rule) throws Exception {
        int classIndex = -1;

        // cargar dataset
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }

        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        // The two-argument constructor sets the threshold to 0.
        MSUFSDSearch_backup algorithm = new MSUFSDSearch_backup(data, labels);
        algorithm.setRule(rule);
        algorithm.setHeadet(dataset.getCategoricalHeader());
        FSSolution solution = algorithm.search();
        System.out.print("MSUFSSearch solution: " + solution + ", >>>");
        // print active features
        int[] feats = solution.features();
        String[] header = dataset.getCategoricalHeader();
        for (int i = 0; i < feats.length - 1; i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);
    }

    /**
     *
     * @param dset dataset to test
     */
    public static void testFCBFOnSyntheticData(String dset) throws Exception {
        int classIndex = -1;

        // cargar dataset
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }

        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        // get FCBF solution
        FCBFSearch algorithm = new FCBFSearch(data, labels);
        // FCBFSearch runs on the same matrix and labels, so its output can be compared with the
        // MSU search.
        FSSolution solution = algorithm.search();
        System.out.println("FCBF solution: " + solution);
        int[] feats = solution.features();
        // Keeps only the selected columns before printing the dataset.
        dataset = dataset.getFeatureFilteredDataset(feats);
        System.out.println(dataset);
    }

    /**
     *
     * @param dset dataset to test
     */
    public static void testFCBFCFSOnSyntheticData(String dset) throws Exception {
        int classIndex = -1;

        // cargar dataset
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
            throw new Exception("MIXED dataset not allowed!");
        }

        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        // get FCBFCFSSearch solution
        FCBFCFSSearch algorithm = new FCBFCFSSearch(data, labels);
        FSSolution solution = algorithm.search();
        System.out.println("FCBF-CFS solution: " + solution);
        int[] feats = solution.features();
        dataset = dataset.getFeatureFilteredDataset(feats);
        System.out.println(dataset);
    }

    /**
     * Test MFCBF using a dataset with C continuous
     *
     * @param dset dataset to test
     * @return 
     * @throws Exception
     */
    public static String testMFCBFCt_cv(String dset, RULE rule) throws Exception {

        int classIndex = -1;

        // Loads a fixed serialized dataset through JnsIoUtils.load and casts it to
        // ClassificationDataset.
        ClassificationDataset dataset = (ClassificationDataset) JnsIoUtils.load("/dat/inv/ldi/dm/cdd/cabimer/D00-MEF-TOP2B_GCRND-s8000.cdo");
        // cross-validation
        int r = 1;
        int k = 5;
        /**
         * evaluation-test
         */
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);// accuracy
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579l);
        // The search is created without data, so its data can reach it only through setDataset,
        // which SOFFSSearchAlgorithm declares.
        MSUFSDSearch_backup search = new MSUFSDSearch_backup();
        search.setRule(rule);
        cv.setFSSearchAlgorithm(search);
        String txt = "";

        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);

        }

        return txt;
    }

    /**
     * Test MFCBF using a dataset with C continuous
     *
     * @param dset dataset to test
     * @return 
     * @throws Exception
     */
    public static String testMFCBFCt_cdo_cv(String dset, RULE rule) throws Exception {

        int classIndex = -1;

        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".cdo";

        // Here the serialized file is chosen by dset, and the loaded object is cast to
        // ClassificationDataset.
        ClassificationDataset dataset = (ClassificationDataset) JnsIoUtils.load(new File(path));
        // cross-validation
        int r = 1;
        int k = 5;
        /**
         * evaluation-test
         */
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);// accuracy
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579l);
        MSUFSDSearch_backup search = new MSUFSDSearch_backup();
        search.setRule(rule);
        cv.setFSSearchAlgorithm(search);
        String txt = "";

        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);

        }

        return txt;
    }

    /**
     * Test FCBFCt using a dataset with C continuous
     *
     * @param dset dataset to test
     * @return 
     * @throws Exception
     */
    public static String testFCBFCt_cv(String dset) throws Exception {

        int classIndex = -1;

        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        // cross-validation
        int r = 1;
        int k = 5;
        /**
         * evaluation-test
         */
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);// accuracy
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579l);
        // Same cross-validation setup as above, but with FCBFCtSearch as the search.
        cv.setFSSearchAlgorithm(new FCBFCtSearch());
        String txt = "";

        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "FCBF Ct acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);

        }

        return txt;
    }

    /**
     * Test FCBF using a dataset with C discrete
     *
     * @param dset dataset to test
     * @return 
     * @throws Exception
     */
    public static String testFCBF_cv(String dset) throws Exception {

        int classIndex = -1;

        // Loads the same fixed serialized dataset as testMFCBFCt_cv.
        ClassificationDataset dataset = (ClassificationDataset) JnsIoUtils.load("/dat/inv/ldi/dm/cdd/cabimer/D00-MEF-TOP2B_GCRND-s8000.cdo");

        // cross-validation
        int r = 1;
        int k = 5;
        /**
         * evaluation-test
         */
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);// accuracy
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579l);
        cv.setFSSearchAlgorithm(new FCBFSearch());
        String txt = "";

        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);

        }

        return txt;
    }

    /**
     * Test FCBFCFS using a dataset with C discrete
     *
     * @param dset dataset to test
     * @return 
     * @throws Exception
     */
    public static String testFCBFCFS_cv(String dset) throws Exception {

        int classIndex = -1;

        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        // cross-validation
        int r = 1;
        int k = 5;
        /**
         * evaluation-test
         */
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);// accuracy
        cv.setR(r);
        cv.setK(k);
        cv.setSeed(1234579l);
        cv.setFSSearchAlgorithm(new FCBFCFSSearch());
        String txt = "";

        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);

        }

        return txt;
    }

    /**
     * Test MFCBF_Ct using a dataset with C continuous
     *
     * @param dset dataset to test
     * @return 
     * @throws Exception
     */
    public static String testMFVBF_Ct(String dset) throws Exception {

        int classIndex = -1;

        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        // cross-validation
        int r = 1;
        int k = 5;
        /**
         * evaluation-test
         */
        CrossValidationEvaluation cv = new CrossValidationEvaluation();
        cv.setClassifier(new BayesClassifier());
        cv.setDataset(dataset);
        cv.setFSEvaluator(null);// accuracy
        cv.setR(r);
        cv.setK(k);
        // This run uses a different seed from the other cross-validation helpers.
        cv.setSeed(11524l);
        cv.setFSSearchAlgorithm(new MSUFSDSearch_backup());
        String txt = "";

        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);

        }

        return txt;
    }

    /**
     * Exhaustively scores every non-empty feature subset, 2^n - 1 in all (4095 for 12 features),
     * and prints the best subset found so far after each subset size.
     */
    public static void testMCFS() throws Exception {
        // load dataset
        String[] sdset = {"corral", "corral46", "corral47", "led7", "led24", "D1k.all", "D5k.all", "monks-1", "monks-2p", "monks-3p"};
        int idx = 1;
        int classIndex = -1;

        String path = "/dat/inv/ldi/dm/cdd/" + sdset[idx] + ".arff";

        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        int n = dataset.numberOfFeatures();
        int[] labels = dataset.getLabels();
        int nlabels = dataset.numberOfLabels();
        int[][] tdata = MatrixUtils.transpose(dataset.getCategoricalData());
        int[] cardinalities = dataset.getCategoricalCardinalities();

        // test all possible feature subsets
        double max = Double.NEGATIVE_INFINITY;
        int[] Smax = null;
        for (int r = 1; r <= n; r++) {
            SubsetnCrCombinationsIterator subsets = new SubsetnCrCombinationsIterator(n, r);
            while (subsets.hasNext()) {
                int[] S = subsets.next();
                System.out.print("S: " + Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), S)));
                double msu_sc = MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S, labels, nlabels);
                // Singletons get an msu_s of 1 instead of a computed value.
                double msu_s = S.length == 1 ? 1 : MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S);
                // For example, msu_sc 0.6 with msu_s 0.25 gives 0.6 - sqrt(0.250001), about 0.1; a
                // singleton with msu_sc 0.6 scores about -0.4.
                double mcfs = msu_sc - Math.sqrt(msu_s + 1e-6);
                // The strict comparison keeps the first subset met on ties, in the iterator's
                // order.
                if (mcfs > max) {
                    max = mcfs;
                    Smax = S.clone();
                }
                System.out.println("\tMCFS(S,C): " + DataConversion.numberToString(mcfs, 4) + ", MSU(S)" + DataConversion.numberToString(msu_s, 4) + ", MSU(S,C): " + DataConversion.numberToString(msu_sc, 4));
            }
            // Smax and max persist across sizes, so each line shows the best subset over all sizes
            // checked so far.
            System.out.println(">>>MAX: " + Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(), Smax)) + ": " + DataConversion.numberToString(max, 4));
        }
    }
}
