/*
 * Searches for a feature subset with basic variable neighborhood search, seeding the search and
 * its perturbations from the feature groups found by MFCBFBagSearch. generateInitialSolution runs
 * that bag search, keeps its bags in featureSpaceSearch, scores the start solution and turns kMax
 * from a percentage into a feature count; it must run before shakeSolution, which reads those
 * bags. shakeSolution perturbs a subset k times, either swapping a selected feature for one from
 * its bags or adding an unselected one, and localSearch refines the result with a greedy forward
 * pass and then a backward pass, keeping whichever scores better. All scoring goes through the
 * FSObjectiveFunction held by the superclass, and all randomness through one seeded Random. The
 * static methods run this search or related searches on toy and ARFF datasets and print accuracy
 * and subset size.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.opt.mth.vnsearch.BasicVariableNeighborhoodSearch;
import upo.jcu.utils.ArrayUtils;
import upo.jcu.utils.DataConversion;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.analysis.ClassificationMeasures;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FeatureBags;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.fss.evaluators.WrapperEvaluator;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;
import upo.jml.prediction.classification.models.BayesModel;

/**
 * Extensiones de la b\'usqueda VNS basadas en /i{grupos} conjuntos de variables
 * predictores, como la obtenida por el algoritmo MFCBFBagSearch
 *  
 */
