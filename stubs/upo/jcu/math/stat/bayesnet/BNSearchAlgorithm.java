// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.stat.bayesnet;

/** Searches the structure of a Bayesian network. */
public interface BNSearchAlgorithm {
	void search() throws Exception;
}
