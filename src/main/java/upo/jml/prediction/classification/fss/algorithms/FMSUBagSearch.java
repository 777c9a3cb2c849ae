/*
 * Selects features with a TPAMI_FMH search, then groups the other features into bags around each
 * selected one. The data, labels and value lists are held twice: here, transposed so each row is
 * one feature, and inside the TPAMI_FMH instance. For that reason setDataset, or setData and then
 * setLabels, must run before search. search sets the threshold, runs TPAMI_FMH, makes one
 * FeatureBag per selected feature and fills the bags by comparing symmetrical uncertainty (SU). It
 * keeps the bags in a field that getBags reads.
 */
package upo.jml.prediction.classification.fss.algorithms;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.OnDiscreteData;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;
import upo.jml.prediction.classification.fss.core.FSSolution;
import upo.jml.prediction.classification.fss.core.FeatureBag;

public class FMSUBagSearch implements FSSearchAlgorithm, OnDiscreteData {


	/** data (transposed) */
	protected int[][] tdata = (int[][])null;

	/** different values per attribute */
	protected int[][] dvalues = (int[][])null;

	/** labels */
	protected int[] labels = null;

	/** different label's values */
	protected int[] lvalues = null;

	/** threshold */
	protected double threshold = 0;
	
	/** found bags */
	protected List<FeatureBag> bags = null;
	
	/** using n/log(n) as threshold */
	private boolean applyNlogNThreshold = false;
	
	/** underlying feature selection search */
	protected TPAMI_FMH mvSearch = null;
	
	/** overlapping */
	protected boolean overlap = true;
		
	/** debug */
	private boolean debug = false;
	
	/**
	 * Default constructor
	 */
	public FMSUBagSearch() {}

	
	/**
	 * Constructor
	 * 
	 * @param data
	 * @param labels
	 */
	public FMSUBagSearch(int[][] data, int[] labels) {
		// Uses a threshold of 0, so unless the n/log(n) rule is turned on, every feature whose SU
		// with the labels is above 0 counts.
		this(data, labels, 0);
	}
	
	
	/**
	 * Constructor
	 * 
	 * @param data
	 * @param labels
	 * @param thres threshold
	 */
	public FMSUBagSearch(int[][] data, int[] labels, double thres) {
		setData(data);
		setLabels(labels);
		setThreshold(thres);
		
		bags = new ArrayList<FeatureBag>();
	}	
	
	
	/**
	 * Constructor
	 * 
	 * @param data
	 * @param vals
	 * @param labels
	 * @param thres threshold
	 */
	public FMSUBagSearch(int[][] data, int[][] vals, int[] labels, double thres) {
		/* set and transpose data */
		setData(data);
		// Replaces the value lists that setData just built from the data. Row i must hold the
		// distinct values of feature i, because its length is passed to SU as that feature's
		// number of values. The TPAMI_FMH instance is not given vals.
		dvalues = vals;
		setLabels(labels);
		setThreshold(thres);
		
		bags = new ArrayList<FeatureBag>();
	}	
	
	
	/**
	 * Constructor
	 * 
	 * @param dataset
	 * @param thres threshold
	 */
	public FMSUBagSearch(ClassificationDataset dataset, double thres) {
		setDataset(dataset);
		setThreshold(thres);
		
		bags = new ArrayList<FeatureBag>();
	}
	
	
	/**
	 * Set dataset
	 * 
	 * @param dataset
	 */
	public void setDataset(ClassificationDataset dataset) {
		// Each setter creates the TPAMI_FMH instance if it is missing, so whichever setter runs
		// first creates it and later setters feed the same one.
		if (mvSearch == null) {
			mvSearch = new TPAMI_FMH();
		}
		mvSearch.setDataset(dataset);
		
		// After transposing, tdata[i] holds the values of feature i across all instances, which is
		// the row the SU calls expect.
		tdata = MatrixUtils.transpose(dataset.getCategoricalData());
		
		labels = dataset.getLabels();
		dvalues = new int[tdata.length][];
		for (int i=0;i<tdata.length;i++) {
			dvalues[i] = dataset.getCategoricalValuesIndexes(i);
		}		
		// Only the length of lvalues is used: it is the number of label values passed to SU.
		lvalues = dataset.getLabelIndexes();
	}

	/**
	 * Set data
	 */
	public void setData(int data[][]) {
		if (mvSearch == null) {
			mvSearch = new TPAMI_FMH();
		}
		mvSearch.setData(data);
		
		/* transpose data */
		tdata = MatrixUtils.transpose(data);
		
		dvalues = new int[tdata.length][];
		for (int i=0;i<tdata.length;i++) {
			dvalues[i] = StatUtils.differentValues(tdata[i]);
		}
	}


	/**
	 * Set labels
	 */
	public void setLabels(int labels[]) {
		if (mvSearch == null) {
			mvSearch = new TPAMI_FMH();
		}
		mvSearch.setLabels(labels);
		
		this.labels = labels;
		lvalues = StatUtils.differentValues(this.labels);
	}
	
	
	/**
	 * Overlapping
	 * @return overlapping
	 */
	public boolean isOverlap() {
		return overlap;
	}


