/*
 * Grows a decision tree over integer-coded categorical features from a matrix of instance rows and
 * a parallel label array. setData, setLabels and setCategoricalValues must be called before
 * buildTree, which counts the labels and passes a list of row indexes to the recursive buildTree.
 * At each node, features are drawn at random from a window of feature indexes. Each drawn feature
 * is scored by tallying per-value class counts in distribution and passing them to gain. The best
 * feature splits the rows through splitData, giving one child per value. The window array and the
 * instancesProportions field are shared by the whole recursion and rewritten as it goes.
 */
package upo.jml.prediction.classification.randomtree;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import upo.jcu.math.MathUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;

/**
 * A random decision tree over categorical features.
 */
public class Tree implements Serializable, Cloneable {

    private static final long serialVersionUID = 3549573538656522569L;

    protected Tree[] subtrees;
    protected double splitPoint = Double.NaN;
    /**
     * Set to the winning feature's per-value proportions at each split; splitData reads only its
     * length to decide how many subsets to create.
     */
    protected double[] instancesProportions = null;
    protected double[] classDistribution = null;
    protected int[] labels = null;//data's labels
    /**
     * points[i][f] is the value index of feature f for instance i; it is used directly as an array
     * index, so it must lie in 0..categoricalValues[f].length-1.
     */
    protected int[][] points = null;
    /**
     * Only the length of each row is read, as the number of values feature f can take.
     */
    protected int[][] categoricalValues = null;
    protected int numClasses = -1;
    protected int numFeatures = -1;
    protected int numInstances = -1;
    protected TreeNode root = null;

    public TreeNode getRoot() {
        return root;
    }

    /**
     * A node whose total count is below twice this value becomes a leaf, so with the default of 1
     * any node holding a single instance stops.
     */
    protected double minNIntancesPerLeaf = 1;	//number of minimum points per leaf
    /**
     * 0, the default, means no depth limit, because the limit is checked only when it is greater
     * than 0.
     */
    protected int treeMaxDepth = 0;
    /**
     * Minimum number of features tried per node before the search may stop; with 0, features are
     * tried only until one gives positive gain.
     */
    protected int kValue = 0;

    protected boolean computeImpurityDecreases;
    protected double[][] impurityDecreasees;
    protected boolean breakTiesRandomly = false;

    protected long seed = 1340;

    public void setSeed(long s) {
        this.seed = s;
    }

    public long getSeed() {
        return this.seed;
    }

    public int getMaxDepth() {
        return treeMaxDepth;
    }

    /**
     * A value of 0 or less disables the depth check in buildTree.
     */
    public void setMaxDepth(int mdepth) {
        treeMaxDepth = mdepth;
    }

    public boolean getBreakTiesRandomly() {
        return breakTiesRandomly;
    }

    /**
     * Sets, for each feature, the categorical values it takes.
     *
     * @param cv
     */
    public void setCategoricalValues(int[][] cv) {
        this.categoricalValues = cv;
    }

    protected ArrayList<Integer>[] splitData(ArrayList<Integer> data, int feature) throws Exception {
        // Creates one bucket per value of the split feature; this relies on instancesProportions
        // having just been set from that feature's distribution.
        ArrayList<Integer>[] subsets = new ArrayList[instancesProportions.length];
        for (int i = 0; i < subsets.length; i++) {
            subsets[i] = new ArrayList<Integer>();
        }
        System.out.println("\t[splitData]::m_prop: " + Arrays.toString(instancesProportions));
        System.out.println("\t[splitData]::attribute: " + feature);
        System.out.println("\t[splitData]::#" + data.size());
        for (int i = 0; i < data.size(); i++) {
            int j = data.get(i);
            // Routes each row index to the bucket named by its value, so subsets[v] holds exactly
            // the rows counted in row v of the chosen distribution.
            subsets[points[j][feature]].add(j);
        }
        return subsets;
    }

