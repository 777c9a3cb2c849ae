package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import upo.jcu.math.MatrixUtils;
import upo.jcu.math.SubsetnCrCombinationsIterator;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.MultivariateStatUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jcu.utils.ComparablePair;
import upo.jcu.utils.DataConversion;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.OnDiscreteData;
import upo.jml.prediction.classification.analysis.ClassificationMeasures;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.fss.algorithms.fcmsufsearch.ApproximateMarkovBlanket;
import upo.jml.prediction.classification.fss.algorithms.fcmsufsearch.R1GeneralApproach;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;
import upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;
import upo.jml.prediction.classification.models.BayesModel;

public class FSICSearch implements SOFFSSearchAlgorithm, OnDiscreteData {
	
	
	@Override
	public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public FSObjectiveFunction getObjectiveFunction() throws Exception {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	//<editor-fold defaultstate="collapsed" desc=" Attributes ">

	private int tdata[][] = (int[][]) null; //categorical data, transposed (one row per feature)
	private int dvalues[][]= (int[][]) null; //distinct values of each column of tdata
	private int labels[]= null; //labels of each instance of the original problem
	/**
	 * Distinct class label values; search uses only its length, as the number of classes passed to
	 * every SU computation.
	 */
	private int lvalues[]= null; 
	/**
	 * Feature names indexed like the rows of tdata; search reads header[i] for every feature, so
	 * it must be set (by setDataset or setHeadet) before search runs.
	 */
	private String header[]= null;
	private boolean debug = false;
	/**
	 * Redundancy test applied in search; when null, search falls back to comparing
	 * max(multivariate SU with the picked feature, pairwise SU) against the candidate's SU with
	 * the class.
	 */
	private ApproximateMarkovBlanket amb= null; 

	public ApproximateMarkovBlanket getAmb() {
		return amb;
	}

	public void setAmb(ApproximateMarkovBlanket amb) {
		this.amb = amb;
	}

	/**
	 * Builds a new instance through the empty constructor and copies each non-null array; the amb
	 * reference is shared with the original, not duplicated, and the relevant/irrelevant sets stay
	 * null until the copy's own search runs.
	 */
	@Override
	public FSICSearch clone() {
		FSICSearch search= new FSICSearch();
		if(tdata!=null)
			search.tdata= ArrayUtils.clone(tdata);
		if(dvalues!=null)
			search.dvalues= ArrayUtils.clone(dvalues);
		if(labels!=null)
			search.labels= labels.clone();
		if(lvalues!=null)
			search.lvalues= lvalues.clone();
		if(header!=null)
			search.header= header.clone();
		if(amb!=null)
			search.amb= amb;
		return search;
	}
		
	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc=" Constructor ">
	public FSICSearch(int [][] data, int labels[]) {
		// Defaults the blanket test to R1GeneralApproach; this path leaves header null, so
		// setHeadet is needed before search.
		this(data, labels, new R1GeneralApproach());
	}

	public FSICSearch(ClassificationDataset dataset) {
		this(dataset, new R1GeneralApproach());
	}
	
	/**
	 * Fills tdata and dvalues from the instances-by-features matrix, then labels and lvalues;
	 * neither setter reads the other's fields, so their order does not matter.
	 */
	public FSICSearch(int [][] data, int labels[] , ApproximateMarkovBlanket amb){
		setData(data);
		setLabels(labels);
		setAmb(amb);
	}
	
	/**
	 * Unlike the array constructors, this path also sets header, so search can run straight away.
	 */
	public FSICSearch(ClassificationDataset dataset , ApproximateMarkovBlanket amb){
		setDataset(dataset);
		setAmb(amb);
	}
	
	/**
	 * Empty constructor
	 */
	public FSICSearch(){
    }
	//</editor-fold>

	public void setData(int [][] data) {
		// Transposes instances-by-features into one row per feature, so tdata[i] is the whole
		// column of feature i; dvalues[i] then holds the distinct values found in that column, and
		// its length is the cardinality used by search.
		tdata = MatrixUtils.transpose(data);
		dvalues= new int[tdata.length][];
		for(int i=0; i<tdata.length;i++)
			dvalues[i]= StatUtils.differentValues( tdata[i] );
	}
	
	/**
	 * Set the column headers for the dataset.
	 */
	public void setHeadet(String[] h) {
		// The array must cover every feature index, since search stores header[i] beside each
		// feature's SU.
		this.header= h;
	}
	
	/**
	 * Replaces all data-derived state at once; value sets and label values come from the dataset's
	 * own index lists rather than from scanning the columns as setData and setLabels do.
	 */
	@Override
	public void setDataset(ClassificationDataset dataset) {
		tdata =  MatrixUtils.transpose(dataset.getCategoricalData());
		labels= dataset.getLabels();
		dvalues= new int[tdata.length][];
		for(int i=0; i<tdata.length;i++)
			dvalues[i]= dataset.getCategoricalValuesIndexes(i);
		lvalues= dataset.getLabelIndexes();
		header = dataset.getCategoricalHeader();
	}
	
	public void setLabels(int labels[]) {
		this.labels= labels;
		// Derived from the labels given, so labels that lack some class leave that class out of
		// the class count used by search.
		this.lvalues= StatUtils.differentValues( this.labels );
	}

	/**
	 * Rebuilt on each search: pairs of feature index and SU with the class, split on SU > 0; the
	 * label sets below hold the same split keyed by header name.
	 */
	private SortedSet<ComparablePair<Integer, Double>> relevantFeatures=null;
	private SortedSet<ComparablePair<Integer, Double>> irrelevantFeatures=null;
	
	private SortedSet<ComparablePair<String, Double>> relevantFeaturesLabels=null;
	private SortedSet<ComparablePair<String, Double>> irrelevantFeaturesLabels=null;

	
	/**
	 * Runs the ranking, elimination and re-add phases and returns the re-add result, with its
	 * value set to the MSU of the chosen features with the class. Needs tdata, dvalues, labels,
	 * lvalues and header all set.
	 */
	@Override
	public FSSolution search() throws Exception {
		final int nfeatures = tdata.length;
		final int nvalues= lvalues.length;
		

		//compute symmetrical uncertainty of every feature with the class
		FSSolution bestSolution= new FSSolution(tdata.length);
		double su[]= new double[ nfeatures ];
		int features[]= new int[ nfeatures ];
		// Cardinalities per feature, taken from dvalues, passed to every multivariate and pairwise
		// SU call below.
		int ndvalues[]= new int[ nfeatures ];
		
		relevantFeatures= new TreeSet<>();
		irrelevantFeatures= new TreeSet<>();
		relevantFeaturesLabels= new TreeSet<>();
		irrelevantFeaturesLabels= new TreeSet<>();
		for(int i=0;i<nfeatures;i++){
			ndvalues[i]= dvalues[i].length; //number of unique values for feature i
			su[i]= StatUtils.symmetricalUncertainty(tdata[i], dvalues[i].length, labels,  nvalues);
			features[i]= i; //assign every features to its index
			// Features with SU not above 0 go to the irrelevant sets; this split only fills these
			// sets, while the elimination below bounds itself with imax.
			if(su[i]>0){
				relevantFeatures.add(new ComparablePair(i, su[i]));
				relevantFeaturesLabels.add(new ComparablePair(header[i], su[i]));
			}else{
				irrelevantFeatures.add(new ComparablePair(i, su[i]));
				irrelevantFeaturesLabels.add(new ComparablePair(header[i], su[i]));
			}
		}

		
		//sort in decreasing order by value and keeping their index
		final int [] sortedFeatures= ArrayUtils.sortDescending(su);		
		
		//compute first feature with a positive SU
		int imin= 0;
		//compute last feature with a positive SU
		int imax= nfeatures-1;
		// Walks back from the lowest-ranked position to the last one whose feature has SU > 0.
		// Example: su = {0.1, 0.4, 0.0, 0.2} gives sortedFeatures = {1, 3, 0, 2}; position 3 holds
		// feature 2 with SU 0, so imax stops at 2.
		while(imax>=0) {
			if(su[sortedFeatures[imax]]>0) {
				break;
			}else {
				imax--;
			}
		}
		// With no feature above zero, imax is held at 0 so the top-ranked feature still forms a
		// one-feature solution instead of an empty one.
		if(imax<0) {
			imax=0;
		}
		
		// Indexed by sorted position, not by feature index; only positions 0..imax take part, so
		// features with zero SU are never picked or re-added, except position 0 when imax was
		// forced to 0.
		boolean removed[]= new boolean[imax+1]; //features removed
		Arrays.fill(removed, false); //initially none removed
		// Counts down once per marked position; with imax+1 slots it reaches -1 exactly when every
		// slot is marked, which ends the loop below.
		int rem= imax; //number of variables to remove
		

		// Starting one before imin lets nextFalse scan from position imin on the first pass.
		int i=imin-1; //so that the first candidate is the feature at position 0
		while(i<imax && rem>=0) {
			//update the index selected as a feature/variable
			i= nextFalse(removed, i+1); //i is free!
			bestSolution.add(sortedFeatures[i]);
			final int S[]= bestSolution.features();
			// MSU of the solution alone and with the class are computed once per pick and passed
			// unchanged to every blanket test in the inner loop.
			final double msu_si= MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, S);
			final double msu_sic= MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, S, labels, nvalues);
			//mark feature i as "removed"
			removed[i]= true;
			rem--;
			// Only lower-ranked positions are tested, so a feature can be eliminated only by one
			// ranked above it.
			for(int j=i+1; j<=imax; j++) {
				//a features can be removed if it is not removed yet
				//and it is an Approximate Markov Blanket of Sbest for C
				if(!removed[j]) {
					
					//compute multi-information for the current solution Sbest
					final FSSolution sol= new FSSolution(S, bestSolution.maxSize()); //create a copy of solution S
					// The copy leaves bestSolution untouched; after these adds sol holds S
					// together with j, and i is already in S.
					sol.add( sortedFeatures[j] );
					sol.add( sortedFeatures[i] );
					final double msu_sij= MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, sol.features());
					final double msu_sijc= MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, sol.features(), labels, nvalues);
					// Taking i out gives the set scored as msu_sj and msu_sjc, which the blanket
					// test compares against the scores with i present.
					sol.remove( sortedFeatures[i] );
					final double msu_sj= MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, sol.features());
					final double msu_sjc= MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, sol.features(), labels, nvalues);
					//compute symmetrical uncertainty
					final double su_ij=  StatUtils.symmetricalUncertainty(tdata[sortedFeatures[i]], ndvalues[sortedFeatures[i]], tdata[sortedFeatures[j]], ndvalues[sortedFeatures[j]]);
					// su_ij above is the pairwise SU between the picked and candidate features;
					// su_jc is the candidate's own relevance to the class.
					final double su_jc=  StatUtils.symmetricalUncertainty(tdata[sortedFeatures[j]], ndvalues[sortedFeatures[j]], labels,  nvalues);
					
					// Redundancy of j is taken as the larger of the multivariate SU of the set
					// holding i and j and the pairwise SU of i and j.
					final double mx_red= (msu_sij>su_ij)?msu_sij:su_ij;
					// Either branch marks j eliminated. Default rule example: msu_sij = 0.25 and
					// su_ij = 0.30 give mx_red = 0.30; with su_jc = 0.20 j is removed, with su_jc
					// = 0.35 it stays free for a later pick.
					if(amb!=null ? amb.isMarkovBlanket(su[sortedFeatures[i]], su_jc, su_ij, msu_si, msu_sj, msu_sij, msu_sic, msu_sjc, msu_sijc) : mx_red >= su_jc) {
						removed[j]=true;
						rem--;
					}
				}
			}
		}
		
		//<editor-fold defaultstate="collapsed" desc=" re-add removed features that increase MSU(S,C) ">
		FSSolution aux= new FSSolution(bestSolution.features(), nfeatures);
		// Baseline score that each re-added feature must strictly exceed; it rises as features are
		// kept, so later candidates face a higher bar.
		double msu_sc= MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, bestSolution.features(),  labels, nvalues);
		// Visits eliminated positions in decreasing SU order, so stronger features get the first
		// chance to be re-added.
		for(int j=0; j<removed.length; j++) {
			int fj= sortedFeatures[j]; //in decreasing SU order
			if(removed[j] && !aux.contains(fj)) {
				System.out.println("Fj="+fj);
				aux.add(fj);
				double msu_sjc= MultivariateStatUtils.symmetricalUncertainty(tdata, ndvalues, aux.features(),  labels, nvalues);
				System.out.println("\tmsu_sjc=" + msu_sjc);
				System.out.println("\tmsu_sc=" + msu_sc);
				// Example: msu_sc = 0.30 and adding fj gives 0.35, so fj stays and the bar becomes
				// 0.35; a next candidate giving 0.33 is taken back out. An equal score is
				// rejected.
				if(msu_sjc>msu_sc) {
					msu_sc=msu_sjc;
				}else {
					System.out.println("\t\t>" + aux);
					aux.remove(fj);
					System.out.println("\t\t\t>" + aux);
				}
			}
		}
		//</editor-fold>
		System.out.println("aux: "+ aux); System.out.println("bsol: "+ bestSolution);
		// The returned solution is the re-add result, created with capacity nfeatures, not the
		// elimination result.
		bestSolution= aux;
		bestSolution.setValue(msu_sc);
		
		return bestSolution;
	}
	
	/**
	 * Returns the index of the next false entry at or after currentIdx,
	 * or arr.length if there is none.
	 */
	protected int nextFalse(boolean arr[], int currentIdx) {
		// Example: arr = {true, false, true}; from 0 it returns 1, from 2 it returns 3, the array
		// length.
		int idx= currentIdx;
		boolean stop= false;
		while(idx<arr.length && !stop) {
			stop= !arr[idx];
			if(!stop)
				idx++;
		}
		return idx;
	}

	public static void main(String[] args) throws Exception {
		// Chooses the branch that runs: a cross-validated comparison of this search and FCBFSearch
		// on a named dataset, or a single run of testFSICOnSyntheticData.
		boolean expsOnRealData= false; //false --> synthetic
		if(expsOnRealData) {
			String dsets[]= {"colon_tumor", 
				"ma_breast_cancer_gravier", 
				"vns/central_nervous_system", 
				"lymphoma_cancer_shipp", 
				"lung_cancer", 
				"prostate_cancer_singh",
				"vns/breast_cancer_chin",
				"vns/breast_colon_chowdary",
				"vns/crohn_burczynski",
				"vns/alt",
				"vns/structure",
				"vns/disease",
				"function",
				"ship",
				"vns/grain",
				"MLL",
				"coil2000",
				"ionosphere",
				"spambase",
				"optdigits"};
			
			// Index into dsets choosing the dataset for both compared searches.
			int idx= 5;
			
			System.out.println("FCMSU: " + testFSAlgorithm_cv(dsets[idx], new FSICSearch()));		
			System.out.println("FCBF: " + testFSAlgorithm_cv(dsets[idx], new FCBFSearch()));
		}else {
			System.out.println(">>>");
			String sdset[]= {"colon_tumor", "syntheticDatasetV2","msu/dataset_5_variables", "msu/dataset_10_variables", "corral", "corral46", "corral47", "led7", "led24", "D1k.all", "D5k.all"};
			// Index into sdset choosing the dataset passed to testFSICOnSyntheticData.
			int si= 0;
			testFSICOnSyntheticData(sdset[si]);
			System.out.println("<<<");
		}
		
	}



	
	/**
	 * Loads an ARFF file from a fixed directory and cross-validates the given search with a Bayes
	 * classifier. It returns the dataset name, the search class name, the accuracy mean ± stdev in
	 * percent and the feature count; when evaluate returns false, only the name part is returned.
	 */
	public static String testFSSearchAlgorithm_cv(String dset, FSSearchAlgorithm algorithm) throws Exception {
		int classIndex= -1;

		String path = "/dat/inv/ldi/dm/cdd/"+dset+".arff";		
		ClassificationDataset dataset= DatasetUtils.loadArffDataset( new File(path), classIndex);

		// Settings for r repetitions of k-fold cross-validation: here one repetition of 5 folds,
		// with the seed fixed below.
		int r= 1;
		int k=5;
		CrossValidationEvaluation cv= new CrossValidationEvaluation();
		cv.setClassifier( new BayesClassifier() );
		cv.setDataset(dataset);
		cv.setFSEvaluator(null);
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(1234579L);
		cv.setFSSearchAlgorithm(algorithm);
		String txt=dset + "\t" + algorithm.getClass().getSimpleName();
		if(cv.evaluate()) {
			FSClassificationEvaluationResults results= cv.getResults();
			List<ClassificationResult> cresults= results.getTestResults();
			double accuracy= ClassificationMeasures.accuracy(cresults);
			double stdevAcc= ClassificationMeasures.accuracyStdev(cresults);
			txt+= "acc: " + DataConversion.toString(accuracy*100.0, 2)+" "+"\u00b1"+" "+ DataConversion.toString(stdevAcc*100.0, 2);
			
			List<FSResult> fsResults= results.getFSResults();
			txt+="\t#features: " + ClassificationMeasures.nfeatures(fsResults);
		}		
		return txt;
	}
	
	
	/**
	 * Runs one search on the whole dataset and prints the selected feature names. It then trains a
	 * Bayes classifier on the filtered data and reports its accuracy on that same data.
	 */
	public static void testFSSearchAlgorithmOnSyntheticData(String dset, FSSearchAlgorithm algorithm) throws Exception {
		int classIndex=-1;

		String path= "/dat/inv/ldi/dm/cdd/"+dset+".arff";
		ClassificationDataset dataset= DatasetUtils.loadArffDataset( new File(path), classIndex );
		
        //discretize data (if required)
        if(dataset.getDataType().equals(DataType.NUMERICAL)) {
        	//discretize using Fayyad's method
            dataset= DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
        	// Mixed numerical and categorical data is rejected; purely numerical data is
        	// discretized with the Fayyad method above, and categorical data is used as it is.
        	throw new Exception("MIXED dataset not allowed!");
        }		
		int data[][]= dataset.getCategoricalData();
		
		int labels[]= dataset.getLabels();
		
		// Only single-objective searches receive the dataset here; any other search runs with
		// whatever data it already holds.
		if (algorithm instanceof SOFFSSearchAlgorithm) ((SOFFSSearchAlgorithm) algorithm).setDataset(dataset);
		FSSolution solution= algorithm.search();
		//<editor-fold defaultstate="collapsed" desc=" rest of code">
		System.out.print("MFCBF-Ct solution: " + solution + ", >>>");
		int feats[]= solution.features();
		String[] header= dataset.getCategoricalHeader();
		for(int i=0; i<feats.length-1; i++) {
			System.out.print(header[feats[i]]+",");
		}
		System.out.println(header[feats[feats.length-1]]);
		
		// Training and prediction use the same filtered dataset, so the printed accuracy is
		// measured on training data.
		BayesClassifier bayes= new BayesClassifier(dataset.getFeatureFilteredDataset(solution.features()));
		BayesModel model= bayes.getModel();
		double pred[][]= model.distributionOfClassification( dataset.getFeatureFilteredDataset(solution.features() ) );
		ClassificationResult cresult= new ClassificationResult(labels, pred);
		System.out.println("\tacc:"+cresult.accuracy());
		//</editor-fold>
		
	}
	
	
	/**
	 * Builds the search from raw arrays with the default R1GeneralApproach test and prints the
	 * names of the selected features.
	 */
	public static void testFCMSUFS_SyntheticData(String dset) throws Exception {
		int classIndex=-1;
		String path= "/dat/inv/ldi/dm/datasets/"+dset+".arff";
		ClassificationDataset dataset= DatasetUtils.loadArffDataset( new File(path), classIndex);
		
		 //Step 1: discretize data (if required)
        if(dataset.getDataType().equals(DataType.NUMERICAL)) {
        	//discretize using Fayyad's method
            dataset= DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
        	throw new Exception("MIXED dataset not allowed!");
        }
        int data[][]= dataset.getCategoricalData();

        //Step 2: get lables associated to each instance	
        int labels[] = dataset.getLabels();

		FSICSearch algorithm= new FSICSearch(data, labels);
		// Needed on this path because the array constructor does not set header, which search
		// reads for every feature.
		algorithm.setHeadet( dataset.getCategoricalHeader() ); //set headers

		FSSolution solution= algorithm.search();
		System.out.print("MCMSUFSearch solution: " + solution + ", >>>");
		int feats[]= solution.features();
		String[] header= dataset.getCategoricalHeader();
		for(int i=0; i<feats.length-1; i++) {
			System.out.print(header[feats[i]]+",");
		}
		System.out.println(header[feats[feats.length-1]]);
		
	}
	
	/**
	 * Runs FCBFSearch on the discretized data and prints the dataset reduced to the selected
	 * features.
	 */
	public static void testFCBFOnSyntheticData(String dset) throws Exception {
		int classIndex=-1;

		String path= "/dat/inv/ldi/dm/datasets/"+dset+".arff";
		ClassificationDataset dataset= DatasetUtils.loadArffDataset( new File(path), classIndex );
		
        //discretize data (if required)
        if(dataset.getDataType().equals(DataType.NUMERICAL)) {
        	//discretize using Fayyad's method
            dataset= DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
        	throw new Exception("MIXED dataset not allowed!");
        }
		int data[][]= dataset.getCategoricalData();
		
		
		int labels[]= dataset.getLabels();
		
		FCBFSearch algorithm= new FCBFSearch(data, labels);
		FSSolution solution= algorithm.search();
		System.out.println("FCBF solution: " + solution);
		int feats[]= solution.features();
		
		dataset= dataset.getFeatureFilteredDataset(feats);
		System.out.println(dataset);
		
		
		
	}
	
	
	
	/**
	 * Same flow as testFCBFOnSyntheticData, but with this search built empty and filled by
	 * setDataset; amb stays null, so the default redundancy rule is used.
	 */
	public static void testFSICOnSyntheticData(String dset) throws Exception {
		int classIndex=-1;

		String path= "/dat/inv/ldi/dm/datasets/"+dset+".arff";
		ClassificationDataset dataset= DatasetUtils.loadArffDataset( new File(path), classIndex );
		
        //discretize data (if required)
        if(dataset.getDataType().equals(DataType.NUMERICAL)) {
        	//discretize using Fayyad's method
            dataset= DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
        } else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
        	throw new Exception("MIXED dataset not allowed!");
        }
		int data[][]= dataset.getCategoricalData();
		
		
		int labels[]= dataset.getLabels();
		
		FSICSearch algorithm= new FSICSearch();

		algorithm.setDataset(dataset);
		FSSolution solution= algorithm.search();
		System.out.println("FCBF solution: " + solution);
		int feats[]= solution.features();
		
		dataset= dataset.getFeatureFilteredDataset(feats);
		System.out.println(dataset);
		
		
	}
	

	/**
	 * Like testFSSearchAlgorithm_cv, but it reads another directory with a different seed. It also
	 * reports the stdev of the selected feature count and one line of selected attributes per
	 * FSResult.
	 */
	public static String testFSAlgorithm_cv(String dset, FSSearchAlgorithm search) throws Exception {
		int classIndex= -1;
		String path = "/dat/inv/ldi/dm/datasets/"+dset+".arff";		
		ClassificationDataset dataset= DatasetUtils.loadArffDataset( new File(path), classIndex);

		int r= 1;
		int k=5;
		CrossValidationEvaluation cv= new CrossValidationEvaluation();
		cv.setClassifier( new BayesClassifier() );
		cv.setDataset(dataset);
		cv.setFSEvaluator(null);
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(134579L);
		cv.setFSSearchAlgorithm(search);
		
		String txt="";
		if(cv.evaluate()) {
			FSClassificationEvaluationResults results= cv.getResults();
			List<ClassificationResult> cresults= results.getTestResults();
			double accuracy= ClassificationMeasures.accuracy(cresults);
			double stdevAcc= ClassificationMeasures.accuracyStdev(cresults);
			txt+= "acc: " + DataConversion.toString(accuracy*100.0, 2)+" "+"\u00b1"+" "+ DataConversion.toString(stdevAcc*100.0, 2);
			
			List<FSResult> fsResults= results.getFSResults();
			double stdevFeats= ClassificationMeasures.nfeaturesStdev(fsResults);
			txt+="\t#features: " + ClassificationMeasures.nfeatures(fsResults) +" "+"\u00b1"+" "+DataConversion.toString(stdevFeats, 2);
			for(int i=0; i< fsResults.size(); i++) {
				FSResult result= fsResults.get(i);
				txt+= "\n\tAttributes: " + Arrays.toString(result.getFeatures());
			}
		}
		return txt;
		
	}




	
	/**
	 * Runs this search with amb left null, so the default redundancy rule decides eliminations,
	 * and prints the solution.
	 */
	public static void testFCMSUF(String dset) throws Exception {

		int classIndex= -1;
		String path = "/dat/inv/ldi/dm/datasets/"+dset+".arff";		
		ClassificationDataset dataset= DatasetUtils.loadArffDataset( new File(path), classIndex);
		
	    //discretize data (if required)
	    if(dataset.getDataType().equals(DataType.NUMERICAL)) {
	    	//discretize using Fayyad's method
	        dataset= DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
	    } else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
	    	throw new Exception("MIXED dataset not allowed!");
	    }
	    
	    int data[][]= dataset.getCategoricalData();
	    
	    int y[]= dataset.getLabels();
	    
		FSICSearch algorithm= new FSICSearch();
		algorithm.setDataset(dataset);

		FSSolution solution= algorithm.search();
		System.out.println("MCMSUF solution: " + solution);
		int feats[]= solution.features();
		
		dataset= dataset.getFeatureFilteredDataset(feats);
		
		
	}
	
	/**
	 * Same as testFCMSUF(String), but with the blanket test chosen by its simple class name from
	 * the fcmsufsearch package.
	 */
	public static void testFCMSUF(String dset, String amb) throws Exception {
		int classIndex= -1;
		String path = "/dat/inv/ldi/dm/datasets/"+dset+".arff";		
		ClassificationDataset dataset= DatasetUtils.loadArffDataset( new File(path), classIndex);
		
	    //discretize data (if required)
	    if(dataset.getDataType().equals(DataType.NUMERICAL)) {
	    	//discretize using Fayyad's method
	        dataset= DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
	    } else if(dataset.getDataType().equals(DataType.NUMERICAL_CATEGORICAL)) {
	    	throw new Exception("MIXED dataset not allowed!");
	    }
	    
	    int data[][]= dataset.getCategoricalData();
	    
	    int y[]= dataset.getLabels();
	    
		FSICSearch algorithm= new FSICSearch();
		
		String spackage= "upo.jml.prediction.classification.fss.algorithms.fcmsufsearch";
		// Class.forName throws ClassNotFoundException for an unknown name; newInstance needs an
		// accessible no-argument constructor, and the cast throws ClassCastException if the class
		// is not an ApproximateMarkovBlanket.
		Class cl= Class.forName(spackage+"."+amb);
		Object object= cl.newInstance();
		ApproximateMarkovBlanket myamb= (ApproximateMarkovBlanket)ApproximateMarkovBlanket.class.cast(object);
		algorithm.setAmb(myamb);

		algorithm.setDataset(dataset);

		FSSolution solution= algorithm.search();
		System.out.println("MCMSUF solution: " + solution);
		int feats[]= solution.features();
		
		dataset= dataset.getFeatureFilteredDataset(feats);
		
		
	}



	/**
	 * Cross-validates FCBFSearch, not this search, with the same settings and report format as
	 * testFSAlgorithm_cv; the dset argument only picks the file.
	 */
	public static String testFCMSUF_cv(String dset) throws Exception {
		int classIndex= -1;
		String path = "/dat/inv/ldi/dm/datasets/"+dset+".arff";		
		ClassificationDataset dataset= DatasetUtils.loadArffDataset( new File(path), classIndex);

		int r= 1;
		int k=5;
		CrossValidationEvaluation cv= new CrossValidationEvaluation();
		cv.setClassifier( new BayesClassifier() );
		cv.setDataset(dataset);
		cv.setFSEvaluator(null);
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(1234579L);
		cv.setFSSearchAlgorithm(new FCBFSearch());
		
		String txt="";
		if(cv.evaluate()) {
			FSClassificationEvaluationResults results= cv.getResults();
			List<ClassificationResult> cresults= results.getTestResults();
			double accuracy= ClassificationMeasures.accuracy(cresults);
			double stdevAcc= ClassificationMeasures.accuracyStdev(cresults);
			txt+= "acc: " + DataConversion.toString(accuracy*100.0, 2)+" "+"\u00b1"+" "+ DataConversion.toString(stdevAcc*100.0, 2);
			
			List<FSResult> fsResults= results.getFSResults();
			double stdevFeats= ClassificationMeasures.nfeaturesStdev(fsResults);
			txt+="\t#features: " + ClassificationMeasures.nfeatures(fsResults) +" "+"\u00b1"+" "+DataConversion.toString(stdevFeats, 2);
			for(int i=0; i< fsResults.size(); i++) {
				FSResult result= fsResults.get(i);
				txt+= "\n\tAttributes: " + Arrays.toString(result.getFeatures());
			}
		}
		return txt;
		
	}

	
	
	/**
	 * Exhaustively scores every non-empty subset of the features of one fixed dataset, printing
	 * each subset's score and, after each subset size, the best subset so far.
	 */
	public static void testMCFS() throws Exception {
		String sdset[]= {"msu/dataset_5_variables", "msu/dataset_10_variables", "corral", "corral46", "corral47", "led7", "led24", "D1k.all", "D5k.all", "monks-1", "monks-2p", "monks-3p"};
		int idx= 1;
		
		int classIndex= -1;
		String path= "/dat/inv/ldi/dm/cdd/"+sdset[idx]+".arff";
		ClassificationDataset dataset= DatasetUtils.loadArffDataset( new File(path), classIndex );
		int n= dataset.numberOfFeatures();
		int labels[]= dataset.getLabels();
		int nlabels= dataset.numberOfLabels();
		int tdata[][]= MatrixUtils.transpose( dataset.getCategoricalData() );
		int cardinalities[]= dataset.getCategoricalCardinalities();
		double max=Double.NEGATIVE_INFINITY;
		int Smax[]= null;
		for(int r=1; r<=n; r++) {
			// Enumerates the C(n, r) subsets of size r, so the whole loop visits 2^n - 1 subsets;
			// for n = 10 that is 1023.
			SubsetnCrCombinationsIterator subsets= new SubsetnCrCombinationsIterator(n, r);
			while(subsets.hasNext()) {
				int S[]= subsets.next();
				System.out.print("S: " + Arrays.toString( ArrayUtils.getElements(dataset.getCategoricalHeader(),S) ));
				double msu_sc= MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S, labels, nlabels);
				// A single feature gets MSU(S) = 1.0 rather than a computed value, so singletons
				// pay a penalty of about 1.
				double msu_s= (S.length==1)?1.0:MultivariateStatUtils.symmetricalUncertainty(tdata, cardinalities, S);
				// The score rewards relevance and subtracts the square root of internal
				// redundancy; the 1e-6 keeps the penalty at 0.001 when MSU(S) is 0. Example:
				// MSU(S,C) = 0.5 and MSU(S) = 0.09 give 0.5 - 0.3 = 0.2; a singleton with MSU(S,C)
				// = 0.5 scores about -0.5.
				double mcfs= msu_sc - Math.sqrt(msu_s+1e-6);
				
				// The strict comparison keeps the first subset that reaches the maximum; Smax
				// holds a copy, so later arrays from the iterator cannot change it.
				if(mcfs>max) {
					max=mcfs;
					Smax= S.clone();
				}
				
				System.out.println("\tMCFS(S,C): " + DataConversion.numberToString(mcfs, 4) + ", MSU(S)"+DataConversion.numberToString(msu_s, 4)+", MSU(S,C): " + DataConversion.numberToString(msu_sc, 4));
			}
			System.out.println(">>>MAX: "+Arrays.toString(ArrayUtils.getElements(dataset.getCategoricalHeader(),Smax))+": "+ DataConversion.numberToString(max, 4));

		}
	}
	
	/**
	 * Shannon entropy in bits over the distinct values of X, counted with a HashMap. Example: {1,
	 * 1, 2, 3} has probabilities 0.5, 0.25 and 0.25, giving 0.5 + 0.5 + 0.5 = 1.5 bits; an empty
	 * array gives 0.
	 */
	public static double entropy(double[] X) {
		Map<Double, Integer> freqMap = new HashMap<>();
		for (double val : X) {
			freqMap.put(val, freqMap.getOrDefault(val, 0) + 1);
		}
		double entropy = 0.0;
		for (int freq : freqMap.values()) {
			double prob = (double) freq / X.length;
			entropy -= prob * Math.log(prob) / Math.log(2);
		}
		return entropy;
	}

	/**
	 * Computed as H(X) + H(Y) - H(X,Y). Example: X = {0, 0, 1, 1} and Y = {0, 1, 0, 1} give 1 + 1
	 * - 2 = 0 bits.
	 */
	public static double mutualInformation(double[] X, double[] Y) {
		double hX = entropy(X);
		double hY = entropy(Y);
		double jointEntropy = jointEntropy(X, Y);
		return hX + hY - jointEntropy;
	}

	/**
	 * Y must be at least as long as X; only its first X.length entries are read.
	 */
	public static double jointEntropy(double[] X, double[] Y) {
		Map<String, Integer> jointFreqMap = new HashMap<>();
		for (int i = 0; i < X.length; i++) {
			// Pairs are keyed by their decimal text joined with a comma, so each distinct (x, y)
			// pair gets its own count.
			String key = X[i] + "," + Y[i];
			jointFreqMap.put(key, jointFreqMap.getOrDefault(key, 0) + 1);
		}
		double jointEntropy = 0.0;
		for (int freq : jointFreqMap.values()) {
			double prob = (double) freq / X.length;
			jointEntropy -= prob * Math.log(prob) / Math.log(2);
		}
		return jointEntropy;
	}

	/**
	 * Ranges from 0 to 1. Example: X = Y = {0, 0, 1, 1} gives H = 1 for each, a gain of 1 and SU =
	 * 2 / 2 = 1. When both inputs are constant the ratio is 0/0 and the result is NaN.
	 */
	public static double symmetricUncertainty(double[] X, double[] Y) {
		double hX = entropy(X);
		double hY = entropy(Y);
		double igXY = mutualInformation(X, Y);
		return 2 * igXY / (hX + hY);
	}

	/**
	 * Three-stage filter over data laid out one row per attribute. It keeps attributes whose SU
	 * with the target meets relevanceThreshold, drops redundant ones, then adds attributes
	 * greedily for at most numIteraciones rounds.
	 */
	public static Set<Integer> selectAttributes(double[][] data, double[] target, double relevanceThreshold,
			double redundancyThreshold, double complementarityThreshold, int numIteraciones) {
		int n = data.length;
		int m = data[0].length;
		Set<Integer> relevantAttributes = new HashSet<>();

		// Paso 1: Análisis de relevancia
		for (int j = 0; j < n; j++) {
			double su = symmetricUncertainty(data[j], target);
			System.out.println("Relevancia de atributo " + j + ": " + su);
			if (su >= relevanceThreshold) {
				relevantAttributes.add(j);
			}
		}
		System.out.println("Atributos relevantes: " + relevantAttributes);

		// Paso 2: Eliminación de relevantes redundantes
		List<Integer> toRemove = new ArrayList<>();
		// Both orders of each pair are tested, so for a redundant pair only the one with lower
		// relevance is queued; equal relevance removes neither.
		for (int i : relevantAttributes) {
			for (int j : relevantAttributes) {
				if (i != j) {
					double suRedundancy = symmetricUncertainty(data[i], data[j]);
					System.out.println("Redundancia entre atributos " + i + " y " + j + ": " + suRedundancy);
					if (suRedundancy >= redundancyThreshold
							&& symmetricUncertainty(data[i], target) < symmetricUncertainty(data[j], target)) {
						toRemove.add(i);
					}
				}
			}
		}
		// Removal waits until all pairs are tested, so an attribute queued for removal can still
		// cause others to be queued; duplicates in toRemove have no extra effect.
		relevantAttributes.removeAll(toRemove);
		System.out.println("Atributos después de eliminar redundancia: " + relevantAttributes);

		// Paso 3: Selección de atributos
		Set<Integer> selectedAttributes = new HashSet<>();
		Set<Integer> candidates = new HashSet<>(relevantAttributes);

		while (numIteraciones > 0 && !candidates.isEmpty()) {
			// Starting at 0 with a strict > means a candidate counts only if its subset MSU is
			// positive; ties keep the first candidate in HashSet iteration order.
			double bestImprovement = 0;
			Integer bestAttribute = null;

			for (int attribute : candidates) {
				List<double[]> subset = new ArrayList<>();
				for (int selected : selectedAttributes) {
					subset.add(data[selected]);
				}
				subset.add(data[attribute]);

				// The score is the MSU of the whole subset (selected plus candidate) with the
				// target, not the gain over the current subset.
				double suMulti = multiSymmetricUncertainty(subset, target);
				System.out.println("Mejora de complementariedad al añadir atributo " + attribute + ": " + suMulti);
				if (suMulti > bestImprovement) {
					bestImprovement = suMulti;
					bestAttribute = attribute;
				}
			}

			// If the best score falls below complementarityThreshold nothing is added, yet the
			// round still counts, so the loop repeats the same evaluation until numIteraciones
			// runs out.
			if (bestImprovement >= complementarityThreshold) {
				selectedAttributes.add(bestAttribute);
				candidates.remove(bestAttribute);
			}

			numIteraciones--;
		}

		System.out.println("Atributos seleccionados: " + selectedAttributes);
		return selectedAttributes;
	}

	/**
	 * Collapses the attributes into one coded column and returns its SU with Y; combineAttributes
	 * gives the same codes for the same input, so both calls build identical arrays.
	 */
	public static double multiSymmetricUncertainty(List<double[]> attributes, double[] Y) {
		double hAttributes = entropy(combineAttributes(attributes));
		double hY = entropy(Y);
		double ig = mutualInformation(combineAttributes(attributes), Y);
		return 2 * ig / (hAttributes + hY);
	}

	/**
	 * Gives each distinct row tuple a code in order of first appearance. Example: rows (0,1),
	 * (1,1), (0,1) give 0, 1, 0. The list must be non-empty and every array at least as long as
	 * the first.
	 */
	public static double[] combineAttributes(List<double[]> attributes) {
		int n = attributes.get(0).length;
		double[] combined = new double[n];
		Map<String, Double> codes = new HashMap<>();
		for (int i = 0; i < n; i++) {
			StringBuilder key = new StringBuilder();
			for (double[] attr : attributes) {
				key.append(attr[i]).append(',');
			}
			Double code = codes.get(key.toString());
			if (code == null) {
				code = (double) codes.size();
				codes.put(key.toString(), code);
			}
			combined[i] = code;
		}
		return combined;
	}	
	
	
}
