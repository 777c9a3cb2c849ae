/*
 * Runs tabu search for feature subset selection, plus static drivers that compare it with FCBF and
 * FCBF-CFS on ARFF datasets. search() calls init with the stored size to build a one-feature
 * neighbourhood over the current objective function and a fresh tabu list, resets the iteration
 * counter, then hands control to the inherited search loop. This class supplies that loop with the
 * initial solution, the next move and the stopping test. The objective function and tabu list live
 * in inherited fields, so the objective function and size must be set before search is called. The
 * drivers either score the chosen features with a Bayes classifier trained and tested on the same
 * data, or run a cross-validation and print mean accuracy and the number of features.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.List;

import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.opt.core.SolutionsSubset;
import upo.jcu.math.opt.mth.tabusearch.TabuSearch;
import upo.jcu.utils.DataConversion;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.prediction.classification.analysis.ClassificationMeasures;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FSTabuSearchObjectiveFunction;
import upo.jml.prediction.classification.fss.core.SolutionNeighborhood;
import upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;
import upo.jml.prediction.classification.fss.mth.FSTabuList;
import upo.jml.prediction.classification.fss.mth.OneFeatureNeighborhood;
import upo.jml.prediction.classification.fss.mth.RandomSolutionGeneratorV1;
import upo.jml.prediction.classification.models.BayesModel;

/**
 * Each solution is a subset of integer feature indices, scored by the tabu-search objective
 * function that wraps a plain feature-subset evaluator.
 */
