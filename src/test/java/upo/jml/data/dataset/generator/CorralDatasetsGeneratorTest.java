package upo.jml.data.dataset.generator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import upo.jml.data.dataset.ClassificationDataset;

public class CorralDatasetsGeneratorTest {

	@Test
	public void corralFollowsItsRules() throws Exception {
		ClassificationDataset d = CorralDatasetsGenerator.generateCorral(64);
		assertArrayEquals(new String[] { "A0", "A1", "B0", "B1", "R", "I" }, d.getCategoricalHeader());
		int[][] x = d.getCategoricalData();
		int agree = 0;
		for (int i = 0; i < x.length; i++) {
			// Bitwise & and | act as logical AND and OR here because every value is 0 or 1.
			int c = (x[i][0] & x[i][1]) | (x[i][2] & x[i][3]);
			assertEquals(c, d.getLabels()[i]);
			if (x[i][4] == c) agree++;
		}
		// R is the class with a quarter of its values changed
		assertEquals(48, agree);

		ClassificationDataset plus = CorralDatasetsGenerator.generateCorralPlus(20, 3);
		assertArrayEquals(new String[] { "A0", "A1", "B0", "B1", "R", "I1", "I2", "I3" }, plus.getCategoricalHeader());
		assertEquals(20, plus.numberOfInstances());
	}
}
