package upo.jml.description.clustering.clusterers;

import java.util.Arrays;

import upo.jcu.math.MathUtils;
import upo.jcu.metric.ContinuousDistance;
import upo.jcu.metric.SquareEuclideanDistance;
import upo.jml.description.clustering.core.ClusteringAlgorithm;
import upo.jml.description.clustering.kmeans.KMeansCluster;
import upo.jml.description.clustering.kmeans.KMeansModel;
import upo.jml.description.clustering.kmeans.KMeansResults;

/**
 * Implements the basic KMeans algorithm (Lloyd's algorithm) receiving the 
 * initial centroids as input parameter.
 */
public class BasicKMeansAlgorithm implements ClusteringAlgorithm<Integer> {
	
	/**
	 * Number of clusters
	 */
	private int numberOfClusters = -1;

	/**
	 * Maximum number of iterations
	 */
	private int maxIterations = 500;
	
	/**
	 * Error threshold to decide when to stop the algorithm. If 
	 * |Vold - Vnew| < theta Then stop
	 */
	private double theta = 1E-6;
	
	/**
	 * Model with the information of the run
	 */
	private KMeansModel model = null;

	/**
	 * Data values
	 */
	private double[][] data = null;
	
	/**
	 * Centroids
	 */
	private double[][] centroids = null;
	
	/**
	 * Number of iterations to get the final solution
	 */
	private int numIterations = 0;
	
	/**
	 * Residual sum of squares
	 */
	private double residualSumOfSquares = Double.MAX_VALUE;

	/**
	 * metric such as distance or similarity function between individuals/patterns/points
	 */
	private ContinuousDistance metric = new SquareEuclideanDistance();
	
	
	/**
	 * Create a new object with a default configuration
	 */
	public BasicKMeansAlgorithm(){}
	
	/**
	 * Create a new object with the given data and initial centroids
	 * @param data data to be clustered (i*j matrix where i is the n# 
	 * points and j the n# of features of each point)
	 * @param initCentroids initial set of centroids
	 */
	public BasicKMeansAlgorithm(double[][] data, double[][] initCentroids){
		// The centroids array is kept as given, not copied, and setCentroids also sets the number
		// of clusters to its length. A null array throws NullPointerException.
		this.data = data;
		setCentroids(initCentroids);
	}
	

	@Override
	public KMeansResults<Integer> learnModel() throws Exception{
		return learnModel(data, getCentroids());
	}
	
	/**
	 * 
	 * @param data data to cluster (i*j matrix where i is the n# points level of dimension j)
	 * @param centroids initial centroids
	 * @return info about the clustering
	 * @throws Exception
	 */
	public KMeansResults<Integer> learnModel(double[][] data, double[][] centroids) throws Exception{

	         // The number of clusters always follows the centroids passed in, overriding any
	         // earlier setNumberOfClusters. recomputeCentroids sizes its output from this field,
	         // so it must be set before the loop.
	         numberOfClusters = centroids.length;
			 // After the loop the points are assigned once more against the final centroids, so
			 // the returned labels always match the returned centroid positions.
			 double[][] ccentroids = estimateCentroids(data, centroids);
		     //Get a vector [i] -> k for each patter i (being k in 0..numberOfClusters-1)
		     int[] clusters = reassignToCentroids(data, ccentroids);
			 //Result
			 KMeansResults<Integer> results = new KMeansResults<Integer>();
			 // Clusters are added in index order, so cluster r in the results holds centroid r and
			 // the points labelled r.
			 for(int r = 0 ; r < numberOfClusters; r++)
				 results.addCluster(new KMeansCluster(ccentroids[r]));
			 for(int i = 0; i < clusters.length; i++)
				 results.addPoint(clusters[i], i);
			 
			 //Generate the result model
			 setModel(generateModel(results));
			 
			 return results;
		
	}
	
	/**
	 * Returns the posterior probability p(point|ccentroid) of the point belonging to each cluster
	 * <p>p(point) of each centroid (not normalized version)
	 * @param point point
	 * @param ccentroids centroids representing the clusters
	 * @return posterior probs of point belonging to each centroid
	 */
	protected double[] posteriorProbability(double[] point, double[][] ccentroids) throws Exception{
		// Each entry is the metric distance to centroid r, so the smallest entry marks the nearest
		// centroid.
		double[] posterior = new double[ccentroids.length];
		for(int r = 0; r < ccentroids.length; r++)
			posterior[r] = distance(point, ccentroids[r]);
		return posterior;
	}
	
