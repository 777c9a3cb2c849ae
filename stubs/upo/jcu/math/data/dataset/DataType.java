// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math.data.dataset;

public enum DataType {
	NUMERICAL, CATEGORICAL, NUMERICAL_CATEGORICAL, NOT_SET
}
