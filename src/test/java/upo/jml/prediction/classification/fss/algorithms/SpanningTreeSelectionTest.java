package upo.jml.prediction.classification.fss.algorithms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.task.evaluation.FSSingleSearch;

/**
 * CorrAL: SU(X,C) is .106 for A0, A1, B0 and B1, .183 for R and 0 for I; A0, A1, B0 and B1 are independent
 * of one another, and R's SU with each of them (at most .115, with B1) is below R's relevance.
 */
public class SpanningTreeSelectionTest {

	private static FSResult select(FSSearchAlgorithm algorithm) throws Exception {
		ClassificationDataset corral = ClassificationDataset.toCategoricalDataset(ToyDatasets.corral, ToyDatasets.corral_labels);
		// The dataset is given a name before the task runs.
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
		// (4 * .10644 + .18261) / 5 = .12167.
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
		// above .15 only R is relevant: no edge, R alone
		assertArrayEquals(new int[] { 4 }, select(new PrimMSTSearch(ToyDatasets.corral, ToyDatasets.corral_labels, 0.15)).getFeatures());
	}

	/**
	 * CorrAL with 14 more copies of I: m = 20, so the heuristic threshold is the SU of the floor(sqrt(20) lg 20) = 19th
	 * ranked feature, a copy of I (0), and the five relevant features stay as without a threshold.
	 */
	@Test
	public void heuristicThresholdIsTheSuOfARankedFeature() throws Exception {
		int[][] data = new int[32][20];
		for (int i = 0; i < 32; i++)
			for (int j = 0; j < 20; j++)
				data[i][j] = ToyDatasets.corral[i][Math.min(j, 5)];
		FASTAlgorithm fast = new FASTAlgorithm(data, ToyDatasets.corral_labels);
		FASTMSUAlgorithm fastMsu = new FASTMSUAlgorithm(data, ToyDatasets.corral_labels);
		PrimMSTSearch prim = new PrimMSTSearch(data, ToyDatasets.corral_labels);
		// The threshold is set before each search, from the data the algorithm was built with.
		fast.setHeuristicThreshold();
		fastMsu.setHeuristicThreshold();
		prim.setHeuristicThreshold();
		FSSolution solution = fast.search();
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4 }, solution.features());
		assertEquals((4 * 0.10644 + 0.18261) / 5, solution.getValue(), 1e-5);
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4 }, fastMsu.search().features());
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4 }, prim.search().features());
	}
}
