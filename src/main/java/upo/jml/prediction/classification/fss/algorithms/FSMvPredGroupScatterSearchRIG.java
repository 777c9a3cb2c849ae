package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.opt.core.SearchAlgorithm;
import upo.jcu.math.opt.mth.scattersearch.ScatterSearch;
import upo.jcu.math.set.Subset;
import upo.jcu.utils.ArrayUtils;
import upo.jcu.utils.DataConversion;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.prediction.classification.analysis.ClassificationMeasures;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.exps.ClassificationEvaluationResults;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FSSolutions;
import upo.jml.prediction.classification.fss.core.FeatureBags;
import upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.fss.evaluators.MvCfsEvaluator;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;
import upo.jml.prediction.classification.fss.mth.UniformRandomSolutionGenerator;
import upo.jml.prediction.classification.models.BayesModel;

/**
 * Scatter search over feature subsets. The first individual comes from FMSUBagSearch, and random
 * subsets are then drawn from the bags it finds. Children are the intersection and union of parent
 * pairs. The reference set takes the best solutions first and then the most distant ones.
 */
public class FSMvPredGroupScatterSearchRIG extends ScatterSearch<Integer,FSSolution,FSObjectiveFunction,FSSolutions> implements FSSearchAlgorithm{
	public int seed = 1356;
	public boolean stop = false;
	public int nmaxiter = 5;
	public int niter = 0;
	/**
	 * setPiterStucked() keeps this in [0,1], but the field is public and can be assigned directly.
	 */
	public double piterStucked = 0.1;
	protected int niterStucked = 0;
	protected int nmaxiterStucked = 10;
	public FSSolution oldBestSolution = null;
	protected FeatureBags featureSpaceSearch;
	protected boolean overlap = true;
	
	/**
	 * NaN means no probability bounds were set. initializeSolutions() then builds the generator
	 * without a range.
	 */
	private double pmin = Double.NaN;
	
	private double pmax = Double.NaN;
	private FSSolution bestSolution = null;
	
	protected CfsEvaluator cfs = null;
	
	/***
	 * 
	 * @param of
	 */
	public void setCFS(CfsEvaluator of) {
		this.cfs = of;
	}
	
	/**
	 * 
	 * @param min
	 * @param max
	 */
	public void setP(double min, double max) {
		//  check min and max
		if(min > max) {
			double aux = min;
			min = max;
			max = aux;
		}
		//  check first value
		if(min < 0 || min >= 1) {
			min = 0;
		}
		//  check second value
		if(max <= 0 || max > 1) {
			max = 1;
		}
		//  assign values
		this.pmin = min;
		this.pmax = max;
	}
	/**
	 * 
	 * @param s
	 */
	public void setSeed(int s) {
		this.seed = s;
	}
	/**
	 * 
	 * @param nmi
	 */
	public void setNMaxIter(int nmi) {
		this.nmaxiter = nmi;
	}
	/**
	 * 
	 * @param ovl
	 */
	public void setOverlap(boolean ovl) {
		this.overlap = ovl;
	}
	
	
	/**
	 * @return the piterStucked
	 */
	public double getPiterStucked() {
		return piterStucked;
	}

	/**
	 * @param piterStucked the piterStucked to set
	 * @throws Exception 
	 */
	public void setPiterStucked(double piterStucked) throws Exception {
		if(piterStucked < 0 || piterStucked > 1) {
			throw new Exception("The percentage associated to the number of iterations stucked must be in the range [0,1]!");
		}
		this.piterStucked = piterStucked;
	}

	@Override
	public SearchAlgorithm clone() {
		// Only the settings are copied. Run state such as niter, niterStucked, stop and
		// bestSolution starts fresh in the copy.
		FSMvPredGroupScatterSearchRIG algorithm = new FSMvPredGroupScatterSearchRIG();

		algorithm.setPopulationSize(this.populationSize);
		algorithm.setRefsetSize(this.refsetSize);
		algorithm.setRefset1Size(this.refset1Size);
		algorithm.setSeed(this.seed);
		algorithm.setNMaxIter(this.nmaxiter);
		algorithm.setOverlap(this.overlap);
		algorithm.setP(this.pmin, this.pmax);
		algorithm.setCFS(this.cfs);
		try {
			algorithm.setPiterStucked(this.piterStucked);
		} catch (Exception ex) {
			// The public field may hold a value outside [0,1] that the setter rejects, so the copy
			// falls back to the default.
			algorithm.piterStucked = 0.1;
		}
		return algorithm;
	}
	
