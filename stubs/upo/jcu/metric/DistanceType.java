// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.metric;

public enum DistanceType {
	DEFAULT, EUCLIDEAN, SQUARE_EUCLIDEAN, OVERLAP
}
