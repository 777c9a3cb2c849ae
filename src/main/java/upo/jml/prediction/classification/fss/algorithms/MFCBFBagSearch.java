package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.stat.MultivariateStatUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FeatureBag;

/**
 * Multivariate Fast Correlation-Based Filter. Groups redundant features into bags.
 */
public class MFCBFBagSearch implements FSSearchAlgorithm {
    
    /**
     * Arrays and bags are deep-copied. The copied threshold may already be one set by the NlogN
     * scheme during an earlier search.
     */
    @Override
    public MFCBFBagSearch clone() {
        MFCBFBagSearch search = new MFCBFBagSearch();
        search.setThreshold(this.threshold);
        search.applyNlogNThreshold = this.applyNlogNThreshold;
        if (this.tdata!=null)
            search.tdata = ArrayUtils.clone(this.tdata);
        if (this.dvalues!=null)
            search.dvalues = ArrayUtils.clone(this.dvalues);
        if (this.labels!=null)
            search.labels = (int[]) this.labels.clone();
        if (this.lvalues!=null)
            search.lvalues = (int[]) this.lvalues.clone();
        if (this.bags!=null) {
            search.bags = new ArrayList<>();
            if (this.bags.size()>0) {
                for (int b=0; b<this.bags.size(); b++)
                    search.bags.add(this.bags.get(b).clone());
            }
        }
        
        return search;
    }
    
    /**
     * Transposed: one row per feature, so tdata.length is the number of features.
     */
    protected int[][] tdata = (int[][]) null;
    protected int[][] dvalues = (int[][]) null;
    protected int[] labels = null;
    protected int[] lvalues = null;
    protected double threshold = 0.0f;
    protected List<FeatureBag> bags = null;

    
    private boolean applyNlogNThreshold = false;

    
   public MFCBFBagSearch() { }
    
    /**
     * Constructor.
     *
     * @param data Categorical matrix, instances x features.
     * @param labels Labels vector.
     */
    public MFCBFBagSearch(int[][] data, int[] labels) {
        this(data, labels, 0.0f);
    }
    
    /**
     * Constructor.
     *
     * @param data Categorical matrix, instances x features.
     * @param labels Labels vector.
     * @param thres Threshold to determine if a feature is relevant w.r.t. the class, i.e.,
     * SU(X;C)>threshold.
     */
    public MFCBFBagSearch(int[][] data, int[] labels, double thres) {
        // Here the distinct values come from the data itself, so a value that never occurs is not
        // counted. setDataset uses the dataset's value indexes instead.
        setData(data);
        setLabels(labels);
        setThreshold(thres);
        this.bags = new ArrayList<>();
    }
    
    /**
     * Constructor.
     *
     * @param data Categorical matrix, instances x features.
     * @param vals Distinct values of each feature.
     * @param labels Labels vector.
     * @param thres Threshold to determine if a feature is relevant w.r.t. the class, i.e.,
     * SU(X;C)>threshold.
     */
    public MFCBFBagSearch(int[][] data, int[][] vals, int[] labels, double thres) {
        // vals is used as given, one entry per feature, and is not recomputed from the data.
        this.tdata = MatrixUtils.transpose(data);
        this.dvalues = vals;
        setLabels(labels);
        setThreshold(thres);
        this.bags = new ArrayList<>();
    }
    
    /**
     * Constructor.
     *
     * @param dataset Input dataset.
     * @param thres Threshold to determine if a feature is relevant w.r.t. the class, i.e.,
     * SU(X;C)>threshold.
     */
    public MFCBFBagSearch(ClassificationDataset dataset, double thres) {
        setDataset(dataset);
        setThreshold(thres);
        this.bags = new ArrayList<>();
    }
    
