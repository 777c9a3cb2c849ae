// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.utils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public final class ArrayUtils {

	private ArrayUtils() {
	}

	public static int[][] clone(int[][] x) {
		return Arrays.stream(x).map(r -> r == null ? null : r.clone()).toArray(int[][]::new);
	}

	public static double[][] clone(double[][] x) {
		return Arrays.stream(x).map(r -> r == null ? null : r.clone()).toArray(double[][]::new);
	}

	public static String[][] clone(String[][] x) {
		return Arrays.stream(x).map(r -> r == null ? null : r.clone()).toArray(String[][]::new);
	}

	public static int[][][] clone(int[][][] x) {
		return Arrays.stream(x).map(r -> r == null ? null : clone(r)).toArray(int[][][]::new);
	}

	public static String toString(int[][] m) {
		return Arrays.stream(m).map(Arrays::toString).collect(Collectors.joining("\n"));
	}

	public static String toString(double[][] m) {
		return Arrays.stream(m).map(Arrays::toString).collect(Collectors.joining("\n"));
	}

	public static String toString(String[][] m) {
		return Arrays.stream(m).map(Arrays::toString).collect(Collectors.joining("\n"));
	}

	public static String toString(String[] names, int[] idx) {
		return Arrays.toString(getElements(names, idx));
	}

	public static String toString(int[] idx, String[] names) {
		return toString(names, idx);
	}

	public static String toString(int[] a, int[] order) {
		return Arrays.toString(getElements(a, order));
	}

	public static String toString(double[] a, int[] order) {
		return Arrays.toString(getElements(a, order));
	}

	public static String toString(double[] a, int[] order, int decimals) {
		return "[" + Arrays.stream(order).mapToObj(i -> DataConversion.toString(a[i], decimals))
				.collect(Collectors.joining(", ")) + "]";
	}

	public static String[] getElements(String[] a, int[] idx) {
		return Arrays.stream(idx).mapToObj(i -> a[i]).toArray(String[]::new);
	}

	public static double[] getElements(double[] a, int[] idx) {
		return Arrays.stream(idx).mapToDouble(i -> a[i]).toArray();
	}

	public static int[] getElements(int[] a, int[] idx) {
		return Arrays.stream(idx).map(i -> a[i]).toArray();
	}

	public static double[] getColumn(double[][] m, int c) {
		return Arrays.stream(m).mapToDouble(r -> r[c]).toArray();
	}

	public static int[] getColumn(int[][] m, int c) {
		return Arrays.stream(m).mapToInt(r -> r[c]).toArray();
	}

	public static double[][] getColumns(double[][] m, int[] cols) {
		return Arrays.stream(m).map(r -> getElements(r, cols)).toArray(double[][]::new);
	}

	public static int[][] getColumns(int[][] m, int[] cols) {
		return Arrays.stream(m).map(r -> getElements(r, cols)).toArray(int[][]::new);
	}

	public static int[][] retainColumns(int[][] m, int[] cols) {
		return getColumns(m, cols);
	}

	public static String[][] getRows(String[][] m, int[] rows) {
		return Arrays.stream(rows).mapToObj(i -> m[i]).toArray(String[][]::new);
	}

	public static void setColumn(double[][] m, int c, double[] v) {
		for (int i = 0; i < m.length; i++) m[i][c] = v[i];
	}

	public static void fill(double[][] m, double v) {
		for (double[] r : m) Arrays.fill(r, v);
	}

	public static double[][] appendColumn(double[][] m, double[] col) {
		double[][] out = new double[m.length][];
		for (int i = 0; i < m.length; i++) {
			out[i] = Arrays.copyOf(m[i], m[i].length + 1);
			out[i][m[i].length] = col[i];
		}
		return out;
	}

	public static int[][] appendColumn(int[][] m, int[] col) {
		int[][] out = new int[m.length][];
		for (int i = 0; i < m.length; i++) {
			out[i] = Arrays.copyOf(m[i], m[i].length + 1);
			out[i][m[i].length] = col[i];
		}
		return out;
	}

	public static int[][] appendColumns(int[][] a, int[][] b) {
		int[][] out = new int[a.length][];
		for (int i = 0; i < a.length; i++) {
			out[i] = Arrays.copyOf(a[i], a[i].length + b[i].length);
			System.arraycopy(b[i], 0, out[i], a[i].length, b[i].length);
		}
		return out;
	}

	public static String[] appendColumns(String[] a, String[] b) {
		return appendElements(a, b);
	}

	public static String[] appendElement(String[] a, String e) {
		return appendElements(a, new String[] { e });
	}

	public static String[] appendElements(String[] a, String[] b) {
		String[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	/** Removes the listed columns. */
	@SuppressWarnings("unchecked")
	public static <T> T[][] removeColumns(T[][] m, int[] cols) {
		T[][] out = (T[][]) Array.newInstance(m.getClass().getComponentType(), m.length);
		for (int i = 0; i < m.length; i++) out[i] = removeElements(m[i], cols);
		return out;
	}

	@SuppressWarnings("unchecked")
	public static <T> T[] removeElements(T[] a, int[] idx) {
		int[] keep = IntStream.range(0, a.length).filter(i -> Arrays.stream(idx).noneMatch(j -> j == i)).toArray();
		T[] out = (T[]) Array.newInstance(a.getClass().getComponentType(), keep.length);
		for (int i = 0; i < keep.length; i++) out[i] = a[keep[i]];
		return out;
	}

	/** Drops the last n columns. */
	public static double[][] removeColumns(double[][] m, int n) {
		return Arrays.stream(m).map(r -> Arrays.copyOf(r, r.length - n)).toArray(double[][]::new);
	}

	/** Drops the last n rows. */
	public static double[][] removeRows(double[][] m, int n) {
		return clone(Arrays.copyOf(m, m.length - n));
	}

	/** Indices of a in ascending order of value (stable); a is left alone. */
	public static int[] sort(double[] a) {
		return IntStream.range(0, a.length).boxed().sorted((i, j) -> Double.compare(a[i], a[j])).mapToInt(i -> i).toArray();
	}

	public static int[] sort(int[] a) {
		return IntStream.range(0, a.length).boxed().sorted((i, j) -> Integer.compare(a[i], a[j])).mapToInt(i -> i).toArray();
	}

	public static int[] sortDescending(double[] a) {
		return IntStream.range(0, a.length).boxed().sorted((i, j) -> Double.compare(a[j], a[i])).mapToInt(i -> i).toArray();
	}

	/** Sorts a in place, ascending. */
	public static void stableSort(double[] a) {
		Arrays.sort(a);
	}

	public static void permute(int[] a, Random r) {
		permute(a, 0, a.length - 1, r);
	}

	/** Shuffles a[from..to], both inclusive. */
	public static void permute(int[] a, int from, int to, Random r) {
		for (int i = to; i > from; i--) {
			int j = from + r.nextInt(i - from + 1), t = a[i];
			a[i] = a[j];
			a[j] = t;
		}
	}

	/** Shuffles each block [0,b0), [b0,b1), ..., [bk,n) separately. */
	public static void permute(int[] a, int[] bounds, Random r) {
		int from = 0;
		for (int b : bounds) {
			permute(a, from, b - 1, r);
			from = b;
		}
		permute(a, from, a.length - 1, r);
	}

	public static double[][] toDiagonal2DArray(double[] d) {
		double[][] m = new double[d.length][d.length];
		for (int i = 0; i < d.length; i++) m[i][i] = d[i];
		return m;
	}

	/** One row per non-blank line; numbers separated by blanks, commas or semicolons. */
	public static double[][] read2DArrayAsDouble(File f) throws IOException {
		return Files.readAllLines(f.toPath()).stream().map(String::trim).filter(l -> !l.isEmpty())
				.map(l -> Arrays.stream(l.split("[\\s,;]+")).mapToDouble(Double::parseDouble).toArray())
				.toArray(double[][]::new);
	}

	/** The first rows*cols numbers of the file, row after row. */
	public static double[][] read2DArrayAsDouble(File f, int rows, int cols) throws IOException {
		double[] v = numbers(f);
		double[][] m = new double[rows][cols];
		for (int i = 0; i < rows; i++) System.arraycopy(v, i * cols, m[i], 0, cols);
		return m;
	}

	public static int[] readArrayAsInt(File f, int n) throws IOException {
		return Arrays.stream(numbers(f)).limit(n).mapToInt(x -> (int) x).toArray();
	}

	private static double[] numbers(File f) throws IOException {
		String s = Files.readString(f.toPath()).trim();
		return s.isEmpty() ? new double[0] : Arrays.stream(s.split("[\\s,;]+")).mapToDouble(Double::parseDouble).toArray();
	}
}
