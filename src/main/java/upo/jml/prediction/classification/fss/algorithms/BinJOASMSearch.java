/*
 * Searches for a feature subset with a genetic algorithm whose objective function scores each
 * candidate subset. search first builds a random population, then each generation pairs parents by
 * tournament, crosses over only pairs whose subsets differ in more features than a diversity
 * threshold, and keeps the best members of offspring plus parents. When a generation leaves the
 * population unchanged the threshold drops, and at zero the population is rebuilt from mutants of
 * its best member. The fields for population, best solution, threshold, convergence counter and
 * random generator are shared state set up by initializePopulation, which must run before the
 * operators exist.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import upo.jcu.math.data.dataset.DataType;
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

/**
 * Only search, initializePopulation, mutateIndividuals and updatePopulation do the work here;
 * selection and crossover are driven from search through the operator fields rather than through
 * the inherited hooks.
 */
public class BinJOASMSearch extends GeneticAlgorithm<Integer, FSSolution, FSObjectiveFunction, FSSolutions> implements FSSearchAlgorithm {
	
	
	/* PROPERTIES */
	private int seed = -1;
	/**
	 * Best solution seen across all generations, held as a clone so later changes to population
	 * members do not alter it; replaced only when a strictly better one appears.
	 */
	protected FSSolution bestSolution = null;
	protected FSSolutions currentPopulation = null;
	/**
	 * Created from the seed during initialization and shared by selection, crossover and mutation,
	 * so one seed fixes the whole run.
	 */
	protected Random random = null;
	
	
	/* Bounds for the random generation of the initial solutions */
	private double pmin = Double.NaN;
	/**
	 * NaN means unset; the bounds reach the solution generator only when both are numbers.
	 */
	private double pmax = Double.NaN;
	
	
	/**
	 * Compared by equality with the generation counter, so a value below the starting count would
	 * never trigger the stop.
	 */
	private int maxGenerations = 1000;
	/**
	 * Number of consecutive merges with an unchanged best solution after which the search stops.
	 */
	private int convergence = 25;
	private int generationsWithoutUpdate = 0;
	
	/**
	 * Reset value for the diversity threshold; -1 means it is derived at initialization as a
	 * quarter of the feature count, e.g. 40 features give 10 (integer division).
	 */
	private int d = -1;
	/**
	 * Current threshold: a parent pair is crossed only if its symmetric difference has more
	 * elements than this.
	 */
	private int diversity  = -1;
	/**
	 * Passed to the bit-flip mutation used when the population is restarted.
	 */
	private double divergenceRate = 0.35;

	private int convIteration = 0;
	
	private SelectionMethod selectionMethod = null;
	private HalfUniformCrossover huxCrossover = null;
	private MutationOperator mutationOperator = null;
		
	public BinJOASMSearch() {
		super();
	}
	
	public void setP(double min, double max) {
		this.pmin = min;
		this.pmax = max;
	}
	
	public void setMaxGenerations(int g) {
		this.maxGenerations = g;
	}
	
	public void setDiversity(int div) {
		this.d = div;
	}
	
	public int getDiversity() {
		return this.d;
	}
	
	public void setConvergence(int conv) {
		this.convergence = conv;
	}
	
	public int getConvergence() {
		return this.convergence;
	}
	
	public void setDivergenceRate(double dr) {
		this.divergenceRate = dr;
	}
	
	public double getDivergenceRate() {
		return this.divergenceRate;
	}
	
	public void setSeed(int s) {
		this.seed = s;
	}
	
	public int getSeed() {
		return this.seed;
	}
	
