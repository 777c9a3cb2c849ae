package upo.jml.prediction.classification.fss.algorithms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;

public class BestFirstSearchTest {

	@Test
	public void bestFirstFindsASubsetAtLeastAsGoodAsGreedyForwardSelection() throws Exception {
		// five features, each a copy of the class in about 30% of the rows and random otherwise
		Random rnd = new Random(173);
		int[][] x = new int[24][5];
		int[] y = new int[24];
		for (int i = 0; i < 24; i++) {
			y[i] = rnd.nextInt(2);
			for (int f = 0; f < 5; f++)
				x[i][f] = rnd.nextDouble() < 0.3 ? y[i] : rnd.nextInt(2);
		}
		CfsEvaluator cfs = new CfsEvaluator(x, y);
		cfs.buildEvaluator();
		GreedyForwardSelection greedy = new GreedyForwardSelection();
		greedy.setObjectiveFunction(cfs);
		FSSolution g = greedy.search();
		BestFirst bf = new BestFirst();
		bf.setObjectiveFunction(cfs);
		FSSolution b = bf.search();
		// no single feature improves {0}, so greedy stops there; best first goes on through worse subsets
		assertArrayEquals(new int[] { 0 }, g.features());
		assertArrayEquals(new int[] { 0, 1, 2 }, b.features());
		assertTrue(b.getValue() > g.getValue());
		// The value the search reports must equal a fresh CFS evaluation of its subset, with no
		// tolerance.
		assertEquals(cfs.evaluate(b.features()), b.getValue(), 0);
	}
}
