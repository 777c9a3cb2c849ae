/*
 * Exercises feature filtering, row sampling by label and by index, conversion to numerical,
 * min-max style scaling, instance removal and feature reordering on the two weather ARFFs. Two
 * cases expect an exception: an unknown feature name, and scaling a dataset that is not purely
 * numeric.
 */
package upo.jml.data.dataset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import upo.jcu.math.data.dataset.DataType;

public class DatasetManipulationTest {

	@Test
	public void filtersTransformsAndScales() throws Exception {
		ClassificationDataset d = DatasetUtils.loadArffClassificationDataset(DatasetLoadingTest.resource("weatherp.arff"), -1);
		// in a mixed dataset the categorical features come first, then the numeric ones
		ClassificationDataset f = d.getFeatureFilteredDataset(new int[] { 1, 3 });
		// In the combined order (outlook, windy, temperature, humidity), indices 1 and 3 pick
		// windy and humidity.
		assertArrayEquals(new String[] { "windy" }, f.getCategoricalHeader());
		assertArrayEquals(new String[] { "humidity" }, f.getNumericalHeader());
		assertArrayEquals(new double[] { 90 }, f.getNumericalInstance(1), 0);

		// Keeps the five rows whose label name is no, all coded 1.
		ClassificationDataset no = d.getSampleDataset("no");
		assertArrayEquals(new double[] { 85, 80, 65, 72, 71 }, no.getNumericalFeature(0), 0);
		assertArrayEquals(new int[] { 1, 1, 1, 1, 1 }, no.getLabels());
		// Rows come out in the order given, so row 13 comes first and row 2 second.
		ClassificationDataset rows = d.getSampleDataset(new int[] { 13, 2 });
		assertArrayEquals(new int[] { 1, 0 }, rows.getLabels());
		assertArrayEquals(new int[] { 2, 0 }, rows.getCategoricalInstance(0));

		// transformToNumericalDataset changes the dataset it is called on, as the all-categorical
		// test shows, so it runs on a clone; d is used again below with its mixed feature order.
		ClassificationDataset t = d.clone();
		assertEquals(2.0, t.transformToNumericalDataset().getMapping("outlook").getValue("rainy"), 0);
		assertEquals(DataType.NUMERICAL, t.getDataType());
		assertArrayEquals(new String[] { "temperature", "humidity", "outlook", "windy" }, t.getNumericalHeader());
		// Row 13 becomes temperature 71, humidity 91, then the codes of outlook (rainy = 2) and
		// windy (0), appended after the numeric features.
		assertArrayEquals(new double[] { 71, 91, 2, 0 }, t.getNumericalInstance(13), 0);

		// Indices 2 and 3 are temperature and humidity, leaving a purely numeric dataset. Row 0
		// holds the top temperature (scaled to 1) and a humidity 20 above the minimum over a range
		// of 31; row 6 holds both minimums (scaled to 0).
		ClassificationDataset s = DatasetUtils.scaleNumericalDataset(d.getFeatureFilteredDataset(new int[] { 2, 3 }), 0, 1);
		assertArrayEquals(new double[] { 1, 20 / 31.0 }, s.getNumericalInstance(0), 1e-12);
		assertArrayEquals(new double[] { 0, 0 }, s.getNumericalInstance(6), 1e-12);
	}

	@Test
	public void removingAnInstanceKeepsTheRestAlignedAndMixedNumericFeaturesReorder() throws Exception {
		ClassificationDataset d = DatasetUtils.loadArffClassificationDataset(DatasetLoadingTest.resource("weatherp.arff"), -1);
		// Removing row 0 shifts every later row up: the former row 1 (80, 90, codes 0,0) becomes
		// row 0, and the first label is dropped.
		d.removeNumericalInstance(0);
		assertArrayEquals(new int[] { 1, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 1 }, d.getLabels());
		assertArrayEquals(new int[] { 0, 0 }, d.getCategoricalInstance(0));
		assertArrayEquals(new double[] { 80, 90 }, d.getNumericalInstance(0), 0);
		// Passing {1} moves humidity to the front, and temperature follows it.
		d.reorderNumericalFeatures(new int[] { 1 });
		assertArrayEquals(new String[] { "humidity", "temperature" }, d.getNumericalHeader());
		assertArrayEquals(new double[] { 90, 80 }, d.getNumericalInstance(0), 0);

		// A RegressionDataset must also drop the label of the removed row, leaving {1, 0}.
		RegressionDataset r = RegressionDataset.toNumericalDataset(new double[][] { { 1 }, { 2 }, { 3 } }, new int[] { 0, 1, 0 });
		r.removeNumericalInstance(0);
		assertArrayEquals(new int[] { 1, 0 }, r.getLabels());
	}

	@Test
	public void categoricalDatasetTransformsToNumerical() throws Exception {
		ClassificationDataset c = DatasetUtils.loadArffClassificationDataset(DatasetLoadingTest.resource("weather.arff"), -1);
		// The all-categorical weather data becomes numeric in place, keeping the ARFF feature
		// order, with each value replaced by its code.
		c.transformToNumericalDataset();
		assertEquals(DataType.NUMERICAL, c.getDataType());
		assertArrayEquals(new String[] { "outlook", "temperature", "humidity", "windy" }, c.getNumericalHeader());
		assertArrayEquals(new double[] { 0, 0, 0, 1 }, c.getNumericalInstance(0), 0);
	}

	@Test(expected = Exception.class)
	public void filteringByAnUnknownNameFails() throws Exception {
		// rain is not a feature name, so filtering is expected to throw.
		DatasetUtils.loadArffClassificationDataset(DatasetLoadingTest.resource("weather.arff"), -1)
				.getFeatureFilteredDataset(new String[] { "windy", "rain" });
	}

	@Test(expected = Exception.class)
	public void scalingNeedsANumericalDataset() throws Exception {
		// weatherp still has categorical features, so scaling is expected to throw; the earlier
		// scaling case filters to the numeric features first.
		DatasetUtils.scaleNumericalDataset(DatasetUtils.loadArffClassificationDataset(DatasetLoadingTest.resource("weatherp.arff"), -1), 0, 1);
	}
}
