package upo.jml.description.clustering.fuzzycmeans;

import java.util.Arrays;

import upo.jcu.math.MatrixUtils;
import upo.jml.description.clustering.core.ClusteringModel;

/**
 * Result of a fuzzy c-means run: centroids, membership matrix U, the iteration count and the
 * objective value. It can also assign memberships to new points.
 */
public class FuzzyCMeansModel implements ClusteringModel {
	private static final long serialVersionUID = -4023803478972587994L;
	private int  maxIterations = 100;
	private double theta = 1.0e-5;
	private double fuzziness = 2.0;	
	
	/**
	 * Number of iterations performed.
	 */
	private int numIterations = 0;
	
	/**
	 * The value of the objective function of the solution.
	 */
	private double objFunctionValue = 0.0;
	/**
	 * Membership matrix.
	 */
	private double[][] u = null;
	/**
	 * The cluster centers.
	 */
	private double[][] centroids = null;

	public FuzzyCMeansModel(double[][] ccentroids, double[][] u, int iter, double objfv) {
		setCentroids(ccentroids);
		setU(u);
		
		setNumIterations(iter);
		setObjFunctionValue(objfv); 
		
		// Runs after the results are stored and resets fuzziness, maxIterations and theta. New
		// points are scored with m = 2 unless setFuzziness is called afterwards.
		this.defaultOptionValues();
	}
	
	protected void defaultOptionValues() {
		this.fuzziness = 2.0;
		this.maxIterations = 100;
		this.theta = 1.0e-5;
	}
	
	public double getObjFunctionValue() {
		return objFunctionValue;
	}

	public void setObjFunctionValue(double objFunctionValue) {
		this.objFunctionValue = objFunctionValue;
	}

	public double[][] getCentroids() {
		return centroids;
	}

	public void setCentroids(double[][] centroids) {
		this.centroids = centroids;
	}

	/**
	 * @return the maxIterations
	 */
	public int getMaxIterations() {
		return maxIterations;
	}

	/**
	 * @param maxIterations the maxIterations to set
	 */
	public void setMaxIterations(int maxIterations) {
		this.maxIterations = maxIterations;
	}

	/**
	 * @return the numIterations
	 */
	public int getNumIterations() {
		return numIterations;
	}

	/**
	 * @param numIterations the numIterations to set
	 */
	public void setNumIterations(int numIterations) {
		this.numIterations = numIterations;
	}

	/**
	 * @return the theta
	 */
	public double getTheta() {
		return theta;
	}

	/**
	 * @param theta the theta to set
	 */
	public void setTheta(double theta) {
		this.theta = theta;
	}

	public double[][] getU() {
		return u;
	}

	public void setU(double[][] u) {
		this.u = u;
	}

	/**
	 * @return the fuzziness
	 */
	public double getFuzziness() {
		return fuzziness;
	}

	/**
	 * @param fuzziness the fuzziness to set
	 */
	public void setFuzziness(double fuzziness) {
		this.fuzziness = fuzziness;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append("=====Fuzzy C means  model=====");
		sb.append("\n-----Parameters of the Fuzzy C means algorithm-----");
		sb.append("\n# iterations (max.): " + this.getMaxIterations());
		sb.append("\n\u03B8: " + this.getTheta());
		sb.append("\nfuzzyness: " + this.getFuzziness());
		
		sb.append("\n-----Model information-----");
		
		double[][] ctr = this.getCentroids();
		
    	sb.append("\n#iterations: " + this.getNumIterations());
    	sb.append("\nobj. function value: " + this.getObjFunctionValue());
    	
    	// U must be non-null and have at least one row.
    	sb.append("\nU: #rows: " + u.length + " #cols: " + u[0].length);
    	
    	if (ctr != null) {
    		int nfeatures = ctr[0].length;
        	sb.append("\n# centroids: " + ctr.length + "\t#features: " + nfeatures);
        	for (int c = 0; c < ctr.length; c++) {
        		sb.append("\n\tcentroid #" + (c + 1) + ": ");
        		// Up to 20 features are printed in full. Beyond that only the first 20 (indices 0
        		// to 19) are printed.
        		if (nfeatures <= 20) {
        			sb.append(Arrays.toString(ctr[c]));
        		} else {
        			sb.append("[");
        			for (int f = 0; f < 19; f++) {
        				sb.append(ctr[c][f] + ",");
        			}
        			sb.append(ctr[c][19] + "]");
        		}
        	}
	} else {
		sb.append("\nNo information about prior probabilities.");
	}
    	
    	return sb.toString();
	}
	
