/*
 * Scores a feature subset on discrete data as the symmetrical uncertainty of the subset with the
 * class labels, minus the symmetrical uncertainty among the subset's own features; search
 * algorithms such as BestFirst call it as their objective function. Data is kept feature-major,
 * with a value count per feature and per label, and must be set through a constructor, setData or
 * setTransposedData plus setLabels, or setDataset, before evaluate is called. Static helpers size
 * a sample from the product of feature cardinalities, by a normal quantile or by a fixed factor,
 * and test methods run the evaluator on discretized data and inside cross-validated best-first
 * search.
 */
package upo.jml.prediction.classification.fss.evaluators;

import java.io.File;
import java.util.List;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.NumericConstant;
import upo.jcu.math.data.dataset.DataType;
import upo.jcu.math.stat.MultivariateStatUtils;
import upo.jcu.math.stat.probdist.univariate.NormalDistribution;
import upo.jcu.utils.ArrayUtils;
import upo.jcu.utils.DataConversion;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.DatasetUtils;
import upo.jml.data.dataset.OnDiscreteData;
import upo.jml.data.transformation.discretize.FayyadIranisDiscretization;
import upo.jml.data.transformation.discretize.MDLBasedDiscretization;
import upo.jml.data.transformation.discretize.MDLBasedDiscretizationModel;
import upo.jml.prediction.classification.analysis.ClassificationMeasures;
import upo.jml.prediction.classification.classifiers.BayesClassifier;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.fss.algorithms.BestFirst;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSResult;
import upo.jml.prediction.classification.fss.evaluation.CrossValidationEvaluation;
import upo.jml.prediction.classification.fss.exps.FSClassificationEvaluationResults;

public class MvCfsEvaluator extends FSObjectiveFunction implements OnDiscreteData
{
	/**
	 * Feature-major copy of the data: tdata[f][row], so tdata.length is the number of features.
	 */
	protected int[][] tdata;
	/**
	 * Number of distinct codes per feature, used as the cardinality of each variable.
	 */
	protected int[] nvalues;
	protected int[] labels;
	/**
	 * Number of class values; -1 until labels are set.
	 */
	protected int lvalues;
	
	public MvCfsEvaluator()
	{
		super();
		tdata = null;
		nvalues = null;
		labels = null;
		lvalues = -1;
	}
	
	public MvCfsEvaluator(int[][] data, int[] nvalues, int[] labels, int nlabels) throws Exception
	{
		this();
		this.setData(data, nvalues);
		this.setLabels(labels, nlabels);
	}
	
	public MvCfsEvaluator(int[][] data, int[] labels) throws Exception
	{
		this();
		this.setData(data);
		this.setLabels(labels);
		
	}

	@Override
	public void setDataset(ClassificationDataset dataset) throws Exception 
	{
		// Only categorical data is accepted; the label count comes from the dataset's label
		// indexes rather than from the largest label.
		if(dataset.getDataType().equals(DataType.CATEGORICAL))
		{
			this.setData(dataset.getCategoricalData());
			this.setLabels(dataset.getLabels(), dataset.getLabelIndexes().length);
		}
		else throw new Exception("MSU evaluator only can handle categorical dataset!");
	}
	
	@Override
	public MvCfsEvaluator clone() 
	{
		// Arrays are copied so the clone can be given new data independently; the cached msuSY and
		// msuS values are not copied and start as NaN in the clone.
		MvCfsEvaluator corr = new MvCfsEvaluator();
		corr.tdata = tdata != null ? ArrayUtils.clone(tdata): null;
		corr.nvalues = nvalues != null ? nvalues.clone():null;
		corr.labels = labels != null ? labels.clone():null;
		corr.lvalues = lvalues;
		return corr;
	}
	
	public void setData(int[][] data)
	{
		// Rows are transposed to feature-major order, and each feature's cardinality is its
		// largest code plus one, so codes must start at 0: values {0, 2, 1} give 3.
		this.tdata = MatrixUtils.transpose(data);
		int[] nvals = new int[tdata.length];
		for(int f=0;f<tdata.length;f++)
			nvals[f] = tdata[f][MathUtils.maxValueIndex(tdata[f])]+1;
		this.nvalues = nvals;
	}
	
