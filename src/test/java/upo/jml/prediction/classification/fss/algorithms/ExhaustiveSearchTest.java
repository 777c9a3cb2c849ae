package upo.jml.prediction.classification.fss.algorithms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.task.evaluation.FSSingleSearch;

public class ExhaustiveSearchTest {

	/** Every combination of 4 bits, class = x0 AND x1: under CFS, {x0, x1} beats each of them alone and any set with a bit independent of the class. */
	@Test
	public void exhaustiveSearchReturnsTheBestScoringSubset() throws Exception {
		int[][] x = new int[16][4];
		int[] y = new int[16];
		for (int i = 0; i < 16; i++) {
			for (int j = 0; j < 4; j++)
				x[i][j] = (i >> j) & 1;
			// The class is 1 in 4 of the 16 rows.
			y[i] = x[i][0] & x[i][1];
		}
		FSSingleSearch search = new FSSingleSearch(ClassificationDataset.toCategoricalDataset(x, y), new ExhaustiveSearch(), new CfsEvaluator());
		search.search();
		// A second evaluator built straight from the arrays gives the expected merit apart from
		// the search.
		CfsEvaluator cfs = new CfsEvaluator(x, y);
		cfs.buildEvaluator();
		assertArrayEquals(new int[] { 0, 1 }, search.getResult().getFeatures());
		assertEquals(cfs.evaluate(new int[] { 0, 1 }), search.getResult().getMerit(), 1e-12);
	}

	/** x0 and x1 each take every value with each class equally often: every subset scores 0 under CFS, and the first one is returned */
	@Test
	public void exhaustiveSearchReturnsASubsetWhenNoneScoresAboveZero() throws Exception {
		// Each (x0, x1) pair appears once in each class, so neither feature nor their pair tells
		// anything about the class.
		int[][] x = { { 0, 0 }, { 1, 0 }, { 0, 1 }, { 1, 1 }, { 0, 0 }, { 1, 0 }, { 0, 1 }, { 1, 1 } };
		int[] y = { 0, 0, 0, 0, 1, 1, 1, 1 };
		FSSingleSearch search = new FSSingleSearch(ClassificationDataset.toCategoricalDataset(x, y), new ExhaustiveSearch(), new CfsEvaluator());
		search.search();
		// On an all-zero tie the search keeps the first subset it tries.
		assertArrayEquals(new int[] { 0 }, search.getResult().getFeatures());
		assertEquals(0, search.getResult().getMerit(), 1e-12);
	}
}
