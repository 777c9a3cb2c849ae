/*
 * Evaluates every non-empty subset of features with the objective function, size by size, and
 * returns the one with the highest merit. That is 2^n - 1 evaluations, e.g. 63 for 6 features,
 * each printed as it is scored. main runs it with an MSU evaluator on one ARFF dataset.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.util.Arrays;

import upo.jcu.math.SubsetnCrCombinationsIterator;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.evaluators.MSUEvaluator;

public class ExhaustiveSearch
 implements FSSearchAlgorithm
  {

	private FSObjectiveFunction objectiveFunction;
	/**
	 * Zero or less means search takes the count from the objective function.
	 */
	protected int numFeatures = -1;
	/**
	 * Holds the best merit after search, along with the returned solution.
	 */
	protected double bestMerit;

	public String globalInfo() {
		return "ExhaustiveSearch:\n\n"
				+ "Searches the space of all attribute subsets.\n";
	}
	
	public ExhaustiveSearch() {
		
	}

	public void setObjectiveFunction(FSObjectiveFunction objectiveFunction)
	{
		this.objectiveFunction = objectiveFunction;
	}

	public FSObjectiveFunction getObjectiveFunction() throws Exception
	{
		return objectiveFunction;
	}
	
	public void setNumFeatures(int numFeatures) {
		this.numFeatures = numFeatures;
	}

	
	public String toString() {
		String txt = "";
		txt += "\tEchaustive Search.\n";
		txt += "\tSearch direction: ";
		
		return txt;
	}

	@Override
	public FSSolution search() throws Exception {
		// Overrides an unset or non-positive count with the objective function's feature count.
		if(numFeatures <= 0) {
			numFeatures = objectiveFunction.numberOfFeatures();
		}
		
		int[] bestSubset = null;
		bestMerit = Double.NEGATIVE_INFINITY;
		
		double merit;
		
		// evaluate every subset of every size r
		for(int r = 1; r <= numFeatures; r++) {
			// Yields every index combination of size r out of numFeatures.
			SubsetnCrCombinationsIterator iterator = new SubsetnCrCombinationsIterator(numFeatures, r);
			while(iterator.hasNext()) {
				int[] feats = iterator.next();
				merit = objectiveFunction.evaluate(feats);
				System.out.println("of: " + merit + ", " + Arrays.toString(feats));
				// Strict comparison keeps the first subset found among ties, and sizes rise from
				// 1, so smaller subsets win equal merits.
				if(merit > bestMerit) {
					bestMerit = merit;
					// Copied so the stored best is independent of the array the iterator returned.
					bestSubset = (int[]) feats.clone();
				}
			}
		}
		
		FSSolution bestSolution = new FSSolution(numFeatures);
		bestSolution.setSubset(bestSubset);
		bestSolution.setValue(bestMerit);
		
		return bestSolution;
	}
	
	

	/**
	 * The copy shares the same objective function but not numFeatures, so its search derives the
	 * count from that function.
	 */
	public ExhaustiveSearch clone() {
		ExhaustiveSearch bf = new ExhaustiveSearch();
		bf.objectiveFunction = objectiveFunction;
		return bf;
	}
	
	
	public static void main(String[] args) throws Exception {
		int[][] data = ToyDatasets.iris_discrete;
		int[] labels = ToyDatasets.iris_labels;
		String path = null;
		path = "/dat/inv/ldi/dm/cdd/monks-3.arff";
		ClassificationDataset dataset = DatasetUtils.loadArffClassificationDataset(path, -1);
		// Keeps the features at indexes 1 to 6 before searching.
		dataset = dataset.getFeatureFilteredCategoricalDataset(new int[] { 1, 2, 3, 4, 5, 6 });
		FSObjectiveFunction fsof = new MSUEvaluator(dataset.getCategoricalData(), dataset.getLabels());
		fsof.buildEvaluator();
		
		ExhaustiveSearch bf = new ExhaustiveSearch();
		bf.setObjectiveFunction(fsof);
		bf.setNumFeatures(dataset.numberOfFeatures());
		FSSolution solution = bf.search();
		
		System.out.println(solution);
		int[] feats = solution.features();
		System.out.println("features selected: " + ArrayUtils.toString(dataset.getCategoricalHeader(), feats));
	}
}
