/*
 * Estimates classifier accuracy on a feature subset chosen by a search, over R rounds of
 * stratified K-fold cross-validation. Set the dataset, classifier and search algorithm before
 * evaluate, plus the objective function unless the search is an SOFFSSearchAlgorithm other than
 * the two VNS types. evaluate splits the data with a seeded Random and passes each train/test pair
 * to evaluateFold. There a fresh clone of the search runs on the training part, discretized when
 * the evaluator or algorithm needs it. A classifier clone is then trained and tested on the
 * selected features only.
 */
package upo.jml.prediction.classification.fss.evaluation;

import java.util.Random;
import java.util.logging.Logger;

import upo.jcu.io.JnsIoUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.opt.core.SearchAlgorithm;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.ClassificationDatasetFactory;
import upo.jml.data.dataset.ClassificationDatasetId;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.KeepNumericData;
import upo.jml.data.dataset.MultipleRoundsOfCrossValidationDataset;
import upo.jml.data.dataset.RandomStratifiedCrossValidationDataset;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.core.ClassificationModel;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.core.Classifier;
import upo.jml.prediction.classification.exps.ClassificationEvaluationResults;
import upo.jml.prediction.classification.fss.algorithms.FCBFCFSSearch;
import upo.jml.prediction.classification.fss.algorithms.FCBFCtSearch;
import upo.jml.prediction.classification.fss.algorithms.FCBFMSUSearch;
import upo.jml.prediction.classification.fss.algorithms.FCBFSearch;
import upo.jml.prediction.classification.fss.algorithms.FSMvPredGroupsBasicVNS;
import upo.jml.prediction.classification.fss.algorithms.FSPredGroupsBasicVNS;
import upo.jml.prediction.classification.fss.algorithms.MFCBFCtSearch;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FSTabuSearchObjectiveFunction;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluators.CfsEvaluator;
import upo.jml.prediction.classification.fss.evaluators.MSUEvaluator;
import upo.jml.prediction.classification.fss.evaluators.MvCfsEvaluator;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;

public class CrossValidationEvaluation implements FSClassificationEvaluation {

	static final  Logger logger =
		Logger.getLogger(CrossValidationEvaluation.class.getName());
	
	private ClassificationDataset dataset = null;
	private Classifier classifier = null;
	/**
	 * Replaced by a new object on every evaluate call and null before the first one.
	 */
	private FSClassificationEvaluationResults results = null;
	
	private FSObjectiveFunction evaluator = null;
	private FSSearchAlgorithm searchAlgorithm = null;
	
	/**
	 * Defaults give one round of five folds; the seed fixes the Random handed to the splitter.
	 */
	private int R = 1;
	private int K = 5;
	private long seed = 39485L;
	
	
	public CrossValidationEvaluation () {
		
	}
	
	public int getR() {
		return R;
	}

	public void setR(int R) {
		this.R = R;
	}

	public int getK() {
		return K;
	}

	public void setK(int K) {
		this.K = K;
	}

	public long getSeed() {
		return seed;
	}

	public void setSeed(long seed) {
		this.seed = seed;
	}

	@Override
	public boolean evaluate() throws Exception{
		
		// Each call builds its splits from a new Random(seed), so repeated calls with the same
		// settings draw the same random sequence.
		MultipleRoundsOfCrossValidationDataset cvdataset = 
			new RandomStratifiedCrossValidationDataset(dataset, R, K, new Random(seed));
		
		logger.info("Running classifier on '"+dataset.getName()+"' dataset");
		
		results = new FSClassificationEvaluationResults();
		
		logger.info("Cross validation evaluation with K="+cvdataset.getK());
		// Loops use cvdataset's R and K, giving R*K folds, e.g. 1*5 = 5 with the defaults, and one
		// addResult call per fold.
		for (int r=0; r<cvdataset.getR(); r++) {
			logger.info("Run #"+(r+1));
			for (int k=0; k<cvdataset.getK(); k++) {
				logger.info("Fold #"+(k+1));
				evaluateFold((ClassificationDataset) cvdataset.getTrainDataset(r,k), (ClassificationDataset) cvdataset.getTestDataset(r,k), results);
			}
		}
		
		return true;
	}

