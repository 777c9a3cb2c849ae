/*
 * Holds per-feature cut points and maps real values to bin indices. A value's bin is the number of
 * leading cut points it is not below, so indices run from 0 up to the number of cut points.
 */
package upo.jml.data.transformation.discretize;

import java.util.Arrays;

public class BinningDiscretizationModel implements DiscretizationModel {

	/**
	 * One row per feature, expected in increasing order, and stored by reference.
	 */
	private double[][] cutPoints = null;
		
	public BinningDiscretizationModel(double[][] cpoints) {
		setCutPoints(cpoints);
	}

	@Override
	public double[][] getCutPoints() {
		return cutPoints;
	}

	@Override
	public void setCutPoints(double[][] cutPoints) {
		this.cutPoints = cutPoints;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		
		sb.append("Discretization model of "+cutPoints.length+" features.");
		
		for (int f=0; f<cutPoints.length; f++) {
			sb.append( "\n\tfeature #"+(f+1)+"/"+cutPoints.length
							 + "; \t#values "+cutPoints[f].length+" : "+Arrays.toString(cutPoints[f]) );
		}
		
		return sb.toString();
	}

	@Override
	public int[] discretize(double[] iarray) {

		// iarray is one example, so position i uses feature i's cut points; it must have no more
		// entries than cutPoints has rows.
		int[] oarray = new int[iarray.length];
		
		for (int i=0; i<iarray.length; i++) {			
			int index = 0;
			double currentVal = iarray[i];
			
			// Example: cut points {2.0, 5.0} give 0 for 1.0, 1 for 2.0 or 3.0, and 2 for 7.0. NaN
			// never compares as less, so it falls in the last bin.
			for (; index<cutPoints[i].length; index++) {
				if (currentVal < cutPoints[i][index]) break;
			}
			
			oarray[i] = index;
		}
		
		
		return oarray;
	}

	@Override
	public int[][] discretize(double[][] iarray) {
		// Each row is one example and is discretized on its own.
		int[][] oarray = new int[iarray.length][];
		
		for (int r=0; r<oarray.length; r++) {
			oarray[r] = discretize(iarray[r]);
		}
		
		return oarray;
	}
}
