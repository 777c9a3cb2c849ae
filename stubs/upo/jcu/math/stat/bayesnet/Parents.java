// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.stat.bayesnet;

/** A plain stand-in: the parents of a node, only used as an array element type by the unfinished BayesNetClassifier. */
public class Parents {
}
