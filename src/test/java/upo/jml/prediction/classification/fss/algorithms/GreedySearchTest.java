/*
 * Tests greedy forward and backward selection and the R2CI searches on the CorrAL toy data. Most
 * tests run an algorithm through FSSingleSearch with a CFS evaluator and compare the chosen
 * features and merit with a CfsEvaluator built by hand on the same arrays. That evaluator needs
 * buildEvaluator before evaluate. Clones are checked to search as their original.
 */
package upo.jml.prediction.classification.fss.algorithms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.task.evaluation.FSSingleSearch;

public class GreedySearchTest {

	/**
	 * Each call builds a fresh dataset and FSSingleSearch, so results from one algorithm cannot
	 * leak into the next.
	 */
	private static FSResult search(FSSearchAlgorithm algorithm) throws Exception {
		ClassificationDataset corral = ClassificationDataset.toCategoricalDataset(ToyDatasets.corral, ToyDatasets.corral_labels);
		FSSingleSearch search = new FSSingleSearch(corral, algorithm, new CfsEvaluator());
		search.search();
		return search.getResult();
	}

	@Test
	public void forwardSelectionUnderCfsAddsTheBestSingleFeatureFirst() throws Exception {
		CfsEvaluator cfs = new CfsEvaluator(ToyDatasets.corral, ToyDatasets.corral_labels);
		cfs.buildEvaluator();
		// The strict comparison keeps the lowest index on ties: if features 2 and 4 score the
		// same, best stays 2.
		int best = 0;
		for (int f = 1; f < 6; f++)
			if (cfs.evaluate(new int[] { f }) > cfs.evaluate(new int[] { best }))
				best = f;
		GreedyForwardSelection forward = new GreedyForwardSelection();
		// With K at 1 the result holds one feature, so it must be the single feature CFS scores
		// highest.
		forward.setK(1);
		FSResult first = search(forward);
		assertArrayEquals(new int[] { best }, first.getFeatures());
		assertEquals(cfs.evaluate(new int[] { best }), first.getMerit(), 1e-12);
	}

	/** A task works on a clone: the clone must search the same subset. */
	@Test
	public void searchesFromASubsetStayInItWhenCloned() throws Exception {
		// Forward selection limited to {0, 2, 3} is expected to end with all three.
		assertArrayEquals(new int[] { 0, 2, 3 }, search(new GreedyForwardSelectionFromSubset(new int[] { 0, 2, 3 })).getFeatures());
		// Backward selection from {0, 2, 3, 5} is expected to drop only 5.
		assertArrayEquals(new int[] { 0, 2, 3 }, search(new GreedyBackwardSelectionFromSubset(new int[] { 0, 2, 3, 5 })).getFeatures());
	}

	/** A clone searches as the original does; a task's clone values its subset on the task's data, not on the data the original was built with. */
	@Test
	public void r2ciClonesSearchTheirOwnData() throws Exception {
		CfsEvaluator cfs = new CfsEvaluator(ToyDatasets.corral, ToyDatasets.corral_labels);
		cfs.buildEvaluator();
		// These labels copy column 5 of CorrAL, so searches built on them value subsets against a
		// different class than the task's dataset.
		int[] other = new int[ToyDatasets.corral_labels.length];
		for (int i = 0; i < other.length; i++)
			other[i] = ToyDatasets.corral[i][5];
		ClassificationDataset corral = ClassificationDataset.toCategoricalDataset(ToyDatasets.corral, ToyDatasets.corral_labels);
		for (SOFFSSearchAlgorithm r2ci : new SOFFSSearchAlgorithm[] { new R2CISearch(ToyDatasets.corral, ToyDatasets.corral_labels), new R2CISearch_1(ToyDatasets.corral, ToyDatasets.corral_labels) }) {
			FSSolution s = r2ci.search(), cs = ((SOFFSSearchAlgorithm) r2ci.clone()).search();
			assertArrayEquals(s.features(), cs.features());
			assertEquals(s.getValue(), cs.getValue(), 1e-12);
		}
		// The merit must match CFS on the real CorrAL labels, which shows the task's clone used
		// the task's data and not the labels given here.
		for (SOFFSSearchAlgorithm r2ci : new SOFFSSearchAlgorithm[] { new R2CISearch(ToyDatasets.corral, other), new R2CISearch_1(ToyDatasets.corral, other) }) {
			FSSingleSearch search = new FSSingleSearch(corral, r2ci, null);
			search.search();
			assertEquals(cfs.evaluate(search.getResult().getFeatures()), search.getResult().getMerit(), 1e-12);
		}
	}

	/** class = a OR b, features a, a copy of a, b: after a, R2CI takes b, which adds to a, and not the redundant copy */
	@Test
	public void r2ciTakesTheComplementaryFeatureBeforeTheCopy() throws Exception {
		int[][] data = new int[8][];
		int[] labels = new int[8];
		for (int i = 0; i < 8; i++) {
			// a is bit 2 and b bit 1 of i; bit 0 is ignored, so each (a, b) pair occurs twice,
			// e.g. i = 5 gives a = 1, b = 0, label 1.
			int a = i >> 2 & 1, b = i >> 1 & 1;
			data[i] = new int[] { a, a, b };
			labels[i] = a | b;
		}
		assertArrayEquals(new int[] { 0, 2 }, new R2CISearch_1(data, labels).search().features());
	}
}
