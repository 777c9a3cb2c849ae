/*
 * Scores a subset of categorical features by the multivariate symmetrical uncertainty between the
 * subset's joint values and the class labels, computed by MultivariateStatUtils over transposed
 * data. Data and label setup works as in the correlation-based evaluator, but nothing is cached,
 * so buildEvaluator only checks that data is present. Static helpers estimate the sample size
 * needed for a joint cardinality, either from a normal-based formula or as a fixed multiple, and
 * give a normal tail value for a given sample size. main prints both estimates for 3 to 18 binary
 * features.
 */
package upo.jml.prediction.classification.fss.evaluators;

import java.io.File;
import java.util.Arrays;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.NumericConstant;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.MultivariateStatUtils;
import upo.jcu.math.stat.probdist.univariate.NormalDistribution;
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
public class MSUEvaluator extends FSObjectiveFunction implements OnDiscreteData{

	/**
	 * Row f of tdata is feature f over all instances, and nvalues[f] is its category count; codes
	 * are assumed to run from 0.
	 */
	protected int tdata[][] = null, nvalues[] = null;
	protected int labels[] = null, lvalues = -1;
	
	
	public MSUEvaluator(){}
	
	public MSUEvaluator(int data[][], int labels[]) throws Exception{
		setData(data);
		setLabels(labels);
	}
	
	
	
	@Override
	public void setDataset(ClassificationDataset dataset) throws Exception{
		if(!dataset.getDataType().equals(DataType.CATEGORICAL))
			throw new Exception("MSU evaluator only can handle categorical dataset!");
		setData(dataset.getCategoricalData());
		setLabels(dataset.getLabels(), dataset.getLabelIndexes().length);
	}
	
	public MSUEvaluator(int data[][], int nvalues[], int labels[], int nlabels) throws Exception{
		setData(data, nvalues);
		setLabels(labels, nlabels);
	}
	
	@Override
	public MSUEvaluator clone(){
		MSUEvaluator corr = new MSUEvaluator();
		corr.tdata = tdata!=null ? ArrayUtils.clone(tdata) : null;
		corr.nvalues = nvalues!=null ? nvalues.clone() : null;
		corr.labels = labels!=null ? labels.clone() : null;
		corr.lvalues = lvalues;
		return corr;
	}
	
	public void setData(int data[][]){
		this.tdata = MatrixUtils.transpose(data);//transpose
		int nvals[] = new int[tdata.length];
		for(int f=0; f<tdata.length; f++)
			nvals[f] = tdata[f][MathUtils.maxValueIndex(tdata[f])]+1;//thie is only possible because they are handled as categorical
		this.nvalues = nvals;
	}
	
	public void setTransposedData(int data[][]){
		this.tdata = data;
		int nvals[] = new int[tdata.length];
		for(int f=0; f<tdata.length; f++)
			nvals[f] = tdata[f][MathUtils.maxValueIndex(tdata[f])]+1;//thie is only possible because they are handled as categorical
		this.nvalues = nvals;
	}
	
	
	public void setData(int data[][], int nvalues[]){
		this.tdata = MatrixUtils.transpose(data);//transpose
		this.nvalues = nvalues;
	}
	
	public void setLabels(int labels[]){
		this.labels = labels;
		lvalues = this.labels[MathUtils.maxValueIndex(labels)]+1;//we can do is because they are class labels
	}
	
	public void setLabels(int labels[], int lvals){
		this.labels = labels;
		this.lvalues = lvals;
	}
	
	@Override
	public double evaluate(int subset[]) throws Exception {
		double value = Double.NaN;
		// If the library throws, the value stays NaN unless the subset is empty, in which case it
		// becomes 0.
		try{
			value = MultivariateStatUtils.symmetricalUncertainty(tdata, nvalues, subset, labels, lvalues);
		}catch(Exception ex){
			//an empty subset is worth nothing
			if(subset.length==0)
				value = 0.0;
		}
		// Values at or below the precision constant, including small negative rounding results,
		// are clamped to 0.
		if(MathUtils.leq(value, NumericConstant.DOUBLE_TYPE_PRECISION))
			value = 0.0;
		return value;
	}
	
	public static void testMSU() throws Exception {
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

		MSUEvaluator cfe = new MSUEvaluator(ddata, labels);
		cfe.buildEvaluator();
		
		//debug subsets
		System.out.println("{0,1}: "+cfe.evaluate(new int[]{0,1}));
		System.out.println("{2,3}: "+cfe.evaluate(new int[]{2,3}));
		System.out.println("{0,1,3}: "+cfe.evaluate(new int[]{0,1,3}));
	}
	
