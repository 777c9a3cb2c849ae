/*
 * Stores EM clusters in one list that callers add to, index into and replace. getClusters hands
 * out that same list, so any change made through it shows in the results.
 */
package upo.jml.description.clustering.em;

import java.util.ArrayList;
import java.util.List;

import upo.jml.description.clustering.core.Cluster;
import upo.jml.description.clustering.core.ClusteringResults;

public class EMResults<T> implements ClusteringResults<T> {
	
	private List<EMCluster<T>> clusters = null;
	
	public EMResults(){
		clusters = new ArrayList<EMCluster<T>>(1000);
	}
	
	public void addCluster(double[] mean, double[] stdev, double coefficient){
		clusters.add(new EMCluster<T>(mean, stdev, coefficient));
	}

	@Override
	public <C extends Cluster<T>> void addCluster(C cluster) {
		// Only EMCluster instances are accepted; any other Cluster implementation fails here with
		// a ClassCastException.
		clusters.add((EMCluster<T>)cluster);
	}
	
	@Override
	public EMCluster<T> getCluster(int cluster) {
		return clusters.get(cluster);
	}

	@Override
	public void addPoint(int cluster, T point) {
		// The index must name a cluster that was already added, or List.get throws.
		clusters.get(cluster).add(point);
	}

	@Override
	public int numberOfClusters() {
		return clusters.size();
	}
	
	@Override
	public List<EMCluster<T>> getClusters() {
		return clusters;
	}

	@Override
	public <C extends Cluster<T>> void setClusters(List<C> clusters) {
		// The cast is unchecked, so a list holding other cluster types fails only when an element
		// is later read as EMCluster.
		this.clusters = (List<EMCluster<T>>)clusters;
	}
	
	@Override
	public String toString(){
		StringBuilder sb = new StringBuilder("");
		int nclusters = getClusters().size();
		sb.append("#clusters: " + nclusters);
		for(int c = 0; c < nclusters; c++) {
			sb.append("\n\tcluster #"+(c+1)+"/"+nclusters);
			sb.append("\n\t\t"+getCluster(c));
		}
		return sb.toString();
	}

}
