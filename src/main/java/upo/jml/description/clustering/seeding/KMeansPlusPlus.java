/*
 * Chooses k starting cluster centres by k-means++ seeding. The first centre is a uniformly random
 * point, and each later one is drawn with probability proportional to the point's current cost,
 * which is its distance to the nearest centre chosen so far. Variants restrict candidates to a
 * subset of row indices or scale each cost by an integer weight. Every selectCentroids call
 * rebuilds the shared arrays (centroid copies, their row indices, per-point cluster and taken
 * flags), and the getters return whatever the most recent call left.
 */
package upo.jml.description.clustering.seeding;

import java.util.Arrays;
import java.util.Random;

import upo.jcu.metric.ContinuousDistance;
import upo.jcu.metric.SquareEuclideanDistance;
import upo.jml.description.clustering.core.CentroidInitialization;

/**
 * <p>Title: JML Description</p>
 * <p>Description: Clustering and dissimilarity methods</p>
 *
  */

public class KMeansPlusPlus implements CentroidInitialization<double[]> {

  //Components
  protected double[][] centroids = null;
  /**
   * indexCentroids[c] is the row of points that was copied into centroids[c].
   */
  protected int[] indexCentroids = null;
  /**
   * cluster[p] is the index of the nearest centroid chosen so far; updates use strict less-than,
   * so on a tie a point keeps the earlier centroid.
   */
  protected int[] cluster = null;
  protected ContinuousDistance distance = null;
  protected Random random = null;
  /**
   * Marks rows already chosen as centroids so the sampling scan skips them and cannot draw the
   * same row twice.
   */
  protected boolean[] taken = null;

  /**
   * The fixed seed makes every instance built this way draw the same sequence, so repeated runs on
   * the same data pick the same centroids.
   */
  public KMeansPlusPlus(ContinuousDistance dist) {
    random = new Random(1234567);
    distance = dist;
  }

  public KMeansPlusPlus(ContinuousDistance dist, Random rnd) {
    random = rnd;
    distance = dist;
  }

  /**
   * Defaults to squared Euclidean distance as the cost.
   */
  public KMeansPlusPlus() {
    random = new Random(1234567);
    distance = new SquareEuclideanDistance();
  }

  public int[] getCluster() {
    return cluster;
  }

  public double[][] getCentroids(){
    return centroids;
  }

  public int[] getIndexCentroids() {
    return indexCentroids;
  }


  /**
   * Returns the rows not marked taken, in ascending order. It needs a prior selectCentroids call,
   * because taken and indexCentroids are null until then; the result holds points.length minus k
   * entries.
   */
  public int[] getIndexNonCentroids() {
    int num = taken.length - indexCentroids.length;
    int[] indexes = new int[num];
    for (int i = 0, j = 0; i < taken.length && j < num; i++) {
      if (!taken[i])  {
        indexes[j] = i;
        j++;
      }
    }
    return indexes;
  }

  public ContinuousDistance getDistance() {
    return distance;
  }

  public void setDistance(ContinuousDistance dist) {
    distance = dist;
  }

  /**
   * k must be at least 1, since centroid 0 is always assigned; every row of points must work with
   * the configured distance.
   */
  public void selectCentroids(double[][] points, int k) throws Exception {
    indexCentroids = new int[k];
    double[] cost = new double[points.length];
    cluster = new int[points.length];
    double sumCost = 0;
    centroids = new double[k][];
    int i = 0;
    taken = new boolean[points.length];
    Arrays.fill(taken, false);

    // pick a random point P
    indexCentroids[i] = random.nextInt(points.length);
    // Cloning keeps the centroid independent of later changes to the input row.
    centroids[i] = (double[]) points[indexCentroids[i]].clone();
    taken[indexCentroids[i]] = true;

    // for each point X, compute the distance D(X)
    for (int p = 0; p < points.length; p++) {
      cluster[p] = 0;
      // cost[p] holds the distance to the nearest centroid so far, and sumCost their total, which
      // sets the range of the random draw below.
      cost[p] = distance.distance(points[p],centroids[i]);
      sumCost += cost[p];
    }
    for (i = 1; i < k; i++) {
      // Roulette-wheel draw: with costs [0, 4, 1, 5], sumCost 10 and nextDouble 0.55, rndValue is
      // 5.5; row 0 is taken and skipped, the running sum reaches 4 at row 1 and 5 at row 2, and 10
      // at row 3 first exceeds 5.5, so row 3 is chosen.
      double rndValue = random.nextDouble() * sumCost;
      indexCentroids[i] = -1;
      double sum = 0;
      int j;
      // The loop stops as soon as indexCentroids[i] is no longer -1.
      for (j = 0; j < points.length && indexCentroids[i] == -1; j++) {
        if (!taken[j]) {
          sum += cost[j];
          //use distance as a probability
          if (rndValue <= sum) {
            indexCentroids[i] = j;
            taken[j] = true;
          }
        }
      }
      // Reached when the running sum never reaches rndValue. The scan walks down from the end and
      // stops at the highest row already marked taken, so that row is reused as centroid i; j
      // cannot fall below 0, because centroid 0 is always taken.
      if (indexCentroids[i] == -1) { //repeat the last index
        for (j = points.length - 1; j >= 0 && !taken[j]; j--); //find the last taken point
        if (j >= 0) {
          taken[j]=true;
          indexCentroids[i] = j;
        }
      }
      centroids[i] = (double[]) points[indexCentroids[i]].clone();
          //update costs
      for (j = 0; j < points.length; j++) {
        double dist = distance.distance(points[j], centroids[i]);
        if (dist < cost[j]) {
          // update sum of distances
          sumCost -= cost[j];
          cost[j] = dist;
          sumCost += cost[j];
          cluster[j] = i;
        }
      }
    }
  }

