/*
 * Scores a subset of categorical features with a correlation-based merit. The merit is the summed
 * feature-to-class symmetrical uncertainty divided by the square root of the subset size plus
 * twice the summed pairwise feature-to-feature symmetrical uncertainty. Data is held transposed,
 * so each row of tdata is one feature's column. buildEvaluator must run after the data is set and
 * before evaluate, because it allocates the NaN-filled caches that evaluate fills lazily. Each
 * evaluate also stores its numerator and off-diagonal denominator for getRjc and getRjj.
 */
package upo.jml.prediction.classification.fss.evaluators;

import java.io.File;
import java.util.Arrays;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.OnDiscreteData;
import upo.jml.data.transformation.discretize.FayyadIranisDiscretization;
import upo.jml.data.transformation.discretize.MDLBasedDiscretization;
import upo.jml.data.transformation.discretize.MDLBasedDiscretizationModel;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;

/**
 * NOTE: the internal data structures are encoded TRANSPOSED, this is because in FSS
 * it is more important subset of columns (features) than the rows (instances).
 */
public class CfsEvaluator extends FSObjectiveFunction implements OnDiscreteData{

	/**
	 * Row f of tdata holds feature f over all instances, and nvalues[f] is that feature's number
	 * of categories, which sizes its contingency tables.
	 */
	protected int tdata[][] = null, nvalues[] = null;
	protected int labels[] = null, lvalues = -1;
	/**
	 * correlation is a lower-triangular cache indexed [larger][smaller], and classCorrelation
	 * caches each feature's value against the labels; NaN marks an entry not yet computed, and
	 * both stay null until buildEvaluator.
	 */
	protected double correlation[][] = null, classCorrelation[]	= null;
	
	/**
	 * Both stay NaN until an evaluate passes its zero-denominator check, and an early return
	 * leaves the previous values in place.
	 */
	protected double r_jc = Double.NaN, r_jj = Double.NaN;
	
	public CfsEvaluator(){}
	
	public CfsEvaluator(int data[][], int labels[]) throws Exception{
		setData(data);
		setLabels(labels);
	}
	
	public double getRjj(){
		return r_jj;
	}
	
	public double getRjc(){
		return r_jc;
	}
	
	@Override
	public void setDataset(ClassificationDataset dataset) throws Exception{
		if(!dataset.getDataType().equals(DataType.CATEGORICAL))
			throw new Exception("CFS evaluator only can handle categorical dataset!");
		// The class count comes from the dataset's label indexes, not from the largest label.
		setData(dataset.getCategoricalData());
		setLabels(dataset.getLabels(), dataset.getLabelIndexes().length);
	}
	
	public CfsEvaluator(int data[][], int nvalues[], int labels[], int nlabels) throws Exception{
		setData(data, nvalues);
		setLabels(labels, nlabels);
	}
	
	@Override
	public CfsEvaluator clone(){
		CfsEvaluator corr = new CfsEvaluator();
		// r_jc and r_jj are not carried over, so the copy reports NaN from its getters until it
		// evaluates.
		corr.tdata = tdata!=null ? ArrayUtils.clone(tdata) : null;
		corr.nvalues = nvalues!=null ? nvalues.clone() : null;
		corr.labels = labels!=null ? labels.clone() : null;
		corr.lvalues = lvalues;
		corr.correlation = correlation!=null ? ArrayUtils.clone(correlation) : null;
		corr.classCorrelation = classCorrelation!=null ? classCorrelation.clone() : null;
		return corr;
	}
	
	public void setData(int data[][]){
		this.tdata = MatrixUtils.transpose(data);//transpose
		int nvals[] = new int[tdata.length];
		for(int f=0; f<tdata.length; f++)
			nvals[f] = tdata[f][MathUtils.maxValueIndex(tdata[f])]+1;//thie is only possible because they are handled as categorical
		this.nvalues = nvals;
	}
	
