// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.math;

public class NumericConstant {
	/** Tolerance under which two doubles are taken as equal. */
	public static final double DOUBLE_TYPE_PRECISION = 1e-6;
}
