/*
 * Selects a subset of categorical features for classification with a multivariate form of the fast
 * correlation based filter, using the Ct scores computed by the symmetricalUncertainty helpers.
 * search scores every feature against the class and drops those at or below a threshold, which is
 * either fixed or derived so that about n/log n features stay. It then repeatedly moves the top
 * candidate into the solution, asks rule to drop the remaining candidates it judges redundant
 * given that solution, and rescores the survivors jointly with the solution. Data, labels and
 * their value counts must be set through a constructor, setData with setLabels, or setDataset
 * before search runs, and rule must be set too. The static methods are experiment drivers that
 * load ARFF datasets, run this and sibling searches, and print or return accuracy and feature
 * counts.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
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
 * Feature selection search based on the Multivariate Fast Correlation
 * Based Filter (MFCBF) algorithm using the correlation measure Ct.
 *
 */
public class MFCBFCtSearch implements SOFFSSearchAlgorithm {

    /**
     * Data transposed
     */
    private int[][] tdata = null;
    /**
     * Different values for each feature (non constant value)
     */
    private int[][] dvalues = null;
    /**
     * Labels
     */
    private int[] labels = null;
    /**
     * Different values for each label
     */
    private int[] lvalues = null;
    /**
     * Threshold
     */
    private double threshold = 0.0;
    /**
     * Apply the threshold by using n/log(n) features selection on relevance
     */
    private boolean applyNlogNThreshold = false;
    /**
     * Header, names of the attributes
     */
    private String[] header = null;
    /**
     * Rule to select the evaluation rule
     */
    private RULE rule = null;
    /**
     * Show debugging information
     */
    private boolean debug = false;

    /**
     * Get the RULE of FCBF Ct search
     *
     * @return rule
     */
    public RULE getRule() {
        return rule;
    }

