/*
 * Leave-one-out cross-validation over one in-memory classification dataset. buildPartitions sets K
 * to the number of instances and, for each fold k, records instance k as the test set and every
 * other instance index, in order, as the training set. The getters and the iterator build sample
 * datasets from these index arrays through getSampleDataset on each request. The dataset must be
 * set before buildPartitions, getName or any getter is used. Parameters are accepted but none
 * exist.
 */
package upo.jml.data.dataset;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import upo.jcu.io.Parameters;
import upo.jcu.utils.ArrayUtils;

public class LOOCrossValidationDataset implements CrossValidationDataset
{

    private int[][] trainInstances = null;
    private int[][] testInstances = null;
    private ClassificationDataset dataset = null;
    private int K = 0;

    public LOOCrossValidationDataset()
    {
    }

    /**
     * Partitions are built immediately, so this object is ready to use on return.
     */
    public LOOCrossValidationDataset(ClassificationDataset ds)
    {
	dataset = ds;
	setK(ds.numberOfInstances());
	buildPartitions();
    }

    public void setData(ClassificationDataset data)
    {
	dataset = data;
    }

    public int numberOfPartitions()
    {
	return this.K;
    }

    public String getName()
    {
	return dataset.getName();
    }

    public void setK(int k)
    {
	this.K = k;
    }

    public int getK()
    {
	return this.K;
    }

    /**
     * Scratch arrays used only inside buildPartitions: the test size of each fold and where its
     * block starts in the index order.
     */
    private int[] numInstancesPerFold = null;
    private int[] indexPerFold = null;

    public void buildPartitions()
    {
	// Overrides any earlier setK, so K always equals the instance count after this call. At least
	// one instance is needed, or the write to indexPerFold[0] below throws
	// ArrayIndexOutOfBoundsException.
	K = dataset.numberOfInstances();
	// With K equal to the instance count, every fold gets exactly one test instance.
	int foldSize = (int) ((double) dataset.numberOfInstances() / this
		.getK());
	numInstancesPerFold = new int[this.getK()];
	indexPerFold = new int[this.getK()];

	Arrays.fill(numInstancesPerFold, foldSize);
	// The remainder is given one extra instance per fold, starting from the first folds; with K
	// equal to n it is 0 and the loop never runs.
	int resto = (dataset.numberOfInstances() % this.getK());
	while (resto > 0)
	{
	    this.numInstancesPerFold[--resto]++;
	}

	indexPerFold[0] = 0;
	// Running sums of fold sizes, e.g. sizes 1,1,1,1 give starts 0,1,2,3.
	for (int i = 1; i < indexPerFold.length; i++)
	{
	    indexPerFold[i] = indexPerFold[i - 1] + numInstancesPerFold[i - 1];
	}

	trainInstances = new int[this.getK()][];
	testInstances = new int[this.getK()][];
	int[] indices = new int[dataset.numberOfInstances()];
	for (int i = 0; i < indices.length; i++)
	{
	    indices[i] = i;
	}
	// The order is never shuffled, so fold k's test instance is always instance k.
	int[] pindices = indices.clone();

	for (int k = 0; k < K; k++)
	{
	    int testSize = numInstancesPerFold[k];
	    int trainSize = dataset.numberOfInstances() - testSize;

	    trainInstances[k] = new int[trainSize];
	    testInstances[k] = new int[testSize];

	    // Fill in the test instance
	    System.arraycopy(pindices, indexPerFold[k], testInstances[k], 0,
		    testSize);

	    // The first fold has no instances before it.
	    if (k > 0)
	    {
		// Fill in trainInstances up to the fold
		System.arraycopy(pindices, 0, trainInstances[k], 0,
			indexPerFold[k]);
	    }
	    // The last fold has no instances after it. Otherwise the tail after fold k's block is
	    // copied to offset indexPerFold[k], which closes the gap left by the test block. For n=4
	    // and k=1: the train set gets [0] first, then 2 items from index 2, giving [0,2,3].
	    if (k < K - 1)
	    {
		// Fill in trainInstances from the fold to the end of the array
		int size = pindices.length - indexPerFold[k + 1];
		System.arraycopy(pindices, indexPerFold[k]
			+ numInstancesPerFold[k], trainInstances[k],
			indexPerFold[k], size);
	    }
	}
    }

    public ClassificationDataset getTrainDataset(int k)
    {
	// Builds a new sample on each call from the stored indices; k must be in 0..K-1.
	return dataset.getSampleDataset(trainInstances[k]);
    }

