package upo.jml.data.dataset;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;

import upo.jcu.io.Parameters;
import upo.jcu.utils.ArrayUtils;

/**
 * This class represents a dataset structured into several K-fold cross-validation partitions.
 * Each partition K-fold is constructed with a stratified strategy.
 * Specifically, instances are randomly assigned to folds so that they are represented in each fold with
 * a proportion approximately equals to their proportion in the whole dataset.
 */
public class RandomStratifiedCrossValidationDataset implements MultipleRoundsOfCrossValidationDataset {

	/**
	 * first index is the r
	 * second index is the fold
	 * third index refers to the instances
	 * these are the index to instances. In this manner, not any data is replicated.
	 */
	private int[][][] trainInstances = null;
	/**
	 * first index is the r
	 * second index is the fold
	 * third index refers to the instances
	 */
	private int[][][] testInstances = null;
	/**
	 * dataset
	 */
	private ClassificationDataset dataset = null;
	/**
	 * number of repetitions
	 */
	private int R = 0;
	/**
	 * folds in k-folding
	 */
	private int K = 0;
	/**
	 * seed used by buildPartitions()
	 */
	private long seed = 1357; 
	
	/**
	 * index for the R, the number of repetitions
	 */
	public final static short PARAM_R = 0;
	/**
	 * index for the K, the number of foldings
	 */
	public final static short PARAM_K = 1;
	/**
	 * index for the seed
	 */
	public final static short PARAM_SEED = 2;
	
	
	public RandomStratifiedCrossValidationDataset() {
		super();
	}
	
	/**
	 * 
	 * @param ds
	 * @param r : number of repetitions
	 * @param k : number of fold in each repetition.
	 * @param rnd : random object used for randomizing the whole set of instances. 
	 * 		Thus, this parameter marks the seed of the process.
	 */
	public RandomStratifiedCrossValidationDataset(ClassificationDataset ds, int r, int k, Random rnd) {
		this.dataset = ds;
		this.setR(r);
		this.setK(k);
		// R and K must be set before buildPartitions, which sizes its arrays from them.
		this.buildPartitions(rnd);
	}
	
	public RandomStratifiedCrossValidationDataset(ClassificationDataset ds, int k, Random rnd) {
		this.dataset = ds;
		this.setR(1);
		this.setK(k);
		this.buildPartitions(rnd);
	}

	
	@Override
	public int numberOfPartitions() {
		// There is one partition per fold per repetition, so R=2 and K=5 give 10.
		return R*K;
	}
	
	@Override
	public String getName() {
		return this.dataset.getName();
	}

	@Override
	public void setK(int k) {
		this.K = k;
	}

	@Override
	public int getK() {
		return K;
	}

	@Override
	public void setR(int r) {
		this.R = r;
	}

	@Override
	public int getR() {
		return R;
	}
	
	/**
	 * Replacing the data leaves the old index arrays in place, so buildPartitions must run before
	 * partitions are read.
	 */
	public void setData(ClassificationDataset data) {
		this.dataset = data;
	}
	
	/**
	 * This function builds the partitions, taking into consideration the default seed.
	 */
	public void buildPartitions() {
		// A new Random is built from seed on every call, so each call starts the draw from the
		// same seed.
		Random rnd = new Random(seed);
		buildPartitions(rnd);
	}
	
	private int[] numInstancesPerFold = null;
	private int[] indexPerFold = null;
	