	/**
	 * Generates the RIG space from the bags found by the bag search and
	 * evaluates the solution it returns.
	 * @return
	 * @throws Exception
	 */
	private FSSolution generatePGSpace() throws Exception {
		FSSolution solution = null;

		// generate the RIG space
		ClassificationDataset cdataset = ((FSObjectiveFunction) this.objectiveFunction).getDataset();
		FMSUBagSearch rsSearch = new FMSUBagSearch(cdataset.getCategoricalData(), 
											   cdataset.getLabels());
		
		rsSearch.setOverlap(this.overlap);
		solution = rsSearch.search();
		// initializeSolutions() passes these bags to the random generator, so this must run before
		// the generator is created.
		this.featureSpaceSearch = new FeatureBags(rsSearch.getBags());

		((FSObjectiveFunction) super.objectiveFunction).evaluate(solution);
		// fitness() overwrites the value set by evaluate() with this class's own score.
		this.fitness(solution);
		
		return solution;
	}

	/**
	 * 
	 * @return
	 * @throws Exception
	 */
	@Override
	public FSSolutions initializeSolutions() throws Exception {
		FSSolutions solutions = new FSSolutions();

		//  generate max iterator
		int maxIter = this.populationSize*5;
		
		//  generate RIG solution
		FSSolution isolution = this.generatePGSpace();
		//  add to solutions
		solutions.add(isolution);
		
		//  create a random search 
		UniformRandomSolutionGenerator sg = null;
		// Bounds are passed only when setP() has set both of them.
		if(!Double.isNaN(this.pmin) && !Double.isNaN(this.pmax)) {
			sg = new UniformRandomSolutionGenerator(((FSObjectiveFunction) this.objectiveFunction).numberOfFeatures(), this.seed, new double[]{this.pmin,this.pmax}, this.featureSpaceSearch);
		} else {
			sg = new UniformRandomSolutionGenerator(((FSObjectiveFunction) this.objectiveFunction).numberOfFeatures(), this.seed, this.featureSpaceSearch);
		}
		//  generate the remaining solutions
		int j = 0;
		while(solutions.size() < this.populationSize && j < maxIter) {
			j++;
			//  generate random individual
			FSSolution solution = sg.generate();
			if(solution.size() < 1) continue;
			this.solutionFeaturesAsString(solution);
			//  evaluate the individual
			((FSObjectiveFunction) this.objectiveFunction).evaluate(solution);
			//  compute fitness
			this.fitness(solution);
			//  and add to population
			solutions.add(solution);
		}

		//  get best solution
		this.bestSolution = (FSSolution) solutions.bestSolution().clone();
		
		return solutions;
	}
	
	
	/**
	 * 
	 * @param s1
	 * @param s2
	 * @return
	 * @throws Exception
	 */
	private double distance(FSSolution s1, FSSolution s2) throws Exception {
		//  get subsets
		Subset<Integer> ss1 = s1.getSubset();
		Subset<Integer> ss2 = s2.getSubset();
		//  calculate distance: (|union| - |intersection|) / (|union| + |intersection|)
		return (double)(ss1.union(ss2).cardinality() - ss1.intersection(ss2).cardinality())/(ss1.union(ss2).cardinality() + ss1.intersection(ss2).cardinality());
	}
	
	/**
	 * 
	 * @param s1
	 * @param ss
	 * @return
	 * @throws Exception
	 */
	private double distance(FSSolution s1, FSSolutions ss)throws Exception {
		//  create an iterator of solutions
        Iterator iterator = ss.solutions();
        //  evaluate solutions
        double sum = 0.0;
        while(iterator.hasNext()) {
        	//  get solution
        	FSSolution s2 = (FSSolution) iterator.next();
        	//  accumulate distance
        	sum += this.distance(s1, s2);
        }
        
		// This is the mean distance to every member of ss. An empty ss gives NaN.
		return sum / (ss.size());
	}
	
