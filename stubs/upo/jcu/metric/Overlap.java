// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.metric;

/** Number of positions where the two vectors differ. */
public class Overlap implements NominalDistance {

	private static final long serialVersionUID = 1L;

	@Override
	public double distance(int[] a, int[] b) {
		int d = 0;
		for (int i = 0; i < a.length; i++) if (a[i] != b[i]) d++;
		return d;
	}
}
