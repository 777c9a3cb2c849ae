/*
 * Node contract: class distribution for a sample, and depth-indented text.
 */
package upo.jml.prediction.classification.randomtree;

import java.io.Serializable;

public abstract class TreeNode implements Serializable
{

    public abstract double[] classDistribution(int[] sample);
    public abstract String toString(int n);

}