    /**
     * Builds the tree from the data and labels that have been set, storing it
     * as the root.
     */
    public void buildTree() throws Exception {

        // Requires at least one row; every row is taken to have the same width.
        numFeatures = points[0].length;
        // The class count is the largest label plus one, so for labels {0, 2, 1} it is 3, even if
        // some class in that range never occurs.
        numClasses = 0;
        for (int label : labels) {
            numClasses = Math.max(numClasses, label + 1);
        }
        numInstances = labels.length;

        ArrayList<Integer> idx = new ArrayList<Integer>();
        for (int i = 0; i < points.length; i++) {
            idx.add(i);
        }

        // Starts as the identity [0, 1, ..., numFeatures-1]; the recursion reorders it in place
        // but never shrinks it.
        int[] attIndicesWindow = new int[numFeatures];
        int j = 0;
        for (int i = 0; i < attIndicesWindow.length; i++) {
            attIndicesWindow[i] = j++;
        }

        double totalWeight = 0;
        double[] classProbs = new double[numClasses];

        for (int i = 0; i < numInstances; i++) {
            classProbs[labels[i]] += 1;
            totalWeight += 1;
        }

        // The seed makes the feature choices repeatable: two builds from the same data and seed
        // give the same tree.
        Random rnd = new Random(seed);

        this.root = buildTree(idx, 0, totalWeight, attIndicesWindow,
                classProbs, rnd);




    }

    protected TreeNode buildTree(ArrayList<Integer> data, int depth, double totalWeight,
            int[] attIndicesWindow, double[] classProbs, Random rnd) throws Exception {
        System.out.println("class probs: " + Arrays.toString(classProbs));
        System.out.println("att indices window: " + Arrays.toString(attIndicesWindow));

        double[][] bestDists = null;

        // An empty subset, which arises when a feature value has no rows, becomes a leaf with a
        // null distribution, so classifying into it yields null.
        if ((data == null) || (data.size() == 0)) {
            System.out.println("Leaf node!");
            LeafNode node = new LeafNode();
            node.setClassDistribution(null);
            System.out.println(node);
            return node;
        }

        // The incoming totalWeight is ignored and recomputed from the counts; in child calls
        // classProbs is the child's row of the parent's best distribution.
        totalWeight = MathUtils.sum(classProbs);
        System.out.println("total weight: " + totalWeight);
        System.out.println("Max index: " + MathUtils.maxValueIndex(classProbs));
        System.out.println("classProbs[Utils.maxIndex(classProbs)]: " + classProbs[MathUtils.maxValueIndex(classProbs)]);

        System.out.println("classProbs: " + Arrays.toString(classProbs));

        System.out.println("sum: " + MathUtils.sum(classProbs));
        // Makes a leaf in three cases: too few instances; all weight in a single class (for
        // example [3, 0], where the max equals the sum); or the depth limit reached.
        if ((totalWeight < 2.0 * this.minNIntancesPerLeaf)
                || MathUtils.eq(classProbs[MathUtils.maxValueIndex(classProbs)], MathUtils.sum(classProbs))
                || (this.getMaxDepth() > 0 && depth >= this.getMaxDepth())) {

            LeafNode node = new LeafNode();
            node.setClassDistribution(classProbs.clone());
            return node;
        }


        // Compute value of best split on randomly chosen attribute subset.
        int bestIndex = 0;				//index of best attribute
        // Starting at the lowest double means the first feature tried is always accepted as the
        // current best.
        double val = -Double.MAX_VALUE;
        double split = -Double.MAX_VALUE;
        bestDists = null;				//best distribution values
        double[] bestProps = null;		//best proportion

        // One-element holders used as out parameters for distribution, which allocates fresh
        // arrays on each call, so the references saved as best stay valid.
        double[][] props = new double[1][0];
        double[][][] dists = new double[1][0][0];
        double[][] totalSubsetWeights = new double[numFeatures][0];

        int attIndex = 0;
        // The loop always draws at least one feature while any remain; k-- counts down the
        // required tries. After those it keeps drawing only while no positive gain has been seen.
        // For example, with kValue 2 it tries two features, then more only if neither had gain.
        int k = kValue;
        boolean gainFound = false;
        // Try at least kValue attributes, and keep going until a positive gain is found
        for (int windowSize = attIndicesWindow.length; windowSize > 0 && (k-- > 0 || !gainFound);) {
            int chosen = rnd.nextInt(windowSize);
            attIndex = attIndicesWindow[chosen];

            // Swap chosen index to end, so that you don't choose it again.
            attIndicesWindow[chosen] = attIndicesWindow[windowSize - 1];
            // Moving the drawn index to the end and shrinking the window excludes it for the rest
            // of this node: window [0,1,2,3] with chosen 1 becomes [0,3,2,1], size 3.
            attIndicesWindow[windowSize - 1] = attIndex;
            windowSize--;

            double currSplit = distribution(props, dists, attIndex, data);

            System.out.println("Props: " + Arrays.toString(props));
            // The prior and the conditional entropy both come from the same value-by-class count
            // table.
            double currVal = gain(dists[0], priorVal(dists[0]));

            if (MathUtils.gr(currVal, 0.0)) {
                gainFound = true;
            }
            // Equal gains go to the lower feature index unless ties are broken randomly.
            if ((currVal > val) || (!getBreakTiesRandomly() && (currVal == val) && (attIndex < bestIndex))) {
                val = currVal;
                bestIndex = attIndex;
                split = currSplit;
                bestProps = props[0];
                bestDists = dists[0];
            }

        }

        System.out.println("\t>#best dist: " + bestDists.length);
        for (int i = 0; i < bestDists.length; i++) {
            System.out.println("\t>" + Arrays.toString(bestDists[i]));
        }

        int featureToSplit = bestIndex;

        TreeNode node = null;
        //Construct an internal node
        InternalNode inode = new InternalNode();
        node = inode;
        inode.setFeature(featureToSplit);

        // Without positive gain no split helps, so the node falls back to a leaf holding the
        // current counts.
        if (MathUtils.gr(val, 0.0)) {
            // Splitting attribute found.

            double splitPoint = split;
            instancesProportions = bestProps;//for new data

            //split data
            ArrayList<Integer>[] subsets = splitData(data, featureToSplit);

            TreeNode[] nodes = new TreeNode[bestDists.length];
            double[] attTotalSubsetWeights = totalSubsetWeights[bestIndex];

            System.out.println("[buildTree]::split point: " + splitPoint);
            System.out.println("[buildTree]::prop: " + Arrays.toString(instancesProportions));
            for (int i = 0; i < bestDists.length; i++) {
                System.out.println("\t[buildTree]::i: " + i + "/" + bestDists.length);
                nodes[i] = null;
                // Each child gets the rows with value i and their class counts; the same window
                // array and Random are passed on, so the draws continue one sequence.
                nodes[i] = buildTree(subsets[i], depth + 1, totalWeight, attIndicesWindow, bestDists[i], rnd);
            }
            inode.setChildren(nodes);

        } else {
            // Make leaf.
            LeafNode lnode = new LeafNode();
            lnode.setClassDistribution(classProbs.clone());
            node = lnode;

        }
        return node;
    }

