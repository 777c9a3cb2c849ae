/*
 * Stores paired train and test classification results, one pair per addResult call, so both lists
 * stay index-aligned. The test-side getters join every stored test result into one array of labels
 * or one array of prediction rows, in the order the results were added.
 */
package upo.jml.prediction.classification.exps;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import upo.jml.prediction.classification.core.ClassificationResult;

public class ClassificationEvaluationResults implements Serializable{

	
	
	protected List<ClassificationResult> trainResults = new ArrayList<ClassificationResult>();
	
	protected List<ClassificationResult> testResults = new ArrayList<ClassificationResult>();
	
	public int numberOfResults(){
		// Counts only the test results, which equals the number of addResult calls.
		return testResults == null?0:testResults.size();
	}
	
	public void addResult(ClassificationResult trResults, ClassificationResult teResults) throws Exception{
		this.trainResults.add(trResults);
		this.testResults.add(teResults);
	}
	
	public List<ClassificationResult> getTestResults(){
		return testResults;
	}
	
	public ClassificationResult getTestResult(int i ){
		return testResults.get(i);
	}
	
	public List<ClassificationResult> getTrainResults(){
		return trainResults;
	}
	
	public ClassificationResult getTrainResult(int i){
		return trainResults.get(i);
	}
						
	/**
	 * Two passes: the first sums the label counts to size the array, and the second copies each
	 * result's labels at the running offset lastIdx. For example, results with 3 and 2 labels fill
	 * indices 0–2 and then 3–4.
	 */
	public int[] getTestLabels() throws Exception{
		int ntotal = 0;
		for(int i = 0; i < testResults.size(); i++)
			ntotal += testResults.get(i).getLabels().length;
		
		int take[] = new int[ntotal];
		int lastIdx = 0;
		int ctotal = -1;
		for(int i = 0; i < testResults.size(); i++){
			int take2[] = testResults.get(i).getLabels();
			ctotal = take2.length;
			for(int j = 0; j < take2.length; j++)
				take[lastIdx + j] = take2[j];
			
			lastIdx+=ctotal;
		}				
		return take;
	}

	/**
	 * Joins the rows in the same way, but the total is taken from the label counts. Each row array
	 * is placed as-is rather than copied.
	 */
	public double[][] getTestPrediction() throws Exception{
		int ntotal = 0;
		for(int i = 0; i < testResults.size(); i++)
			ntotal += testResults.get(i).getLabels().length;
		
		double take[][] = new double[ntotal][];
		int lastIdx = 0;
		int ctotal = -1;
		for(int i = 0; i < testResults.size(); i++){
			double take2[][] = testResults.get(i).getPrediction();
			ctotal = take2.length;
			for(int j = 0; j < take2.length; j++)
				take[lastIdx + j] = take2[j];
			
			lastIdx+=ctotal;
		}				
		return take;
	}
	
		
}