public class FSTabuSearch 
extends 
TabuSearch<Integer, FSSolution, FSTabuSearchObjectiveFunction> 
implements FSSearchAlgorithm
{

	/**
	 * Upper bound checked by convergence; since the counter starts at 1 and is incremented before
	 * the test, a value of 10 stops the search on the ninth call (counter 2, 3, ..., 10).
	 */
	private int maxIterations=10;
	/**
	 * Reset to 1 at the start of every search, so one instance can run several searches in turn.
	 */
	private int currentIteration=1;
	/**
	 * Stays null until init runs; selectNextSolution reads it, so init must run first, which
	 * search does.
	 */
	private SolutionNeighborhood<SolutionsSubset<Integer>> neighborhood=null;
	/**
	 * Read only by init, so a change takes effect on the next search and never on one already
	 * running.
	 */
	private int tabuListSize=1;
	/**
	 * A value of -1 means not set; search passes it unchanged to init, so callers must call
	 * setSize with the feature count first.
	 */
	private int size=-1;

	/**
	 * The objective function must already be set, because it is cast and handed to the
	 * neighbourhood here; replacing the tabu list means no tabu entries carry over from an earlier
	 * search.
	 */
	protected void init(int msize) throws Exception {                
		this.neighborhood = new OneFeatureNeighborhood(msize,
				(FSObjectiveFunction)super.objectiveFunction);
		super.tabuList = new FSTabuList(this.tabuListSize);
	}
	
	
	public int getSize() {
		return size;
	}


	public void setSize(int size) {
		this.size = size;
	}


	public int getTabuListSize() {
		return tabuListSize;
	}


	public void setTabuListSize(int tabuListSize) {
		this.tabuListSize = tabuListSize;
	}


	@Override
	public FSSolution generateInitialSolution() throws Exception {
		// The generator may return a solution that already has a score; only an unscored one is
		// evaluated, so no solution is scored twice here.
		FSSolution solution = super.initialSolutionGenerator.generate();
		if (solution.isNotEvaluated())
			super.objectiveFunction.evaluate(solution);
		return solution;
	}

	public int getMaxIterations() {
		return maxIterations;
	}

	public void setMaxIterations(int maxIterations) {
		this.maxIterations = maxIterations;
	}

	@Override
	public FSSolution search() throws Exception {
		// Rebuilding the neighbourhood and tabu list here is what lets a cloned or reused instance
		// start clean.
		this.init(this.size);
		this.currentIteration=1;
		return super.search();
	}

	@Override
	public FSSolution selectNextSolution(FSSolution currentSolution)
	throws Exception {
		// Picks the best non-tabu neighbour of the current solution and makes it tabu before
		// returning it.
		SolutionsSubset<Integer> Nx = neighborhood.generateNeighborhood(currentSolution);
		FSSolution y = null;
		FSSolution x = null;
		boolean stop=false;

		// If every neighbour turns out to be tabu, the inner loop empties Nx and leaves x null, so
		// the neighbourhood is generated again from the same current solution and the scan
		// repeats.
		while (x==null) {
			Nx = neighborhood.generateNeighborhood(currentSolution);
			stop=false;
			while (stop==false) {
				// Tabu neighbours are removed as they are found, so each pass takes the next best
				// one. For example, with best neighbour A tabu and second-best B free, A is
				// removed and B is chosen.
				y = (FSSolution)Nx.bestSolution();
				if (super.tabuList.isTabu(y)) {
					Nx.remove(y);
					y = null;
					if (Nx.size()==0) {
						stop=true;
					}					
				} else {
					// The clone, not the neighbourhood member, is both stored in the tabu list and
					// returned, so both refer to the same chosen solution.
					x = y.clone();
					super.tabuList.put(x);
					stop = true;
				}
			}
		}//while x is null
		return x;
	}

	/**
	 * The counter is incremented before it is compared, so the search stops after maxIterations-1
	 * calls.
	 */
	public boolean convergence() throws Exception {
		currentIteration++;
		return currentIteration>=maxIterations;
	}

	@Override
	public void setObjectiveFunction(FSTabuSearchObjectiveFunction of)
	throws Exception {
		// Stores the tabu-search wrapper directly; init later reads it through the
		// FSObjectiveFunction type.
		super.objectiveFunction=of;    	
	}

	@Override
	public FSTabuSearchObjectiveFunction getObjectiveFunction() 
	throws Exception {
		return (FSTabuSearchObjectiveFunction)super.objectiveFunction;
	}

	/**
	 * Scores subsets with a CFS evaluator on the discretised iris data, wrapped with t=0.2 and
	 * m=0.01, and runs five iterations from a random subset built with a fixed seed.
	 */
	public static void testIris_corr() throws Exception {
		int[][] data = ToyDatasets.iris_discrete;
		int[] labels = ToyDatasets.iris_labels;
		/*generating the initial solution*/
		RandomSolutionGeneratorV1 rsg = new RandomSolutionGeneratorV1(
				data[0].length, 15678, 0.6);
		/*generating the TabuSearchObjectiveFunction*/
		double t = 0.2;
		double m = 0.01;
		// The evaluator is built before it is wrapped, so the wrapper receives a ready evaluator.
		FSObjectiveFunction fsof = new CfsEvaluator(data, labels);
		fsof.buildEvaluator();
		FSTabuSearchObjectiveFunction tsf = new FSTabuSearchObjectiveFunction(t,m,fsof);

		/*creating the TabuSearch algorithm*/
		FSTabuSearch tsearch = new FSTabuSearch();
		tsearch.setInitialSolutionGenerator(rsg);
		tsearch.setObjectiveFunction(tsf);
		tsearch.setMaxIterations(5);
		tsearch.init(data[0].length);
		System.out.println(":::"+Math.exp(1.0));
		FSSolution bestSolution = tsearch.search();
		System.out.println("\nbest solution:::"+bestSolution);
	}
	
	/**
	 * Same set-up as testIris_corr on the continuous iris data, except that the size is given
	 * through setSize instead of a direct init call.
	 */
	public static void testIris_err() throws Exception
	{
		double[][] data = ToyDatasets.iris;
		int[] labels = ToyDatasets.iris_labels;
		/*generating the initial solution*/
		RandomSolutionGeneratorV1 rsg = new RandomSolutionGeneratorV1(
				data[0].length, 121229151, 0.6);
		/*generating the TabuSearchObjectiveFunction*/
		double t = 0.2;
		double m = 0.01;
		FSObjectiveFunction fsof = null;
		FSTabuSearchObjectiveFunction tsf = new FSTabuSearchObjectiveFunction(t,m,fsof);

		/*creating the TabuSearch algorithm*/
		FSTabuSearch tsearch = new FSTabuSearch();
		tsearch.setInitialSolutionGenerator(rsg);
		tsearch.setObjectiveFunction(tsf);
		tsearch.setMaxIterations(10);
		tsearch.setSize(data[0].length);
		System.out.println(":::"+Math.exp(1.0));
		FSSolution bestSolution = tsearch.search();
		System.out.println("\nbest solution:::"+bestSolution);
	}
	
	/**
	 * Loads an ARFF file with classIndex -1, discretises it with the Fayyad method and searches
	 * with a CFS evaluator that the wrapper binds to the dataset and builds before the search.
	 */
	public static void testNormalData_err() throws Exception {
		String fname = "/inv/ldi/md/cdd/ionosphere.arff";
		int classIndex = -1;
		ClassificationDataset dataset = DatasetUtils.loadArffClassificationDataset(fname, classIndex);
		dataset = DatasetUtils.dicretizeViaFayyad(dataset);
		int[][] data = dataset.getCategoricalData();
		dataset.getLabels();
		
		/*generating the initial solution*/
		RandomSolutionGeneratorV1 rsg = new RandomSolutionGeneratorV1(
				data[0].length, 121229151, 0.1);
		/*generating the TabuSearchObjectiveFunction*/
		double t = 0.1;
		double m = 0.15;
		FSObjectiveFunction cfs = new CfsEvaluator();
		FSTabuSearchObjectiveFunction tsf = new FSTabuSearchObjectiveFunction(t,m,cfs);
		// The dataset is bound and the evaluator built on the wrapper, not on the inner CFS
		// evaluator, which is created empty.
		tsf.setDataset(dataset);
		tsf.buildEvaluator();
		
		/*creating the TabuSearch algorithm*/
		FSTabuSearch tsearch = new FSTabuSearch();
		tsearch.setInitialSolutionGenerator(rsg);
		tsearch.setObjectiveFunction(tsf);
		tsearch.setMaxIterations(100);
		tsearch.setSize(data[0].length);
		System.out.println(":::"+Math.exp(1.0));
		FSSolution bestSolution = tsearch.search();
		System.out.println("\nbest solution:::"+bestSolution);
	}


	@Override
	public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
		// Accepts the base type so callers holding a generic evaluator can set it; anything that
		// is not a tabu-search objective function fails the cast with a ClassCastException.
		this.objectiveFunction=(FSTabuSearchObjectiveFunction)of;		
	}
	
	
	@Override
	public FSTabuSearch clone() {
		FSTabuSearchObjectiveFunction tsf = new FSTabuSearchObjectiveFunction(
				((FSTabuSearchObjectiveFunction)objectiveFunction).getT(),				
				((FSTabuSearchObjectiveFunction)objectiveFunction).getM(),
				((FSTabuSearchObjectiveFunction)objectiveFunction).getObjectiveFunction().clone());
		FSTabuSearch tsearch = new FSTabuSearch();
		try {
			// The bracketed numbers trace on standard output how far the set-up got before any
			// failure.
			System.out.println("[1]");
			tsearch.setInitialSolutionGenerator(initialSolutionGenerator);
			System.out.println("[2]");
			tsearch.setObjectiveFunction(tsf);
			System.out.println("[3]");
			tsearch.setMaxIterations(maxIterations);
			tsearch.setTabuListSize(tabuListSize);
			System.out.println("[4]");
			// The size comes from the objective function's feature count instead of the size
			// field, so the copy is ready for search.
			tsearch.setSize(((FSTabuSearchObjectiveFunction)objectiveFunction).
					numberOfFeatures());
			System.out.println("[5]");
		} catch (Exception ex) {
			// Any exception during set-up is printed and turns the result into null, so callers
			// must check for null.
			System.out.println(ex.getLocalizedMessage());
			tsearch=null;			
		}
		return tsearch;
	}

	

	/**
	 * The flag chooses real or synthetic datasets, and the index picks one name from the list; the
	 * three methods then run one after another on that same dataset.
	 */
	public static void main(String[] args) throws Exception {
		boolean expsOnRealData = true;
		if (expsOnRealData) {
			String[] dsets = new String[]{"vns/colon_tumor",
					"vns/ma_breast_cancer_gravier",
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
					"vns/function"
			};
			int idx=0;
			testFSTabuSearch_cv(dsets[idx]);
			testFCBF_cv(dsets[idx]);
			testFCBFCFS_cv(dsets[idx]);			
		} else  {
			String[] sdset = new String[]{													
					"corral", "corral46","corral47","led7","led24",
					"D1k.all","D5k.all"};
			int si=6;
			testFSTabuSearchOnSyntheticData(sdset[si]);
			testFCBFOnSyntheticData(sdset[si]);
			testFCBFCFSOnSyntheticData(sdset[si]);			
		}		
	}

	/**
	 * Loads a synthetic ARFF dataset, discretises numeric data, rejects mixed data, searches for
	 * 10000 iterations and reports training accuracy of a Bayes classifier on the chosen features.
	 */
	public static void testFSTabuSearchOnSyntheticData(String dset) 
	throws Exception {
		/*loading the dataset from synthetic data*/
		int classIndex = -1;	
		String path = "/inv/ldi/md/cdd/"+dset+".arff";
		ClassificationDataset dataset = 
			DatasetUtils.loadArffDataset(new File(path), classIndex);
		/*if it is numeric then we will discretize*/
		if (dataset.getDataType().equals(DataType.NUMERICAL))
			dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
		else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) 
			throw new Exception("MIXED dataset not allowed!");
				
		int[][] data = dataset.getCategoricalData();
		int[] labels = dataset.getLabels();
		
		/*generating the initial solution*/
		RandomSolutionGeneratorV1 rsg = new RandomSolutionGeneratorV1(
				data[0].length, 121229151, 0.1);
		/*generating the TabuSearchObjectiveFunction*/
		double t = 0.1;
		double m = 0.15;
		FSObjectiveFunction cfs = new CfsEvaluator();
		FSTabuSearchObjectiveFunction tsf = new FSTabuSearchObjectiveFunction(t,m,cfs);
		tsf.setDataset(dataset);
		tsf.buildEvaluator();
		
		/*creating the TabuSearch algorithm*/
		FSTabuSearch tsearch = new FSTabuSearch();
		tsearch.setInitialSolutionGenerator(rsg);
		tsearch.setObjectiveFunction(tsf);
		tsearch.setMaxIterations(10000);
		tsearch.setSize(data[0].length);
		FSSolution solution = tsearch.search();
		System.out.print("TS solution: "+solution+", >>>");
		int[] feats = solution.features();
		String[] header = dataset.getCategoricalHeader();
		// Prints the chosen feature names separated by commas with none after the last; this needs
		// at least one selected feature.
		for (int i=0;i<feats.length-1;i++)
			System.out.print(header[feats[i]]+",");
		System.out.println(header[feats[feats.length-1]]);
		// The classifier is trained and then scored on the same filtered dataset, so the printed
		// accuracy is training accuracy.
		BayesClassifier bayes = new BayesClassifier(dataset.
				getFeatureFilteredDataset(solution.features()));		
		BayesModel model = (BayesModel)bayes.getModel();
		double[][] pred = model.distributionOfClassification(dataset.
				getFeatureFilteredDataset(solution.features()));
		ClassificationResult cresult = new ClassificationResult(labels, pred);
		System.out.println("\tacc:"+cresult.accuracy());		
	
	}
	
	
	/**
	 * Same load, discretise and score flow as the tabu search driver, with FCBF choosing the
	 * features from the categorical data and labels.
	 */
	public static void testFCBFOnSyntheticData(String dset)
	throws Exception {
		/*loading the dataset from synthetic data*/
		int classIndex = -1;	
		String path = "/inv/ldi/md/cdd/"+dset+".arff";
		ClassificationDataset dataset = 
			DatasetUtils.loadArffDataset(new File(path), classIndex);
		/*if it is numeric then we will discretize*/
		if (dataset.getDataType().equals(DataType.NUMERICAL))
			dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
		else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) 
			throw new Exception("MIXED dataset not allowed!");		
		
		int[][] data = dataset.getCategoricalData();
		int[] labels = dataset.getLabels();
		FCBFSearch algorithm = new FCBFSearch(data, labels);
		FSSolution solution = (FSSolution)algorithm.search();		
		System.out.println("FCBF solution: "+solution);
		BayesClassifier bayes = new BayesClassifier(dataset.
				getFeatureFilteredDataset(solution.features()));		
		BayesModel model = (BayesModel)bayes.getModel();
		double[][] pred = model.distributionOfClassification(dataset.
				getFeatureFilteredDataset(solution.features()));
		ClassificationResult cresult = new ClassificationResult(labels, pred);
		System.out.println("\tacc:"+cresult.accuracy());	
	}
	
	
	/**
	 * Same flow again, with the FCBF-CFS search choosing the features.
	 */
	public static void testFCBFCFSOnSyntheticData(String dset)
	throws Exception {
		/*loading the dataset from synthetic data*/
		int classIndex = -1;
		String path = "/inv/ldi/md/cdd/"+dset+".arff";
		ClassificationDataset dataset =
			DatasetUtils.loadArffDataset(new File(path), classIndex);
		/*if it is numeric then we will discretize*/
		if (dataset.getDataType().equals(DataType.NUMERICAL))
			dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
		else if (dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL))
			throw new Exception("MIXED dataset not allowed!");

		int[][] data = dataset.getCategoricalData();
		int[] labels = dataset.getLabels();
		
		FCBFCFSSearch algorithm = new FCBFCFSSearch(data, labels);
		FSSolution solution = (FSSolution)algorithm.search();
		System.out.println("FCBF-CFS solution: "+solution);
		BayesClassifier bayes = new BayesClassifier(dataset.
				getFeatureFilteredDataset(solution.features()));
		BayesModel model = (BayesModel)bayes.getModel();
		double[][] pred = model.distributionOfClassification(dataset.
				getFeatureFilteredDataset(solution.features()));
		ClassificationResult cresult = new ClassificationResult(labels, pred);
		System.out.println("\tacc:"+cresult.accuracy());
	}
	
	
	/**
	 * Reads the dataset without discretising it and runs one repetition of 5-fold cross-validation
	 * with a fixed seed. A Bayes classifier scores the features the tabu search picks in each
	 * fold.
	 */
	public static void testFSTabuSearch_cv(String dset) throws Exception {
		
		int classIndex = -1;
		String path = "/dat/inv/ldi/dm/cdd/"+dset+".arff";
		ClassificationDataset dataset = 
			DatasetUtils.loadArffDataset(new File(path), classIndex);
		System.out.println(dataset);
		
		
		
		
		/*performing a cross validation evaluation*/
		int r=1;int k=5;
		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		cv.setClassifier(new BayesClassifier());
		cv.setDataset(dataset);
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(1234579);
		/*generating the initial solution*/
		RandomSolutionGeneratorV1 rsg = new RandomSolutionGeneratorV1(
				dataset.numberOfFeatures(), 121229151, 0.1);
		/*generating the TabuSearchObjectiveFunction*/
		double t = 0.25;
		double m = 0.1;
		FSObjectiveFunction cfs = new CfsEvaluator();
		FSTabuSearchObjectiveFunction tsf = new FSTabuSearchObjectiveFunction(t,m,cfs);
		
		/*creating the TabuSearch algorithm*/
		FSTabuSearch tsearch = new FSTabuSearch();
		tsearch.setInitialSolutionGenerator(rsg);
		tsearch.setObjectiveFunction(tsf);
		tsearch.setMaxIterations(100);
		tsearch.setSize(dataset.numberOfFeatures());
		
		// The same wrapper is both the search's objective function and the cross-validation's
		// feature evaluator, so both work through one wrapper object.
		cv.setFSSearchAlgorithm(tsearch);
		cv.setFSEvaluator(tsf);
		
		if (cv.evaluate()){
			FSClassificationEvaluationResults results = (FSClassificationEvaluationResults)cv.getResults();
			List<ClassificationResult> cresults = results.getTestResults();
			double accuracy = ClassificationMeasures.accuracy(cresults);
			double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
			
			// Accuracy and its standard deviation over the test folds are shown as percentages
			// with two decimals, for example 0.8534 as 85.34.
			System.out.println("acc: "+DataConversion.toString(accuracy*100,2)+" "+
					"\u00B1"+" "+DataConversion.toString(stdevAcc*100,2));
			List<FSResult> fsResults = results.getFSResults(); //<--this has the features used
			   
			System.out.println("#features: "+ClassificationMeasures.nfeatures(fsResults));
			
		}			
	}
	
	
	/**
	 * Same 5-fold cross-validation with FCBF as the search; no separate feature evaluator is
	 * given.
	 */
	public static void testFCBF_cv(String dset) throws Exception {
		
		int classIndex = -1;
		String path = "/inv/ldi/md/cdd/"+dset+".arff";
		ClassificationDataset dataset = 
			DatasetUtils.loadArffDataset(new File(path), classIndex);
				
		/*performing a cross validation evaluation*/
		int r=1;int k=5;
		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		cv.setClassifier(new BayesClassifier());
		cv.setDataset(dataset);
		cv.setFSEvaluator(null);
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(1234579);
		cv.setFSSearchAlgorithm(new FCBFSearch());				
		if (cv.evaluate()){
			FSClassificationEvaluationResults results = (FSClassificationEvaluationResults)cv.getResults();
			List<ClassificationResult> cresults = results.getTestResults();
			double accuracy = ClassificationMeasures.accuracy(cresults);
			double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);

			System.out.println("acc: "+DataConversion.toString(accuracy*100,2)+" "+
					"\u00B1"+" "+DataConversion.toString(stdevAcc*100,2));
			List<FSResult> fsResults = results.getFSResults(); //<--this has the features used

			System.out.println("#features: "+ClassificationMeasures.nfeatures(fsResults));
		}					
	}
	
	
	/**
	 * Same 5-fold cross-validation with the FCBF-CFS search and no separate feature evaluator.
	 */
	public static void testFCBFCFS_cv(String dset) throws Exception {
		
		int classIndex = -1;
		String path = "/inv/ldi/md/cdd/"+dset+".arff";
		ClassificationDataset dataset = 
			DatasetUtils.loadArffDataset(new File(path), classIndex);
		
		
		
		/*performing a cross validation evaluation*/
		int r=1;int k=5;
		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		cv.setClassifier(new BayesClassifier());
		cv.setDataset(dataset);
		cv.setFSEvaluator(null);
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(1234579);
		cv.setFSSearchAlgorithm(new FCBFCFSSearch());				
		if (cv.evaluate()){
			FSClassificationEvaluationResults results = (FSClassificationEvaluationResults)cv.getResults();
			List<ClassificationResult> cresults = results.getTestResults();
			double accuracy = ClassificationMeasures.accuracy(cresults);
			double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);

			System.out.println("acc: "+DataConversion.toString(accuracy*100,2)+" "+
					"\u00B1"+" "+DataConversion.toString(stdevAcc*100,2));
			List<FSResult> fsResults = results.getFSResults(); //<--this has the features used

			System.out.println("#features: "+ClassificationMeasures.nfeatures(fsResults));
		}					
	}
}
