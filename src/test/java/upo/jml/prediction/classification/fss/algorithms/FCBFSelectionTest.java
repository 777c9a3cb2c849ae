package upo.jml.prediction.classification.fss.algorithms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.Test;

import upo.jcu.math.opt.core.SearchAlgorithm;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FeatureBag;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.task.evaluation.FSSingleSearch;

public class FCBFSelectionTest {

	/** X0 is the class with 2 of 8 values changed, X1 = X0, X2 is independent of the class */
	static final int[][] DATA = { { 0, 0, 0 }, { 0, 0, 1 }, { 0, 0, 0 }, { 1, 1, 1 }, { 1, 1, 0 }, { 1, 1, 1 }, { 1, 1, 0 }, { 0, 0, 1 } };
	/**
	 * X0 differs from these labels in rows 3 and 7. X2 alternates 0, 1 within each class.
	 */
	static final int[] LABELS = { 0, 0, 0, 0, 1, 1, 1, 1 };

	@Test
	public void fcbfFamilyKeepsOneOfTwoIdenticalFeaturesAndDropsAnIndependentOne() throws Exception {
		ClassificationDataset dataset = ClassificationDataset.toCategoricalDataset(DATA, LABELS);
		dataset.setName("twins");
		MFCBFCtSearch ct = new MFCBFCtSearch();
		// MFCBF-Ct is run here under RULE1.
		ct.setRule(MFCBFCtSearch.RULE.RULE1);
		FSSearchAlgorithm[] soff = { new FCBFSearch(), new FCBFPartialSearch(DATA, LABELS, new int[] { 0, 1, 2 }),
				new FCBFOverlappingBagSearch(DATA, LABELS), new FCBFCFSSearch(), new FCBFMSUSearch(), new FCBFCtSearch(), ct };
		for (FSSearchAlgorithm algorithm : soff) {
			// A null evaluator: these searches score their subsets themselves.
			FSSingleSearch search = new FSSingleSearch(dataset, algorithm, null);
			search.search();
			assertOneTwin(algorithm, search.getResult().getFeatures());
			// the merit is SU(X0,C) = .189 or, for the total-correlation variants, half of it
			assertTrue(algorithm.getClass().getSimpleName(), search.getResult().getMerit() > 0.09);
		}
		// those that are not SOFF run, as in FeatureSelectionTask, on a clone that keeps the data of the constructor
		for (FSSearchAlgorithm algorithm : new FSSearchAlgorithm[] { new FCBFBagSearch(DATA, LABELS), new MFCBFBagSearch(DATA, LABELS), new FMSUBagSearch(DATA, LABELS) })
			assertOneTwin(algorithm, ((FSSearchAlgorithm) ((SearchAlgorithm<?>) algorithm).clone()).search().features());

		// merit: mean SU(X,C) of the selected, here 2 - H(3/8,1/8,1/8,3/8) as H(X0) = H(C) = 1
		FSSingleSearch search = new FSSingleSearch(dataset, new FCBFSearch(), null);
		search.search();
		FSResult result = search.getResult();
		// Joint counts of (X0, C) are 3, 1, 1, 3 out of 8, so hxc is about 1.811 bits and the
		// merit about 0.189.
		double hxc = -(0.75 * Math.log(3 / 8.0) + 0.25 * Math.log(1 / 8.0)) / Math.log(2);
		assertEquals(2 - hxc, result.getMerit(), 1e-12);

		// the bag of the kept feature holds its twin
		FCBFBagSearch bagSearch = new FCBFBagSearch(DATA, LABELS);
		// Either twin may be kept; 1 - kept names the other one.
		int kept = bagSearch.search().features()[0];
		List<FeatureBag> bags = bagSearch.getBags();
		// X2 ends up in no bag, so only the kept twin's bag exists.
		assertEquals(1, bags.size());
		assertArrayEquals(new int[] { 1 - kept }, bags.get(0).getFeatures());
	}

	/** each search starts with no bags (a second one doubled them), also on an empty search given a dataset */
	@Test
	public void aSecondSearchFindsTheSameBags() throws Exception {
		FCBFBagSearch fcbf = new FCBFBagSearch();
		fcbf.setDataset(ClassificationDataset.toCategoricalDataset(DATA, LABELS));
		MFCBFBagSearch mfcbf = new MFCBFBagSearch();
		mfcbf.setDataset(ClassificationDataset.toCategoricalDataset(DATA, LABELS));
		FCBFOverlappingBagPartialSearch partial = new FCBFOverlappingBagPartialSearch(DATA, LABELS, new int[] { 0, 1, 2 });
		FMSUBagSearch fmsu = new FMSUBagSearch(DATA, LABELS);
		// Two runs on the same objects: the bags after the second must match the first.
		for (int run = 0; run < 2; run++) {
			fcbf.search();
			mfcbf.search();
			partial.search();
			fmsu.search();
			// X1 keeps its twin X0 in its bag; FMSU keeps X0 and bags X1 and X2 (SU(X2,C) = 0)
			for (List<FeatureBag> bags : Arrays.asList(fcbf.getBags(), mfcbf.getBags(), partial.getBags()))
				assertEquals("[feature: 1, size: 1 [0]]", bags.toString());
			assertEquals("[feature: 0, size: 2 [1, 2]]", fmsu.getBags().toString());
		}
		upo.jml.prediction.classification.fss.core.WFeatureBag wbag = new upo.jml.prediction.classification.fss.core.WFeatureBag(0);
		// Only feature 2 is added, so the bag must report 2 and not 1.
		wbag.addFeatureToBag(2, 0.5);
		assertTrue(wbag.existFeatureInBag(2) && !wbag.existFeatureInBag(1));
	}

