/*
 * Prepares and runs EM clustering for a requested number of clusters. learnModel first seeds k
 * centroids, either by drawing distinct data points with a seeded Random or through
 * KMeansPlusPlus, and stores them as the initial means. It then groups the points with
 * BasicKMeansAlgorithm from those same seeds and uses each group's column variances as the initial
 * stdev, before handing over to the inherited learnModel. Data and the number of clusters are held
 * by the superclass and must be set before learnModel is called. The seed field makes both seeding
 * paths repeatable. The static tests and auxdata run the algorithm on a fixed two-column sample.
 */
package upo.jml.description.clustering.clusterers;

import java.util.List;
import java.util.Random;
import java.util.SortedSet;
import java.util.TreeSet;

import upo.jcu.math.stat.StatUtils;
import upo.jcu.metric.SquareEuclideanDistance;
import upo.jml.description.clustering.core.Cluster;
import upo.jml.description.clustering.core.ClusteringAlgorithm;
import upo.jml.description.clustering.core.NumberOfClustersRequestable;
import upo.jml.description.clustering.em.EMModel;
import upo.jml.description.clustering.em.EMResults;
import upo.jml.description.clustering.kmeans.KMeansResults;
import upo.jml.description.clustering.seeding.KMeansPlusPlus;

public class BasicKRequestableEMAlgorithm extends EMAlgorithm implements ClusteringAlgorithm<Integer>, NumberOfClustersRequestable{

	/**
	 * Type of initialization (RANDOM : random selection,
	 * KMEANS_PLUS_PLUS : kmeans++ selection,
	 * RANGE: range initialization)
	 */
	public static enum INITIALIZATION_TYPE{RANDOM, KMEANS_PLUS_PLUS, RANGE};
	
	/**
	 * Initialization type 
	 */
	private INITIALIZATION_TYPE type = INITIALIZATION_TYPE.RANDOM;
	
	/**
	 * Seed to generate random numbers
	 */
	private int seed = 12345;

	
	public BasicKRequestableEMAlgorithm(INITIALIZATION_TYPE type){
		setType(type);
	}
	
	public BasicKRequestableEMAlgorithm(){		
	}
	
	/**
	 * Only stores the points; the number of clusters must still be set before learnModel, since
	 * both seeding paths and the variance loop read it from the superclass.
	 */
	public BasicKRequestableEMAlgorithm(double[][] points) throws Exception{
		super.setData(points);
	}
	
	/**
	 * Get the initialization type
	 * @return initialization type
	 */
	public INITIALIZATION_TYPE getType() {
		return type;
	}

	/**
	 * Set the type of initialization
	 * @param type type of initialization
	 */
	public void setType(INITIALIZATION_TYPE type) {
		this.type = type;
	}

	/**
	 * Get the seed
	 * @return seed
	 */
	public int getSeed() {
		return seed;
	}

	/**
	 * Set a seed to generate random numbers
	 * @param seed seed to generate random numbers
	 */
	public void setSeed(int seed) {
		this.seed = seed;
	}

	@Override
	public EMResults<Integer> learnModel() throws Exception {
		// Only RANDOM and KMEANS_PLUS_PLUS prepare the starting state; any other type ends in an
		// exception before the inherited EM run starts.
		if(type.equals(INITIALIZATION_TYPE.RANDOM) || type.equals(INITIALIZATION_TYPE.KMEANS_PLUS_PLUS)){
			
			//Init mixing-coefficients
			super.initMixingCoefficents(super.getNumberOfClusters());			
			
			//Get the initial centroids
			double[][] centroids = initializeCentroids();
			
			//Init mean to the initial centroids
			setMean(centroids);
			
			//Run kmeans from the initial centroids to group the points
			BasicKMeansAlgorithm kmeans = new BasicKMeansAlgorithm(super.getData(), centroids);
			// The means keep the seeding centroids as set above, and k-means is run only to split
			// the points into groups for the variances; its results hold one cluster per centroid
			// row, indexed from 0.
			KMeansResults kmresults = kmeans.learnModel();
			
			//Get the variance of each cluster
			double[][] stdev = new double[super.getNumberOfClusters()][centroids[0].length];
			// Reading cluster c for every c below getNumberOfClusters assumes the seeding returned
			// exactly that many centroid rows, because the k-means results contain one cluster per
			// row.
			for(int c = 0; c < super.getNumberOfClusters(); c++){
				Cluster<Integer> cluster = kmresults.getCluster(c);
				List<Integer> ipoints = cluster.getCluster();
				// Each row is built from the member indices of cluster c only; for example, if
				// cluster 0 holds points {0, 7}, its row comes from data rows 0 and 7, one value
				// per column.
				stdev[c] = StatUtils.sampleVarianceColumn(super.getData(), ipoints);
			}
			
			//Init the covariance matrix
			setStdev(stdev);
		}else if(type.equals(INITIALIZATION_TYPE.RANGE)){
			throw new Exception("Not supported yet!");
		}else{
			throw new Exception("Unknown initialization");
		}
		
		//Start the execution
		return super.learnModel();
	}

	
	/**
	 * Initialize the centroids
	 * @return
	 */
	public double[][] initializeCentroids() throws Exception{
		double[][] centroids = null;
		switch(type){
		
			case RANDOM: centroids = randomCentroids(super.getNumberOfClusters());
						break;
			// The seeding distance is always a new SquareEuclideanDistance, and the Random is
			// built from the seed field, so the same data, k and seed give the same centroids.
			case KMEANS_PLUS_PLUS: KMeansPlusPlus kmpp = new KMeansPlusPlus(new SquareEuclideanDistance(), new Random(seed));
								   kmpp.selectCentroids(super.getData(), super.getNumberOfClusters());
								   centroids = kmpp.getCentroids();
								   break;
			// RANGE lands here and gets random centroids when initializeCentroids is called
			// directly rather than through learnModel.
			default: centroids = randomCentroids(super.getNumberOfClusters());
						break;
		}
		
		return centroids;
	}
	
