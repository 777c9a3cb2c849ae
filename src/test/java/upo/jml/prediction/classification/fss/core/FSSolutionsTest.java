package upo.jml.prediction.classification.fss.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FSSolutionsTest {

    private static FSSolution solution(double value, int... features) {
        FSSolution s = new FSSolution(features, 10);
        s.setValue(value);
        return s;
    }

    /** The best solution has the highest value; on equal value, the fewest features. */
    @Test
    public void bestSolutionsComeOutHighestValueFirstThenFewestFeatures() throws Exception {
        FSSolutions set = new FSSolutions();
        set.addFSSolutions(new FSSolution[] {
            solution(0.5, 0, 1, 2), solution(0.2, 4, 5), solution(0.8, 0, 1, 2, 3), solution(0.5, 7) });
        assertTrue(solution(0.5, 7).isBetterThan(solution(0.5, 0, 1, 2)));
        // Expected order: .8 first, then the two at .5 with the single feature ahead of the three,
        // then .2.
        int[][] order = { { 0, 1, 2, 3 }, { 7 }, { 0, 1, 2 }, { 4, 5 } };
        for (int[] features : order)
            assertArrayEquals(features, set.removeBestSolution().features());
        // removeBestSolution takes each solution out, leaving the set empty.
        assertEquals(0, set.size());
    }

    /** A higher value is better or equal whatever the sizes; on equal value, only with no more features. */
    @Test
    public void higherValueIsBetterOrEqualEvenWithMoreFeatures() throws Exception {
        assertTrue(solution(0.8, 0, 1, 2).isBetterOrEqualTo(solution(0.5, 7)));
        assertFalse(solution(0.5, 0, 1).isBetterOrEqualTo(solution(0.5, 7)));
    }

    /** Unevaluated subsets of equal size and equal sum of feature numbers are told apart; a copy is not. */
    @Test
    public void subsetsOfEqualSizeAndSumAreKeptApart() {
        FSSolutions set = new FSSolutions();
        // {0,3} and {1,2} both have size 2 and sum 3, so a key built on size and sum alone would
        // merge them.
        assertTrue(set.add(new FSSolution(new int[] { 0, 3 }, 6)));
        assertTrue(set.add(new FSSolution(new int[] { 1, 2 }, 6)));
        // add returns false for a subset already held.
        assertFalse(set.add(new FSSolution(new int[] { 1, 2 }, 6)));
        assertEquals(2, set.size());
    }
}