	/**
	 * The array must already be feature-major; the reference is stored as is.
	 */
	public void setTransposedData(int data[][]){
		this.tdata = data;
		int nvals[] = new int[tdata.length];
		for(int f=0; f<tdata.length; f++)
			nvals[f] = tdata[f][MathUtils.maxValueIndex(tdata[f])]+1;//thie is only possible because they are handled as categorical
		this.nvalues = nvals;
	}
	
	
	/**
	 * The caller's value counts are used as given and are not checked against the data.
	 */
	public void setData(int data[][], int nvalues[]){
		this.tdata = MatrixUtils.transpose(data);//transpose
		this.nvalues = nvalues;
	}
	
	public void setLabels(int labels[]){
		this.labels = labels;
		// For example, labels {0,1,2,1} give 3 classes.
		lvalues = this.labels[MathUtils.maxValueIndex(labels)]+1;//we can do is because they are class labels
	}
	
	public void setLabels(int labels[], int lvals){
		this.labels = labels;
		this.lvalues = lvals;
	}
	
	protected double correlation(int feat){
		int ctable[][] = StatUtils.contingencyTable(tdata[feat], nvalues[feat], labels, lvalues);
		return StatUtils.symmetricalUncertainty(ctable);
	}
	   
    protected double correlation(int feat1, int feat2){		
		int ctable[][] = StatUtils.contingencyTable(tdata[feat1], nvalues[feat1], tdata[feat2], nvalues[feat2]);
		return StatUtils.symmetricalUncertainty(ctable);
	}

	@Override
	public double evaluate(int features[]) throws Exception {
		double num = 0, denom = 0;
	    
	    // Each missing class correlation is computed once and cached; a feature listed twice is
	    // counted twice.
	    for(int i=0; i<features.length; i++){
	    	int feature = features[i];
	    	
	    	if(Double.isNaN(classCorrelation[feature])){
	    		double corr = correlation(feature);
		    	classCorrelation[feature] = corr;
		    	num += corr;
	    	}else{
	    		num += classCorrelation[feature];
	    	}
	    	
	    }
	    
	    int larger = -1, smaller = -1;
	    // The denominator is the sum over the full symmetric correlation matrix of the subset: 1
	    // per feature for the diagonal plus 2r per unordered pair. For example, {0,1,3} with
	    // r01=0.2, r03=0.1 and r13=0.3 gives 3+2*0.6 = 4.2.
	    for(int i=0; i<features.length; i++){
	    	int ifeature = features[i];
	    	denom += 1.0;
	    	for(int j=i+1; j<features.length; j++){	    		
	    		int jfeature = features[j];
	    		
	    		// The larger index picks the row because row r holds only r+1 entries.
	    		if(ifeature>jfeature){
	    			larger = ifeature;
		    		smaller = jfeature;
	    		}else{
	    			larger = jfeature;
	    			smaller = ifeature;
	    		}
	    		
	    		if(Double.isNaN(correlation[larger][smaller])){	    			
		    		double corr = correlation(ifeature, jfeature);
			    	correlation[larger][smaller] = corr;
			    	denom += 2*corr;
	    		}else{
	    			denom += 2*correlation[larger][smaller];
	    		}
	    	}
	    }
	    
	    if(denom<0)
	    	denom *= -1.0;
	    // An empty subset gives 0 here, so it returns 0 without touching r_jc or r_jj.
	    if(denom == 0)
	    	return 0.0;
	    
	    // With num 1.2 and denom 4.2, the merit is 1.2/2.049 ≈ 0.586.
	    double merit = num/Math.sqrt(denom);
	    
	    if(merit<0)
	    	merit *= -1.0;
	    
	    r_jc = num;
	    // In the example above this is 4.2-3 = 1.2, which is twice the summed pairwise
	    // correlation.
	    r_jj = denom-features.length;//substract the main diagonal which is equal to the number of elements
	    
	    return merit;
	}
	   