	/**
	 * 
	 * @param solution
	 * @return
	 */
	private String solutionFeaturesAsString(FSSolution solution) {
		//  append for features
		String id = "" + solution.features().length;
		
		// The count is followed by the indices with no separator. For example, features {1,23}
		// give "2123".
		int features[] = solution.features();
		for(int i=0;i<features.length;i++) {
			//  accumulate
			id += features[i];
		}
		
		return id;
	}
	
	/**
	 * 
	 * @return
	 * @throws Exception
	 */
	@Override
	public FSSolutions buildReferenceSet(FSSolutions population) throws Exception {
		FSSolutions refset = new FSSolutions(); 
		
        //  add the first best solutions
        int i = 0;
        // This removes the chosen solutions from the caller's population, so later steps only see
        // what remains.
        while(refset.size() < this.refset1Size && population.size() > 0) {
        	//  get best solution and remove it
        	FSSolution aux = population.removeBestSolution();
        	//  store in subpopulation
            refset.add(aux);
        }
       
        //  get second set cardinality
        int refset2Size = this.refsetSize - this.refset1Size;
        //  add remaining solutions
        i = 0;
        // Each pass raises i and removes one solution, so the guard chases a shrinking size. With
        // 6 solutions left, only 3 passes run.
        while(refset.size() < this.refsetSize && i < population.size()) {
        	i++;
        	//  create an array for distances
        	double[] ranking = new double[population.size()];
        	//  create an iterator
            Iterator iterator = population.solutions();
            //  evaluate solutions
            int k = 0;
            while(iterator.hasNext()) {
            	// Distances are negated so that the first sorted index, taken below as the
            	// farthest solution, belongs to the greatest mean distance from the current
            	// refset.
            	ranking[k++] = -this.distance((FSSolution) iterator.next(), refset);
            }
            //  sort the array of distances
            int[] indexes = ArrayUtils.sort(ranking);
            //  get the particle with the greatest distance
            iterator = population.solutions();
            //  advance iterator
            for(int j=0;j<indexes[0];j++) { iterator.next();};
            //  get solution at iterator
            FSSolution aux = (FSSolution) iterator.next();

            this.solutionFeaturesAsString(aux);
            refset.add(aux);
            //  remove it from population
            iterator.remove();
        }

		return refset;
	}
	
	
	/**
	 * 
	 * @return
	 * @throws Exception
	 */
	public boolean convergence() throws Exception {
		//  increase number of iterations
		this.niter++;
		
		//  save old best solution
		this.oldBestSolution = this.bestSolution.clone();
		
		//  get best solution in the refset
		this.bestSolution = ((FSSolution) ((FSSolutions)super.referenceSet).bestSolution()).clone();			
		
		
		//  get number of iterations when stuck
		int max = Math.max(this.nmaxiterStucked, (int)(this.piterStucked*this.nmaxiter));
		
		//  is solution stuck?
		if(this.bestSolution.isEqualTo(this.oldBestSolution)) {
			//  increase the number of solutions stuck
			this.niterStucked++;
		} else {
			//  reset number of iterations stuck
			this.niterStucked = 0;
		}
		
		//  evaluate true/false
		if(this.niter >= this.nmaxiter || this.niterStucked >= max) {
			//  set stop to true
			this.stop = true;
		}

		// stop is never reset, so once it is true it stays true. The stuck limit is
		// max(nmaxiterStucked, (int)(piterStucked*nmaxiter)). With 100 iterations and 0.1 it is
		// 10. With the default 5 iterations it is still 10, so the iteration cap ends the run
		// first.
		return this.stop; 
	}//end-convergence
	
	
	
	
	