  //OBJECTIVE: Calculate centroid and clustering based on a subset of the points indicated by [indices]
  //           but areas defined by whole set of points represented in [points]
  public void selectCentroids(double[][] points, int[] indices, int k) throws Exception {
    // Same sampling as the method above, but only rows listed in indices are candidates and carry
    // a cost. Other rows keep cost 0 and get a cluster only in the final pass.
    indexCentroids = new int[k];
    double[] cost = new double[points.length];
    cluster = new int[points.length];
    double sumCost = 0;
    centroids = new double[k][];
    int i = 0;
    taken = new boolean[points.length];
    Arrays.fill(taken, false);

    // pick a random point P
    indexCentroids[i] = indices[random.nextInt(indices.length)];
    centroids[i] = (double[]) points[indexCentroids[i]].clone();
    taken[indexCentroids[i]] = true;

    // for each point X (only those represented in indices), compute the distance D(X)
    for (int p = 0; p < indices.length; p++) {
      int ip = indices[p];
      cluster[ip] = 0;
      cost[ip] = distance.distance(points[ip], centroids[i]);
      sumCost += cost[ip];
    }
    for (i = 1; i < k; i++) {
      double rndValue = random.nextDouble() * sumCost;
      indexCentroids[i] = -1;
      double sum = 0;
      int j;
      // The cumulative sum follows the order of the indices array rather than row order, so
      // reordering indices changes which row a given draw selects.
      for (j = 0; j < indices.length && indexCentroids[i] == -1; j++) {
        if (!taken[indices[j]]) {
          sum += cost[indices[j]];
          //use distance as a probability
          if (rndValue <= sum) {
            indexCentroids[i] = indices[j];
            taken[indices[j]] = true;
          }
        }
      }
      if (indexCentroids[i] == -1) { //repeat the last index
        for (j = indices.length - 1; j >= 0 && !taken[indices[j]]; j--); //find the last taken point
        if (j >= 0) {
          taken[indices[j]] = true;
          indexCentroids[i] = indices[j];
        }
      }
      centroids[i] = (double[]) points[indexCentroids[i]].clone();
      //update costs
      for (j = 0; j < indices.length; j++) {
        int ij = indices[j];  
        double dist = distance.distance(points[ij], centroids[i]);
        if (dist < cost[ij]) {
          // update sum of distances
          sumCost -= cost[ij];
          cost[ij] = dist;
          sumCost += cost[ij];
          cluster[ij] = i;
        }
      }
    }
    //finally calculate membership for all points given those centroids
    boolean[] isel = new boolean[points.length];
    Arrays.fill(isel, false);
    for (int j = 0; j < indices.length; j++) {
      isel[indices[j]] = true;
    }
    for (int j = 0; j < points.length; j++) {
      if (!isel[j] && !taken[j]) {
        double mindist = distance.distance(points[j], centroids[0]);
        cluster[j] = 0;
        for (int c = 1; c < centroids.length; c++) {
          double dist = distance.distance(points[j], centroids[c]);
          if (dist < mindist) {
            mindist = dist;
            cluster[j] = c;
          }
        }    
      }
    }
  }

////////////////////////////////////////////////////////////////////////////////////////////////
//Weighted procedures
////////////////////////////////////////////////////////////////////////////////////////////////
  public void selectCentroids(double[][] points, int k, int[] weights) throws Exception {
    // Each point's cost is multiplied by its weight in both the total and the running sum. A
    // weight of 3 makes a point as likely as three copies at the same distance, and a weight of 0
    // removes it from the draw. weights must have one entry per row, while cluster assignment
    // still compares unweighted distances.
    indexCentroids = new int[k];
    double[] cost = new double[points.length];
    cluster = new int[points.length];
    double sumCost = 0;
    centroids = new double[k][];
    int i = 0;
    taken = new boolean[points.length];
    Arrays.fill(taken, false);

    // pick a random point P
    indexCentroids[i] = random.nextInt(points.length);
    centroids[i] = (double[]) points[indexCentroids[i]].clone();
    taken[indexCentroids[i]] = true;
    // for each point X, compute the distance D(X)
    for (int p = 0; p < points.length; p++) {
      cluster[p] = 0;
      cost[p] = distance.distance(points[p],centroids[i]);
      sumCost += cost[p]*weights[p];
    }
    for (i = 1; i < k; i++) {
      double rndValue = random.nextDouble() * sumCost;
      indexCentroids[i] = -1;
      double sum = 0;
      int j;
      for (j = 0; j < points.length && indexCentroids[i] == -1; j++) {
        if (!taken[j]) {
          sum += cost[j]*weights[j];
          //use distance as a probability
          if (rndValue <= sum) {
            indexCentroids[i] = j;
            taken[j] = true;
          }
        }
      }
      if (indexCentroids[i] == -1) { //repeat the last index
        for (j = points.length - 1; j >= 0 && !taken[j]; j--); //find the last taken point
        if (j >= 0) {
          taken[j]=true;
          indexCentroids[i] = j;
        }
      }
      centroids[i] = (double[]) points[indexCentroids[i]].clone();
          //update costs
      for (j = 0; j < points.length; j++) {
        double dist = distance.distance(points[j], centroids[i]);
        if (dist < cost[j]) {
          // update sum of distances
          sumCost -= cost[j]*weights[j];
          cost[j] = dist;
          sumCost += cost[j]*weights[j];
          cluster[j] = i;
        }
      }
    }
  }
}