    /**
     * Sets the input dataset.
     *
     * @param dataset Categorical-only classification dataset.
     */
    public void setDataset(ClassificationDataset dataset) {
        this.tdata = MatrixUtils.transpose(dataset.getCategoricalData());
        this.labels = dataset.getLabels();
        this.dvalues = new int[this.tdata.length][]; // distinct values for each column in tdata
        
        for (int i = 0; i < this.tdata.length; i++) {
            this.dvalues[i] = dataset.getCategoricalValuesIndexes(i);
        }
        this.lvalues = dataset.getLabelIndexes();
    }
    
    /**
     * Sets the input data.
     *
     * @param data Categorical matrix, instances x features.
     */
    public void setData(int[][] data) {
        this.tdata = MatrixUtils.transpose(data);
        this.dvalues = new int[this.tdata.length][];
        for (int i = 0; i < this.tdata.length; i++) {
            this.dvalues[i] = StatUtils.differentValues(this.tdata[i]);
        }
    }

    /**
     * Sets the class labels.
     *
     * @param labels Labels vector.
     */
    public void setLabels(int[] labels) {
        this.labels = labels;
        this.lvalues = StatUtils.differentValues(this.labels);
    }

    /**
     * Returns the threshold to determine if a feature is relevant w.r.t. the class.
     *
     * @return The threshold to determine if a feature is relevant w.r.t. the class, i.e.,
     * SU(X;C)>threshold.
     */
    public double getThreshold() {
        return threshold;
    }

