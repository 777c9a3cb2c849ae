/*
 * Static helpers that score classifiers and feature selection. They cover error and accuracy from
 * labels and predictions, means and sample standard deviations over lists of per-run
 * ClassificationResult or FSResult, Jaccard-based stability of selected feature sets, summed
 * confusion matrices, and rank-based binary AUC. The mean helpers divide by the list size, so an
 * empty list gives NaN.
 */
package upo.jml.prediction.classification.analysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.set.MathSubset;
import upo.jcu.math.set.Subset;
import upo.jcu.math.set.stability.AverageBasedStabilityIndex;
import upo.jcu.math.set.stability.StabilityMeasure;
import upo.jcu.math.set.stability.measures.JaccardSimilarityCoefficient;
import upo.jcu.math.stat.BinaryConfusionMatrix;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.fss.core.FSResult;

public class ClassificationMeasures {


  //Error of the classification
  public static double error(int[] labels, double[][] prediction) throws Exception {
    // Each row's predicted class is the column index of its largest value, so labels must be
    // column indices. Example: labels [0,1,1] with row maxima at columns [0,0,1] give one miss, so
    // the error is 1/3.
    double err = 0;
    for (int i = 0; i < prediction.length; i++) {
        if (MathUtils.maxValueIndex(prediction[i]) != labels[i]) {
            err++;
        }
    }
    // The count covers prediction rows but is divided by labels.length, so both arrays are
    // expected to have the same length.
    err /= labels.length;
    return err;
  }
  
  public static double error(int[] labels, int[] prediction) throws Exception {
	    double err = 0;
	    for (int i = 0; i < prediction.length; i++) {
	        if (prediction[i] != labels[i]) {
	            err++;
	        }
	    }
	    err /= labels.length;
	    return err;
  }
  
  //Accuracy of the classification
  public static double accuracy(int[] labels, double[][] prediction) throws Exception {
    return 1.0 - error(labels, prediction);
  }
  
  //Accuracy of the classification
  public static double accuracy(int[] labels, int[] prediction) throws Exception {
    return 1.0 - error(labels, prediction);
  }

  /**
   * An unweighted mean of per-result errors, so a small fold counts as much as a large one.
   */
  public static double error(List<ClassificationResult> results) throws Exception {
    double err = 0;
    for (int i = 0; i < results.size(); i++) {
      err += results.get(i).error();
    }
    return err / results.size();
  }

  /**
   * Collects one error per result and passes them to StatUtils.sampleStandardDeviation.
   */
  public static double errorStdev(List<ClassificationResult> results) throws Exception {
	    double[] err = new double[results.size()];
	    for (int i = 0; i < err.length; i++) {
	      err[i] = results.get(i).error();
	    } 
	    return StatUtils.sampleStandardDeviation(err);
  }
  
  public static double accuracy(List<ClassificationResult> results) throws Exception {
    double acc = 0;
    for (int i = 0; i < results.size(); i++) {
      acc += results.get(i).accuracy();
    }
    return acc / results.size();
  }
  
  public static double accuracyStdev(List<ClassificationResult> results) throws Exception {
	    double[] acc = new double[results.size()];
	    for (int i = 0; i < acc.length; i++) {
	      acc[i] = results.get(i).accuracy();
	    } 
	    return StatUtils.sampleStandardDeviation(acc);
}
  
  public static double jaccardIndex(List<FSResult> results) throws Exception {
      // Each row holds one run's selected feature indices; every row becomes a set, and the sets
      // are scored together by AverageBasedStabilityIndex using JaccardSimilarityCoefficient.
      int[][] features= new int[results.size()][];
      for (int i = 0; i < results.size(); i++) {
        FSResult fsresult = results.get(i);
        features[i] = fsresult.getFeatures();
      }
      return jaccardIndex(features);
  }