	/**
	 * 
	 * @param p1
	 * @param p2
	 * @throws Exception 
	 */
	public FSSolution[] combineSolutions(FSSolution p1, FSSolution p2) throws Exception {

		
		//  get subsets from both particles and build associated solutions
		FSSolution s1 = new FSSolution(p1.getSubset().intersection(p2.getSubset()),p1.maxSize());
		// The intersection child keeps only the shared features and the union child keeps all of
		// them. Both children use the first parent's maxSize.
		FSSolution s2 = new FSSolution(p1.getSubset().union(p2.getSubset()),p1.maxSize());
		//  create array of solutions
		FSSolution[] solutions = null;
		this.solutionFeaturesAsString(s1);
		this.solutionFeaturesAsString(s2);
		//  check number of variables in s1 and s2
		if(s1.size() > 0 && s2.size() > 0) {
			//  evaluate s1
			((FSObjectiveFunction) this.objectiveFunction).evaluate(s1);
			//  evaluate s2
			((FSObjectiveFunction) this.objectiveFunction).evaluate(s2);
			//  fitness of s1
			this.fitness(s1);
			//  fitness of s2
			this.fitness(s2);
			//  combine both solutions
			solutions = new FSSolution[] {s1,s2};
		} else if(s1.size() == 0 && s2.size() > 0) {
			//  evaluate s2
			((FSObjectiveFunction) this.objectiveFunction).evaluate(s2);
			this.fitness(s2);
			//  create array with s2
			solutions = new FSSolution[] {s2};
		} else if(s2.size() == 0 && s1.size() > 0) {
			//  evaluate s1
			((FSObjectiveFunction) this.objectiveFunction).evaluate(s1);
			this.fitness(s1);
			//  create array with s1
			solutions = new FSSolution[] {s1};
		}
		

		return solutions;
	}
	
	/**
	 * 
	 * @param solution
	 * @return
	 * @throws Exception
	 */
	private FSSolution fitness(FSSolution solution) throws Exception {
		////////////////////////////////////////////////////
		//		RELEVANCE VALUE
		////////////////////////////////////////////////////
		
		//  get correlations
		((FSObjectiveFunction) super.objectiveFunction).evaluate(solution.features());
		// These getters must be read after evaluate(features) above. The cast requires the
		// objective function to be an MvCfsEvaluator, otherwise a ClassCastException is thrown.
		double msu_r_cf = ((MvCfsEvaluator)super.objectiveFunction).getMSUsy();
		double msu_r_ff = ((MvCfsEvaluator)super.objectiveFunction).getMSUs();

		//  calculate fitness 
		if(this.cfs == null) {
			ClassificationDataset cdataset = ((FSObjectiveFunction) super.objectiveFunction).getDataset();
			this.cfs = new CfsEvaluator(cdataset.getCategoricalData(), cdataset.getLabels());
			this.cfs.buildEvaluator();
		}
		this.cfs.evaluate(solution.features());
		double su_r_cf = this.cfs.getRjc();
		this.cfs.getRjj();
		double interaction = msu_r_ff;
		double intercooperation = msu_r_cf - msu_r_ff;
		double synergy = intercooperation - su_r_cf;
		
		// The score is msu_r_cf / sqrt(size + msu_r_ff). With msu_r_cf 0.6, four features and
		// msu_r_ff 0.5, it is 0.6 / sqrt(4.5) = 0.283.
		solution.setValue((msu_r_cf)/Math.sqrt(solution.size() + msu_r_ff));
		return solution;		
	}
	
	/**
	 * 
	 * @return
	 */
	@Override
	public FSSolutions combineSolutions() throws Exception {
		//  reference set
		FSSolutions npopulation = new FSSolutions();
		
		//  extract the solutions of the reference set
		FSSolution[] solutions = (FSSolution[]) ((FSSolutions)super.referenceSet).toArray();
		//  perform the combination of solutions
        for(int i=0; i<solutions.length-1;i++) { 
        	// Every unordered pair is combined once, so a refset of 10 gives 45 pairs and at most
        	// 90 children.
        	for(int j=i+1;j<solutions.length;j++) {        		
        		//  combine solutions
                FSSolution[] csolutions = this.combineSolutions(solutions[i], solutions[j]);
                //  add solutions to new population
                npopulation.addFSSolutions(csolutions);
            }        	
        }
        
		return npopulation;
	}

	@Override
	public FSSolutions improveSolutions(FSSolutions refset) throws Exception {
		return refset;
	}
	