    /**
     * Set the RULE to apply the FCBF Ct selection
     *
     * @param rule
     */
    public void setRule(RULE rule) {
        this.rule = rule;
    }
    
        
    /**
     * @inheritDoc
     */
    @Override
    public void setObjectiveFunction(FSObjectiveFunction of) throws Exception{
        // Always throws: this search ranks features with its own Ct measures and takes no
        // objective function, and the getter below throws the same way.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * @inheritDoc
     */
    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception{
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    /**
     * Builds a fresh search carrying the threshold, the n-log-n flag, the rule and copies of
     * whichever data arrays are set; labels and lvalues are copied with the array clone method,
     * while tdata and dvalues go through ArrayUtils.clone.
     */
    @Override
    public MFCBFCtSearch clone(){
        MFCBFCtSearch search = new MFCBFCtSearch();
        search.setThreshold(threshold);
        // Only a true flag needs carrying over, since a new instance starts with it false; the
        // else branch repeats the threshold already set above.
        if (applyNlogNThreshold)
            search.setLogThreshold();
        else
            search.setThreshold(threshold);
        if (tdata != null)
            search.tdata = ArrayUtils.clone(tdata);
        if (dvalues != null)
            search.dvalues = ArrayUtils.clone(dvalues);
        if (labels != null)
            search.labels = labels.clone();
        if (lvalues != null)
            search.lvalues = lvalues.clone();
        // RULE values are enum constants, so sharing the reference is enough.
        if (rule != null)
            search.rule = rule;
        return search;
    }

    /**
     * Set of evaluation rules to apply to the solutions produced by the
     * algorithm
     *
     */
    public enum RULE {

        /**
         * Rule based selection for the fCtSearch algorithm
         */
        RULE_MA,
        /**
         * Rule based selection for the fCtSearch algorithm
         */
        RULE_MSU,
        /**
         * Rule based selection for the fCtSearch algorithm
         */
        RULE1,
        /**
         * Rule based selection for the fCtSearch algorithm
         */
        RULE2,
        /**
         * Rule based selection for the fCtSearch algorithm
         */
        RULE3,
        /**
         * Rule based selection for the fCtSearch algorithm
         */
        RULE4,
        /**
         * Rule based selection for the fCtSearch algorithm
         */
        RULE6,
        /**
         * Rule based selection for the fCtSearch algorithm
         */
        RULE7,
        /**
         * Rule based selection for the fCtSearch algorithm
         */
        RULE8,
        /**
         * Rule based selection for the fCtSearch algorithm
         */
        RULE9,
        /**
         * Rule based selection for the fCtSearch algorithm
         */
        RULE10,
        /**
         * Rule based selection for the fCtSearch algorithm
         */
        RULE11,
        /**
         * Rule based selection for the fCtSearch algorithm
         */
        RULE12,
        /**
         * Rule based selection for the fCtSearch algorithm
         */
        RULE13,
        /**
         * Rule based selection for the fCtSearch algorithm
         */
        RULE14,
        /**
         * Rule based selection for the fCtSearch algorithm
         */
        RULE_N
    }

    /**
     * Creates a new instance of Fast Correlated Based Filter
     *
     * @param data Data values indexed by attribute and instance
     * @param labels Labels of the instances
     */
    public MFCBFCtSearch(int[][] data, int[] labels) {
        // A threshold of 0.0 makes search skip features whose Ct with the class is at or below
        // zero, while still keeping at least one.
        this(data, labels, 0.0);
    }

    /**
     * Creates a new instance of Fast Correlated Based Filter
     *
     * @param dataset Classification dataset
     */
    public MFCBFCtSearch(ClassificationDataset dataset) {
        // Same zero threshold as above, with the data, labels, value counts and header taken from
        // the dataset.
        this(dataset, 0.0);
    }

    /**
     * Creates a new instance of Fast Correlated Based Filter
     *
     * @param data Data values indexed by attribute and instance
     * @param labels Class labels of the instances
     * @param thres minimum threshold to consider a feature as relevant
     */
    public MFCBFCtSearch(int[][] data, int[] labels, double thres) {
        // setData transposes so that each row of tdata is one feature; the labels and the
        // threshold do not depend on it.
        this.setData(data);
        this.setLabels(labels);
        this.setThreshold(thres);
    }

    /**
     * Creates a new instance of Fast Correlated Based Filter
     *
     * @param dataset Classification dataset
     * @param thres minimum threshold to consider a feature as relevant
     */
    public MFCBFCtSearch(ClassificationDataset dataset, double thres) {
        // setDataset fills tdata, labels, the value and label index arrays and the header in one
        // call.
        this.setDataset(dataset);
        this.setThreshold(thres);
    }

    /**
     * Creates a new instance of Fast Correlated Based Filter, data and
     * classification vector must be set before running the search algorithm
     */
    public MFCBFCtSearch() {
    }

    /**
     * Apply a evaluation rule to keep or remove features
     *
     * @param rule Rule to be applied
     * @param solSize Solution size
     * @param nrem Number of features removed so far
     * @param c_ic Class correlation with the ith feature
     * @param c_sc Class correlation with the current solution
     * @param c_si Feature correlation with the current solution
     * @param c_sic Class correlation with the current solution and ith feature
     * @param fremoved Vector to save the indexes of removed features
     * @param atti Attribute ith
     * @param c_jc Class correlation with the best found feature in the solution,
     * att_j
     * @param pos_i Position in the vector of the feature ith
     * @param c_sj Feature correlation with the current solution and att_j
     * @param c_sjc Class correlation with the current solution and best found
     * feature in the solution, att_j
     * @return Updated number of removed features
     */
    public int rule(RULE rule, int solSize, int nrem, double c_ic, double c_sc,
            double c_si, double c_sic, int[] fremoved, int atti,
            double c_jc, int pos_i, double c_sj, double c_sjc) throws Exception {

        // Each branch tests the candidate at sorted position pos_i and, when it judges it
        // removable, sets fremoved[pos_i] to 1 and adds one to nrem; a kept candidate leaves both
        // untouched, so the caller threads nrem through successive calls. A null rule fails at
        // rule.equals with a NullPointerException.
        if (rule.equals(RULE.RULE_MA)) {
            // search passes the solution size after adding the chosen feature, so size 1 means the
            // first pass, where c_si is the Ct between candidate i and that one feature. The test
            // drops i when its own class Ct does not exceed that, e.g. c_ic 0.30 against c_si 0.35
            // removes it.
            if (solSize == 1) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else
            {
                // From the second pass on, either test suffices: with c_sc 0.50, c_si 0.60 and
                // c_ic 0.70 the candidate is removed, because the solution's class Ct is below its
                // Ct with i.
                if (c_sc <= c_si || c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            }
        }
        else if (rule.equals(RULE.RULE1)) {
            // RULE1 uses the same first-pass test as RULE_MA.
            if (solSize == 1) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else if (c_sic > c_si && c_sc >= c_si && c_ic > c_si) {
            } else {
                // The empty branch above keeps a candidate only when c_sic and c_ic both exceed
                // c_si and c_sc is at least c_si; failing any one of the three lands here. For
                // example, c_sic 0.6, c_sc 0.5, c_ic 0.4 and c_si 0.45 remove it, because c_ic is
                // below c_si.
                fremoved[pos_i] = 1;
                nrem++;
            }
        } else if (rule.equals(RULE.RULE3)) {
            // Later passes remove i if either its own class Ct or the class Ct of the solution
            // extended by i is at most c_si.
            if (solSize == 1) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else if (c_ic <= c_si || c_sic <= c_si) {
                fremoved[pos_i] = 1;
                nrem++;
            }
        } else if (rule.equals(RULE.RULE4)) {
            // RULE4 has no first-pass branch: it removes i when c_sc or c_sic is at most c_si, or
            // when adding i lifts the class Ct too little. With c_sc 0.50, c_sic 0.38 and c_si
            // 0.10, 0.8 * 0.50 = 0.40 >= 0.38, so i goes.
            if ((c_sc <= c_si || c_sic <= c_si || 0.8 * c_sc >= c_sic)) {
                fremoved[pos_i] = 1;
                nrem++;
            }
        } // ORIGINAL FCBF
        else if (rule.equals(RULE.RULE_MSU)) {
            // RULE_MSU applies the single-feature test at every solution size, comparing i's class
            // Ct with its Ct against the whole solution.
            if (c_ic <= c_si) {
                fremoved[pos_i] = 1;
                nrem++;
            }
        }
        else if (rule.equals(RULE.RULE_N)) {
            // Removes i when its Ct with the solution is at least both the solution's Ct with
            // att_j and the class Ct of the solution plus i. c_si 0.4, c_sj 0.3 and c_sic 0.35
            // remove it, while c_sic 0.45 keeps it.
            if ((c_si >= c_sj) && (c_si >= c_sic)) {
                fremoved[pos_i] = 1;
                nrem++;
            }
        }
        else if (rule.equals(RULE.RULE6)) {
            // RULE6 keeps only candidates whose extended-solution class Ct beats their Ct with the
            // solution, at every size.
            if ((c_si >= c_sic)) {
                fremoved[pos_i] = 1;
                nrem++;
            }
        }
        else if (rule.equals(RULE.RULE7)) {
            if (solSize == 1) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else if (c_sc >= c_sic) {
                // After the first pass, RULE7 removes i when adding it does not raise the class Ct
                // above that of the solution alone, e.g. c_sc 0.50 and c_sic 0.48.
                fremoved[pos_i] = 1;
                nrem++;
            }
        }
        else if (rule.equals(RULE.RULE8)) {
            if (solSize == 1) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else if (c_sc <= c_si || c_sic <= c_si) {
                // After the first pass, i is removed when either the solution's class Ct or the
                // extended solution's class Ct is at most c_si.
                fremoved[pos_i] = 1;
                nrem++;
            }
        }
        else if (rule.equals(RULE.RULE9)) {
            if (solSize == 1) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else if (c_sc <= c_si || c_sc >= c_sic) {
                // RULE9 removes i when c_si reaches c_sc, or when adding i does not raise the
                // class Ct above c_sc.
                fremoved[pos_i] = 1;
                nrem++;
            }

        }
        else if (rule.equals(RULE.RULE10)) {
            if (solSize == 1) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else if (c_sc <= c_si && c_sc >= c_sic) {
                // Unlike RULE9, both conditions must hold: c_sc at most c_si and c_sic at most
                // c_sc.
                fremoved[pos_i] = 1;
                nrem++;
            }
        }
        else if (rule.equals(RULE.RULE11)) {
            if (solSize == 1) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else if (c_sc <= c_si || c_sic <= c_si) {
                // Same test as RULE8 after the first pass.
                fremoved[pos_i] = 1;
                nrem++;
            }
        }
        else if (rule.equals(RULE.RULE12)) {
            if (solSize == 1) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else if (c_sic <= c_si) {
                // After the first pass, only the extended-solution class Ct against c_si decides.
                fremoved[pos_i] = 1;
                nrem++;
            }
        }
        else if (rule.equals(RULE.RULE13)) {
            if (solSize == 1) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else if (c_sc >= c_sic || (c_sic <= c_si && c_sc <= c_si && c_ic
                    <= c_si)) {
                // Removes i when adding it does not raise the class Ct, or when c_sic, c_sc and
                // c_ic are all at most c_si.
                fremoved[pos_i] = 1;
                nrem++;
            }
        }
        else if (rule.equals(RULE.RULE14)) {
            if (solSize == 1) {
                if (c_ic <= c_si) {
                    fremoved[pos_i] = 1;
                    nrem++;
                }
            } else if (c_sc >= c_sic) {
                // Same test as RULE7 after the first pass.
                fremoved[pos_i] = 1;
                nrem++;
            }
        } else {
            // Any other value stops the search here, and that includes RULE2, since it has no
            // branch.
            throw new Exception("No rule selected!");
        }
        return nrem;
    }

    /**
     * Set the data to work with
     *
     * @param data Data values indexed by attribute and instance
     */
    public void setData(int[][] data) {
        // After transposing, search treats tdata[i] as feature i, so the second index of data is
        // the feature and tdata.length is the feature count.
        this.tdata = MatrixUtils.transpose(data);
        // search reads only dvalues[i].length, the number of distinct values of feature i, which
        // the Ct helpers take as that feature's value count.
        this.dvalues = new int[tdata.length][];
        for (int i = 0; i < this.tdata.length; i++)
            this.dvalues[i] = StatUtils.differentValues(tdata[i]);
    }
    
    /**
     * Set the header, names of the attributes
     */
    public void setHeadet(String[] h) {
        // search reads header only for feature names in its debug output.
        this.header = h;
    }

    /**
     * Set the Classfication Dataset to work with and calculate their different
     * values
     *
     * @param dataset classification dataset
     */
    @Override
    public void setDataset(ClassificationDataset dataset) {
        // Unlike setData, the per-feature value arrays come from the dataset's categorical value
        // indexes instead of being computed from the data, and the header is filled too.
        this.tdata = MatrixUtils.transpose(dataset.getCategoricalData());
        this.labels = dataset.getLabels();
        this.dvalues = new int[tdata.length][];
        for (int i = 0; i < this.tdata.length; i++) {
            this.dvalues[i] = dataset.getCategoricalValuesIndexes(i);
        }
        // search uses only lvalues.length, the class count.
        this.lvalues = dataset.getLabelIndexes();
        this.header = dataset.getCategoricalHeader();
    }

    /**
     * Set labels data
     *
     * @param labels labels, they take values in [0:#labels], where #labels is
     * the number of labels to work with
     */
    public void setLabels(int[] labels) {
        this.labels = labels;
        // lvalues is recomputed on every call, so the class count stays in step with the labels.
        this.lvalues = StatUtils.differentValues(this.labels);
    }

    /**
     * Get threshold for symmetrical uncertainty used in the FCBF algorithm
     *
     * @return threshold for symmetrical uncertainty used in the FCBF algorithm
     */
    public double getThreshold() {
        return this.threshold;
    }

    /**
     * Set threshold for symmetrical uncertainty used in the FCBF algorithm
     *
     * @param threshold threshold for symmetrical uncertainty used in the FCBF
     * algorithm
     */
    public void setThreshold(double threshold) {
        // search compares each feature's class Ct against this with <=, so a feature scoring
        // exactly the threshold is dropped; when the n-log-n option is on, search overwrites this
        // field with its derived cutoff.
        this.threshold = threshold;
    }

    /**
     * Set threshold to nlogn features
     */
    public void setLogThreshold() {
        // With this set, search ignores the configured threshold and derives one from the feature
        // count.
        this.applyNlogNThreshold = true;
    }

    /**
     * Set threshold to nlogn features
     *
     * @param lt True to apply log threshold, false in other case
     */
    public void setLogThreshold(boolean lt) {
        this.applyNlogNThreshold = lt;
    }

    /**
     * Runs the selection and returns the chosen features, with the mean class Ct of those features
     * as the solution value. It reads tdata, dvalues, labels, lvalues, threshold, the n-log-n flag
     * and rule, and writes threshold when the flag is set.
     */
    @Override
    public FSSolution search() throws Exception{
        int nfeatures = tdata.length;
        
        // variables to save the action result for each attribute
        int [] fremoved = new int[nfeatures];
        
        // variables for available features
        double[] c_ic = new double[nfeatures];
        int[] ac_ic = new int[nfeatures];
        // ndvalues holds each feature's value count in a plain array, the form the multivariate Ct
        // helpers take.
        int[] ndvalues = new int[nfeatures];
        for(int i=0; i<nfeatures; i++)
            ndvalues[i] = dvalues[i].length;
        
        // Get the C(i,c) for each feature
        for (int i = 0; i < nfeatures; i++) {
            fremoved[i] = 0;
            // Ct between feature i and the class, given the feature's value count and the number
            // of classes.
            c_ic[i] = StatUtils.symmetricalUncertainty(tdata[i], 
                    dvalues[i].length, labels, lvalues.length);
            // ac_ic keeps the original attribute positions during sorting
            ac_ic[i] = i;
            ndvalues[i] = dvalues[i].length;
        }
        // Sort indexes ascending by C(i,c)
        int[] ic_ic = ArrayUtils.sort(c_ic);
        // imin ends as the first sorted position that survives; the scan stops at nfeatures - 1,
        // so with at least one feature, one always survives even when every score is at or below
        // the threshold.
        int imin = 0;
        if (this.applyNlogNThreshold) {
            double x = tdata.length;
            // Picks the sorted position at and below which scores are cut, so that about n/log n
            // features remain. With 16 features and a log2 of 4, inlogn = 16 - 4 - 1 = 11 and the
            // threshold becomes the twelfth smallest score; when scores are distinct, the scan
            // below then skips positions 0 to 11 and leaves 4. Math.max holds the position at 0
            // for tiny counts, such as 2 features, where 2 - 2 - 1 is -1.
            int inlogn = Math.max(0, nfeatures - (int) (x / (MathUtils.log2(x))) - 1);
            threshold = c_ic[ic_ic[inlogn]];           
        }
        // skip the features whose C(i,c) does not exceed the threshold
        while (imin < (nfeatures - 1) && c_ic[ic_ic[imin]] <= threshold) {
            imin++;
        }
        if (this.debug) {
            System.out.println("Ct(i,c): " + ArrayUtils.toString(c_ic, ic_ic, 4));
            System.out.println("features: " + ArrayUtils.toString(ac_ic, ic_ic));
            System.out.println("features: " + ArrayUtils.toString(header, ic_ic));
            System.out.println("imin = " + imin);
        }
        
        // The solution is created for the full feature count and grows by one feature per pass.
        FSSolution bestSolution = new FSSolution(tdata.length);
        // nfeats counts the candidates still undecided; for example, 5 features with imin 2 leave
        // 3, the top three in ascending order.
        int nfeats = nfeatures - imin;
        if (this.debug)
            System.out.println("nfeatures: "+nfeatures+",imin: "+imin+",nfeats: "+nfeats);
        double [] c_sic = new double[nfeats];
        int [] ic_sic = new int[nfeats];
        int [] ac_sic = new int[nfeats];
        for(int j=0; j<c_sic.length; ++j){
            // Candidates are copied in ascending score order, so the identity ic_sic already lists
            // them ascending and position nfeats - 1 holds the best one.
            c_sic[j] = c_ic[ic_ic[j + imin]];
            ac_sic[j] = ac_ic[ic_ic[j + imin]];
            ic_sic[j] = j;
        }
        if (this.debug){
            System.out.println("Ct(i,c): " + ArrayUtils.toString(c_sic, ic_sic, 4));
            System.out.println("features: " + ArrayUtils.toString(ac_sic, ic_sic));
            System.out.println("features: " + ArrayUtils.toString(ac_sic, header));
        }
        int iteration = 0;
        // j points at the last sorted position, the highest-scoring candidate.
        int j = nfeats - 1;
        // Each pass takes out at least the chosen att_j, so nfeats shrinks every pass and the loop
        // ends; with no candidates at all the loop is skipped and the solution stays empty.
        while (nfeats >= 1) {
            if (this.debug) {
                System.out.println("Iteration #" + (++iteration));
                System.out.println("\tCt(S,i,c): " + ArrayUtils.toString(c_sic, ic_sic, 4));
                System.out.println("\tfeatures: " + ArrayUtils.toString(ac_sic, ic_sic));
                System.out.println("\tfeatures: " + ArrayUtils.toString(ac_sic, ic_sic));
            }
            // initialize the vector of removed in this iteration
            fremoved = new int[nfeats];
            // fremoved is indexed by sorted position in this pass's candidate arrays, not by
            // feature number, and is sized to the current candidate count.
            Arrays.fill(fremoved, 0);

            // add the att_j to the solution and remove this attribute
            int att_j = ac_sic[ic_sic[j]];
            fremoved[j] = 1;
            bestSolution.add(att_j);
            
            // A lone candidate is added with nothing left to test against it.
            if (nfeats == 1) break;
            
            if (this.debug){
               System.out.println("\tbest solution: " + bestSolution); 
               System.out.println("\tremoved"+Arrays.toString(fremoved));
               System.out.println("\tCt(j,C): " + DataConversion.toString(c_ic[(int) att_j], 4) + 
                    ", Ct(" + att_j + ",C): , " + ic_ic[j]);
            }
            
            // On the first pass this is att_j's own class Ct; on later passes it is the rescored
            // joint value from the previous rebuild.
            double csjc = c_sic[ic_sic[j]];
            // Joint class Ct of the solution including att_j, shared by every candidate test in
            // this pass.
            double csc = MultivariateStatUtils.symmetricalUncertainty(tdata, 
                    ndvalues, bestSolution.features(), labels, lvalues.length);

            int nrem = 0;

            if (this.debug){
               System.out.println("\tCt(s,j,c): " + DataConversion.toString(csjc, 4) + ", att j: " + att_j);   
               System.out.println("\tCt(S,C): " + DataConversion.toString(csc, 4) + 
                    ", Ct(" + Arrays.toString(bestSolution.features()) + ",C): ");
            }
            
            // Select the best feature and test the rest
            for (int i = j - 1; i >= 0; i--) {
                // Candidates are tested from the next best downward; att_i is the original feature
                // number.
                int att_i = ac_sic[ic_sic[i]];
                // A separate trial solution keeps bestSolution unchanged while i is tried.
                FSSolution sol = new FSSolution(bestSolution.features(), tdata.length);
                sol.add(att_i);
                if (this.debug)
                    System.out.println("\t\tatt: " + att_i);
                // csic is the class Ct of the solution plus i, csi the Ct between the solution and
                // feature i, and csj the Ct between the solution and att_j, which is already part
                // of it.
                double csic = MultivariateStatUtils.symmetricalUncertainty(tdata, 
                        ndvalues, sol.features(), labels, lvalues.length);
                double csi = MultivariateStatUtils.symmetricalUncertainty(tdata, 
                        ndvalues, bestSolution.features(), tdata[att_i], ndvalues[att_i]);
                double csj = MultivariateStatUtils.symmetricalUncertainty(tdata, 
                        ndvalues, bestSolution.features(), tdata[att_j], ndvalues[att_j]);
                
                // bestSolution.size() is taken after att_j was added, so it is 1 on the first pass
                // and the rules' size-1 branches apply; i is passed as the position to flag.
                nrem = rule(rule, bestSolution.size(), nrem, c_ic[(int) att_i], csc, csi, 
                        csic, fremoved, (int) att_i, c_ic[(int) att_j], i, csj, csjc);
                if (this.debug) {
                    System.out.println("\t\t\t" + sol + ", " + ArrayUtils.toString(sol.features(), header) + "\t" + Arrays.toString(fremoved));
                    System.out.println("\t\t\tCt(S,C): " + DataConversion.toString(csc, 4) + ", Ct(" + Arrays.toString(bestSolution.features()) + ",C): ");
                    System.out.println("\t\t\tCt(S,i,C): " + DataConversion.toString(csic, 4) + ", Ct(" + Arrays.toString(sol.features()) + ",C)");
                    System.out.println("\t\t\tCt(S,i): " + DataConversion.toString(csi, 4) + ", Ct(" + Arrays.toString(bestSolution.features()) + "," + att_i + "): ");
                    System.out.println("\t\t\tCt(i,C): " + DataConversion.toString(c_ic[(int) att_i], 4) + ", Ct(" + att_i + ",C): ");
                }
            }
            // Update feats value
            nfeats = nfeats - 1 - nrem;
            j = nfeats - 1;
            if (this.debug)
                System.out.println("\t#feats: "+nfeats);
            // The survivors are the unflagged positions 0 to length - 2, exactly length - 1 - nrem
            // of them, since rule only flags positions below j; so k fills the aux arrays exactly.
            int [] aux_ac_sic = new int [nfeats];
            double [] aux_c_sic = new double [nfeats];
            int k = 0;
            if (this.debug)
                System.out.println("\tfeatures removed: "+Arrays.toString(fremoved));
            // Stopping before the last position skips j, the feature just moved into the solution.
            for (int i = 0; i < fremoved.length - 1; i++) {
                if (fremoved[i] == 0) {
                    int att_i = ac_sic[ic_sic[i]];
                    if (this.debug) {
                        System.out.println("\t\t: " + i + ",att_i: " + att_i + ",ic_sic[i]: "+ic_sic[i]+
                                ", ac_sic[ic_sic[i]]: "+ac_sic[ic_sic[i]]);
                    }
                    FSSolution sol = new FSSolution(bestSolution.features(), tdata.length);
                    sol.add(att_i);
                    // Survivors are rescored with symmetricalUncertaintyHat on the solution plus i
                    // against the class; these scores order the next pass and give its csjc.
                    aux_c_sic[k] = MultivariateStatUtils.symmetricalUncertaintyHat(tdata, ndvalues, 
                            sol.features(), labels, lvalues.length);
                    aux_ac_sic[k] = att_i;
                    k++;
                }
            }
            if (this.debug){
                System.out.println("\tfeatures: " + Arrays.toString(aux_ac_sic));
                System.out.println("\tCt(S,i,C): " + Arrays.toString(aux_c_sic));                
            }
            
            // Re-sorting restores the ascending order the next pass relies on; ic_sic maps
            // positions into the cloned aux arrays.
            if (aux_c_sic.length > 1) {
                ic_sic = ArrayUtils.sort(aux_c_sic);
                c_sic = aux_c_sic.clone();
                ac_sic = aux_ac_sic.clone();
                if (this.debug){
                    System.out.println("==");
                    System.out.println("\tordered features: " + ArrayUtils.toString(ac_sic, ic_sic));
                    System.out.println("\tCt(S,i,C): " + ArrayUtils.toString(c_sic, ic_sic));
                }
            }else if(aux_c_sic.length == 1){
                // One survivor needs no sort; with none, the old arrays stay, but nfeats is 0 and
                // the loop ends.
                ic_sic =new int[]{0};
                c_sic = aux_c_sic.clone();
                ac_sic = aux_ac_sic.clone();
                if (this.debug){
                    System.out.println("==");
                    System.out.println("\tordered features: " + ArrayUtils.toString(ac_sic, ic_sic));
                    System.out.println("\tCt(S,i,C): " + ArrayUtils.toString(c_sic, ic_sic));
                }
            }                
            imin = 0;
        }        
        // The value is the mean class Ct of the chosen features, or 0 when none were chosen;
        // features scoring 0.4 and 0.2 give 0.3.
        bestSolution.setValue(Arrays.stream(bestSolution.features()).mapToDouble(f -> c_ic[f]).average().orElse(0));
        return bestSolution;
    }
    
    /**
     * Evaluates any search algorithm by cross-validating a Bayes classifier on an ARFF dataset,
     * and returns the dataset name, algorithm class name, accuracy and feature count as text.
     */
    public static String testFSSearchAlgorithm_cv(String dset, FSSearchAlgorithm algorithm) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/"+dset+".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

        // One repetition of 5-fold cross-validation, with the seed that most drivers here share.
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
        String txt = dset + "\t"+algorithm.getClass().getSimpleName();
        // If evaluate returns false, only the dataset and algorithm names are returned.
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = (FSClassificationEvaluationResults) cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            // Accuracy and its standard deviation are scaled to percent and printed with two
            // decimals, e.g. 0.8512 becomes 85.12.
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " "
                    + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Runs a search on one categorical dataset, prints the chosen feature names, then trains a
     * Bayes classifier on those features and prints its accuracy on the same data.
     */
    public static void testFSSearchAlgorithmOnSyntheticData(String dset, FSSearchAlgorithm algorithm) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        // Numerical datasets are discretized first, since the search is fed categorical data;
        // mixed numerical and categorical data is rejected.
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);            
        }else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
            throw new Exception("MIXED dataset not allowed!");
        }
        int [][] data = dataset.getCategoricalData();
        int [] labels = dataset.getLabels();
        