	public void setTransposedData(int[][] data)
	{
		// The array is stored as given, already feature-major, without transposing.
		this.tdata = data;
		int[] nvals = new int[tdata.length];
		for(int f=0;f<tdata.length;f++)
			nvals[f] = tdata[f][MathUtils.maxValueIndex(tdata[f])]+1;
		this.nvalues = nvals;
	}
	
	public void setData(int[][] data, int[] nvals)
	{
		this.tdata = MatrixUtils.transpose(data);
		this.nvalues = nvals;
	}
	
	public void setLabels(int[] labels)
	{
		this.labels = labels;
		// The label count is inferred as the largest label plus one, e.g. labels {0, 1, 2, 1} give
		// 3.
		this.lvalues = this.labels[MathUtils.maxValueIndex(labels)]+1;
	}
	
	public void setLabels(int[] labels, int lvals)
	{
		this.labels = labels;
		this.lvalues = lvals;
	}	
	
	/**
	 * Hold the two terms from the latest evaluate call, so the getters report on whichever subset
	 * was scored last; NaN until a call gets that far.
	 */
	private double msuSY = Double.NaN;
	private double msuS = Double.NaN;
	
	public double getMSUsy()
	{
		return msuSY;
	}
	
	public double getMSUs()
	{
		return msuS;
	}
	
	@Override
	public double evaluate(int[] subset) throws Exception 
	{
		double r_cf = Double.NaN;
		double r_ff = Double.NaN;
		int k = subset.length;
		double value = Double.NaN;
		
		try
		{
			// First term: how the chosen features together relate to the labels.
			r_cf = MultivariateStatUtils.symmetricalUncertainty(this.tdata, this.nvalues, subset, this.labels, this.lvalues);
			msuSY = r_cf;
			
			// With zero or one feature there is no redundancy among features, so the second term
			// is 0 and no call is made.
			r_ff = subset.length <=1 ? 0:MultivariateStatUtils.symmetricalUncertainty(this.tdata, this.nvalues, subset);
			msuS = r_ff;
			
			// Relevance minus redundancy, e.g. 0.6 - 0.2 gives 0.4.
			value = r_cf - r_ff;
		}
		catch(Exception ex)
		{
			// An empty subset that makes the calculation throw scores 0.
			if(subset.length==0)
				value = 0;
		}
		
		// Scores at or below the double precision constant, including negative ones, are clamped
		// to 0, so a redundant subset never scores below zero.
		if(MathUtils.leq(value,NumericConstant.DOUBLE_TYPE_PRECISION))
			value = 0;
		
		return value;
	}
	
	public static void testMSU() throws Exception
	{
		int nrows = 150;
		int ncols = 4;
		
		File fdata = new File("testing/classification/iris.dat");
		File flabels = new File("testing/classification/iris.cls");
		
		double[][] data = ArrayUtils.read2DArrayAsDouble(fdata, nrows, ncols);
		int[] labels = ArrayUtils.readArrayAsInt(flabels, nrows);
		
		// The discretization model is learned from the continuous data and labels and then applied
		// row by row to produce the integer codes the evaluator needs.
		MDLBasedDiscretization disc = new FayyadIranisDiscretization(data, labels);
		MDLBasedDiscretizationModel model = disc.getModel();
		
		int[][] ddata = new int[data.length][];
		for(int r=0;r<data.length;r++)
			ddata[r] = model.discretize(data[r]);
		
		MvCfsEvaluator cfe = new MvCfsEvaluator(ddata, labels);
		
		cfe.buildEvaluator();
		System.out.println("{0,1}: "+cfe.evaluate(new int[]{0,1}));
		System.out.println("{2,3}: "+cfe.evaluate(new int[]{2,3}));
		System.out.println("{0,1,3}: "+cfe.evaluate(new int[]{0,1,3}));
	}

