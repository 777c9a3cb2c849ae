/*
 * Selects a subset of categorical features by a greedy scan driven by normalized total
 * correlation. Each feature is scored against the class labels and ranked, and features at or
 * below a threshold are dropped. The remaining features are visited from highest score down: each
 * surviving one joins the solution and then tests every lower-ranked survivor through a removal
 * rule. Data must be supplied first, either through setData plus setLabels or through setDataset;
 * tdata stores one row per feature, and only the lengths of dvalues and lvalues reach search, as
 * category counts. The static helpers load ARFF datasets, run this and related searches and print
 * the accuracy of a Bayes classifier.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.util.Arrays;
import java.io.File;
import java.util.List;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.MultivariateStatUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jcu.utils.DataConversion;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.prediction.classification.analysis.ClassificationMeasures;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;
import upo.jml.prediction.classification.models.BayesModel;

/**
 * Implements the single-objective search interface. The data is stored transposed, so tdata[i]
 * holds feature i's value for every sample.
 */
public class FCBFCtSearch implements SOFFSSearchAlgorithm {

	///////////////////////////////////////////
	///// DATA
	///////////////////////////////////////////
	protected int[][] tdata = null;
	/**
	 * One array per feature; search only reads each array's length as that feature's number of
	 * categories.
	 */
	protected int[][] dvalues = null;
	protected int[] labels = null;
	/**
	 * Its length is the class count passed to every correlation computed against the labels.
	 */
	protected int[] lvalues = null;


	/**
	 * A feature whose class correlation is less than or equal to this value is skipped; search
	 * overwrites it when the log threshold is on.
	 */
	protected double threshold = 0;
	/**
	 * When true, search replaces threshold so that roughly n/log2(n) of the n features survive.
	 */
	protected boolean applyNlogNThreshold = false;


	/**
	 * The rule methods handle RULE1 through RULE14 only; RULEn1 to RULEn5 reach their exception
	 * branch.
	 */
	public enum RULE {RULE1, RULE2, 
		RULE3,RULE4,RULE5,RULE6,RULE7,RULE8,RULE9,RULE10,RULE11,RULE12,RULE13,RULE14,
		RULEn1, RULEn2, RULEn3, RULEn4, RULEn5
	};

	/**
	 * Uses a threshold of 0, so only features with a correlation above 0 are kept, apart from the
	 * top-ranked one.
	 */
	public FCBFCtSearch(int[][] data,int[] labels){
		this(data,labels,0);
	}
	
	public FCBFCtSearch(ClassificationDataset dataset) throws Exception{
		this(dataset,0);
	}
	
	/**
	 * setData only builds the feature arrays, so setLabels must also run to fill labels and
	 * lvalues.
	 */
	public FCBFCtSearch(int[][] data,int[] labels,double thres){
		setData(data);
		setLabels(labels);
		setThreshold(thres);
	}

	/**
	 * setDataset fills labels and lvalues as well, so no separate setLabels call is needed.
	 */
	public FCBFCtSearch(ClassificationDataset dataset,double thres) throws Exception{
		setDataset(dataset);
		setThreshold(thres);
	}

	/**
	 * Leaves all arrays null; search throws a NullPointerException on tdata.length until data is
	 * set.
	 */
	public FCBFCtSearch(){
	}

