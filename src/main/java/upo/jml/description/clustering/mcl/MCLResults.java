/*
 * Keeps an ordered list of MCLCluster objects addressed by zero-based index. addPoint only appends
 * to a cluster that already exists, so clusters must be added first.
 */
package upo.jml.description.clustering.mcl;

import java.util.ArrayList;
import java.util.List;

import upo.jml.description.clustering.core.Cluster;
import upo.jml.description.clustering.core.ClusteringResults;

public class MCLResults<T> implements ClusteringResults<T> {

    private List<MCLCluster<T>> clusters = null;

    public MCLResults() {
        clusters = new ArrayList<MCLCluster<T>>(1000);
    }

    @Override
    public void addPoint(int cluster, T point) {
        // The index must be below numberOfClusters(), or ArrayList.get throws
        // IndexOutOfBoundsException.
        clusters.get(cluster).add(point);
    }

    @Override
    public int numberOfClusters() {
        return clusters.size();
    }

    @Override
    public <C extends Cluster<T>> void addCluster(C cluster) {
        // A cluster that is not an MCLCluster fails this cast with ClassCastException.
        clusters.add((MCLCluster<T>)cluster);
    }

    @Override
    public MCLCluster getCluster(int cluster){
        return clusters.get(cluster);
    }

    @Override
    public List<MCLCluster<T>> getClusters() {
        return clusters;
    }

    @Override
    public <C extends Cluster<T>> void setClusters(List<C> clusters) {
        // The cast through the raw List checks no elements; the given list is stored as it is.
        this.clusters = (List<MCLCluster<T>>)(List)clusters;
    }
    @Override
    public String toString() {
        var sb = new StringBuilder("");
        int nclusters = getClusters().size();
        sb.append("#clusters: " + nclusters);
        for(int c = 0; c < nclusters; c++) {
            // Numbering is one-based, so the first of three clusters prints "cluster #1/3".
            sb.append("\tcluster #" + (c + 1) + "/" + nclusters);
            sb.append("\t\t" + (getCluster(c)));
        }
        return sb.toString();
    }
    
}
