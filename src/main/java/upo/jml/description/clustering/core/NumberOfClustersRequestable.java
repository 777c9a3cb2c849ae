/*
 * Lets callers set and read the number of clusters k.
 */
package upo.jml.description.clustering.core;

public interface NumberOfClustersRequestable {
	
	public void setNumberOfClusters(int k) throws Exception;
	
	public int getNumberOfClusters() throws Exception;

}
