/*
 * Selects categorical features from those whose symmetrical uncertainty (SU) with the class
 * exceeds a threshold. It links every pair of them in a graph weighted by one minus the pair's
 * multivariate SU with the class, and takes Prim's minimal spanning tree. The tree's edges are
 * then walked in ascending weight. An edge whose feature redundancy reaches the class relevance of
 * either endpoint is dropped, keeping only endpoints more relevant than that redundancy; any other
 * edge adds both endpoints. Data and labels, with their value counts, must be set through a
 * constructor or setter before search or setHeuristicThreshold. The chosen set is returned, valued
 * by its multivariate SU with the class.
 */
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
 * Feature selection based on the minimal spanning tree (Prim) of the graph of
 * pairwise symmetrical uncertainties between relevant features.
 */
public class PrimMSTSearch implements SOFFSSearchAlgorithm, OnDiscreteData {

    private int[][] tdata = null;//features, transpose
    private int[][] dvalues = null;//different values for each feature
    private int[] ndvalues = null;//number of different values for each feature
    private int[] labels = null;//data labels            
    private int[] lvalues = null;
    /**
     * Class SU a feature must strictly exceed to enter the graph; the default 0 admits every
     * feature with positive SU.
     */
    private double threshold = 0;
    /**
     * When true, search prints each step to standard output; clone does not copy it, so the copy
     * keeps the default.
     */
    private boolean debug = true;

    public PrimMSTSearch(int[][] data, int[] labels) {
        this(data, labels, 0);
    }

    public PrimMSTSearch(ClassificationDataset dataset) throws Exception {
        this(dataset, 0);
    }

    public PrimMSTSearch(int[][] data, int[] labels, double thres) {
        setData(data);
        setLabels(labels);
        setThreshold(thres);
    }

    public PrimMSTSearch(ClassificationDataset dataset, double thres) throws Exception {
        setDataset(dataset);
        setThreshold(thres);
    }

    public PrimMSTSearch() {
    }

    /**
     * Value lists here are counted from the samples themselves, whereas setDataset takes them from
     * the dataset's categorical value indexes.
     */
    public void setData(int[][] data) {
        tdata = MatrixUtils.transpose(data);
        dvalues = new int[tdata.length][];
        ndvalues = new int[tdata.length];
        for (int i = 0; i < tdata.length; i++) {
            dvalues[i] = StatUtils.differentValues(tdata[i]);
            ndvalues[i] = dvalues[i].length;
        }
    }

    @Override
    public void setDataset(ClassificationDataset dataset) throws Exception {
        // Only categorical datasets are accepted, since every SU here is computed on discrete
        // values.
        if (!dataset.getDataType().equals(DataType.CATEGORICAL)) {
            throw new Exception("MMSTSearch can only handle categorical data!");
        }
        tdata = MatrixUtils.transpose(dataset.getCategoricalData());
        labels = dataset.getLabels();
        dvalues = new int[tdata.length][];
        ndvalues = new int[tdata.length];
        for (int i = 0; i < tdata.length; i++) {
            dvalues[i] = dataset.getCategoricalValuesIndexes(i);
            ndvalues[i] = dvalues[i].length;
        }
        lvalues = dataset.getLabelIndexes();
    }

