/*
 * Checks k-means on the blob fixture with both seeding types. It checks that k-means++ seeding of
 * both k-means and EM repeats under one seed and changes under another. It also checks that an
 * initial centroid left without points keeps its place.
 */
package upo.jml.description.clustering.clusterers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import upo.jml.description.clustering.clusterers.BasicKRequestableKMeansAlgorithm.INITIALIZATION_TYPE;
import upo.jml.description.clustering.kmeans.KMeansCluster;
import upo.jml.description.clustering.kmeans.KMeansResults;

public class KMeansTest {
	private final double[][] x = Blobs.points();

	private KMeansResults<Integer> run(INITIALIZATION_TYPE type) throws Exception {
		// Fixes three clusters and seed 1, and asserts the blob partition before returning the
		// results.
		BasicKRequestableKMeansAlgorithm km = new BasicKRequestableKMeansAlgorithm(x);
		km.setNumberOfClusters(3);
		km.setSeed(1);
		km.setType(type);
		KMeansResults<Integer> res = km.learnModel();
		assertEquals(Blobs.blobs(), Blobs.partition(res.getClusters()));
		return res;
	}

	@Test
	public void kMeansPlusPlusPutsEachBlobInItsOwnClusterAtItsMean() throws Exception {
		for (KMeansCluster<Integer> c : run(INITIALIZATION_TYPE.KMEANS_PLUS_PLUS).getClusters())
			assertArrayEquals(Blobs.mean(x, c.getCluster().get(0) / 10), c.getCentroid(), 1e-12);
	}

	@Test
	public void randomSeedingPutsEachBlobInItsOwnCluster() throws Exception {
		run(INITIALIZATION_TYPE.RANDOM);
	}

	/** The k-means++ initial centroids of k-means and of EM under the given seed. */
	private String[] kMeansPlusPlusSeeds(int seed) throws Exception {
		BasicKRequestableKMeansAlgorithm km = new BasicKRequestableKMeansAlgorithm(x);
		BasicKRequestableEMAlgorithm em = new BasicKRequestableEMAlgorithm(x);
		km.setNumberOfClusters(3);
		em.setNumberOfClusters(3);
		km.setSeed(seed);
		em.setSeed(seed);
		km.setType(INITIALIZATION_TYPE.KMEANS_PLUS_PLUS);
		em.setType(BasicKRequestableEMAlgorithm.INITIALIZATION_TYPE.KMEANS_PLUS_PLUS);
		// deepToString turns the nested centroid arrays into strings so the caller can compare
		// their values with equality checks.
		return new String[] {Arrays.deepToString(km.initializeCentroids()), Arrays.deepToString(em.initializeCentroids())};
	}

	@Test
	public void kMeansPlusPlusSeedingFollowsTheSeed() throws Exception {
		String[] a = kMeansPlusPlusSeeds(1), b = kMeansPlusPlusSeeds(2);
		// Seed 1 twice must give the same centroids for both algorithms, while seeds 1 and 2 must
		// give different ones for each.
		assertArrayEquals(a, kMeansPlusPlusSeeds(1));
		for (int i = 0; i < 2; i++)
			assertNotEquals(a[i], b[i]);
	}

	/** A far initial centroid that wins no point stays where it was, and each blob still gets its own cluster. */
	@Test
	public void anInitialCentroidWithoutPointsKeepsItsPlace() throws Exception {
		// Four starts: (100,100) lies far from every point, so cluster 0 should win nothing, and
		// the three centres follow as clusters 1 to 3.
		double[][] init = {{100, 100}, Blobs.CENTRES[0], Blobs.CENTRES[1], Blobs.CENTRES[2]};
		KMeansResults<Integer> res = new BasicKMeansAlgorithm(x, init).learnModel();
		// Zero tolerance: the centroid of the empty cluster must not move at all.
		assertArrayEquals(new double[] {100, 100}, res.getCluster(0).getCentroid(), 0);
		assertTrue(res.getCluster(0).getCluster().isEmpty());
		for (int b = 0; b < 3; b++) {
			Integer[] p = res.getCluster(b + 1).points();
			assertEquals(10, p.length);
			assertEquals(10 * b, (int) p[0]);
		}
	}
}
