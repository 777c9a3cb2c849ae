/*
 * Generic container that stores feature-selection results in insertion order, so getTrainResult(i)
 * returns the i-th result added.
 */
package upo.jml.prediction.classification.fss.exps;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import upo.jml.prediction.classification.fss.core.FSResult;

public class FSEvaluationResults<T extends FSResult> implements Serializable {
	
	protected List<T> trainResults = null;
	
	public FSEvaluationResults(){
		this.trainResults = new ArrayList<T>();
	}
	
	public int numberOfResults() {
		// The null test covers the protected field, which subclasses can reassign.
		return trainResults==null?0:trainResults.size();
	}
	
	public void addResult(T trResults) throws Exception {
		trainResults.add(trResults);
	}
	
	/**
	 * Returns the stored list itself, so changes the caller makes to it also change this
	 * container.
	 */
	public List<T> getTrainResults(){
		return this.trainResults;
	}
	
	public T getTrainResult(int i) {
		return trainResults.get(i);
	}

}
