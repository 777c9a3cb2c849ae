/*
 * Builds equal-width cut points by splitting each feature's range from minimum to maximum into the
 * configured number of bins of the same width. The constructor gives every feature the same bin
 * count, sized by the first row, and builds the model at once. The result is a
 * BinningDiscretizationModel, read through getModel.
 */
package upo.jml.data.transformation.discretize;

import java.io.File;
import java.util.Arrays;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.utils.ArrayUtils;

public class EqualWidthBinningDiscretization extends BinningDiscretization {

	protected int[] numberOfBins = null;
	
	public EqualWidthBinningDiscretization(double[][] data, int nofBins) throws Exception {
		
		setNumberOfBins(nofBins, data[0].length);
		
		buildDiscretizationModel(data);
		
	}
	
	public int[] getNumberOfBins() {
		return numberOfBins;
	}

	public void setNumberOfBins(int[] numberOfBins) {
		this.numberOfBins = numberOfBins;
	}
	
	public void setNumberOfBins(int nofBins, int nofFeats) {
		numberOfBins = new int[nofFeats];
		Arrays.fill(numberOfBins, nofBins);
	}
	

	@Override
	public void buildDiscretizationModel(double[][] data) throws Exception {
		
		double tdata[][] = MatrixUtils.transpose(data);
		
		double cutPoints[][] = new double[tdata.length][];
		
		double max = Double.NaN;
		double min = Double.NaN;
		double current = Double.NaN;
		
		for (int f=0; f<tdata.length; f++) {
			
			// indices[0] is used as the position of the minimum and indices[1] as the position of
			// the maximum.
			int[] indices = MathUtils.minMaxValueIndices(tdata[f]);
			
			min = tdata[f][indices[0]];
			max = tdata[f][indices[1]];
			
			// Example: values from 4.0 to 8.0 with 4 bins give a width of 1.0 and cuts at 5.0, 6.0
			// and 7.0. The top value 8.0 lands in the last bin, since no cut lies above it.
			double binWidth = (max-min)/numberOfBins[f];
			
			double cpoints[] = null; 

			// A constant feature (width 0), a single bin or a non-positive bin count yields no cut
			// points, so every value of that feature maps to bin 0.
			if ( (numberOfBins[f]>1) && (binWidth>0.0) ) {
				cpoints = new double[numberOfBins[f]-1];
				
				for (int i=1; i<numberOfBins[f]; i++) {
					cpoints[i-1] = min+(binWidth*i);
				}				
			}		
			
			// No cut points (a single bin) when the feature cannot be split
			cutPoints[f] = (cpoints == null) ? new double[0] : (double[]) cpoints.clone();
		}
		
		
		// Replaces any previous model.
		model = new BinningDiscretizationModel(cutPoints);
	}
		

	public static void testDiscretize() throws Exception {
		
		int nrows = 150;
		int ncols = 4;
		
		File fdata   = new File("testing/classification/iris.dat");
		File flabels = new File("testing/classification/iris.cls");
		double[][] data = ArrayUtils.read2DArrayAsDouble(fdata, nrows, ncols);
		int[] labels = ArrayUtils.readArrayAsInt(flabels, nrows);		
		
		// Ten bins per iris column; only the model is printed.
		EqualWidthBinningDiscretization disc = new EqualWidthBinningDiscretization(data,10);
		
		System.out.println( disc.getModel() );
	
	}	
	
	public static void main(String[] args) throws Exception {

		testDiscretize();
		
			
	}

	
}
