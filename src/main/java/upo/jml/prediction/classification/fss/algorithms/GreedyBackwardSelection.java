/*
 * Performs greedy backward elimination for feature subset selection: starting from the features 0
 * to nfeatures-1, it removes one feature per round, picking the removal whose subset the objective
 * function scores best. A flag array records which features are still kept, so each round tries
 * removing only those. The objective function must be set before search, which uses it to score
 * every candidate and, when no feature count was given, to learn that count. With k above zero,
 * features are removed until k remain; otherwise the search stops once no removal improves the
 * score.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.util.Arrays;

import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;

public class GreedyBackwardSelection implements FSSearchAlgorithm {

	/**
	 * Target subset size; zero or below makes search stop when no removal improves the score.
	 */
	protected int k = 0;

	protected FSObjectiveFunction objectiveFunction = null;

	/**
	 * Number of feature indexes searched; search replaces a value of zero or below with the
	 * objective function's count.
	 */
	protected int numFeatures = -1;

	/**
	 * Feature indexes removed before the greedy rounds; when set, search skips its single-removal
	 * pass and starts from these.
	 */
	protected int[] initialRemovedFeatures = null;

	public GreedyBackwardSelection() {
		this.setK(0);
		this.numFeatures = 0;
	}

	public GreedyBackwardSelection(int nfeatures) {
		this(nfeatures, 0);
	}

	public GreedyBackwardSelection(int nfeatures, int k) {
		this.numFeatures = nfeatures;
		this.setK(k);
	}

	public int[] getInitialRemovedFeatures() {
		return this.initialRemovedFeatures;
	}

	public void setInitialRemovedFeatures(int[] initSubset) {
		this.initialRemovedFeatures = initSubset;
	}

	@Override
	public void setObjectiveFunction(FSObjectiveFunction objectiveFunction) {
		this.objectiveFunction = objectiveFunction;
	}

	public int getK() {
		return k;
	}

	public void setK(int k) {
		this.k = k;
	}

	@Override
	public FSSolution search() throws Exception {

		// The count is stored in the field, so later searches on this instance reuse it.
		if (numFeatures <= 0)
			numFeatures = objectiveFunction.numberOfFeatures();

		int nfeatures = numFeatures;
		// One flag per feature index: 1 while the feature is still kept, 0 once removed; each
		// round tries only features flagged 1.
		short[] sfeatures = new short[nfeatures];
		Arrays.fill(sfeatures, (short) 1);

		FSSolution bestSolution = new FSSolution(0, nfeatures - 1);
		FSSolution solution = new FSSolution(0, nfeatures - 1);
		FSSolution currentSolution = null;
		int bestIndex = -1;

		// In the first round, each feature is removed alone from a working copy, scored, and put
		// back, so every trial starts from the same subset.
		if (this.initialRemovedFeatures == null) {
			// initialize best solution
			bestSolution.remove(0);
			objectiveFunction.evaluate(bestSolution);
			bestIndex = 0;

			// find the best single feature to remove
			for (int f = 1; f < nfeatures; f++) {
				solution.remove(f);
				objectiveFunction.evaluate(solution);

				if (solution.isBetterThan(bestSolution)) {
					// Cloned because the next trial changes solution again.
					bestSolution = solution.clone();
					bestIndex = f;
				}

				solution.add(f);
			}

			sfeatures[bestIndex] = 0;
		} 
		else {

			// initialize best solution and subsolution found
			for (int f = 0; f < this.initialRemovedFeatures.length; f++) {
				bestSolution.remove(this.initialRemovedFeatures[f]);
				sfeatures[this.initialRemovedFeatures[f]] = 0;
			}
			objectiveFunction.evaluate(bestSolution);

		}

		// Skips the rounds when k is already met. For example, with 6 features and k = 3, taking
		// size() as the count of kept features, the first pass leaves 5, two rounds leave 4 and
		// then 3, and the size check ends the loop.
		if ((k > 0 && bestSolution.size() > k) || k <= 0) {

			boolean stop = false;

			// remove one more feature per iteration
			do {
				solution = bestSolution.clone();
				currentSolution = bestSolution.clone();
				// Negative infinity lets the first scored candidate replace this placeholder.
				currentSolution.setValue(Double.NEGATIVE_INFINITY);
				bestIndex = -1;

				for (int f = 0; f < nfeatures; f++) {
					if (sfeatures[f] == 1) {
						solution.remove(f);
						objectiveFunction.evaluate(solution);

						if (solution.isBetterThan(currentSolution)) {
							currentSolution = solution.clone();
							bestIndex = f;
						}

						solution.add(f);
					}
				}

				// With a target k, the best removal is taken even if it scores worse than the
				// current subset; without one, it is taken only if it improves, or else the search
				// ends.
				if (k > 0) {
					bestSolution = currentSolution.clone();
					sfeatures[bestIndex] = 0;

					if (bestSolution.size() == k) {
						stop = true;
					}
				} else {
					if (currentSolution.isBetterThan(bestSolution)) {
						bestSolution = currentSolution.clone();
						sfeatures[bestIndex] = 0;
					} else {
						stop = true;
					}
				}

			} while (!stop);
		}

		return bestSolution;

	}

	/**
	 * Demo on the corral data that stops at 5 kept features.
	 */
	public static void testCorral() throws Exception {
		int[][] data = ToyDatasets.corral;
		int[] labels = ToyDatasets.corral_labels;
		int k = 5;

		FSObjectiveFunction fsobj = new CfsEvaluator(data, labels);

		GreedyBackwardSelection algorithm = new GreedyBackwardSelection(
				data[0].length, k);
		algorithm.setObjectiveFunction(fsobj);

		FSSolution solution = algorithm.search();
		System.out.println("best solution found: " + solution);

	}

	/**
	 * Demo on discrete iris data that starts with feature 2 already removed and runs until no
	 * removal helps.
	 */
	public static void testIris() throws Exception {
		int[][] data = ToyDatasets.iris_discrete;
		int[] labels = ToyDatasets.iris_labels;
		int k = 0;

		FSObjectiveFunction fsobj = new CfsEvaluator(data, labels);
		fsobj.buildEvaluator();

		GreedyBackwardSelection algorithm = new GreedyBackwardSelection(
				data[0].length);
		algorithm.setObjectiveFunction(fsobj);
		algorithm.setInitialRemovedFeatures(new int[] {2});
		FSSolution solution = algorithm.search();
		System.out.println("solution: " + solution);

	}

	/**
	 * Demo on a 4-row, 18-column table with two class labels and no target size.
	 */
	public static void testWideTable() throws Exception {
		int[][] data = { { 1, 0, 1, 0, 1, 1, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0,
				0 }, { 1, 1, 0, 0, 0, 0, 0, 1, 1, 1, 0, 2, 0, 0, 2, 1, 0, 1 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 1, 1, 1, 0, 1, 1, 1 },
				{ 0, 1, 0, 0, 0, 1, 0, 1, 0, 2, 0, 0, 0, 1, 1, 0, 0, 0 } };
		int[] labels = { 1, 2, 2, 1 };

		FSObjectiveFunction fsobj = new CfsEvaluator(data, labels);

		GreedyBackwardSelection algorithm = new GreedyBackwardSelection(
				data[0].length);
		algorithm.setObjectiveFunction(fsobj);

		FSSolution solution = algorithm.search();
		System.out.println(solution);
	}


	public static void main(String[] args) throws Exception {

		testIris();

	}

	@Override
	public FSObjectiveFunction getObjectiveFunction() throws Exception {
		return this.objectiveFunction;
	}

	@Override
	public GreedyBackwardSelection clone() {
		// The copy gets numFeatures 0, so its search reads the count again; it also gets no
		// objective function, which must be set before searching. It shares the same
		// initialRemovedFeatures array.
		GreedyBackwardSelection gfs = new GreedyBackwardSelection(0,this.k);
		gfs.initialRemovedFeatures = this.initialRemovedFeatures;
		return gfs;
	}

}