	/**
	 * 
	 * @param currentSolution
	 * @throws Exception
	 */
	public FSSolution localSearch(FSSolution currentSolution) throws Exception {		
		//  evaluate current solution
        ((FSObjectiveFunction) this.objectiveFunction).evaluate(currentSolution);
        
		//  set best solution as current solution
		FSSolution currentBestSolution = currentSolution.clone();
	
		//  check if there are more than one variables
		if(currentBestSolution.size() > 1) {
			//  greedy forward selection (SFF)
			GreedyForwardSelectionFromSubset sbe = new GreedyForwardSelectionFromSubset(currentSolution.features());
			//  set the objective function
			sbe.setObjectiveFunction((FSObjectiveFunction)super.objectiveFunction);
			//  perform search
			FSSolution sbe_solution = sbe.search();
            //  evaluate solution
            ((FSObjectiveFunction) this.objectiveFunction).evaluate(sbe_solution);
			//  check if SFF finds something better than current best Solution
			if(sbe_solution.isBetterThan(currentBestSolution)) {
				//  set best solutions according to this new search
				currentBestSolution = sbe_solution.clone();
			}
		}
		

		
		return currentBestSolution;
		
	}
	
	/**
	 * 
	 * @return
	 * @throws Exception
	 */
	@Override
	public FSSolutions updateRefSet(FSSolutions npopulation) throws Exception {

		//  iterate solutions and add them to npopulation
	    Iterator it = ((FSSolutions)super.referenceSet).solutions();
	    // The current refset members join the children, so they compete again when the new refset
	    // is built. buildReferenceSet() then removes the chosen ones from npopulation.
	    while(it.hasNext()) {
	    	npopulation.add((FSSolution) it.next());
	    }
		
		//  build refset
		FSSolutions nrefset = this.buildReferenceSet(npopulation);
		
		return nrefset;
	}
	
	public static void main(String[] args) throws Exception {
		//  define number of trials
		int i = 0;
		
		// This flag selects the cross-validation runs on the real datasets or the single run on
		// one synthetic dataset.
		boolean expsOnRealData = false;
		
		if(expsOnRealData) {
		
			//  datasets
			String[] dsets = new String[] {
				"colon_tumor",
	            "vns/ma_breast_cancer_gravier",
	            "vns/central_nervous_system",
	            "vns/lymphoma_cancer_shipp",
	            "vns/lung_cancer",
	            "vns/prostate_cancer_singh",
	            "vns/breast_cancer_chin",
	            "vns/breast_colon_chowdary",
	            "vns/crohn_burczynski",
	            "vns/alt","vns/structure","vns/disease","vns/function",
			    "vns/subcell","vns/acq","vns/money-fx","vns/corn"};
			//  get data
			int idx = 0;

			//  accumulate for measures
		    testMvPGSS_cv(dsets[idx]);
		    testPGSS_cv(dsets[idx]);
		} else {
			String[] sdset = new String[] {"dataD1","corral","corral46","corral47","led7","led24","D1k.all","D5k.all","ionosphere"};
		
			int si = 3;
			testSSOnSyntheticData(sdset[si]);
		
		}
	}
	
	public static void testBSS_cv(String dset) throws Exception{
		int classIndex = -1;
		
		//  load dataset
		String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
		//  create objective function
		FSObjectiveFunction fsof = new CfsEvaluator();
		//  create search algorithm
		BasicScatterSearch ss = new BasicScatterSearch();

		ss.setNMaxIter(10);
		ss.setPopulationSize(100);
		ss.setRefset1Size(5);
		ss.setRefsetSize(10);
		
	
		//  define evaluation
		int r = 1;
		int k = 5;
		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		//  set classifier
		cv.setClassifier(new BayesClassifier());
		//  set dataset and evaluator
		cv.setDataset(dataset);
		cv.setFSEvaluator(fsof);
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(1234579L);
		cv.setFSSearchAlgorithm(ss);
        if(cv.evaluate()) {
        	//  get results
        	FSClassificationEvaluationResults results = cv.getResults();
        	//  get accuracy values
        	List<ClassificationResult> cresults = results.getTestResults();
        	//  calculate accuracy
        	double accuracy = ClassificationMeasures.accuracy(cresults);
        	//  get accuracy std
        	double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            System.out.println("acc: "+ DataConversion.toString(accuracy*100,2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc*100,2));
            //  get features
        	List<FSResult> fsResults = results.getFSResults();
            //  get #features
            System.out.println("#features: " + ClassificationMeasures.nfeatures(fsResults) + " " + "\u00b1" + " " + ClassificationMeasures.nfeaturesStdev(fsResults));
        }
	}