	/**
	 * Set overlap
	 * 
	 * @param overlap
	 */
	public void setOverlap(boolean overlap) {
		this.overlap = overlap;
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
	 * Index of the first false value at or after currentIdx, or arr.length if there is none
	 */
	protected int nextFalse(boolean[] arr, int currentIdx) {
		
		// Example: with arr {true, true, false} and currentIdx 0, the result is 2. With all values
		// true, the result is arr.length.
		int idx = currentIdx;
		boolean stop = false; 
		
		while (idx < arr.length && !stop) {
			stop = !arr[idx];
			if (!stop) 
				idx++;	
		}
		return idx;
	}
	
	
	@Override
	public FSSolution search() throws Exception {
		
		/* start with no bags */
		bags = new ArrayList<FeatureBag>();
				
		
		/* step 1: apply MH algorithm */
		if (applyNlogNThreshold) {
			// SU of each feature with the labels, used only to pick the threshold under the
			// n/log(n) rule.
			double[] su = new double[tdata.length];
			for (int i=0;i<tdata.length;i++) {
				su[i] = StatUtils.symmetricalUncertainty(tdata[i], dvalues[i].length, labels, lvalues.length);
			}
			double x = tdata.length;
			// ArrayUtils.sort gives feature indexes in ascending SU order. With 34 features,
			// 34/log2(34) is about 6.68, cut to 6, so the index is 34-6-1=27. The threshold
			// becomes the 28th lowest SU, so about six features lie above it. With one feature,
			// log2(1)=0 and the index clamps to 0.
			threshold = su[ArrayUtils.sort(su)[Math.max(0, tdata.length - (int) (x / MathUtils.log2(x)) - 1)]];
		}
		// Overwrites whatever threshold the TPAMI_FMH instance had, so the threshold set here
		// always wins.
		mvSearch.setThreshold(threshold);
		
		// number of features
		int numFeatures = tdata.length;
		
		// This solution is returned unchanged at the end. The bags are a side result, read through
		// getBags.
		FSSolution solution = mvSearch.search();
		
		System.out.println("Solution: " + solution) ;
		
		
		/* initialise bags */
		int feats[] = solution.features();
		// Selected features go into this set so they never join any bag, not even another selected
		// feature's bag.
		Set<Integer> tabuFeatures = new HashSet<Integer>();
		
		/* for each found feature, create a feature bag */
		for (int i=0;i<feats.length;i++) {
			int feature = feats[i];
			
			tabuFeatures.add(feature);
			FeatureBag fbag = new FeatureBag(feature);
			
			bags.add(fbag);				
		}
		System.out.println(bags);
		
		// Recomputed even when the threshold step already computed the same values.
		double[] suc = new double[numFeatures];
		for (int i=0;i<numFeatures;i++) {			
			suc[i] = StatUtils.symmetricalUncertainty(tdata[i], dvalues[i].length, labels, lvalues.length);			
		}
		
		/* step 2: creation of the bags */
		for (int i=0;i<bags.size();i++) {
			FeatureBag fbag = bags.get(i);
			int pfeature = fbag.getFeature();	/* primal feature */
			
			System.out.println("Feature bag #"+(i+1)+"/"+bags.size()+":"+pfeature);
			
			for (int j=0;j<numFeatures;j++) {				
				
				// if already is used, continue
				if (tabuFeatures.contains(j)) {
					continue;
				}
				
				System.out.println("\tfeature: " + j);
				
				double supj = StatUtils.symmetricalUncertainty(tdata[pfeature], dvalues[pfeature].length,
						tdata[j], dvalues[j].length);
				
				// Feature j joins the bag when the bag's feature predicts j at least as well as
				// the labels do. Example: SU(p,j)=0.4 and SU(j,labels)=0.3, so j is added.
				if (supj >= suc[j]) {
					
					fbag.addFeatureToBag(j);
					
					/* add feature to excluded set */
					if (!overlap) {
						tabuFeatures.add(j);
					}					
				}				
			}
			bags.set(i,fbag);			
		}	
		
		return solution;
	}
	
	/**
	 * Return bags
	 * 
	 * @return bags
	 */
	public List<FeatureBag> getBags() {
		return bags;
	}

	
	public static void main(String[] args) throws Exception {
		String dataset = "ionosphere";
		String path = "/dat/inv/ldi/dm/datasets/"+dataset+".arff";
		
		
		// Discretised first, because the SU calls work on categorical values.
		upo.jml.data.dataset.ClassificationDataset cdataset = DatasetUtils.loadArffDataset(new File(path),-1);		
		upo.jml.data.dataset.ClassificationDataset ndataset = DatasetUtils.dicretizeViaFayyad(cdataset);
		int size = ndataset.numberOfInstances();	
		System.out.println("size; " + size);
				
		int[] indices = new int[size];
		for (int i=0;i<indices.length;i++) {
			indices[i] = i;
		}
						
		FMSUBagSearch search = new FMSUBagSearch();
		search.setDataset(ndataset);
		
		FSSolution solution = search.search();
		System.out.println(solution);
		
		List<FeatureBag> bags = search.getBags();
		System.out.println(bags);		
	}
	
	
	@Override
	public void setObjectiveFunction(FSObjectiveFunction of) throws Exception {		
	}


	@Override
	public FSObjectiveFunction getObjectiveFunction() throws Exception {
		// No objective function is used: this getter returns null and the setter above ignores its
		// argument.
		return null;
	}


	@Override
	public FMSUBagSearch clone() {
		// The copy takes the threshold, the log-threshold flag, the overlap flag, a clone of the
		// TPAMI_FMH instance and the data arrays, and it clones each bag one by one. The debug
		// flag is not carried over.
		FMSUBagSearch search = new FMSUBagSearch();		
		search.setThreshold(threshold);
		search.applyNlogNThreshold = this.applyNlogNThreshold;
		search.overlap = overlap;
		if (mvSearch != null) {
			search.mvSearch = mvSearch.clone();
		}
		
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
		
		if (bags != null) {
			search.bags = new ArrayList<FeatureBag>();
			if (bags.size() > 0) {
				for (int b=0;b<bags.size();b++) {
					search.bags.add(bags.get(b).clone());
				}
			}
		}
	
		return search;
	}



	
	
}
