package upo.jml.prediction.classification.fss.algorithms;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.OnDiscreteData;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;

/**
 * FCBF search algorithm
 * 
 *         Feature selection based on symmetrical uncertainty (SU)
 *         measure
 */
public class FCBFSearch implements SOFFSSearchAlgorithm, OnDiscreteData {
	

	/** data (transposed) */
	private int[][] tdata = null;

	/** different values per attribute */
	private int[][] dvalues = null;

	/** labels */
	private int[] labels = null;

	/** different label's values */
	private int[] lvalues = null;
	
	/** threshold */
	private double threshold = 0;
	
	/** using n/log(n) as threshold */
	private boolean applyNlogNThreshold = false;
	
	/**
	 * Default constructor
	 * @param data instances
	 * @param labels instances labels
	 */
	public FCBFSearch(int[][] data, int[] labels) {
		this(data, labels, 0);
	}	
	
	/**
	 * Default constructor
	 * @param dataset
	 */
	public FCBFSearch(ClassificationDataset dataset) throws Exception {
		this(dataset,0);
	}
	
	/**
	 * Constructor
	 * 
	 * @param data
	 * @param labels
	 * @param thres threshold
	 * 
	 */
	public FCBFSearch(int[][] data, int[] labels, double thres) {
		setData(data);
		setLabels(labels);
		setThreshold(thres);		
	}
	
	/**
	 * Constructor
	 * 
	 * @param dataset
	 * @param thres threshold
	 * 
	 */
	public FCBFSearch(ClassificationDataset dataset, double thres) throws Exception {
		setDataset(dataset);
		setThreshold(thres);		
	}	

	public FCBFSearch() {}
	
	/**
	 * Set instance data
	 */
	public void setData(int data[][]) {
		tdata = MatrixUtils.transpose(data);
		dvalues = new int[tdata.length][];
		for (int i = 0; i < tdata.length; i++) {
			dvalues[i] = StatUtils.differentValues(tdata[i]);
		}
	}

	
	/**
	 * Set instance data
	 * @param dataset to be evaluated
	 */
	@Override
	public void setDataset(ClassificationDataset dataset) throws Exception {
		// Unlike FCBFPartialSearch, there is no categorical-type check here, so a non-categorical
		// dataset is not rejected at this point.
		tdata = MatrixUtils.transpose(dataset.getCategoricalData());
		labels = dataset.getLabels();
		dvalues = new int[tdata.length][];
		for (int i = 0; i < tdata.length; i++) {
			dvalues[i] = dataset.getCategoricalValuesIndexes(i);			
		}
		lvalues = dataset.getLabelIndexes();
	}

	/**
	 * Set supervised data labels
	 */
	public void setLabels(int labels[]) {
		this.labels = labels;
		// lvalues is derived from labels, so the two stay in step only when labels are set through
		// this method or setDataset.
		lvalues = StatUtils.differentValues(this.labels);
	}
	
	
	/**
	 * Return threshold
	 * @return threshold
	 */
	public double getThreshold() {
			return threshold;
	}
	
