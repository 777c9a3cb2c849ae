/*
 * Checks fuzzy c-means on the blobs. It covers the crisp partition, where each point's membership
 * peaks, and starting from a given membership matrix, passed either to the constructor or to
 * learnModel. It also checks the membership of a point lying exactly on a centroid.
 */
package upo.jml.description.clustering.clusterers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import upo.jcu.math.MathUtils;
import upo.jml.description.clustering.fuzzycmeans.FuzzyCMeansCluster;
import upo.jml.description.clustering.fuzzycmeans.FuzzyCMeansModel;
import upo.jml.description.clustering.fuzzycmeans.FuzzyCMeansResults;

public class FuzzyCMeansTest {
	@Test
	public void eachPointHasItsHighestMembershipInItsBlobsCluster() throws Exception {
		FuzzyCMeansAlgorithm fcm = new FuzzyCMeansAlgorithm(Blobs.points(), 3);
		FuzzyCMeansResults<Integer> res = (FuzzyCMeansResults<Integer>) fcm.learnModel();
		assertEquals(Blobs.blobs(), Blobs.partition(res.getClusters()));
		for (int c = 0; c < 3; c++) {
			FuzzyCMeansCluster<Integer> cluster = res.getCluster(c);
			for (double[] u : cluster.getMembership())
				assertEquals(c, MathUtils.maxValueIndex(u));
		}
	}

	@Test
	public void anInitialMembershipSetsTheNumberOfClusters() throws Exception {
		double[][] u = new double[30][3];
		for (int i = 0; i < 30; i++)
			u[i][i % 3] = 1;
		FuzzyCMeansAlgorithm fcm = new FuzzyCMeansAlgorithm(Blobs.points(), u);
		assertEquals(Blobs.blobs(), Blobs.partition(fcm.learnModel().getClusters()));
	}

	/** learnModel(data, u) starts from the given crisp membership, here with a cluster of one point. */
	@Test
	public void learningFromAGivenMembershipStartsFromIt() throws Exception {
		double[][] x = {{0}, {5}, {7}}, u = {{1, 0}, {0, 1}, {0, 1}};
		// From clusters {0} and {5,7} the centroids are 0 and 6, and every point is already
		// nearest its own centroid.
		FuzzyCMeansResults<Integer> res = new FuzzyCMeansAlgorithm(x, 2).learnModel(x, u);
		assertEquals(Arrays.asList(1, 2), res.getCluster(1).getCluster());
		Integer[] p = res.getCluster(0).points();
		assertArrayEquals(new Integer[] {0}, p);
	}

	/** A point on a centroid belongs wholly to that centroid's cluster, alone or in a batch. */
	@Test
	public void aPointOnACentroidBelongsWhollyToItsCluster() throws Exception {
		FuzzyCMeansAlgorithm fcm = new FuzzyCMeansAlgorithm(Blobs.points(), 3);
		fcm.learnModel();
		FuzzyCMeansModel model = fcm.getModel();
		double[] c = model.getCentroids()[1], expected = {0, 1, 0};
		// Zero tolerance: a point on centroid 1 must get exactly 1 there and exactly 0 elsewhere,
		// and the batch call must give the same for its second row.
		assertArrayEquals(expected, model.distributionOfClustering(c), 0);
		assertArrayEquals(expected, model.distributionOfClustering(new double[][] {{0, 0}, c})[1], 0);
	}
}
