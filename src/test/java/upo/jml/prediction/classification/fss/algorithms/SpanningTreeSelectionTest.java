package upo.jml.prediction.classification.fss.algorithms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.task.evaluation.FSSingleSearch;

/**
 * CorrAL: SU(X,C) is .106 for A0, A1, B0 and B1, .183 for R and 0 for I; A0, A1, B0 and B1 are independent
 * of one another, and R's SU with each of them (at most .115, with B1) is below R's relevance.
 */
public class SpanningTreeSelectionTest {

	private static FSResult select(FSSearchAlgorithm algorithm) throws Exception {
		ClassificationDataset corral = ClassificationDataset.toCategoricalDataset(ToyDatasets.corral, ToyDatasets.corral_labels);
		corral.setName("corral");
		FSSingleSearch search = new FSSingleSearch(corral, algorithm, null);
		search.search();
		return search.getResult();
	}

	/**
	 * FAST: I is irrelevant; every edge of the spanning tree of the other five is lighter than the relevance of
	 * both its ends, so all are removed and each feature stands for its own cluster.
	 */
	@Test
	public void fastKeepsOneFeaturePerClusterOfTheRelevantOnes() throws Exception {
		FSResult result = select(new FASTAlgorithm());
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4 }, result.getFeatures());
		assertEquals((4 * 0.10644 + 0.18261) / 5, result.getMerit(), 1e-5); // mean SU(X,C) of the five
		// above .15 only R is relevant: a tree of one node
		assertArrayEquals(new int[] { 4 }, select(new FASTAlgorithm(ToyDatasets.corral, ToyDatasets.corral_labels, 0.15)).getFeatures());
	}

	/**
	 * PrimMST: the edges (B0,B1) and (A0,A1), of highest MSU with the class, are taken first and both kept; then
	 * (B1,R) and (A1,R), where R is more relevant than the redundancy of the grown subset and joins it.
	 */
	@Test
	public void primMstKeepsTheRelevantFeaturesOfCorral() throws Exception {
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4 }, select(new PrimMSTSearch()).getFeatures());
	}
}
