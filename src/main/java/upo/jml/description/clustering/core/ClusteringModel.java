/*
 * Fitted model that maps one point to a per-cluster distribution array.
 */
package upo.jml.description.clustering.core;

import java.io.Serializable;

public interface ClusteringModel extends Serializable {
	
	double[] distributionOfClustering(double[] point) throws Exception;

}
