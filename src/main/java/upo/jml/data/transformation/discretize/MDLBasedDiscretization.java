package upo.jml.data.transformation.discretize;

import java.io.File;
import java.util.Arrays;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.utils.ArrayUtils;

/**
 * Splits each sorted feature at its lowest-entropy boundary, then splits the two halves again for
 * as long as the subclass's splitTest accepts.
 */
public abstract class MDLBasedDiscretization {

	private MDLBasedDiscretizationModel model = null;
	
	private int numClasses = -1;
	
	public MDLBasedDiscretization(double[][] data, int[] labels) throws Exception {
		buildDiscretizationModel(data, labels);
	}
	
	/**
	 * Labels index the count arrays, so they must be non-negative and start at 0. labels must have
	 * one entry per row of data.
	 */
	public void buildDiscretizationModel(double[][] data, int[] labels) throws Exception {
		
        // Number of class labels
		numClasses = labels[ MathUtils.maxValueIndex(labels) ] + 1;
		
		double tdata[][] = MatrixUtils.transpose(data);
		
		double cutPoints[][] = new double[tdata.length][];
		
		for (int findex=0; findex<tdata.length; findex++) {
			
			// Each feature is sorted on its own, and its labels are reordered with it so values
			// and labels stay aligned.
			int[] sindices = ArrayUtils.sort(tdata[findex]);
			
			double[] sfeature = new double[sindices.length];
			int[] slabels     = new    int[sindices.length];
			
			for (int i=0; i<data.length; i++) {
				sfeature[i] = tdata[findex][sindices[i]];
				slabels[i] = labels[sindices[i]];
			}
			
			cutPoints[findex] = calculateCutPoints(sfeature, slabels, 0, data.length);
			
			// Just one interval if nothing has been found
			if (cutPoints[findex] == null) {
				// A single +infinity cut point puts every finite value in bin 0.
				cutPoints[findex] = new double[] { Double.POSITIVE_INFINITY };
			}
		}
		
		
		model = new MDLBasedDiscretizationModel(cutPoints);
        
	}
	

