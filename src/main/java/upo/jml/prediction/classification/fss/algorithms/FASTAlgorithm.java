/*
 * Selects features from categorical data by symmetric uncertainty (SU). search ranks every feature
 * by its SU with the class labels and keeps those above the threshold. It links every pair of kept
 * features by their mutual SU and reduces that graph to a spanning tree with PrimAlgorithm. Tree
 * edges weaker than both endpoints' class SU are set aside, and the rest are grouped into trees by
 * shared features. Each tree and each set-aside endpoint becomes a FeatureBag, and the solution
 * holds each bag's lead feature, valued at their mean class SU.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import upo.jcu.math.MatrixUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jcu.utils.DataConversion;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.prediction.classification.fss.algorithms.fast.PrimAlgorithm;
import upo.jml.prediction.classification.fss.algorithms.fast.UndirectedGraph;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FeatureBag;
import upo.jml.prediction.classification.fss.core.FeatureBags;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;

public class FASTAlgorithm implements SOFFSSearchAlgorithm {
    /**
     * Feature-major copy of the samples: tdata[f] lists feature f's value in every sample, the
     * shape that the SU calls and the ranking loops index into.
     */
    private int[][] tdata = null;
    /**
     * dvalues[f] holds the distinct values of feature f; only its length is used, as the value
     * count passed to each SU call.
     */
    private int[][] dvalues = null;
    private int[] labels = null;
    /**
     * Distinct class labels; its length is the class count for the feature–class SU.
     */
    private int[] lvalues = null;
    /**
     * Relevance cut-off: in search a feature counts as relevant only when its class SU is strictly
     * greater than this value, so the default 0 admits every feature with SU above zero.
     */
    private double threshold = 0;

    public FASTAlgorithm(int[][] data, int[] labels) {
        this(data, labels, 0);
    }

    public FASTAlgorithm(ClassificationDataset dataset) throws Exception {
        this(dataset, 0);
    }

    /**
     * setData and setLabels fill separate fields, so their order here does not matter; both must
     * have run before search.
     */
    public FASTAlgorithm(int[][] data, int[] labels, double thres) {
        setData(data);
        setLabels(labels);
        setThreshold(thres);
    }

    public FASTAlgorithm(final ClassificationDataset dataset,
            final double thres) throws Exception {
        setDataset(dataset);
        setThreshold(thres);
    }

    public FASTAlgorithm() {
    }

    public void setData(final int[][] data) {
        // Transposing turns the sample-major input rows into one array per feature, so
        // tdata.length is the feature count.
        tdata = MatrixUtils.transpose(data);
        dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            dvalues[i] = StatUtils.differentValues(tdata[i]);
        }
    }

    @Override
    public void setDataset(final ClassificationDataset dataset)
            throws Exception {
        // Only categorical data is accepted, since every SU call below works on discrete value
        // codes; value counts then come from the dataset's own index lists rather than being
        // recomputed.
        if (!dataset.getDataType().equals(DataType.CATEGORICAL)) {
            throw new Exception(
                    "CFS evaluator only can handle categorical dataset!");
        }
        tdata = MatrixUtils.transpose(dataset.getCategoricalData());
        labels = dataset.getLabels();

        dvalues = new int[tdata.length][];
        for (int i = 0; i < tdata.length; i++) {
            dvalues[i] = dataset.getCategoricalValuesIndexes(i);
        }
        lvalues = dataset.getLabelIndexes();
    }

    public void setLabels(final int[] labels) {
        this.labels = labels;
        lvalues = StatUtils.differentValues(this.labels);
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(final double threshold) {
        this.threshold = threshold;
    }

    /**
     * Derives the threshold from the data instead of taking it from the caller: every feature's
     * class SU is computed and ranked in descending order, and the SU at a position that grows
     * with the feature count m becomes the cut-off. It overwrites any threshold set before and
     * needs data and labels already loaded.
     */
    public void setHeuristicThreshold() {
        final double nfeatures = tdata.length;
        final double[] suc = new double[tdata.length];
        for (int i = 0; i < tdata.length; i++) {
            suc[i] = StatUtils.symmetricalUncertainty(tdata[i], dvalues[i].length, labels, lvalues.length);
        }
        // the SU of the floor(sqrt(m) lg m)-th ranked feature
        threshold = suc[ArrayUtils.sortDescending(suc)[(int) (Math.sqrt(nfeatures) * Math.log(nfeatures) / Math.log(2)) - 1]];
    }

    @Override
    public FSSolution search() throws Exception {
        final int nfeatures = tdata.length;
        final int[] fremoved = new int[nfeatures];
        final double[] suc = new double[nfeatures];
        for (int i = 0; i < nfeatures; i++) {
            fremoved[i] = 0;
            // SU is stored negated so that sorting suc ranks features from highest to lowest class
            // SU; reads of -suc recover the SU.
            suc[i] = -StatUtils.symmetricalUncertainty(tdata[i],
                    dvalues[i].length, labels,
                    lvalues.length);
        }

        final List<Edge> removedEdges = new ArrayList<Edge>();
        // isuc maps rank to original feature index, with isuc[0] the feature of highest class SU.
        // The graph, the MST edges and the trees below all work on ranks, and isuc converts back
        // whenever a real feature index is needed.
        final int[] isuc = ArrayUtils.sort(suc);
        // determine relevant features
        int nrfeats = 0;
        // Because the ranking is descending, the loop can stop at the first feature at or below
        // the threshold; nrfeats is then the length of the relevant prefix, and ranks 0 to nrfeats
        // − 1 are the relevant features.
        while ((nrfeats < suc.length) && (-suc[isuc[nrfeats]] > threshold)) {
            nrfeats++;
        }

        // step 1
        UndirectedGraph G = new UndirectedGraph();

        // Nodes are ranks 0..nrfeats − 1, not feature indexes, which is why later code goes
        // through isuc to name real features.
        for (int f1 = 0; f1 < nrfeats; f1++) {
            G.addNode(f1);
        }

        for (int f1 = 0; f1 < nrfeats; f1++) {
            for (int f2 = f1 + 1; f2 < nrfeats; f2++) {
                // Each pair of relevant features gets one edge weighted by their mutual SU, making
                // a complete graph with nrfeats × (nrfeats − 1) / 2 edges; 4 relevant features
                // need 6 SU computations.
                double weight = StatUtils.symmetricalUncertainty(tdata[isuc[f1]],
                        dvalues[isuc[f1]].length,
                        tdata[isuc[f2]],
                        dvalues[isuc[f2]].length);
                G.addEdge(f1, f2, weight);

            }
        }

        // step 2
        UndirectedGraph mst = PrimAlgorithm.mst(G);
        // An edge can be reached from either end while walking every node; keeping only nodef <
        // nodet records each pair once, so nodes 0 and 2 give (0,2) and never (2,0).
        Iterator it = mst.iterator();

        List<Edge> edges = new ArrayList<Edge>();

        int nodef, nodet;
        Map<Integer, Double> to;
        Iterator<Integer> it2;
        while (it.hasNext()) {
            nodef = (Integer) it.next();
            to = mst.edgesFrom(nodef);
            it2 = to.keySet().iterator();
            while (it2.hasNext()) {
                nodet = it2.next();
                if (nodef < nodet) {
                    edges.add(new Edge(nodef, nodet,
                            mst.edgeCost(nodef, nodet)));
                }
            }
        }

        // step 3
        int e = 0;
        while (e < edges.size()) {
            Edge edge = edges.get(e);
            int feat1 = isuc[edge.feature1];
            int feat2 = isuc[edge.feature2];
            double weight12 = edge.weight;
            // An edge is set aside when its feature–feature SU is below the class SU of both
            // endpoints, so each feature is tied more to the class than to the other. Example:
            // class SUs 0.5 and 0.4 with weight 0.3 remove the edge; weight 0.45 keeps it, since
            // 0.45 is not below 0.4.
            if ((weight12 < -suc[feat1]) && (weight12 < -suc[feat2])) {
                edges.remove(e);
                removedEdges.add(edge);
            } else {
                e++;
            }
        }

        // step 4
        List<Tree> trees = new ArrayList<Tree>();
        // Each kept edge, taken in list order, joins the first tree that already has one of its
        // features, or starts a new tree if none does. When no edge survives, trees stays empty
        // and only set-aside edges or the single-feature case create bags.
        if (edges.size() > 0) {
            Tree tree = new Tree(edges.remove(0));
            trees.add(tree);
            while (edges.size() > 0) {
                Edge edge = edges.remove(0);

                boolean stop = false;
                int t = 0;
                while ((t < trees.size()) && !stop) {
                    Tree ltree = trees.get(t);
                    if (ltree.belongs(edge)) {
                        // includes edge in tree
                        ltree.add(edge);
                        stop = true;
                    } else {
                        t++;
                        // No tree shares a feature with the edge, so it seeds a new tree; stop
                        // must end the scan here, or the loop would go on to that new tree and add
                        // the edge to it a second time.
                        if (t == trees.size()) {
                            trees.add(new Tree(edge));
                            stop = true;
                        }
                    }
                }
            }
        }

        // step 5
        FeatureBags fbags = new FeatureBags();
        for (int t = 0; t < trees.size(); t++) {
            Set<Integer> features = trees.get(t).features();
            Iterator<Integer> itf = features.iterator();

            // features() returns a TreeSet, which iterates ranks in ascending order, so the first
            // element is the tree's best-ranked feature; it seeds bfeature and leads the bag
            // unless the loop below replaces it.
            int bfeature = isuc[itf.next()];
            double bsu = suc[bfeature];
            while (itf.hasNext()) {
                int nfeature = isuc[itf.next()];
                if (bsu > -suc[nfeature]) {
                    bfeature = nfeature;
                    bsu = -suc[nfeature];
                }
            }
            FeatureBag fbag = new FeatureBag(bfeature);

            // A second pass over the same ranks adds every other feature of the tree to the bag,
            // so each tree yields exactly one bag.
            itf = features.iterator();
            while (itf.hasNext()) {
                int nfeature = isuc[itf.next()];
                if (nfeature != bfeature) {
                    fbag.addFeatureToBag(nfeature);
                }
            }
            fbags.addBag(fbag);
        }

        for (int r = 0; r < removedEdges.size(); r++) {
            Edge edge = removedEdges.get(r);
            int f1 = isuc[edge.feature1];
            // Each endpoint of a set-aside edge is given a bag holding only itself when getBag
            // returns null for it; a feature whose bag getBag already returns is skipped.
            FeatureBag fbag = fbags.getBag(f1);
            if (fbag == null) {
                FeatureBag nfbag = new FeatureBag(f1);
                fbags.addBag(nfbag);
            }
            int f2 = isuc[edge.feature2];
            fbag = fbags.getBag(f2);
            if (fbag == null) {
                FeatureBag nfbag = new FeatureBag(f2);
                fbags.addBag(nfbag);
            }
        }

        // With exactly one relevant feature the graph has no edges, so neither trees nor removed
        // edges create a bag; isuc[0], the top-ranked feature, is added directly.
        if (nrfeats == 1) {
            fbags.addBag(new FeatureBag(isuc[0]));
        }

        // take the representative feature of each bag
        Iterator it3 = fbags.iterator();
        // Representatives are original feature indexes, so the full feature count is passed rather
        // than nrfeats.
        FSSolution solution = new FSSolution(tdata.length);
        double merit = 0;
        while (it3.hasNext()) {
            FeatureBag fb = (FeatureBag) it3.next();
            solution.add(fb.getFeature());
            merit += suc[fb.getFeature()];
        }
        // suc holds negated SU, so merit is minus the mean class SU of the representatives and the
        // sign is flipped back when stored. Example: SUs 0.4 and 0.2 give merit (−0.4 − 0.2) / 2 =
        // −0.3 and a value of 0.3. With no relevant feature there are no bags and 0.0 / 0 yields
        // NaN.
        merit = merit / fbags.numberOfBags();

        solution.setValue(-merit);
        return solution;
    }

    /**
     * Runs the search on an ARFF dataset after Fayyad discretisation, which yields the categorical
     * data this class needs, with a fixed threshold of 0.23.
     */
    public static void main(final String[] args) throws Exception {
        String path = "/dat/inv/ldi/dm/datasets/dataD1.arff";
        ClassificationDataset dataset
                = DatasetUtils.loadArffClassificationDataset(path, -1);
        dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();
        FASTAlgorithm algorithm = new FASTAlgorithm(data, labels);
        algorithm.setThreshold(0.23);
        FSSolution solution = algorithm.search();
        System.out.println("solution: " + solution);
    }

    /**
     * search ranks features by SU directly, so the objective function passed here is ignored.
     */
    @Override
    public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
    }

    /**
     * Returns null, as no objective function is held.
     */
    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception {
        return null;
    }

    /**
     * Copies the threshold and each array that has been loaded into a new instance; fields never
     * set stay null in the copy.
     */
    @Override
    public FASTAlgorithm clone() {
        FASTAlgorithm search = new FASTAlgorithm();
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

    /**
     * Group of MST edges linked through shared features; its feature set becomes one FeatureBag in
     * search.
     */
    private class Tree {

        List<Edge> edges = null;

        public Tree(Edge edge) {
            edges = new ArrayList<Edge>();
            edges.add(edge);
        }

        @Override
        public String toString() {
            return "" + edges;
        }

        /**
         * Collects both endpoints of every edge into a sorted set, so a feature shared by several
         * edges appears once and iteration runs in ascending rank order.
         */
        public Set<Integer> features() {
            Set<Integer> feats = new TreeSet<Integer>();
            for (int i = 0; i < edges.size(); i++) {
                Edge edge = edges.get(i);
                feats.add(edge.feature1);
                feats.add(edge.feature2);
            }
            return feats;
        }

        /**
         * True when the edge shares at least one endpoint with any edge already in the tree; the
         * scan stops at the first match.
         */
        public boolean belongs(Edge edge) {
            int i = 0;
            boolean belongs = false;
            while ((i < edges.size()) && !belongs) {
                Edge tedge = edges.get(i);
                if (tedge.isConnected(edge)) {
                    belongs = true;
                } else {
                    i++;
                }
            }
            return belongs;
        }

        public boolean add(Edge edge) {
            return edges.add(edge);
        }
    }

    /**
     * Undirected edge between two ranks with its SU weight; endpoints are kept in ascending order.
     */
    private class Edge implements Comparable {

        int feature1 = -1;
        int feature2 = -1;
        double weight = -1;

        /**
         * Normalising so feature1 < feature2 makes (3,1) and (1,3) hold the same fields, which
         * compareTo and hashCode rely on.
         */
        Edge(int f1, int f2, double w) {
            if (f1 < f2) {
                feature1 = f1;
                feature2 = f2;
            } else {
                feature1 = f2;
                feature2 = f1;
            }
            weight = w;
        }

        @Override
        public boolean equals(Object o) {
            if (this != (Object) o) {
                return false;
            }
            Edge e = (Edge) o;
            if ((feature1 == e.feature1) && (feature2 == e.feature2)) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Combines both endpoints and leaves out the weight; for (1,2): 61 × (61 × 7 + 1) + 2 =
         * 26110.
         */
        @Override
        public int hashCode() {
            int hash = 7;
            hash = 61 * hash + this.feature1;
            hash = 61 * hash + this.feature2;
            return hash;
        }

        /**
         * Orders edges by first endpoint, then second, ignoring weight; the subtraction stays
         * small because endpoints are non-negative ranks.
         */
        @Override
        public int compareTo(Object o) {
            Edge e = (Edge) o;
            return feature1 != e.feature1 ? feature1 - e.feature1
                    : feature2 - e.feature2;
        }

        @Override
        public String toString() {
            return "[" + feature1 + "," + feature2 + ","
                    + DataConversion.doubleToString(weight, 3) + "]";
        }

        /**
         * True if the edges share any endpoint: (0,1) and (1,3) connect through 1, while (0,1) and
         * (2,3) do not.
         */
        public boolean isConnected(Edge edge) {
            if ((edge.feature1 == feature1)
                    || (edge.feature1 == feature2)
                    || (edge.feature2 == feature1)
                    || (edge.feature2 == feature2)) {
                return true;
            } else {
                return false;
            }
        }
    }
}