	public static void testFSSS_cv(String dset) throws Exception{
		int classIndex = -1;
		
		//  load dataset
		String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
		//  create objective function
		FSObjectiveFunction fsof = new CfsEvaluator();
		//  create search algorithm
		FSMvPredGroupScatterSearchRIG ss = new FSMvPredGroupScatterSearchRIG();

		ss.setNMaxIter(10);
		ss.setPopulationSize(100);
		ss.setRefset1Size(5);
		ss.setRefsetSize(10);
		
	
		//  define evaluation
		int r = 1;
		int k = 5;
		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		//  set classifier
		cv.setClassifier(new BayesClassifier());
		//  set dataset and evaluator
		cv.setDataset(dataset);
		cv.setFSEvaluator(fsof);
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(1234579L);
		cv.setFSSearchAlgorithm(ss);
        if(cv.evaluate()) {
        	//  get results
        	FSClassificationEvaluationResults results = cv.getResults();
        	//  get accuracy values
        	List<ClassificationResult> cresults = results.getTestResults();
        	//  calculate accuracy
        	double accuracy = ClassificationMeasures.accuracy(cresults);
        	//  get accuracy std
        	double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            System.out.println("acc: "+ DataConversion.toString(accuracy*100,2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc*100,2));
            //  get features
        	List<FSResult> fsResults = results.getFSResults();
            //  get #features
            System.out.println("#features: " + ClassificationMeasures.nfeatures(fsResults) + " " + "\u00b1" + " " + ClassificationMeasures.nfeaturesStdev(fsResults));
        }
	}
	
	public static void testNB_cv(String dset) throws Exception{
		int classIndex = -1;
		
		//  load dataset
		String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);

