/*
 * Fuzzy c-means clustering: starting from a membership matrix (given, or drawn at random from a
 * fixed seed), runFCM alternates weighted centroid estimation, objective evaluation and membership
 * update until the objective changes by no more than theta or maxIterations is reached. learnModel
 * then labels each point with its highest-membership cluster and returns centroids, memberships
 * and labels in a FuzzyCMeansResults, while getModel exposes a FuzzyCMeansModel built from the
 * same state and options. Fields data, u, centroids, objfv and numIterations are mutable state
 * overwritten by each run, so data and the number of clusters must be set before learning.
 */
package upo.jml.description.clustering.clusterers;

import java.util.Arrays;
import java.util.Random;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.metric.ContinuousDistance;
import upo.jcu.metric.SquareEuclideanDistance;
import upo.jml.description.clustering.core.ClusteringAlgorithm;
import upo.jml.description.clustering.core.ClusteringResults;
import upo.jml.description.clustering.fuzzycmeans.FuzzyCMeansCluster;
import upo.jml.description.clustering.fuzzycmeans.FuzzyCMeansModel;
import upo.jml.description.clustering.fuzzycmeans.FuzzyCMeansResults;

public class FuzzyCMeansAlgorithm implements ClusteringAlgorithm<Integer>{
	private int     numberOfClusters = -1;
	private int     maxIterations    = 100;
	private double  theta            = 0.00001; //termination criterion/threshold
	private double  fuzziness        = 2; //variant: m
	private FuzzyCMeansModel model  = null;
	private double [][] data        = null;
	private double [][] centroids   = null;
	/**
	 * Rows are points and columns are clusters; runFCM replaces this field with a new array on
	 * every membership update.
	 */
	private double [][] u           = null; //estimated membership: fuzzy-membership-vector
	private double objfv            = 0; //objective function value
	private int numIterations       = 0;
	private Random rnd              ;
	/**
	 * initRandomWeights builds its Random from this seed on every call, so the same seed and data
	 * always give the same starting memberships.
	 */
	private long   seed             = 12345;
	private ContinuousDistance metric       ;
	
	public FuzzyCMeansAlgorithm(){
		 defaultOptionValues();
	}
	public FuzzyCMeansAlgorithm(double [][]points,int nclusters)throws Exception{
		super();
		setData(points);
		setNumberOfClusters(nclusters);
		defaultOptionValues();
	}
	/**
	 * The cluster count is read from the width of the first membership row, so memb needs at least
	 * one row; options keep their field initializer values, which equal those of
	 * defaultOptionValues.
	 */
	public FuzzyCMeansAlgorithm(double [][]points,double [][] memb)throws Exception{
		super();
		setData(points);
		setU(memb);
		setNumberOfClusters(memb[0].length);
		metric = new SquareEuclideanDistance();
	}
	
	protected void defaultOptionValues(){
		fuzziness        = 2   ;
		maxIterations    = 100 ;
		theta            = 0.00001; //termination criterion/threshold
		fuzziness        = 2       ;
		metric = new SquareEuclideanDistance();
	}

	public double[][] getU() {
		return u;
	}
	public void setU(double[][] u) {
		this.u = u;
	}
	public long getSeed() {
		return seed;
	}
	public void setSeed(long seed) {
		this.seed = seed;
	}
	public double[][] getCentroids() {
		return centroids;
	}
	public void setCentroids(double[][] centers) {
		this.centroids = centers;
	}
	public int getMaxIterations() {
		return maxIterations;
	}
	public void setMaxIterations(int maxIterations) {
		this.maxIterations = maxIterations;
	}
	public int getNumberOfClusters() {
		return numberOfClusters;
	}
	public void setNumberOfClusters(int numberOfClusters) {
		this.numberOfClusters = numberOfClusters;
	}
	public double getTheta() {
		return theta;
	}
	public void setTheta(double theta) {
		this.theta = theta;
	}
	public double getFuzziness() {
		return fuzziness;
	}
	public void setFuzziness(double fuzziness) {
		this.fuzziness = fuzziness;
	}
	public int getNumIterations() {
		return numIterations;
	}
	@Override
	public FuzzyCMeansModel getModel() {
		return model;
	}
	public void setModel(FuzzyCMeansModel model) {
		this.model = model;
	}
	@Override
	public ClusteringResults<Integer> learnModel() throws Exception {
		ClusteringResults<Integer> results = null;
		// Random initialization sizes its columns from numberOfClusters, so that count must be set
		// first; a preset u is used as it is.
		if(u == null)
			u = initRandomWeights(data);
		results =  learnModel(data,u);
		return results ;
	}
	public FuzzyCMeansResults<Integer> learnModel(double [][]data,double [][]u)throws Exception{
		//run the clustering algorithm
		this.u = u;
		runFCM(data);
		//assign each point to final centroids
		int []cl = assignToCentroids( );
		setModel(generateModel(centroids,this.u,numIterations,objfv));
		//generate the cluster results
		FuzzyCMeansResults<Integer> results = new FuzzyCMeansResults<Integer>();
		for(int r=0;r<numberOfClusters;r++)
			results.addCluster(new FuzzyCMeansCluster(centroids[r]));
		
		for(int e=0;e<data.length;e++)
			results.addPoint(cl[e], e, this.u[e]);
		return results ;
	}
	