	public void buildPartitions(Random rnd) {
		if(dataset == null)
			System.out.println("==================");
		// K must be positive. Each fold gets n/K instances and the first n%K folds get one more,
		// so 14 instances with K=5 give sizes 3,3,3,3,2.
		int foldSize = (int)(((double)dataset.numberOfInstances())/(double)this.getK());
		this.numInstancesPerFold = new int[this.getK()];
		this.indexPerFold = new int[this.getK()];
		Arrays.fill(this.numInstancesPerFold, foldSize);
		int resto = dataset.numberOfInstances()%this.getK();
		while(resto>0) {
			this.numInstancesPerFold[--resto]++;
		}
		// indexPerFold holds each fold's start offset within pindices, which is 0,3,6,9,12 for the
		// example above.
		this.indexPerFold[0] = 0; 
		for(int i=1; i<this.indexPerFold.length; i++) {
			this.indexPerFold[i] = this.indexPerFold[i-1]+this.numInstancesPerFold[i-1];
		}
		this.trainInstances = new int[getR()][getK()][];
		this.testInstances = new int[getR()][getK()][];
		int[] labels = dataset.getLabels();
		// indices is read as instance positions in label order. The dataset needs at least one
		// instance and one label.
		int[] indices = ArrayUtils.sort(labels);
		//here we determine the possible separations, thus, we create the indices
		int nlabels = dataset.numberOfLabels();
		// lindices records the positions in indices where the label changes, at most nlabels-1 of
		// them. The loop stops once all are found.
		int[] lindices = new int[nlabels-1];
		int idx = 0;
		int label = labels[indices[0]];
		for(int i=1; i<labels.length && idx<lindices.length; i++) {
			int nlabel = labels[indices[i]];
			if(nlabel != label) {
				label = nlabel;
				lindices[idx++] = i;
			}
		}
		for(int r=0; r<this.R; r++) {
			//indices are permuted so that each iteration arranges a different set of folds
			int[] pauxindices = indices.clone();
			//'rnd' using the lindices ensures that the examples are paired with the
			//stratified separations.
			ArrayUtils.permute(pauxindices, lindices, rnd);
			int[] pindices = new int[indices.length];
			int j=0;
			int next = 0;
			//every K-th instance is taken in turn, so consecutive blocks mix all labels
			for(int start = 0 ; start < dataset.numberOfInstances() && next < dataset.numberOfInstances(); start++) {
				for(j=start ; j < dataset.numberOfInstances() && next < dataset.numberOfInstances() ; j+=K) {
						pindices[next++] = pauxindices[j];
					}
			}
			//split of each fold
			for(int k=0; k<K; k++) {
				int testSize = numInstancesPerFold[k];
				//number of test instances is similar for each fold
				int trainSize = this.dataset.numberOfInstances()-testSize;
				this.trainInstances[r][k] = new int[trainSize];
				this.testInstances[r][k] = new int[testSize];
				//here instances are equitably redistributed to separate training from test
				System.arraycopy(pindices, indexPerFold[k], testInstances[r][k], 0, testSize);
				// The first fold has no prefix and the last fold has no suffix.
				if(k>0)
					System.arraycopy(pindices, 0, trainInstances[r][k], 0, indexPerFold[k]);
				if(k<K-1) {
					// size counts the instances after fold k. For k=1 in the example this is
					// 14-6=8, placed after the 3 prefix entries for 11 in total.
					int size = pindices.length-indexPerFold[k+1];
					System.arraycopy(pindices, indexPerFold[k]+numInstancesPerFold[k], 
							trainInstances[r][k], indexPerFold[k], size);
				}
			}
		}
	}
	
	@Override
	public ClassificationDataset getTrainDataset(int r, int k) {
		return this.dataset.getSampleDataset(this.trainInstances[r][k]);
	}

	@Override
	public ClassificationDataset getTestDataset(int r, int k) {
		return this.dataset.getSampleDataset(this.testInstances[r][k]);
	}
	
	@Override
	public ClassificationDataset getTrainDataset(int k) {
		// These single-index shortcuts read repetition 0.
		return this.dataset.getSampleDataset(this.trainInstances[0][k]);
	}
	
	@Override
	public ClassificationDataset getTestDataset(int k) {
		return this.dataset.getSampleDataset(this.testInstances[0][k]);
	}

	public static void main(String args[]) throws Exception {
		RandomStratifiedCrossValidationDataset.testWeather();
	}
	
	public static void testWeather() throws Exception {
		BufferedReader breader = new BufferedReader(new FileReader(new File("/dat/inv/ldi/dm/cdd/weatherp.arff")));
		ClassificationDataset dataset = DatasetUtils.loadArffDataset(breader, 4);
		
		Random rnd = new Random(3);
		RandomStratifiedCrossValidationDataset cv = new RandomStratifiedCrossValidationDataset(dataset, 2, 5, rnd);
		// This second build replaces the constructor's folds with folds drawn from rnd's continued
		// sequence.
		cv.buildPartitions(rnd);
		
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		Iterator<MatchedPair> it = cv.iterator();
		while(it.hasNext()) {
			MatchedPair pair = it.next();
			System.out.print("tr: "+pair.getTrainingDataset().numberOfInstances());
			System.out.println("\tte: "+pair.getTestDataset().numberOfInstances());
		}
		
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		it = cv.iterator();
		while(it.hasNext()) {
			MatchedPair pair = it.next();
			System.out.print("tr: "+pair.getTrainingDataset().numberOfInstances());
			System.out.println("\tte: "+pair.getTestDataset().numberOfInstances());
		}
	}
	