	public FSSolution search() throws Exception {
		this.currentPopulation = this.initializePopulation();
		int ic  = 0;
		while (!this.stoppingCriterion()) {
			System.out.print("############################Generation #"+ this.currentGeneration+" (diversity: "+this.diversity+")");
			// Creating the offspring
			FSSolutions offspring = new FSSolutions();
			ic = 0;
			// ic counts consecutive rejected pairs and resets on each accepted one, so the loop
			// ends when the offspring set is full or after as many rejections in a row as there
			// are population members. Two children are added per pair, so an odd population size
			// can be exceeded by one.
			while (offspring.size() < super.getPopulationSize() && ic < this.currentPopulation.size()){
				ic = ic + 1;
				FSSolution[] parents = selectionMethod.selectIndividuals(this.currentPopulation.toArray());
				// Example: subsets {1,2,3} and {2,3,4} give {1,4}, cardinality 2; with threshold 2
				// the pair is rejected, with threshold 1 it is crossed.
				Subset<Integer> sdiff 	= parents[0].getSubset().symmetricDifference(parents[1].getSubset());
				if (sdiff.cardinality() > this.diversity){
					FSSolution[] os = huxCrossover.crossover(parents[0], parents[1]);
					offspring.add(os[0]);
					offspring.add(os[1]);
					ic = 0;
				}
			}
			// Offspring are evaluated inside updatePopulation, not here.
			FSSolutions newPopulation = this.updatePopulation(this.currentPopulation, offspring);
			System.out.println(" bs: "+this.bestSolution);
			// An unchanged population means no child made it into the survivors, so the threshold
			// is relaxed by one.
			if (newPopulation.isEqualTo(this.currentPopulation)){
				this.diversity = this.diversity - 1;
			} else {
				this.currentPopulation = newPopulation;
			}
			// Once the threshold reaches zero it is reset to d and the population is replaced by
			// mutants of its best member.
			if (this.diversity == 0){
				this.diversity = this.d;
				this.currentPopulation = restart(this.currentPopulation);
			}
		}
		// Returns the best of the final population rather than the bestSolution field.
		return (FSSolution) this.currentPopulation.bestSolution();
	}
	
	public FSSolutions initializePopulation() throws Exception {
		FSSolutions solutions = new FSSolutions();
		// Caps generator draws at five times the population size, since empty subsets are
		// discarded; the result can therefore hold fewer than populationSize members.
		int maxIter = this.populationSize * 5;
		UniformRandomSolutionGenerator sg = null;
		
		if (!Double.isNaN(this.pmin) && !Double.isNaN(this.pmax)){
			sg = new UniformRandomSolutionGenerator(this.objectiveFunction.numberOfFeatures(), this.seed, new double [] {this.pmin, this.pmax} );
		}
		else {
			sg = new UniformRandomSolutionGenerator(this.objectiveFunction.numberOfFeatures(), this.seed);
		}
		int j = 0;
		
		// j++ is tested after the size check, so draws stop as soon as the population is full.
		while (solutions.size() < this.populationSize && j++ < maxIter){
			FSSolution solution = sg.generate();
			if (solution.size() >= 1){
				this.objectiveFunction.evaluate(solution);
				solutions.add(solution);
			}
		}
		this.bestSolution = (FSSolution) solutions.bestSolution().clone();
		this.currentPopulation = solutions;
		// Restarts the counter so a repeated search on this instance starts from generation zero.
		super.currentGeneration = 0;
		if (this.d == -1)  
			this.d = this.objectiveFunction.numberOfFeatures()/4;
		this.diversity = this.d;
		// Recreated on every initialization from the same seed, so repeated searches draw the same
		// random sequence; the default -1 is still a fixed seed.
		this.random = new Random(this.seed);
		this.selectionMethod = new TournamentSelection(2, this.random, 1);
		this.huxCrossover = new HalfUniformCrossover(this.objectiveFunction.numberOfFeatures(), this.random);
		this.mutationOperator = new flipBitMutation(this.objectiveFunction.numberOfFeatures(), this.random, this.divergenceRate);
		return solutions;
	}
	
	public FSSolutions restart(FSSolutions population) throws Exception {
		FSSolutions output = this.mutateIndividuals(population);
		return output;
	}
	
