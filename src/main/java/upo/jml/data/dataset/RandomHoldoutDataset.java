/*
 * Splits one ClassificationDataset into r random training/test holdout pairs, storing only
 * instance indices and building each subset on demand through getSampleDataset. Configuration
 * (pct, r, seed) comes from the constructors, the setters or the Short-keyed parameter methods.
 * buildPartitions must run after a dataset is set and before any getter or iterator is used, since
 * the index arrays start null. In each repetition one shared index array is reordered and cut at
 * the same training size, so the two sides of a repetition are complementary slices of that array.
 * The nested iterator walks the repetitions in order and yields one MatchedPair for each.
 */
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
 * This class represents a dataset structured into multiple holdout partitions.
 */
public class RandomHoldoutDataset implements MultipleRoundsOfHoldoutDataset {
	
	/**
	 * index for training instances
	 * First index is related to the partition
	 * Second index is related to the instances within the partition
	 */
	private int[][] trainInstances = null;
	/**
	 * instances for test. Organised as explained in trainingInstances.
	 */
	private int[][] testInstances = null;
	/**
	 * dataset
	 */
	private ClassificationDataset dataset = null;
	/**
	 * pct to the training instances of each partition. In the [0,1] interval.
	 */
	private double pct = 0.66;
	/**
	 * number of repetitions
	 */
	private int r = 1;
	/**
	 * index for percentage of instances for training
	 */
	public final static short PARAM_PCT = 0;
	/**
	 * index for the R, the number of repetitions
	 */
	public final static short PARAM_R = 1;
	/**
	 * index for the seed
	 */
	public final static short PARAM_SEED = 2;
	/**
	 * seed for randomizing the sequence of instances
	 */
	private long seed = 1357; 
	
	
	/**
	 * Leaves dataset and both index arrays null, so setData and buildPartitions must follow before
	 * any getter or iterator is used.
	 */
	public RandomHoldoutDataset() {
		super();
	}
	
	/**
	 * 
	 * @param ds
	 * @param trSize : number of instances for training in each partition.
	 * @param rnd : random object used for randomizing the whole set of instances. 
	 * 		Thus, this parameter marks the seed of the process.
	 */
	public RandomHoldoutDataset(ClassificationDataset ds, int trSize, Random rnd) {
		this.dataset = ds;
		// Only pct is derived from trSize, and r keeps its default of 1; for example, 14 instances
		// with trSize 9 give pct 9/14 ≈ 0.643 and 5 test instances.
		this.setPct(((double)trSize)/ds.numberOfInstances());
		this.buildPartitions(trSize, rnd);
	}
	
	public RandomHoldoutDataset(ClassificationDataset ds, double trPct, Random rnd) {
		this.dataset = ds;
		this.setPct(trPct);
		// The training size is truncated toward zero: 14 instances at 0.66 give (int)9.24 = 9
		// training and 5 test instances.
		this.buildPartitions((int)(ds.numberOfInstances()*trPct), rnd);
	}
	
	public RandomHoldoutDataset(ClassificationDataset ds, int r, double trPct, Random rnd) {
		this.dataset = ds;
		// r must be set before buildPartitions because it sizes the outer dimension of both index
		// arrays.
		this.setR(r);
		this.setPct(trPct);
		this.buildPartitions((int)(ds.numberOfInstances()*trPct), rnd);
	}

	public void setData(ClassificationDataset data) {
		// Replacing the data does not rebuild the partitions, so the old indices would address the
		// new dataset; call buildPartitions afterwards.
		this.dataset = data;
	}
	
	@Override
	public int numberOfPartitions() {
		return r;
	}

	public void setPct(double pct) {
		this.pct = pct;
	}

	public double getPct() {
		return pct;
	}

	@Override
	public void setR(int r) {
		// Changing r after a build leaves the arrays at their old length while the iterator walks
		// r rows, so rebuild after changing it.
		this.r = r;
	}

	@Override
	public int getR() {
		return r;
	}
	
	public void setSeed(long s) {
		this.seed = s;
	}
	
	public long getSeed() {
		return this.seed;
	}
	
	/**
	 * This function builds the partitions, taking into consideration the default seed.
	 */
	public void buildPartitions() {
		// A fresh Random built from the stored seed makes repeated calls give the same partitions
		// for the same data, pct and r.
		Random rnd = new Random(seed);
		buildPartitions((int)(this.dataset.numberOfInstances()*pct), rnd);
	}
	
	/**
	 * 
	 * @param trainSize : number of instances in training
	 */
	public void buildPartitions(int trainSize, Random rnd) {
		// aux starts as the identity 0..n-1 and is never refilled, so each ArrayUtils.permute call
		// receives the order left by the previous repetition.
		int[] aux = new int[this.dataset.numberOfInstances()];
		for (int i=0; i<aux.length; i++) {
			aux[i] = i;
		}
		// A trainSize above the instance count makes testSize negative, and the allocation below
		// then throws NegativeArraySizeException; a trainSize equal to the count gives empty test
		// sets.
		int testSize = this.dataset.numberOfInstances()-trainSize;
		this.trainInstances = new int[this.getR()][trainSize];
		this.testInstances = new int[this.getR()][testSize];
		for (int i=0; i<this.r; i++) {
			ArrayUtils.permute(aux, rnd);
			// The first trainSize entries go to training and the rest to test, so the two sides of
			// one repetition never share a position of aux.
			System.arraycopy(aux, 0, this.trainInstances[i], 0, trainSize);
			System.arraycopy(aux, trainSize, this.testInstances[i], 0, testSize);
		}
	}
	
	public ClassificationDataset getTrainDataset() {
		// The getters without an index always read repetition 0.
		return this.dataset.getSampleDataset(this.trainInstances[0]);
	}

