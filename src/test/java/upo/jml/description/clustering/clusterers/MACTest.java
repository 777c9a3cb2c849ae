/*
 * Runs MAC with bandwidth 0.5 on the blobs, expecting the blob partition, exactly three modes, and
 * each mode within 0.5 of its blob's centre in each coordinate.
 */
package upo.jml.description.clustering.clusterers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import upo.jml.description.clustering.mac.MACCluster;
import upo.jml.description.clustering.mac.MACResults;

public class MACTest {
	@Test
	public void smallBandwidthFindsOneModePerBlob() throws Exception {
		MACAlgorithm mac = new MACAlgorithm(Blobs.points(), 0.5);
		MACResults<Integer> res = mac.learnModel();
		assertEquals(Blobs.blobs(), Blobs.partition(res.getClusters()));
		for (MACCluster<Integer> c : res.getClusters())
			assertArrayEquals(Blobs.CENTRES[c.getCluster().get(0) / 10], c.getMode(), 0.5);
		assertEquals(3, mac.getModel().getModes().length);
	}
}
