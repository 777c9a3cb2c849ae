package upo.jml.prediction.classification.fss.algorithms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.fss.algorithms.fcmsufsearch.R1GeneralApproach;
import upo.jml.prediction.classification.fss.algorithms.fcmsufsearch.R3AMBlanket;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluators.MSUEvaluator;
import upo.jml.task.evaluation.FSSingleSearch;

public class MsuFamilySearchTest {

	private static FSResult search(FSSearchAlgorithm algorithm) throws Exception {
		ClassificationDataset corral = ClassificationDataset.toCategoricalDataset(ToyDatasets.corral, ToyDatasets.corral_labels);
		FSSingleSearch search = new FSSingleSearch(corral, algorithm, null);
		search.search();
		return search.getResult();
	}

	/** The filters that add back complementary features keep A0, A1, B0, B1 (and R) of CorrAL, not I; FSIC's value is MSU(S,C). */
	@Test
	public void complementaryMsuFiltersKeepTheRelevantCorralFeatures() throws Exception {
		MSUEvaluator msu = new MSUEvaluator(ToyDatasets.corral, ToyDatasets.corral_labels);
		int[] relevant = { 0, 1, 2, 3, 4 };
		FSResult fsic = search(new FSICSearch());
		assertArrayEquals(relevant, fsic.getFeatures());
		assertEquals(msu.evaluate(relevant), fsic.getMerit(), 1e-12);
		assertArrayEquals(relevant, search(new FMSUFCSearch()).getFeatures());
	}

	/** The redundancy filters keep every candidate they do not cover: B1 goes (SU(R,B1) >= SU(B1,C) on this sample), A0, A1, B0 and R stay. */
	@Test
	public void msuRedundancyFiltersDropOnlyWhatTheyCover() throws Exception {
		FMSUFPartialSearch partial = new FMSUFPartialSearch();
		partial.setIdx(new int[] { 0, 1, 2, 3, 4, 5 });
		FSSearchAlgorithm[] filters = { new TPAMI_MH(), new TPAMI_FMH(), new TPAMI_FCH(), new FRMSUFSearch(), new FMSUFSearch_vTPAMIOri(), partial };
		for (FSSearchAlgorithm filter : filters)
			assertArrayEquals(filter.getClass().getSimpleName(), new int[] { 0, 1, 2, 4 }, search(filter).getFeatures());
	}

	/** weather: SU(X,C) = outlook .196, humidity .157, windy .050, temperature .023; with the n/log n threshold only the 4/log2(4) = 2 best are candidates */
	@Test
	public void logThresholdKeepsTheNOverLogNBestCandidates() throws Exception {
		ClassificationDataset weather = DatasetUtils.loadArffClassificationDataset(
				new File(getClass().getResource("/weather.arff").toURI()), -1);
		TPAMI_FCH fch = new TPAMI_FCH();
		fch.setLogThreshold();
		FRMSUFSearch frmsuf = new FRMSUFSearch();
		frmsuf.setLogThreshold();
		for (FSSearchAlgorithm filter : new FSSearchAlgorithm[] { fch, frmsuf }) {
			FSSingleSearch search = new FSSingleSearch(weather, filter, null);
			search.search();
			assertArrayEquals(new int[] { 0, 2 }, search.getResult().getFeatures());
		}
	}

	/** CorrAL: a threshold of .15, between SU(A0,C) = .106 and SU(R,C) = .183, leaves R alone; so does n/log n, as 6/log2(6) = 2 takes the SU of the A's and B's */
	@Test
	public void thresholdsLeaveOnlyTheFeaturesAboveThem() throws Exception {
		TPAMI_MH mh = new TPAMI_MH(), logMh = new TPAMI_MH();
		mh.setThreshold(0.15);
		logMh.setLogThreshold();
		FSRRCSearch rrc = new FSRRCSearch();
		rrc.setThreshold(0.15);
		for (FSSearchAlgorithm filter : new FSSearchAlgorithm[] { mh, logMh, rrc })
			assertArrayEquals(filter.getClass().getSimpleName(), new int[] { 4 }, search(filter).getFeatures());
		FMSUBagSearch bags = new FMSUBagSearch(ToyDatasets.corral, ToyDatasets.corral_labels);
		bags.setLogThreshold();
		assertArrayEquals(new int[] { 4 }, bags.search().features());
	}

	/** C = A and B; X (the third column) adds no relevance to {A,B}: MSU(A,B,X;C) = .413 < MSU(A,B;C) = .433, and MSU(A,B,X) = .166 > SU(X,C) = .091 */
	@Test
	public void redundancyRuleDropsWhatAddsNothingToTheSubsetWithTheChosenFeature() throws Exception {
		int[][] data = { { 0, 0, 1 }, { 0, 0, 0 }, { 0, 1, 0 }, { 0, 1, 0 }, { 1, 0, 0 }, { 1, 0, 0 }, { 1, 1, 1 }, { 1, 1, 0 } };
		int[] labels = { 0, 0, 0, 0, 0, 0, 1, 1 };
		assertArrayEquals(new int[] { 0, 1 }, new FRMSUFSearch(data, labels).search().features());
		assertArrayEquals(new int[] { 0, 1 }, new FCMSUFSearch(data, labels, new R3AMBlanket()).search().features());
	}

	/** FSIC removes by the rule it is given: on C = A and B, its own rule drops X, as above, and R1's keeps it */
	@Test
	public void fsicRemovesByTheGivenMarkovBlanketRule() throws Exception {
		int[][] data = { { 0, 0, 1 }, { 0, 0, 0 }, { 0, 1, 0 }, { 0, 1, 0 }, { 1, 0, 0 }, { 1, 0, 0 }, { 1, 1, 1 }, { 1, 1, 0 } };
		ClassificationDataset and = ClassificationDataset.toCategoricalDataset(data, new int[] { 0, 0, 0, 0, 0, 0, 1, 1 });
		assertArrayEquals(new int[] { 0, 1 }, new FSICSearch(and, null).search().features());
		assertArrayEquals(new int[] { 0, 1, 2 }, new FSICSearch(and, new R1GeneralApproach()).search().features());
	}

	/** Built from a bare matrix (no header), the searches return: MSUFSSearch_backup drops B1 of CorrAL as the filters above, and keeps the best feature, R, when the threshold is above every SU(X,C), as FRMSUFSearch does; MSUFSDSearch_backup keeps A0, A1, B0, B1 and R; a clone of MMSTSearch runs to the end */
	@Test
	public void searchesOnABareMatrixReturnTheirSolution() throws Exception {
		int[][] corral = ToyDatasets.corral;
		int[] labels = ToyDatasets.corral_labels;
		assertArrayEquals(new int[] { 0, 1, 2, 4 }, new MSUFSSearch_backup(corral, labels).search().features());
		assertArrayEquals(new int[] { 4 }, new MSUFSSearch_backup(corral, labels, 0.5).search().features());
		assertArrayEquals(new int[] { 0, 1, 2, 3, 4 }, new MSUFSDSearch_backup(corral, labels).search().features());
		new MMSTSearch(corral, labels).clone().search();
	}

	/** Each pair of values is a joint value of its own: H(A,B) = 2, I(A,B;A) = 1, so MSU = 2/(2+1) */
	@Test
	public void combinedAttributesKeepEveryValuePair() throws Exception {
		double[] a = { 0, 0, 1, 1 }, b = { 0, 1, 0, 1 };
		assertEquals(2.0 / 3, FSICSearch.multiSymmetricUncertainty(Arrays.asList(a, b), a), 1e-12);
	}
}