	/**
	 * Squared Euclidean distance between two points.
	 */
	public double distance(double[] p, double[] q) throws Exception {
		double sum = 0.0;
		for (int e = 0; e < p.length; e++) {
			sum += (p[e] - q[e]) * (p[e] - q[e]);
		}
		return sum;
	}
	
	/**
	 * Determine the cluster memberships of a point.
	 * @param point 
	 * @return the cluster membership
	 * @throws Exception if something goes wrong
	 */
	public double[] distributionOfClustering(double[] point) throws Exception {
		double[] dist = new double[this.centroids.length];
		
	    // Memberships are computed against the stored centroids with the current fuzziness.
	    return updateMembership(point, this.centroids, this.fuzziness);
	}
	
	/**
	 * Determine the cluster memberships of a set of points.
	 * @param points
	 * @throws Exception
	 */
	public double[][] distributionOfClustering(double[][] points) throws Exception {
	    return updateMembership(points, this.centroids, this.fuzziness);
	}
	
	
	
	/**
	 * Auxiliar method that calculates the squared Euclidean distance between two points taken as an arrays of coordinates.
	 * @param x1 - coordinates of the first point.
	 * @param x2 - coordinates of the second point.
	 * @return the squared Euclidean distance.
	 */
	private double distance2(double[] x1, double[] x2) {
		double dist = 0.0;
		
		for (int e = 0; e < x1.length; e++) {
			dist += (x1[e] - x2[e]) * (x1[e] - x2[e]);
		}
		
		return dist;
	}
	
	/**
	 * This methods calculates the membership of the given point to all the clusters represented by their centroids.
	 * @param x - the point that's being checked.
	 * @param c - the matrix of centroids.
	 * @param m - fuzziness or fuzzy factor.
	 * @throws Exception
	 */
	protected double[] updateMembership(double[] x, double[][] c, double m) throws Exception {
		// Membership to each cluster
		double[] u = new double[c.length];
		double sum = 0.0;
		
		// Precalculation of the power applied to the distance.
		double pot = 1.0 / (m - 1.0);
		
		// u_j = d_j^(-1/(m-1)), normalised over all centroids, where d_j is the squared distance.
		// With m = 2 and squared distances 1 and 4, the raw values are 1 and 0.25, the sum is 1.25
		// and the memberships are 0.8 and 0.2. m must exceed 1.
		for (int j = 0; j < c.length; j++) {
			u[j] = 1.0 / Math.pow(distance2(x, c[j]), pot);
			// A zero distance gives 1/0 = infinity, meaning the point lies on centroid j. The
			// result is then crisp: 1 for j and 0 elsewhere. The first coinciding centroid wins.
			if (Double.isInfinite(u[j])) {
				double[] hit = new double[c.length];
				hit[j] = 1.0;
				return hit;
			}
			sum += u[j];
		}
		
		// Normalises so the memberships of the point sum to 1.
		u = MatrixUtils.divide(u, sum);
		
		return u;
	}
	
	/**
	 * This methods calculates the membership of each given point to all the clusters represented by their centroids.
	 * @param x - set of points that's being checked.
	 * @param c - the matrix of centroids.
	 * @param m - fuzziness or fuzzy factor.
	 * @throws Exception
	 */
	protected double[][] updateMembership(double[][] x, double[][] c, double m) throws Exception {
		// Membership to each cluster
		double[][] u = new double[x.length][c.length];
		double[] sum = new double[x.length];
		
		// Precalculation of the power applied to the distance.
		double pot = 1.0 / (m - 1.0);
		
		// Same rule as the single-point version, applied row by row.
		for (int i = 0; i < x.length; i++) {
			sum[i] = 0.0;
			
			for (int j = 0; j < c.length; j++) {
				u[i][j] = 1.0 / Math.pow(distance2(x[i], c[j]), pot);
				if (Double.isInfinite(u[i][j])) {
					// A fresh zero row drops any values already computed for earlier centroids.
					// Setting the sum to 1 leaves the row unchanged by the later division.
					u[i] = new double[c.length];
					u[i][j] = 1.0;
					sum[i] = 1.0;
					break;
				}
				sum[i] += u[i][j];
			}
		}
		
		for (int i = 0; i < x.length; i++) {
			u[i] = MatrixUtils.divide(u[i], sum[i]);
		}
		
		return u;
	}
}
