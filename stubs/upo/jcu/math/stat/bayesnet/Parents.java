// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.stat.bayesnet;

/** The parents of a node; only used as an array element type. */
public class Parents {
}
