/*
 * Classifies points by walking a tree of categorical splits and returns a one-hot class
 * distribution. Numeric points and numeric or mixed datasets are first discretized with the stored
 * MDL-based model, so every path ends in the int[] walk. At each inner node, the walk follows the
 * child whose split value equals the point's value for that node's feature. If no child matches,
 * it stops and votes for that node's majority label. The split limits and depth are stored and
 * copied by clone but are not read during classification.
 */
package upo.jml.prediction.classification.models;

import java.io.Serializable;
import java.util.Arrays;

import upo.jcu.io.Parameters;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.transformation.discretize.MDLBasedDiscretizationModel;
import upo.jml.prediction.classification.core.ClassificationModel;
import upo.jml.prediction.classification.simpleDT.TreeNode;

public class SimpleDTModel implements ClassificationModel, Serializable {

    protected static final long serialVersionUID = 3157010880302331061L;
    /**
     * The minimum split count, homogeneity fraction and maximum depth are only stored here and
     * copied by clone; no code shown reads them when classifying.
     */
    private int minimumNumberOfSplits = 2;
    private double homogenityPercentage = 0.95;
    private long maxDepth = 100L;
    protected MDLBasedDiscretizationModel discretizationModel = null;
    protected TreeNode root = null;
    /**
     * A value of -1 means the count has not been set; it must be set to a positive count before
     * classifying, or allocating the distribution throws NegativeArraySizeException.
     */
    protected int numClasses = -1;

    public SimpleDTModel() {
    }

    public SimpleDTModel(TreeNode rootNode, int minSplits, double homPct, int mxDepth, MDLBasedDiscretizationModel dmodel, int nclasses) {
        this.setRoot(rootNode);
        this.setMinimumNumberOfSplits(minSplits);
        this.setHomogenityPercentage(homPct);
        this.setMaxDepth(mxDepth);
        this.setDiscretizationModel(dmodel);
        this.setNumClasses(nclasses);

    }

    public int getNumClasses() {
        return numClasses;
    }

    public void setNumClasses(int numClasses) {
        this.numClasses = numClasses;
    }

    public int getMinimumNumberOfSplits() {
        return minimumNumberOfSplits;
    }

    public void setMinimumNumberOfSplits(int minimumNumberOfSplits) {
        this.minimumNumberOfSplits = minimumNumberOfSplits;
    }

    public double getHomogenityPercentage() {
        return homogenityPercentage;
    }

    public void setHomogenityPercentage(double homogenityPercentage) {
        this.homogenityPercentage = homogenityPercentage;
    }

    public long getMaxDepth() {
        return maxDepth;
    }

    public void setMaxDepth(long maxDepth) {
        this.maxDepth = maxDepth;
    }

    public MDLBasedDiscretizationModel getDiscretizationModel() {
        return discretizationModel;
    }

    public void setDiscretizationModel(MDLBasedDiscretizationModel discretizationModel) {
        this.discretizationModel = discretizationModel;
    }

    public TreeNode getRoot() {
        return root;
    }

    public void setRoot(TreeNode root) {
        this.root = root;
    }

    @Override
    public SimpleDTModel clone() {
        // The new model shares the same root and discretization model objects with this one; only
        // the scalar settings are copied.
        SimpleDTModel model = new SimpleDTModel();
        model.setMinimumNumberOfSplits(minimumNumberOfSplits);
        model.setMaxDepth(maxDepth);
        model.setHomogenityPercentage(homogenityPercentage);
        model.setRoot(root);
        model.setDiscretizationModel(discretizationModel);
        model.setNumClasses(numClasses);
        return model;
    }

    @Override
    public String toString() {
        StringBuilder temp = new StringBuilder();
        temp.append("Simple Decision Tree Classifier");
        return temp.toString();
    }

    public double[] distributionOfClassification(double[] point) throws Exception {
        // A discretization model is required, because it maps each numeric value to the category
        // index that the tree splits on.
        int[] dpoint = discretizationModel.discretize(point);
        return distributionOfClassification(dpoint);
    }

    public double[][] distributionOfClassification(ClassificationDataset points) throws Exception {
        // Numerical and mixed datasets are replaced by discretized copies. A dataset that is
        // already categorical goes straight to its categorical data.
        if (points.isNumericalDataset()) {
            points = DatasetUtils.dicretizeNumericalDatasetViaFayyad(discretizationModel, points);
        } else if (points.isMixedDataset()) {
            points = DatasetUtils.dicretizeMixedDatasetViaFayyad(discretizationModel, points);
        }
        return distributionOfClassification(points.getCategoricalData());
    }

    public double[][] distributionOfClassification(double[][] points) throws Exception {
        double[][] dist = new double[points.length][];
        for (int i = 0; i < points.length; i++) {
            dist[i] = distributionOfClassification(points[i]);
        }
        return dist;
    }

    /**
     * The result always has numClasses entries with exactly one entry set to 1. The winning index
     * must be below numClasses, or writing it throws ArrayIndexOutOfBoundsException.
     */
    public double[] distributionOfClassification(int[] point) throws Exception {
        TreeNode node = root;
        boolean branchFound = true;
        while (!node.isLeaf()) {
            // This branch is reached only after an inner node had no child matching the point's
            // value. The node was not changed, so the loop came back to the same node.
            if (!branchFound) {
                //return the class distribution of the current node - voted values are presented as 100%
                double[] dist = new double[this.numClasses];
                Arrays.fill(dist, 0); // initially all values are equal to zero
                // With numClasses 3 and majority label 2, the result is [0, 0, 1].
                dist[node.getMajorityLabel()] = 1.0; // majority label is presented as 100%
                return dist;
            } else {
                // The flag stays false unless a child's split value equals point[feature], and in
                // that case the walk moves down to that child.
                branchFound = false;
                for (TreeNode child : node.getChildren()) {
                    int feature = node.getFeature();
                    if (child.getParentSplitValue() == point[feature]) {
                        node = child;
                        branchFound = true;
                        break;
                    }
                }
            }
        }
        // Reached only when the walk lands on a leaf, and the leaf's own label wins.
        int label = node.getLabel();
        double[] dist = new double[this.numClasses];
        Arrays.fill(dist, 0);
        dist[label] = 1;
        return dist;
    }

    /**
     * Generates a distribution for each point.
     *
     * @param points discretized points
     * @return the distribution of each point
     */
    public double[][] distributionOfClassification(int[][] points) throws Exception {
        double[][] dists = new double[points.length][];
        for (int p = 0; p < points.length; p++) {
            dists[p] = distributionOfClassification(points[p]);
        }
        return dists;
    }

    public double[] distributionOfClassification(int[] categorical, double[] numeric) throws Exception {
        // Mixed numeric and categorical points always throw here.
        throw new Exception("Decision Tree model not available for mixed data!");
    }

    public double[][] distributionOfClassification(int[][] cpoints, double[][] npoints) throws Exception {
        // The result is sized from the numeric rows, and cpoints must have at least as many rows.
        // Any non-empty input throws on the first point, so only empty input returns, and it
        // returns an empty array.
        double[][] dists = new double[npoints.length][];
        for (int p = 0; p < npoints.length; p++) {
            dists[p] = distributionOfClassification(cpoints[p], npoints[p]);
        }
        return dists;
    }

    public <C> C newInstance() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public <C> C newInstance(Parameters params) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public <P> void setParameter(Short name, P value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public <P> P getParameter(Short name) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public Parameters<Short> getParameters() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setParameters(Parameters<Short> parameters) {
        throw new UnsupportedOperationException("Not supported yet.");
    }


}
