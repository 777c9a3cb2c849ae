package upo.jml.prediction.classification.fss.algorithms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import upo.jcu.math.MatrixUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.MultivariateStatUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jcu.utils.DataConversion;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.OnDiscreteData;
import upo.jml.prediction.classification.fss.algorithms.fast.PrimAlgorithm;
import upo.jml.prediction.classification.fss.algorithms.fast.UndirectedGraph;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;

/**
 * Minimum spanning tree feature selection on categorical data. Relevant features become vertices
 * of a complete graph weighted by pairwise symmetrical uncertainty. A minimum spanning tree is
 * taken, and its edges are then pruned by comparing each pair with the class.
 */
public class MMSTSearch implements SOFFSSearchAlgorithm, OnDiscreteData {

    private int[][] tdata = (int[][]) null;
    private int[][] dvalues = (int[][]) null;
    /**
     * Number of distinct values per feature, parallel to dvalues; this is what the multivariate SU
     * calls take.
     */
    private int[] ndvalues = null;
    private int[] labels = null;
    private int[] lvalues = null;
    private double threshold = 0.0f;

    /**
     * Constructor.
     *
     * @param data Categorical matrix, instances x features.
     * @param labels Labels vector.
     */
    public MMSTSearch(int[][] data, int[] labels) {
        this(data, labels, 0.0f);
    }

    /**
     * Constructor.
     *
     * @param dataset Categorical-only classification dataset.
     * @throws java.lang.Exception The input dataset is not categorical-only.
     */
    public MMSTSearch(ClassificationDataset dataset) throws Exception {
        this(dataset, 0.0f);
    }

    /**
     * Constructor.
     *
     * @param data Categorical matrix, instances x features.
     * @param labels Labels vector.
     * @param thres Threshold to determine if a feature is relevant w.r.t. the class, i.e.,
     * SU(X;C)>threshold.
     */
    public MMSTSearch(int[][] data, int[] labels, double thres) {
        setData(data);
        setLabels(labels);
        setThreshold(thres);
    }

    /**
     * Constructor.
     *
     * @param dataset Categorical-only classification dataset.
     * @param thres Threshold to determine if a feature is relevant w.r.t. the class, i.e.,
     * SU(X;C)>threshold.
     * @throws Exception The input dataset is not categorical-only.
     */
    public MMSTSearch(ClassificationDataset dataset, double thres) throws Exception {
        setDataset(dataset);
        setThreshold(thres);
    }

    public MMSTSearch() {
    }

    /**
     * Sets the input data.
     *
     * @param data Categorical matrix, instances x features.
     */
    public void setData(int[][] data) {
        // Distinct values come from the data itself, so a category that never occurs is not
        // counted.
        this.tdata = MatrixUtils.transpose(data);
        this.dvalues = new int[this.tdata.length][];
        this.ndvalues = new int[this.tdata.length];
        for (int i = 0; i < this.tdata.length; i++) {
            this.dvalues[i] = StatUtils.differentValues(this.tdata[i]);
            this.ndvalues[i] = this.dvalues[i].length;
        }
    }

    /**
     * Sets the categorical dataset.
     *
     * @param dataset A categorical-only dataset.
     * @throws Exception The input dataset is not categorical-only.
     */
    @Override
    public void setDataset(ClassificationDataset dataset) throws Exception {

        // The check comes before any field is set, so a rejected dataset leaves the previous data
        // in place.
        if (!dataset.getDataType().equals(DataType.CATEGORICAL)) {
            throw new Exception("MMSTSearch can only handle categorical data!");
        }

        this.tdata = MatrixUtils.transpose(dataset.getCategoricalData());
        this.labels = dataset.getLabels();
        this.dvalues = new int[this.tdata.length][]; // distinct values for each column in tdata
        this.ndvalues = new int[this.tdata.length];

        for (int i = 0; i < this.tdata.length; i++) {
            this.dvalues[i] = dataset.getCategoricalValuesIndexes(i);
            this.ndvalues[i] = this.dvalues[i].length;
        }
        this.lvalues = dataset.getLabelIndexes();
    }

    /**
     * Sets the class labels.
     *
     * @param labels Array of class labels.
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
     * Sets the threshold to sqrt(N) * ln(N), where N is the number of features.
     */
    public void setHeuristicThreshold() {
        // Data must be set first, since N is tdata.length. For N = 16 this gives 4 * ln 16, about
        // 11.09.
        double nfeatures = this.tdata.length;

        this.threshold = Math.sqrt(nfeatures) * Math.log(nfeatures);
    }

