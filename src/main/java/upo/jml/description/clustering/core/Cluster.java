package upo.jml.description.clustering.core;

import java.io.Serializable;
import java.util.List;

public interface Cluster<T> extends Serializable{
	
	public List<T> getCluster();
	
	public void setCluster(List<T> cluster);
	
	public void add(T point);
	
	public boolean contains(T point);
	
	public boolean contains(T[] points);

	/** Most specific class shared by all non-null points, the element type of a points() array */
	public static Class<?> elementClass(List<?> points) {
		Class<?> c = null;
		for (Object p : points) {
			if (p == null)
				continue;
			if (c == null)
				c = p.getClass();
			// Climbs the superclass chain until the class fits every point seen so far; it ends at
			// Object at worst.
			while (!c.isInstance(p))
				c = c.getSuperclass();
		}
		// An empty or all-null list gives Object.
		return c == null ? Object.class : c;
	}

}
