package upo.jml.description.clustering.mac;

import java.util.ArrayList;
import java.util.List;

import upo.jml.description.clustering.core.Cluster;
import upo.jml.description.clustering.core.ClusteringResults;

/**
 * Represents the result of the application of the Modal EM Clustering algorithm to a
 * set elements (cases, points, ...).
 * 
 * @param <T> Type of the elements of the results obtained once the Modal EM Clustering
 *            algorithm is applied (points, cases,...).
 */
public class MACResults<T> implements ClusteringResults<T> {

    /* Partition of the dataset found by the Modal EM Clustering algorithm (set of clusters).  */
    private List<MACCluster<T>> clusters = null;

    /**
     * Creates a new object to represent the result of the application of the Modal EM
     * Clustering algorithm.
     */
    public MACResults() {
        clusters = new ArrayList<MACCluster<T>>(1000);
    }

    /**
     * Adds a new cluster to the list of clusters from the mode of that cluster.
     * 
     * @param mode Mode of the new cluster.
     */
    public void addCluster(double[] mode){
        clusters.add(new MACCluster<T>(mode));
    }

    /**
     * Adds the new cluster passed as a parameter to the list of clusters.
     * 
     * @param cluster New cluster to add to this result.
     */
    public void addCluster(MACCluster<T> cluster){
        // Stored by reference; later changes to the cluster show up in these results.
        clusters.add(cluster);
    }

    public MACCluster<T> getCluster(int cluster){
        return clusters.get(cluster);
    }

    /**
     * Adds the element corresponding to a case (point) to the cluster the case has been assigned as to
     * the original dataset.
     * 
     * @param cluster Cluster the point is assigned to.
     * @param point Point to add to the cluster.
     */
    public void addPoint(int cluster, T point){
        // The index must name an existing cluster, otherwise List.get throws
        // IndexOutOfBoundsException.
        clusters.get(cluster).add(point);
    }

    /**
     * Returns the number of clusters.
     * 
     * @return The number of clusters.
     */
    public int numberOfClusters(){
        return clusters.size();
    }

    /**
     * Returns the list of clusters composing this results.
     * 
     * @return The list of clusters composing this results.
     */
    public List<MACCluster<T>> getClusters() {
        return clusters;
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

    public <C extends Cluster<T>> void addCluster(C cluster) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public <C extends Cluster<T>> void setClusters(List<C> clusters) {
        // Unchecked cast: elements are not checked, and the caller's list is kept by reference.
        this.clusters = (List<MACCluster<T>>)(List<?>)clusters;
    }

    /**
     * Equal when both hold the same number of clusters and these match pairwise in order; the same
     * clusters in another order are not equal.
     */
    @Override
    public boolean equals(Object obj) {

        if(this==obj){
            return true;
        }

        if( !(obj instanceof MACResults) ){
            return false;
        }

        MACResults<T> that = (MACResults<T>)obj;
        if(this.numberOfClusters()!=that.numberOfClusters()){
            return false;
        }

        for(int c=0; c< this.numberOfClusters(); c++){
            if( !this.clusters.get(c).equals( that.clusters.get(c) ) ){
                return false;
            }
        }

        return true;

    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 23 * hash + (this.clusters != null ? this.clusters.hashCode() : 0);
        return hash;
    }

    /**
     * Each cluster is cloned with its own mode array and member list; the member objects are
     * shared.
     */
    @Override
    public MACResults clone() {
        MACResults mr = new MACResults<T>();
        for(int c=0; c<this.numberOfClusters(); c++){
            // The argument's static type is MACCluster, so the MACCluster overload is chosen over
            // the generic one, which throws UnsupportedOperationException.
            mr.addCluster( this.getCluster(c).clone() );
        }
        return mr;
    }


    
}