	@Override
	public boolean buildEvaluator() throws Exception 
	{
		boolean done = true;
		
		// Nothing is computed here; the only check is that data has been set.
		if(tdata == null)
			done = false;
		
		return done;
	}

	@Override
	public ClassificationDataset getDataset() 
	{
		try{
			// Transposes back to row-major; any failure is swallowed and reported as null.
			return ClassificationDataset.toCategoricalDataset(MatrixUtils.transpose(this.tdata),this.labels);
		}
		catch(Exception ex)
		{
			return null;
		}
	}

	@Override
	public int numberOfFeatures() 
	{
		return tdata.length;
	}

	public static long calculateSampleSizeViaVariance(double alpha, int[] cardinalities) throws Exception
	{
		// The joint cardinality is the product of the per-feature cardinalities, e.g. {3, 4, 2}
		// gives 24.
		long multivariateCardinality = 1;
		
		for (int i = 0; i < cardinalities.length; i++) 
		{
			multivariateCardinality *= cardinalities[i];	
		}
		
		return calculateSampleSizeViaVariance(alpha, multivariateCardinality);
		
	}	
	
	public static long calculateSampleSizeViaVariance(double alpha, long multivariateCardinality) throws Exception
	{
		// pi is the probability of one cell when all joint values are equally likely.
		double pi = 1.0 / multivariateCardinality;
		
		// calculate z(alpha)
		NormalDistribution normal = new NormalDistribution();
		double z = normal.inverseF(alpha);
		
		// n = z^2 (1 - pi) / pi, truncated; with cardinality 4, pi = 0.25 and (1 - pi) / pi = 3,
		// so a z of 2 gives 12.
		return (long) ((z * z) * ((1.0 - pi) / pi)); 
	}	
	
	public static double oneSidedConfidenceInterval(int sampleSize, int[] cardinalities) throws Exception
	{
		long multivariateCardinality = 1;
		
		for (int i = 0; i < cardinalities.length; i++) 
		{
			multivariateCardinality *= cardinalities[i];	
		}
		
		return oneSidedConfidenceInterval(sampleSize, multivariateCardinality);
	}		
	
	public static double oneSidedConfidenceInterval(int sampleSize, int multivariateCardinality) throws Exception
	{
		double pi = 1.0 / multivariateCardinality;
		// Inverts the sample-size formula: z = sqrt(pi n / (1 - pi)); with cardinality 4 and n =
		// 12 this is sqrt(3 / 0.75) = 2, and barF of that z is returned.
		double zAlpha = Math.sqrt((pi * sampleSize) / (1.0 - pi));
		
		NormalDistribution nd = new NormalDistribution();
		return nd.barF(zAlpha);
	}	
	
	private static double oneSidedConfidenceInterval(int sampleSize, long multivariateCardinality) throws Exception
	{
		// Same calculation as the int overload; the public array version reaches this one because
		// its product is a long.
		double pi = 1.0 / multivariateCardinality;
		double zAlpha = Math.sqrt((pi * sampleSize) / (1.0 - pi));
		
		NormalDistribution nd = new NormalDistribution();
		return nd.barF(zAlpha);
	}	
	
	// 10 x N
	public static long calculateSampleSizeViaPermutation(int[] cardinalities) throws Exception
	{
		long multivariateCardinality = 1;
		
		for (int i = 0; i < cardinalities.length; i++) 
		{
			multivariateCardinality *= cardinalities[i];	
		}

		return calculateSampleSizeViaPermutation(10.0, multivariateCardinality);
	}	
	
	public static long calculateSampleSizeViaPermutation(double factor, int[] cardinalities) throws Exception
	{
		long multivariateCardinality = 1;
		
		for (int i = 0; i < cardinalities.length; i++) 
		{
			multivariateCardinality *= cardinalities[i];	
		}		
		
		return calculateSampleSizeViaPermutation(factor, multivariateCardinality);
	}	
	
	public static long calculateSampleSizeViaPermutation(double factor, long multivariateCardinality) throws Exception
	{
		// The product is truncated toward zero, e.g. factor 2.5 and cardinality 3 give 7.
		return (long)(factor * multivariateCardinality);
	}		
	
