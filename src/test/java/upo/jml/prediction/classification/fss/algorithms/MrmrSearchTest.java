package upo.jml.prediction.classification.fss.algorithms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FeatureRank;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.task.evaluation.FSSingleSearch;

public class MrmrSearchTest {

	// features: b, a, a (a copy); class = a OR (b AND c) over every combination of the bits a, b, c
	private static final int[][] DATA = new int[8][3];
	private static final int[] LABELS = new int[8];
	static {
		for (int i = 0; i < 8; i++) {
			// Bits of i: a is bit 2, b bit 1, c bit 0, so i = 5 gives a = 1, b = 0, c = 1.
			int a = i >> 2 & 1, b = i >> 1 & 1, c = i & 1;
			// c is never a column, and columns 1 and 2 are identical, so one copy of a carries
			// nothing the other lacks.
			DATA[i] = new int[] { b, a, a };
			// Five of the eight rows are labelled 1: the four with a = 1 and row 3 (a = 0, b = 1,
			// c = 1).
			LABELS[i] = a | (b & c);
		}
	}

	private static int[] order(List<FeatureRank> ranking) {
		return ranking.stream().mapToInt(FeatureRank::getFeature).toArray();
	}

	/** After one copy of a, b (less relevant, but independent of a) ranks before the other copy under MID and MIQ. */
	@Test
	public void mrmrRanksTheRedundantCopyLast() throws Exception {
		MrmrMid mid = new MrmrMid(DATA, LABELS, 3);
		mid.search();
		MrmrMiq miq = new MrmrMiq(DATA, LABELS, 3);
		miq.search();
		for (int[] r : new int[][] { order(mid.getRanking()), order(miq.getRanking()) }) {
			// b, index 0, must come second under both criteria.
			assertEquals(0, r[1]);
			// The two copies, 1 and 2, fill the first and last places in either order.
			assertEquals(3, r[0] + r[2]);
		}
	}

	/** As a task runs them: given the data by setDataset, both select a copy of a and b, and not the other copy. */
	@Test
	public void mrmrRunsAsATaskSearch() throws Exception {
		ClassificationDataset dataset = ClassificationDataset.toCategoricalDataset(DATA, LABELS);
		for (FSSearchAlgorithm mrmr : new FSSearchAlgorithm[] { new MrmrMid(2), new MrmrMiq(2) }) {
			FSSingleSearch search = new FSSingleSearch(dataset, mrmr, null);
			search.search();
			int[] features = search.getResult().getFeatures();
			assertEquals(2, features.length);
			// Index 0 is b; with a length of 2 the other place holds one copy of a.
			assertEquals(0, features[0]);
		}
	}

	/** GreedyMrmrMid searches the mRMR-reduced data; its answer is given in the indexes of the full set. */
	@Test
	public void greedyMrmrMidAnswersInFullSetIndexes() throws Exception {
		FSSingleSearch search = new FSSingleSearch(ClassificationDataset.toCategoricalDataset(DATA, LABELS), new GreedyMrmrMid(), new CfsEvaluator());
		search.search();
		// The expected answer is the top mRMR feature, counted in indexes of the full set.
		int[] top = { new MrmrMid(DATA, LABELS, 1).search().features()[0] };
		assertArrayEquals(top, search.getResult().getFeatures());
	}

	/** Built with the data, as their mains do: both search the mRMR-selected features of CorrAL and answer in the indexes of the full set. */
	@Test
	public void greedyMrmrSearchesRunOnTheDataTheyAreBuiltWith() throws Exception {
		CfsEvaluator cfs = new CfsEvaluator(ToyDatasets.corral, ToyDatasets.corral_labels);
		cfs.buildEvaluator();
		GreedyMrmrMid greedy = new GreedyMrmrMid(ClassificationDataset.toCategoricalDataset(ToyDatasets.corral, ToyDatasets.corral_labels));
		greedy.setObjectiveFunction(new CfsEvaluator());
		SimpleGreedyMrmrMid simple = new SimpleGreedyMrmrMid(ToyDatasets.corral, ToyDatasets.corral_labels);
		simple.setObjectiveFunction(new CfsEvaluator(ToyDatasets.corral, ToyDatasets.corral_labels));
		FSSolution mrmr = new MrmrMid(ToyDatasets.corral, ToyDatasets.corral_labels, 3).search();
		for (FSSearchAlgorithm search : new FSSearchAlgorithm[] { greedy, simple }) {
			FSSolution s = search.search();
			assertTrue(s.size() > 0);
			for (int f : s.features())
				assertTrue(s + " is not within " + mrmr, mrmr.contains(f));
			// The value matches CFS on the full data only if the indexes were mapped back from the
			// reduced set.
			assertEquals(cfs.evaluate(s.features()), s.getValue(), 1e-12);
		}
	}
}