  public static double jaccardIndex(int[][] features) throws Exception {
		List<Subset<Integer>> subsets = new ArrayList<Subset<Integer>>(100);
		for (int i = 0; i < features.length; i++) {
			Subset<Integer> subset = new MathSubset();
			for (int f = 0; f < features[i].length; f++) {
				subset.add(features[i][f]);
			}
			subsets.add(subset);
		}
		AverageBasedStabilityIndex<Integer> stabilityIndex = new AverageBasedStabilityIndex<Integer>();
		StabilityMeasure<Integer> stabilityMeasure = (StabilityMeasure) new JaccardSimilarityCoefficient();
		return stabilityIndex.calculateIndex(stabilityMeasure, subsets);  	  
  }
  
  
  public static double nfeatures(List<FSResult> results) throws Exception {
    double err = 0;
    for (int i = 0; i < results.size(); i++) {
      err += results.get(i).numberOfFeaturesSelected();
    }
    return err / results.size();
  }
  
  public static double nfeaturesStdev(List<FSResult> results) throws Exception {
	    double[] err = new double[results.size()];
	    for (int i = 0; i < err.length; i++) {
	      err[i] = results.get(i).numberOfFeaturesSelected();
	    } 
	    return StatUtils.sampleStandardDeviation(err);
  }  
  
  public static double fssearchTime(List<FSResult> results) throws Exception   {
    double err = 0;
    for (int i = 0; i < results.size(); i++) {
      err += results.get(i).getSearchTime();
    }
    return err / results.size();
  }
  
  public static double fssearchTimeStdev(List<FSResult> results) throws Exception {
	    double[] err = new double[results.size()];
	    for (int i = 0; i < err.length; i++) {
	      err[i] = results.get(i).getSearchTime();
	    } 
	    return StatUtils.sampleStandardDeviation(err);
  }

  
  public static int[][] confusionMatrix(int[] labels, int[] pred) throws Exception {
    // The count of distinct label values sets both dimensions of the table, so predictions are
    // read against the same class range as the labels.
    int nclasses = StatUtils.differentValues(labels).length;
  	return  StatUtils.contingencyTable(labels, nclasses, pred, nclasses);
  }
  
  public static int[][] confusionMatrix(List<ClassificationResult> results) throws Exception {
      int[][] cm = null;
      // Sums the per-result matrices element by element, starting from the first; an empty list
      // returns null.
      for (int i = 0; i < results.size(); i++) {
        int[][] cmi = results.get(i).confusionMatrix();
        if (i==0){
         cm=cmi;
        }else{
          cm = MatrixUtils.plus(cm,cmi);
        }
      }
      return cm;
  }
  
