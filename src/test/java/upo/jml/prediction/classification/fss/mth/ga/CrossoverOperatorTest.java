/*
 * Tests that three crossover operators only redistribute the features of two fixed 10-feature
 * parents. Over ten draws each, every feature must appear in the two children as many times as in
 * the parents together. At least one first child must also differ from both parents.
 */
package upo.jml.prediction.classification.fss.mth.ga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import upo.jml.prediction.classification.fss.core.FSSolution;

public class CrossoverOperatorTest {

	/**
	 * Gives 0, 1 or 2; for these parents feature 5 gives 2, features 1 to 9 except 5 give 1, and
	 * feature 0 gives 0.
	 */
	private static int holding(int feature, FSSolution a, FSSolution b) {
		return (a.contains(feature) ? 1 : 0) + (b.contains(feature) ? 1 : 0);
	}

	/** The two children share out their parents' features: each feature as often as in the parents, no other. */
	@Test
	public void childrenHoldOnlyTheirParentsFeatures() throws Exception {
		FSSolution p1 = new FSSolution(new int[] { 1, 3, 5, 7, 9 }, 10);
		FSSolution p2 = new FSSolution(new int[] { 2, 4, 5, 6, 8 }, 10);
		// One generator feeds all three operators in turn, so each operator's draws depend on how
		// many numbers the ones before it used.
		Random random = new Random(1);
		for (CrossoverOperator crossover : new CrossoverOperator[] {
				new OnePointCrossover(10, random), new TwoPointsCrossover(10, random), new HalfUniformCrossover(10, random) }) {
			boolean mixed = false;
			for (int t = 0; t < 10; t++) {
				FSSolution[] children = crossover.crossover(p1, p2);
				for (int f = 0; f < 10; f++)
					assertEquals(holding(f, p1, p2), holding(f, children[0], children[1]));
				// Sticks at true once any first child matches neither parent's subset.
				mixed |= !children[0].getSubset().isEqualTo(p1.getSubset()) && !children[0].getSubset().isEqualTo(p2.getSubset());
			}
			assertTrue(mixed);
		}
	}
}
