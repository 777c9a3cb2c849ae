/*
 * Computes the same means and deviations as the classification variant, but over plain FSResult
 * lists: selected-feature count, merit and search time. A mean is the sum divided by
 * results.size(), which gives NaN for an empty list. A deviation fills an array with one value per
 * result and passes it to StatUtils.sampleStandardDeviation.
 */
package upo.jml.prediction.classification.fss.exps;

import java.io.Serializable;
import java.util.List;

import upo.jcu.math.stat.StatUtils;
import upo.jml.prediction.classification.fss.core.FSResult;

public class FSResultsUtils implements Serializable {
	
	public static <T extends FSResult>double numberOfFeatures(List<T> results) throws Exception {
		double acc = 0.0;
		
		for(int i=0; i<results.size(); i++) {
			acc+=(double)results.get(i).numberOfFeaturesSelected();
		}
		
		// For example, counts 2, 2 and 5 give 9.0 / 3 = 3.0.
		return acc/(double)results.size();
	}
	
	public static <T extends FSResult>double numberOfFeaturesStdev(List<T> results) throws Exception {
		double[] acc = new double[results.size()];
		
		for(int i=0; i<acc.length; i++) {
			acc[i]=(double)results.get(i).numberOfFeaturesSelected();
		}
		
		return StatUtils.sampleStandardDeviation(acc);
	}
	
	public static <T extends FSResult>double merit(List<T> results) throws Exception {
		double err = 0.0;
		for(int i=0; i<results.size(); i++) {
			
			err+=results.get(i).getMerit();
		}
		
		// For example, merits 0.4 and 0.6 give 1.0 / 2 = 0.5.
		return err/(double)results.size();
	}
	
	public static <T extends FSResult>double meritStdev(List<T> results) throws Exception {
		double[] err = new double[results.size()];
		
		for(int i=0; i<err.length; i++) {
			err[i] = results.get(i).getMerit();
		}
		
		// The array is sized to the list, so it holds exactly one merit per result, in list order.
		return StatUtils.sampleStandardDeviation(err);
	}
	
	public static <T extends FSResult>double searchTime(List<T> results) throws Exception {
		double acc = 0.0;
		
		for(int i=0; i<results.size(); i++) {
			acc+=(double)results.get(i).getSearchTime();
		}
		
		return acc/(double)results.size();
	}
	
	public static <T extends FSResult>double searchTimeStdev(List<T> results) throws Exception {
		double[] acc = new double[results.size()];
		
		for(int i=0; i<acc.length; i++) {
			acc[i] = (double)results.get(i).getSearchTime();
		}
		
		return StatUtils.sampleStandardDeviation(acc);
	}

}