	/**
	 * Set threshold
	 * @param threshold 
	 */
	public void setThreshold(double threshold) {
		this.threshold = threshold;
	}	
	
	
	/**
	 * Set n/log(n) criteria for threshold
	 */
	public void setLogThreshold() {
		this.applyNlogNThreshold = true;
	}
	
	
	/**
	 * Set n/log(n) criteria for threshold
	 */
	public void setLogThreshold(boolean lt) {
		this.applyNlogNThreshold = lt;
	}	

	
	@Override
	public FSSolution search() throws Exception {
		
		// number of features
		int nfeatures = tdata.length;
		
		// removed features
		int fremoved[] = new int[nfeatures]; //1 - removed
		
		// precompute SU for each feature			
		double[] suc = new double[nfeatures];
		for (int i=0;i<nfeatures;i++) {			
			// initialise feature as non removed
			fremoved[i] = 0;
			// feature su computation
			suc[i] = StatUtils.symmetricalUncertainty(tdata[i], dvalues[i].length, labels, lvalues.length);			
		}
		// sort features based on their SU degree
		int isuc[] = ArrayUtils.sort(suc);
				
		// advance to pass threshold value
		int imin=0; //index of first relevant feature
		
		if (applyNlogNThreshold) {
			double x = tdata.length;	
			int inlogn = Math.max(0, nfeatures - (int)(x/MathUtils.log2(x)) - 1);
			// Same n/log2(n) cut as the partial search. Example: 34 features gives (int)(34/5.09)
			// = 6, inlogn = 27, and about the top 6 features pass. The threshold field keeps this
			// value after the search.
			threshold = suc[isuc[inlogn]];
		}
		
		// Stops one short of the last position, so the top feature is always examined even if it
		// does not exceed the threshold. This keeps the final division by size away from zero.
		while (imin < nfeatures-1 && suc[isuc[imin]] <= threshold)
			imin++;		
		
		// initialise vectors
		FSSolution bestSolution = new FSSolution(tdata.length);
		double wvalue = 0;
		double sux = Double.NaN;
		
		// loop from largest to lowest SU value
		for (int index1=nfeatures-1;index1>=imin;index1--) {
			
			int att1 = isuc[index1]; //current feature (between the most relevant)
			
			// only add the feature when not removed
			if (fremoved[att1] == 0) {
				// Here features are dataset columns directly, unlike the partial search, which
				// maps through indexes.
				bestSolution.add(att1);
				wvalue += suc[att1];
				
				// remove the redundant features
				for (int index2=index1-1;index2>=imin;index2--) {
					
					int att2 = isuc[index2]; //redundant feature
					
					if (fremoved[att2] == 0) {						
						
						// compare redundancy only for non removed features
						sux = StatUtils.symmetricalUncertainty(tdata[att1], dvalues[att1].length, 
                                                                                        tdata[att2], dvalues[att2].length);
						// A feature ranked below att1 is removed when its SU with att1 is greater
						// than or equal to its SU with the class. Removed features are never added
						// and never used to prune others.
						if (sux >= suc[isuc[index2]]) {
							fremoved[att2] = 1;
						}						
					}										
				}
			}							
		}
		bestSolution.setValue(wvalue/bestSolution.size());
		return bestSolution;
	}

	
	public static void main(String[] args) throws Exception {
		int classIndex = -1;
		String sfile = "/inv/ldi/md/cdd/ionosphere.arff";
		ClassificationDataset dataset = DatasetUtils.loadArffClassificationDataset(sfile, classIndex);
		
		dataset = DatasetUtils.dicretizeNumericalDatasetViaFayyad(dataset);
		
		int[][] data   = dataset.getCategoricalData();
		int[] labels = dataset.getLabels();
		
		FCBFSearch algorithm = new FCBFSearch(data, labels);		
		FSSolution solution =  algorithm.search();
		System.out.println("solution: " + solution );		
	}

	@Override
	public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {		
	}

	@Override
	public FSObjectiveFunction getObjectiveFunction() throws Exception {
		return null;
	}

	@Override
	public FCBFSearch clone() {
		
		// The no-argument constructor leaves the arrays null; each one is copied only when the
		// source has it.
		FCBFSearch search = new FCBFSearch();		
		search.setThreshold(threshold);
		search.setLogThreshold(applyNlogNThreshold);
		
		if (tdata != null) {
			search.tdata = ArrayUtils.clone(tdata);
		}
				
		if (dvalues != null) {
			search.dvalues = ArrayUtils.clone(dvalues);
		}

		if (labels != null) {
			search.labels  = (int[])labels.clone();
		}
		
		if (lvalues != null) {
			search.lvalues  = (int[])lvalues.clone();
		}
		
	
		return search;		
	}

	
}
