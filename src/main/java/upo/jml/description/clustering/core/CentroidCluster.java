/*
 * Cluster variant that also stores a centroid as a coordinate array.
 */
package upo.jml.description.clustering.core;

public interface CentroidCluster<T> extends Cluster<T>{
	
	double[] getCentroid();
	
	void setCentroid(double[] centroid);

}
