/*
 * Runs a MAP-Elites search over feature subsets. The configuration holds the cell count, the
 * iteration count, the initial generation count and a flag that picks the fixed-bit or
 * variable-bit variant. search builds that variant around the objective function and returns
 * whatever its execute call yields, so setObjectiveFunction must be called first. testCFS runs a
 * cross-validated evaluation with a CFS evaluator and a Bayes classifier, then prints the mean
 * accuracy and the feature counts.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.List;

import upo.jcu.utils.DataConversion;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.prediction.classification.analysis.ClassificationMeasures;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.fss.algorithms.mapelite.FixedBitsMapElite;
import upo.jml.prediction.classification.fss.algorithms.mapelite.MapElite;
import upo.jml.prediction.classification.fss.algorithms.mapelite.VariableBitsMapElite;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;

public class MapEliteSearch implements FSSearchAlgorithm {
	protected FSObjectiveFunction objectiveFunction = null;
	/**
	 * A value of zero or below means the count is taken from the objective function when search
	 * runs.
	 */
	protected int numFeatures = -1;
	/**
	 * The cell, iteration and initial generation counts stay zero unless their setters are called.
	 */
	private int numCell;
	private int numIterations;
	private int numIniGen;
	private boolean fixedBits = false;
	
	/**
	 * Passes 0 so that the feature count comes from the objective function on the first search.
	 */
	public MapEliteSearch() {
		this(0);
	}
	
	public MapEliteSearch(int nfeatures) {
		this.numFeatures = nfeatures;
	}

	@Override
	public FSSolution search() throws Exception {
		// The count is resolved once and stored, so later searches reuse it even after the
		// objective function changes.
		if(numFeatures <= 0)
			numFeatures = objectiveFunction.numberOfFeatures();
		
		FSSolution bestSolution = null;
		
		// With fixedBits false, which is the default, the variable-bit variant is built.
		MapElite mapElites = !fixedBits?
				new VariableBitsMapElite(objectiveFunction, numFeatures, numCell, numIterations, numIniGen):
					new FixedBitsMapElite(objectiveFunction, numFeatures, numCell, numIterations, numIniGen);
		bestSolution = mapElites.execute();
		
		return bestSolution;
	}

	public boolean isFixedBits() {
		return fixedBits;
	}

	public void setFixedBits(boolean fixedBits) {
		this.fixedBits = fixedBits;
	}

	@Override
	public FSObjectiveFunction getObjectiveFunction() throws Exception {
		return objectiveFunction;
	}

	@Override
	public void setObjectiveFunction(
			FSObjectiveFunction objectiveFunction) {
		this.objectiveFunction = objectiveFunction;
	}
	
	@Override
	public MapEliteSearch clone() {
		// Only the configuration is copied; the copy has no objective function until
		// setObjectiveFunction is called on it.
		MapEliteSearch algorithm = new MapEliteSearch(this.numFeatures);
		algorithm.setNumCell(this.numCell);
		algorithm.setNumIterations(this.numIterations);
		algorithm.setNumIniGen(this.numIniGen);
		algorithm.setFixedBits(this.fixedBits);
		return algorithm;
	}

	public int getNumCell() {
		return numCell;
	}

	public void setNumCell(int numCell) {
		this.numCell = numCell;
	}
	
	public int getNumFeatures() {
		return numFeatures;
	}

	public void setNumFeatures(int numFeatures) {
		this.numFeatures = numFeatures;
	}

	public int getNumIterations() {
		return numIterations;
	}

	public void setNumIterations(int numIterations) {
		this.numIterations = numIterations;
	}

	public int getNumIniGen() {
		return numIniGen;
	}

	public void setNumIniGen(int numIniGen) {
		this.numIniGen = numIniGen;
	}
	
	public static void testCFS(String dset) throws Exception{
		int classIndex = -1;
		String path = "/dat/inv/ldi/dm/cdd/"+dset+".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

		FSObjectiveFunction fsof = new CfsEvaluator();
		// The feature count is passed explicitly, so search does not read it from the objective
		// function.
		MapEliteSearch mes = new MapEliteSearch(dataset.numberOfFeatures());
			
		int r = 1, k = 5;

		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		cv.setClassifier(new BayesClassifier());
		cv.setDataset(dataset);
		cv.setFSEvaluator(fsof);
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(1234579L);
		cv.setFSSearchAlgorithm(mes);

		// Results are read only when evaluate reports that it completed.
		boolean completed = cv.evaluate();
		if(completed){
			FSClassificationEvaluationResults results = (FSClassificationEvaluationResults)cv.getResults();
			List<ClassificationResult> cresults = results.getTestResults();
			double accuracy = ClassificationMeasures.accuracy(cresults);
			double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
			// Accuracy and its standard deviation are printed as percentages with two decimals;
			// for example, 0.9123 prints as 91.23.
			System.out.println("acc: "+DataConversion.toString(accuracy*100, 2)+" "+"±"+" "+DataConversion.toString(stdevAcc*100, 2));

			List<FSResult> fsResults = results.getFSResults();
			System.out.println("#features: "+ClassificationMeasures.nfeatures(fsResults));
		}
	}
	
	public static void main(String[] args) throws Exception{
		String dset = "ionosphere";
		testCFS(dset);
	}
}
