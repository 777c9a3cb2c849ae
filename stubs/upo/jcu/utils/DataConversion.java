// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.utils;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

public class DataConversion {

	/** v with a fixed number of decimals and a decimal point. */
	public static String toString(double v, int decimals) {
		return String.format(Locale.US, "%." + decimals + "f", v);
	}

	public static String numberToString(double v, int decimals) {
		return toString(v, decimals);
	}

	public static String doubleToString(double v, int decimals) {
		return toString(v, decimals);
	}

	public static String doubleToString(double[] v, int decimals) {
		return "[" + Arrays.stream(v).mapToObj(x -> toString(x, decimals)).collect(Collectors.joining(", ")) + "]";
	}

	/** One row per line, the values of a row separated by sep. */
	public static String doubleToString(double[][] m, int decimals, String sep) {
		return Arrays.stream(m).map(r -> Arrays.stream(r).mapToObj(x -> toString(x, decimals))
				.collect(Collectors.joining(sep))).collect(Collectors.joining("\n"));
	}

	public static String toCSV(int[] a) {
		return Arrays.stream(a).mapToObj(String::valueOf).collect(Collectors.joining(","));
	}

	public static String toCSV(String[] a) {
		return String.join(",", a);
	}

	public static String[][] toString(int[][] m) {
		return Arrays.stream(m).map(r -> Arrays.stream(r).mapToObj(String::valueOf).toArray(String[]::new)).toArray(String[][]::new);
	}

	public static double[][] toDouble(String[][] m) {
		return Arrays.stream(m).map(r -> Arrays.stream(r).mapToDouble(Double::parseDouble).toArray()).toArray(double[][]::new);
	}

	public static int[][] toInt(double[][] m) {
		return Arrays.stream(m).map(r -> Arrays.stream(r).mapToInt(x -> (int) x).toArray()).toArray(int[][]::new);
	}
}
