/*
 * Runs the gap statistic with k-means over k from 2 to 4, using five reference datasets and
 * Euclidean distance, and expects it to choose three clusters for the three blobs. The clusterer
 * is built on the same points later passed to computeGapStatistic.
 */
package upo.jml.description.clustering.kestimation.gapstatistics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import upo.jcu.metric.EuclideanDistance;
import upo.jml.description.clustering.clusterers.BasicKRequestableKMeansAlgorithm;
import upo.jml.description.clustering.clusterers.Blobs;

public class GapStatisticTest {
	@Test
	public void gapStatisticWithKMeansSelectsThreeClustersForThreeBlobs() throws Exception {
		double[][] x = Blobs.points();
		GapStatistic gs = new GapStatistic();
		gs.setClusterer(new BasicKRequestableKMeansAlgorithm(x));
		gs.setKmin(2);
		gs.setKmax(4);
		gs.setNumberOfReferenceDatasets(5);
		gs.setDistanceFunction(new EuclideanDistance());
		gs.computeGapStatistic(x);
		assertEquals(3, gs.getNumberOfClustersSelected());
	}
}
