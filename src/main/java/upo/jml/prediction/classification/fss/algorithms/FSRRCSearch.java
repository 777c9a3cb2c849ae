/*
 * Selects a subset of discrete features by ranking every feature by its symmetrical uncertainty
 * with the class labels and keeping those above the threshold. Walking down that ranking, each
 * unmarked feature becomes a head. A head discards later features whose symmetrical uncertainty
 * with it reaches their own relevance, then adds at most one unchosen feature that raises the
 * head's information about the class. Data must be loaded through setData plus setLabels, or
 * through setDataset, before search, since search reads the transposed columns, their value lists
 * and the labels together.
 */
package upo.jml.prediction.classification.fss.algorithms;

import upo.jcu.math.MatrixUtils;
import upo.jcu.math.stat.MultivariateStatUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.OnDiscreteData;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;

/**
 * Feature subset search based on relevance (symmetrical uncertainty with the class), redundancy between
 * features and conditional mutual information.
 * <hr/>
 * <p/>
 * Usage examples:
 * 1) <code>FSRRCSearch alg = new FSRRCSearch(data, labels, .1);</code><br/>
 * 2) <code>FSRRCSearch alg = new FSRRCSearch();</code><br/>
 * <code> alg.setDataset(dataset)</code><br/>
 * <code> alg.setThreshold(.1)</code><br/>
 */
public class FSRRCSearch implements SOFFSSearchAlgorithm, OnDiscreteData {
    /**
     * One row per feature, so tdata[i] is the column of feature i across all samples.
     */
    private int[][] tdata = null; //transposed
    /**
     * dvalues[i] lists feature i's distinct values; only its length is read, as the category count
     * passed to the information measures.
     */
    private int[][] dvalues = null;
    private int[] labels = null;
    private int[] lvalues = null;
    /**
     * Relevance must be strictly greater than this to enter the search; the default 0 drops only
     * features with zero relevance.
     */
    private double threshold = 0;

    public FSRRCSearch(int[][] data, int[] labels) {
        this(data, labels, 0);
    }

    public FSRRCSearch(ClassificationDataset dataset) throws Exception {
        this(dataset, 0);
    }


    public FSRRCSearch(int[][] data, int[] labels, double thres) {
        this.setData(data);
        this.setLabels(labels);
        this.setThreshold(thres);
    }

    public FSRRCSearch(ClassificationDataset dataset, double thres) throws Exception {
        setDataset(dataset);
        setThreshold(thres);
    }


    public FSRRCSearch() {
    }

