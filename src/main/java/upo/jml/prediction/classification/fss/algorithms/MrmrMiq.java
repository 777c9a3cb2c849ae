/*
 * Ranks categorical features greedily. It starts from the feature with the most mutual information
 * with the class, then repeatedly picks the candidate whose class mutual information, divided by
 * its mean mutual information with the features already chosen, is largest. setData and setLabels
 * (or setDataset) must run before search, because search reads the transposed columns, their
 * distinct-value arrays and the label values those setters fill in. search returns k chosen
 * features, valued by their mean class mutual information, and keeps the ordered picks for
 * getRanking.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.util.ArrayList;
import java.util.Arrays;

import upo.jcu.math.MatrixUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FeatureRank;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;

/**
 * Minimum redundancy maximum relevance feature selection using the mutual
 * information quotient criterion.
 */
public class MrmrMiq implements SOFFSSearchAlgorithm {

    /**
     * One row per feature after transposing the sample-by-feature input, so tdata[i] holds every
     * sample's value for feature i.
     */
    private int[][] tdata = null;
    /**
     * dvalues[i] lists the distinct values of feature i; only its length is used, as the value
     * count passed to the mutual information calls.
     */
    private int[][] dvalues = null;
    private int[] labels = null;
    private int[] lvalues = null;
    /**
     * Number of features search selects; stays -1 until a constructor or setK sets it.
     */
    private int k = -1;
    /**
     * Selected features in pick order, each with its class mutual information; null until search
     * has run.
     */
    private ArrayList<FeatureRank> ranking = null;

    public MrmrMiq(int k) {
        setK(k);
    }

    public MrmrMiq(int[][] data, int[] labels, int k) {
        setData(data);
        setLabels(labels);
        setK(k);
    }

