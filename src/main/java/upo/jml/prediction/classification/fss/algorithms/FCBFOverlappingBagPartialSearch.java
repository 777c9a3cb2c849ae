package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import upo.jcu.math.MatrixUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FeatureBag;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;

/**
 * Extends the FCBF algorithm without pairwise comparable property.
 *
 * <p> Yu, L., Liu, H.: Feature selection for high-dimensional data: A fast
 * correlation-based filter solution. In: Proceedings of ICML, pp. 856-863
 * (2003) </p>
 *
 */
public class FCBFOverlappingBagPartialSearch implements SOFFSSearchAlgorithm {

    /**
     * transposed data
     */
    protected int[][] tdata = (int[][]) null;

    /**
     * Shows the different values of each variable
     */
    protected int[][] dvalues = (int[][]) null;

    /**
     * labels vector
     */
    protected int[] labels = null;

    /**
     * Shows the possible classes.
     */
    protected int[] lvalues = null;

    /**
     * Threshold used to ignore attributes which is considered irrelevant
     */
    protected double threshold = 0.0;

    /**
     * List of FeatureBag
     */
    protected List<FeatureBag> bags = null;

    /**
     * Shows the relevant indexes, the ones to consider.
     */
    protected int[] indexes = null;

    /**
     * Builds a new empty algorithm.
     */
    public FCBFOverlappingBagPartialSearch() {
    }

    /**
     * Builds this search algorithm under the given data and labels.
     *
     * @param data samples
     * @param labels labels
     * @param indexes relevant indexes.
     */
    public FCBFOverlappingBagPartialSearch(int[][] data, int[] labels, int[] indexes) {
        this(data, labels, indexes, 0.0);
    }

    /**
     * Builds this search algorithm under the given data and labels.
     *
     * @param data samples
     * @param labels labels
     * @param indexes relevant indexes.
     * @param thres delta threshold.
     */
    public FCBFOverlappingBagPartialSearch(int[][] data, int[] labels,
            int[] indexes, double thres) {
        setData(data);
        setLabels(labels);
        setThreshold(thres);
        // indexes lists the feature columns the search ranks; columns outside it are ignored.
        this.indexes = indexes;
        this.bags = new ArrayList<>();
    }

    /**
     * Builds this search algorithm under the given data, values and labels.
     *
     * @param data samples
     * @param vals different values
     * @param labels labels
     * @param indexes relevant indexes.
     * @param thres delta threshold.
     */
    public FCBFOverlappingBagPartialSearch(int[][] data, int[][] vals, int[] labels,
            int[] indexes, double thres) {
        this.tdata = MatrixUtils.transpose(data);
        // vals is stored as given and must hold one value set per column of data, in column order.
        this.dvalues = vals;
        setLabels(labels);
        setThreshold(thres);
        this.indexes = indexes;
        this.bags = new ArrayList<>();
    }

    /**
     * Builds a new FCBF algorithm based on the given classification dataset.
     *
     * @param dataset
     * @param indexes relevant indexes.
     * @param thres delta threshold. Usually set to zero
     */
    public FCBFOverlappingBagPartialSearch(ClassificationDataset dataset,
            int[] indexes, double thres) {
        setDataset(dataset);
        setThreshold(thres);
        this.indexes = indexes;
        this.bags = new ArrayList<>();
    }