	private int [] assignToCentroids()throws Exception{
		int [] labels  = new int[data.length];
		for(int r=0;r<labels.length;r++){
			// the cluster with the highest membership
			int best = 0;
			// The comparison is strict, so a tie goes to the lowest cluster index, e.g.
			// memberships {0.5, 0.5} give label 0.
			for(int c=1;c<u[r].length;c++)
				if(u[r][c] > u[r][best])
					best = c;
			labels[r] = best;
		}
		return labels ;
	}
	
	protected void runFCM(double [][]x)throws Exception{
		numIterations = 0;
		double nobjfv = 0;
		// Starting improvement and objfv at twice theta forces at least one iteration when
		// maxIterations is positive; the first measured improvement is the gap between the first
		// objective and this placeholder.
		double improvement = 2*theta;
		objfv = 2*theta;
		while(improvement >theta && numIterations<maxIterations){
			numIterations += 1;
			centroids = computeCentroids(x,u,fuzziness);
			// The objective uses the memberships that produced these centroids, before u is
			// replaced, so the final objfv lags one membership update behind u.
			nobjfv    = computeObjectiveFunction(x,centroids,u,fuzziness);
			u         = updateMembership(x,centroids,fuzziness);
			improvement = Math.abs(nobjfv-objfv);
			objfv = nobjfv;
		}
		// This extra pass keeps the returned centroids consistent with the last membership update.
		centroids = computeCentroids(x,u,fuzziness);
	}
	
	protected double [][] initRandomWeights(double [][]data)throws Exception{
		rnd = new Random(seed);
		double [][]u = new double[data.length][numberOfClusters];
		for(int i=0;i<u.length;i++){
			for(int j=0;j<u[i].length;j++)
				u[i][j] = rnd.nextDouble();
			MathUtils.normalize(u[i]);
		}
		return u ;
	}
	private FuzzyCMeansModel generateModel(double [][]centers,double [][]pu,int iter,double ofv){
		FuzzyCMeansModel mod = null ;
		
		mod = new FuzzyCMeansModel(centers,pu,iter,ofv);
		mod.setMaxIterations(getMaxIterations());
		mod.setTheta(getTheta());
		mod.setFuzziness(getFuzziness());
		return mod ;
	}
	
