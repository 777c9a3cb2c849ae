package upo.jml.prediction.classification.fss.algorithms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.fss.algorithms.fastsearch.CfsFastSearchEvaluator;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FSTabuSearchObjectiveFunction;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.fss.evaluators.MvCfsEvaluator;
import upo.jml.prediction.classification.fss.mth.RandomSolutionGeneratorV1;

/**
 * The metaheuristics on CorrAL (A0, A1, B0, B1, R, I; class = A0.A1 + B0.B1) under CFS, whose best subset
 * is {A0, A1, B0, B1, R}: each returns a subset at least as good as the best of its own initial ones,
 * valued by the objective function, that holds the four relevant features.
 */
public class FSMetaheuristicsTest {

	/** CorrAL with n random binary features appended (fixed seed) */
	private static int[][] corral(int n) {
		Random random = new Random(3);
		int[][] data = new int[ToyDatasets.corral.length][];
		for (int i = 0; i < data.length; i++) {
			data[i] = Arrays.copyOf(ToyDatasets.corral[i], 6 + n);
			for (int j = 6; j < 6 + n; j++)
				data[i][j] = random.nextInt(2);
		}
		return data;
	}

	private static CfsEvaluator cfs(int[][] data) throws Exception {
		CfsEvaluator cfs = new CfsEvaluator(data, ToyDatasets.corral_labels);
		cfs.buildEvaluator();
		return cfs;
	}

	private static void assertGoodCorralSubset(FSObjectiveFunction of, FSSolution initialBest, FSSolution best) throws Exception {
		assertFalse(initialBest.isBetterThan(best));
		assertEquals(of.evaluate(best.features()), best.getValue(), 1e-12);
		for (int f = 0; f < 4; f++)
			assertTrue(best + " lacks " + f, best.contains(f));
	}

	private static BasicScatterSearch scatterSearch(CfsEvaluator cfs) {
		BasicScatterSearch ss = new BasicScatterSearch();
		ss.setSeed(3);
		ss.setObjectiveFunction(cfs);
		return ss;
	}

	@Test
	public void scatterSearch() throws Exception {
		CfsEvaluator cfs = cfs(ToyDatasets.corral);
		FSSolution initialBest = scatterSearch(cfs).initializeSolutions().bestSolution();
		assertFalse(initialBest.contains(2));
		assertGoodCorralSubset(cfs, initialBest, scatterSearch(cfs).search());
	}

	/** {0, 1, 2} (CFS .504) beats {0} (.479), where the forward search from it stops, and each of its pairs: a new, unscored solution keeps it */
	@Test
	public void scatterSearchLocalSearchKeepsANewSolutionBetterThanItsNeighbours() throws Exception {
		CfsEvaluator cfs = new CfsEvaluator(new int[][] { { 0, 1, 1 }, { 1, 1, 0 }, { 1, 0, 0 }, { 0, 1, 1 }, { 1, 1, 0 }, { 1, 1, 0 } },
				new int[] { 0, 0, 1, 0, 1, 1 });
		cfs.buildEvaluator();
		FSSolution improved = scatterSearch(cfs).localSearch(new FSSolution(new int[] { 0, 1, 2 }, 3));
		assertArrayEquals(new int[] { 0, 1, 2 }, improved.features());
		assertEquals(cfs.evaluate(new int[] { 0, 1, 2 }), improved.getValue(), 1e-12);
	}

	private static FSMvPredGroupScatterSearchRIG rig(MvCfsEvaluator mvcfs, CfsEvaluator cfs) {
		FSMvPredGroupScatterSearchRIG ss = new FSMvPredGroupScatterSearchRIG();
		ss.setSeed(5);
		ss.setPopulationSize(10);
		ss.setRefsetSize(5);
		ss.setRefset1Size(3);
		ss.setObjectiveFunction(mvcfs);
		ss.setCFS(cfs);
		return ss;
	}