    /**
     * Performs the minimum spanning tree based feature selection search.
     *
     * @return The best solution obtained by the search algorithm.
     * @throws Exception The search could not be performed.
     */
    @Override
    public FSSolution search() throws Exception {

        int nfeatures = this.tdata.length;

        // look for all relevant features w.r.t. the class
        double[] suc = new double[nfeatures]; // symmetrical uncertainty

        for (int i = 0; i < nfeatures; i++) {
            suc[i] = StatUtils.symmetricalUncertainty(this.tdata[i], this.dvalues[i].length,
                    this.labels, this.lvalues.length);
        }

        // edges of the minimum spanning tree
        List<Edge> edges = new ArrayList<>();

        // sort relevant features wrt the correlation with the class variable
        int[] isuc = ArrayUtils.sortDescending(suc); // descending order

        // Because isuc is in descending order, the relevant features form a prefix, and counting
        // stops at the first one not above the threshold. The test is strict, so with threshold 0
        // a feature with SU exactly 0 is not relevant.
        int nrfeats = 0;
        for (; nrfeats < suc.length && suc[isuc[nrfeats]] > this.threshold; nrfeats++);

        System.out.println("#relevant features: " + nrfeats);
        for (int i = 0; i < nrfeats; i++) {
            System.out.println("\t[" + isuc[i] + "]: " + suc[isuc[i]]);
        }

        // build the complete graph of relevant features, weighted by pairwise symmetrical uncertainty
        UndirectedGraph G = new UndirectedGraph();

        for (int f1 = 0; f1 < nrfeats; f1++) { // descending order, each vertex
            int rf = isuc[f1];
            G.addNode(rf);
        }

        // Each unordered pair is weighted once (j > i). r relevant features cost r(r-1)/2 SU
        // evaluations; for example, 10 features give 45.
        for (int i = 0; i < nrfeats; i++) {
            // pair of features
            System.out.println("i: " + i);
            int f1 = isuc[i];

            for (int j = i + 1; j < nrfeats; j++) {
                System.out.println("\tj: " + j);
                int f2 = isuc[j];

                FSSolution solution = new FSSolution(nfeatures);
                solution.add(f1);
                solution.add(f2);

                double weight =
                        MultivariateStatUtils.symmetricalUncertainty(this.tdata, this.ndvalues, solution.features());
                System.out.println(solution + ">>" + DataConversion.doubleToString(weight, 3) + ", (" + DataConversion.doubleToString(1 - weight, 3) + ")");
                G.addEdge(f1, f2, weight);
            }
        }

        System.out.println(G);

        System.out.println(">>>" + G);

        // A minimum spanning tree keeps, across the relevant features, the links of lowest total
        // pairwise SU.
        UndirectedGraph mst = PrimAlgorithm.mst(G);

        System.out.println("MST:");
        System.out.println(mst);

        Iterator it = mst.iterator();

        while (it.hasNext()) {
            int nodef = (Integer) it.next();
            Map<Integer, Double> to = mst.edgesFrom(nodef);
            Iterator<Integer> it2 = to.keySet().iterator();
            while (it2.hasNext()) {
                int nodet = it2.next();
                // The tree lists each edge from both endpoints; keeping only nodef < nodet stores
                // each edge once.
                if (nodef < nodet) { // to avoid repetitions
                    edges.add(new Edge(nodef, nodet, mst.edgeCost(nodef, nodet)));
                }
            }
        }

        // Ascending weight, so the least redundant pairs are tested first. Collections.sort is
        // stable, so equal weights keep their iteration order.
        Collections.sort(edges, new EdgeComparator());

        System.out.println("Edges:");
        System.out.println(edges);

        // remove redundant edges
        for (int e = 0; e < edges.size();) {
            Edge edge = edges.get(e);
            System.out.println("e: " + e + ": " + edge);

            FSSolution solution = new FSSolution(nfeatures);
            int feat1 = edge.feature1;
            int feat2 = edge.feature2;
            double weight = edge.weight;
            solution.add(feat2);
            solution.add(feat1);
            System.out.println("\tsolution: " + solution);
            double msu_sij =
                    MultivariateStatUtils.symmetricalUncertainty(this.tdata, this.ndvalues, solution.features());
            double msu_sijc =
                    MultivariateStatUtils.symmetricalUncertainty(this.tdata, this.ndvalues, solution.features(),
                            this.labels, this.lvalues.length);
            System.out.println("MSU_ij" + msu_sij + ", MSU_ijc" + msu_sijc);

            // A pair is dropped when the features' SU with each other is at least their joint SU
            // with the class.
            if (msu_sij >= msu_sijc) {  // remove redundant
                Edge eremoved = edges.remove(e);
                System.out.println("\t*removed: " + eremoved + " >>>> " + edges);
            }
            else {
                e++;
            }
        }

        FSSolution bestSolution = null;

        return bestSolution;
    }

