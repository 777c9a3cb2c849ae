package upo.jml.prediction.classification.randomtree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import upo.jml.prediction.classification.models.RandomTreeModel;

public class RandomTreeTrainingTest {

	@Test
	public void treeSplitsOnTheFeatureThatSeparatesTheClasses() throws Exception {
		int[][] x = { { 0, 0 }, { 0, 1 }, { 0, 2 }, { 1, 1 }, { 1, 2 }, { 1, 0 } };
		Tree tree = new Tree();
		tree.setData(x);
		tree.setLabels(new int[] { 0, 0, 0, 1, 1, 1 });
		tree.setCategoricalValues(new int[][] { { 0, 1 }, { 0, 1, 2 } });
		tree.setSeed(7);
		tree.buildTree();
		assertEquals(0, ((InternalNode) tree.getRoot()).getFeature());
		double[][] dist = new RandomTreeModel(tree.getRoot()).distributionOfClassification(new int[][] { { 0, 2 }, { 1, 0 } });
		assertArrayEquals(new double[] { 1, 0 }, dist[0], 0);
		assertArrayEquals(new double[] { 0, 1 }, dist[1], 0);
	}
}