	/** RIG ranks subsets by its own fitness; an empty random subset (fitness NaN) must not come out as best */
	@Test
	public void rigScatterSearchReturnsAScoredSubset() throws Exception {
		MvCfsEvaluator mvcfs = new MvCfsEvaluator(ToyDatasets.corral, ToyDatasets.corral_labels);
		mvcfs.buildEvaluator();
		CfsEvaluator cfs = cfs(ToyDatasets.corral);
		FSSolution initialBest = rig(mvcfs, cfs).initializeSolutions().bestSolution();
		FSSolution best = rig(mvcfs, cfs).search();
		assertTrue(best.size() > 0 && best.getValue() >= initialBest.getValue());
	}

	/** without setCFS, as a task's clone of a RIG search set up without one, it scores with CFS on its objective function's data */
	@Test
	public void rigScatterSearchWithoutCfsUsesCfsOnItsData() throws Exception {
		MvCfsEvaluator mvcfs = new MvCfsEvaluator(ToyDatasets.corral, ToyDatasets.corral_labels);
		mvcfs.buildEvaluator();
		FSSolution s = rig(mvcfs, cfs(ToyDatasets.corral)).search(), ns = rig(mvcfs, null).search();
		assertArrayEquals(s.features(), ns.features());
		assertEquals(s.getValue(), ns.getValue(), 1e-12);
	}

	private static FSSimpleGeneticAlgorithm geneticAlgorithm(CfsEvaluator cfs) {
		FSSimpleGeneticAlgorithm ga = new FSSimpleGeneticAlgorithm();
		ga.setObjectiveFunction(cfs);
		ga.setPopulationSize(10);
		ga.setMaxGenerations(10);
		ga.setCrossoverProbability(0.9);
		ga.setMutationProbability(0.1);
		ga.setSeed(3);
		return ga;
	}

	/** with 6 features the parents soon cannot breed 10 distinct children */
	@Test(timeout = 20000)
	public void geneticAlgorithm() throws Exception {
		CfsEvaluator cfs = cfs(ToyDatasets.corral);
		FSSolution initialBest = geneticAlgorithm(cfs).initializePopulation().bestSolution();
		assertFalse(initialBest.contains(3));
		assertGoodCorralSubset(cfs, initialBest, geneticAlgorithm(cfs).search());
	}

	private static CHCGeneticAlgorithmSearch chc(CfsEvaluator cfs) {
		CHCGeneticAlgorithmSearch ga = new CHCGeneticAlgorithmSearch();
		ga.setObjectiveFunction(cfs);
		ga.setPopulationSize(10);
		ga.setMaxGenerations(20);
		ga.setSeed(3);
		return ga;
	}

	/** CHC and its near copy BinJOASM, with restarts, find the best subset among 10 more irrelevant features */
	@Test
	public void chcGeneticAlgorithms() throws Exception {
		CfsEvaluator cfs = cfs(corral(10));
		BinJOASMSearch bin = new BinJOASMSearch();
		bin.setObjectiveFunction(cfs);
		bin.setPopulationSize(10);
		bin.setMaxGenerations(20);
		bin.setSeed(3);
		// both draw the same initial population
		FSSolution initialBest = chc(cfs).initializePopulation().bestSolution();
		assertEquals(12, initialBest.size());
		for (FSSolution best : new FSSolution[] { chc(cfs).search(), bin.search() }) {
			assertGoodCorralSubset(cfs, initialBest, best);
			assertArrayEquals(new int[] { 0, 1, 2, 3, 4 }, best.features());
		}
	}

	private static FSTabuSearch tabuSearch(FSTabuSearchObjectiveFunction of) throws Exception {
		FSTabuSearch ts = new FSTabuSearch();
		ts.setInitialSolutionGenerator(new RandomSolutionGeneratorV1(6, 1, 0.3));
		ts.setObjectiveFunction(of);
		ts.setSize(6);
		ts.setMaxIterations(10);
		ts.setTabuListSize(3);
		return ts;
	}

	@Test
	public void tabuSearch() throws Exception {
		FSTabuSearchObjectiveFunction of = new FSTabuSearchObjectiveFunction(0.1, 0.15, cfs(ToyDatasets.corral));
		FSSolution initialBest = tabuSearch(of).generateInitialSolution();
		assertEquals(2, initialBest.size());
		assertGoodCorralSubset(of, initialBest, tabuSearch(of).search());
	}

