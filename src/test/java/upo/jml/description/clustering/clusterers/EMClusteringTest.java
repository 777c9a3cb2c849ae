/*
 * Checks EM clustering on the blob fixture. Three setups are covered: the k-requestable EM with
 * k-means++ starts, and a plain EM started from given means and deviations, set either through its
 * constructor or through its setters. Range initialisation must throw. Results are checked as
 * partitions, fitted means, mixing coefficients and convergence figures.
 */
package upo.jml.description.clustering.clusterers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import upo.jml.description.clustering.clusterers.BasicKRequestableEMAlgorithm.INITIALIZATION_TYPE;
import upo.jml.description.clustering.em.EMCluster;
import upo.jml.description.clustering.em.EMModel;
import upo.jml.description.clustering.em.EMResults;

public class EMClusteringTest {
	private final double[][] x = Blobs.points();

	@Test
	public void emWithThreeClustersPutsEachBlobInItsOwnCluster() throws Exception {
		BasicKRequestableEMAlgorithm em = new BasicKRequestableEMAlgorithm(x);
		em.setType(INITIALIZATION_TYPE.KMEANS_PLUS_PLUS);
		em.setNumberOfClusters(3);
		EMResults<Integer> res = em.learnModel();
		assertEquals(Blobs.blobs(), Blobs.partition(res.getClusters()));
		for (EMCluster<Integer> c : res.getClusters())
			assertEquals(1.0 / 3, c.getMixingCoefficent(), 1e-9);
	}

	/** From means off by 3 and unit deviations, the EM steps move each Gaussian onto its blob. */
	@Test
	public void emStepsMoveTheMeansToTheBlobs() throws Exception {
		double[][] mean = new double[3][], stdev = {{1, 1}, {1, 1}, {1, 1}};
		for (int b = 0; b < 3; b++)
			mean[b] = new double[] {Blobs.CENTRES[b][0] + 2, Blobs.CENTRES[b][1] - 2};
		EMAlgorithm em = new EMAlgorithm(x, mean, stdev);
		EMResults<Integer> res = em.learnModel();
		EMModel model = em.getModel();
		for (int b = 0; b < 3; b++) {
			assertArrayEquals(Blobs.mean(x, b), model.getMean()[b], 1e-6);
			// The first point of cluster b must be 10b, showing that cluster b ended up with blob
			// b.
			assertEquals(10 * b, (int) res.getCluster(b).getCluster().get(0));
		}
		// More than one iteration shows the means moved, and a log-likelihood change below 1e-6
		// shows the run stopped by converging.
		assertTrue(model.getNumIterations() > 1 && model.getLoglikelihoodDifference() < 1e-6);
	}

	/**
	 * The test passes if any call in the method throws, not only learnModel.
	 */
	@Test(expected = Exception.class)
	public void rangeInitialisationIsRefused() throws Exception {
		BasicKRequestableEMAlgorithm em = new BasicKRequestableEMAlgorithm(INITIALIZATION_TYPE.RANGE);
		em.setData(x);
		em.setNumberOfClusters(3);
		em.learnModel();
	}

	/** An EM given its data, means and deviations through the setters runs from them. */
	@Test
	public void emConfiguredThroughItsSettersPutsEachBlobInItsOwnCluster() throws Exception {
		EMAlgorithm em = new EMAlgorithm();
		em.setData(x);
		// clone() copies only the outer array, so the rows are still those of CENTRES.
		em.setMean(Blobs.CENTRES.clone());
		em.setStdev(new double[][] {{1, 1}, {1, 1}, {1, 1}});
		EMResults<Integer> res = em.learnModel();
		for (int b = 0; b < 3; b++) {
			Integer[] p = res.getCluster(b).points();
			assertEquals(10, p.length);
			// Starting from the exact centres, cluster b must hold ten points beginning with point
			// 10b.
			assertEquals(10 * b, (int) p[0]);
		}
	}
}