		//  define evaluation
		int r = 1;
		int k = 5;
		upo.jml.prediction.classification.evaluation.CrossValidationEvaluation cv = new upo.jml.prediction.classification.evaluation.CrossValidationEvaluation();
		//  set classifier
		cv.setClassifier(new BayesClassifier());
		//  set dataset
		cv.setDataset(dataset);
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(1234579L);
        if(cv.evaluate()) {
        	//  get results
        	ClassificationEvaluationResults results  = cv.getResults();
        	//  get accuracy values
        	List<ClassificationResult> cresults = results.getTestResults();
        	//  calculate accuracy
        	double accuracy = ClassificationMeasures.accuracy(cresults);
        	//  get accuracy std
        	double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            System.out.println("acc: "+ DataConversion.toString(accuracy*100,2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc*100,2));
        }
	}	
	
	/**
	 * 
	 * @param dset
	 * @throws Exception
	 */
	public static void testSSOnSyntheticData(String dset) throws Exception {
		//  define class index
		int classIndex = -1;
		
		//  load dataset
		String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);
		//  discretize numerical datasets according to Fayyad algorithm
		if(dataset.getDataType().equals(DataType.NUMERICAL)) {
			// The evaluators read categorical data, so numerical attributes are discretized first.
			dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
		}
		//  mixed numerical/categorical datasets are not supported
		else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
			throw new Exception("MIXED dataset not allowed!");
		}
		//  get categorical data
		dataset.getCategoricalData();
		//  get labels
		int[] labels = dataset.getLabels();

		// define objective function
		FSObjectiveFunction fsof_cfs = new CfsEvaluator(dataset.getCategoricalData(), dataset.getLabels());
		//  build evaluator
		fsof_cfs.buildEvaluator();
		// define objective function
		FSObjectiveFunction fsof = new MvCfsEvaluator(dataset.getCategoricalData(), dataset.getLabels());
		//  build evaluator
		fsof.buildEvaluator();

		
		// run basic ss
		FSMvPredGroupScatterSearchRIG ss = new FSMvPredGroupScatterSearchRIG();
		//  set objective function
		ss.setObjectiveFunction(fsof);
		//  set reference population
		ss.setRefsetSize(10);
		// Random initial subsets are drawn with probability bounds between 0.8 and 1.
		ss.setP(0.8,1);
		//  set the number of iterations
		ss.setNMaxIter(100);
		ss.setPiterStucked(0.1);
		
		// Passing the CfsEvaluator that was already built keeps fitness() from building a second
		// one.
		ss.setCFS((CfsEvaluator) fsof_cfs);
		//  get solution
		FSSolution solution = (FSSolution) ss.search();
		
		System.out.println(solution);

		System.out.println("SS solution: " + solution);
		
		//  print out information
		int[] features = solution.features();
		String[] header = dataset.getCategoricalHeader();
       	System.out.println(ArrayUtils.toString(header,features));
       	
		// run NB
       	BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
    	BayesModel model = bayes.getModel();
        //  classify
        double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
        //  get results
        ClassificationResult cresult = new ClassificationResult(labels,pred);
        //  print out information
       	System.out.println("\t" + "acc:" + cresult.accuracy());
       	
	}
	
	/**
	 * 
	 * @param dset
	 * @throws Exception
	 */
	public static void testPGSS_cv(String dset) throws Exception{
		int classIndex = -1;
		
		//  load dataset
		String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);		
		//  create fss
		FSPredGroupScatterSearch ss = new FSPredGroupScatterSearch();
		//  define evaluation
		int r = 1;
		int k = 5;
		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		//  set classifier
		cv.setClassifier(new BayesClassifier());
		//  set dataset and evaluator
		cv.setDataset(dataset);
		cv.setFSEvaluator(new CfsEvaluator());
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(231234579L);
		//  fss algorithm
		ss.setPopulationSize(1000);
		ss.setRefsetSize(50);
		ss.setNMaxIter(50);
		cv.setFSSearchAlgorithm(ss);

        if(cv.evaluate()) {
        	//  get results
        	FSClassificationEvaluationResults results = cv.getResults();
        	//  get accuracy values
        	List<ClassificationResult> cresults = results.getTestResults();
        	//  calculate accuracy
        	double accuracy = ClassificationMeasures.accuracy(cresults);
        	//  get accuracy std
        	double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            System.out.println("acc: "+ DataConversion.toString(accuracy*100,2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc*100,2));
            //  get features
        	List<FSResult> fsResults = results.getFSResults();
            //  get #features
            System.out.println("#features: " + ClassificationMeasures.nfeatures(fsResults));
        }
	}
	
	/**
	 * 
	 * @param dset
	 * @throws Exception
	 */
	public static void testMvPGSS_cv(String dset) throws Exception{
		int classIndex = -1;
		
		//  load dataset
		String path = "/dat/inv/ldi/dm/datasets/" + dset + ".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path), classIndex);		
		//  create fss
		FSMvPredGroupScatterSearchRIG ss = new FSMvPredGroupScatterSearchRIG();
		//  define evaluation
		int r = 1;
		int k = 5;
		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		//  set classifier
		cv.setClassifier(new BayesClassifier());
		//  set dataset and evaluator
		cv.setDataset(dataset);
		cv.setFSEvaluator(new CfsEvaluator());
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(231234579L);
		//  fss algorithm
		ss.setPopulationSize(1000);
		ss.setRefsetSize(50);
		ss.setNMaxIter(50);
		cv.setFSSearchAlgorithm(ss);

        if(cv.evaluate()) {
        	//  get results
        	FSClassificationEvaluationResults results = cv.getResults();
        	//  get accuracy values
        	List<ClassificationResult> cresults = results.getTestResults();
        	//  calculate accuracy
        	double accuracy = ClassificationMeasures.accuracy(cresults);
        	//  get accuracy std
        	double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
            System.out.println("acc: "+ DataConversion.toString(accuracy*100,2) + " " + "\u00b1" + " " + DataConversion.toString(stdevAcc*100,2));
            //  get features
        	List<FSResult> fsResults = results.getFSResults();
            //  get #features
            System.out.println("#features: " + ClassificationMeasures.nfeatures(fsResults));
        }
	}	
}