	/**
     * Merit of the subset taking the feature Y as the target instead of the class labels.
     */
    public double evaluate(int[] features, int Y) throws Exception{
		double num = 0, denom = 0;
	    
	    // Correlations to the target feature are recomputed on every call and never cached. If Y
	    // is in the subset, its correlation with itself adds to num.
	    for(int i=0; i<features.length; i++){//for each feature we calculates the correlation to the target feature
	    	int feature = features[i];
	    	double corr = correlation(feature, Y);
	    	num += corr;
	    }
	    
	    int larger = -1, smaller = -1;
	    for(int i=0; i<features.length; i++){
	    	int ifeature = features[i];
	    	denom += 1.0;
	    	for(int j=i+1; j<features.length; j++){	    		
	    		int jfeature = features[j];
	    		
	    		if(ifeature>jfeature){
	    			larger = ifeature;
		    		smaller = jfeature;
	    		}else{
	    			larger = jfeature;
	    			smaller = ifeature;
	    		}
	    		
	    		if(Double.isNaN(correlation[larger][smaller])){	    			
		    		double corr = correlation(ifeature, jfeature);
			    	correlation[larger][smaller] = corr;
			    	denom += 2*corr;
	    		}else{
	    			denom += 2*correlation[larger][smaller];
	    		}
	    	}
	    }
	    
	    if(denom<0)
	    	denom *= -1.0;
	    if(denom == 0)
	    	return 0.0;
	    
	    double merit = num/Math.sqrt(denom);
	    
	    if(merit<0)
	    	merit *= -1.0;
	    
	    r_jc = num;
	    r_jj = denom-features.length;//substract the main diagonal which is equal to the number of elements
	    
	    return merit;
	}

	/**
	 * Reads the iris files from relative paths, discretises them with the Fayyad-Irani MDL method,
	 * then prints two correlations and the merit of {0,1,3}.
	 */
	public static void testCfs() throws Exception {
		int nrows = 150, ncols = 4;
		File fdata = new File("testing/classification/iris.dat");
		File flabels = new File("testing/classification/iris.cls");
		
		double data[][] = ArrayUtils.read2DArrayAsDouble(fdata, nrows, ncols);
		int labels[] = ArrayUtils.readArrayAsInt(flabels, nrows);
		
		MDLBasedDiscretization disc = new FayyadIranisDiscretization(data, labels);
		MDLBasedDiscretizationModel model = disc.getModel();
		int ddata[][] = new int[data.length][];
		
		for(int r=0; r<data.length; r++)
			ddata[r] = model.discretize(data[r]);
		
		CfsEvaluator cfe = new CfsEvaluator(ddata, labels);
		cfe.buildEvaluator();
		cfe.clone();
		
		//debug subsets
		int att1 = 0, att2 = 1;
		System.out.println("0-1: "+cfe.correlation(att1, att2)+", "+cfe.correlation(att1, att2));
		System.out.println("0-class: "+cfe.correlation(att1));
		System.out.println("{0,1,3}: "+cfe.evaluate(new int[]{0,1,3}));
	}
	
	public static void main(String args[]) throws Exception{
		testCfs();
	}

	@Override
	public boolean buildEvaluator() throws Exception {
		// Needs tdata to be set first. Calling it again discards every cached value, which is
		// needed after the data changes.
		int nfeatures = tdata.length;
		correlation = new double[nfeatures][];
		for(int r=0; r<nfeatures; r++){//lower triangular matrix, the diagonal included
			correlation[r] = new double[r+1];
			Arrays.fill(correlation[r], Double.NaN);			
			correlation[r][r] = 1.0;
		}
		classCorrelation = new double[nfeatures];
		Arrays.fill(classCorrelation, Double.NaN);
		return true;
	}

	@Override
	public ClassificationDataset getDataset() {
		try {
			// The data is transposed back to instance-major order, and any exception yields null.
			return ClassificationDataset.toCategoricalDataset(MatrixUtils.transpose(tdata), labels);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public int numberOfFeatures() {
		return this.tdata.length;
	}
}