public class FSMvPredGroupsBasicVNS extends
		BasicVariableNeighborhoodSearch<Integer, FSSolution, FSObjectiveFunction>
		implements SOFFSSearchAlgorithm {
	
	/**
	 * Number of candidate features; it stays -1 from the no-argument constructor until setDataset,
	 * setNumFeatures or clone fills it, and shakeSolution draws random feature indices below it.
	 */
	protected int numFeatures = -1;
	protected Random random = null;
	/**
	 * Default seed, so two runs with the same data and settings draw the same random sequence;
	 * setSeed replaces both the seed and the generator.
	 */
	protected long seed = 12323;	
	protected int[][] data;
	/**
	 * Per-feature value indexes; when null the bag search is built from data and labels only,
	 * otherwise with these values and a 0.0 argument.
	 */
	protected int[][] values;
	protected int[] labels;
	/**
	 * Feature groups from the initial bag search; null until generateInitialSolution runs, and
	 * shakeSolution dereferences it, so that method has to be called first.
	 */
	protected FeatureBags featureSpaceSearch;
	protected boolean overlap = false;
	/**
	 * When true, kMax is read as a percentage of numFeatures and converted in
	 * generateInitialSolution.
	 */
	private boolean isKmaxPct = true;

	/**
	 * Constructor.
	 * 
	 * @param idata instances.
	 * @param vals possible feature values.
	 * @param ilabels labels.
	 * @param of objective function.
	 *
	 * @throws Exception en caso de error.
	 */
	public FSMvPredGroupsBasicVNS(int[][] idata, int[][]vals, int[] ilabels, FSObjectiveFunction of) throws Exception{
		super();
		// The feature count comes from the first row, so idata must hold at least one instance or
		// this throws ArrayIndexOutOfBoundsException.
		numFeatures = idata[0].length;
		data = idata;
		labels = ilabels;
		values = vals;
		super.setObjectiveFunction(of );
		// Each data-taking constructor seeds the generator with the default seed, so setSeed is
		// needed for a different sequence.
		random = new Random(seed);
		overlap =  true;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param idata instances.
	 * @param ilabels labels.
	 * @param of objective function.
	 *
	 * @throws Exception en caso de error.
	 */
	public FSMvPredGroupsBasicVNS(int[][] idata, int[] ilabels, FSObjectiveFunction of) throws Exception{
		super();
		numFeatures = idata[0].length;
		data = idata;
		labels = ilabels;
		// No values are given, so the initial bag search later uses its two-argument form.
		super.setObjectiveFunction(of);
		random = new Random(seed);
		overlap =  true;
	}

	/**
	 * Constructor.
	 * 
	 * @param idata instances.
	 * @param ilabels labels.
	 * @param of objective function.
	 * @param overl overlapping.
	 *
	 * @throws Exception en caso de error.
	 */
	public FSMvPredGroupsBasicVNS(int[][] idata, int[] ilabels, FSObjectiveFunction of, boolean overl) throws Exception {
		super();
		numFeatures = idata[0].length;
		data = idata;
		labels = ilabels;
		super.setObjectiveFunction(of);
		random = new Random(seed);
		overlap = overl;
	}
	
	/**
	 * Constructor.
	 */
	public FSMvPredGroupsBasicVNS() {
		// Leaves data, labels, random and numFeatures unset; setDataset supplies the data, and for
		// an instance built this way random is created only by setSeed or by clone.
		super();
	}
	
	
	/**
	 * Constructor.
	 * 
	 * @param idata instances.
	 * @param ilabels labels.
	 *
	 * @throws Exception en caso de error.
	 */
	public FSMvPredGroupsBasicVNS(int[][] idata, int[] ilabels) throws Exception {
		super();
		numFeatures = idata[0].length;
		data = idata;
		labels = ilabels;
		random = new Random(seed);
		overlap =  true;
	}
	
	/**
	 * Constructor.
	 * 
	 * @param idata instances. 
	 * @param vals possible feature values.
	 * @param ilabels labels.
	 *
	 * @throws Exception en caso de error.
	 */
	public FSMvPredGroupsBasicVNS(int[][] idata, int[][] vals, int[] ilabels) throws Exception {
		super();
		numFeatures = idata[0].length;
		data = idata;
		values = vals;
		labels = ilabels;
		random = new Random(seed);
		overlap =  true;
	}
	
	@Override
	public void setDataset(ClassificationDataset dataset) throws Exception {
		// Replaces data, labels, feature count and value indexes together; overlap, seed and
		// random keep their current values.
		this.data = dataset.getCategoricalData();
		this.labels = dataset.getLabels();
		this.numFeatures = dataset.numberOfFeatures();
		this.values = dataset.getCategoricalValuesIndexes();
	}
	/**
	 * Informa sobre si se permiten o no solapamiento entre los grupos.
	 *
	 * @return el valor de la propiedad.
	 */	
	public boolean isOverlap() {
		return overlap;
	}

	/**
	 * @param overlap Fija si se permiten o no solapamiento entre los grupos.
	 */
	public void setOverlap(boolean overlap) {
		this.overlap = overlap;
	}

	/**
	 * @param seed the seed to set
	 */
	public void setSeed(long seed) {
		this.seed = seed;
		// A new generator restarts the random sequence from the given seed.
		this.random = new Random( this.seed );
	}

	public boolean isIsKmaxPct() {
		return isKmaxPct;
	}

	public void setIsKmaxPct(boolean isKmaxPct) {
		this.isKmaxPct = isKmaxPct;
	}

	/**
	 * @param numFeatures the numFeatures to set
	 */
	public void setNumFeatures(int numFeatures) {
		this.numFeatures = numFeatures;
	}	
	
	@Override
	public FSSolution generateInitialSolution() throws Exception {
		
		FSSolution solution = null;
		if( !this.overlap ) {
			MFCBFBagSearch fcbf = null;
			if( this.values==null)
				fcbf = new MFCBFBagSearch(this.data, this.labels);
			else
				fcbf = new MFCBFBagSearch(this.data, this.values, this.labels, 0.0);
			solution = fcbf.search();
			// Keeps the bags found by the search; shakeSolution later uses them to pick
			// replacement features.
			this.featureSpaceSearch = new FeatureBags(fcbf.getBags());
		}
		else {
			MFCBFBagSearch fcbf = null;
			if( this.values==null)
				fcbf = new MFCBFBagSearch(this.data, this.labels);
			else
				fcbf = new MFCBFBagSearch(this.data, this.values, this.labels, 0.0);
			solution = fcbf.search();
			this.featureSpaceSearch = new FeatureBags(fcbf.getBags());
		}		
		((FSObjectiveFunction)super.objectiveFunction).evaluate( solution); 
		
		// adjust k_max if it was given in %
		if( this.isKmaxPct ) {
			// Worked example: kMax 10 with 2000 features gives floor(10*2000/100) = 200; with 30
			// features it gives floor(3.0) = 3, which the next line raises to 5.
			super.kMax = (int) Math.floor(((double)super.kMax * this.numFeatures)/100.0);
			if(super.kMax<5) super.kMax=5;
		}	
		// Runs after the kMax conversion, which used the dataset's feature count; from here on
		// numFeatures is whatever the objective function reports, and shakeSolution draws indices
		// below it.
		this.numFeatures = ((FSObjectiveFunction)objectiveFunction).numberOfFeatures();
		return solution;
	}

	@Override
	public FSSolution shakeSolution(FSSolution currentSolution, int k)
			throws Exception {
		// Working copy of the selected feature indices; it is edited in place k times before the
		// new solution is built.
		List<Integer> in = new ArrayList<Integer>();
		int[] features = currentSolution.features();
		for(int f=0; f<features.length; f++)
			in.add(features[f]);
		int tnfeatures = this.numFeatures;
		boolean stop = false;
		for(int ik=0; ik<k; ik++) {			
			// 1. remove one selected feature and, if it belongs to some bag, add a random feature of its bags
			int pk = this.random.nextInt(tnfeatures);
			if( pk<in.size()) {
			
				// pk is an int, so List.remove(int) removes by position and returns the feature
				// index stored there.
				int rfeature = in.remove(pk);
				FeatureBags fbags = this.featureSpaceSearch.getBags(rfeature);
				// A removed feature with no bags is dropped with no replacement, so the subset
				// shrinks by one.
				if( fbags.numberOfBags()>0 ) {
					int[] feats = fbags.getAllFeatures();
					pk = this.random.nextInt(feats.length);
					// The replacement is drawn from all features of the bags returned for the
					// removed feature; if the drawn feature is already selected, nothing is added
					// this round.
					if( !in.contains(feats[pk]) ) {
						in.add(feats[pk]);
					}				
				}
			} 
			else {
				// 2. otherwise add one random feature not yet selected
				stop = in.size()>=tnfeatures;
				// Keeps drawing until an unselected index turns up; the size guard ends the loop
				// when every feature is already selected, where no draw could succeed.
				while(!stop && in.size()<tnfeatures) {
					
					pk = this.random.nextInt(tnfeatures);
					// contains autoboxes pk and compares by value, not by list position.
					if( !in.contains(pk) ) {
						in.add(pk);
						stop = true;
					}				
				}
			}
		}
		// build solution
		features = new int[in.size()];
		for(int f=0; f<features.length; f++)
			features[f] = in.get(f);		

		// The solution is sized by numFeatures, filled with the shaken indices and scored before
		// return, so it comes back already evaluated.
		FSSolution sol = new FSSolution(this.numFeatures);
		sol.add(features);
		((FSObjectiveFunction)super.objectiveFunction).evaluate( sol);
		return sol;
	}

	@Override
	public FSSolution localSearch(FSSolution currentSolution) throws Exception {
		// The copy is what the greedy passes start from and what is returned, so the caller's
		// solution is only scored, never replaced.
		FSSolution currentBestSolution = currentSolution.clone();
		// first, evaluate it -- in case it does not came evaluated
		((FSObjectiveFunction)super.objectiveFunction).evaluate( currentSolution);
		// secondly, create and launch the forward selection
		GreedyForwardSelectionFromSubset sbe = new GreedyForwardSelectionFromSubset(currentBestSolution.features());
		// Both passes use the superclass objective function, so their scores are comparable with
		// the current best.
		sbe.setObjectiveFunction((FSObjectiveFunction)super.objectiveFunction);
		FSSolution sbe_solution = sbe.search();

		// The forward result replaces the best only if isBetterThan says so; the backward pass
		// then starts from whichever won.
		if (sbe_solution.isBetterThan(currentBestSolution))
			currentBestSolution = sbe_solution.clone();
		
		// launch the backward selection
		GreedyBackwardSelectionFromSubset sfs = new GreedyBackwardSelectionFromSubset(currentBestSolution.features());
		sfs.setObjectiveFunction((FSObjectiveFunction)super.objectiveFunction);
		FSSolution sfs_solution = sfs.search();

		if (sfs_solution.isBetterThan(currentBestSolution))
			currentBestSolution = sfs_solution.clone();
		
		// Returns the input copy when neither pass improves on it.
		return currentBestSolution;
	}

	public static void test_discrete() throws Exception {
		
		// Runs the search end to end on the discrete iris toy data with a CFS objective, using a
		// constructor that allows overlapping bags.
		int[][] data = ToyDatasets.iris_discrete;
		int[] labels = ToyDatasets.iris_labels;
		
		FSObjectiveFunction of = new CfsEvaluator(data, labels);
		FSMvPredGroupsBasicVNS bvns = new FSMvPredGroupsBasicVNS(data, labels, of);
		
		FSSolution solution = bvns.search();
		System.out.println(solution);
		
	}
	
	public static void test_continuous() throws Exception {
		
		// Builds a numerical dataset from continuous iris and a Bayes wrapper objective with r=1
		// and k=5.
		double[][] data = ToyDatasets.iris;
		int[] labels = ToyDatasets.iris_labels;
		ClassificationDataset dataset = ClassificationDataset.toNumericalDataset(data, labels);
		int r = 1;
		int k = 5;
		WrapperEvaluator of = new WrapperEvaluator(new BayesClassifier() , dataset, r, k);
	}
	
	public static void test_cd() throws Exception {
		String sdataset = "colon_tumor";
		String dpath = "/dat/inv/ldi/dm/cdd/vns/"+ sdataset+".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset( new File(dpath), -1);
		// Any dataset not fully categorical is discretized with the Fayyad method, since the CFS
		// evaluator below is built from categorical data.
		if(!dataset.getDataType().equals(DataType.CATEGORICAL) ) {
			// then it is numerical
			dataset = DatasetUtils.dicretizeViaFayyad(dataset);
		}
		
		FSObjectiveFunction of = new CfsEvaluator(dataset.getCategoricalData(), dataset.getLabels());
		// The evaluator is built explicitly before the search starts, unlike in test_discrete.
		of.buildEvaluator();
		
		FSMvPredGroupsBasicVNS bvns = new FSMvPredGroupsBasicVNS(dataset.getCategoricalData(), dataset.getLabels(), of, true);
		
		FSSolution solution = bvns.search();
		System.out.println(solution);
		
	}
	
	
	public static void main(String[] args) throws Exception {
		
		// Dataset names, resolved against a fixed folder in the test methods; the trailing numbers
		// are the array positions used to pick one.
		String[] dsets = {
				"vns/colon_tumor",  //0
				"vns/ma_breast_cancer_gravier",  //1
				"vns/central_nervous_system",  //2
				"vns/lymphoma_cancer_shipp",  //3
				"vns/lung_cancer",  //4
				"vns/prostate_cancer_singh",  //5
				"vns/breast_cancer_chin",  //6
				"vns/breast_colon_chowdary",  //7
				"vns/crohn_burczynski",  //8
				"vns/alt",  //9
				"vns/structure",  //10				
				"vns/disease",  //11
				"vns/function", //12
	
		};
		
		String dset = "D1k.all";
		
		// Index 1 selects the second entry, and both the multi-view and the plain scatter search
		// runs use it.
		int i=1;
		testMvPGSS_cv(dsets[i]);
		
		testPGSS_cv(dsets[i]);
	}
	
	public static void testFSMvPGGVNS_cv(String dset) throws Exception {
		int classIndex=-1;
		String path =  "/dat/inv/ldi/dm/cdd/"+dset+".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset( new File(path), classIndex);
		int r = 1;
		int k = 5;
		// Cross-validation with a CFS evaluator and a Bayes classifier, r and k passed as set, and
		// a fixed seed.
		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		cv.setClassifier(new BayesClassifier());
		cv.setDataset(dataset);
		cv.setFSEvaluator(new CfsEvaluator());
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(231234579);
		
		// The search is created with no data of its own, so it relies on setDataset being called
		// with the dataset under evaluation.
		cv.setFSSearchAlgorithm(new FSMvPredGroupsBasicVNS());
		if( cv.evaluate()) {			
			FSClassificationEvaluationResults results=cv.getResults();
			
			List<ClassificationResult> cresults = results.getTestResults();			
			double accuracy = ClassificationMeasures.accuracy( cresults);
			double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
			
			// Accuracy and its standard deviation are printed as percentages with two decimals,
			// joined by a plus-minus sign.
			System.out.println("acc: "+ DataConversion.toString(accuracy*100,2) +" " + "\u00B1"  +" " + DataConversion.toString(stdevAcc*100, 2) );
					
			List<FSResult> fsResults = results.getFSResults(); 
			System.out.println("#features: "+ ClassificationMeasures.nfeatures( fsResults));
			
		}
		
	}
	
	public static void testFSPGGVNS_cv(String dset) throws Exception {
		int classIndex=-1;
		String path =  "/dat/inv/ldi/dm/cdd/"+dset+".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset( new File(path), classIndex);
		int r = 1;
		int k = 5;
		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		cv.setClassifier(new BayesClassifier());
		cv.setDataset(dataset);
		cv.setFSEvaluator(new CfsEvaluator());
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(231234579);
		
		// Same run as testFSMvPGGVNS_cv but with FSPredGroupsBasicVNS as the search.
		cv.setFSSearchAlgorithm(new FSPredGroupsBasicVNS());
		if( cv.evaluate()) {			
			FSClassificationEvaluationResults results=cv.getResults();
			
			List<ClassificationResult> cresults = results.getTestResults();			
			double accuracy = ClassificationMeasures.accuracy( cresults);
			double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
			
			System.out.println("acc: "+ DataConversion.toString(accuracy*100,2) +" " + "\u00B1"  +" " + DataConversion.toString(stdevAcc*100, 2) );
					
			List<FSResult> fsResults = results.getFSResults(); 
			System.out.println("#features: "+ ClassificationMeasures.nfeatures( fsResults));
			
		}
		
	}
	
	
	public static void testPGGVNS(String dset) throws Exception {
		int classIndex=-1;
		String path =  "/dat/inv/ldi/dm/cdd/"+dset+".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset( new File(path), classIndex);
		
		// Numerical data is discretized and mixed data is rejected, as the CFS objective and the
		// Bayes check below work on categorical data.
		if(dataset.getDataType().equals(DataType.NUMERICAL) ) {
		
			dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
			
		} else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL) ) {
			throw new Exception("MIXED dataset not allowed!");
		}
		int[][] data = dataset.getCategoricalData();
		
		
		int[] labels = dataset.getLabels();
		
		
		FSObjectiveFunction of = new CfsEvaluator(dataset.getCategoricalData(), dataset.getLabels());
		of.buildEvaluator();
		
		FSPredGroupsBasicVNS algorithm = new FSPredGroupsBasicVNS(data, labels, of);
	
		long start = System.currentTimeMillis();
		FSSolution solution = algorithm.search();
		long stop = System.currentTimeMillis();
		System.out.println("PGVNS solution: " + solution);
		System.out.println("time: "+((stop-start)/1000.0));
		// Prints how many bags the initial search found.
		System.out.println( algorithm.featureSpaceSearch.numberOfBags() );	
				
		int[] ifeatures = solution.features();
		dataset.getCategoricalHeader();
		// The classifier is trained and scored on the same feature-filtered data, so the printed
		// accuracy is a training accuracy.
		BayesClassifier bayes = new BayesClassifier( (ClassificationDataset) dataset.getFeatureFilteredDataset(solution.features() ));
		BayesModel model = (BayesModel) bayes.getModel();
		double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset( solution.features() ) );
		ClassificationResult cresult = new ClassificationResult(labels, pred);
		System.out.println("\tacc:" + cresult.accuracy());
		
	}
	
	
	public static void testMvPGGVNS(String dset) throws Exception {
		int classIndex=-1;
		String path =  "/dat/inv/ldi/dm/cdd/"+dset+".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset( new File(path), classIndex);
		
		if(dataset.getDataType().equals(DataType.NUMERICAL) ) {
		
			dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
			
		} else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL) ) {
			throw new Exception("MIXED dataset not allowed!");
		}
		int[][] data = dataset.getCategoricalData();
		
		
		int[] labels = dataset.getLabels();
		
		
		FSObjectiveFunction of = new CfsEvaluator(dataset.getCategoricalData(), dataset.getLabels());
		of.buildEvaluator();
		
		// Same pipeline as testPGGVNS, but the search is this class, with overlapping bags
		// allowed.
		FSMvPredGroupsBasicVNS algorithm = new FSMvPredGroupsBasicVNS(data, labels, of);
	
		long start = System.currentTimeMillis();
		FSSolution solution = algorithm.search();
		long stop = System.currentTimeMillis();
		System.out.println("PGMvVNSsolution: " + solution);
		System.out.println("time: "+((stop-start)/1000.0));
		System.out.println( algorithm.featureSpaceSearch.numberOfBags() );

		
		int[] ifeatures = solution.features();
		dataset.getCategoricalHeader();
		BayesClassifier bayes = new BayesClassifier( (ClassificationDataset) dataset.getFeatureFilteredDataset(solution.features() ));
		BayesModel model = (BayesModel) bayes.getModel();
		double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset( solution.features() ) );
		ClassificationResult cresult = new ClassificationResult(labels, pred);
		System.out.println("\tacc:" + cresult.accuracy());
		
	}
	
	@Override
	public FSMvPredGroupsBasicVNS clone() {
				
		// Starts from the empty constructor and copies each setting; the copy's Random is rebuilt
		// from the seed, so it restarts the sequence instead of continuing this instance's.
		FSMvPredGroupsBasicVNS algorithm = new FSMvPredGroupsBasicVNS();
		
		
		algorithm.setNumFeatures( this.numFeatures );
		algorithm.seed = this.seed;
		algorithm.random = new Random(this.seed);
		
		if( this.data!=null ) 
			algorithm.data = ArrayUtils.clone(this.data);
		if( this.values!=null ) 
			algorithm.values = ArrayUtils.clone(this.values);
		
		if( this.labels!=null ) 
			algorithm.labels = this.labels.clone();
		
		algorithm.overlap = this.overlap; 
		algorithm.isKmaxPct = this.isKmaxPct; 
		// kMax is copied as it stands, including any percentage conversion already done.
		algorithm.kMax = super.kMax; 
		
		
		if( this.featureSpaceSearch!=null )
			algorithm.featureSpaceSearch = this.featureSpaceSearch.clone(); 
		
		return algorithm;
		
	}
	
	public static void testPGSS_cv(String dset) throws Exception {
		int classIndex=-1;
		String path =  "/dat/inv/ldi/dm/datasets/"+dset+".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset( new File(path), classIndex);
		int r = 1;
		int k = 5;
		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		cv.setClassifier(new BayesClassifier());
		cv.setDataset(dataset);
		cv.setFSEvaluator(new CfsEvaluator());
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(231234579);
		
		// Runs a scatter search instead of VNS, with a population of 1000, a reference set of 50
		// and at most 50 iterations.
		FSPredGroupScatterSearch ss = new FSPredGroupScatterSearch();
		ss.setPopulationSize(1000);
		ss.setRefsetSize(50);
		ss.setNMaxIter(50);
		cv.setFSSearchAlgorithm(ss);
		
		if( cv.evaluate()) {			
			FSClassificationEvaluationResults results=cv.getResults();
			
			List<ClassificationResult> cresults = results.getTestResults();			
			double accuracy = ClassificationMeasures.accuracy( cresults);
			double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
			
			System.out.println("acc: "+ DataConversion.toString(accuracy*100,2) +" " + "\u00B1"  +" " + DataConversion.toString(stdevAcc*100, 2) );
					
			List<FSResult> fsResults = results.getFSResults(); 
			System.out.println("#features: "+ ClassificationMeasures.nfeatures( fsResults));
			
		}
		
	}
	
	public static void testMvPGSS_cv(String dset) throws Exception {
		int classIndex=-1;
		String path =  "/dat/inv/ldi/dm/datasets/"+dset+".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset( new File(path), classIndex);
		int r = 1;
		int k = 5;
		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		cv.setClassifier(new BayesClassifier());
		cv.setDataset(dataset);
		cv.setFSEvaluator(new CfsEvaluator());
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(231234579);
		
		// Same setup as testPGSS_cv with FSMvPredGroupScatterSearchRIG as the search.
		FSMvPredGroupScatterSearchRIG ss = new FSMvPredGroupScatterSearchRIG();
		ss.setPopulationSize(1000);
		ss.setRefsetSize(50);
		ss.setNMaxIter(50);
		cv.setFSSearchAlgorithm(ss);
		
		if( cv.evaluate()) {			
			FSClassificationEvaluationResults results=cv.getResults();
			
			List<ClassificationResult> cresults = results.getTestResults();			
			double accuracy = ClassificationMeasures.accuracy( cresults);
			double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
			
			System.out.println("acc: "+ DataConversion.toString(accuracy*100,2) +" " + "\u00B1"  +" " + DataConversion.toString(stdevAcc*100, 2) );
					
			List<FSResult> fsResults = results.getFSResults(); 
			System.out.println("#features: "+ ClassificationMeasures.nfeatures( fsResults));
			
		}
		
	}
	
}
