/*
 * Writes a three-row ARFF with one missing numeric value and one missing categorical value, loads
 * it as a classification dataset and compares DatasetStats.summary() and toString() with their
 * exact text. The last attribute, y, is the class, as the label counts {(p:2)(q:1)} show.
 */
package upo.jml.data.dataset.stats;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import upo.jml.data.dataset.DatasetUtils;

public class DatasetStatsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void describesFeaturesAndMissingValues() throws Exception {
		File f = tmp.newFile("m.arff");
		// Row two lacks x and row three lacks c, so each feature reports one missing value, and
		// the mean 2.0 of x comes from 1 and 3 alone.
		Files.writeString(f.toPath(), "@relation m\n@attribute x real\n@attribute c {a,b}\n@attribute y {p,q}\n@data\n1,a,p\n?,b,q\n3,?,p\n");
		DatasetStats stats = new DatasetStats(DatasetUtils.loadArffClassificationDataset(f.getPath(), -1));
		assertEquals("#instances: 3\n#labels: 2\n#features: 2\n\t#numeric features: 1  [?](1)\n\t#categorical features: 1  [?](1)",
				stats.summary());
		assertEquals("#instances: 3\nlabels counts: {(p:2)(q:1)}\n#features: 2\n\t#numeric features: 1\n\t  features:"
				+ "\n\t\t#1 x: values [1.0,3.0] mean=2.0000 #missing values: 1\n\t#categorical features: 1\n\t  features:"
				+ "\n\t\t#1 c: counts: {(a:1)(b:1)(?:1)} #missing values: 1", stats.toString());
	}
}