    public void setLabels(int[] labels) {
        this.labels = labels;
        lvalues = StatUtils.differentValues(this.labels);
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    /**
     * Sets the threshold to the SU with the class of the floor(sqrt(n) * lg(n))-th ranked feature, where n is the number of features.
     */
    public void setHeuristicThreshold() {
        double nfeatures = tdata.length;
        double[] suc = new double[tdata.length];
        for (int i = 0; i < tdata.length; i++) {
            suc[i] = StatUtils.symmetricalUncertainty(tdata[i], dvalues[i].length, labels, lvalues.length);
        }
        // Example with 100 features: sqrt(100) * log2(100) = 10 * 6.64 = 66.4, truncated to 66, so
        // the threshold becomes the SU of the 66th feature in descending order (index 65). search
        // keeps only features strictly above the threshold, so that feature and any tied with it
        // are left out.
        threshold = suc[ArrayUtils.sortDescending(suc)[(int) (Math.sqrt(nfeatures) * Math.log(nfeatures) / Math.log(2)) - 1]];
    }

    @Override
    public FSSolution search() throws Exception {
        //Step 1. Calculate the symmetrical uncertainty of every feature with the class label
        int nfeatures = tdata.length;
        double[] suc = new double[nfeatures];
        for (int i = 0; i < nfeatures; i++) {
            suc[i] = StatUtils.symmetricalUncertainty(tdata[i], dvalues[i].length, labels, lvalues.length);
        }

        List<Tree> trees = new ArrayList<Tree>();

        int[] isuc = ArrayUtils.sortDescending(suc);

        //Step 2. Order the features and count those above the threshold
        int nrfeats = 0;
        // isuc lists features by descending class SU, so the loop stops at the first feature not
        // above the threshold, and nrfeats is the length of the relevant prefix.
        while (nrfeats < suc.length && suc[isuc[nrfeats]] > threshold) {
            nrfeats++;
        }
        if (debug) {
            System.out.println("#relevant features: " + nrfeats);
            for (int i = 0; i < nrfeats; i++) {
                System.out.println("\t[" + isuc[i] + "]: " + suc[isuc[i]]);
            }
        }

        //Create a undirected graph to store symmetrical uncertainties. 
        //Then, the Prim minimal spanning tree can be obtained using this Graph
        UndirectedGraph G = new UndirectedGraph();

        // Only relevant features become nodes, so every edge and the final selection are drawn
        // from them.
        for (int f1 = 0; f1 < nrfeats; f1++) {
            int rf = isuc[f1];
            G.addNode(rf);
        }
        if (debug) {
            System.out.println(">>>" + G);
        }
        //3. calculate the weights of each feature pair (including also their relevance with the class label)
        for (int i = 0; i < nrfeats; i++) {
            if (debug) {
                System.out.println("i: " + i);
            }
            int f1 = isuc[i];//rank index feature 1                
            for (int j = i + 1; j < nrfeats; j++) {
                if (debug) {
                    System.out.println("\tj: " + j);
                }
                int f2 = isuc[j];//rank index feature 2

                // The pair's joint SU with the class is stored as cost 1 - SU, so the minimal
                // spanning tree favours the pairs that together say most about the label. Example:
                // a joint SU of 0.8 gives an edge cost of 0.2.
                FSSolution solution = new FSSolution(nfeatures);
                solution.add(f1);
                solution.add(f2);
                double weight = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, solution.features(), labels, lvalues.length);
                if (debug) {
                    System.out.println(solution + ">>" + DataConversion.doubleToString(weight, 3) + ", (" + DataConversion.doubleToString(1 - weight, 3) + ")");
                }
                G.addEdge(f1, f2, 1 - weight);
            }
        }
        if (debug) {
            System.out.println(G);
        }

        //4. Run the Prim algorithm in order to obtain the minimal spanning tree -> F
        UndirectedGraph mst = PrimAlgorithm.mst(G);
        if (debug) {
            System.out.println("MST:");
            System.out.println(mst);
        }
        //5. Sort the edges of the minimal spanning tree -> F by ascending weight in D
        Iterator it = mst.iterator();
        // The nodef < nodet test lists an edge reached from both of its endpoints only once.
        List<Edge> edges = new ArrayList();
        while (it.hasNext()) {
            int nodef = (Integer) it.next();
            Map<Integer, Double> to = mst.edgesFrom(nodef);
            Iterator<Integer> it2 = to.keySet().iterator();
            while (it2.hasNext()) {
                int nodet = it2.next();
                if (nodef < nodet) {
                    edges.add(new Edge(nodef, nodet, mst.edgeCost(nodef, nodet)));
                }
            }
        }
        // EdgeComparator orders by weight only; Collections.sort is stable, so equal-weight edges
        // keep the order in which they were gathered.
        Collections.sort(edges, new EdgeComparator());
        if (debug) {
            System.out.println("Edges:");
            System.out.println(edges);
        }

        //Step 6. Process all the edges in D in order
        int e = 0;
        FSSolution bestSolution = null;   
        List<Edge> removed=new ArrayList<Edge>();
        // Each pass either removes the current edge or advances e, so the loop ends after at most
        // as many passes as there were tree edges.
        while (e < edges.size()) {
            Edge edge = edges.get(e);
            if (debug) {
                System.out.println("e: " + e + ": " + edge);
            }
            int feat1 = edge.feature1;
            int feat2 = edge.feature2;
            double weight12 = edge.weight;

            //Step 7. Calculate the redundancy of the edge features combined with the already selected features
            //Check if the best solution contains at least 2 features                
            FSSolution solution = new FSSolution(nfeatures);
            // On the first pass bestSolution is created empty, so solution starts as just the two
            // endpoints; later passes start from a copy of the current best.
            if (bestSolution != null) {
                solution = bestSolution.clone();
            } else {
                bestSolution = new FSSolution(nfeatures);
            }

            double msu_sc = 0;
            if (bestSolution.size()>1){
                msu_sc = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, bestSolution.features(), labels, lvalues.length);
            }
            //calculate the multivariate symmetrical uncertainty for the current feature selection plus the feature i (extended with f1)
            FSSolution aux1 = bestSolution.clone();
            aux1.add(feat1);                
            double msu_sic = 0;
            if (aux1.size() > 1) {
                msu_sic = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, aux1.features(), labels, lvalues.length);
            }           
            FSSolution aux2 = bestSolution.clone();
            aux2.add(feat2);
            double msu_sjc = 0;
            if (aux2.size()>1){
                msu_sjc = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, aux2.features(), labels, lvalues.length);
            }
            solution.add(feat1);
            solution.add(feat2);
            if (debug) {
                System.out.println("\t:sol: " + solution);
            }
            // This overload takes no labels, so its value depends only on the features in
            // solution: the pair together with those already kept.
            double msu_sij = MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, solution.features());

            double su_ij = StatUtils.symmetricalUncertainty(tdata[feat1], ndvalues[feat1], tdata[feat2], ndvalues[feat2]);
            double su_jc = suc[feat2];
            double su_ic = suc[feat1];
            // Redundancy is the larger of the set-level value above and the pairwise SU of the two
            // endpoints.
            double mx_red = (msu_sij > su_ij) ? msu_sij : su_ij;
            if (debug) {
                System.out.println("\tweight: " + weight12 + ", (1-weight): " + (1 - weight12));
                System.out.println("\tmx_red = (msu_sij > su_ij) ? msu_sij : su_ij");
                System.out.println("\tj=" + feat2 + ", i=" + feat1);
                System.out.print("\tmx_red:" + DataConversion.doubleToString(mx_red, 3) + ", msu_sij:" + DataConversion.doubleToString(msu_sij, 3));
                System.out.print("\tsu_ij:" + DataConversion.doubleToString(su_ij, 3) + ", su_jc:" + DataConversion.doubleToString(su_jc, 3));
                System.out.println("\tsu_ic=" + DataConversion.doubleToString(su_ic, 3));
                System.out.println("\tmsu_sc=" + DataConversion.doubleToString(msu_sc, 3));
                System.out.println("\tmsu_sic=" + DataConversion.doubleToString(msu_sic, 3));
                System.out.println("\tmsu_sjc=" + DataConversion.doubleToString(msu_sjc, 3));
            }

            // Example: su_ic 0.5, su_jc 0.3, mx_red 0.4. Since 0.4 >= 0.3 the edge is dropped, and
            // feat1 joins the best solution (0.5 > 0.4) while feat2 does not. The else branch runs
            // only when both endpoints' class SU exceed mx_red.
            if ((mx_red >= su_jc) || (mx_red >= su_ic)) {
                //Step 8. Remove the redundant edge and keep only the features more relevant than its redundancy
                if (su_jc > mx_red) {
                    bestSolution.add(feat2);
                }
                if (su_ic > mx_red) {
                    bestSolution.add(feat1);
                }
                // Removal by index shifts the later edges down, which is why e stays put on this
                // branch.
                edges.remove(e);
                removed.add(edge);
            } else {
                // solution already holds the previous best plus feat1 and feat2, so an accepted
                // edge adds both endpoints.
                e++;
                //we will keep the best solution until now (we will always have a best solution)
                bestSolution=solution.clone();
            }
            if (debug) {
                System.out.println("\t\tbest sol: " + bestSolution);
            }
        }

        // bestSolution is still null only when no edge was processed, as when fewer than two
        // features are relevant. In that case all relevant features form the answer, and with none
        // the empty solution is returned without a value.
        if (bestSolution == null) {
            bestSolution = new FSSolution(nfeatures);
            for (int i = 0; i < nrfeats; i++) {
                bestSolution.add(isuc[i]);
            }
            if (bestSolution.size() == 0) {
                return bestSolution;
            }
        }
        // The returned value is the multivariate SU of the whole selection with the class.
        bestSolution.setValue(MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, bestSolution.features(), labels, lvalues.length));
        return bestSolution;
    }

    public static void main(String[] args) throws Exception {
        String path = "/dat/inv/ldi/dm/datasets/corral.arff";
        ClassificationDataset dataset = DatasetUtils.loadArffClassificationDataset(path, -1);

        int[][] data = dataset.getCategoricalData();
        int[] labels = dataset.getLabels();

        PrimMSTSearch algorithm = new PrimMSTSearch(data, labels);
        algorithm.setThreshold(0);
        FSSolution solution = algorithm.search();

        System.out.println("solution: " + solution);

    }

    /**
     * The search uses SU directly, so the setter ignores its argument and the getter returns null.
     */
    @Override
    public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
    }

    @Override
    public FSObjectiveFunction getObjectiveFunction() throws Exception {
        return null;
    }

    @Override
    public PrimMSTSearch clone() {
        // The copy gets the threshold and copies of the data, value and label arrays; fields still
        // null stay null.
        PrimMSTSearch search = new PrimMSTSearch();
        search.setThreshold(threshold);
        if (tdata != null) {
            search.tdata = ArrayUtils.clone(tdata);
        }
        if (dvalues != null) {
            search.dvalues = ArrayUtils.clone(dvalues);
            search.ndvalues = ndvalues.clone();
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
     * A group of edges: features returns the sorted distinct endpoints of its edges, and belongs
     * reports whether a given edge shares an endpoint with any edge already in the group.
     */
    private class Tree {

        List<Edge> edges = null;

        public Tree(Edge edge) {
            edges = new ArrayList<Edge>();
            edges.add(edge);
        }

        @Override
        public String toString() {
            return edges.toString();
        }

        public Set<Integer> features() {
            Set<Integer> feats = new TreeSet<Integer>();
            for (int i = 0; i < edges.size(); i++) {
                Edge edge = edges.get(i);
                feats.add(edge.feature1);
                feats.add(edge.feature2);
            }
            return feats;
        }

        public boolean belongs(Edge edge) {

            int i = 0;
            boolean belongs = false;
            while (i < edges.size() && !belongs) {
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
     * Orders edges by ascending weight only; equal weights compare as 0 whatever the endpoints.
     */
    private class EdgeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            Edge e1 = (Edge) o1;
            Edge e2 = (Edge) o2;
            if (e1.weight > e2.weight) {
                return 1;
            } else if (e1.weight < e2.weight) {
                return -1;
            } else {
                return 0;
            }

        }
    }

    /**
     * Undirected edge stored with feature1 < feature2, so (3,1) and (1,3) build the same edge.
     */
    private class Edge implements Comparable {

        int feature1 = -1;
        int feature2 = -1;
        double weight = -1;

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

        /**
         * Equality, like hashCode, uses only the endpoints and ignores the weight, so two edges
         * between the same features are equal whatever their costs.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Edge)) {
                return false;
            }
            Edge e = (Edge) o;
            if (feature1 == e.feature1 && feature2 == e.feature2) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Example: endpoints (1,2) hash to (61*7+1)*61+2 = 26110.
            int hash = 7;
            hash = 61 * hash + this.feature1;
            hash = 61 * hash + this.feature2;
            return hash;
        }

        /**
         * The natural order goes by feature1, then by feature2, unlike EdgeComparator, which goes
         * by weight.
         */
        @Override
        public int compareTo(Object o) {
            Edge e = (Edge) o;
            return (feature1 != e.feature1) ? feature1 - e.feature1 : feature2 - e.feature2;
        }

        @Override
        public String toString() {
            return "[" + feature1 + "," + feature2 + "," + DataConversion.doubleToString(weight, 3) + "]";
        }

        public boolean isConnected(Edge edge) {
            // two edges are connected when they share at least one feature
            if (edge.feature1 != feature1 && edge.feature1 != feature2 && edge.feature2 != feature1
                    && edge.feature2 != feature2) {
                return false;
            }
            return true;
        }

    }
}
