/*
 * Stores MDL-derived cut points per feature and maps each value of an example to the number of
 * leading cut points it is not below.
 */
package upo.jml.data.transformation.discretize;

import java.util.Arrays;

public class MDLBasedDiscretizationModel {

	/**
	 * A feature with no accepted cuts holds the single cut positive infinity, so every finite
	 * value maps to 0.
	 */
	private double[][] cutPoints = null;
		
	public MDLBasedDiscretizationModel(double[][] cpoints) {
		setCutPoints(cpoints);
	}

	public double[][] getCutPoints() {
		return cutPoints;
	}

	public void setCutPoints(double[][] cutPoints) {
		this.cutPoints = cutPoints;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		
		sb.append("Discretization model of "+cutPoints.length+" feature(s).");
		
		for (int f=0; f<cutPoints.length; f++) {
			sb.append( "\n\tfeature #"+(f+1)+"/"+cutPoints.length
							 + "; \t#values "+cutPoints[f].length+" : "+Arrays.toString(cutPoints[f]) );
		}
		
		return sb.toString();
	}

	public int[] discretize(double[] iarray) {

		int[] oarray = new int[iarray.length];
		
		for (int i=0; i<iarray.length; i++) {			
			int index = 0;
			double currentVal = iarray[i];
			
			// Example: cuts {2.45, 4.75} give 0 for 1.4, 1 for 4.5 and 2 for 5.1.
			for (; index<cutPoints[i].length; index++) {
				if (currentVal < cutPoints[i][index]) break;
			}
			
			oarray[i] = index;
		}
		
		
		return oarray;
	}

	
}
