/*
 * Checks that saving a classification dataset and loading it back loses nothing. The round-trip
 * tests load a dataset from a resource and save it into a JUnit temporary folder. They then reload
 * the file and compare header, data, value names and labels field by field. The ARFF test compares
 * numeric and categorical parts together. The CSV test runs a numeric-only subset and an
 * all-categorical dataset separately, because the categorical CSV loader needs the label and value
 * names handed back to it. One more test pins the exact ARFF text written when labels start at
 * one.
 */
package upo.jml.data.dataset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatasetSavingTest {

	/**
	 * The rule makes a fresh folder before each test and deletes it afterwards, so files saved by
	 * one test never reach another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void arffRoundTripKeepsTheDataset() throws Exception {
		ClassificationDataset d = DatasetUtils.loadArffClassificationDataset(DatasetLoadingTest.resource("weatherp.arff"), -1);
		String path = tmp.newFile("w.arff").getPath();
		DatasetUtils.saveAsArff(d, path);
		// The reload passes the same -1 argument as the first load, so both datasets are read
		// alike before being compared.
		ClassificationDataset r = DatasetUtils.loadArffClassificationDataset(path, -1);
		assertEquals(d.getDataType(), r.getDataType());
		assertArrayEquals(d.getNumericalHeader(), r.getNumericalHeader());
		assertArrayEquals(d.getNumericalData(), r.getNumericalData());
		assertArrayEquals(d.getCategoricalHeader(), r.getCategoricalHeader());
		assertArrayEquals(d.getCategoricalValueNames(), r.getCategoricalValueNames());
		assertArrayEquals(d.getCategoricalData(), r.getCategoricalData());
		assertEquals(d.getClassName(), r.getClassName());
		assertArrayEquals(d.getLabelNames(), r.getLabelNames());
		assertArrayEquals(d.getLabels(), r.getLabels());
	}

	@Test
	public void arffStringOfLabelsStartingAtOneNamesTheLabelsItWrites() throws Exception {
		double[][] x = { { 1.5 }, { 2 }, { 3 } };
		int[] y = { 1, 2, 1 };
		// The class line lists {1,2}, the label values as they appear in y rather than zero-based
		// indexes, and 2 is written as 2.0 because features are held as doubles.
		String arff = "@relation 'data'\n@attribute\tfeature#0\tnumeric\n@attribute\tclass\t{1,2}\n@data\n1.5,1\n2.0,2\n3.0,1";
		// Both dataset classes must turn the same x and y into identical ARFF text.
		assertEquals(arff, RegressionDataset.toArffStringNumericalDataset(RegressionDataset.toNumericalDataset(x, y)));
		assertEquals(arff, ClassificationDataset.toArffStringNumericalDataset(ClassificationDataset.toNumericalDataset(x, y)));
	}

	@Test
	public void csvRoundTripKeepsTheDataset() throws Exception {
		// The filtered dataset is reloaded below as a numerical CSV, so the features kept at
		// indexes 2 and 3 must be numeric ones.
		ClassificationDataset n = DatasetUtils.loadArffClassificationDataset(DatasetLoadingTest.resource("weatherp.arff"), -1)
				.getFeatureFilteredDataset(new int[] { 2, 3 });
		String path = tmp.newFile("n.csv").getPath();
		DatasetUtils.saveAsCsv(n, path);
		ClassificationDataset r = ClassificationDataset.loadNumericalCsvDataset("n", path);
		assertArrayEquals(n.getNumericalHeader(), r.getNumericalHeader());
		assertArrayEquals(n.getNumericalData(), r.getNumericalData());
		// Labels are compared by their names only.
		assertArrayEquals(n.getLabelsAsString(), r.getLabelsAsString());

		ClassificationDataset c = DatasetUtils.loadArffClassificationDataset(DatasetLoadingTest.resource("weather.arff"), -1);
		path = tmp.newFile("c.csv").getPath();
		DatasetUtils.saveAsCsv(c, path);
		// The original label names and value names are passed to the loader so the reloaded
		// integer codes can be compared directly with the originals.
		r = ClassificationDataset.loadCategoricalCsvDataset("c", path, c.getLabelNames(), c.getCategoricalValueNames());
		assertArrayEquals(c.getCategoricalHeader(), r.getCategoricalHeader());
		assertArrayEquals(c.getCategoricalData(), r.getCategoricalData());
		assertArrayEquals(c.getLabels(), r.getLabels());
	}
}