	/**
	 * Sample data used only by main: five points of four coordinates and two-cluster starting
	 * memberships whose rows each sum to 1.
	 */
	private static double [][]xpoints  = new double[][]{
			{5.1 , 3.5 , 1.4 , 0.2},
			{4.9 , 3.0 , 1.4 , 0.2},
			{4.7 , 3.2 , 1.3 , 0.2},
			{4.6 , 3.1 , 1.5 , 0.2},
			{5.0 , 3.6 , 1.4 , 0.2}
			};
	private static double [][]initU = new double[][]{
			{0.690635629612738,0.309364370387262},
			{0.300986087464041,0.699013912535959},
			{0.407247272505609,0.592752727494391},
			{0.303115752338668,0.696884247661332},
			{0.762319781789148,0.237680218210852}
			
	};
	
	
	/**
	 * Each center is the membership-weighted mean of all points, with weights u[k][j]^m; e.g.
	 * points 0 and 2 with memberships 1 and 0.5 and m = 2 have weights 1 and 0.25, giving (0*1 +
	 * 2*0.25) / 1.25 = 0.4.
	 */
	protected double[][] computeCentroids(double [][]x, double [][]u,double m)throws Exception{
		// centroid[j][i] c_{j,i}
		// j: center number
		// i: center coordinate
		// k: point number
		double [][] centroids = new double[numberOfClusters][x[0].length];
		int dim = x[0].length;
		double denominator = 0;
		double []numerator = new double[dim];
		double center[][]=new double[numberOfClusters][dim];
		for(int j=0;j<numberOfClusters;j++){
			denominator = 0;  // denominator: $\displaystyle \sum_{p=1}^n (\mu_j,p)^m$ 
			Arrays.fill(numerator,0);// numerator[i]: \displaystyle \sum_{p=1}^n (\mu_j,p)^m . x_{p,i}
			for(int k=0;k<x.length;k++){
				double u_jkm = Math.pow(u[k][j],m);
				denominator += u_jkm ;
				for(int i=0;i<dim;i++)
					numerator[i] += u_jkm*x[k][i];
			}
			// If every membership in column j is 0, the denominator is 0 and the coordinates
			// become 0/0, that is NaN.
			for(int i=0;i<dim;i++)
				center[j][i] = numerator[i]/denominator;
		}
		return center ;
	}

	/**
	 * Sums u[i][j]^m times the configured metric's distance from each point to each center; with
	 * the default squared Euclidean metric this is the usual weighted sum of squared errors.
	 */
	protected double computeObjectiveFunction(double [][]x, double [][]c, double[][]u, double m) throws Exception{
		double jm = 0;
		for( int i=0;i<x.length;i++)
			for( int j=0;j<c.length;j++){
				jm += Math.pow(u[i][j],m)*metric.distance(x[i],c[j])  ;
			}
		return jm ;
	}
	
	public ContinuousDistance getMetric() {
		return metric;
	}
	public void setMetric(ContinuousDistance metric) {
		this.metric = metric;
	}
	
	protected double [][] updateMembership(double [][]x, double [][]c, double m)throws Exception{
		double [][]u = new double[x.length][c.length];
		double []sum = new double[x.length];
		double enm = 0; // exponent numerator
		double pot = 1/(m-1)  ;// exponent derived from the fuzziness m
		for(int i=0;i<x.length;i++){  
			sum[i] = 0;
			for(int j=0;j<c.length;j++){
				// With m = 2 the exponent is 1, so distances 1 and 4 give raw values 1 and 0.25, a
				// row sum of 1.25 and final memberships 0.8 and 0.2.
				u[i][j] = (1/Math.pow(metric.distance(x[i],c[j]),pot));
				// A zero distance makes the raw value infinite; the row is then reset so the point
				// belongs fully to that center, and any later centers are skipped.
				if(Double.isInfinite(u[i][j])){
					u[i] = new double[c.length];
					u[i][j] = 1;
					sum[i] = 1;
					break;
				}
				sum[i] += u[i][j];
			}
		}
		// sum[i] is the row total collected above, used to scale row i so that its memberships are
		// relative to each other.
		for(int i=0;i<x.length;i++)
			u[i] = MatrixUtils.divide(u[i], sum[i]);
		return u ;
	}
	
	@Override
	public void setData(double[][] data) throws Exception {
		this.data = data ;
	}
	
	
	public static void main(String []args)throws Exception{
		double [][]points = xpoints ;
		double [][]centroids = new double[3][];
		centroids[0] = points[0].clone();
		centroids[1] = points[1].clone();
		centroids[2] = points[2].clone();
		// The membership constructor already reads 2 clusters from initU, so the following call
		// keeps the same count, and learnModel starts from initU instead of random weights.
		FuzzyCMeansAlgorithm algorithm = new FuzzyCMeansAlgorithm(points,initU);
		algorithm.setNumberOfClusters(2);
		FuzzyCMeansResults<Integer> results = (FuzzyCMeansResults<Integer>)algorithm.learnModel();
		System.out.println(results);
		FuzzyCMeansModel model = algorithm.getModel();
		System.out.println(model);
	}
	
}
