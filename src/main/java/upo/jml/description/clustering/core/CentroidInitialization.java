/*
 * Supplies the starting centroids for a centroid-based clustering run.
 */
package upo.jml.description.clustering.core;

public interface CentroidInitialization<T> {
	
	public T[] getCentroids();

}
