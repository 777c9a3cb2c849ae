/*
 * Applies a fitted separating matrix, one column per component, to row-wise points by matrix
 * product. The overloads add an offset, trim columns or take a single point, and each projection
 * throws if no matrix was set.
 */
package upo.jml.data.transformation.ica;

import upo.jcu.math.MatrixUtils;
import upo.jcu.utils.ArrayUtils;

public class ICAModel{
	private double[][] separating = null;
	
	public ICAModel (double[][] sep){
		separating = sep;
	}
	

	public ICAModel (){
	}

	public double[][] projectData(double[][] points) throws Exception {
		if (separating == null) throw new Exception("Separating matrix not calculated yet!");
		double[][] mixedsigW = MatrixUtils.times(points,separating );
		return mixedsigW;

	}

	/**
	 * Adds the projected center to every row as ones (n×1) times center·S (1×k). Example: a center
	 * that projects to (2, -1) adds 2 to column 0 and -1 to column 1 of each row.
	 */
	public double[][] projectData(double[][] points, double[] center) throws Exception {
		if (separating == null) throw new Exception("Separating matrix not calculated yet!");
	    double[][] mixedMean = new double[1][];
	    mixedMean[0] = center;
		double[][] mixedsigW = MatrixUtils.times(points,separating );
	    double[][] ones = new double[points.length][1];
	    ArrayUtils.fill(ones,1);
	    double[][] aux = MatrixUtils.times(mixedMean,  separating);
	    double[][] sum = MatrixUtils.times(ones,  aux);
	    return MatrixUtils.plus(mixedsigW, sum);
	}

	public double[][] projectData(double[][] data, int ncolumns) throws Exception {
		double[][] ndata = projectData(data);
		// Asks removeColumns to drop width - ncolumns columns: 4 columns with ncolumns 3 drop one,
		// while 0, negatives or values at least the width keep all.
		if (ncolumns > 0 && ncolumns < ndata[0].length){
			ndata = ArrayUtils.removeColumns(ndata, ndata[0].length-ncolumns);
		}
		return ndata;
	}

	public double[] projectData(double[] point) throws Exception {
		double[][] data = new double[1][];
		data[0] = point;
		double[][] pdata = projectData(data);
		return pdata[0];
	}

	@Override
	public String toString(){
		String txt = "Separating matrix [:"+separating.length+","+separating[0].length+"\n";
		txt += ArrayUtils.toString(separating);
		return txt;
	}
	
	/**
	 * Prints a 2×3 times its 3×2 transpose product as a small check of MatrixUtils.
	 */
	public static void main(String[] args) throws Exception {
		double[][] a = {{1,3,5},{2,4,6}};
		double[][] b = {{1,1,1},{2,2,2}};
		System.out.println(ArrayUtils.toString(MatrixUtils.times(a, MatrixUtils.transpose(b))));		
	}

}
