/*
 * Stores one cluster's members in a list and answers membership queries through the list's
 * contains. The centroid getter and setter are not supported and throw
 * UnsupportedOperationException.
 */
package upo.jml.description.clustering.mcl;

import java.util.ArrayList;
import java.util.List;

import upo.jml.description.clustering.core.CentroidCluster;

public class MCLCluster<T> implements CentroidCluster<T> {

    private List<T> cluster = null;

    /**
     * The 1000 is only an initial capacity; the list starts empty and grows past it.
     */
    public MCLCluster() {
        cluster = new ArrayList<T>(1000);
    }
    @Override
    public double[] getCentroid() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    @Override
    public void setCentroid(double[] centroid) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    @Override
    public List<T> getCluster() {
        return cluster;
    }

    @Override
    public void setCluster(List<T> cluster) {
        // Keeps the given list itself, so later add calls write into the caller's list.
        this.cluster = cluster;
    }

    @Override
    public void add(T point) {
        cluster.add(point);
    }

    @Override
    public boolean contains(T point) {
        return cluster.contains(point);
    }

    @Override
    public boolean contains(T[] points) {
        // stops at the first point that is not in the cluster
        boolean inCluster = true;
        // With an empty array the loop never runs, so the result is true.
        for(int i = 0; i < points.length && inCluster ;inCluster = this.contains(points[i++]));
        return inCluster;
    }

    @Override
    public String toString() {
        var sb = new StringBuilder("");
        sb.append("\n\telements: " + getCluster());
        return sb.toString();
    }
    
}
