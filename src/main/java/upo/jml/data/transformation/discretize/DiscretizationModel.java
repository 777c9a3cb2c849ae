package upo.jml.data.transformation.discretize;

/**
 * Contract for models that store per-feature cut points and turn one example, or a matrix of
 * examples, into bin indices.
 */
public interface DiscretizationModel {

	public void setCutPoints(double[][] cutPoints);
	
	public double[][] getCutPoints();
	
	public int[] discretize(double[] iarray);
	
	public int[][] discretize(double[][] iarray);
	
}