	@Override
	public boolean buildEvaluator() throws Exception {
		// Returns false only when no data has been set.
		boolean done = true;
		if(tdata==null)
			done = false;
		return done;
	}

	@Override
	public ClassificationDataset getDataset() {
		try {
			return ClassificationDataset.toCategoricalDataset(MatrixUtils.transpose(tdata), labels);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public int numberOfFeatures() {
		return this.tdata.length;
	}
	
	public static long calculateSampleSizeViaVariance(double alpha, int cardinalities[]) throws Exception{
		// The joint cardinality is the product of the cardinalities, for example 8 for {2,2,2}.
		// The long product is not range-checked, so very large inputs wrap as Java long arithmetic
		// does.
		long multivariateCardinality = 1;
		for(int i=0; i<cardinalities.length; i++)
			multivariateCardinality *= cardinalities[i];
		return calculateSampleSizeViaVariance(alpha, multivariateCardinality);
	}
	
	public static long calculateSampleSizeViaVariance(double alpha, long multivariateCardinality) throws Exception{
		//uniform probability of each joint value
		double pi = 1.0/multivariateCardinality;
		NormalDistribution normal = new NormalDistribution();
		double z = normal.inverseF(alpha);
		// The result is n = z²(1-pi)/pi, truncated. For K=8, (1-pi)/pi = 7, so n = 7z². For K=1,
		// pi is 1 and n is 0.
		return (long) (z*z*((1.0-pi)/pi));
	}
	
	public static double oneSidedConfidenceInterval(int sampleSize, int cardinalities[]) throws Exception{
		long multivariateCardinality = 1;
		for(int i=0; i<cardinalities.length; i++)
			multivariateCardinality *= cardinalities[i];
		return oneSidedConfidenceInterval(sampleSize, multivariateCardinality);
	}
	
	public static double oneSidedConfidenceInterval(int sampleSize, int multivariateCardinality) throws Exception{
		double pi = 1.0/multivariateCardinality;
		// This inverts the sample-size formula: for n=70 and K=8 it gives sqrt(0.125*70/0.875) =
		// sqrt(10) ≈ 3.162. For K=1 the divisor 1-pi is zero.
		double zAlpha = Math.sqrt(pi*sampleSize/(1.0-pi));
		NormalDistribution nd = new NormalDistribution();
		return nd.barF(zAlpha);
	}
	
	private static double oneSidedConfidenceInterval(int sampleSize, long multivariateCardinality) throws Exception{
		double pi = 1.0/multivariateCardinality;
		double zAlpha = Math.sqrt(pi*sampleSize/(1.0-pi));
		NormalDistribution nd = new NormalDistribution();
		return nd.barF(zAlpha);
	}
	
	/**
	 * The default factor is 10, so {2,2,2} gives 10*8 = 80 samples.
	 */
	public static long calculateSampleSizeViaPermutation(int cardinalities[]) throws Exception{
		long multivariateCardinality = 1;
		for(int i=0; i<cardinalities.length; i++)
			multivariateCardinality *= cardinalities[i];
		return calculateSampleSizeViaPermutation(10.0, multivariateCardinality);
	}
	
	public static long calculateSampleSizeViaPermutation(double factor, int cardinalities[]) throws Exception{
		long multivariateCardinality = 1;
		for(int i=0; i<cardinalities.length; i++)
			multivariateCardinality *= cardinalities[i];
		return calculateSampleSizeViaPermutation(factor, multivariateCardinality);
	}
	
	public static long calculateSampleSizeViaPermutation(double factor, long multivariateCardinality) throws Exception{
		// The product is truncated toward zero when cast to long.
		return (long) (factor*multivariateCardinality);
	}
	
	public static long calculateSampleSizeViaPermutation(int multivariateCardinality) throws Exception{
		// The int cardinality widens to long and goes to the factor overload.
		return calculateSampleSizeViaPermutation(10.0, multivariateCardinality);
	}
	
	public static void main(String args[]) throws Exception{
		// Step i uses i+3 binary features, so the joint cardinality is 2^(i+3), from 8 up to
		// 262144.
		for(int i=0; i<=15; i++){
			int cardinalities[] = new int[i+3];
			Arrays.fill(cardinalities, 2);
			System.out.println("#feats:"+(i+3)+", sample size var: "+calculateSampleSizeViaVariance(0.9, cardinalities)+", sample size via permutation:"+calculateSampleSizeViaPermutation(cardinalities));
		}
	}
}
