/*
 * Selects a feature subset by scatter search, with each solution being a subset of feature indices
 * scored by the objective function. initializeSolutions builds a random, evaluated population.
 * buildReferenceSet keeps the best few solutions and fills the rest of the reference set with
 * those farthest from it. combineSolutions pairs reference members by intersection and union, and
 * improveSolutions refines each one with greedy forward and then backward selection. convergence
 * stops the search once the best solution has stayed the same for nmaxiter consecutive checks;
 * seed, niter and oldBestSolution carry state between these calls.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.Iterator;

import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.opt.core.SearchAlgorithm;
import upo.jcu.math.opt.mth.scattersearch.ScatterSearch;
import upo.jcu.math.set.Subset;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FSSolutions;
import upo.jml.prediction.classification.fss.evaluators.MSUEvaluator;
import upo.jml.prediction.classification.fss.mth.RandomSolutionGeneratorV2;

public class BasicScatterSearch 
extends ScatterSearch<Integer, FSSolution, FSObjectiveFunction, FSSolutions>
implements FSSearchAlgorithm{


	/**
	 * Starting seed; initializeSolutions advances it once for the generator and once per generated
	 * solution, so repeated runs on one instance draw different populations.
	 */
	public int seed = 1356;


	/**
	 * Latches to true in convergence and is never reset in this class.
	 */
	public boolean stop = false;
	
	/**
	 * Number of consecutive unchanged-best checks needed before convergence stops the search.
	 */
	public int nmaxiter = 5;
	
	public int niter = 0;
	
	/**
	 * Baseline best solution that convergence compares against; updateRefSet also resets it.
	 */
	public FSSolution oldBestSolution = null;
	
	public BasicScatterSearch() {
	}

	public void setSeed(int s) {
		this.seed = s;
	}

	public void setNMaxIter(int nmi){
		this.nmaxiter = nmi;
	}
	
	/**
	 * The dataset is discretized when it is not categorical because the MSU evaluator is built
	 * from categorical data; buildEvaluator runs before the search uses it.
	 */
	public static void main(String[] args) throws Exception{
		String sdataset = "ionosphere";
		String dpath = "/dat/inv/ldi/dm/cdd/" + sdataset + ".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(dpath), -1);
		//if not discrete, discretize data
		if(!dataset.getDataType().equals(DataType.CATEGORICAL)){
			dataset = DatasetUtils.dicretizeViaFayyad(dataset);
		}
				
		FSObjectiveFunction fsof = new MSUEvaluator(dataset.getCategoricalData(), dataset.getLabels());
		fsof.buildEvaluator();
	
		
		BasicScatterSearch ss = new BasicScatterSearch();
		
		ss.setObjectiveFunction(fsof);
		
		FSSolution solution = ss.search();
		
				
		System.out.println("solution: " + solution);
	}

	
	/**
	 * Copies sizes, seed and iteration limit only; the objective function and run state (stop,
	 * niter, oldBestSolution) are not carried over.
	 */
	public SearchAlgorithm clone(){
		BasicScatterSearch algorithm = new BasicScatterSearch();
		
		algorithm.setPopulationSize(populationSize);
		algorithm.setRefsetSize(refsetSize);
		algorithm.setRefset1Size(refset1Size);
		algorithm.setSeed(seed);
		algorithm.setNMaxIter(nmaxiter);
		return algorithm;
	}
	
	@Override
	public FSSolutions initializeSolutions() throws Exception {
		FSSolutions solutions = new FSSolutions();
		
		// These fixed sizes replace any values set through setters or clone.
		this.populationSize = 10;
		this.refset1Size = 3;
		this.refsetSize = 5;
		
		// Both counters advance together, so with populationSize 10 and maxIter 50 the loop stops
		// after 10 solutions.
		int maxIter = populationSize*5;

		if(super.objectiveFunction == null)
			System.out.println("!!!!!!!!!!!");
		
		// With seed 1356 the generator starts at 1356, then is reseeded with 1357, 1358 and so on
		// after each draw.
		RandomSolutionGeneratorV2 sg = new RandomSolutionGeneratorV2(objectiveFunction.numberOfFeatures(), this.seed++);
		
	
		int i = 0;
		int j = 0;
		while(i++ < populationSize  && j++ < maxIter){
			FSSolution solution = sg.generate();
			sg.setSeed(this.seed++);
			// Solutions are scored here so bestSolution can rank the population.
			objectiveFunction.evaluate(solution);
			solutions.add(solution);
		}
		
		oldBestSolution = solutions.bestSolution().clone();
		
		return solutions;
	}

	/**
	 * Size of the symmetric difference; for example, {1,2,3} and {2,3,4} give union 4 minus
	 * intersection 2, which is 2.
	 */
	private double distance(FSSolution s1, FSSolution s2) throws Exception{
		Subset<Integer> ss1 = s1.getSubset();
		Subset<Integer> ss2 = s2.getSubset();
		
		return ss1.union(ss2).cardinality()-ss1.intersection(ss2).cardinality();
	}
	
	/**
	 * Mean distance to every member; buildReferenceSet calls it only after the refset already
	 * holds its refset1Size best solutions.
	 */
	private double distance(FSSolution s1, FSSolutions ss) throws Exception{
		Iterator<FSSolution> iterator = ss.solutions();
		
		double sum = 0;
		while(iterator.hasNext()){
			FSSolution s2 = iterator.next();
			sum += distance(s1, s2); 
		}
		return sum/ss.size();
	}
	
	@Override
	public FSSolutions buildReferenceSet(FSSolutions population) throws Exception {
		FSSolutions refset = new FSSolutions();
		// Quality part: the best solutions are removed from the caller's population, which is
		// modified.
		for(int i = 0; i < refset1Size; i++){
			refset.add(population.removeBestSolution());
		}
		
	
		int i = 0;
		// Diversity part: repeatedly moves the population member with the largest mean distance to
		// the refset until the refset is full or the population is empty.
		while(population.size() > 0 && refset.size() < refsetSize){
			double ranking[] = new double[population.size()];
			Iterator<FSSolution> iterator = population.solutions();
			int k = 0;
			while(iterator.hasNext()){
				// Negated so the most distant solution has the smallest value, whose position is
				// taken from indexes[0].
				ranking[k++] = -distance(iterator.next(), refset);
			}
			int indexes[] = ArrayUtils.sort(ranking);
			iterator = population.solutions();
			// Walking to that position lets iterator.remove drop the chosen solution so it cannot
			// be picked again.
			for(int j = 0; j < indexes[0]; j++){
				iterator.next();
			}
			refset.add(iterator.next());
			iterator.remove();
		}
		
		
		return refset;
	}
	
	/**
	 * For example, with nmaxiter 5, five consecutive checks with an unchanged best set stop; any
	 * change resets niter to 0.
	 */
	public boolean convergence() throws Exception{
		//if it's the same, convergence 
		if(referenceSet.bestSolution().isEqualTo(oldBestSolution))
			this.niter++;
		else{
			oldBestSolution = referenceSet.bestSolution().clone();
			this.niter = 0;
		}
		if(this.niter >= this.nmaxiter)
			stop = true;
		
		return stop;
	}
	
	/**
	 * Parents {1,2} and {2,3} give {2} and {1,2,3}; parents {1} and {3} have an empty
	 * intersection, so only {1,3} is returned.
	 */
	public FSSolution[] combineSolutions(FSSolution p1, FSSolution p2) throws Exception{
		FSSolution s1 = new FSSolution(p1.getSubset().intersection(p2.getSubset()), p1.maxSize());
		FSSolution s2 = new FSSolution(p1.getSubset().union(p2.getSubset()), p1.maxSize());
		
		FSSolution solutions[] = null;
		if(s1.size() > 0 && s1.size() > 0){
			solutions = new FSSolution[]{s1, s2};
			
		}else if(s1.size() == 0){
			solutions = new FSSolution[]{s2};
		}else{
			solutions = new FSSolution[]{s1};
		}
		
		return solutions;
	}

	@Override
	public FSSolutions combineSolutions() throws Exception {
		FSSolutions npopulation = new FSSolutions();
		// Each unordered pair is combined once; a refset of 5 gives 10 pairs and up to 20 unscored
		// children.
		FSSolution solutions[] = referenceSet.toArray();
		for(int i = 0; i < solutions.length-1; i++){
			for(int j = i+1; j < solutions.length; j++){
				FSSolution csolutions[] = combineSolutions(solutions[i], solutions[j]);
				npopulation.addFSSolutions(csolutions);
			}
		}
		
		return npopulation;
	}	

	@Override
	public FSSolutions improveSolutions(FSSolutions refset) throws Exception {
		FSSolutions irefset = new FSSolutions();
		
		Iterator<FSSolution> it = refset.solutions();
		while(it.hasNext()){
			FSSolution solution = it.next();
			solution  = this.localSearch(solution);
			irefset.add(solution);
		}
		refset = irefset;
		return refset;
	}



	public FSSolution localSearch(FSSolution currentSolution) throws Exception{

		// Evaluated first because combined solutions arrive without a score.
		objectiveFunction.evaluate(currentSolution);
		FSSolution currentBestSolution = currentSolution.clone();
	
		GreedyForwardSelectionFromSubset sbe = new GreedyForwardSelectionFromSubset(currentBestSolution.features());
		sbe.setObjectiveFunction(objectiveFunction);
		
		FSSolution sbe_solution = sbe.search();
		if(sbe_solution.isBetterThan(currentBestSolution)){
			currentBestSolution = sbe_solution.clone();
		}
		// Backward selection starts from whichever subset won the forward step.
		GreedyBackwardSelectionFromSubset sfs = new GreedyBackwardSelectionFromSubset(currentBestSolution.features());
		sfs.setObjectiveFunction(objectiveFunction);
		FSSolution sfs_solution = sfs.search();
		if(sfs_solution.isBetterThan(currentBestSolution)){
			currentBestSolution = sfs_solution.clone();
		}
		
		return currentBestSolution;
	}
	
	@Override
	public FSSolutions updateRefSet(FSSolutions npopulation) throws Exception {			
		// Old reference members join the new population so they can compete in the rebuild, which
		// removes the chosen ones from npopulation.
		Iterator<FSSolution> it = referenceSet.solutions();
		while(it.hasNext()){
			npopulation.add(it.next());
		}
		
		FSSolutions nrefset = buildReferenceSet(npopulation);			
		oldBestSolution = nrefset.bestSolution().clone();
		return nrefset;
	}


}