	public RandomStratifiedCrossValidationDataset clone() {
		RandomStratifiedCrossValidationDataset rcv = new RandomStratifiedCrossValidationDataset();
		rcv.trainInstances = this.trainInstances != null ? ArrayUtils.clone(this.trainInstances) : null;
		rcv.testInstances = this.testInstances != null ? ArrayUtils.clone(this.testInstances) : null;
		rcv.dataset = this.dataset!=null ? this.dataset.clone() : null;
		rcv.setR(this.R);
		rcv.setK(this.K);
		return rcv;
	}
	

	@Override
	public RandomStratifiedCrossValidationDataset newInstance() {
		return new RandomStratifiedCrossValidationDataset();
	}

	@Override
	public RandomStratifiedCrossValidationDataset newInstance(Parameters params) {
		RandomStratifiedCrossValidationDataset cv = new RandomStratifiedCrossValidationDataset();
		Set parameters = params.keyValuePairs();
		Iterator ite = parameters.iterator();
		while(ite.hasNext()) {
			Entry entry = (Entry)ite.next();
			short paramIdx = (Short)entry.getKey();
			cv.setParameter(paramIdx, entry.getValue());
		}
		return cv;
	}

	@Override
	public <P> void setParameter(Short name, P value) {
		// This only stores the value, and existing folds are untouched until buildPartitions runs
		// again. K and R need Integer values and the seed needs Long, and unknown names are
		// ignored.
		switch(name) {
		case PARAM_K : this.K = (Integer)value; break;
		case PARAM_R : this.R = (Integer)value; break;
		case PARAM_SEED : this.seed = (Long)value; break;
		}
	}

	@Override
	public <P> P getParameter(Short name) {
		P output = null;
		// Unknown names return null.
		switch(name) {
		case PARAM_K : output = (P)new Integer(this.K); break;
		case PARAM_R : output = (P)new Integer(this.R); break;
		case PARAM_SEED : output = (P)new Long(this.seed); break;
		}
		return output;
	}

	@SuppressWarnings("unchecked")
	public Parameters<Short> getParameters() {
		Map<Short, Object> map = new HashMap<Short, Object>();
		// Autoboxing yields Integer, Integer and Long, matching the casts in setParameter, so the
		// pairs round-trip through setParameters.
		map.put(new Short(PARAM_R), this.R);
		map.put(new Short(PARAM_K), this.K);
		map.put(new Short(PARAM_SEED), this.seed);
		return new Parameters<Short>(map);
	}
	
	public void setParameters(Parameters<Short> parameters) {
		Set<Entry<Short, Object>> parametersSet = (Set<Entry<Short, Object>>)parameters.keyValuePairs();
		Iterator<Entry<Short, Object>> ite = parametersSet.iterator();
		while(ite.hasNext()) {
			Entry<Short, Object> entry = ite.next();
			short paramIdx = entry.getKey();
			this.setParameter(paramIdx, entry.getValue());
		}
	}

	@Override
	public Iterator<MatchedPair> iterator() {
		// The iterator holds the current arrays, so a later rebuild does not affect it.
		return new RandomStratifiedCVDatasetIterator(this.dataset, this.R, this.K, 
				this.trainInstances, this.testInstances);
	}

	public void setSeed(long s) {
		this.seed = s;
	}
	
	public long getSeed() {
		return this.seed;
	}

	/**
	 * Yields every fold of repetition 0, then every fold of repetition 1, and so on.
	 */
	private static final class RandomStratifiedCVDatasetIterator implements Iterator<MatchedPair> {
		private int currentR = 0;
		private int currentK = 0;
		private int r = 0;
		private int k = 0;
		private ClassificationDataset dataset = null;
		private int[][][] trainInstances = null;
		private int[][][] testInstances = null;
		
		
		public RandomStratifiedCVDatasetIterator(ClassificationDataset sample, 
				int r, int k, int[][][] tr, int[][][] te){
			this.r = r;
			this.k = k;
			this.currentR = 0;
			this.currentK = 0;
			this.dataset = sample;
			this.trainInstances = tr;
			this.testInstances = te;
		}
		
		@Override
		public boolean hasNext() {
			return currentR<r && currentK<this.k;
		}

		@Override
		public MatchedPair next() {
			ClassificationDataset tr = this.dataset.getSampleDataset(this.trainInstances[this.currentR][this.currentK]);
			ClassificationDataset te = this.dataset.getSampleDataset(this.testInstances[this.currentR][this.currentK]);
			// K advances fastest. After the last fold it wraps to 0 and R moves on, so hasNext
			// turns false once currentR reaches r.
			this.currentK++;
			if(this.currentK==this.k) {
				this.currentR++;
				this.currentK=0;
			}
			return new MatchedPair(tr, te);
		}
		
	}

}
