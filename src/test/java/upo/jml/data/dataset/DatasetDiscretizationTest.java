/*
 * Checks the Fayyad discretization in DatasetUtils, first on a small numeric set and then on
 * training/test splits. In the splits, the test rows must be coded with the cuts learned from the
 * training rows. The last case also checks that a mixed ARFF keeps its categorical codes.
 */
package upo.jml.data.dataset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import upo.jcu.math.data.dataset.DataType;

public class DatasetDiscretizationTest {

	/**
	 * Feature 0 splits the classes cleanly (1..4 are class 0, 10..13 are class 1), while feature 1
	 * mixes them, so one cut is expected in feature 0 and none in feature 1.
	 */
	static final double[][] X = { { 1, 5 }, { 2, 1 }, { 3, 4 }, { 4, 2 }, { 10, 3 }, { 11, 6 }, { 12, 2 }, { 13, 5 } };
	static final int[] Y = { 0, 0, 0, 0, 1, 1, 1, 1 };

	@Test
	public void discretizesADataset() throws Exception {
		ClassificationDataset d = DatasetUtils.dicretizeViaFayyad(ClassificationDataset.toNumericalDataset(X, Y));
		assertEquals(DataType.CATEGORICAL, d.getDataType());
		assertArrayEquals(new int[] { 0, 0, 0, 0, 1, 1, 1, 1 }, d.getCategoricalFeature(0));
		// new int[8] is eight zeros: with no cut, feature 1 becomes a single interval.
		assertArrayEquals(new int[8], d.getCategoricalFeature(1));
		assertArrayEquals(Y, d.getLabels());
	}

	@Test
	public void discretizesATestSetWithTheTrainingCuts() throws Exception {
		ClassificationDataset n = ClassificationDataset.toNumericalDataset(X, Y);
		// Rows 3 and 4 are left out of training; row 4 (value 10, class 1) is the test row, and
		// its expected code 1 for feature 0 places it in the upper interval learned from the
		// training rows.
		ClassificationDataset[] d = DatasetUtils.dicretizeViaFayyad(n.getSampleDataset(new int[] { 0, 1, 2, 5, 6, 7 }), n.getSampleDataset(new int[] { 4 }));
		assertArrayEquals(new int[][] { { 1, 0 } }, d[1].getCategoricalData());
		assertArrayEquals(new int[] { 1 }, d[1].getLabels());

		// mixed data: the categorical features keep their codes, the numeric ones follow
		ClassificationDataset p = DatasetUtils.loadArffClassificationDataset(DatasetLoadingTest.resource("weatherp.arff"), -1);
		// Rows 1..13 form the training set and row 0 alone the test set.
		int[] rest = new int[13];
		for (int i = 0; i < 13; i++) rest[i] = i + 1;
		d = DatasetUtils.dicretizeViaFayyad(p.getSampleDataset(rest), p.getSampleDataset(new int[] { 0 }));
		assertArrayEquals(new String[] { "outlook", "windy", "temperature", "humidity" }, d[1].getCategoricalHeader());
		assertArrayEquals(new int[][] { { 0, 1, 0, 0 } }, d[1].getCategoricalData());
		assertArrayEquals(new int[] { 1 }, d[1].getLabels());
		// Both halves must report the same label count, even though the test half holds one row.
		assertEquals(d[0].numberOfLabels(), d[1].numberOfLabels());
	}
}