	/**
	 * Sets fremoved[atti] to 1 when the chosen rule's test holds and leaves it untouched
	 * otherwise. The inputs are c_ic (candidate vs class), c_sc (current solution vs class), c_si
	 * (solution vs candidate) and c_sic (solution plus candidate vs class). With RULE1, c_ic 0.2
	 * and c_si 0.3, the candidate is removed because it agrees more with the solution than with
	 * the class.
	 */
	public void rule(RULE rule, int solSize, double c_ic, double c_sc, double c_si, double c_sic, int fremoved[],int atti,double c_jc,double epsilon) throws Exception{

		if(rule.equals(RULE.RULE1)){
			if(c_ic<=c_si) fremoved[atti]=1;
		}
		else if(rule.equals(RULE.RULE2)){
			if(c_sic<=c_si){
				fremoved[atti]=1;
			}
		}
		else if(rule.equals(RULE.RULE3)){
			// A size of 1 means the solution holds only the current pivot, so these rules fall
			// back to the plain candidate-versus-solution test.
			if(solSize==1){
				if(c_ic<=c_si) fremoved[atti]=1;
			}
			else{
				if(c_sic<=c_si){
					fremoved[atti]=1;
				}
			}
		}
		else if(rule.equals(RULE.RULE4)){
			if(c_sc<=c_si){
				fremoved[atti]=1;
			}
		}
		else if(rule.equals(RULE.RULE5)){
			if(solSize==1){
				if(c_ic<=c_si) fremoved[atti]=1;
			}
			else{
				if(c_sc<=c_si){
					fremoved[atti]=1;
				}
			}
		}
		else if(rule.equals(RULE.RULE6)){

			// Removes the candidate when adding it does not raise the solution's class
			// correlation: with c_sc 0.5 and c_sic 0.5, it is removed.
			if(c_sc>=c_sic){
				fremoved[atti]=1;
			}
		}
		else if(rule.equals(RULE.RULE7)){
			if(solSize==1){
				if(c_ic<=c_si) fremoved[atti]=1;
			}
			else{
				if(c_sc>=c_sic){
					fremoved[atti]=1;
				}
			}
		}
		else if(rule.equals(RULE.RULE8)){
			if(solSize==1){
				if(c_ic<=c_si) fremoved[atti]=1;
			}
			else{
				if((c_sc<=c_si)||(c_sic<=c_si)){
					fremoved[atti]=1;
				}
			}
		}
		else if(rule.equals(RULE.RULE9)){
			if(solSize==1){
				if(c_ic<=c_si) fremoved[atti]=1;
			}
			else{
				if((c_sc<=c_si)||(c_sc>=c_sic)){
					fremoved[atti]=1;
				}
			}
		}
		else if(rule.equals(RULE.RULE10)){
			if(solSize==1){
				if(c_ic<=c_si) fremoved[atti]=1;
			}
			else{
				// Both tests must hold here, unlike the OR in RULE8 and RULE9.
				if((c_sc<=c_si)&&(c_sc>=c_sic)){
					fremoved[atti]=1;
				}
			}
		}
		else if(rule.equals(RULE.RULE11)){
			if(solSize==1){
				if(c_ic<=c_si) fremoved[atti]=1;
			}
			else{
				if((c_sc<=c_si)||(c_sic<=c_si)){
					fremoved[atti]=1;
				}
			}
		}
		else if(rule.equals(RULE.RULE12)){
			if(solSize==1){
				if(c_ic<=c_si) fremoved[atti]=1;
			}
			else{
				if(c_sic<=c_si){
					fremoved[atti]=1;
				}
			}
		}
		else if(rule.equals(RULE.RULE13)){
			if(solSize==1){
				if(c_ic<=c_si) fremoved[atti]=1;
			}
			else{
				// Removes the candidate either when it adds no class correlation, or when all
				// three of its class-related scores are at or below its redundancy c_si.
				if((c_sc>=c_sic)||((c_sic<=c_si)&&(c_sc<=c_si)&&(c_ic<=c_si))){
					fremoved[atti]=1;
				}
			}
		}
		else if(rule.equals(RULE.RULE14)){
			if(solSize==1){
				if(c_ic<=c_si) fremoved[atti]=1;
			}
			else{
				if((c_sc>=c_sic)){
					fremoved[atti]=1;
				}
			}
		}
		else{
			// Any RULE value with no branch above, such as RULEn1, ends here.
			throw new Exception("No rule selected!");
		}
	}


