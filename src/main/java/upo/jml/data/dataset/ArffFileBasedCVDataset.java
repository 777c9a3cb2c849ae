/*
 * Serves repeated k-fold cross-validation from pre-split ARFF files, one training and one test
 * path per round r and fold k. No data is held in memory: each request, and each step of the
 * iterator, loads the named file through DatasetUtils with this object's class index. R and K size
 * the grid and can be set directly or through Short-keyed parameters; the path arrays come only
 * from the constructors or clone.
 */
package upo.jml.data.dataset;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import upo.jcu.io.Parameters;
import upo.jcu.utils.ArrayUtils;

public class ArffFileBasedCVDataset implements
		MultipleRoundsOfCrossValidationDataset
{

	private String name = null;
	/**
	 * Only ever -1 here, since no method of this class assigns it; it is passed unchanged to every
	 * load.
	 */
	private int classIndex = -1;
	private String[][] trainFilePaths = null;
	private String[][] testFilePaths = null;
	private int R = 0;
	private int K = 0;

	public static final short PARAM_R = 0;
	public static final short PARAM_K = 1;

	public ArffFileBasedCVDataset()
	{
	}

	public void setData(ClassificationDataset data)
	{
	}

	/**
	 * A single round: R is 1 and K is the number of training paths, so both arrays should have the
	 * same length.
	 */
	public ArffFileBasedCVDataset(String[] trpaths, String[] tepaths)
	{
		setR(1);
		setK(trpaths.length);
		trainFilePaths = new String[1][];
		trainFilePaths[0] = trpaths;
		testFilePaths = new String[1][];
		testFilePaths[0] = tepaths;
	}

	/**
	 * R is the number of rows and K is the length of row 0, so every row of both arrays needs at
	 * least K entries.
	 */
	public ArffFileBasedCVDataset(String[][] trpaths, String[][] tepaths)
	{
		setR(trpaths.length);
		setK(trpaths[0].length);
		trainFilePaths = trpaths;
		testFilePaths = tepaths;
	}

	public int numberOfPartitions()
	{
		// For example, 10 rounds of 5 folds give 50 partitions.
		return R * K;
	}

	public void setR(int r)
	{
		this.R = r;
	}

	public int getR()
	{
		return this.R;
	}

	public ClassificationDataset getTrainDataset(int r, int k) throws Exception
	{
		// Reads the file from disk on every call, so repeated calls return separate dataset
		// objects.
		return DatasetUtils
				.loadArffClassificationDataset(trainFilePaths[r][k], classIndex);
	}

	public ClassificationDataset getTestDataset(int r, int k) throws Exception
	{
		return DatasetUtils
				.loadArffClassificationDataset(testFilePaths[r][k], classIndex);
	}

	public String getName()
	{
		// An unset name gives the empty string rather than null.
		return (name != null ? name : "");
	}

	public void setK(int k)
	{
		this.K = k;
	}

	public int getK()
	{
		return this.K;
	}

	public ClassificationDataset getTrainDataset(int k) throws Exception
	{
		// The single-index form always reads round 0.
		return getTrainDataset(0, k);
	}

	public ClassificationDataset getTestDataset(int k) throws Exception
	{
		return getTestDataset(0, k);
	}

	public ArffFileBasedCVDataset clone()
	{
		ArffFileBasedCVDataset rcv = new ArffFileBasedCVDataset();
		// The path grids are copied through ArrayUtils.clone. The copy keeps the default class
		// index, which equals the only value this class uses.
		rcv.trainFilePaths = (trainFilePaths != null ? ArrayUtils
				.clone(trainFilePaths) : null);
		rcv.testFilePaths = (testFilePaths != null ? ArrayUtils
				.clone(testFilePaths) : null);
		rcv.name = (name != null ? name : null);
		rcv.setR(this.R);
		rcv.setK(this.K);
		return rcv;
	}

	public ArffFileBasedCVDataset newInstance()
	{
		return new ArffFileBasedCVDataset();
	}

	/**
	 * Keys must be Short and values for R and K must be Integer, or the casts throw
	 * ClassCastException. Only R and K are set; the result has no file paths.
	 */
	public ArffFileBasedCVDataset newInstance(Parameters params)
	{
		ArffFileBasedCVDataset cv = new ArffFileBasedCVDataset();
		Set parameters = params.keyValuePairs();
		Iterator ite = parameters.iterator();
		while (ite.hasNext())
		{
			Entry entry = (Entry) ite.next();
			Short paramIdx = (Short) entry.getKey();
			cv.setParameter(paramIdx, entry.getValue());
		}
		return cv;
	}

	public <P> void setParameter(Short name, P value)
	{
		// Unknown keys are ignored.
		switch (name)
		{
			case PARAM_R:
				this.R = (Integer) value;
				break;
			case PARAM_K:
				this.K = (Integer) value;
				break;
			default:
				break;
		}
	}

	public <P> P getParameter(Short name)
	{
		P output = null;
		// Unknown keys leave output null.
		switch (name)
		{
			case PARAM_R:
				output = (P) new Integer(this.R);
				break;
			case PARAM_K:
				output = (P) new Integer(this.K);
				break;
		}
		return output;
	}

	public Parameters<Short> getParameters()
	{
		Map<Short, Object> map = new HashMap<Short, Object>();
		map.put(PARAM_R, this.R);
		map.put(PARAM_K, this.K);
		return new Parameters<Short>(map);
	}

	public void setParameters(Parameters<Short> parameters)
	{
		Set<Entry<Short, Object>> parametersSet = parameters.keyValuePairs();
		Iterator<Entry<Short, Object>> ite = parametersSet.iterator();
		while (ite.hasNext())
		{
			Entry<Short, Object> entry = ite.next();
			short paramIdx = entry.getKey().shortValue();
			setParameter(paramIdx, entry.getValue());
		}
	}

	public Iterator<MatchedPair> iterator()
	{
		// Each call gives a new iterator starting at round 0, fold 0, so a dataset can be walked
		// more than once.
		return new ArffFileBasedCVDatasetIterator(this.R, this.K,
				this.trainFilePaths, this.testFilePaths, this.classIndex);
	}

	public void setSeed(long r)
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public long getSeed()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	public void buildPartitions()
	{
		throw new UnsupportedOperationException("Not supported yet.");
	}

	/**
	 * Visits every fold of a round before moving to the next round, loading both files of a pair
	 * on each step.
	 */
	private static final class ArffFileBasedCVDatasetIterator implements
			Iterator<MatchedPair>
	{

		private int classIndex = -1;
		private String[][] trainFilePaths = null;
		private String[][] testFilePaths = null;
		private int r = 0;
		private int k = 0;
		private int currentK = 0;
		private int currentR = 0;

		public ArffFileBasedCVDatasetIterator(int r, int k, String[][] tr,
				String[][] te, int cindex)
		{
			this.k = k;
			this.r = r;
			this.currentK = 0;
			this.currentR = 0;
			this.trainFilePaths = tr;
			this.testFilePaths = te;
			this.classIndex = cindex;
		}

		public boolean hasNext()
		{
			// With R or K at 0 there are no pairs.
			return (currentR < r && currentK < this.k);
		}

		public MatchedPair next()
		{
			ClassificationDataset tr = null;
			ClassificationDataset te = null;

			try
			{
				tr = DatasetUtils.loadArffClassificationDataset(
						trainFilePaths[currentR][currentK], classIndex);
				te = DatasetUtils.loadArffClassificationDataset(
						testFilePaths[currentR][currentK], classIndex);
			}
			catch (Exception e)
			{
				// Iterator.next cannot throw checked exceptions, so load failures are wrapped.
				throw new RuntimeException(e);
			}
			currentK++;
			// After the last fold of a round, the counters wrap, e.g. with K=5, (0,4) is followed
			// by (1,0).
			if (currentK == k)
			{
				currentR++;
				currentK = 0;
			}
			return new MatchedPair(tr, te);
		}
	}

	public static void main(String[] args) throws Exception
	{
		String path = "/media/user01/cs07/copiasSeguridad/cica/ant/newdata/pcv/";
		// Builds a 10×5 grid of names of the form hcc_r<round>f<fold>_tr.arff and _te.arff,
		// numbered from 1.
		String[][] train = new String[10][5];
		String[][] test = new String[10][5];
		for (int r = 0; r < train.length; r++)
		{
			for (int k = 0; k < train[r].length; k++)
			{
				train[r][k] = path + "hcc_r" + (r + 1) + "f" + (k + 1) + "_tr.arff";
				test[r][k] = path + "hcc_r" + (r + 1) + "f" + (k + 1) + "_te.arff";
			}
		}
		ArffFileBasedCVDataset cvd = new ArffFileBasedCVDataset(train, test);
		// Indices are 0-based, so (4,4) loads the round-5, fold-5 training file.
		ClassificationDataset cd = cvd.getTrainDataset(4, 4);
		System.out.println(cd);

		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		Iterator<MatchedPair> it = cvd.iterator();
		while (it.hasNext())
		{
			MatchedPair pair = it.next();
			System.out
					.print("tr: " + pair.getTrainingDataset().numberOfInstances());
			System.out.println("\tte: " + pair.getTestDataset().numberOfInstances());
		}

		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		// A second iterator walks the same 50 pairs again, reloading every file.
		it = cvd.iterator();
		while (it.hasNext())
		{
			MatchedPair pair = it.next();
			System.out
					.print("tr: " + pair.getTrainingDataset().numberOfInstances());
			System.out.println("\tte: " + pair.getTestDataset().numberOfInstances());
		}
	}
}
