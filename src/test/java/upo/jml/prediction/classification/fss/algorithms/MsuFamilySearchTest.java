package upo.jml.prediction.classification.fss.algorithms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.ToyDatasets;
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
}
