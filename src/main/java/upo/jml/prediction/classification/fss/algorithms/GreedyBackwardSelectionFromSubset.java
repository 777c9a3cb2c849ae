/*
 * Runs the same greedy backward elimination, but only over a caller-given list of feature indexes,
 * starting from a solution built from that list. Flags and loop counters refer to positions in the
 * list, and each position is mapped to its feature index before it is removed from or added back
 * to a candidate. k, numFeatures and the objective function come from the parent forward-selection
 * class; that class's initial-feature list is not used here.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.util.Arrays;

import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;

public class GreedyBackwardSelectionFromSubset extends GreedyForwardSelection {

	/**
	 * Feature indexes that form the starting subset; position f maps to feature features[f].
	 */
	private int[] features;

	public GreedyBackwardSelectionFromSubset(int[] feats) {
		this(feats, 0);
	}

	public GreedyBackwardSelectionFromSubset(int[] feats, int k) {
		// numFeatures becomes the list length, so search loops over positions 0 to length-1.
		super(feats.length, k);

		// Caps k at the list length; for example, k = 10 with 3 features becomes 3.
		if (k >= feats.length)
			super.k = feats.length;

		this.features = feats;
	}

	@Override
	public GreedyBackwardSelectionFromSubset clone() {
		// The copy reuses the same features array and k but has no objective function until one is
		// set.
		return new GreedyBackwardSelectionFromSubset(features, k);
	}

	@Override
	public FSSolution search() throws Exception {

		if (super.numFeatures <= 0)
			super.numFeatures = objectiveFunction.numberOfFeatures();

		int nfeatures = super.numFeatures;
		// Flags are kept per position in features, not per feature index: 1 while that feature
		// remains.
		short[] sfeatures = new short[nfeatures];
		Arrays.fill(sfeatures, (short) 1);

		FSSolution bestSolution = new FSSolution(features, nfeatures);
		FSSolution solution = new FSSolution(features, nfeatures);
		FSSolution currentSolution = null;
		int bestIndex = -1;

		// initialize best solution
		bestSolution.remove(features[0]);
		objectiveFunction.evaluate(bestSolution);
		bestIndex = 0;

		// find the best single feature to remove
		for (int f = 1; f < nfeatures; f++) {
			// features[f] turns a position into an index; with features {0, 3, 2}, position 1
			// removes feature 3.
			solution.remove(features[f]);
			objectiveFunction.evaluate(solution);

			if (solution.isBetterThan(bestSolution)) {
				bestSolution = solution.clone();
				bestIndex = f;
			}

			solution.add(features[f]);
		}

		sfeatures[bestIndex] = 0;

		// With features {0, 3, 2} and k = 1, as in testIris, the first pass leaves 2 features, one
		// round leaves 1, and size() == k stops the loop.
		if ((k > 0 && bestSolution.size() > k) || k <= 0) {
			boolean stop = false;

			// remove one more feature per iteration
			do {
				solution = bestSolution.clone();
				currentSolution = bestSolution.clone();
				currentSolution.setValue(Double.NEGATIVE_INFINITY);
				bestIndex = -1;

				for (int f = 0; f < nfeatures; f++) {
					if (sfeatures[f] == 1) {
						solution.remove(features[f]);
						objectiveFunction.evaluate(solution);

						if (solution.isBetterThan(currentSolution)) {
							currentSolution = solution.clone();
							bestIndex = f;
						}

						solution.add(features[f]);
					}
				}

				// The acceptance rule matches the full backward search: a forced removal toward k,
				// or a removal only while it improves the score.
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
	 * Demo over corral features 0, 2 and 3 with no target size.
	 */
	public static void testCorral() throws Exception {
		int[][] data = ToyDatasets.corral;
		int[] labels = ToyDatasets.corral_labels;
		int k = 5;

		FSObjectiveFunction fsobj = new CfsEvaluator(data, labels);

		int[] features = new int[] { 0, 2, 3 };
		GreedyBackwardSelectionFromSubset algorithm = new GreedyBackwardSelectionFromSubset(
				features);
		algorithm.setObjectiveFunction(fsobj);

		FSSolution solution = algorithm.search();
		System.out.println("best solution found: " + solution);

	}

	public static void testIris() throws Exception {
		int[][] data = ToyDatasets.iris_discrete;
		int[] labels = ToyDatasets.iris_labels;
		int k = 0;

		FSObjectiveFunction fsobj = new CfsEvaluator(data, labels);

		int[] features = new int[] { 0, 3, 2 };
		GreedyBackwardSelectionFromSubset algorithm = new GreedyBackwardSelectionFromSubset(
				features,1);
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
		GreedyBackwardSelectionFromSubset algorithm = new GreedyBackwardSelectionFromSubset(features);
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