    /**
     * Gets the cut points for a range of sorted feature values.
     *
     * @param svalues the sorted feature values
     * @param labels the class labels, in the order of the sorted values
     * @param first the first index of the range (inclusive)
     * @param last the last index of the range (exclusive)
     * @return the cut points (null if none) in increasing order
     */
    public double[] calculateCutPoints(double[] svalues, int[] labels,
                                   int first, int last) throws Exception {

	  // Counts the candidate boundaries between distinct values. splitTest uses this as the number
	  // of possible cuts.
	  int numCutPoints = 0;
	  
      // Calculate prior class distribution
      double[] pcounts = new double[numClasses]; 
      Arrays.fill(pcounts,0.0);
      
      for (int p = first; p < last; p++){
    	  pcounts[labels[p]]++;
      }
      
      double ccounts[][] = new double[2][numClasses];
      double bcounts[][] = new double[2][numClasses];
      Arrays.fill(ccounts[0], 0.0);
      // The left branch starts empty and the right branch holds every row. The scan moves one row
      // at a time from right to left.
      ccounts[1] = (double[]) pcounts.clone();
      
      double pentropy = StatUtils.entropy(pcounts);
      double bentropy = pentropy;
      
      double[] cpoints = null;
      double centropy = Double.NaN;
      double cpoint   = Double.NaN;
      double bcpoint  = Double.NaN;

      double numInstances = last - first;
      
      int bestIndex = -1;
	  
      // A range with fewer than two rows cannot be split.
      if (last - first < 2){
        return null;
      }
      
      // Find the cut point with the lowest conditional entropy
      int i = first;
      
      while (i < last-1) {
    	  
        // Update class counts
        ccounts[0][labels[i]] += 1;
        ccounts[1][labels[i]] -= 1;

        // Cut points are only placed between distinct feature values
        if (svalues[i] < svalues[i+1]){
          
          // Compute cut point
          cpoint = (svalues[i] + svalues[i+1])/2;
        	        
          // Entropy of the split conditioned on the left and right branches
          centropy = StatUtils.entropyConditionedOnRows(ccounts);
                    
          // check gain
          if (centropy < bentropy) {
          
            // The strict comparison above keeps the earliest of equally good boundaries.
            bcpoint = cpoint;
            bentropy = centropy;
            
            // bestIndex is the last row of the left branch, so the right range starts at
            // bestIndex+1.
            bestIndex = i;
            
            // store counts
            for (int j=0; j<numClasses; j++){
            	bcounts[0][j] = ccounts[0][j];
            	bcounts[1][j] = ccounts[1][j];
            }
            
          } // end if
          
          numCutPoints++;
 
        } // end if
            
        i++;
        
      } // end while
      
      double[] right = null;

      // When no boundary beats the prior entropy, bentropy stays equal to pentropy, gain is 0 and
      // bcounts is never read.
      double gain = pentropy - bentropy;

      // Check if split is to be accepted
      if ( (gain>0.0) && splitTest(pcounts, bcounts, numInstances, numCutPoints) ) {
        
        // Each call works on a strictly smaller range. Recursion stops at ranges of fewer than two
        // rows or when no split is accepted.
        double[] left = calculateCutPoints(svalues, labels, first, bestIndex+1);
        
        right = calculateCutPoints(svalues, labels, bestIndex + 1, last);
        
        // Merge cutpoints and return them
        if (left == null && (right == null)) {

          // Left cut points lie below bcpoint and right ones above it, so the order left, bcpoint,
          // right keeps the result increasing.
          cpoints = new double[1]; cpoints[0] = bcpoint;
        
        } else if (right == null) {
        	
          cpoints = new double[left.length+1];
          System.arraycopy(left, 0, cpoints, 0, left.length);
          cpoints[left.length] = bcpoint;
        
        } else if (left == null) {
        	
          cpoints = new double[1+right.length];
          cpoints[0] = bcpoint;
          System.arraycopy(right, 0, cpoints, 1, right.length);
        
        } else {
        
          cpoints = new double[left.length+right.length+1];
          
          System.arraycopy(left, 0, cpoints, 0, left.length);
          cpoints[left.length] = bcpoint;
          System.arraycopy(right, 0, cpoints, left.length + 1, right.length);
        }
        
      }
      
      // Null when no split is accepted, which buildDiscretizationModel checks for.
      return cpoints;
    }
	
	/**
	 * Decides whether the best split is kept. It receives the prior counts, the counts on each
	 * side of the cut, the range size and the candidate cut count.
	 */
	protected abstract boolean splitTest(double[] priorCounts, 
			                    double[][] bestCounts, double numInstances, int numCutPoints) throws Exception;

	public MDLBasedDiscretizationModel getModel() {
		return model;
	}

	public void setModel(MDLBasedDiscretizationModel model) {
		this.model = model;
	}

	
	public static void testDiscretize() throws Exception {
		
		int nrows = 150;
		int ncols = 4;
		
		File fdata   = new File("testing/classification/iris.dat");
		File flabels = new File("testing/classification/iris.cls");
		double[][] data = ArrayUtils.read2DArrayAsDouble(fdata, nrows, ncols);
		int[] labels = ArrayUtils.readArrayAsInt(flabels, nrows);		
		
		MDLBasedDiscretization disc = new KononenkoDiscretization(data, labels);
		
		System.out.println( disc.getModel() );
		
		MDLBasedDiscretizationModel model = disc.getModel();
		
		int[][] ddata = new int[data.length][];
		
		for (int i=0; i<data.length; i++) {
			ddata[i] = model.discretize(data[i]);			
		}
		
	}	
	
	public static void main(String[] args) throws Exception {

		testDiscretize();
		
			
	}

}