	/**
	 * Returns the distance between two values
	 * @param p point 1
	 * @param q point 2
	 * @return distance between p and q
	 */
	public double distance(double[] p, double[] q) throws Exception{		
		return metric.distance(p, q);
	}
	
	/**
	 * Recompute for each values its minimum distance centroid (value --> centroid index)
	 * <p>Nearest centroid
	 * @param ccentroids centroids/seed focuses of the clusters
	 * @return for each value (i position in vector) a number of nearest centroid (nearest cluster to the point). 
	 * Cluster 0..K-1
	 * @throws Exception
	 */
	public int[] reassignToCentroids(double[][] points, double[][] ccentroids) throws Exception{
		int[] labels = new int[points.length];
		//for each point assign it to the nearest centroid
		for(int r = 0; r < points.length; r++){
			double[] posterior = posteriorProbability(points[r], ccentroids);
			// Lowest distance wins, so labels lie in 0..ccentroids.length-1.
			int c = MathUtils.minValueIndex(posterior);
			labels[r] = c;
		}
		return labels;
	}
	
	/**
	 * Recompute centroids from the current values take into account its label
	 * @param data values (i*j matrix)
	 * @param labels cluster membership
	 * @return
	 * @throws Exception
	 */
	public double[][] recomputeCentroids(double[][] data, int[] labels) throws Exception{
		// Needs at least one point, since data[0] sets the feature count. Every label must be in
		// 0..getNumberOfClusters()-1, or an ArrayIndexOutOfBoundsException is thrown.
		double[][] rcentroids = new double[getNumberOfClusters()][data[0].length];
		//# of points in each new centroid
		double[] npoints = new double[getNumberOfClusters()];
		Arrays.fill(npoints, 0);
		//new centroids
		for(int i = 0; i < rcentroids.length; i++)
			Arrays.fill(rcentroids[i], 0);
		//sum over each centroid the points that belong to it and compute 
		//the nuew centroid position
		for(int i = 0 ; i < data.length; i++){
			npoints[labels[i]] += 1;
			for(int j = 0 ; j < data[i].length; j++)
				rcentroids[labels[i]][j] = rcentroids[labels[i]][j] + data[i][j];
		}
		//get the mean by dividing by its number of elements
		for(int i = 0; i < rcentroids.length;i++)
			for(int j = 0 ; j < rcentroids[i].length; j++)
				rcentroids[i][j] = rcentroids[i][j] / npoints[i];
		
		return rcentroids;
	}
	
	/**
	 * Estimate the refined centroids 
	 */
	public double[][] estimateCentroids(double[][] data, double[][] icentroids) throws Exception{
		// The input array itself is never written, because recomputeCentroids returns a new one.
		// Rows restored from prevCentroids are shared, not copied.
		double[][] ucentroids = icentroids;
		// Counting from 1 with a strict < bound allows at most maxIterations-1 passes: with the
		// default 500, 499 passes ending at numIterations 500. With maxIterations <= 1 no pass
		// runs, the initial centroids come back and the stored RSS becomes NaN.
		numIterations = 1;
		boolean stop = false;
		// The first comparison is against the field value. On a fresh object that is
		// Double.MAX_VALUE, so the first pass never stops; on a reused object it is the previous
		// run's RSS.
		double prevRss = getResidualSumOfSquares();
		double rss = Double.NaN;
		while(numIterations < maxIterations && !stop){
			int[] clusters = reassignToCentroids(data, ucentroids);
			double[][] prevCentroids = ucentroids;
			ucentroids = recomputeCentroids(data, clusters);
			//a centroid without assigned points keeps its previous position
			boolean[] used = new boolean[ucentroids.length];
			for(int c : clusters)
				used[c] = true;
			for(int k = 0; k < ucentroids.length; k++)
				if(!used[k])
					ucentroids[k] = prevCentroids[k];
			//compute the new rss
			rss = residualSumOfSquares(ucentroids, data, clusters);
			double dif = Math.abs(rss - prevRss);
			// On the stopping pass numIterations is not incremented, so it equals the number of
			// passes: stopping on pass 3 leaves it at 3.
			stop = dif < theta;
			if(!stop){
				prevRss = rss;
				numIterations++;
			}
		}
		
		// Must be stored before learnModel calls generateModel, which copies this value into the
		// model.
		setResidualSumOfSquares(rss);
		
		return ucentroids;
	}

