package upo.jml.prediction.classification.fss.algorithms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.task.evaluation.FSSingleSearch;

public class GreedySearchTest {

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
		int best = 0;
		for (int f = 1; f < 6; f++)
			if (cfs.evaluate(new int[] { f }) > cfs.evaluate(new int[] { best }))
				best = f;
		GreedyForwardSelection forward = new GreedyForwardSelection();
		forward.setK(1);
		FSResult first = search(forward);
		assertArrayEquals(new int[] { best }, first.getFeatures());
		assertEquals(cfs.evaluate(new int[] { best }), first.getMerit(), 1e-12);
	}

	/** A task works on a clone: the clone must search the same subset. */
	@Test
	public void searchesFromASubsetStayInItWhenCloned() throws Exception {
		assertArrayEquals(new int[] { 0, 2, 3 }, search(new GreedyForwardSelectionFromSubset(new int[] { 0, 2, 3 })).getFeatures());
		assertArrayEquals(new int[] { 0, 2, 3 }, search(new GreedyBackwardSelectionFromSubset(new int[] { 0, 2, 3, 5 })).getFeatures());
	}
}
