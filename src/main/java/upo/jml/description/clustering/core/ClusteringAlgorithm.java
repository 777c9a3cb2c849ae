/*
 * Receives a data matrix, learns clusters from it and exposes the fitted model.
 */
package upo.jml.description.clustering.core;

public interface ClusteringAlgorithm<T> {
	
	ClusteringResults<T> learnModel() throws Exception;

	ClusteringModel getModel();

	void setData(double[][] dmat) throws Exception;
}