    /**
     * Sets the data, values and labels from the given classification dataset.
     *
     * @param dataset
     */
    @Override
    public void setDataset(ClassificationDataset dataset) {
        this.tdata = MatrixUtils.transpose(dataset.getCategoricalData());
        this.labels = dataset.getLabels();
        this.dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            this.dvalues[i] = dataset.getCategoricalValuesIndexes(i);
        }
        this.lvalues = dataset.getLabelIndexes();
    }

    /**
     * Sets data and marginal values
     *
     * @param data
     */
    public void setData(int[][] data) {
        this.tdata = MatrixUtils.transpose(data);
        dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            dvalues[i] = StatUtils.differentValues(tdata[i]);
        }
    }

    /**
     * Sets a new label vector
     *
     * @param labels labels
     */
    public void setLabels(int[] labels) {
        this.labels = labels;
        lvalues = StatUtils.differentValues(this.labels);
    }

    /**
     * Gets the threshold delta used to ignore attributes
     *
     * @return
     */
    public double getThreshold() {
        return threshold;
    }

    /**
     * Sets delta threshold
     *
     * @param threshold
     */
    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    /**
     * Does nothing in this algorithm.
     */
    public void setLogThreshold() {
    }

    /**
     * Searches for the best subset of features.
     *
     * @return
     * @throws Exception
     */
    @Override
    public FSSolution search() throws Exception {
        // Bags are rebuilt on each call, so getBags reflects only the latest search.
        this.bags = new ArrayList<>();
        // From here on suc, predominant and isuc are indexed by position in indexes; only the
        // solution and the bags store real column numbers through indexes[...].
        int nfeatures = indexes.length;
        int predominant[] = new int[nfeatures];
        double suc[] = new double[nfeatures];

        /*
         * Calculates the SU_{X_i,C} (interclass correlation) for each 
         * feature. Note that in the original algorithm the set of features
         * was previously sorted, but I'll use indexes in order to not destroy
         * the original ordered set.
         */
        for (int i = 0; i < nfeatures; i++) {
            // predominant holds 0 for unvisited, 1 for a feature chosen as predominant and 2 for
            // one absorbed into at least one bag.
            predominant[i] = 0;

            /* features' values : V_{X_i}*/
            suc[i] = StatUtils.symmetricalUncertainty(
                    tdata[indexes[i]],
                    dvalues[indexes[i]].length,
                    labels, lvalues.length);
        }

        /*
         * We sort the suc array
         * After that isuc is an index array wih the index of the 
         * non-decreasing ordered values.
         */
        int[] isuc = ArrayUtils.sort(suc);

        /*
         * Now we follow the main algorithm according to Yu and Liu (2003).
         */
        boolean debug = false;

        FSSolution bestSolution = new FSSolution(tdata.length);
        double sux;
        double wvalue = 0;
        sux = Double.NaN;
        int index1, index2;
        index1 = nfeatures - 1;
        // Needs a non-empty indexes array, since isuc[nfeatures - 1] is read before any check.
        int iatt1 = isuc[index1];

        // A feature needs a score strictly above the threshold, so the solution can end up empty.
        while (index1 >= 0 && suc[isuc[index1]] > threshold) {

            iatt1 = isuc[index1];

            // Features already absorbed into a bag never become predominant themselves.
            if (predominant[iatt1] == 0) {
                predominant[iatt1] = 1;

                FeatureBag bag = new FeatureBag(indexes[iatt1]);

                bestSolution.add(indexes[iatt1]);
                wvalue += suc[iatt1];

                /*
                 * Next attributes to analise.
                 */
                index2 = nfeatures - 2;
                // The scan always starts just below the top-ranked position, not below iatt1: the
                // top feature is the first predominant, and any higher-ranked feature is either
                // predominant and skipped or already in a bag.
                if (index2 >= 0) {
                    int iatt2 = isuc[index2];

                    while (index2 >= 0 && suc[isuc[index2]] > threshold) {
                        iatt2 = isuc[index2];

                        /* We consider only remaining features */
                        if (predominant[iatt2] != 1) {

                            // State 2 still passes the check above, so a feature absorbed by an
                            // earlier predominant can join this bag as well; this is where bags
                            // overlap.
                            sux = StatUtils.symmetricalUncertainty(
                                    tdata[indexes[iatt1]], dvalues[indexes[iatt1]].length,
                                    tdata[indexes[iatt2]], dvalues[indexes[iatt2]].length);

                            /*
                             * If sux >= s(suc_j)
                             */
                            if (sux >= suc[isuc[index2]]) {
                                // Absorbed when its correlation with the predominant feature is at
                                // least its correlation with the class; equal values count.
                                predominant[iatt2] = 2;
                                bag.addFeatureToBag(indexes[iatt2]);
                            }
                        }
                        index2--;
                    }
                }

                bags.add(bag);
            }
            index1--;
        }

        // Mean class correlation of the predominant features; when none is above the threshold
        // this is 0.0/0, which gives NaN.
        bestSolution.setValue(wvalue / bestSolution.size());
        return bestSolution;
    }

    /**
     * Get bags
     *
     * @return bags
     */
    public List<FeatureBag> getBags() {
        return bags;
    }

    /**
     * Testing...
     *
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        // Positions are columns of the discretized data; only these are ranked.
        int feats[] = new int[]{49, 58, 75, 165, 232, 238, 249, 306, 379, 482, 586, 595, 846,
            866, 907, 928, 1017, 1018, 1020, 1113, 1204, 1229, 1277, 1303, 1440, 1518, 1523, 1534,
            1560, 1659, 1740, 1918, 1927, 1930, 1965};
        String dataset="vns/colon_tumor";
        
        String path = "/inv/ldi/md/cdd/" + dataset + ".arff";
        ClassificationDataset cdataset = DatasetUtils.loadArffDataset(new File(path), -1);
        
        ClassificationDataset ndataset = DatasetUtils.dicretizeViaFayyad(cdataset);
        System.out.println("n. features: " + ndataset.numberOfFeatures());
        
        int[][] data = ndataset.getCategoricalData();
        int[] labels = ndataset.getLabels();

        FCBFOverlappingBagPartialSearch algorithm = new FCBFOverlappingBagPartialSearch(data, labels, feats, 0.0);

        /* Returns the FCBF solution */
        FSSolution solution = algorithm.search();

        System.out.println("solution: " + solution);
        List<FeatureBag> bags = algorithm.getBags();
        System.out.println("#bags: " + bags.size());
        for (int i = 0; i < bags.size(); i++) {
            System.out.println(bags.get(i));
        }
    }

    /**
     * Not supported, because there is no o.f. in this algorithm.
     *
     * @param of
     * @throws Exception
     */
    @Override
    public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
        // Setting an objective function is refused outright, while getObjectiveFunction just
        // returns null.
        throw new UnsupportedOperationException("No o.f. is necessary");
    }

    /**
     * Do nothing, because this algorithm does not use o.f.
     *
     * @return
     * @throws Exception
     */
    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception {
        return null;
    }

    /**
     * Returns a copy of this search algorithm.
     *
     * @return
     */
    @Override
    public FCBFOverlappingBagPartialSearch clone() {
        FCBFOverlappingBagPartialSearch search = new FCBFOverlappingBagPartialSearch();
        search.setThreshold(this.threshold);

        if (this.tdata != null) {
            search.tdata = ArrayUtils.clone(this.tdata);
        }
        if (this.dvalues != null) {
            search.dvalues = ArrayUtils.clone(this.dvalues);
        }
        if (this.labels != null) {
            search.labels = this.labels.clone();
        }
        if (this.lvalues != null) {
            search.lvalues = this.lvalues.clone();
        }
        if (this.indexes != null) {
            search.indexes = this.indexes.clone();
        }
        if (this.bags != null) {
            // Each bag is cloned so later changes to this object's bags do not show in the copy; a
            // new search replaces the list anyway.
            search.bags = new ArrayList<FeatureBag>();
            for (int i = 0; i < this.bags.size(); i++) {
                search.bags.add(this.bags.get(i).clone());
            }
        }
        return search;
    }

}