  public static <L> BinaryConfusionMatrix<L> confusionMatrix(List<ClassificationResult> results, Map<L, Integer> map, int neg) throws Exception {
      int[][] cm = null;
      for (int i = 0; i < results.size(); i++) {
        int[][] cmi = results.get(i).confusionMatrix();
        if (i==0){
         cm=cmi;
        }else{
          cm = MatrixUtils.plus(cm,cmi);
        }
      }
      BinaryConfusionMatrix<L> confm = null;
      int nvalues = map.size();
      // Returns null unless map has exactly two entries.
      if ( nvalues == 2) {
        confm = new BinaryConfusionMatrix<L>(cm, map, neg);
      }
      return confm;
  }

  
  //AUC for binary classification
  public static double auc(int[] labels, double [][] prediction, int nIdx) throws Exception {
	  // nIdx is the column and label value of the negative class. Labels must be 0 and 1, because
	  // the label sum is taken as the number of ones, and any other count of distinct labels
	  // throws.
	  double auc = 0;
	  
	  int[] values = StatUtils.differentValues(labels);
	  if ( values.length!= 2) {
		  throw new Exception("AUC can only be computed for binary classification!");
	  }
	  
	  int pIdx = -1;
	  double pos=0,neg=0; //number of positives and negatives 
	  double aux1 = StatUtils.sum(labels);
	  double aux0 = labels.length - aux1; 
	  if ( nIdx  == 0 ) {
		  //The idx values represents the negative class
		  neg = aux0;
		  pos = aux1; 
		  pIdx = 1;
	  }else{
		  neg = aux1;
		  pos = aux0; 
		  pIdx = 0;		  
	  }
	  
	  //Obtain the probability for the positive class
	  double[] ppred = new double[labels.length]; 
	  for (int i = 0; i < ppred.length; i++) {
		  ppred[i] = prediction[i][pIdx];
	  }	  
	  
	  //Order the probabilities
	  double[] score = ppred.clone();
	  ArrayUtils.stableSort(ppred);

	  //Compute the rank values
	  double[] rank = new double[labels.length]; 
	  
	  //Determine the rank by handling ties
	  for (int i = 0; i < ppred.length; i++) {
		  // Ranks are 1-based, and a tie block from i to j-1 gets the mean of ranks i+1..j, which
		  // is (i+1+j)/2. Sorted scores [0.2,0.5,0.5,0.9] get ranks [1,2.5,2.5,4].
		  if ( (i == ppred.length - 1) || (ppred[i] != ppred[ i + 1 ]) ) {
			  rank[i] = i + 1;
		  } else{
			  int j;
			  //Handle tie
			  for (j = i + 1; ( j < ppred.length ) && ( ppred[j] == ppred[i] ); j++) ;
			  double r = (i + 1 + j) / 2.0;
			  for (int k = i; k < j ; k++) { 
				  rank[k] = r;
			  }
			  // Setting i to j-1 lets the loop's increment continue at j, the first value after
			  // the tie block.
			  i = j - 1;
		  }
	  }
        
	  for (int i = 0; i < labels.length; i++) {
		  if ( labels[i] == pIdx ) {
			  // score keeps the unsorted order, so each label is paired with its own score. If the
			  // binary search lands anywhere inside a tie block, every position there has the same
			  // rank, so the result does not depend on which one it finds.
			  auc += rank[Arrays.binarySearch(ppred, score[i])];
		  }
	  }
	  // Rank-sum form of AUC. Labels [0,1,0,1] with positive-column scores [0.2,0.9,0.5,0.5] give
	  // positive ranks 4 and 2.5, so R is 6.5, and (6.5 - 2*3/2) / (2*2) = 0.875, which matches
	  // 3.5 winning pairs out of 4.
	  auc = (auc - pos * (pos + 1) / 2.0) / (pos * neg);
	  return auc;
  }
  
  //AUC for binary classification over the pooled labels and predictions of all the results
  public static <L> double aucOverAll(List<ClassificationResult> results, Map<L, Integer> map, int neg) throws Exception {
	// Concatenates all results' labels and prediction rows in list order and computes one AUC with
	// neg as the negative class index; the rows are referenced, not copied, and progress lines go
	// to standard output.
	int ntotal = 0;  
    for (int i = 0; i < results.size(); i++) {
       ntotal += results.get(i).getLabels().length;
    }
    int[] labels = new int[ntotal];
    double pred[][] = new double[ntotal][];
    
    int lastIdx = 0;
    int ctotal = -1;
    
    
    System.out.println("==============================");
	System.out.println("total: " + ntotal);
    
    for (int i = 0; i < results.size(); i++) {
      int[] clabels = results.get(i).getLabels();
      ctotal = clabels.length;
      double cpred[][] = results.get( i ).getPrediction(); 
      
      System.out.println("\t: " + i + ", " + lastIdx);
      
      for (int j = 0; j < clabels.length; j++) {
        labels[lastIdx+j] = clabels[j];
        pred[lastIdx+j] = cpred[j];
      }
      // lastIdx is the offset where the next result's rows start in the pooled arrays.
      lastIdx += ctotal;
    }
    
    return auc(labels, pred, neg);
  }
}