	/**
	 * Select random centroids
	 * @param k number of centroids
	 * @return k centroids that match value in the data set selected randomly without repetition
	 * @throws Exception
	 */
	public double[][] randomCentroids(int k) throws Exception{
		double[][] data = super.getData();
		double[][] centroids = new double[k][data[0].length];
		SortedSet<Integer> indices = new TreeSet<Integer>();
		// A new Random from the same seed is made on each call, so repeated calls with the same
		// data length and k pick the same indices.
		Random rnd  = new Random(seed);
		int aux = -1;
		// The loop ends only once k distinct indices have been drawn, so k must not exceed
		// data.length; repeated draws are discarded and the draw is retried.
		while(indices.size() < k){
			aux = rnd.nextInt(data.length);
			if(!indices.contains(aux)){
				// The row index is the number of indices chosen so far, so rows fill 0..k-1 in
				// draw order; clone makes each centroid a separate array from its data row.
				centroids[indices.size()] = data[aux].clone();
				indices.add(aux);
			}
		}
		return centroids;
	}	

	/**
	 * Seeds two clusters on auxdata with KMEANS_PLUS_PLUS and seed 3942, then prints the results
	 * and the stored model.
	 */
	public static void test1() throws Exception{

        int k = 2;

        BasicKRequestableEMAlgorithm em = new BasicKRequestableEMAlgorithm();
        em.setData(auxdata);
        em.setType(INITIALIZATION_TYPE.KMEANS_PLUS_PLUS);
        em.setNumberOfClusters(k);
        em.setSeed(3942);

        EMResults kmResults = em.learnModel();

        System.out.println(kmResults);

        System.out.println("------------------");

        EMModel emModels = em.getModel();
        System.out.println(emModels);
    }

    public static void test2() throws Exception{
        double[][] centroids = {{5.7, 2.9, 4.2, 1.3}, {4.6, 3.2, 1.4, 0.2}};
        double[][] stdev = {{5.409891518518525, 1.1578935185185175, 3.710308796296294, 0.5354834490740733}, {10.797098094017095, 5.006522504273503, 1.2338098461538463, 0.08038869230769231}};

        int k = 2;

        // Builds the base EMAlgorithm directly from the given centroids and stdev, so none of this
        // class's seeding or k-means grouping runs.
        EMAlgorithm em = new EMAlgorithm(auxdata, centroids, stdev);

        EMResults kmResults = em.learnModel();

        System.out.println(kmResults);

        System.out.println("------------------");

        EMModel emModels = em.getModel();
        System.out.println(emModels);
    }


    /**
     * Runs both tests in turn, with banner lines printed between their outputs.
     */
    public static void main(String[] args) throws Exception{

        test1();

        System.out.println("===========================================");
        System.out.println("===========================================");
        System.out.println("===========================================");
        System.out.println("===========================================");
        System.out.println("===========================================");

        test2();
	}

    //auxdata for em purposes
    public static double[][] auxdata = {
            {-0.432565, -1.010634},
            {-1.665584, 0.614463},
            {0.125332, 0.507741},
            {0.287676, 1.692430},
            {-1.146471, 0.591283},
            {1.190915, -0.643595},
            {1.189164, 0.380337},
            {-0.037633, -1.009116},
            {0.327292, -0.019511},
            {0.174639, -0.048221},
            {-0.186709, 0.000043},
            {0.725791, -0.317859},
            {-0.588317, 1.095004},
            {2.183186, -1.873990},
            {-0.136396, 0.428183},
            {0.113931, 0.895638},
            {1.066768, 0.730957},
            {0.059281, 0.577857},
            {-0.095648, 0.040314},
            {-0.832349, 0.677089},
            {0.294411, 0.568900},
            {-1.336182, -0.255645},
            {0.714325, -0.377469},
            {1.623562, -0.295887},
            {-0.691776, -1.475135},
            {0.857997, -0.234004},
            {1.254001, 0.118445},
            {-1.593730, 0.314809},
            {-1.440964, 1.443508},
            {0.571148, -0.350975},
            {-0.399886, 0.623234},
            {0.689997, 0.799049},
            {0.815622, 0.940890},
            {0.711908, -0.992092},
            {1.290250, 0.212035},
            {0.668601, 0.237882},
            {1.190838, -1.007763},
            {-1.202457, -0.742045},
            {-0.019790, 1.082295},
            {-0.156717, -0.131500},
            {-1.604086, 0.389880},
            {0.257304, 0.087987},
            {-1.056473, -0.635465},
            {1.415141, -0.559573},
            {-0.805090, 0.443653},
            {0.528743, -0.949904},
            {0.219321, 0.781182},
            {-0.921902, 0.568961},
            {-2.170674, -0.821714},
            {-0.059188, -0.265607}
	};
}