    /**
     * Replaces the columns and their distinct values together, so the two arrays always describe
     * the same data.
     */
    public void setData(int[][] data) {
        tdata = MatrixUtils.transpose(data);
        dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            dvalues[i] = StatUtils.differentValues(tdata[i]);
        }
    }

    public void setLabels(int[] labels) {
        this.labels = labels;
        lvalues = StatUtils.differentValues(this.labels);
    }
    
    @Override
    public void setDataset(ClassificationDataset dataset) {
        setData(dataset.getCategoricalData());
        setLabels(dataset.getLabels());
    }

    /**
     * Relevance and redundancy come straight from mutual information here, so both
     * objective-function accessors throw.
     */
    @Override
    public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public ArrayList<FeatureRank> getRanking(){
        return ranking;
    }

    public int getK() {
        return k;
    }

    public void setK(int k) {
        this.k = k;
    }

    @Override
    public FSSolution search() throws Exception {
        //init
        int nfeatures = tdata.length;
        double bestMI = 0;
        int bestMIIdx = -1;
        double[] classMI = new double[nfeatures];
        short unselected[] = new short[nfeatures];
        Arrays.fill(unselected, (short) 1);
        FSSolution bestSolution = new FSSolution(nfeatures);
        double sum = 0;

        ArrayList<FeatureRank> featuresLeft = new ArrayList<FeatureRank>();
        ArrayList<FeatureRank> fea = new ArrayList<FeatureRank>();
        for (int n = 0; n < nfeatures; n++) {
            classMI[n] = StatUtils.mutualInformation(tdata[n], dvalues[n].length, labels, lvalues.length);
        }
        System.out.println(Arrays.toString(classMI));
        // The returned index order is treated as ascending relevance. The last entry becomes the
        // first pick, and the rest are queued from indices[nfeatures-2] down to indices[0], so
        // candidates sit in descending relevance.
        int indices[] = ArrayUtils.sort(classMI);
        bestSolution.add(indices[indices.length - 1]);
        bestSolution.setValue(classMI[indices[indices.length - 1]]);
        fea.add(new FeatureRank(indices[indices.length - 1], classMI[indices[indices.length - 1]]));
        sum += classMI[indices[indices.length - 1]];
        for (int f = nfeatures - 2; f >= 0; f--) {
            featuresLeft.add(new FeatureRank(indices[f], classMI[indices[f]]));
        }

        System.out.println("features: " + fea);
        System.out.println("f. left: " + featuresLeft);

        // Per candidate, the running sum of its mutual information with every feature selected so
        // far; a feature's entry stops growing once it leaves the candidate list.
        double[] c_mi = new double[nfeatures];
        Arrays.fill(c_mi, 0);
        double n = 0;
        // Round j picks the j-th feature; with k of 1 or less no round runs and only the top
        // feature is selected.
        for (int j = 2; j <= k; j++) {
            System.out.println("#####k: " + j);
            int ncand = featuresLeft.size();
            int curlastfea = fea.size() - 1;
            double[] aux_c_mi = new double[nfeatures];
            Arrays.fill(aux_c_mi, 0);
            System.out.println("\tfea: " + fea);
            System.out.println("\tfeatures left: " + featuresLeft);
            // Only the redundancy with the newest selected feature is added here, because earlier
            // rounds already added the others into c_mi; each round therefore costs one mutual
            // information call per candidate.
            for (int i = 0; i < ncand; i++) {
                FeatureRank idxleft = featuresLeft.get(i);
                FeatureRank lastfea = fea.get(curlastfea);
                aux_c_mi[idxleft.getFeature()] = StatUtils.mutualInformation(tdata[lastfea.getFeature()], dvalues[lastfea.getFeature()].length, tdata[idxleft.getFeature()], dvalues[idxleft.getFeature()].length);
                c_mi[idxleft.getFeature()] += aux_c_mi[idxleft.getFeature()];

            }
            // After the increment, n equals the number of features selected so far (j-1), which
            // makes c_mi/n the mean redundancy.
            n++;
            System.out.println("\taux_c_mi: " + Arrays.toString(aux_c_mi));
            System.out.println("\tc_mi: " + Arrays.toString(c_mi) + "\n\tc_mi_mean:" + Arrays.toString(MatrixUtils.divide(c_mi, n)));
            int kmax = -1;
            double maxdiff = Double.NEGATIVE_INFINITY;
            double diff;
            FeatureRank selectedFeature = null;
            for (int i = 0; i < ncand; i++) {
                FeatureRank idxleft = featuresLeft.get(i);
                // relevance divided by mean redundancy with the selected features
                diff = classMI[idxleft.getFeature()] / (c_mi[idxleft.getFeature()] / n);
                System.out.println("\t\tfeature: " + idxleft.getFeature() + ", diff: " + diff);
                // The strict comparison keeps the earliest candidate on ties, which is the more
                // class-relevant one given the queue order. Example: relevance 0.4 with c_mi 0.2
                // over n=2 gives 0.4/0.1 = 4.0, which beats relevance 0.6 with c_mi 0.6 (0.6/0.3 =
                // 2.0).
                if (diff > maxdiff) {
                    maxdiff = diff;
                    kmax = i;
                    selectedFeature = idxleft;
                }
            }
            // sum gathers the class mutual information of each pick, including the first, so the
            // value set after the loop is their mean over k.
            sum += selectedFeature.getValue();
            fea.add(selectedFeature);
            bestSolution.add(selectedFeature.getFeature());
            featuresLeft.remove(kmax);

            System.out.println("\tfea: " + fea);
            System.out.println("\tfeatures left: " + featuresLeft);
            System.out.println("\tbest solution: " + bestSolution);
        }
        ranking = fea;
        bestSolution.setValue(sum/k);
        System.out.println(":::::::::::::::::::::");
        System.out.println("fea: " + fea);
        System.out.println("features left: " + featuresLeft);
        System.out.println("best solution: " + bestSolution);
        return bestSolution;
    }

    public static void main(String[] args) throws Exception {
        ClassificationDataset dataset = DatasetUtils.loadArffClassificationDataset("/inv/ldi/md/ull_2013_vns/ref/code/mRMR_0.9_compiled/corral.arff", -1);

        int[][] ddata = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();
        int k = 3;

        MrmrMiq algorithm = new MrmrMiq(ddata, labels, k);
        FSSolution solution = algorithm.search();

        System.out.println("solution: " + solution);
        System.out.println("ranking; "+algorithm.getRanking());

    }

    /**
     * The copy carries k, the data arrays and a new ranking list holding the same FeatureRank
     * objects; search assigns a fresh list, so running it on the copy leaves this instance's
     * ranking unchanged.
     */
    @Override
    public MrmrMiq clone() {
        MrmrMiq algo = new MrmrMiq(k);

        if (dvalues != null) {
            algo.dvalues = ArrayUtils.clone(dvalues);
        }
        if (labels != null) {
            algo.labels = labels.clone();
        }
        if (lvalues != null) {
            algo.lvalues = lvalues.clone();
        }
        if (tdata != null) {
            algo.tdata = ArrayUtils.clone(tdata);
        }
        
        if (ranking!=null){
            algo.ranking=new ArrayList<FeatureRank>(ranking);
        }

        return algo;
    }
}
