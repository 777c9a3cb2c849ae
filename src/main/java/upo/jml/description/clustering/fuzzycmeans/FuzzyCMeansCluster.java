package upo.jml.description.clustering.fuzzycmeans;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import upo.jml.description.clustering.core.CentroidCluster;
import upo.jml.description.clustering.core.Cluster;

/**
 * Cluster with a centroid and its points; entry i of the membership list belongs to element i of
 * the point list.
 */
public class FuzzyCMeansCluster<T> implements CentroidCluster<T> {
	private static final long serialVersionUID = -1623543351288947141L;
	private double[] centroid = null;
	/**
	 * Degrees of membership of each element, in the same order as the elements.
	 */
	private List<double[]> membership = null;
	
	/**
	 * The point that are in the given cluster.
	 */
	private List<T> cluster = null;
	
	/**
	 * Creates a cluster specifying its centroid.
	 * @param centroid - centroid's information.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public FuzzyCMeansCluster(double[] centroid) {
		setCentroid(centroid);
		this.cluster = new ArrayList<T>(1000);
		this.membership = new ArrayList<double[]>(1000);
	}
	
	/**
	 * Represents the elements in this cluster as an array.
	 * @return a vector containing the elements in this cluster.
	 */
	public T[] points() {
		// The array's runtime component type comes from Cluster.elementClass for the current
		// elements, because T is erased at run time.
		T[] points = this.cluster.toArray((T[]) Array.newInstance(Cluster.elementClass(this.cluster), 0));
		return points;
	}
	
	/**
	 * Adds an element to the given cluster.
	 * @param point - to add to the given cluster.
	 */
	public void add(T point) {
		// A null membership entry is still added, so both lists keep the same length and the same
		// indices.
		add(point, null);
	}
	
	/**
	 * Adds an element to the given cluster along with the degree of membership.
	 * @param point - to add to the given cluster.
	 */
	public void add(T point, double[] memb) {
		// Both lists must grow together; toString reads membership by the element's index.
		this.cluster.add(point);
		this.membership.add(memb);
	}
	
	/**
	 * Checks whether an element is belongs to the given cluster or not.
	 * @param point - to be checked.
	 * @return true if such element belongs to the cluster, otherwise false.
	 */
	public boolean contains(T point) {
		return this.cluster.contains(point);
	}
	
	/**
	 * Checks whether all elements belong to the given cluster or not.
	 * @param points - to be checked
	 * @return true if all elements belong to the cluster, otherwise false.
	 */
	public boolean contains(T[] points) {
		boolean inCluster = true;
		// Stops at the first point not found. An empty array gives true.
		for (int idx = 0; idx < points.length && inCluster; idx++) {
			inCluster = contains(points[idx]);
		}
		return inCluster;
	}
	
	/**
	 * Computes whether this cluster is a superset of any of the elements in the list.
	 * @param list - to check if is subset of the given cluster.
	 * @return an array with the indices of the elements of the list that are subsets of the
	 * given cluster.
	 */
	public int[] isSupersetOf(List<FuzzyCMeansCluster<T>> list) {
		// Sized for the case where every cluster in the list matches; only the first iaux slots
		// are filled.
		int[] aux = new int[list.size()];
		int iaux = 0;
		for (int idx = 0; idx < list.size(); idx++) {
			if (this.contains(list.get(idx).points())) {
				aux[iaux++] = idx;
			}
		}
		
		// Returns only the matching indices, or an empty array when none match.
		int[] indices = new int[iaux];
		if (iaux == 1) {
			indices[0] = aux[0];
		} else if (iaux > 1) {
			System.arraycopy(aux, 0, indices, 0, iaux);
		}
		
		return indices;
	}
	
	/**
	 * Computes whether this cluster is a subset of any of the elements in the list.
	 * @param list - to check if is superset of the given cluster.
	 * @return an array with the indices of the elements of the list that are supersets of the
	 * given cluster.
	 */
	public int[] isSubsetOf(List<FuzzyCMeansCluster<T>> list) {
		int[] aux = new int[list.size()];
		// The points are converted to an array once, not once per cluster in the list.
		T[] points = this.points();
		int iaux = 0;
		for (int idx = 0; idx < list.size(); idx++) {
			if (list.get(idx).contains(points)) {
				aux[iaux++] = idx;
			}
		}
		
		int[] indices = new int[iaux];
		if (iaux == 1) {
			indices[0] = aux[0];
		} else if (iaux > 1) {
			System.arraycopy(aux, 0, indices, 0, iaux);
		}
		
		return indices;
	}

	/**
	 * Returns the value for the centroid.
	 * @return the centroid.
	 */
	public double[] getCentroid() {
		return centroid;
	}

	/**
	 * Sets the value for the centroid.
	 * @param centroid related to this cluster.
	 */
	public void setCentroid(double[] centroid) {
		this.centroid = centroid;
	}
	
	/**
	 * Obtains the elements that belong to the cluster.
	 * @return a list with the elements of the cluster.
	 */
	public List<T> getCluster() {
		return this.cluster;
	}

	/**
	 * Sets the list of elements that belongs to this cluster.
	 * @param cluster the list of elements to set.
	 */
	public void setCluster(List<T> cluster) {
		// Only the point list is replaced. The membership list must keep the same length, or
		// toString reads past its end.
		this.cluster = cluster;
	}
	
	public List<double[]> getMembership() {
		return membership;
	}

	public void setMembership(List<double[]> membership) {
		this.membership = membership;
	}

	/**
	 * Obtains an String with th information about this cluster.
	 * @return an string with the information about this cluster.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder("");
		
		sb.append("centroid: " + Arrays.toString(this.getCentroid()));
		sb.append("\n\telements: " + this.getCluster());
		
		for (int i = 0; i < this.getCluster().size(); i++) {
			sb.append("\n\t\telement #" + this.getCluster().get(i) + ", membership: " + 
					Arrays.toString((double[])this.getMembership().get(i)));
		}
		
		return sb.toString();
	}

}