	/**
	 * An alternative mapping of rule names to tests with the same inputs and effect on fremoved;
	 * for example, RULE1 here compares c_sic rather than c_ic with c_si.
	 */
	public void ruleOld(RULE rule, int solSize, double c_ic, double c_sc, double c_si, double c_sic, int fremoved[],int atti) throws Exception{

		if(rule.equals(RULE.RULE1)){
			if(c_sic<=c_si){
				fremoved[atti]=1;
			}
		}
		else if(rule.equals(RULE.RULE2)){
			if(c_sc<=c_sic){
				fremoved[atti]=1;
			}
		}
		else if(rule.equals(RULE.RULE3)){
			if(solSize==1){
				if(c_ic<=c_si) fremoved[atti]=1;
			}
			else{
				if(c_sic<=c_si){
					fremoved[atti]=1;
				}
			}
		}
		else if(rule.equals(RULE.RULE4)){
			if((c_sc<=c_si)||(c_sic<=c_si)){
				fremoved[atti]=1;
			}
		}
		else if(rule.equals(RULE.RULE5)){
			if(solSize==1){
				if(c_ic<=c_si) fremoved[atti]=1;
			}
			else{
				if((c_ic<=c_si)||(c_sc<=c_si)){
					fremoved[atti]=1;
				}
			}
		}
		else if(rule.equals(RULE.RULE6)){
			if(solSize==1){
				if(c_ic<=c_si) fremoved[atti]=1;
			}
			else{
				// Compares the candidate's redundancy surplus with the gain it brings: c_si 0.4
				// and c_ic 0.1 give 0.3, c_sc 0.5 and c_sic 0.6 give -0.1, and 0.3 >= -0.1, so it
				// is removed.
				if(c_si-c_ic>=c_sc-c_sic){
					fremoved[atti]=1;
				}
			}
		}
		else if(rule.equals(RULE.RULE7)){
			if(solSize==1){
				if(c_ic<=c_si) fremoved[atti]=1;
			}
			else{
				if((c_si-c_ic>=c_sc-c_sic)&&(c_ic<=c_si)){
					fremoved[atti]=1;
				}
			}
		}
		else if(rule.equals(RULE.RULE7)){
			if(solSize==1){
				if(c_ic<=c_si) fremoved[atti]=1;
			}
			else{
				if(c_si>=c_ic){
					fremoved[atti]=1;
				}
			}
		}
		else if(rule.equals(RULE.RULE8)){
			if(solSize==1){
				if(c_ic<=c_si) fremoved[atti]=1;
			}
			else{
				if((c_sc<=c_si)||(c_sic<=c_si)){
					fremoved[atti]=1;
				}
			}
		}
		else if(rule.equals(RULE.RULE9)){
			if(solSize==1){
				if(c_ic<=c_si) fremoved[atti]=1;
			}
			else{
				if(c_sic<=c_si){
					fremoved[atti]=1;
				}
			}
		}
		else if(rule.equals(RULE.RULE10)){
			if(solSize==1){
				if(c_ic<=c_si) fremoved[atti]=1;
			}
			else{
				if((c_sic<=c_si)||(c_ic<=c_si)||(c_sc<=c_si)||(c_sc>c_sic)){
					fremoved[atti]=1;
				}
			}
		}
		else{
			throw new Exception("No rule selected!");
		}
	}

	/**
	 * The input rows are samples; after transposing, each row of tdata is one feature, and its
	 * distinct values give its category count.
	 */
	public void setData(int[][] data){
		tdata = MatrixUtils.transpose(data);

		dvalues = new int[tdata.length][];
		for(int i=0;i<tdata.length;i++){
			dvalues[i] = StatUtils.differentValues(tdata[i]);
		}
	}

	@Override
	public void setDataset(ClassificationDataset dataset) throws Exception {
		// The category arrays come from the dataset's declared value indexes rather than from the
		// values seen in the data.
		tdata = MatrixUtils.transpose(dataset.getCategoricalData());
		labels = dataset.getLabels();

		dvalues = new int[tdata.length][];
		for(int i=0;i<tdata.length;i++){
			dvalues[i] = dataset.getCategoricalValuesIndexes(i);
		}
		lvalues = dataset.getLabelIndexes();
	}

	public void setLabels(int[] labels) {
		this.labels = labels;
		// The class count comes from the distinct values actually present in these labels.
		this.lvalues = StatUtils.differentValues(this.labels);
	}

