/*
 * Checks the partitioning schemes by iterating their MatchedPair objects: repeated stratified
 * cross-validation, holdout, leave-one-out, a fixed training/test pair, and folds reloaded from
 * ARFF files. Rows are identified by a numeric key. testSizes checks that every pair splits the
 * whole dataset and that each round of folds tests every row exactly once.
 */
package upo.jml.data.dataset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DatasetPartitioningTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	ClassificationDataset weatherp() throws Exception {
		return DatasetUtils.loadArffClassificationDataset(DatasetLoadingTest.resource("weatherp.arff"), -1);
	}

	/** The rows of weatherp are told apart by their temperature and humidity. */
	static List<Double> keys(ClassificationDataset d) {
		List<Double> k = new ArrayList<Double>();
		// Key is temperature × 1000 + humidity, so 80 and 90 give 80090; it stays unique for
		// weatherp because humidity is below 1000 and no two rows share both values.
		for (double[] row : d.getNumericalData()) k.add(row[0] * 1000 + row[1]);
		return k;
	}

	/** Checks that each pair splits the rows and, when folds is positive, that each row is tested once every folds pairs; gives the test sizes. */
	static List<Integer> testSizes(Iterable<MatchedPair> partitions, ClassificationDataset d, int folds) {
		List<Integer> sizes = new ArrayList<Integer>();
		List<Double> tested = new ArrayList<Double>();
		for (MatchedPair p : partitions) {
			List<Double> tr = keys(p.getTrainingDataset()), te = keys(p.getTestDataset());
			Set<Double> all = new HashSet<Double>(tr);
			all.addAll(te);
			// The count check catches duplicated rows, and the set check below catches missing or
			// foreign ones.
			assertEquals(d.numberOfInstances(), tr.size() + te.size());
			assertEquals(new HashSet<Double>(keys(d)), all);
			tested.addAll(te);
			sizes.add(te.size());
			// folds 0 turns off the round check for holdout. Otherwise, after every folds pairs,
			// the sorted tested keys must equal the sorted dataset keys, and the list is cleared
			// before the next repetition.
			if (folds > 0 && sizes.size() % folds == 0) {
				Double[] t = tested.toArray(new Double[0]), e = keys(d).toArray(new Double[0]);
				Arrays.sort(t);
				Arrays.sort(e);
				assertArrayEquals(e, t);
				tested.clear();
			}
		}
		return sizes;
	}

	@Test
	public void stratifiedFiveFoldsOfFourteenRows() throws Exception {
		ClassificationDataset d = weatherp();
		// Two repetitions of five folds with seed 3 give ten pairs; 14 rows split into test sets
		// of 3, 3, 3, 3 and 2.
		RandomStratifiedCrossValidationDataset cv = new RandomStratifiedCrossValidationDataset(d, 2, 5, new Random(3));
		assertEquals(10, cv.numberOfPartitions());
		assertEquals(Arrays.asList(3, 3, 3, 3, 2, 3, 3, 3, 3, 2), testSizes(cv, d, 5));
		// the five "no" rows go one to each fold
		for (int k = 0; k < 5; k++) {
			// Label 1 is no, and getTestDataset(1, k) reads fold k of the second repetition.
			assertEquals(1, Arrays.stream(cv.getTestDataset(1, k).getLabels()).filter(l -> l == 1).count());
		}
	}

	@Test
	public void holdoutLeaveOneOutAndTrainingTest() throws Exception {
		ClassificationDataset d = weatherp();
		// Each of the three holdout pairs is expected to test 5 of the 14 rows, which matches 9
		// training rows from 14 × 0.66 = 9.24.
		assertEquals(Arrays.asList(5, 5, 5), testSizes(new RandomHoldoutDataset(d, 3, 0.66, new Random(3)), d, 0));
		// With folds 14, all fourteen single-row tests form one round, so every row must be tested
		// exactly once.
		List<Integer> ones = testSizes(new LOOCrossValidationDataset(d), d, 14);
		assertEquals(14, ones.size());
		assertTrue(ones.stream().allMatch(s -> s == 1));
		ClassificationDataset te = d.getSampleDataset(new int[] { 0 });
		MatchedPair p = new TrainingTestDataset(d, te).iterator().next();
		// assertSame requires the pair to hand back the very dataset objects it was given.
		assertSame(d, p.getTrainingDataset());
		assertSame(te, p.getTestDataset());
	}

	@Test
	public void arffFileBasedFoldsAreLoadedFromTheirFiles() throws Exception {
		ClassificationDataset d = weatherp();
		RandomStratifiedCrossValidationDataset cv = new RandomStratifiedCrossValidationDataset(d, 1, 2, new Random(5));
		// Paths are indexed [repetition][fold], here one repetition of two folds.
		String[][] tr = new String[1][2], te = new String[1][2];
		for (int k = 0; k < 2; k++) {
			tr[0][k] = tmp.newFile("f" + k + "_tr.arff").getPath();
			te[0][k] = tmp.newFile("f" + k + "_te.arff").getPath();
			DatasetUtils.saveAsArff(cv.getTrainDataset(0, k), tr[0][k]);
			DatasetUtils.saveAsArff(cv.getTestDataset(0, k), te[0][k]);
		}
		ArffFileBasedCVDataset files = new ArffFileBasedCVDataset(tr, te);
		assertEquals(Arrays.asList(7, 7), testSizes(files, d, 2));
		// Comparing the key lists checks that the reloaded test fold has the same rows in the same
		// order as the fold that was saved.
		assertEquals(keys(cv.getTestDataset(0, 1)), keys(files.getTestDataset(0, 1)));
	}

	@Test(expected = RuntimeException.class)
	public void arffFileBasedFoldWithAMissingFileFailsWhenIterated() throws Exception {
		String missing = tmp.getRoot().getPath() + "/missing.arff";
		// The same missing path serves as training and test file of the only fold, and a
		// RuntimeException is expected.
		new ArffFileBasedCVDataset(new String[] { missing }, new String[] { missing }).iterator().next();
	}
}
