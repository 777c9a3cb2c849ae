/*
 * Represents one Gaussian mixture component: per-feature mean and standard deviation arrays, a
 * mixing coefficient, and the list of points assigned to it. Membership tests run on that list
 * using equals. The subset and superset queries compare whole clusters by checking every point of
 * one against the other, and return the matching positions in a given list.
 */
package upo.jml.description.clustering.em;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import upo.jml.description.clustering.core.Cluster;

public class EMCluster<T> implements Cluster<T> {
	
	private double[] mean = null;

	private double[] stdev = null;
	
	private double mixingCoefficent = Double.NaN;
	
	private List<T> cluster = null;
	
	public EMCluster(double[] mean, double[] stdev, double coefficient){
		setMean(mean);
		setStdev(stdev);
		setMixingCoefficent(coefficient);
		this.cluster = new ArrayList<T>(1000);

	}
	
	/**
	 * Builds a fresh array whose runtime component type is the most specific class shared by the
	 * non-null points, so Integer and Double points give a Number[]. An empty or all-null cluster
	 * gives Object[].
	 */
	public T[] points() {
		T[] points = cluster.toArray((T[])Array.newInstance(Cluster.elementClass(cluster), cluster.size()));
		return points;
	}

	@Override
	public void add(T point) {
		cluster.add(point);
	}
	
	@Override
	public boolean contains(T point) {
		return cluster.contains(point);
	}

	@Override
	public boolean contains(T[] points) {
		// Stops at the first missing point, so an empty array yields true.
		boolean inCluster = true;
		for (int i = 0; i < points.length && inCluster; i++){
			inCluster = contains(points[i]);
		}
		return inCluster;
	}	
	
	// Indices of the clusters in the list whose points are all contained in this cluster
	public int[] isSupersetOf(List<EMCluster<T>> list) {
		// aux collects matching positions in list order, and its first iaux entries are then
		// copied out; matches at 0 and 2 among three clusters give [0, 2].
		int[] aux = new int[list.size()];
		int iaux = 0;
		for (int i = 0; i < list.size(); i++){
			if(contains(list.get(i).points()))
				aux[iaux++] = i;
		}
		int[] indices = new int[iaux];
		if(iaux == 1)
			indices[0] = aux[0];
		else if(iaux > 1)
			System.arraycopy(aux, 0, indices, 0, iaux);		
		return indices;
	}

	// Indices of the clusters in the list that contain all points of this cluster
	public int[] isSubsetOf(List<EMCluster<T>> list) {
		int[] aux = new int[list.size()];
		T[] points = points();
		int iaux = 0;
		for(int i = 0; i < list.size(); i++) {
			if(list.get(i).contains(points))
				aux[iaux++] = i;
		}
		int[] indices = new int[iaux];
		if(iaux == 1)
			indices[0] = aux[0];
		else if(iaux > 1)
			System.arraycopy(aux, 0, indices, 0, iaux);
		return indices;
	} 
	
	public List<T> getCluster() {
		return cluster;
	}

	public void setCluster(List<T> cluster) {
		this.cluster = cluster;
	}

	public double[] getMean() {
		return mean;
	}

	public void setMean(double[] mean) {
		this.mean = mean;
	}

	public double getMixingCoefficent() {
		return mixingCoefficent;
	}

	public void setMixingCoefficent(double mixingCoefficient) {
		this.mixingCoefficent = mixingCoefficient;
	}

	public double[] getStdev() {
		return stdev;
	}

	public void setStdev(double[] stdev) {
		this.stdev = stdev;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		sb.append("Gaussian mixing coefficient: " + getMixingCoefficent());
		sb.append("\nmean: " + Arrays.toString(getMean()));
		sb.append("\nstdev: " + Arrays.toString(getStdev()));
		sb.append("\n\telements: " + getCluster());
		return sb.toString();
	}
	
}