	public double getThreshold() {
		return threshold;
	}

	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}

	public void setLogThreshold(){
		this.applyNlogNThreshold = true;
	}

	public void setLogThreshold(boolean lt){
		this.applyNlogNThreshold = lt;
	}

	/**
	 * Returns the selected features, valued by their mean class correlation. Data must already be
	 * set. fremoved is shared with rule, which marks candidates so that later iterations skip them
	 * both as pivots and as candidates.
	 */
	@Override
	public FSSolution search() throws Exception {
		int nfeatures = tdata.length;
		int [] fremoved = new int[nfeatures];
		double [] c_ic = new double[nfeatures];
		int[] ndvalues = new int[nfeatures];

		for(int i=0;i<nfeatures;i++){
			ndvalues[i] = dvalues[i].length;
		}

		for(int i=0;i<nfeatures;i++){
			fremoved[i] = 0;
			// Each feature's normalized total correlation with the class, the score used for
			// ranking and as c_ic in the rule.
			c_ic[i] = MultivariateStatUtils.totalCorrelationNormalized(tdata[i], dvalues[i].length,
					labels, lvalues.length);
			ndvalues[i] = dvalues[i].length;
		}

		// The code reads ic_ic as feature indexes ordered by ascending c_ic, walking it upward to
		// skip weak features and downward to pick pivots.
		int[] ic_ic = ArrayUtils.sort(c_ic);

		int imin = 0;

		// Here x is the feature count n, and inlogn = n - floor(n/log2 n) - 1. For n = 16 this
		// gives 16 - 4 - 1 = 11, so only the 4 features ranked above the 12th-lowest score stay.
		// For n = 1, log2 gives 0 and the division gives infinity, and Math.max clamps the index
		// to 0.
		if(applyNlogNThreshold){
			double x = tdata.length;
			int inlogn = Math.max(0, nfeatures-(int)((x)/MathUtils.log2(x))-1);

			threshold = c_ic[ic_ic[inlogn]];
		}

		// skip features whose correlation with the class does not exceed the threshold
		while((imin<(nfeatures-1))&&(c_ic[ic_ic[imin]]<=threshold)){
			imin++;
		}

		// imin never passes nfeatures-1, so the top-ranked feature always enters the solution,
		// even when its score is at or below the threshold.
		FSSolution bestSolution = new FSSolution(tdata.length);

		int k = 0;

		// Pivots go from the highest score down; a pivot that survives all earlier removals joins
		// the solution.
		for(int j=nfeatures-1;j>=imin;j--){
			int attj = ic_ic[j];

			if (fremoved[attj] == 1) {
				continue;
			}

			bestSolution.add(attj);

			// The class correlation of the whole grown solution, recomputed after each pivot is
			// added.
			double c_sc = MultivariateStatUtils.totalCorrelationNormalized(tdata, ndvalues, 
					bestSolution.features(),labels,lvalues.length);
			for (int i = j - 1; i >= imin; i--) {
				int atti = ic_ic[i];
				if (fremoved[atti] == 1) {
					continue;
				}

				// A copy of the solution plus the candidate, used only to score c_sic;
				// bestSolution itself is unchanged.
				FSSolution sol = new FSSolution(bestSolution.features(),tdata.length);
				sol.add(atti);
				// How strongly the current solution already determines the candidate feature.
				double c_si = MultivariateStatUtils.totalCorrelationNormalized(tdata, ndvalues,
						bestSolution.features(), tdata[atti], ndvalues[atti]);

				double c_sic = MultivariateStatUtils.totalCorrelationNormalized(tdata, ndvalues, 
						sol.features(),labels,lvalues.length);
				// RULE1 is fixed here, so only c_ic and c_si decide removal; the last two
				// arguments do not affect any branch of rule.
				rule(RULE.RULE1,bestSolution.size(), c_ic[atti], c_sc, c_si, c_sic, fremoved, atti, c_ic[attj],15.0);
			}
		}
		// With no features at all the loop adds nothing and the value falls back to 0.
		bestSolution.setValue(Arrays.stream(bestSolution.features()).mapToDouble(f -> c_ic[f]).average().orElse(0));
		return bestSolution;
	}

	/**
	 * The search uses no objective function: setting one does nothing and the getter returns null.
	 */
	@Override
	public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
	}

	@Override
	public FSObjectiveFunction getObjectiveFunction() throws Exception {
		return null;
	}
	
	/**
	 * Runs the two single-run tests on dsets[i]; changing i picks another dataset from the list.
	 */
	public static void main(String[] args) throws Exception {
		String[] sdatasets = {"corral","corral46", "corral47", "ionosphere", "wine", "vns/breast_cancer_chin"};
	int idx = 5;
	String[] dsets = {"nips2003/arcene", "vns/colon_tumor", "vns/ma_breast_cancer_gravier",
			"vns/central_nervous_system","vns/lymphoma_cancer_shipp", "vns/lung_cancer", 
			"vns/prostate_cancer_singh", "vns/breast_cancer_chin", "vns/breast_colon_chowdary", "vns/crohn_burczynski",
			"vns/alt", "vns/structure", "vns/disease", "vns/function",
			"ionosphere", "spambase", "wine", 
			"sonar", "ratio",
			"credit-g.nominal",
			"balance-scale", "heart-c", "heart-h", "credit-a", "credit-g", "mushroom",
			"nursery", "page-blocks", "sick", "splice", "diabetes", "colic",
			"balance-scale", "dermatology", "lung-cancer"};
	
	String[] sdsets = {"led_f7_n0","led_f7_n10", "led_f7_n20", "led_f50_n0", "led_f50_n10", "led_f50_n20",
	"led_f100_n0", "led_f100_n10", "led_f100_n20","corral","corral46","corral47","D5k.all"};
	
	
	
	int i = 0;
	testFCBFCt(dsets[i]);
	testFCBF(dsets[i]);
	}
	
	/**
	 * Loads an ARFF dataset with class index -1 passed to the loader. It discretizes purely
	 * numerical data, rejects mixed data and runs this search with the default threshold. It then
	 * prints the selected feature names and a Bayes classifier's accuracy.
	 */
	public static void testFCBFCt(String dset) throws Exception{
		int classIndex = -1;
		String path = "/inv/ldi/md/cdd/"+dset+".arff";
		File file = new File(path);

		ClassificationDataset dataset = (ClassificationDataset)
				DatasetUtils.loadArffDataset(file, classIndex);
		
		if(dataset.getDataType().equals(DataType.NUMERICAL)){	
			dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
		}
		else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){	
			throw new Exception("MIXED dataset not allowed!");
		}
		
		System.out.println(dataset);

		int [][] data = dataset.getCategoricalData();
		int [] labels = dataset.getLabels();

		FCBFCtSearch algorithm = new FCBFCtSearch(data,labels);
		FSSolution solution = algorithm.search();
		String info = "MFCBF solution: "+solution;
		System.out.println("MFCBF solution: "+solution);
		


		//////////////////////////
		int[] features = solution.features();
		String[] header = dataset.getCategoricalHeader();
		System.out.println(ArrayUtils.toString(header,features));
		//////////////////////////
		BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
		BayesModel model = bayes.getModel();
		// Predicts on the same filtered data the model was built from, so the printed accuracy is
		// training accuracy.
		double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
		ClassificationResult cresult = new ClassificationResult(labels, pred);
		System.out.println("\tacc:"+cresult.accuracy());
	}
	
	/**
	 * Same steps as testFCBFCt but with FCBFSearch, and without printing the dataset or the
	 * feature names.
	 */
	public static void testFCBF(String dset) throws Exception {
		int classIndex = -1;
		String path = "/inv/ldi/md/cdd/"+dset+".arff";
		File file = new File(path);

		ClassificationDataset dataset = (ClassificationDataset)
				DatasetUtils.loadArffDataset(file, classIndex);

		
		if(dataset.getDataType().equals(DataType.NUMERICAL)){	
			dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
		}
		else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){	
			throw new Exception("MIXED dataset not allowed!");
		}
		
		int [][] data = dataset.getCategoricalData();
		int [] labels = dataset.getLabels();

		FCBFSearch algorithm = new FCBFSearch(data,labels);
		FSSolution solution = algorithm.search();
		System.out.println("FCBF solution: "+solution);
		
		BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
		BayesModel model = bayes.getModel();
		double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
		ClassificationResult cresult = new ClassificationResult(labels, pred);
		System.out.println("\tacc:"+cresult.accuracy());
	}
	
	/**
	 * Same steps again, using FCBFCFSSearch as the selector.
	 */
	public static void testFCBFCFS(String dset) throws Exception {
		int classIndex = -1;
		String path = "/inv/ldi/md/cdd/"+dset+".arff";
		File file = new File(path);

		ClassificationDataset dataset = (ClassificationDataset)
				DatasetUtils.loadArffDataset(file, classIndex);

		
		if(dataset.getDataType().equals(DataType.NUMERICAL)){	
			dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
		}
		else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)){	
			throw new Exception("MIXED dataset not allowed!");
		}
		
		int [][] data = dataset.getCategoricalData();
		int [] labels = dataset.getLabels();

		FCBFCFSSearch algorithm = new FCBFCFSSearch(data,labels);
		FSSolution solution = algorithm.search();
		System.out.println("FCBF solution: "+solution);
		
		BayesClassifier bayes = new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
		BayesModel model = bayes.getModel();
		double[][] pred = model.distributionOfClassification(dataset.getFeatureFilteredDataset(solution.features()));
		ClassificationResult cresult = new ClassificationResult(labels, pred);
		System.out.println("\tacc:"+cresult.accuracy());
	}

	/**
	 * Estimates accuracy with one repetition of 5-fold cross-validation and a fixed seed, so the
	 * folds repeat between runs. Unlike the single-run tests, it does not discretize the loaded
	 * dataset here.
	 */
	public static void testFCBF_cv(String dset) throws Exception{
		int classIndex = -1;
		String path = "/inv/ldi/md/cdd/"+dset+".arff";
		File file = new File(path);

		ClassificationDataset dataset = (ClassificationDataset)
				DatasetUtils.loadArffDataset(file, classIndex);

		int r = 1;
		int k = 5;

		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		cv.setClassifier(new BayesClassifier());
		cv.setDataset(dataset);
		cv.setFSEvaluator(null);
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(231234579);
		cv.setFSSearchAlgorithm(new FCBFSearch());

		// Results are printed only when evaluate returns true; otherwise nothing is printed.
		if(cv.evaluate()){
			FSClassificationEvaluationResults results = cv.getResults();

			List<ClassificationResult> cresults = results.getTestResults();
			double accuracy = ClassificationMeasures.accuracy(cresults);
			double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);

			System.out.println("acc: "+DataConversion.toString(accuracy*100,2)+" "+((char)177)+" "+DataConversion.toString(stdevAcc*100,2));

			List<FSResult> fsResults = results.getFSResults();
			System.out.println("#features: "+ClassificationMeasures.nfeatures(fsResults));
		}
	}
	
	/**
	 * Mirrors testFCBF_cv with a default-constructed FCBFCtSearch. It also returns the printed
	 * accuracy and feature-count lines, or an empty string when evaluation fails.
	 */
	public static String testFCBFCt_cv(String dset) throws Exception{
		int classIndex = -1;
		String path = "/inv/ldi/md/cdd/"+dset+".arff";
		File file = new File(path);

		ClassificationDataset dataset = (ClassificationDataset)
				DatasetUtils.loadArffDataset(file, classIndex);

		int r = 1;
		int k = 5;

		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		cv.setClassifier(new BayesClassifier());
		cv.setDataset(dataset);
		cv.setFSEvaluator(null);
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(231234579);
		cv.setFSSearchAlgorithm(new FCBFCtSearch());

		String info = "";
		if(cv.evaluate()){
			FSClassificationEvaluationResults results = cv.getResults();

			List<ClassificationResult> cresults = results.getTestResults();
			double accuracy = ClassificationMeasures.accuracy(cresults);
			double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);

			System.out.println("acc: "+DataConversion.toString(accuracy*100,2)+" "+((char)177)+" "+DataConversion.toString(stdevAcc*100,2));
			info+="acc: "+DataConversion.toString(accuracy*100,2)+" "+((char)177)+" "+DataConversion.toString(stdevAcc*100,2);
			List<FSResult> fsResults = results.getFSResults();
			System.out.println("#features: "+ClassificationMeasures.nfeatures(fsResults));
			info+="\n#features: "+ClassificationMeasures.nfeatures(fsResults);
		}
		return info;
	}
	
	/**
	 * Builds a new instance carrying the threshold, the log-threshold flag and copies of any
	 * arrays already set; null arrays stay null in the copy.
	 */
	@Override
	public FCBFCtSearch clone() {
		FCBFCtSearch search = new FCBFCtSearch();
		search.setThreshold(threshold);
		if(applyNlogNThreshold)
			search.setLogThreshold();
		else
			search.setThreshold(threshold);
		
		if(tdata!=null)
			search.tdata = ArrayUtils.clone(tdata);
		if(dvalues!=null)
			search.dvalues = ArrayUtils.clone(dvalues);
		if(labels!=null)
			search.labels = labels.clone();
		if(lvalues!=null)
			search.lvalues = lvalues.clone();

		return search;
	}
}