	/** set up as the tasks and helpers do: FCMSUF built empty (default Markov blanket rule), FMSUF-partial with no index subset, FMSUBag given the values too, CONMIFS cloned */
	@Test
	public void searchesBuiltAsTasksAndHelpersBuildThemRun() throws Exception {
		ClassificationDataset dataset = ClassificationDataset.toCategoricalDataset(DATA, LABELS);
		dataset.setName("twins");
		for (FSSearchAlgorithm algorithm : new FSSearchAlgorithm[] { new FCMSUFSearch(), new FMSUFPartialSearch() }) {
			FSSingleSearch search = new FSSingleSearch(dataset, algorithm, null);
			search.search();
			assertOneTwin(algorithm, search.getResult().getFeatures());
		}
		// Each of the three features is given the value set {0, 1}.
		FMSUBagSearch bags = new FMSUBagSearch(DATA, new int[][] { { 0, 1 }, { 0, 1 }, { 0, 1 } }, LABELS, 0);
		assertOneTwin(bags, bags.search().features());

		// a clone searches as the original; given other labels it evaluates on them, as a new search does
		double[][] numeric = new double[DATA.length][3];
		for (int i = 0; i < DATA.length; i++)
			for (int j = 0; j < 3; j++)
				numeric[i][j] = DATA[i][j];
		CONMIFSSearch conmi = new CONMIFSSearch(DATA, LABELS);
		conmi.setData(numeric);
		// The clone is taken after the original has searched and must still reach the same value.
		assertEquals(conmi.search().getValue(), conmi.clone().search().getValue(), 1e-12);
		// These labels equal column X2, so the other twins stop being the informative features.
		int[] other = { 0, 1, 0, 1, 0, 1, 0, 1 };
		CONMIFSSearch clone = conmi.clone(), fresh = new CONMIFSSearch(DATA, other);
		// The clone keeps the numeric data and takes the new labels from the dataset; a fresh
		// search sees the same pair.
		clone.setDataset(ClassificationDataset.toCategoricalDataset(DATA, other));
		fresh.setData(numeric);
		assertEquals(fresh.search().getValue(), clone.search().getValue(), 1e-12);
	}

	/** CorrAL with 14 more copies of I, searched on {A0, R, I}: n/log n counts the 3 candidates, 3/lg 3 = 1, so only R is kept */
	@Test
	public void logThresholdOfAPartialSearchCountsItsCandidates() throws Exception {
		int[][] data = new int[32][20];
		for (int i = 0; i < 32; i++)
			for (int j = 0; j < 20; j++)
				data[i][j] = ToyDatasets.corral[i][Math.min(j, 5)];
		FCBFPartialSearch fcbf = new FCBFPartialSearch(data, ToyDatasets.corral_labels, new int[] { 0, 4, 5 });
		FMSUFPartialSearch fmsuf = new FMSUFPartialSearch(data, ToyDatasets.corral_labels, new int[] { 0, 4, 5 });
		fcbf.setLogThreshold();
		fmsuf.setLogThreshold();
		assertArrayEquals(new int[] { 4 }, fcbf.search().features());
		assertArrayEquals(new int[] { 4 }, fmsuf.search().features());
	}

	private static void assertOneTwin(FSSearchAlgorithm algorithm, int[] features) {
		String name = algorithm.getClass().getSimpleName() + " " + Arrays.toString(features);
		assertEquals(name, 1, features.length);
		// features[0] & ~1 is 0 only for 0 or 1, so either twin passes and X2 fails.
		assertEquals(name, 0, features[0] & ~1);
	}

	/** weather: SU(X,C) = outlook .196, humidity .157, windy .050, temperature .023; 4/log2(4) = 2 kept */
	@Test
	public void logThresholdKeepsTheTopNOverLogNFeatures() throws Exception {
		ClassificationDataset weather = DatasetUtils.loadArffClassificationDataset(
				new File(getClass().getResource("/weather.arff").toURI()), -1);
		FCBFSearch fcbf = new FCBFSearch(weather);
		fcbf.setLogThreshold();
		// The top two by SU are outlook (0) and humidity (2).
		assertArrayEquals(new int[] { 0, 2 }, fcbf.search().features());
	}

	/** CorrAL twice over plus two random 4-valued features: MFCBF-Ct's MSU rule selects what it selects on CorrAL, no random one */
	@Test
	public void mfcbfCtMsuRuleRanksByTheClass() throws Exception {
		Random random = new Random(2);
		int[][] data = new int[64][8];
		int[] labels = new int[64];
		for (int i = 0; i < 64; i++) {
			// i % 32 repeats the 32 CorrAL rows twice; columns 6 and 7 are drawn with seed 2, so
			// the data are the same on every run.
			System.arraycopy(ToyDatasets.corral[i % 32], 0, data[i], 0, 6);
			labels[i] = ToyDatasets.corral_labels[i % 32];
			data[i][6] = random.nextInt(4);
			data[i][7] = random.nextInt(4);
		}
		MFCBFCtSearch ct = new MFCBFCtSearch(data, labels);
		ct.setRule(MFCBFCtSearch.RULE.RULE_MSU);
		// A0, A1, B0 and R: neither random column is selected.
		assertArrayEquals(new int[] { 0, 1, 2, 4 }, ct.search().features());
	}
}
