/*
 * Searches for a feature subset with a CHC-style genetic algorithm. A random initial population is
 * scored by the feature-selection objective function. Each generation draws tournament-selected
 * parent pairs, crosses only pairs whose subsets differ in more than a diversity threshold, and
 * keeps the best individuals from parents plus offspring. A generation that leaves the population
 * unchanged lowers the threshold by one; at zero the population is rebuilt from mutants of its
 * best member and the threshold is reset. initializePopulation must run first because it creates
 * the shared Random, the operators and the threshold, and the loop stops on a generation limit or
 * on a run of generations with an unchanged best.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.opt.core.ObjectiveFunction;
import upo.jcu.math.opt.mth.geneticalgorithm.GeneticAlgorithm;
import upo.jcu.math.set.Subset;
import upo.jcu.utils.ArrayUtils;
import upo.jcu.utils.DataConversion;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.prediction.classification.analysis.ClassificationMeasures;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FSSolutions;
import upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation;
import upo.jml.prediction.classification.fss.evaluation.HoldoutEvaluation;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;
import upo.jml.prediction.classification.fss.mth.ga.HalfUniformCrossover;
import upo.jml.prediction.classification.fss.mth.ga.MutationOperator;
import upo.jml.prediction.classification.fss.mth.ga.SelectionMethod;
import upo.jml.prediction.classification.fss.mth.ga.TournamentSelection;
import upo.jml.prediction.classification.fss.mth.ga.UniformRandomSolutionGenerator;
import upo.jml.prediction.classification.fss.mth.ga.flipBitMutation;
import upo.jml.prediction.classification.models.BayesModel;

public class CHCGeneticAlgorithmSearch extends GeneticAlgorithm
                                       <Integer, FSSolution, FSObjectiveFunction, FSSolutions> 
										implements FSSearchAlgorithm {
	
	/**
	 * Passed to the solution generator and to the single Random shared by selection, crossover and
	 * mutation, so a given seed repeats the same run of operator choices.
	 */
	private int seed = -1;
	/**
	 * Best solution seen over the whole run, kept across restarts and stored as a clone of the
	 * population member it came from.
	 */
	protected FSSolution bestSolution = null;
	protected FSSolutions currentPopulation = null;
	
	protected Random random = null;
	
	
	
	/**
	 * NaN in either bound means unset, and initializePopulation then builds the generator without
	 * a range; otherwise {pmin, pmax} is passed to it.
	 */
	private double pmin = Double.NaN;
	private double pmax = Double.NaN;
	
	private int maxGenerations = 1000;
	/**
	 * Number of consecutive generations whose best equals bestSolution that ends the search;
	 * convIteration holds the running count.
	 */
	private int convergence = 25;
	private int generationsWithoutUpdate = 0;
	/**
	 * Configured threshold; -1 makes initializePopulation derive it as numberOfFeatures / 4, e.g.
	 * 40 features gives 10.
	 */
	private int d = -1;
	/**
	 * Working threshold: lowered on stagnant generations and reset to d on each restart.
	 */
	private int diversity = -1;
	/**
	 * Passed to the flip-bit mutation used when rebuilding the population on restart.
	 */
	private double divergenceRate = 0.35;
	private int convIteration = 0;
	
	private SelectionMethod selectionMethod = null;
	private HalfUniformCrossover huxCrossover = null;
	private MutationOperator mutationOperator = null;
	
	
	public CHCGeneticAlgorithmSearch() {
		super();
	}	
	
	public void setP(double min, double max) {
		pmin = min;
		pmax = max;
	}
	
	public void setMaxGenerations(int g) {
		maxGenerations = g;
	}
	
	public void setDiversity(int div) {
		d = div;
	}
	
	public int getDiversity() {
		return d;
	}
	
	public void setConvergence(int conv) {
		convergence = conv;
	}

	public int getConvergence() {
		return convergence;
	}
	
	public void setDivergenceRate(double dr) {
		divergenceRate = dr;
	}
	
	public double getDivergenceRate() {
		return divergenceRate;
	}
	
	public void setSeed(int s) {
		seed = s;
	}

	public int getSeed() {
		return seed;
	}


	/**
	 * Runs generations until stoppingCriterion is true, tracking the global best through
	 * updatePopulation and the threshold through the stagnation and restart steps below.
	 */
	@Override
	public FSSolution search() throws Exception {
		currentPopulation = initializePopulation();
		
		FSSolutions offspring;
		
		int ic = 0;
		FSSolutions newPopulation;
		while(stoppingCriterion() == false) {
			System.out.print("############################Generation #" + 
					         currentGeneration + " (diversity: " + diversity + ")");
			
			offspring = new FSSolutions();
			// ic counts consecutive parent draws rejected by the incest test and is reset after
			// each accepted pair, so the inner loop ends when offspring are full or
			// currentPopulation.size() draws in a row fail; with 50 members, 50 straight
			// rejections end the generation early.
			ic = 0;
			while(offspring.size() < super.getPopulationSize() &&
					ic < currentPopulation.size()) {
				++ic;
				FSSolution[] parents = selectionMethod.selectIndividuals(currentPopulation.toArray());
				
				// incest prevention: only parents that differ in more than 'diversity' features are crossed
				Subset<Integer> sdiff = parents[0].getSubset().symmetricDifference(parents[1].getSubset());
				// The test is strict: with a threshold of 10, parents differing in exactly 10
				// features are not crossed.
				if(sdiff.cardinality() > diversity) {
					FSSolution[] os = huxCrossover.crossover(parents[0], parents[1]);
					// Both children are added, so offspring can end up one over the population
					// size; updatePopulation caps the merged result.
					offspring.add(os[0]);
					offspring.add(os[1]);
					ic = 0;
				}
			}
			
			// Offspring are evaluated there and compete with the current parents, so good parents
			// survive.
			newPopulation = updatePopulation(currentPopulation, offspring);
			
			System.out.println(" bs: " + bestSolution); 
			
			// The threshold is not raised when the population changes, so it reaches zero after d
			// stagnant generations in total since the last reset, not necessarily in a row.
			if(newPopulation.isEqualTo(currentPopulation)) {
				diversity--;
			} else {
				currentPopulation = newPopulation;
			}
			
			// population has converged: restart from mutations of the best solution
			if(diversity == 0) {
				// Reset before the restart so the rebuilt population starts with the full
				// threshold.
				diversity = d;
				currentPopulation = restart(currentPopulation);
			}
		}
		// Returns the best member of the final population rather than the bestSolution field.
		return (FSSolution) currentPopulation.bestSolution();
	}

	@Override
	public FSSolutions initializePopulation() throws Exception {
		FSSolutions solutions = new FSSolutions();
		
		// Draws are capped at five per slot (250 for a population of 50), so a generator that
		// often yields empty subsets can leave the population smaller than populationSize.
		int maxIter = populationSize * 5;
		UniformRandomSolutionGenerator sg = null;
		if(Double.isNaN(pmin) || Double.isNaN(pmax)) {
			sg = new UniformRandomSolutionGenerator(
					((FSObjectiveFunction) objectiveFunction).numberOfFeatures(), 
					seed
				);
		} else {
			sg = new UniformRandomSolutionGenerator(
					((FSObjectiveFunction) objectiveFunction).numberOfFeatures(),
					seed,
					new double[] {pmin, pmax}
					);
		}
		
		FSSolution solution;
		int j = 0;
		while(solutions.size() < populationSize &&
			  j++ < maxIter) {
			solution = sg.generate();
			// Empty subsets are dropped without being evaluated.
			if(solution.size() >= 1) {
				((FSObjectiveFunction) objectiveFunction).evaluate(solution);
				solutions.add(solution);
			}
		}
		bestSolution = (FSSolution) solutions.bestSolution().clone();
		currentPopulation = solutions;
		// Generation count restarts at zero; stoppingCriterion increments it before the first
		// generation runs.
		super.currentGeneration = 0;
		
		if(this.d == -1) {
			this.d = ((FSObjectiveFunction) super.objectiveFunction).numberOfFeatures() / 4;
		}
		this.diversity = d;
		
		// One Random feeds all three operators, so they draw from a single seeded stream.
		this.random = new Random(seed);
		this.selectionMethod = new TournamentSelection(2, random, 1);		
		this.huxCrossover = new HalfUniformCrossover(
				((FSObjectiveFunction) super.objectiveFunction).numberOfFeatures(), 
				random
				);
		this.mutationOperator = new flipBitMutation(
				((FSObjectiveFunction) super.objectiveFunction).numberOfFeatures(), 
				random,
				divergenceRate
				);
		
		return solutions;
	}

	
	
	/**
	 * Replaces the population with mutants of its best member via mutateIndividuals.
	 */
	public FSSolutions restart(FSSolutions population) throws Exception {
		FSSolutions output = mutateIndividuals(population);
		return output;
	}

	
	
	/**
	 * Tests before incrementing: starting from 0 with maxGenerations 1000, calls return false for
	 * counts 0 to 999, so loop bodies run for generations 1 to 1000 and the call that sees 1000
	 * stops. Both tests need exact equality.
	 */
	public boolean stoppingCriterion() throws Exception {
		boolean stop = false;
		if(super.currentGeneration == maxGenerations) {
			stop = true;
		} else if(convIteration == convergence) {
			stop = true;
		}
		
		++super.currentGeneration;
		
		return stop;	
	}

	
	
	@Override
	public FSSolutions selectIndividuals(FSSolutions input) throws Exception {
		return null;
	}


	@Override
	public FSSolutions crossoverIndividuals(FSSolutions input) throws Exception {
		return null;
	}


	/**
	 * Builds a population the size of the input: one unmodified copy of the best, which keeps its
	 * score, plus evaluated mutants of the best; for 50 members that is 1 copy and 49 mutants.
	 */
	@Override
	public FSSolutions mutateIndividuals(FSSolutions input) throws Exception {
		FSSolutions mpob = new FSSolutions();
		FSSolution bestSol = (FSSolution) input.bestSolution().clone();
		
		mpob.add(bestSol.clone());
		while(mpob.size() < input.size()) {
			FSSolution mutant = mutationOperator.mutate(bestSol.clone());
			((FSObjectiveFunction) objectiveFunction).evaluate(mutant);
			mpob.add(mutant);
		}
		return mpob;
	}


	/**
	 * Evaluates every offspring, pools them with the current population and takes the best one at
	 * a time until populationSize are chosen, then updates the convergence count and global best.
	 */
	@Override
	public FSSolutions updatePopulation(FSSolutions currentPopulation,
			FSSolutions newPopulation) throws Exception {
		FSSolutions output = new FSSolutions();
		FSSolutions aux = new FSSolutions();
		
		FSSolution solution;
		Iterator it = newPopulation.solutions();
		while(it.hasNext()) {
			solution = (FSSolution) it.next();
			((FSObjectiveFunction) objectiveFunction).evaluate(solution);
			aux.add(solution);
		}
		aux.addFSSolutions(currentPopulation.toArray());
		
		while(output.size() < populationSize && 
			  aux.size() > 0) {
			output.add(aux.removeBestSolution());
		}
		
		// Any change of the best resets the count that stoppingCriterion compares with
		// convergence.
		if(bestSolution.isEqualTo(output.bestSolution())) {
			++convIteration;
		} else {
			convIteration = 0;
		}
		
		// Must follow the equality check: replacing bestSolution first would make an improving
		// generation look unchanged and raise convIteration.
		if(output.bestSolution().isBetterThan(bestSolution)) {
			bestSolution = ((FSSolution) output.bestSolution()).clone();
		}
		
		return output;
	}
	
	/**
	 * Copies only configuration through the setters; the population, best solution, counters and
	 * objective function are not carried over.
	 */
	@Override
	public CHCGeneticAlgorithmSearch clone() {
		CHCGeneticAlgorithmSearch algorithm = new CHCGeneticAlgorithmSearch();
		algorithm.setPopulationSize(populationSize);
		algorithm.setSeed(seed);
		algorithm.setDiversity(d);
		algorithm.setDivergenceRate(divergenceRate);
		algorithm.setConvergence(convergence);
		algorithm.setMaxGenerations(maxGenerations);
		algorithm.setP(pmin, pmax);
		return algorithm;
	}
	
	/**
	 * The flag chooses real or synthetic datasets and the index picks one name, e.g. idx 2 selects
	 * the third real entry.
	 */
	public static void main (String[] args) throws Exception {
		int i = 0;
		boolean expsOnRealData = true;
		if(expsOnRealData) {
			String[] dsets = {
					"ionosphere",
					"colon_tumor",
					"ma_breast_cancer_gravier",
					"vns/central_nervous_system",
					"vns/lymphoma_cancer_shipp",
					"vns/lung_cancer",
					"vns/prostate_cancer_singh",
					"vns/breast_cancer_chin",
					"vns/breast_colon_chowdary",
					"vns/crohn_burczynski",
					"vns/alt",
					"vns/structure",
					"vns/disease",
					"vns/function",
					"vns/subcell",
					"vns/acq",
					"vns/money-fx",
					"vns/corn",
			};
			int idx = 2;
			testGA_cv(dsets[idx]);
		} else {
			String[] sdset = {
					"corral",
					"corral46",
					"corral47",
					"led7",
					"led24",
					"D1k.all",
					"D5k.all"
			};
			int si = 2;
			testGAOnSyntheticData(sdset[si]);
		}
	}
	
	
	
	/**
	 * Runs the search inside a holdout evaluation with a CFS evaluator and a Bayes classifier,
	 * then prints mean test accuracy with its standard deviation as percentages and the number of
	 * selected features.
	 */
	public static void testGA_cv(String dset) throws Exception {

		int classIndex = -1;
		String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
		
	
		FSObjectiveFunction fsof = new CfsEvaluator();
		
		CHCGeneticAlgorithmSearch ga = new CHCGeneticAlgorithmSearch();
		ga.setPopulationSize(50);
		ga.setMaxGenerations(10000);
		ga.setDivergenceRate(0.3);
		ga.setConvergence(100);
		ga.setDiversity(10);
		// Initial subsets are generated with the range 0.95 to 1.0 passed to the solution
		// generator.
		ga.setP(0.95, 1.0);
		
		int r = 1;
		int k = 5;
		
		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		cv.setClassifier(new BayesClassifier());
		cv.setDataset(dataset);
		cv.setFSEvaluator(fsof);
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(1234579);
		cv.setFSSearchAlgorithm(ga);
		
		
		HoldoutEvaluation ho = new HoldoutEvaluation();
		ho.setClassifier(new BayesClassifier());
		ho.setDataset(dataset);
		ho.setFSEvaluator(fsof);
		ho.setR(r);
		// 80% of the data goes to training in each holdout repetition.
		ho.setPct(0.8);
		ho.setSeed(1234579);
		ho.setFSSearchAlgorithm(ga);

		
		if(ho.evaluate()) {
			FSClassificationEvaluationResults results = ho.getResults();
			List<ClassificationResult> cresults = results.getTestResults();
			double accuracy = ClassificationMeasures.accuracy(cresults);
			double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
			// (char) 177 prints the plus-minus sign between mean and standard deviation.
			System.out.println("acc: " + DataConversion.toString(accuracy * 100, 2) + " " + (char) 177 + " " + DataConversion.toString(stdevAcc * 100, 2));
			
			List<FSResult> fsResults = results.getFSResults();
			System.out.println("#features: " + ClassificationMeasures.nfeatures(fsResults));
		}
	}
	
	/**
	 * Runs the search directly on one synthetic dataset, prints the selected feature names and the
	 * accuracy of a Bayes model trained and scored on the same filtered data.
	 */
	public static void testGAOnSyntheticData(String dset) throws Exception {
		int classIndex = -1;
		String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
		
		// Numerical data is discretized with the Fayyad method first, since the CFS evaluator is
		// built on categorical data; mixed data is rejected.
		if(dataset.getDataType().equals(DataType.NUMERICAL)) {
			dataset = (ClassificationDataset) DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
		} else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
			throw new Exception("MIXED dataset not allowed!");
		}

		
		dataset.getCategoricalData();
		int[] labels = dataset.getLabels();
		
		FSObjectiveFunction fsof = new CfsEvaluator(dataset.getCategoricalData(), dataset.getLabels());
		fsof.buildEvaluator();
		
		CHCGeneticAlgorithmSearch ga = new CHCGeneticAlgorithmSearch();
		ga.setPopulationSize(40);
		ga.setDiversity(10);
		ga.setObjectiveFunction(fsof);
		
		FSSolution solution = (FSSolution) ga.search();
		
		System.out.println(solution);
		
		System.out.println("SS solution: " + solution);
		int[] features = solution.features();
		String[] header = dataset.getCategoricalHeader();
		System.out.println(ArrayUtils.toString(header, features));
		
		BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
		BayesModel model = bayes.getModel();
		double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
		ClassificationResult cresult = new ClassificationResult(labels, pred);
		System.out.println("\t" + "acc:" + cresult.accuracy());
	}
}