    public void setData(int[][] data) {
        // setData leaves labels untouched, so setLabels must also be called before search.
        this.tdata = MatrixUtils.transpose(data);
        this.dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            this.dvalues[i] = StatUtils.differentValues(tdata[i]);
        }
    }

    @Override
    public void setDataset(ClassificationDataset dataset) throws Exception {
        this.tdata = MatrixUtils.transpose(dataset.getCategoricalData());
        this.labels = dataset.getLabels();
        this.dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            this.dvalues[i] = dataset.getCategoricalValuesIndexes(i);
        }
        this.lvalues = dataset.getLabelIndexes();
    }

    public void setLabels(int[] labels) {
        this.labels = labels;
        this.lvalues = StatUtils.differentValues(this.labels);
    }



    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    @Override
    public FSSolution search() throws Exception {
        int featureCount = tdata.length;
        // Both arrays are indexed by rank position, not feature index: redundant holds 0 for
        // unvisited, 1 for a processed head and -1 for discarded, while chosen marks kept
        // positions.
        int[] redundant = new int[featureCount];
        int[] chosen = new int[featureCount];
        double[] relevance = new double[featureCount];
        for (int i = 0; i < featureCount; i++) {
            redundant[i] = 0;
            chosen[i] = 0;
            relevance[i] = StatUtils.symmetricalUncertainty(tdata[i], dvalues[i].length, labels, lvalues.length);
        }
        int[] rankedIndexes = ArrayUtils.sortDescending(relevance);

        int minIndex = 0;
        // count ends as the number of leading ranked features above the threshold. For example,
        // relevances 0.5, 0.3 and 0.05 with threshold 0.1 give count 2, and the later loops only
        // see those two positions.
        int count;
        //We are only interested on the relevant features
        for (count = 0; (count < featureCount) && (relevance[rankedIndexes[count]] > threshold); count++) {
        }

        for (int j = 0; j < count; j++) {
            int current = rankedIndexes[j];
            if (redundant[j] == 0) {
                redundant[j] = 1;
                chosen[j] = 1;
                //Discard redundant
                for (int i = j + 1; i < count; i++) {
                    if (redundant[i] == 0) {//Hasn't been previously analyzed
                        int other = rankedIndexes[i];
                        double relevanceBetween = StatUtils.symmetricalUncertainty(tdata[current], dvalues[current].length, tdata[other], dvalues[other].length);
                        // A later feature is dropped when it shares at least as much with the head
                        // as it does with the class.
                        if (relevanceBetween >= relevance[rankedIndexes[i]]) {
                            redundant[i] = -1;
                        }
                    }
                }
                //choose non redundant feature
                double maxScore = Double.NEGATIVE_INFINITY;
                int maxScoreIndex = -1;
                // This scan covers every position below count not yet chosen, including positions
                // just marked -1.
                for (int i = 0; i < count; i++) {
                    if (chosen[i] == 0) {
                        int other = rankedIndexes[i];
                        double score = score(current, other);
                        if (maxScore < score) {
                            maxScore = score;
                            maxScoreIndex = i;
                        }
                    }
                }
                // Only a positive gain is kept. A position chosen here but still 0 in redundant is
                // processed as a head on its own turn.
                if (maxScore > 0) {
                    chosen[maxScoreIndex] = 1;
                }
            }
        }

        FSSolution bestSolution = new FSSolution(tdata.length);
        for (int j = 0; j < count; j++) {
            // A position marked -1 still enters if it was picked as a partner.
            if (redundant[j] > 0 || chosen[j] > 0) {
                bestSolution.add(rankedIndexes[j]);
            }
        }

        // The value is the mean relevance of the selected features, or 0 when none passed the
        // threshold.
        bestSolution.setValue(java.util.Arrays.stream(bestSolution.features()).mapToDouble(f -> relevance[f]).average().orElse(0));
        return bestSolution;
    }


    /**
     * Returns the conditional mutual information of fi and the class given fj, minus the plain
     * mutual information of fi and the class; it is positive when knowing fj makes fi more
     * informative about the class.
     */
    private double score(int fi, int fj) throws Exception {
        double mutualInfo = StatUtils.mutualInformation(tdata[fi], dvalues[fi].length, labels, lvalues.length);
        double condMutualInfo = MultivariateStatUtils.conditionalMutualInformation(tdata[fi], dvalues[fi].length, labels, lvalues.length, tdata[fj], dvalues[fj].length);
        return condMutualInfo - mutualInfo;
    }


    /**
     * Loads an ARFF dataset, discretizes its numeric attributes and runs the search with the
     * default threshold of 0.
     */
    public static void main(String[] args) throws Exception {
        int classIndex = -1;
        String fileName = "/dat/inv/ldi/dm/datasets/colon_tumor.arff";
        ClassificationDataset dataset = DatasetUtils.loadArffClassificationDataset(fileName, classIndex);
        dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);

        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        FSRRCSearch algorithm = new FSRRCSearch(data, labels);
        FSSolution solution = algorithm.search();

        System.out.println("solution: " + solution);
    }

    @Override
    public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
        //ignored because This method choose to work with mutual information
    }

    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception {
        // The search uses its own information measures, so no objective function is held and null
        // is returned.
        return null;
    }

    @Override
    public FSRRCSearch clone() {
        // The copy is built through the no-argument constructor and filled field by field; labels
        // and lvalues are copied with array clone, so the copy does not share those arrays.
        FSRRCSearch search = new FSRRCSearch();
        search.setThreshold(threshold);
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
        return search;
    }
}
