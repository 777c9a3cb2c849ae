package upo.jml.description.clustering.clusterers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import upo.jml.description.clustering.clusterers.BasicKRequestableKMeansAlgorithm.INITIALIZATION_TYPE;
import upo.jml.description.clustering.kmeans.KMeansCluster;
import upo.jml.description.clustering.kmeans.KMeansResults;

public class KMeansTest {
	private final double[][] x = Blobs.points();

	private KMeansResults<Integer> run(INITIALIZATION_TYPE type) throws Exception {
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
}