        // Only SOFFSSearchAlgorithm exposes setDataset here; any other algorithm must already hold
        // its data.
        if (algorithm instanceof SOFFSSearchAlgorithm) ((SOFFSSearchAlgorithm) algorithm).setDataset(dataset);
        FSSolution solution = algorithm.search();

        System.out.print("MFCBF-Ct solution: " + solution + ", >>>");
        int[] feats = solution.features();
        String [] header = dataset.getCategoricalHeader();
        // The names are joined with commas and the last one is printed separately; an empty
        // solution makes that last index -1, and the lookup throws.
        for (int i = 0; i < feats.length - 1; i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);

        // classification
        BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
        BayesModel model = bayes.getModel();
        // Prediction uses the same filtered dataset as training, so the printed accuracy is
        // measured on the training data.
        double [][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
        ClassificationResult cresult = new ClassificationResult(labels, pred);
        System.out.println("\tacc:" + cresult.accuracy());
    }
    
    /**
     * Experiment entry point: the flag chooses between cross-validation runs on real datasets and
     * a single synthetic-data run.
     */
    public static void main(String [] args) throws Exception {
        boolean expsOnRealData = false;
        if(expsOnRealData){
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
                "vns/function"};
            // idx picks the fifth real dataset; the four drivers compare this search under
            // RULE_MSU with the sibling searches, and their returned text is discarded.
            int idx = 4;
            testMFCBFCt_cv(dsets[idx], RULE.RULE_MSU);
            testFCBFCt_cv(dsets[idx]);
            testFCBF_cv(dsets[idx]);
            testFCBFCFS_cv(dsets[idx]);
        }else{
            String [] sdset = {"corral", "corral46", "corral47", 
                "led7", "led24", "D1k.all", "D5k.all"};
            int si = 1;
            // Runs the second synthetic dataset with RULE_N.
            testMFCBFOnSyntheticData(sdset[si], RULE.RULE_N);
        }
    }
    
    /**
     * Like the synthetic driver above, but builds this search from raw arrays with a zero
     * threshold and no n-log-n cutoff, and stops after printing the chosen features.
     */
    public static void testMFCBFOnSyntheticData(String dset,RULE rule) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);            
        }else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
            throw new Exception("MIXED dataset not allowed!");
        }
        int [][] data = dataset.getCategoricalData();
        int [] labels = dataset.getLabels();
        
        MFCBFCtSearch algorithm = new MFCBFCtSearch(data, labels);
        algorithm.setRule(rule);
        // The header is set separately because the array constructor leaves it null.
        algorithm.setHeadet(dataset.getCategoricalHeader());
        
        FSSolution solution = algorithm.search();

        System.out.print("MFCBF-Ct solution: " + solution + ", >>>");
        int[] feats = solution.features();
        String [] header = dataset.getCategoricalHeader();
        for (int i = 0; i < feats.length - 1; i++) {
            System.out.print(header[feats[i]] + ",");
        }
        System.out.println(header[feats[feats.length - 1]]);
    }
    
    /**
     * Runs the plain FCBF search on a synthetic dataset and prints the dataset reduced to the
     * chosen features.
     */
    public static void testFCBFOnSyntheticData(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);            
        }else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
            throw new Exception("MIXED dataset not allowed!");
        }
        int [][] data = dataset.getCategoricalData();
        int [] labels = dataset.getLabels();
        
        FCBFSearch algorithm = new FCBFSearch(data, labels);
        
        FSSolution solution = algorithm.search();

        System.out.println("FCBF solution: " + solution);
        int[] feats = solution.features();
        dataset = dataset.getFeatureFilteredDataset(feats);
        System.out.println(dataset);
    }
    
    /**
     * Same as the driver above, with FCBFCFSSearch.
     */
    public static void testFCBFCFSOnSyntheticData(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/" + dset + ".arff";
        ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
        if (dataset.getDataType().equals(DataType.NUMERICAL)) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);            
        }else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
            throw new Exception("MIXED dataset not allowed!");
        }
        int [][] data = dataset.getCategoricalData();
        int [] labels = dataset.getLabels();
        
        FCBFCFSSearch algorithm = new FCBFCFSSearch(data, labels);
        
        FSSolution solution = algorithm.search();

        System.out.println("FCBF-CFS solution: " + solution);
        int[] feats = solution.features();
        dataset = dataset.getFeatureFilteredDataset(feats);
        System.out.println(dataset);
    }
    
    /**
     * Cross-validates this search under the given rule; the search is created with no data of its
     * own, and the returned text omits the dataset name.
     */
    public static String testMFCBFCt_cv(String dset, RULE rule) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/"+dset+".arff";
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
        MFCBFCtSearch search = new MFCBFCtSearch();
        search.setRule(rule);
        cv.setFSSearchAlgorithm(search);
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = (FSClassificationEvaluationResults) cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " "
                    + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }
    
    /**
     * Cross-validates FCBFCtSearch; its result text is prefixed with the search name.
     */
    public static String testFCBFCt_cv(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/"+dset+".arff";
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
            FSClassificationEvaluationResults results = (FSClassificationEvaluationResults) cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "FCBF Ct acc: " + DataConversion.toString(accuracy * 100, 2) + " "
                    + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }
    
    /**
     * Cross-validates the plain FCBFSearch with the shared settings.
     */
    public static String testFCBF_cv(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/"+dset+".arff";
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
            FSClassificationEvaluationResults results = (FSClassificationEvaluationResults) cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " "
                    + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }
    
    /**
     * Cross-validates FCBFCFSSearch with the shared settings.
     */
    public static String testFCBFCFS_cv(String dset) throws Exception {
        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/"+dset+".arff";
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
            FSClassificationEvaluationResults results = (FSClassificationEvaluationResults) cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " "
                    + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }

    /**
     * Cross-validates this search under RULE_MSU, with a seed different from the other drivers.
     */
    public static String testMFVBF_Ct(String dset) throws Exception {

        int classIndex = -1;
        String path = "/dat/inv/ldi/dm/cdd/"+dset+".arff";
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
        MFCBFCtSearch search = new MFCBFCtSearch();
        search.setRule(RULE.RULE_MSU);
        cv.setFSSearchAlgorithm(search);
        String txt = "";
        if (cv.evaluate()) {
            FSClassificationEvaluationResults results = (FSClassificationEvaluationResults) cv.getResults();
            List<ClassificationResult> cresults = results.getTestResults();
            double accuracy = ClassificationMeasures.accuracy(cresults);
            double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            txt += "acc: " + DataConversion.toString(accuracy * 100, 2) + " "
                    + "\u00b1" + " " + DataConversion.toString(stdevAcc * 100, 2);
            List<FSResult> fsResults = results.getFSResults();
            txt += "\t#features: " + ClassificationMeasures.nfeatures(fsResults);
        }
        return txt;
    }
}
