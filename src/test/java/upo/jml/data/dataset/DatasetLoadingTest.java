/*
 * Loads datasets through the path-based and reader-based ARFF parsers, the V2 loader, the CSV
 * loaders, the dataset factory and the array builders. It checks headers, class choice, label and
 * value coding, and values. resource turns a classpath file into a filesystem path, and write
 * creates input files in the JUnit temporary folder, which is deleted after each test.
 */
package upo.jml.data.dataset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import upo.jcu.math.data.dataset.DataType;

public class DatasetLoadingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Looks the name up at the classpath root; if the resource is absent, getResource gives null
	 * and toURI throws a NullPointerException.
	 */
	static String resource(String name) throws Exception {
		return new File(DatasetLoadingTest.class.getResource("/" + name).toURI()).getPath();
	}

	String write(String name, String text) throws Exception {
		// newFile fails if a file with that name was already created in the same test.
		File f = tmp.newFile(name);
		Files.writeString(f.toPath(), text);
		return f.getPath();
	}

	@Test
	public void loadsArffWithItsShapeAndLabels() throws Exception {
		// Index -1 is expected to select the last attribute as the class, since the class name
		// checked below is play.
		ClassificationDataset d = DatasetUtils.loadArffClassificationDataset(resource("weatherp.arff"), -1);
		assertEquals(DataType.NUMERICAL_CATEGORICAL, d.getDataType());
		assertEquals(14, d.numberOfInstances());
		assertArrayEquals(new String[] { "temperature", "humidity" }, d.getNumericalHeader());
		assertArrayEquals(new String[] { "outlook", "windy" }, d.getCategoricalHeader());
		assertEquals("play", d.getClassName());
		// Labels are coded in the declared order of the class values, so yes is 0 and no is 1.
		assertArrayEquals(new String[] { "yes", "no" }, d.getLabelNames());
		assertArrayEquals(new int[] { 1, 1, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0, 0, 1 }, d.getLabels());
		// Row 1 has temperature 80 and humidity 90; numeric and categorical values are read
		// through separate accessors.
		assertArrayEquals(new double[] { 80, 90 }, d.getNumericalInstance(1), 0);
		assertArrayEquals(new int[] { 0, 0 }, d.getCategoricalInstance(1));
	}

	@Test
	public void secondArffParserLoadsNominalDataAndARelationOfTwoWords() throws Exception {
		// The relation name is rewritten to two words and fed through a StringReader. The
		// reader-based parser must keep the whole name, while its data must match the path-based
		// loader on the unchanged file.
		String text = Files.readString(new File(resource("weather.arff")).toPath()).replace("weather.symbolic", "weather symbolic");
		ClassificationDataset d = DatasetUtils.loadArffDataset(new BufferedReader(new StringReader(text)), -1);
		ClassificationDataset e = DatasetUtils.loadArffClassificationDataset(resource("weather.arff"), -1);
		assertEquals("weather symbolic", d.getName());
		assertArrayEquals(new String[] { "outlook", "temperature", "humidity", "windy" }, d.getCategoricalHeader());
		assertArrayEquals(e.getCategoricalData(), d.getCategoricalData());
		assertArrayEquals(e.getLabels(), d.getLabels());
	}

	@Test
	public void fileLoaderKeepsTheClassIndexAndV2LoaderReadsSixteenNumericAttributes() throws Exception {
		// Class index 0 makes outlook the class, and the remaining attributes keep their file
		// order as categorical features.
		ClassificationDataset d = DatasetUtils.loadArffDataset(new File(resource("weather.arff")), 0);
		assertEquals("outlook", d.getClassName());
		assertArrayEquals(new String[] { "temperature", "humidity", "windy", "play" }, d.getCategoricalHeader());

		// Builds an ARFF with sixteen numeric attributes and a nominal class {p,q}; the single row
		// ends in q, so its label is 1.
		StringBuilder text = new StringBuilder("@relation r\n");
		for (int a = 1; a <= 16; a++) text.append("@attribute a" + a + " numeric\n");
		text.append("@attribute c {p,q}\n@data\n1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,q\n");
		ClassificationDataset v = DatasetUtils.loadArffClassificationDatasetV2(new BufferedReader(new StringReader(text.toString())), -1);
		assertEquals(16, v.numberOfNumericalFeatures());
		// Index 15 is the sixteenth feature, whose value in the row is 16.
		assertEquals(16, v.getNumericalInstance(0)[15], 0);
		assertArrayEquals(new int[] { 1 }, v.getLabels());
	}

	@Test
	public void factoryTakesTheFirstAttributeAsTheClassOfPromoters() throws Exception {
		File dir = tmp.newFolder();
		// promoters.arff is a copy of weather.arff. The factory joins the folder path and the
		// trailing slash to locate it, and is expected to use the first attribute, outlook, as the
		// class, giving labels 0..2 for its three values.
		Files.copy(new File(resource("weather.arff")).toPath(), new File(dir, "promoters.arff").toPath());
		ClassificationDataset d = ClassificationDatasetFactory.loadDataset(ClassificationDatasetId.PROMOTERS, dir.getPath() + "/");
		assertEquals("outlook", d.getClassName());
		assertArrayEquals(new String[] { "temperature", "humidity", "windy", "play" }, d.getCategoricalHeader());
		assertArrayEquals(new int[] { 0, 0, 1, 2, 2, 2, 1, 0, 0, 2, 0, 1, 1, 2 }, d.getLabels());
	}

	@Test
	public void arffMissingValuesTabsAndComments() throws Exception {
		// The file has a leading % comment, a tab between attribute name and type, a blank line
		// before @data, and a row of question marks.
		String path = write("m.arff", "% made by hand\n@relation m\n@attribute x\treal\n@attribute c {a,b}\n@attribute y {p,q}\n\n@data\n1,a,p\n?,?,q\n");
		ClassificationDataset d = DatasetUtils.loadArffClassificationDataset(path, -1);
		// A ? in a numeric attribute becomes NaN.
		assertArrayEquals(new double[][] { { 1 }, { Double.NaN } }, d.getNumericalData());
		// A ? in a nominal attribute is appended as an extra value named "?", so it gets code 2
		// after a and b.
		assertArrayEquals(new String[] { "a", "b", "?" }, d.getCategoricalValuesName(0));
		assertArrayEquals(new int[][] { { 0 }, { 2 } }, d.getCategoricalData());
		assertArrayEquals(new int[] { 0, 1 }, d.getLabels());
	}

	@Test
	public void loadsCsvFiles() throws Exception {
		// The header row gives the feature names, and the last column is the class; labels are
		// coded by first appearance, so x is 0 and y is 1.
		String path = write("n.csv", "a,b,cls\n1.5,2,x\n2.5,3,y\n3.5,4,x\n");
		ClassificationDataset n = ClassificationDataset.loadNumericalCsvDataset("n", path);
		assertArrayEquals(new String[] { "a", "b" }, n.getNumericalHeader());
		assertArrayEquals(new double[] { 2.5, 3 }, n.getNumericalInstance(1), 0);
		assertArrayEquals(new String[] { "x", "y" }, n.getLabelNames());
		assertArrayEquals(new int[] { 0, 1, 0 }, n.getLabels());
		// With the extra argument 0, the expected header keeps only b.
		assertArrayEquals(new String[] { "b" }, ClassificationDataset.loadNumericalCsvDataset("n", path, 0).getNumericalHeader());

		ClassificationDataset h = ClassificationDataset.loadNumericalCsvDatasetWithoutHeader("h", write("h.csv", "1.5,2,x\n2.5,3,y\n"));
		// Names made for a headerless CSV start at feature#1, while toNumericalDataset below
		// starts at feature#0.
		assertArrayEquals(new String[] { "feature#1", "feature#2" }, h.getNumericalHeader());
		assertArrayEquals(new double[][] { { 1.5, 2 }, { 2.5, 3 } }, h.getNumericalData());

		ClassificationDataset c = ClassificationDataset.loadCategoricalCsvDataset("c", write("c.csv", "color,size,cls\nred,big,yes\nblue,small,no\nred,small,no\n"));
		// CSV categorical values are coded by first appearance: red 0, blue 1.
		assertArrayEquals(new String[] { "red", "blue" }, c.getCategoricalValuesName(0));
		assertArrayEquals(new int[][] { { 0, 0 }, { 1, 1 }, { 0, 1 } }, c.getCategoricalData());
		assertArrayEquals(new int[] { 0, 1, 1 }, c.getLabels());
	}

	@Test
	public void buildsDatasetsFromArrays() throws Exception {
		ClassificationDataset n = ClassificationDataset.toNumericalDataset(new double[][] { { 1, 2 }, { 3, 4 } }, new int[] { 0, 1 });
		assertEquals(DataType.NUMERICAL, n.getDataType());
		assertArrayEquals(new String[] { "feature#0", "feature#1" }, n.getNumericalHeader());
		assertArrayEquals(new String[] { "0", "1" }, n.getLabelNames());
		// categorical values and labels are coded 0..k-1 in increasing order
		ClassificationDataset c = ClassificationDataset.toCategoricalDataset(new int[][] { { 3, 9 }, { 5, 9 }, { 3, 8 } }, new int[] { 2, 4, 2 });
		// In the second column 9 appears first, yet 8 gets code 0 and 9 gets code 1, because array
		// values are coded in increasing order.
		assertArrayEquals(new int[][] { { 0, 1 }, { 1, 1 }, { 0, 0 } }, c.getCategoricalData());
		assertArrayEquals(new String[][] { { "3", "5" }, { "8", "9" } }, c.getCategoricalValueNames());
		assertArrayEquals(new int[] { 0, 1, 0 }, c.getLabels());
		assertArrayEquals(new String[] { "2", "4" }, c.getLabelNames());
	}
}
