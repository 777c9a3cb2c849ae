/*
 * Holds the clusters found by a run. Points are added to a cluster chosen by its index, and each
 * cluster accessor takes its cluster type from the caller's type argument.
 */
package upo.jml.description.clustering.core;

import java.io.Serializable;
import java.util.List;

public interface ClusteringResults<T> extends Serializable{
	
	void addPoint(int cluster, T point);

	int numberOfClusters();
	
	<C extends Cluster<T>> void addCluster(C cluster);
	
	<C extends Cluster<T>> C getCluster(int i);	
	
	<C extends Cluster<T>> List<C> getClusters();
	
	<C extends Cluster<T>> void setClusters(List<C> clusters);
	


}
