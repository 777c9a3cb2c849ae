package upo.jml.prediction.classification.fss.mth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FeatureBag;
import upo.jml.prediction.classification.fss.core.FeatureBags;

public class FSMetaheuristicBlocksTest {

	private static FSSolution solution(double value, int... features) {
		FSSolution s = new FSSolution(features, 6);
		s.setValue(value);
		return s;
	}

	/** The tabu list refuses a solution equal to one it holds, until it purges the oldest. */
	@Test
	public void tabuListRefusesTheSolutionsItHolds() {
		// The list holds at most two solutions.
		FSTabuList tabu = new FSTabuList(2);
		tabu.put(solution(0.5, 0, 1));
		tabu.put(solution(0.4, 2));
		assertTrue(tabu.isTabu(solution(0.5, 0, 1)));
		// {0,2} is not held, so it is not tabu.
		assertFalse(tabu.isTabu(solution(0.5, 0, 2)));
		// A third put purges the oldest entry, {0,1}.
		tabu.put(solution(0.3, 1, 2));
		assertFalse(tabu.isTabu(solution(0.5, 0, 1)));
		assertTrue(tabu.isTabu(solution(0.4, 2)));
	}

	/** FG draws only features of the bags, even a size larger than the bags hold (here 3 of 10). */
	@Test(timeout = 5000)
	public void fgGeneratorDrawsFromTheBagsOnly() throws Exception {
		FeatureBag bag = new FeatureBag(0);
		bag.addFeatureToBag(1);
		FGRandomSolutionGenerator generator = new FGRandomSolutionGenerator(7, new FeatureBags(Arrays.asList(bag, new FeatureBag(4))), 10);
		for (int t = 0; t < 10; t++)
			for (int f : generator.generate().features())
				assertTrue(f == 0 || f == 1 || f == 4);
	}

	/** A generator given a new seed draws what a new generator with that seed draws. */
	@Test
	public void uniformGeneratorsFollowANewSeed() throws Exception {
		UniformRandomSolutionGenerator generator = new UniformRandomSolutionGenerator(20, 1);
		// A first draw moves the generator on, so setSeed has to restart it, not just match a
		// fresh one by chance.
		generator.generate();
		generator.setSeed(2);
		assertArrayEquals(new UniformRandomSolutionGenerator(20, 2).generate().features(), generator.generate().features());
		// The ga package has its own generator of the same name, hence the full name.
		upo.jml.prediction.classification.fss.mth.ga.UniformRandomSolutionGenerator gaGenerator = new upo.jml.prediction.classification.fss.mth.ga.UniformRandomSolutionGenerator(20, 1);
		gaGenerator.generate();
		gaGenerator.setSeed(2);
		assertArrayEquals(new upo.jml.prediction.classification.fss.mth.ga.UniformRandomSolutionGenerator(20, 2).generate().features(), gaGenerator.generate().features());
	}
}