    /**
     * Computes the class distribution for each value of a given feature, and
     * the proportion of instances per value.
     *
     * @param props output: the proportions, in props[0]
     * @param dists output: the distribution, in dists[0]
     * @param att the feature
     * @param data the instance indexes
     * @return the split point (always NaN)
     * @throws Exception if something goes wrong
     */
    protected double distribution(double[][] props, double[][][] dists, int att,
            ArrayList<Integer> data) throws Exception {
        double splitPoint = Double.NaN;
        double[][] dist = null;

        // For each possible value of the attribute, compute the distribution                 
        dist = new double[categoricalValues[att].length][this.numClasses];

        // Fills a table with one row per feature value and one column per class, counting each row
        // index's (value, label) pair.
        for (int i = 0; i < data.size(); i++) {

            int ipos = data.get(i);
            dist[points[ipos][att]][labels[ipos]]++;

        }

        // Proportion per value is that row's total, normalized; if every row is empty, each of n
        // values gets 1/n instead.
        props[0] = new double[dist.length];
        for (int k = 0; k < props[0].length; k++) {
            props[0][k] = MathUtils.sum(dist[k]);
        }
        if (MathUtils.eq(MathUtils.sum(props[0]), 0)) {
            for (int k = 0; k < props[0].length; k++) {
                props[0][k] = 1.0 / (double) props[0].length;
            }
        } else {
            MathUtils.normalize(props[0]);
        }
        dists[0] = dist;

        return splitPoint;
    }

