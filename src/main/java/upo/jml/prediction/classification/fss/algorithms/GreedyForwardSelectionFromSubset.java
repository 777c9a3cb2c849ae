/*
 * Runs greedy forward selection restricted to a caller-given list of feature indexes: it picks the
 * best single feature from the list, then adds list members one per round. Flags and loop indexes
 * refer to positions in the list, and each position is mapped to its feature index before a
 * candidate is changed. k, numFeatures and the objective function come from the parent
 * forward-selection class, whose initial-feature list this search ignores.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.util.Arrays;

import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;

public class GreedyForwardSelectionFromSubset extends GreedyForwardSelection {

	/**
	 * The candidate feature indexes; position f maps to feature features[f].
	 */
	private int[] features;

	public GreedyForwardSelectionFromSubset(int[] feats) {
		this(feats, 0);
	}

	public GreedyForwardSelectionFromSubset(int[] feats, int k) {
		// numFeatures becomes the list length, so search loops over positions 0 to length-1.
		super(feats.length, k);

		// Caps k at the list length; for example, k = 7 with 4 features becomes 4.
		if (k >= feats.length)
			super.k = feats.length;

		this.features = feats;
	}

	@Override
	public GreedyForwardSelectionFromSubset clone() {
		// The copy reuses the same features array and k but has no objective function until one is
		// set.
		return new GreedyForwardSelectionFromSubset(features, k);
	}

	@Override
	public FSSolution search() throws Exception {

		if (super.numFeatures <= 0)
			super.numFeatures = objectiveFunction.numberOfFeatures();

		int nfeatures = super.numFeatures;
		// Flags are kept per position in features, not per feature index: 1 once that feature is
		// selected.
		short[] sfeatures = new short[nfeatures];
		Arrays.fill(sfeatures, (short) 0);

		FSSolution bestSolution = new FSSolution(nfeatures);
		FSSolution solution = new FSSolution(nfeatures);
		FSSolution currentSolution = null;
		int bestIndex = -1;

		// initialize best solution
		bestSolution.add(features[0]);
		objectiveFunction.evaluate(bestSolution);
		bestIndex = 0;

		// find the best single feature of the subset
		for (int f = 1; f < nfeatures; f++) {
			// features[f] turns a position into an index; with features {0, 2, 3}, position 2 adds
			// feature 3.
			solution.add(features[f]);
			objectiveFunction.evaluate(solution);

			if (solution.isBetterThan(bestSolution)) {
				bestSolution = solution.clone();
				bestIndex = f;
			}

			solution.remove(features[f]);
		}

		sfeatures[bestIndex] = 1;

		// For example, with features {0, 1, 2, 3} and k = 3, the first pass selects 1 feature and
		// two rounds add 2 more, at which point size() == k stops the loop; with the default k of
		// 0, the subset grows only while the score improves.
		if ((k > 0 && bestSolution.size() < k) || k <= 0) {
			boolean stop = false;

			// add one more feature per iteration
			do {
				solution = bestSolution.clone();
				currentSolution = bestSolution.clone();
				currentSolution.setValue(Double.NEGATIVE_INFINITY);
				bestIndex = -1;

				for (int f = 0; f < nfeatures; f++) {
					if (sfeatures[f] == 0) {
						solution.add(features[f]);
						objectiveFunction.evaluate(solution);

						if (solution.isBetterThan(currentSolution)) {
							currentSolution = solution.clone();
							bestIndex = f;
						}

						solution.remove(features[f]);
					}
				}

				// The acceptance rule matches the full forward search: a forced addition toward k,
				// or an addition only while it improves the score.
				if (k > 0) {
					bestSolution = currentSolution.clone();
					sfeatures[bestIndex] = 1;

					if (bestSolution.size() == k) {
						stop = true;
					}
				} else {
					if (currentSolution.isBetterThan(bestSolution)) {
						bestSolution = currentSolution.clone();
						sfeatures[bestIndex] = 1;
					} else {
						stop = true;
					}
				}

			} while (!stop);
		}

		return bestSolution;

	}

	/**
	 * Demo over corral features 0, 2 and 3 with no target size.
	 */
	public static void testCorral() throws Exception {
		int[][] data = ToyDatasets.corral;
		int[] labels = ToyDatasets.corral_labels;
		int k = 5;

		FSObjectiveFunction fsobj = new CfsEvaluator(data, labels);

		int[] features = new int[] { 0, 2, 3 };
		GreedyForwardSelectionFromSubset algorithm = new GreedyForwardSelectionFromSubset(
				features);
		algorithm.setObjectiveFunction(fsobj);

		FSSolution solution = algorithm.search();
		System.out.println("best solution found: " + solution);

	}

	/**
	 * Demo over iris features 0 to 3 with no target size.
	 */
	public static void testIris() throws Exception {
		int[][] data = ToyDatasets.iris_discrete;
		int[] labels = ToyDatasets.iris_labels;
		int k = 0;

		FSObjectiveFunction fsobj = new CfsEvaluator(data, labels);

		int[] features = new int[] { 0, 1, 2, 3 };
		GreedyForwardSelectionFromSubset algorithm = new GreedyForwardSelectionFromSubset(
				features);
		algorithm.setObjectiveFunction(fsobj);

		FSSolution solution = algorithm.search();
		System.out.println("solution: " + solution);

	}

	public static void testWideTable() throws Exception {
		int[][] data = { { 1, 0, 1, 0, 1, 1, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0, 0,
				0 }, { 1, 1, 0, 0, 0, 0, 0, 1, 1, 1, 0, 2, 0, 0, 2, 1, 0, 1 },
				{ 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 0, 1, 1, 1, 0, 1, 1, 1 },
				{ 0, 1, 0, 0, 0, 1, 0, 1, 0, 2, 0, 0, 0, 1, 1, 0, 0, 0 } };
		int[] labels = { 1, 2, 2, 1 };

		FSObjectiveFunction fsobj = new CfsEvaluator(data, labels);
		int[] features = new int[] { 0, 1, 2, 3, 4};
		GreedyForwardSelectionFromSubset algorithm = new GreedyForwardSelectionFromSubset(features);
		algorithm.setObjectiveFunction(fsobj);

		FSSolution solution = algorithm.search();
		System.out.println(solution);
	}

	/**
	 * Runs only the iris demo.
	 */
	public static void main(String[] args) throws Exception {

		testIris();

	}

}