    /**
     * Sets the threshold to determine if a feature is relevant w.r.t. the class.
     *
     * @param threshold The threshold to determine if a feature is relevant w.r.t. the class, i.e.,
     * SU(X;C)>threshold.
     */
    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }
    
    /**
     * Sets the threshold automatically during the search, taking it from the correlation at
     * position N - N/log2(N) - 1, where N is the number of features.
     */
    public void setLogThreshold() {
        this.applyNlogNThreshold = true;
    }
    
    /**
     * Performs the multivariate FCBF search, grouping redundant features into bags.
     *
     * @return The best solution obtained by the search algorithm.
     * @throws Exception The search could not be performed.
     */
    @Override
    public FSSolution search() throws Exception {
        // A fresh list is made on each run, so repeated searches do not pile up bags. Lists
        // returned earlier by getBags keep the old bags.
        this.bags = new ArrayList<>();
        int nfeatures = this.tdata.length;
        
        int[] fremoved = new int[nfeatures];

        // compute all correlation of features w.r.t. the class
        // to sort them to start the ranking
        double []c_ic = new double[nfeatures];
        int []ndvalues = new int[nfeatures];
        
        for (int i = 0; i < nfeatures; i++) {
            fremoved[i] = 0;
            ndvalues[i] = this.dvalues[i].length;
            c_ic[i] = StatUtils.symmetricalUncertainty(this.tdata[i], this.dvalues[i].length,
                    this.labels, this.lvalues.length);
        }
        
        // ic_ic lists feature indexes by ascending class SU, so the strongest feature sits at the
        // end.
        int []ic_ic = ArrayUtils.sort(c_ic);
        int imin = 0;
        
        
        // update the threshold in Nlogn scheme
        if (this.applyNlogNThreshold == true) {
            // For N = 16, inlogn = 16 - 4 - 1 = 11, and the threshold becomes the SU at ascending
            // position 11, leaving at most 4 features above it. For N = 2 the index would be -1
            // and is clamped to 0. The computed threshold replaces the stored one.
            double x = this.tdata.length;
            int inlogn = Math.max(0, nfeatures - (int) (x / MathUtils.log2(x)) - 1);
            this.threshold = c_ic[ic_ic[inlogn]];
        }
        
        // skip features whose correlation with the class is below the threshold
        for (; imin < nfeatures - 1 && c_ic[ic_ic[imin]] <= this.threshold; imin++);
        
        // The skip stops at nfeatures - 1, so the strongest feature is always kept, even when its
        // SU does not exceed the threshold.
        FSSolution bestSolution = new FSSolution(this.tdata.length);
        
        int k = 0;
        for (int j = nfeatures - 1; j >= imin; j--) { // descending order
            int attj = ic_ic[j];
            
            // if fj was not removed
            if (fremoved[attj]==0) {
                // Each feature not yet removed heads its own bag and joins the solution. Features
                // found redundant below it go into that bag.
                FeatureBag bag = new FeatureBag(attj);
                bestSolution.add(attj);
                for (int i = j - 1; i >= imin; i--) {
                    int atti = ic_ic[i];
                    
                    // if fi was not removed
                    if (fremoved[atti]==0) {
                        // check redundancy of fi w.r.t. the current solution
                        FSSolution sol = new FSSolution(bestSolution.features(), this.tdata.length);
                        sol.add(atti);
                        // Redundancy is tested against the whole current solution, not only the
                        // bag's head. That solution grows as the outer loop goes on.
                        double c_si = MultivariateStatUtils.symmetricalUncertaintyHat(
                                this.tdata, ndvalues, bestSolution.features(),
                                this.tdata[atti], ndvalues[atti]);
                        double c_sic = MultivariateStatUtils.symmetricalUncertaintyHat(
                                this.tdata, ndvalues, sol.features(),
                                this.labels, this.lvalues.length);
                        System.out.println("\nc_ic[" + atti + "]: " + c_ic[atti]);
                        System.out.println("c_si[(" + Arrays.toString(bestSolution.features()) + ")," + atti + "]: " + c_si);
                        System.out.println("c_sic[(" + Arrays.toString(sol.features()) + "),y]: " + c_sic);
                        
                        // A feature whose class SU does not exceed its SU with the current
                        // solution is removed. It joins this bag and will neither head a bag nor
                        // be tested again.
                        if (c_ic[atti] <= c_si) { // remove redundant
                            fremoved[atti] = 1;
                            bag.addFeatureToBag(atti);
                            System.out.println("\t[*]");
                        }
                    }
                }
                this.bags.add(bag);
            }
        }
        
        // The value is the mean class SU of the selected features; for example, 0.6 and 0.2 give
        // 0.4. An empty selection gives 0.
        bestSolution.setValue(Arrays.stream(bestSolution.features()).mapToDouble(f -> c_ic[f]).average().orElse(0));
        return bestSolution;
    }
    
    public List<FeatureBag> getBags() {
        return this.bags;
    }
    
    public static void main(String[] args) throws Exception {
        String dataset = "led7";
        String path = "/dat/inv/ldi/dm/cdd/" + dataset + ".arff";
        
        ClassificationDataset cdataset = DatasetUtils.loadArffDataset(new File(path), -1);
        ClassificationDataset ndataset = cdataset;
        System.out.println(ndataset);
        
        FCBFBagSearch fcbf = new FCBFBagSearch(ndataset, 0.0f);
        FSSolution sol = fcbf.search();
        System.out.println(sol);
        System.out.println(fcbf.bags);
        
        MFCBFBagSearch mfcbf = new MFCBFBagSearch(ndataset, 0.0f);
        FSSolution msol = mfcbf.search();
        System.out.println(msol);
        System.out.println(mfcbf.bags);
        
        int size = ndataset.numberOfInstances();
        System.out.println("size; " + size);
        
        int []indices = new int[size];
        for (int i=0; i<indices.length; i++)
            indices[i] = i;
        
        ArrayUtils.permute(indices, 0, indices.length-1, new Random(1357));
        
        int []size100 = new int[100];
        System.arraycopy(indices, 0, size100, 0, size100.length);
        ClassificationDataset ndataset100 = ndataset.getSampleDataset(size100);
        System.out.println(ndataset100);
        
        int []size200 = new int[200];
        System.arraycopy(indices, 0, size200, 0, size200.length);
        
        
        int []size500 = new int[500];
        System.arraycopy(indices, 0, size500, 0, size500.length);
    }
    
    /**
     * This search uses no objective function: the setter ignores its argument and the getter
     * returns null.
     */
    @Override
    public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
        
    }
    
    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception {
        return null;
    }
}
