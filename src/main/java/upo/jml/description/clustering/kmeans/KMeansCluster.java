/*
 * Holds one k-means group: a centroid vector and a growable list of member elements, with tests
 * that compare groups by membership. Members arrive one at a time through add, and points() copies
 * them into a typed array. contains(T[]) and the subset and superset tests read that array.
 * isSupersetOf and isSubsetOf each scan a list of other groups and return, in list order, the
 * positions where every member of one side is found in the other. The centroid array and the
 * member list are stored by reference, so callers of the getters and setters share them.
 */
package upo.jml.description.clustering.kmeans;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import upo.jml.description.clustering.core.CentroidCluster;
import upo.jml.description.clustering.core.Cluster;

public class KMeansCluster<T> implements CentroidCluster<T> {

    private static final long serialVersionUID = -1623543351288947141L;

    private double[] centroid = null;
    private List<T> cluster = null;
    
    public KMeansCluster(double[] centroid) {
        setCentroid(centroid);
        // The capacity of 1000 only presizes the backing array; the list still grows past it.
        cluster = new ArrayList<T>(1000);
    }

    public T[] points() {
        // Array.newInstance creates an array of the runtime element class, so callers get a real
        // T[] rather than an Object[] cast to T[].
        T[] points = cluster.toArray((T[])Array.newInstance(Cluster.elementClass(cluster), cluster.size()));
        return points;
    }

    public void add(T point) {
        cluster.add(point);
    }

    public boolean contains(T point){
        return cluster.contains(point);
    }

    public boolean contains(T[] points){
        // An empty array yields true; the loop stops at the first point that is not a member.
        boolean inCluster = true;
        int idx=0;
        while( idx < points.length && inCluster ){
            inCluster = contains(points[idx++]);
        }
        return inCluster;
    }
    
    public int[] isSupersetOf(List<KMeansCluster<T>> list){
        // aux is sized to the list so that every index can fit, then trimmed below to the number
        // of matches.
        int[] aux = new int[ list.size() ];
        int iaux = 0;
        
        for(int idx=0; idx < list.size(); idx++){
            // An empty cluster in the list has no points, so it always counts as contained.
            if( contains( list.get(idx).points() ) ) {
                aux[iaux++] = idx;
            }
        }
        
        // Example: with a list of 4 where indices 1 and 3 match, aux is [1,3,0,0] and indices
        // becomes [1,3].
        int[] indices = new int[iaux];
        
        if(iaux==1){
            indices[0] = aux[0];
        } else if(iaux>1){
            System.arraycopy(aux, 0, indices, 0, iaux);
        }

        return indices;
    }

    public int[] isSubsetOf(List<KMeansCluster<T>> list){
        int[] aux = new int[ list.size() ];
        // This cluster's members are snapshotted once and reused for every candidate in the list.
        T[] points = points();
        int iaux = 0;

        for(int idx=0; idx < list.size(); idx++){
            if( list.get(idx).contains( points ) ){
                aux[iaux++] = idx;
            }
        }

        int[] indices = new int[ iaux ];

        if(iaux == 1){
            indices[0] = aux[0];
        } else if(iaux > 1) {
            System.arraycopy(aux, 0, indices, 0, iaux);
        }

        return indices;
    }

    
    
    public double[] getCentroid() {
        return centroid;
    }

    public void setCentroid(double[] centroid) {
        this.centroid = centroid;
    }

    public List<T> getCluster() {
        return cluster;
    }

    public void setCluster(List<T> cluster) {
        this.cluster = cluster;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("");
        sb.append("centroid: " + Arrays.toString(this.getCentroid()) );
        sb.append("\n\telements: " + this.getCluster());
        return sb.toString();
    }
    
    
}