	/** a search stops at its iteration limit, also at a limit of one and when searched again */
	@Test(timeout = 20000)
	public void tabuSearchStopsAtItsLimit() throws Exception {
		FSTabuSearchObjectiveFunction of = new FSTabuSearchObjectiveFunction(0.1, 0.15, cfs(ToyDatasets.corral));
		FSTabuSearch ts = tabuSearch(of);
		FSSolution best = ts.search();
		assertGoodCorralSubset(of, best, ts.search());
		ts = tabuSearch(of);
		ts.setMaxIterations(1);
		assertArrayEquals(tabuSearch(of).generateInitialSolution().features(), ts.search().features());
	}

	/** the VNS seeded with the FCBF bags: FCBF drops B1 as redundant with R, the search takes it back */
	@Test
	public void variableNeighborhoodSearch() throws Exception {
		CfsEvaluator cfs = cfs(ToyDatasets.corral);
		FSSolution initialBest = new FSPredGroupsBasicVNS(ToyDatasets.corral, ToyDatasets.corral_labels, cfs).generateInitialSolution();
		assertFalse(initialBest.contains(3));
		assertGoodCorralSubset(cfs, initialBest, new FSPredGroupsBasicVNS(ToyDatasets.corral, ToyDatasets.corral_labels, cfs).search());
	}

	private static FSSolution mapElites(CfsEvaluator cfs, boolean fixedBits, int iterations) throws Exception {
		MapEliteSearch search = new MapEliteSearch();
		search.setObjectiveFunction(cfs);
		search.setFixedBits(fixedBits);
		search.setNumCell(4);
		search.setNumIniGen(10);
		search.setNumIterations(iterations);
		return search.search();
	}

	@Test
	public void mapElites() throws Exception {
		CfsEvaluator cfs = cfs(ToyDatasets.corral);
		for (boolean fixedBits : new boolean[] { true, false }) {
			FSSolution initialBest = mapElites(cfs, fixedBits, 0);
			assertFalse(initialBest.contains(3));
			assertGoodCorralSubset(cfs, initialBest, mapElites(cfs, fixedBits, 100));
		}
	}

	/** a task searches with clones: each clone keeps every setting and repeats the original's run */
	@Test
	public void clonesRepeatTheOriginalsRun() throws Exception {
		MvCfsEvaluator mvcfs = new MvCfsEvaluator(ToyDatasets.corral, ToyDatasets.corral_labels);
		mvcfs.buildEvaluator();
		FSMvPredGroupScatterSearchRIG rig = rig(mvcfs, cfs(ToyDatasets.corral));
		rig.setP(0.9, 1);
		try { rig.setPiterStucked(1.5); fail(); } catch (Exception e) { }
		rig.setPiterStucked(0.5);
		MapEliteSearch me = new MapEliteSearch(4);
		me.setObjectiveFunction(cfs(ToyDatasets.corral));
		me.setNumCell(2);
		me.setNumIniGen(10);
		me.setNumIterations(20);
		for (FSSearchAlgorithm a : new FSSearchAlgorithm[] { rig, tabuSearch(new FSTabuSearchObjectiveFunction(0.1, 0.15, cfs(ToyDatasets.corral))), me }) {
			FSSearchAlgorithm c = (FSSearchAlgorithm) a.clone();
			if (c.getObjectiveFunction() == null)
				c.setObjectiveFunction(a.getObjectiveFunction());
			FSSolution s = a.search(), cs = c.search();
			assertTrue(s.size() > 0);
			assertArrayEquals(s.features(), cs.features());
			assertEquals(s.getValue(), cs.getValue(), 1e-12);
		}
		CfsFastSearchEvaluator fast = new CfsFastSearchEvaluator(ToyDatasets.corral, ToyDatasets.corral_labels);
		assertEquals(fast.evaluate(3, 4), ((CfsFastSearchEvaluator) fast.clone()).evaluate(3, 4), 0);
	}
}
