/*
 * Builds two 4-cliques joined by one edge as a sparse matrix and runs Markov clustering. Each
 * result row must sum to 1. Each node's largest entry must name an attractor shared by its whole
 * clique and lying inside it, and the two cliques must get different attractors.
 */
package upo.jml.description.clustering.mcl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class MarkovClusteringTest {
	/** Two 4-cliques {0..3} and {4..7} joined by the edge 3-4. */
	@Test
	public void attractorsSplitTwoJoinedCliques() {
		SparseMatrix m = new SparseMatrix(8);
		// i / 4 == j / 4 links nodes of the same clique, and i != j leaves the diagonal empty.
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				if (i != j && i / 4 == j / 4)
					m.add(i, j, 1);
		// The bridge is added in both directions to keep the matrix symmetric.
		m.add(3, 4, 1);
		m.add(4, 3, 1);
		SparseMatrix r = new MarkovClustering().run(m, 1e-3, 2, 1, 1e-3);
		int[] attractor = new int[8];
		for (int i = 0; i < 8; i++) {
			// A node's attractor is the column holding the largest value in its row.
			attractor[i] = Collections.max(r.get(i).entrySet(), Map.Entry.comparingByValue()).getKey();
			assertEquals(1, r.get(i).sum(1), 1e-9);
			// i / 4 * 4 is the first node of i's clique, 0 or 4, so every member must share that
			// node's attractor.
			assertEquals(attractor[i / 4 * 4], attractor[i]);
			assertEquals(i / 4, attractor[i] / 4);
		}
		assertTrue(attractor[0] != attractor[4]);
	}
}