	/**
	 * The counter is tested before it is incremented and is incremented on every call, including
	 * the one that returns true; after initialization at 0, the loop runs maxGenerations
	 * generations at most.
	 */
	public boolean stoppingCriterion() throws Exception {
		boolean stop = false;
		if (super.currentGeneration == this.maxGenerations)
			stop = true;
		else if (this.convIteration == this.convergence)
			stop = true;
		super.currentGeneration++;
		return stop;
	}
	
	public FSSolutions selectIndividuals(FSSolutions input) throws Exception {
		return null;
	}

	public FSSolutions crossoverIndividuals(FSSolutions input) throws Exception {
		return null;
	}

	/**
	 * Builds a population of the same size as the input: one clone of its best member plus mutants
	 * of further clones, each evaluated, so the best found so far always survives a restart.
	 */
	public FSSolutions mutateIndividuals(FSSolutions input) throws Exception {
		FSSolutions mpob = new FSSolutions();
		FSSolution bestSol = (FSSolution) input.bestSolution().clone();
		mpob.add(bestSol.clone());
		while (mpob.size() < input.size()){
			FSSolution mutant = this.mutationOperator.mutate(bestSol.clone());
			this.objectiveFunction.evaluate(mutant);
			mpob.add(mutant);
		}
		return mpob;
	}

	/**
	 * Merges evaluated offspring with the current population and repeatedly removes the best from
	 * the pool until populationSize survivors are taken, so parents survive unless beaten.
	 */
	public FSSolutions updatePopulation(FSSolutions currentPopulation, FSSolutions newPopulation) throws Exception {
		FSSolutions output = new FSSolutions();
		FSSolutions aux = new FSSolutions();
		Iterator it = newPopulation.solutions();
		while (it.hasNext()){
			FSSolution solution = (FSSolution)it.next();
			this.objectiveFunction.evaluate(solution);
			aux.add(solution);
		}
		aux.addFSSolutions(currentPopulation.toArray());
		while (output.size() < this.populationSize && aux.size() > 0){
			output.add(aux.removeBestSolution());
		}
		// The comparison runs before bestSolution is replaced, so a generation that improves the
		// best resets the counter instead of advancing it.
		if (this.bestSolution.isEqualTo(output.bestSolution())){
			this.convIteration++;
		} else {
			this.convIteration = 0;
		}
		if (output.bestSolution().isBetterThan(this.bestSolution)){
			this.bestSolution = (FSSolution) ((FSSolution) output.bestSolution()).clone();
		}
		return output;
	}
	
	/**
	 * Copies only the configuration; population, best solution, objective function and counters
	 * start fresh in the copy.
	 */
	public BinJOASMSearch clone() {
		BinJOASMSearch algorithm = new BinJOASMSearch();
		algorithm.setPopulationSize(this.populationSize);
		algorithm.setSeed(this.seed);
		algorithm.setDiversity(this.d);
		algorithm.setDivergenceRate(this.divergenceRate);
		algorithm.setConvergence(this.convergence);
		algorithm.setMaxGenerations(this.maxGenerations);
		algorithm.setP(this.pmin, this.pmax);
		return algorithm;
	}
	
	/**
	 * Runs either a real-data or a synthetic-data experiment, picking one dataset name by index.
	 */
	public static void main(String args[]) throws Exception {
		int i = 0;
		boolean expsOnRealData = true;
		
		if (expsOnRealData){
			String [] dsets = {"ionosphere", "colon_tumor", "vns/ma_breast_cancer_gravier", "vns/central_nervous_system", "vns/lymphoma_cancer_shipp",
					  		   "vns/lung_cancer", "vns/prostate_cancer_singh", "vns/breast_cancer_chin", "vns/breast_colon_chowdary", 
					  		   "vns/crohn_burczynski","vns/alt", "vns/structure", "vns/disease", "vns/function", "vns/subcell", "vns/acq", "vns/money-fx",
					  		   "vns/corn"};
			int idx = 1;
			testGA_cv(dsets[idx]);
		}
		else {
			String [] sdset = {"corral", "corral46", "corral47", "led7", "led24", "D1k.all", "D5k.all"};
			int si = 2;
			testGAOnSyntheticData(sdset[si]);
		}
	}
	
