/*
 * Stores a fitted k-means model and scores points against its centroids. The model holds the
 * centroid matrix together with the iteration limit, θ, the iteration count and the residual sum
 * of squares, all as plain fields that setters fill in. distributionOfClustering depends only on
 * the centroids and on distance. toString prints the settings and then each centroid, truncating
 * long vectors.
 */
package upo.jml.description.clustering.kmeans;

import java.util.Arrays;

import upo.jml.description.clustering.core.ClusteringModel;

public class KMeansModel implements ClusteringModel {

    private static final long serialVersionUID = -4023803478972587994L;
    
    private double[][] centroids = null;
    private int maxIterations = 500;
    private double theta = 1.0e-6;
    /**
     * Stays 0 until a caller records the count with setNumIterations.
     */
    private int numIterations = 0;
    /**
     * Starts at Double.MAX_VALUE, so an unset model reports the largest possible residual.
     */
    private double ResidualSumOfSquares = Double.MAX_VALUE;
    
    public KMeansModel(double[][] kcentroids) {
        this.setCentroids(kcentroids);
    }

    public double[][] getCentroids() {
        return centroids;
    }

    public void setCentroids(double[][] centroids) {
        this.centroids = centroids;
    }

    public int getMaxIterations() {
        return maxIterations;
    }

    public void setMaxIterations(int maxIterations) {
        this.maxIterations = maxIterations;
    }

    public double getTheta() {
        return theta;
    }

    public void setTheta(double theta) {
        this.theta = theta;
    }

    public int getNumIterations() {
        return numIterations;
    }

    public void setNumIterations(int numIterations) {
        this.numIterations = numIterations;
    }

    public double getResidualSumOfSquares() {
        return ResidualSumOfSquares;
    }

    public void setResidualSumOfSquares(double ResidualSumOfSquares) {
        this.ResidualSumOfSquares = ResidualSumOfSquares;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("");
        sb.append("=====K means  model=====");
        sb.append("\n-----Parameters of the K means algorithm-----");
        sb.append("\n# iterations (max.): " + this.getMaxIterations());
        sb.append("\nθ: " + this.getTheta());
        sb.append("\n-----Model information-----");
        double[][] ctr = this.getCentroids();
        sb.append("\n#iterations: " + this.numIterations);
        sb.append("\nRSS: " + this.ResidualSumOfSquares + " (residual sum of squares)");
        if(ctr!=null){
            // The feature count is read from the first centroid, and every row is printed as if it
            // had that length.
            int nfeatures = ctr[0].length;
            sb.append("\n# centroids: " + ctr.length + "\t#features: " + nfeatures);
            for(int c=0; c<ctr.length; c++){
                sb.append("\n\tcentroid #" + (c+1) + ": ");
                // Vectors longer than 20 are cut to their first 20 values: the loop writes indices
                // 0–18, and index 19 closes the bracket. With 25 features, the last 5 values are
                // not shown.
                if(nfeatures <=20 ){
                    sb.append(Arrays.toString( ctr[c] ));
                } else {
                    sb.append("[");
                    for(int f=0; f< 19; ++f){
                        sb.append( ctr[c][f] + ",");
                    }
                    sb.append(ctr[c][19]+"]");
                }
            }
        }else {
            sb.append("\nNo information about prior probabilities.");
        }
        return sb.toString();
    }
    
    /**
     * Returns the squared Euclidean distance, with no square root. The loop runs over p's length,
     * so q must be at least as long. Example: p=(1,2) and q=(4,6) give 9+16=25.
     */
    public double distance(double[] p, double[] q) throws Exception{
        double sum = 0.0;
        for(int e=0; e<p.length; ++e){
            sum += (p[e]-q[e])*(p[e]-q[e]);
        }

        return sum;

    }

    /**
     * Each score is the negated squared distance, so the nearest centroid has the largest value.
     * Example: distances 25 and 4 give −25 and −4, and the second centroid wins. The values are
     * not normalized probabilities.
     */
    public double[] distributionOfClustering(double[] point) throws Exception {
        double[] dist = new double[centroids.length];
        for(int d=0; d<dist.length; ++d){
            dist[d] = -distance(point, centroids[d]);
        }
        return dist;
    }
    
}
