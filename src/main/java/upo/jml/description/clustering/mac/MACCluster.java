/*
 * Holds one group found by modal clustering: its mode vector and the list of member elements.
 * getCentroid and setCentroid read and write the same mode array, so the group can serve wherever
 * a centroid cluster is expected. Membership tests work like those in the k-means group: points()
 * copies members into a typed array, and isSupersetOf and isSubsetOf return the matching positions
 * in a list of other groups. equals compares mode values and members in order. clone builds a new
 * group with a copied mode and a new list that holds the same element references.
 */
package upo.jml.description.clustering.mac;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import upo.jcu.math.MathUtils;
import upo.jml.description.clustering.core.CentroidCluster;
import upo.jml.description.clustering.core.Cluster;

/**
 * Represents one of the clusters (groups) of the set of elements in which the
 * original dataset has been partitioned.
 * 
 * @param <T> Type of the elements of the cluster (points, cases, ...).
 */
public class MACCluster<T> implements CentroidCluster<T> {

    /* Mode of the cluster */
    private double[] mode = null;

    /* Elements of the cluster */
    private List<T> cluster = null;

    /**
     * Creates a new element of the class given the mode of the cluster. An empty list
     * of elements is created within this cluster.
     * 
     * @param mode Cluster's mode.
     */
    public MACCluster(double[] mode) {
        this.setMode(mode);
        // The capacity of 1000 only presizes the list; it still grows past it.
        cluster = new ArrayList<T>(1000);
    }

    public List<T> getCluster() {
        return cluster;
    }

    public void setCluster(List<T> cluster) {
        this.cluster = cluster;
    }

    public double[] getMode() {
        return mode;
    }

    public void setMode(double[] mode) {
        this.mode = mode;
    }

    public T[] points() {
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
        boolean inCluster = true;
        int idx=0;
        // An empty array yields true, and the scan ends at the first point that is not a member.
        while(idx<points.length && inCluster){
            inCluster = this.contains(points[idx++]);
        }
        return inCluster;
    }

    public int[] isSupersetOf(List<MACCluster<T>> list){
        int[] aux = new int[list.size()];
        int iaux = 0;

        for(int idx=0; idx<list.size() ; idx++){
            MACCluster<T> mc = list.get(idx);
            if(this.contains(mc.points())){
                aux[iaux++] = idx;
            }
        }

        // aux holds the matching positions, and only the first iaux of them are copied. Example:
        // matches at 0 and 2 out of 3 give [0,2].
        int[] indices = new int[iaux];

        if(iaux==1){
            indices[0] = aux[0];
        }else if(iaux>1){
            System.arraycopy(aux, 0, indices, 0, iaux);
        }

        return indices;

    }

    public int[] isSubsetOf(List<MACCluster<T>> list){
        int[] aux = new int[list.size()];
        // The members are copied once, outside the loop, instead of once per candidate.
        T[] points = this.points();
        int iaux = 0;

        for(int idx=0; idx<list.size(); idx++){
            if(list.get(idx).contains(points)){
                aux[iaux++] = idx;
            }
        }

        int[] indices = new int[iaux];

        if(iaux == 1){
            indices[0] = aux[0];
        }else if (iaux > 1) {
            System.arraycopy(aux, 0, indices, 0, iaux);
        }

        return indices;

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("");
        sb.append("mode: " + Arrays.toString( this.getMode() ));
        sb.append("\n\telements: ("+this.getCluster().size() + ") " + this.getCluster());
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {

        if(this == obj){
            return true;
        }

        // The test uses the raw class, so the element type parameter is never compared.
        if(!(obj instanceof MACCluster)){
            return false;
        }

        MACCluster<T> that = (MACCluster<T>)obj;

        // Comparing sizes first lets groups of different size return early, before any element is
        // compared.
        if(this.cluster.size()!=that.cluster.size()){
            return false;
        }

        if(this.mode.length!=that.mode.length){
            return false;
        }

        for(int v=0; v < this.mode.length ; v++){
            // Each coordinate is compared through MathUtils.eq rather than with ==.
            if( !MathUtils.eq( this.mode[v] , that.mode[v] ) ){
                return false;
            }
        }

        // Order matters here: groups that hold the same elements in a different order are not
        // equal.
        for(int c=0; c< this.cluster.size(); c++){
            if( !this.cluster.get(c).equals( that.cluster.get(c) ) ){
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // The hash combines the mode array's content hash with the member list's hash.
        hash = 67 * hash + Arrays.hashCode(this.mode);
        hash = 67 * hash + (this.cluster != null ? this.cluster.hashCode() : 0);
        return hash;
    }

    public double[] getCentroid() {
        return this.getMode();
    }

    public void setCentroid(double[] centroid) {
        this.setMode(centroid);
    }

    public MACCluster clone(){
        // The mode array is copied, but each member is added by reference, so the clone and the
        // original share element objects.
        MACCluster<T> mcluster = new MACCluster<T>( (double[])this.mode.clone() );
        for(int i=0; i< this.cluster.size(); i++){
            mcluster.add( this.cluster.get(i) );
        }
        return mcluster;
    }



}