    protected double priorVal(double dist[][])//entropy over columns
    {
        return StatUtils.entropyOverColumns(dist);

    }

    protected double gain(double dist[][], double priorVal)//information gain
    {
        // Information gain: prior entropy minus entropy conditioned on the feature's values; the
        // caller treats only results greater than 0 as a usable split.
        return priorVal - StatUtils.entropyConditionedOnRows(dist);
    }

    public void setData(int[][] points) {
        this.points = points;
    }

    public void setLabels(int[] labels) {
        this.labels = labels;
    }

    @Override
    public Tree clone() {
        // The copy shares the same data, label and value arrays by reference and has no root;
        // seed, depth and the other settings take their defaults.
        Tree tree = new Tree();
        tree.setData(this.points);
        tree.setLabels(this.labels);
        tree.setCategoricalValues(this.categoricalValues);
        return tree;
    }

    @Override
    public String toString() {
        // Requires buildTree to have run, since root is null until then.
        return root.toString();
    }
        public String toString(int n) {
        return root.toString(n);
    }

    public static void testLed7() throws Exception {
        Tree dt = new Tree();
        ClassificationDataset dataset = DatasetUtils.loadArffClassificationDataset("/dat/inv/ldi/dm/cdd/led7.arff", -1);
        System.out.println(dataset);

        int[] attIndicesWindow = new int[dataset.numberOfFeatures()];
        int j = 0;
        for (int i = 0; i < attIndicesWindow.length; i++) {
            attIndicesWindow[i] = j++;
        }

        double totalWeight = 0;
        double[] classProbs = new double[dataset.getLabelNames().length];
        int[] labels = dataset.getLabels();
        for (int i = 0; i < dataset.numberOfInstances(); i++) {
            classProbs[labels[i]] += 1;
            totalWeight += 1;
        }

        long randomSeed = 1357;
        Random rnd = new Random(randomSeed);

        dt.setData(dataset.getCategoricalData());
        dt.setLabels(dataset.getLabels());

        ArrayList<Integer> data = new ArrayList<Integer>();
        for (int i = 0; i < dataset.numberOfInstances(); i++) {
            data.add(i);
        }
        dt.setCategoricalValues(dataset.getCategoricalValuesIndexes());

    }

    /**
     * Loads an ARFF dataset, sets an unlimited depth and a fixed seed, builds the tree and prints
     * it with tab indentation.
     */
    public static void main(String[] args) throws Exception {

        Tree dt = new Tree();
        ClassificationDataset dataset = DatasetUtils.loadArffClassificationDataset("/dat/inv/ldi/dm/datasets/led7.arff", -1);
        System.out.println(dataset);

        int[] attIndicesWindow = new int[dataset.numberOfFeatures()];
        int j = 0;
        for (int i = 0; i < attIndicesWindow.length; i++) {
            attIndicesWindow[i] = j++;
        }

        double totalWeight = 0;
        double[] classProbs = new double[dataset.getLabelNames().length];
        int[] labels = dataset.getLabels();
        for (int i = 0; i < dataset.numberOfInstances(); i++) {
            classProbs[labels[i]] += 1;
            totalWeight += 1;
        }

        long randomSeed = 1357;
        Random rnd = new Random(randomSeed);

        dt.setData(dataset.getCategoricalData());
        dt.setLabels(dataset.getLabels());
        int depth = 0;
        dt.setMaxDepth(depth);
        dt.setSeed(randomSeed);

        ArrayList<Integer> data = new ArrayList<Integer>();
        for (int i = 0; i < dataset.numberOfInstances(); i++) {
            data.add(i);
        }
        TreeNode root = null;
        dt.setCategoricalValues(dataset.getCategoricalValuesIndexes());

        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>><");
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>><");
        dt.buildTree();
        System.out.println("==============================root");
        System.out.println(dt.getRoot().toString(0));

    }
}
