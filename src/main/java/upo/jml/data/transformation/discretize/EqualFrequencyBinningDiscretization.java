/*
 * Builds equal-frequency cut points. For each feature the values are sorted by index and a cut is
 * placed every count positions, so each bin holds about rows/bins examples. The constructor gives
 * every feature the same bin count, sized by the width of the first row, and builds the model at
 * once, so the data needs at least one row. Counts and cut details are printed to standard output
 * during the build.
 */
package upo.jml.data.transformation.discretize;

import java.io.File;
import java.util.Arrays;

import upo.jcu.math.MatrixUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.str.StringUtils;
import upo.jcu.utils.ArrayUtils;

public class EqualFrequencyBinningDiscretization extends BinningDiscretization {

	/**
	 * Bins per feature; its length must match the number of columns given to
	 * buildDiscretizationModel.
	 */
	protected int[] numberOfBins = null;
	
	public EqualFrequencyBinningDiscretization(double[][] data, int nofBins) throws Exception {
		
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
		
		for (int f=0; f<tdata.length; f++) {
			
			System.out.println("feature #"+(f+1));
			
			// Integer division of rows by bins, which the casts leave unchanged. With 150 rows and
			// 9 bins, count is 16 and resto is 6.
			int count = (int) ((double) (int) (double) data.length / (numberOfBins[f]));
			
			int resto = data.length % (numberOfBins[f]);
			
			System.out.println("\tcounts: "+count);
			System.out.println("\tresto: "+resto);
			
			cutPoints[f] = new double[numberOfBins[f]-1];
			
			// Used as an index sort: sifeature[k] is the row of the k-th smallest value, which the
			// lookups tdata[f][sifeature[idx]] rely on.
			int[] sifeature = ArrayUtils.sort(tdata[f]);
			
			System.out.println( Arrays.toString(tdata[f]) );
			
			System.out.println( Arrays.toString(sifeature) );
			
			int lastIdx = 0;
			
			System.out.println("\tcut points");
			
			for (int nc=0; nc<cutPoints[f].length; nc++) {
				System.out.print("\t\tcut #"+(nc+1)+"/"+cutPoints[f].length+"\tindex: ");
				
				// Each cut moves count positions ahead, and the first resto cuts take one extra
				// position to spread the remainder. With 150 rows and 9 bins the indices are 17,
				// 34, 51, 68, 85, 102, 118 and 134, which gives six bins of 17 and three of 16.
				int idx = lastIdx+count;
				
				if (resto>0) {
					idx++;
					resto--;
				}
				System.out.println(idx+"\t("+tdata[f][sifeature[idx]]+")");
				
				// The cut is the first value of the next bin. Because discretize puts a value
				// equal to a cut in the upper bin, ties around a cut all land together and can
				// make bin sizes uneven.
				cutPoints[f][nc] = tdata[f][sifeature[idx]];
				
				// Math.min keeps the upper neighbour lookup inside the array.
				System.out.println("\t\t\t("+tdata[f][sifeature[idx-1]]+") [" +tdata[f][sifeature[idx]]+"] ("+tdata[f][sifeature[Math.min(idx+1, sifeature.length-1)]]+")" );
				
				lastIdx = idx;
			}
			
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
				
		
		EqualFrequencyBinningDiscretization disc = new EqualFrequencyBinningDiscretization(data,9);
		
		System.out.println( disc.getModel() );
	
		int[][] ddata = disc.getModel().discretize(data);
		
		// Transposed so each row holds one feature's bin indices across all examples.
		int tddata[][] = MatrixUtils.transpose(ddata);
			
		// Crosses column 0 of the discretized data with itself, using 9 categories, which matches
		// bin indices 0 to 8.
		int[][] m = StatUtils.contingencyTable(tddata[0], 9, tddata[0], 9);
			
		System.out.println( StringUtils.toCSV(m) );

	}	
	
	public static void main(String[] args) throws Exception {

		testDiscretize();
		
			
	}

	
}