    public static void main(String[] args) throws Exception {
        String path = "/dat/inv/ldi/dm/datasets/corral.arff";
        ClassificationDataset dataset = DatasetUtils.loadArffClassificationDataset(path, -1);

        if (dataset.getDataType() == DataType.NUMERICAL) {
            dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        }

        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        MMSTSearch algorithm = new MMSTSearch(data, labels);
        algorithm.setThreshold(0.0f);

        FSSolution solution = algorithm.search();
        System.out.println("solution: " + solution);
    }

    @Override
    public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {

    }

    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception {
        return null;
    }
    
    @Override
    public MMSTSearch clone() {
        // Copies the threshold and all arrays; the arrays are duplicated rather than shared.
        MMSTSearch search = new MMSTSearch();
        search.setThreshold(this.threshold);
        if (this.tdata!=null)
            search.tdata = ArrayUtils.clone(this.tdata);
        if (this.dvalues!=null)
            search.dvalues = ArrayUtils.clone(this.dvalues);
        if (this.ndvalues!=null)
            search.ndvalues = (int[]) this.ndvalues.clone();
        if (this.labels!=null)
            search.labels = (int[]) this.labels.clone();
        if (this.lvalues!=null)
            search.lvalues = (int[]) this.lvalues.clone();
        return search;
    }

    /**
     * A group of edges. features() gives the sorted distinct endpoints, and belongs() is true when
     * an edge shares an endpoint with any edge already here.
     */
    private class Tree {

        List<Edge> edges = null;

        public Tree(Edge edge) {
            this.edges = new ArrayList<>();
            this.edges.add(edge);
        }

        @Override
        public String toString() {
            return this.edges.toString();
        }
        
        // return the set of features in the tree
        public Set<Integer> features() {
            Set<Integer> feats = new TreeSet<>();
            
            for (int i=0; i<this.edges.size(); i++) {
                Edge edge = this.edges.get(i);
                feats.add(edge.feature1);
                feats.add(edge.feature2);
            }
            
            return feats;
        }

        public boolean belongs(Edge edge) {
            int i = 0;
            boolean belongs = false;
            while (i < this.edges.size() && !belongs) {
                Edge tedge = this.edges.get(i);
                if (tedge.isConnected(edge)) {
                    belongs = true;
                }
                else {
                    i++;
                }
            }
            return belongs;
        }

        public boolean add(Edge edge) {
            return this.edges.add(edge);
        }
    }

    /**
     * Orders edges by ascending weight. NaN weights compare equal to everything, since both tests
     * are false.
     */
    private class EdgeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            Edge e1 = (Edge) o1;
            Edge e2 = (Edge) o2;

            if (e1.weight > e2.weight) {
                return 1;
            }
            else if (e1.weight < e2.weight) {
                return -1;
            }

            return 0;
        }
    }

    /**
     * Endpoints are stored with feature1 <= feature2; for example, Edge(5, 2, w) keeps (2, 5).
     * This makes equals, hashCode and compareTo treat both directions as one edge. Weight plays no
     * part in equality.
     */
    private class Edge implements Comparable {

        int feature1 = -1;
        int feature2 = -1;
        double weight = -1.0f;

        Edge(int f1, int f2, double w) {
            if (f1 < f2) {
                this.feature1 = f1;
                this.feature2 = f2;
            }
            else {
                this.feature1 = f2;
                this.feature2 = f1;
            }
            this.weight = w;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Edge)) {
                return false;
            }
            Edge e = (Edge) o;
            return this.feature1 == e.feature1 && this.feature2 == e.feature2;
        }

        @Override
        public int hashCode() {
            int hash = 7;
            hash = 61 * hash + this.feature1;
            hash = 61 * hash + this.feature2;
            return hash;
        }

        @Override
        public int compareTo(Object o) {
            Edge e = (Edge) o;
            return (this.feature1 != e.feature1) ? this.feature1 - e.feature1 : this.feature2 - e.feature2;
        }

        @Override
        public String toString() {
            return "[" + feature1 + "," + feature2 + "," + DataConversion.doubleToString(weight, 3) + "]";
        }

        /**
         * True when the edges share any endpoint; an edge is connected to itself and to its
         * duplicate.
         */
        public boolean isConnected(Edge edge) {
            if (edge.feature1 == this.feature1
                    || edge.feature1 == this.feature2
                    || edge.feature2 == this.feature1
                    || edge.feature2 == this.feature2) {
                return true;
            }

            return false;
        }
    }
}