    public ClassificationDataset getTestDataset(int k)
    {
	return dataset.getSampleDataset(testInstances[k]);
    }

    public static void main(String[] args) throws Exception
    {
	testWeather();
    }

    public static void testWeather() throws Exception
    {
	BufferedReader breader = new BufferedReader(new FileReader(new File(
		"/dat/inv/ldi/dm/cdd/weather.arff")));
	ClassificationDataset dataset = DatasetUtils.loadArffDataset(breader,
		4);
	Random rand = new Random(3);
	// The constructor already partitions, so the explicit buildPartitions call after it rebuilds
	// the same arrays.
	LOOCrossValidationDataset cv = new LOOCrossValidationDataset(dataset);
	cv.buildPartitions();

	// These come from different folds: fold 0's training set and fold 1's test set.
	ClassificationDataset r1k1tr = cv.getTrainDataset(0);
	ClassificationDataset r1k1ts = cv.getTestDataset(1);

	System.out.println(r1k1tr);
	System.out.println("::::::::::::::::::::::::::::::");
	System.out.println(r1k1ts);

	System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
	Iterator<MatchedPair> it = cv.iterator();
	while (it.hasNext())
	{
	    MatchedPair pair = it.next();
	    System.out.print("tr: "
		    + pair.getTrainingDataset().numberOfInstances());
	    System.out.println("\tte: "
		    + pair.getTestDataset().numberOfInstances());
	}

	System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
	it = cv.iterator();
	while (it.hasNext())
	{
	    MatchedPair pair = it.next();
	    System.out.print("tr: "
		    + pair.getTrainingDataset().numberOfInstances());
	    System.out.println("\tte: "
		    + pair.getTestDataset().numberOfInstances());
	}
    }

    public LOOCrossValidationDataset newInstance()
    {
	return new LOOCrossValidationDataset();
    }

    public LOOCrossValidationDataset clone()
    {
	LOOCrossValidationDataset cv = new LOOCrossValidationDataset();
	// The index grids are copied through ArrayUtils.clone and the dataset through its own clone.
	// The scratch fold arrays are not carried over, since only buildPartitions reads them.
	cv.trainInstances = (trainInstances != null ? ArrayUtils
		.clone(trainInstances) : null);
	cv.testInstances = (testInstances != null ? ArrayUtils
		.clone(testInstances) : null);
	cv.dataset = (dataset != null ? dataset.clone() : null);
	cv.setK(K);
	return cv;
    }

    public LOOCrossValidationDataset newInstance(Parameters params)
    {
	return new LOOCrossValidationDataset();
    }

    /**
     * There are no parameters, so setters do nothing and getters return null or an empty map.
     */
    public <P> void setParameter(Short name, P value)
    {
    }

    public <P> P getParameter(Short name)
    {
	return null;
    }

    public Parameters<Short> getParameters()
    {
	return new Parameters<Short>(new HashMap<Short, Object>());
    }

    public void setParameters(Parameters<Short> parameters)
    {
    }

    public Iterator<MatchedPair> iterator()
    {
	// The iterator keeps references to the current index arrays. A later buildPartitions assigns
	// new arrays, so an iterator made earlier still walks the old partitions. On an object from
	// the default constructor K is 0, so the iterator yields nothing.
	return new LOOCVDatasetIterator(dataset, K, trainInstances, testInstances);
    }

    private static final class LOOCVDatasetIterator implements
	    Iterator<MatchedPair>
    {

	private int currentK = 0;
	private int k = 0;
	private ClassificationDataset dataset = null;
	private int[][] trainInstances = null;
	private int[][] testInstances = null;

	public LOOCVDatasetIterator(ClassificationDataset sample, int k,
		int[][] tr, int[][] te)
	{
	    this.k = k;
	    this.currentK = 0;
	    this.dataset = sample;
	    this.trainInstances = tr;
	    this.testInstances = te;
	}

	public boolean hasNext()
	{
	    return (currentK < this.k);
	}

	/**
	 * Goes past the end with ArrayIndexOutOfBoundsException once currentK reaches K, so callers
	 * must check hasNext first.
	 */
	public MatchedPair next()
	{
	    ClassificationDataset tr = dataset
		    .getSampleDataset(trainInstances[currentK]);
	    ClassificationDataset te = dataset
		    .getSampleDataset(testInstances[currentK]);
	    currentK++;
	    return new MatchedPair(tr, te);
	}
    }
}