	/**
	 * Configures the search and runs a holdout evaluation with a Bayes classifier on an 80%
	 * training split, printing mean test accuracy with its spread and the number of selected
	 * features.
	 */
	public static void testGA_cv(String dset) throws Exception {
		int classIndex = -1;
		String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
		FSObjectiveFunction fsof = new CfsEvaluator();
		BinJOASMSearch ga = new BinJOASMSearch();
		ga.setPopulationSize(50);
		ga.setMaxGenerations(10000);
		ga.setDivergenceRate(0.30); 
		ga.setConvergence(100);
		ga.setDiversity(10);
		ga.setP(0.95, 1.0);
		int r = 1;
		int k = 5;
		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		cv.setClassifier(new BayesClassifier());
		cv.setDataset(dataset);
		cv.setFSEvaluator(fsof);
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(1234579L);
		cv.setFSSearchAlgorithm(ga);
	
		HoldoutEvaluation ho = new HoldoutEvaluation();
		ho.setClassifier(new BayesClassifier());
		ho.setDataset(dataset);
		ho.setFSEvaluator(fsof);
		ho.setR(r);
		ho.setPct(0.80);
		ho.setSeed(1234579L);
		ho.setFSSearchAlgorithm(ga);
		
		if (ho.evaluate()){
			FSClassificationEvaluationResults results = ho.getResults();
			List<ClassificationResult> cresults = results.getTestResults();
			double accuracy = ClassificationMeasures.accuracy(cresults);
			double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
			
			System.out.println("acc: "+DataConversion.toString(accuracy*100,2)+" "+(char)0xB1+" "+DataConversion.toString(stdevAcc*100, 2));
			List<FSResult> fsResults = results.getFSResults();
			
			System.out.println("#features: " + ClassificationMeasures.nfeatures(fsResults));			
		}
	}
	

	/**
	 * Loads a dataset, discretizes it if purely numerical, runs the search with a CFS evaluator
	 * over the categorical data, then prints the chosen feature names and a Bayes classifier's
	 * accuracy.
	 */
	public static void testGAOnSyntheticData(String dset) throws Exception {
		//##### DATA
		int classIndex = -1; //last column
		String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff"; 				
		ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
		
		if (dataset.getDataType().equals(DataType.NUMERICAL)){
    		dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
    	}
    	else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){
    		// Datasets mixing numerical and categorical columns are rejected because only purely
    		// numerical ones are discretized.
    		throw new Exception("MIXED dataset not allowed!");
    	}
		
		int[][] data = dataset.getCategoricalData();
		int[] labels = dataset.getLabels();
		
		FSObjectiveFunction fsof = new CfsEvaluator(dataset.getCategoricalData(), dataset.getLabels());
		// The evaluator is built before search, since the search evaluates solutions from its
		// first step.
		fsof.buildEvaluator();
		BinJOASMSearch ga = new BinJOASMSearch();
		ga.setPopulationSize(40);
		ga.setDiversity(10);
		ga.setObjectiveFunction(fsof);
		FSSolution solution = ga.search();
		System.out.println(solution);
		System.out.println("SS solution: "+solution);
		int [] features = solution.features();
		String [] header = dataset.getCategoricalHeader();
		System.out.println(ArrayUtils.toString(header, features));
		// The classifier is trained and scored on the same filtered dataset, so the printed
		// accuracy is measured on training data.
		BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
		BayesModel model = (BayesModel) bayes.getModel();
		double pred[][] = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
		ClassificationResult cresult = new ClassificationResult(labels, pred);
		System.out.println("\tacc:"+cresult.accuracy());
	}
}
