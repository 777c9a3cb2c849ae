package upo.jml.data.dataset;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RepresentativenessTest {

	@Test
	public void representativenessAndSampleSize() throws Exception {
		// weather: 14 rows, 3*3*2*2 = 36 value combinations; z = sqrt(14/35)
		ClassificationDataset w = DatasetUtils.loadArffClassificationDataset(DatasetLoadingTest.resource("weather.arff"), -1);
		assertEquals(0.26354, DatasetUtils.representativeness(w), 1e-5);
		// 1.644854 is the standard normal 0.95 quantile. The expected size is its square times one
		// less than the combinations: 36 - 1 = 35, about 94.7 rows.
		assertEquals(1.644854 * 1.644854 * 35, DatasetUtils.sampleSizeForRepresentativeness(w, 0.05), 1e-3);
		// weatherp: Fayyad leaves temperature and humidity in one interval each, so 3*2 combinations
		ClassificationDataset p = DatasetUtils.loadArffClassificationDataset(DatasetLoadingTest.resource("weatherp.arff"), -1);
		assertEquals(0.04713, DatasetUtils.representativeness(p), 1e-5);
		// Here there are 6 combinations, so 6 - 1 = 5, about 13.5 rows.
		assertEquals(1.644854 * 1.644854 * 5, DatasetUtils.sampleSizeForRepresentativeness(p, 0.05), 1e-3);
	}
}
