/*
 * Builds trees on tiny categorical datasets and checks the root split, the class distributions
 * read through RandomTreeModel, labels that skip a class index, and the depth limit. andTree
 * returns the subtree under value 1 of the root split of an AND dataset, so depth limits can be
 * tested one level down.
 */
package upo.jml.prediction.classification.randomtree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import upo.jml.prediction.classification.models.RandomTreeModel;

public class RandomTreeTrainingTest {

	@Test
	public void treeSplitsOnTheFeatureThatSeparatesTheClasses() throws Exception {
		// Feature 0 equals the label in every row, while feature 1 takes each of its values once
		// per class, so only a split on feature 0 gives pure branches.
		int[][] x = { { 0, 0 }, { 0, 1 }, { 0, 2 }, { 1, 1 }, { 1, 2 }, { 1, 0 } };
		Tree tree = new Tree();
		tree.setData(x);
		tree.setLabels(new int[] { 0, 0, 0, 1, 1, 1 });
		// Per feature, the values it can take: two for feature 0, three for feature 1.
		tree.setCategoricalValues(new int[][] { { 0, 1 }, { 0, 1, 2 } });
		tree.setSeed(7);
		tree.buildTree();
		assertEquals(0, ((InternalNode) tree.getRoot()).getFeature());
		double[][] dist = new RandomTreeModel(tree.getRoot()).distributionOfClassification(new int[][] { { 0, 2 }, { 1, 0 } });
		assertArrayEquals(new double[] { 1, 0 }, dist[0], 0);
		assertArrayEquals(new double[] { 0, 1 }, dist[1], 0);
	}

	@Test
	public void labelsThatSkipAClassIndex() throws Exception {
		Tree tree = new Tree();
		tree.setData(new int[][] { { 0, 0 }, { 0, 1 }, { 0, 2 }, { 1, 1 }, { 1, 2 }, { 1, 0 } });
		// With no row of class 1, the distributions still have three entries and class 1 gets 0.
		tree.setLabels(new int[] { 0, 0, 0, 2, 2, 2 });
		tree.setCategoricalValues(new int[][] { { 0, 1 }, { 0, 1, 2 } });
		tree.buildTree();
		double[][] dist = new RandomTreeModel(tree.getRoot()).distributionOfClassification(new int[][] { { 0, 2 }, { 1, 0 } });
		assertArrayEquals(new double[] { 1, 0, 0 }, dist[0], 0);
		assertArrayEquals(new double[] { 0, 0, 1 }, dist[1], 0);
	}

	/** class = f0 AND f1: one split leaves the branch of value 1 mixed, so only a deeper tree separates it. */
	static TreeNode andTree(int maxDepth) throws Exception {
		Tree tree = new Tree();
		// The two features play symmetric roles, so whichever one the root splits on, its value-1
		// branch gets four rows labelled 0, 0, 1, 1.
		tree.setData(new int[][] { { 0, 0 }, { 0, 1 }, { 1, 0 }, { 1, 1 }, { 0, 0 }, { 0, 1 }, { 1, 0 }, { 1, 1 } });
		tree.setLabels(new int[] { 0, 0, 0, 1, 0, 0, 0, 1 });
		tree.setCategoricalValues(new int[][] { { 0, 1 }, { 0, 1 } });
		tree.setMaxDepth(maxDepth);
		tree.buildTree();
		return ((InternalNode) tree.getRoot()).getChild(1);
	}

	@Test
	public void maxDepthStopsTheGrowth() throws Exception {
		// With depth 1 that branch stays a leaf holding two rows of each class; with 0 it is split
		// further, so 0 does not stop growth here.
		assertArrayEquals(new double[] { 2, 2 }, ((LeafNode) andTree(1)).getClassDistribution(), 0);
		assertEquals(InternalNode.class, andTree(0).getClass());
	}
}
