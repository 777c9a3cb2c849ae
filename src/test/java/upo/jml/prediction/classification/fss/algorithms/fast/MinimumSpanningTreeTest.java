package upo.jml.prediction.classification.fss.algorithms.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import java.util.Map;

import org.junit.Test;

import upo.jcu.math.stat.StatUtils;
import upo.jml.data.dataset.ToyDatasets;

public class MinimumSpanningTreeTest {

	/** a-b 1, b-c 2, a-c 3, c-d 4, b-d 5: the tree is a-b, b-c, c-d (c and d are first queued at a dearer cost) */
	@Test
	public void primKeepsTheCheapestEdgesThatSpanTheGraph() {
		UndirectedGraph<String> g = new UndirectedGraph<>();
		for (String n : new String[] { "a", "b", "c", "d" })
			g.addNode(n);
		g.addEdge("a", "b", 1);
		g.addEdge("b", "c", 2);
		g.addEdge("a", "c", 3);
		g.addEdge("c", "d", 4);
		g.addEdge("b", "d", 5);

		UndirectedGraph<String> mst = PrimAlgorithm.mst(g);
		assertEquals(4, mst.size());
		assertEquals(Map.of("b", 1.0), mst.edgesFrom("a"));
		assertEquals(Map.of("a", 1.0, "c", 2.0), mst.edgesFrom("b"));
		assertEquals(Map.of("b", 2.0, "d", 4.0), mst.edgesFrom("c"));
		assertEquals(4.0, mst.edgeCost("d", "c"), 0);
		assertFalse(mst.edgesFrom("d").containsKey("b"));
	}

	/** CorrAL I (5), R (4), A0 (0): A0 is reached from R and from I, and joins the solution {I} at I (MSU({I},C) = 0), not at R (MSU({I,R},C) = .099) */
	@Test
	public void primMsuJoinsEachNodeAtTheNeighbourThatKeepsTheMsuLowest() throws Exception {
		UndirectedGraph<Integer> g = new UndirectedGraph<>();
		for (int f : new int[] { 5, 4, 0 })
			g.addNode(f);
		g.addEdge(5, 4, 1);
		g.addEdge(4, 0, 3);
		g.addEdge(5, 0, 2);
		PrimAlgorithmMSU prim = new PrimAlgorithmMSU(ToyDatasets.corral, StatUtils.differentColumnValues(ToyDatasets.corral), ToyDatasets.corral_labels, 2);
		UndirectedGraph<Integer> tree = prim.mst(g);
		assertEquals(Arrays.asList(5, 5, 5), prim.getFeatures());
		assertEquals(Map.of(5, 2.0), tree.edgesFrom(0));
		assertEquals(0, prim.getMsu().get(2), 1e-12);
	}
}