	public static long calculateSampleSizeViaPermutation(int multivariateCardinality) throws Exception
	{
		// Uses the same default factor of 10 as the array overload.
		return calculateSampleSizeViaPermutation(10.0, multivariateCardinality);
	}
	
	public static void testCFS(String dset) throws Exception
	{
		int classIndex = -1;
		
		String path = "/dat/inv/ldi/dm/datasets/"+dset+".arff";
		// A class index of -1 is passed to the ARFF loader to choose the class attribute.
		ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path),classIndex);
		
		// Same pipeline as testMvCFS but with CfsEvaluator, so the two methods' outputs can be
		// compared.
		FSObjectiveFunction fsof = new CfsEvaluator();
		BestFirst bf = new BestFirst();
		bf.setObjectiveFunction(fsof);
		bf.setNumFeatures(dataset.numberOfFeatures());
		
		int r = 1;
		int k = 5;
		
		// One run of 5-fold cross-validation with a fixed seed: BestFirst picks features using the
		// evaluator, and a Bayes classifier is tested on them.
		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		cv.setClassifier(new BayesClassifier());
		cv.setDataset(dataset);
		cv.setFSEvaluator(fsof);
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(1234579L);
		cv.setFSSearchAlgorithm(bf);
		
		if(cv.evaluate())
		{
			FSClassificationEvaluationResults results = cv.getResults();
			
			List<ClassificationResult> cresults = results.getTestResults();
			
			double accuracy = ClassificationMeasures.accuracy(cresults);
			double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
			
			// Mean accuracy and its standard deviation across folds, printed as percentages with
			// two decimals.
			System.out.println("acc: "+DataConversion.toString(accuracy*100,2)+" "+"\u00b1"+" "+DataConversion.toString(stdevAcc*100,2));
			
			List<FSResult> fsResults = results.getFSResults();
			
			// Reports the number of features selected over the fold results.
			System.out.println("#features: "+ClassificationMeasures.nfeatures(fsResults));
		}
		
	}
	
	public static void testMvCFS(String dset) throws Exception
	{
		int classIndex = -1;
		
		String path = "/dat/inv/ldi/dm/datasets/"+dset+".arff";
		ClassificationDataset dataset = DatasetUtils.loadArffDataset(new File(path),classIndex);
		
		// The evaluator is created empty; the cross-validation supplies its data through
		// setDataset.
		FSObjectiveFunction fsof = new MvCfsEvaluator();
		BestFirst bf = new BestFirst();
		bf.setObjectiveFunction(fsof);
		bf.setNumFeatures(dataset.numberOfFeatures());
		
		int r = 1;
		int k = 5;
		
		CrossValidationEvaluation cv = new CrossValidationEvaluation();
		cv.setClassifier(new BayesClassifier());
		cv.setDataset(dataset);
		cv.setFSEvaluator(fsof);
		cv.setR(r);
		cv.setK(k);
		cv.setSeed(1234579L);
		cv.setFSSearchAlgorithm(bf);
		
		if(cv.evaluate())
		{
			FSClassificationEvaluationResults results = cv.getResults();
			
			List<ClassificationResult> cresults = results.getTestResults();
			
			double accuracy = ClassificationMeasures.accuracy(cresults);
			double stdevAcc = ClassificationMeasures.accuracyStdev(cresults);
			
			System.out.println("acc: "+DataConversion.toString(accuracy*100,2)+" "+"\u00b1"+" "+DataConversion.toString(stdevAcc*100,2));
			
			List<FSResult> fsResults = results.getFSResults();
			
			System.out.println("#features: "+ClassificationMeasures.nfeatures(fsResults));
		}
		
	}	
	
	
	public static void main(String[] args) throws Exception
	{
		String dset = "";
		// Runs both pipelines on the same dataset name so their accuracy and feature counts appear
		// side by side.
		testCFS(dset);
		
		testMvCFS(dset);
	}

}
