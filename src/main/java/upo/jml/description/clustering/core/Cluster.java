package upo.jml.description.clustering.core;

import java.io.Serializable;
import java.util.List;

public interface Cluster<T> extends Serializable{
	
	public List<T> getCluster();
	
	public void setCluster(List<T> cluster);
	
	public void add(T point);
	
	public boolean contains(T point);
	
	public boolean contains(T[] points);

}
