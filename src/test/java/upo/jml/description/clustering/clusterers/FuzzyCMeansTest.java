package upo.jml.description.clustering.clusterers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import upo.jcu.math.MathUtils;
import upo.jml.description.clustering.fuzzycmeans.FuzzyCMeansCluster;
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
}