	public ClassificationDataset getTestDataset() {
		return this.dataset.getSampleDataset(this.testInstances[0]);
	}

	public ClassificationDataset getTrainDataset(int r) throws Exception {
		// The parameter r shadows the field; valid values run from 0 to getR()-1, and any other
		// value throws ArrayIndexOutOfBoundsException.
		return this.dataset.getSampleDataset(this.trainInstances[r]);
	}

	public ClassificationDataset getTestDataset(int r) throws Exception {
		return this.dataset.getSampleDataset(this.testInstances[r]);
	}

	@Override
	public RandomHoldoutDataset newInstance() {
		return new RandomHoldoutDataset();
	}

	@Override
	public RandomHoldoutDataset newInstance(Parameters params) {
		// The new object receives only the parameters: no dataset is set and no partitions are
		// built.
		RandomHoldoutDataset ho = new RandomHoldoutDataset();
		Set parameters = params.keyValuePairs();
		Iterator ite = parameters.iterator();
		while(ite.hasNext()) {
			Entry entry = (Entry)ite.next();
			// Keys must be Short, and values must have the exact boxed types setParameter casts to
			// (Long for seed, Double for pct, Integer for r); otherwise a ClassCastException is
			// thrown.
			short paramIdx = (Short)entry.getKey();
			ho.setParameter(paramIdx, entry.getValue());
		}
		return ho;
	}

	@Override
	public <P> void setParameter(Short name, P value) {
		// A null name fails on unboxing, and keys other than the three constants are ignored;
		// stored values do not trigger a rebuild.
		switch(name) {
		case PARAM_SEED : this.seed = (Long)value; break;
		case PARAM_PCT : this.pct = (Double)value; break;
		case PARAM_R :  this.r = (Integer)value; break;
		}
	}

	@Override
	public <P> P getParameter(Short name) {
		// Unknown keys return null.
		P output = null;
		switch(name) {
		case PARAM_SEED : output = (P)new Long(this.seed); break;
		case PARAM_PCT : output = (P)new Double(this.pct); break;
		case PARAM_R :  output = (P)new Integer(this.r); break;
		}
		return output;
	}

	@SuppressWarnings("unchecked")
	public Parameters<Short> getParameters() {
		// Autoboxing stores r as Integer, pct as Double and seed as Long, the types setParameter
		// expects, so this result can be passed back to setParameters.
		Map<Short, Object> map = new HashMap<Short, Object>();
		map.put(new Short(PARAM_R), this.r);
		map.put(new Short(PARAM_PCT), this.pct);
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
		// The iterator shares the current index arrays; a later buildPartitions assigns new arrays
		// to the fields, leaving iterators already created on the old ones.
		return new RandomHoldoutDatasetIterator(this.dataset, this.r, this.trainInstances, this.testInstances);
	}
	
	public static void main(String args[]) throws Exception {
		RandomHoldoutDataset.testWeather();
	}
	
	public static void testWeather() throws Exception {
		BufferedReader breader = new BufferedReader(new FileReader(new File("/dat/inv/ldi/dm/cdd/weather.arff")));
		ClassificationDataset dataset = DatasetUtils.loadArffDataset(breader, 4);
		
		// Builds three repetitions at 0.66 with seed 3 and prints feature 0 of each training
		// sample, then runs two fresh iterators to show that each one starts again at repetition
		// 0.
		Random rnd = new Random(3);
		RandomHoldoutDataset ho = new RandomHoldoutDataset(dataset, 3, 0.66, rnd);
		ClassificationDataset train = ho.getTrainDataset(0);
		System.out.println("===Train===\n"+Arrays.toString(train.getCategoricalFeature(0)));
		ClassificationDataset train2 = ho.getTrainDataset(1);
		System.out.println("===Train===\n"+Arrays.toString(train2.getCategoricalFeature(0)));
		ClassificationDataset train3 = ho.getTrainDataset(2);
		System.out.println("===Train===\n"+Arrays.toString(train3.getCategoricalFeature(0)));
		
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		Iterator<MatchedPair> it = ho.iterator();
		while(it.hasNext()) {
			MatchedPair pair = it.next();
			System.out.print("tr: "+pair.getTrainingDataset().numberOfInstances());
			System.out.println("\tte: "+pair.getTestDataset().numberOfInstances());
		}
		
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		it = ho.iterator();
		while(it.hasNext()) {
			MatchedPair pair = it.next();
			System.out.print("tr: "+pair.getTrainingDataset().numberOfInstances());
			System.out.println("\tte: "+pair.getTestDataset().numberOfInstances());
		}
	}
	
	/**
	 * Steps current from 0 to end-1 and builds each pair's samples in next; next does not check
	 * hasNext, so a call past the end throws ArrayIndexOutOfBoundsException.
	 */
	private static final class RandomHoldoutDatasetIterator implements Iterator<MatchedPair> {
		private int current = 0;
		private int end = 0;
		private ClassificationDataset dataset = null;
		private int[][] trainInstances = null;
		private int[][] testInstances = null;
		
		public RandomHoldoutDatasetIterator(ClassificationDataset sample, int r, int[][] tr, int[][] te){
			// end comes from the r passed in rather than from the arrays' length, so the two must
			// agree.
			this.end = r;
			this.dataset = sample;
			this.trainInstances = tr;
			this.testInstances = te;
		}
		
		@Override
		public boolean hasNext() {
			return current<end;
		}

		@Override
		public MatchedPair next() {
			ClassificationDataset tr = dataset.getSampleDataset(trainInstances[current]);
			ClassificationDataset te = dataset.getSampleDataset(testInstances[current]);
			this.current++;
			return new MatchedPair(tr, te);
		}
		
	}

}
