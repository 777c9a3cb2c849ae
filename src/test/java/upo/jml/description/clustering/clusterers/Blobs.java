/*
 * Provides the shared clustering fixture: seeded noisy points around fixed centres, the expected
 * partition as index sets, and a converter from clusterer output to the same shape. Tests compare
 * partitions with it without regard to cluster or point order.
 */
package upo.jml.description.clustering.clusterers;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import upo.jml.description.clustering.core.Cluster;

/** Three well-separated 2-D blobs of 10 points each (points 10b..10b+9 form blob b), and their partition. */
public class Blobs {
	public static final double[][] CENTRES = {{0, 0}, {10, 0}, {5, 8}};

	public static double[][] points() {
		// The fixed seed makes every call return the same points, so separate calls within one
		// test agree.
		Random r = new Random(7);
		double[][] x = new double[30][];
		for (int i = 0; i < x.length; i++)
			x[i] = new double[] {CENTRES[i / 10][0] + 0.5 * r.nextGaussian(), CENTRES[i / 10][1] + 0.5 * r.nextGaussian()};
		return x;
	}

	/** Mean of blob b. */
	public static double[] mean(double[][] x, int b) {
		double[] m = new double[2];
		for (int i = 10 * b; i < 10 * b + 10; i++)
			for (int f = 0; f < 2; f++)
				m[f] += x[i][f] / 10;
		return m;
	}

	public static Set<Set<Integer>> blobs() {
		Set<Set<Integer>> s = new HashSet<>();
		for (int b = 0; b < 3; b++) {
			Set<Integer> blob = new HashSet<>();
			for (int i = 10 * b; i < 10 * b + 10; i++)
				blob.add(i);
			s.add(blob);
		}
		return s;
	}

	/**
	 * Turning each cluster into a set inside a set drops cluster and point order, so equality with
	 * blobs() means the same grouping.
	 */
	public static Set<Set<Integer>> partition(List<? extends Cluster<Integer>> clusters) {
		Set<Set<Integer>> s = new HashSet<>();
		for (Cluster<Integer> c : clusters)
			s.add(new HashSet<>(c.getCluster()));
		return s;
	}
}
