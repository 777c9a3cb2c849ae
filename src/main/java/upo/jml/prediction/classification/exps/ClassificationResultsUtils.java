/*
 * Static helpers that summarise a list of results by their mean accuracy and the sample standard
 * deviation of those accuracies.
 */
package upo.jml.prediction.classification.exps;

import java.io.Serializable;
import java.util.List;

import upo.jcu.math.stat.StatUtils;
import upo.jml.prediction.classification.core.ClassificationResult;

public class ClassificationResultsUtils implements Serializable{

	/**
	 * An empty list gives 0/0, which yields NaN.
	 */
	public static <T extends ClassificationResult>  double accuracy(List<T> results) throws Exception{
		double acc = 0;
		for(int i = 0; i < results.size(); i++){
			acc+=results.get(i).accuracy();
		}
		return acc/results.size();
	}
	
	/**
	 * Collects each result's accuracy into an array and passes it to StatUtils.
	 */
	public static <T extends ClassificationResult> double accuracyStdev(List<T> results) throws Exception{
		double acc[] = new double[results.size()];
		for(int i = 0; i < acc.length; i++)
			acc[i] = results.get(i).accuracy();
		return StatUtils.sampleStandardDeviation(acc);
	}
	
	
	
}
