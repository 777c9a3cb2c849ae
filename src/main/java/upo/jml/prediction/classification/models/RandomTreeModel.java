/*
 * Wraps a root TreeNode as a classification model that takes categorical (int) points. The int[][]
 * overload is the one path that produces results: it asks the root for a class distribution once
 * per point. Every other overload, clone, and each parameter accessor throws
 * UnsupportedOperationException.
 */
package upo.jml.prediction.classification.models;

import java.io.Serializable;

import upo.jcu.io.Parameters;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.core.ClassificationModel;
import upo.jml.prediction.classification.randomtree.TreeNode;

public class RandomTreeModel implements ClassificationModel, Serializable {

    /**
     * Stays null when the no-argument constructor is used, and then both classification and
     * toString throw NullPointerException.
     */
    protected TreeNode root = null;

    public RandomTreeModel() {
    }

    public RandomTreeModel(TreeNode rootNode) {
        root = rootNode;
    }

    public double[] distributionOfClassification(double[] point) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Each row of the result is whatever array the root returns for that point, so its length and
     * meaning are decided by TreeNode.classDistribution.
     */
    public double[][] distributionOfClassification(int[][] points) throws Exception {
        double dist[][] = new double[points.length][];
        for (int i = 0; i < dist.length; i++) {
            dist[i] = root.classDistribution(points[i]);
        }
        return dist;
    }

    @Override
    public String toString() {
        // Prints the whole tree starting at depth 0.
        return root.toString(0);
    }

    public double[] distributionOfClassification(int[] point) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public double[] distributionOfClassification(int[] dpoint, double[] cpoint) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public double[][] distributionOfClassification(ClassificationDataset points) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public RandomTreeModel clone() {
        throw new UnsupportedOperationException("Not supported yet.");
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

    public double[][] distributionOfClassification(double[][] points) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
