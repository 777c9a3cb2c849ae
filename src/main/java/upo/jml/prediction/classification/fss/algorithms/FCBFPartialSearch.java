package upo.jml.prediction.classification.fss.algorithms;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.SOFFSSearchAlgorithm;

/**
 * FCBF partial search algorithm
 * 
 *         Feature selection based on symmetrical uncertainty (SU)
 *         measure
 */
public class FCBFPartialSearch implements SOFFSSearchAlgorithm {
	

	/** data (transposed) */
	private int[][] tdata = (int[][]) null;

	/** different values per attribute */
	private int[][] dvalues = (int[][]) null;

	/** labels */
	private int[] labels = null;

	/** different label's values */
	private int[] lvalues = null;
	
	/** threshold */
	private double threshold = 0;
	
	/** using n/log(n) as threshold */
	private boolean applyNlogNThreshold = false;
	
	/** partial data indexes */
	private int indexes[] = null;
	
	/**
	 * Default constructor
	 * @param data instances
	 * @param labels instances labels
	 * @param indexes subset of features to be evaluated
	 */
	public FCBFPartialSearch(int[][] data, int[] labels, int[] indexes) {
		this(data, labels, indexes, 0);
	}	
	
	/**
	 * Default constructor
	 * @param dataset
	 * @param indexes subset of features to be evaluated
	 */
	public FCBFPartialSearch(ClassificationDataset dataset, int[] indexes) throws Exception {
		this(dataset,indexes,0);
	}
	
	/**
	 * Constructor
	 * 
	 * @param data
	 * @param labels
	 * @param thres threshold
	 * @param indexes subset of features to be evaluated
	 * 
	 */
	public FCBFPartialSearch(int[][] data, int[] labels, int[] indexes, double thres) {
		setData(data);
		setLabels(labels);
		setThreshold(thres);
		this.indexes = indexes;		
	}
	
	/**
	 * Constructor
	 * 
	 * @param dataset
	 * @param thres threshold
	 * @param indexes subset of features to be evaluated
	 * 
	 */
	public FCBFPartialSearch(ClassificationDataset dataset, int[] indexes, double thres) throws Exception {
		setDataset(dataset);
		setThreshold(thres);
		this.indexes = indexes;		
	}	

	/**
	 * Leaves every array null. It is used by clone, which fills in the fields.
	 */
	public FCBFPartialSearch() {}
	
	/**
	 * Set instance data
	 */
	public void setData(int data[][]) {
		// Transposing makes each row of tdata one feature's column, which the per-feature SU calls
		// below rely on.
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
		// Only categorical data is accepted, because SU is computed over discrete value counts.
		if (!dataset.getDataType().equals(DataType.CATEGORICAL)) {
			throw new Exception("CFS evaluator only can handle categorical dataset!");
		}		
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
		// lvalues is derived from the labels, so labels must be set through this method or
		// setDataset to keep the two consistent.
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
		int nfeatures = indexes.length;
		
		// removed features
		int fremoved[] = new int[nfeatures]; //1 - removed
		
		// precompute SU for each feature			
		double[] suc = new double[nfeatures];
		// suc, fremoved and isuc are all indexed by position in indexes, not by dataset column.
		for (int i=0;i<nfeatures;i++) {			
			// initialise feature as non removed
			fremoved[i] = 0;
			// feature su computation
			suc[i] = StatUtils.symmetricalUncertainty(tdata[indexes[i]], dvalues[indexes[i]].length, labels, lvalues.length);			
		}
		// sort features based on their SU degree
		int isuc[] = ArrayUtils.sort(suc);
				
		// advance to pass threshold value
		int imin=0; //index of first relevant feature
		
		if (applyNlogNThreshold) {
			double x = nfeatures;	
			// With one feature, log2(1) is 0 and the division gives Infinity. The cast then yields
			// Integer.MAX_VALUE, which makes the difference negative, so Math.max pins it to 0.
			int inlogn = Math.max(0, nfeatures - (int)(x/MathUtils.log2(x)) - 1);
			// Overwrites the threshold field, so after a search getThreshold returns this derived
			// value. Example: 9 features gives (int)(9/log2 9) = 2, inlogn = 9 - 2 - 1 = 6, and
			// roughly the top 2 features by SU pass the strict comparison below.
			threshold = suc[isuc[inlogn]];
		}
		
		// The imin < nfeatures-1 bound keeps the highest-ranked feature in play even when every SU
		// is at or below the threshold. The solution is therefore never empty for one or more
		// features, and the average at the end never divides by zero.
		while (imin < nfeatures-1 && suc[isuc[imin]] <= threshold)
			imin++;		
		
		// initialise vectors
		FSSolution bestSolution = new FSSolution(tdata.length);
		double wvalue = 0;
		double sux = Double.NaN;
		
		// loop from largest to lowest SU value
		for (int index1=nfeatures-1;index1>=imin;index1--) {
			
			// Walks features in descending SU order, from the end of the ascending isuc.
			int iatt1 = isuc[index1]; //current feature (between the most relevant)
			
			// only add the feature when not removed
			if (fremoved[iatt1] == 0) {
				// iatt1 is a position within indexes, so it is mapped back to the dataset column
				// before being stored.
				bestSolution.add(indexes[iatt1]);
				wvalue += suc[iatt1];
				
				// remove the redundant features
				for (int index2=index1-1;index2>=imin;index2--) {
					
					int iatt2 = isuc[index2]; //redundant feature
					
					if (fremoved[iatt2] == 0) {						
						
						// compare redundancy only for non removed features
						sux = StatUtils.symmetricalUncertainty(tdata[indexes[iatt1]], dvalues[indexes[iatt1]].length, 
																tdata[indexes[iatt2]], dvalues[indexes[iatt2]].length);
						// suc[isuc[index2]] is the class SU of iatt2. A lower-ranked feature is
						// dropped when its SU with the kept feature is at least its SU with the
						// class, and ties also remove it.
						if (sux >= suc[isuc[index2]]) {
							fremoved[iatt2] = 1;
						}						
					}										
				}
			}							
		}
		// The solution value is the mean class SU of the selected features.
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
		
		int[] indexes = {0,2,3,5,6,7,8,9,16};
		
		FCBFPartialSearch algorithm = new FCBFPartialSearch(data, labels, indexes);		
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
	public FCBFPartialSearch clone() {
		FCBFPartialSearch search = new FCBFPartialSearch();		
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
		
		if (indexes != null) {
			search.indexes = (int[])indexes.clone();
		}
	
		return search;		
	}

	
}