	/** Searches on the training dataset, then trains and tests the classifier on the selected features. */
	void evaluateFold(ClassificationDataset tr, ClassificationDataset te, FSClassificationEvaluationResults results) throws Exception {
		//take a new clone of the search algorithm
		FSSearchAlgorithm nalgorithm = (FSSearchAlgorithm) ((SearchAlgorithm) this.searchAlgorithm).clone();
		// The numeric training data is handed over before any discretization below, so it holds
		// the original values even when fstr is discretized.
		if (searchAlgorithm instanceof KeepNumericData)
			((KeepNumericData) nalgorithm).setData(tr.getNumericalData());
					
		// fstr is the data the search works on; tr is not replaced and is later used,
		// feature-filtered, to train the classifier.
		ClassificationDataset fstr = null;							
		// apply specific discretization of data			
		if ( ((evaluator instanceof CfsEvaluator) || (evaluator instanceof MvCfsEvaluator) ||
			(evaluator instanceof MSUEvaluator) ||
			((searchAlgorithm instanceof FCBFSearch) || 
					(searchAlgorithm instanceof FCBFMSUSearch) ||
					(searchAlgorithm instanceof FCBFCFSSearch) ||
					(searchAlgorithm instanceof FCBFCtSearch) ||							
					(searchAlgorithm instanceof MFCBFCtSearch) ||
					(searchAlgorithm instanceof SOFFSSearchAlgorithm) || 
					(searchAlgorithm instanceof FSPredGroupsBasicVNS) ||
					(searchAlgorithm instanceof FSMvPredGroupsBasicVNS))) 
				&& (!tr.getDataType().equals(DataType.CATEGORICAL)) 
			) {
			// Fayyad discretization is applied when the evaluator or search type is in the listed
			// set and the training data is not already categorical.
			fstr = DatasetUtils.dicretizeViaFayyad(tr);
		} else if ( (evaluator instanceof FSTabuSearchObjectiveFunction) &&
				(((FSTabuSearchObjectiveFunction)evaluator).getObjectiveFunction() instanceof CfsEvaluator )
		) {
			// A tabu-search wrapper around a CfsEvaluator also gets discretized data; this branch
			// does not check the data type.
			fstr = DatasetUtils.dicretizeViaFayyad(tr);
		}
		else {
			fstr = tr;
		}
						
		// Algorithms of this type take the dataset directly; only the two VNS types also get an
		// objective function, cloned from evaluator and built on the same data.
		if (nalgorithm instanceof SOFFSSearchAlgorithm) {
			((SOFFSSearchAlgorithm)nalgorithm).setDataset( fstr );
			if ( (searchAlgorithm instanceof FSPredGroupsBasicVNS) || 
					 (searchAlgorithm instanceof FSMvPredGroupsBasicVNS) ) {
					FSObjectiveFunction nof = evaluator.clone();
					nof.setDataset(fstr);
					nof.buildEvaluator();
					nalgorithm.setObjectiveFunction(nof);
			}
			
		} else {
			// Every other algorithm scores subsets through a clone of evaluator that is set to
			// fstr and built for this fold.
			FSObjectiveFunction nof = evaluator.clone();
			nof.setDataset(fstr);
			nof.buildEvaluator();
			nalgorithm.setObjectiveFunction(nof);
		}
		
		// process the search solution
		long start = System.currentTimeMillis();				
		// The elapsed wall-clock milliseconds around search() are stored in the FSResult together
		// with the solution value and selected features.
		FSSolution solution = nalgorithm.search();
		long stop = System.currentTimeMillis();
		FSResult trResult = new FSResult(solution.getValue(), solution.features(), stop-start);			
		
		Classifier nclassifier = this.classifier.clone();
		// Training and test sets are both cut to the selected features, so the model sees the same
		// columns when learning and predicting.
		tr = tr.getFeatureFilteredDataset(solution.features());
		nclassifier.setDataset(tr);
		
		ClassificationResult trres = nclassifier.learnModel();
		ClassificationModel model  = nclassifier.getModel();
		
		te = te.getFeatureFilteredDataset(solution.features());
		
		int[] labels = te.getLabels();
		
		// The test result is built from the true labels and the model's per-instance class
		// distribution, while trres comes from learning on the training data.
		double[][] dist = model.distributionOfClassification(te);
		ClassificationResult teres = new ClassificationResult(labels, dist);
		
		// Stores the training, test and search results for this fold together.
		results.addResult(trres, teres, trResult);
	}

	public ClassificationDataset getDataset() {
		return dataset;
	}

	@Override
	public void setDataset(ClassificationDataset dataset) {
		this.dataset = dataset;
	}

	public Classifier getClassifier() {
		return classifier;
	}

	@Override
	public void setClassifier(Classifier classifier) {
		this.classifier = classifier;
	}
	
	@Override
	public FSClassificationEvaluationResults getResults() {
		return results;
	}
	
	@Override
	public void setFSEvaluator(FSObjectiveFunction evaluator) {
		this.evaluator = evaluator;
		
	}

	@Override
	public void setFSSearchAlgorithm(FSSearchAlgorithm searcher) {
		this.searchAlgorithm = searcher;
		
	}
	
	public FSObjectiveFunction getObjectiveFunction() {
		return this.evaluator;
	}

	
	/**
	 * Loads and discretizes the IONOSPHERE dataset and runs one evaluation with a Bayes
	 * classifier, CFS evaluator and FCBF search. It then saves the results to a file and loads
	 * them back to print how many were stored.
	 */
	public static void main(String[] args) throws Exception {
		String path = "/inv/ldi/md/cdd/";
		
		ClassificationDataset dataset = 
			ClassificationDatasetFactory.loadDataset(ClassificationDatasetId.IONOSPHERE, path);
		dataset = DatasetUtils.dicretizeViaFayyad(dataset);
		
		int R = 1;
		int K = 5;
		long seed = 1357L;
		
		Classifier classifier = new BayesClassifier();
		FSObjectiveFunction fsevaluator = new CfsEvaluator();
		FSSearchAlgorithm algorithm = new FCBFSearch();
		
		CrossValidationEvaluation evaluation = new CrossValidationEvaluation();
		evaluation.setDataset(dataset);
		evaluation.setK(K);
		evaluation.setR(R);
		evaluation.setSeed(seed);
		evaluation.setClassifier(classifier);
		evaluation.setFSEvaluator(fsevaluator);
		evaluation.setFSSearchAlgorithm(algorithm);
		evaluation.evaluate();
		
		ClassificationEvaluationResults res = evaluation.getResults();
		JnsIoUtils.save("./resultados.red", res);
		
		ClassificationEvaluationResults res2 =
			(ClassificationEvaluationResults) JnsIoUtils.load("./resultados.red");
		
		System.out.println(res2.numberOfResults());
	}

}