	/**
	 * Generate the model with the information of the clustering
	 * @param res
	 * @return
	 */
	private KMeansModel generateModel(KMeansResults<Integer> res) {
		KMeansModel mod = null;
		// Centroids come from the results, so the model holds the refined positions ordered by
		// cluster index.
		double[][] ccentroids = new double[res.numberOfClusters()][];
		for(int c = 0 ; c < res.numberOfClusters(); c++)
			ccentroids[c] = res.getCluster(c).getCentroid();
		
		mod = new KMeansModel(ccentroids);
		//Set parameters of the algorithm applied
		mod.setMaxIterations(getMaxIterations());
		mod.setTheta(getTheta());
		mod.setNumIterations(getNumIterations());
		mod.setResidualSumOfSquares(getResidualSumOfSquares());
		
		return mod;
		
	}
	
	/**
	 * Return residual sum of squares of the cluster conf (Wstatistics)
	 * @param centroids set of centroids
	 * @param data data to cluster
	 * @param cluster assignement vector
	 * @return
	 */
	public double residualSumOfSquares(double[][] centroids, double[][] data, int[] cluster) throws Exception{
		// Sums the metric distance of each point to its assigned centroid. With the default
		// squared Euclidean metric, point (1,2) with centroid (0,0) adds 5. Each cluster[r] must
		// index a row of centroids.
		double rss = 0;
		for(int r = 0; r < data.length; r++)
			rss = rss + distance(data[r], centroids[cluster[r]]);
		
		return rss;
	}
	
	//Tools
	
	/**
	 * Maximum number of iterations of the algorithm
	 * @return maximum number of iteration
	 */
	public int getMaxIterations(){
		return this.maxIterations;
	}

	/**
	 * Set the number of maximum iterations of the algorithm
	 * @param maxIterations maximum number of iterations of the algorithm
	 */
	public void setMaxIterations(int maxIterations){
		this.maxIterations = maxIterations;
	}

	
	/**
	 * Get the number of clusters of the clustering
	 * @return number of clusters
	 */
	public int getNumberOfClusters(){
		return this.numberOfClusters;
	}
	
	/**
	 * Set the number of clusters of the clustering
	 * @param numClusters number of clusters
	 */
	public void setNumberOfClusters(int numClusters){
		this.numberOfClusters = numClusters;
	}
	
	/**
	 * Get the centroids
	 * @return
	 */
	public double[][] getCentroids(){
		// Returns the stored array itself, so changes to it alter the next learnModel() run.
		return centroids;
	}
	
	/**
	 * Set the centroids
	 * @param centroids centroids
	 */
	public void setCentroids(double[][] centroids){
		this.centroids = centroids;
		setNumberOfClusters(centroids.length);
	}

	/**
	 * Get the model constructed
	 * @return model generated from the algorithm execution
	 * <p>Null If the model has not been constructed (i.e. the
	 * algorithm has not been run)
	 */
	@Override
	public KMeansModel getModel(){
		return model;
	}
	/**
	 * Set the model
	 * @param mod model
	 */
	public void setModel(KMeansModel mod){
		this.model = mod;
	}
	
	/**
	 * Get the theta parameter (minimum variation value between two consecutive iterations of
	 * the residual sum of squares before stopping)
	 * @return minimum variation of the residual sum of squares
	 */
	public double getTheta(){
		return this.theta;
	}
	
	/**
	 * Set the theta parameter (minimum variation value between two consecutive iterations of
	 * the residual sum of squares before stopping)
	 * @param theta  minimum variation of the residual sum of squares
	 */
	public void setTheta(double theta){
		this.theta = theta;
	}
	
	/**
	 * Get the number of iterations made by the algorithm before terminate
	 * <p>This operation should be invoked after the algorithm has been invoked
	 * @return number of iterations
	 */
	public int getNumIterations(){
		return this.numIterations;
	}
	
	/**
	 * Get the residual sum of squares of the clustering (\sum_{i=0}^n distance(x_i, centroid of x_i))
	 * <p>Available after the learn method has been called
	 * @return residual sum of squares
	 */
	public double getResidualSumOfSquares(){
		return this.residualSumOfSquares;
	}
	
	/**
	 * Set the residual sum of squares
	 * @param rss
	 */
	public void setResidualSumOfSquares(double rss){
		this.residualSumOfSquares = rss;
	}
	
	/**
	 * Return the data that is being clustered
	 * @return points that are being clustered
	 */
	public double[][] getData(){
		return this.data;
	}

	@Override
	public void setData(double[][] data) {
		this.data = data;
	}

	/**
	 * Get the metric (Continuous distance function)
	 * @return
	 */
	public ContinuousDistance getMetric(){
		return this.metric;
	}
	
	public void setMetric(ContinuousDistance metric){
		this.metric = metric;
	}	
	
}
