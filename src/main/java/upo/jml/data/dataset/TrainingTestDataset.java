/*
 * Wraps one fixed training/test pair supplied by the caller and exposes it through the same
 * partitioning and parameter interfaces as the split-based datasets, without splitting anything.
 * buildPartitions and the parameter setters do nothing, and setData replaces only the training
 * side, so the test side must be set separately. Each fresh iterator yields that single pair once.
 */
package upo.jml.data.dataset;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import upo.jcu.io.Parameters;
import upo.jcu.jclass.Instantiable;
import upo.jcu.jclass.Parametizable;

/**
 * This class represents a dataset composed of just training and test partitions.
 * It is the simplest form of partition where only one pair of training/test is defined.
 *
 */
public class TrainingTestDataset implements Cloneable, Instantiable, 
											Parametizable<Short>, DataPartitioning{
	/**
	 * training dataset
	 */
	protected ClassificationDataset training = null;
	/**
	 * test dataset
	 */
	protected ClassificationDataset test = null;
	
	
	/**
	 * Leaves both sides null; the setters must fill them before iterating, otherwise the yielded
	 * pair holds nulls.
	 */
	public TrainingTestDataset() {
		super();
	}
	
	public TrainingTestDataset(ClassificationDataset tr, ClassificationDataset te) {
		// Both references are stored as passed, with no check for null.
		this.training = tr;
		this.test = te;
	}
	
	/**
	 * @return the training dataset
	 */
	public ClassificationDataset getTrainDataset() {
		return this.training;
	}

	/**
	 * @return the test dataset
	 */
	public ClassificationDataset getTestDataset() {
		return this.test;
	}

	/**
	 * @param trainingDataset the trainingDataset to set
	 */
	public void setTrainDataset(ClassificationDataset trainingDataset) {
		this.training = trainingDataset;
	}

	/**
	 * @param testDataset the testDataset to set
	 */
	public void setTestDataset(ClassificationDataset testDataset) {
		this.test = testDataset;
	}

	@Override
	public TrainingTestDataset newInstance() {
		return new TrainingTestDataset();
	}

	@Override
	public TrainingTestDataset newInstance(Parameters params) {
		// params is ignored, and the result equals that of newInstance().
		return newInstance();
	}

	@Override
	public <P> void setParameter(Short name, P value) {
	}

	@Override
	public <P> P getParameter(Short name) {
		// Always null, since the class keeps no parameters and both setParameter and setParameters
		// are empty.
		return null;
	}

	@SuppressWarnings("unchecked")
	public Parameters<Short> getParameters() {
		Map<Short, Object> map = new HashMap<Short, Object>();
		// The map is empty, so passing this result to setParameters changes nothing.
		return new Parameters<Short>(map);
	}
	
	public void setParameters(Parameters<Short> parameters) {
		
	}

	@Override
	public Iterator<MatchedPair> iterator() {
		// Each call builds a new iterator, so the pair can be read again from the start.
		return new TrainingTestDatasetIterator(this.training, this.test);
	}
	
	public int numberOfPartitions() {
		return 1;
	}

	@Override
	public void setData(ClassificationDataset dataset) {
		// Only training is replaced; test keeps its previous value.
		this.training = dataset;
	}

	/**
	 * Does nothing, because the pair given through the constructor or setters is used as is.
	 */
	@Override
	public void buildPartitions() {
	}
	
	private static final class TrainingTestDatasetIterator implements Iterator<MatchedPair> {
		private int current = 0;
		private int end = 0;
		private ClassificationDataset trainInstances = null;
		private ClassificationDataset testInstances = null;
		
		public TrainingTestDatasetIterator(ClassificationDataset training, ClassificationDataset test){
			// end is fixed at 1, matching numberOfPartitions.
			this.end = 1;
			this.trainInstances = training;
			this.testInstances = test;
		}
		
		@Override
		public boolean hasNext() {
			return current<end;
		}

		@Override
		public MatchedPair next() {
			// next does not check hasNext, so further calls keep returning the same pair while
			// current grows.
			this.current++;
			return new MatchedPair(trainInstances, testInstances);
		}
		
	}
	
	public static void main(String args[]) throws Exception {
		TrainingTestDataset.testWeather();
	}
	
	public static void testWeather() throws Exception {

		// Loads the same ARFF file twice, once by File and once through the reader, to use as
		// training and test, then runs two fresh iterators that each yield one pair.
		BufferedReader breader = new BufferedReader(new FileReader(new File("/dat/inv/ldi/dm/cdd/weather.arff")));
		ClassificationDataset training = DatasetUtils.loadArffDataset(new File("/dat/inv/ldi/dm/cdd/weather.arff"), 4);
		ClassificationDataset test = DatasetUtils.loadArffDataset(breader, 4);
		
		Random rnd = new Random(3);
		TrainingTestDataset tt = new TrainingTestDataset(training, test);
		ClassificationDataset train = tt.getTrainDataset();
		
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		Iterator<MatchedPair> it = tt.iterator();
		while(it.hasNext()) {
			MatchedPair pair = it.next();
			System.out.print("tr: "+pair.getTrainingDataset().numberOfInstances());
			System.out.println("\tte: "+pair.getTestDataset().numberOfInstances());
		}
		
		System.out.println(">>>>>>>>>>>>>>>>>>>>>>>>>>>>");
		it = tt.iterator();
		while(it.hasNext()) {
			MatchedPair pair = it.next();
			System.out.print("tr: "+pair.getTrainingDataset().numberOfInstances());
			System.out.println("\tte: "+pair.getTestDataset().numberOfInstances());
		}
	}
}
