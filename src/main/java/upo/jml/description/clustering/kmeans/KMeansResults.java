/*
 * Collects the k-means partition as an ordered list of KMeansCluster groups addressed by position.
 * A cluster index used in addPoint or getCluster is its position in this list. Both getClusters
 * and setClusters share the live list instead of copying it.
 */
package upo.jml.description.clustering.kmeans;

import java.util.ArrayList;
import java.util.List;

import upo.jml.description.clustering.core.Cluster;
import upo.jml.description.clustering.core.ClusteringResults;

public class KMeansResults<T> implements ClusteringResults<T> {

    private List<KMeansCluster<T>> clusters = null;

    public KMeansResults() {
        clusters = new ArrayList<KMeansCluster<T>>(1000);
    }

    public void addCluster(double[] centroid){
        clusters.add(new KMeansCluster<T>(centroid));
    }

    public <C extends Cluster<T>> void addCluster(C cluster){
        // Any Cluster that is not a KMeansCluster fails this cast with a ClassCastException.
        clusters.add((KMeansCluster<T>)cluster);
    }

    public KMeansCluster<T> getCluster(int cluster){
        return clusters.get(cluster);
    }

    /**
     * The index must refer to a cluster already added; otherwise the list throws
     * IndexOutOfBoundsException.
     */
    public void addPoint(int cluster, T point){
        clusters.get(cluster).add(point);
    }

    public int numberOfClusters(){
        return clusters.size();
    }

    public List<KMeansCluster<T>> getClusters() {
        return clusters;
    }

    public <C extends Cluster<T>> void setClusters(List<C> clusters) {
        // This cast through List<?> is unchecked, so elements of the wrong type only fail later,
        // when they are read as KMeansCluster.
        this.clusters = (List<KMeansCluster<T>>)(List<?>)clusters;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("");
        int nclusters = this.getClusters().size();
        sb.append("#clusters: " + nclusters );
        for( int c=0; c< nclusters; c++){
            sb.append("\tcluster #" + (c+1) + "/" + nclusters );
            sb.append("\t\t" + this.getCluster(c) );
        }
        return sb.toString();
    }

}
