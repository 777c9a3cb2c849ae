// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.str;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class StringUtils {

	private static final Pattern QUOTED = Pattern.compile("'[^']*'|\"[^\"]*\"");

	/** Index of s in a, or -1. */
	public static int position(String s, String[] a) {
		return Arrays.asList(a).indexOf(s);
	}

	/** Distinct values, sorted. */
	public static String[] differentValues(String[] a) {
		return new TreeSet<>(Arrays.asList(a)).toArray(new String[0]);
	}

	/** Distinct values in order of first appearance. */
	public static String[] differentValuesInOrder(String[] a) {
		return new LinkedHashSet<>(Arrays.asList(a)).toArray(new String[0]);
	}

	public static boolean containQuotes(String s) {
		return s.indexOf('\'') >= 0 || s.indexOf('"') >= 0;
	}

	/** Splits like line.split(sepRegex), but not inside '...' or "..." (the quotes are kept). */
	public static String[] quotedSplitLine(String line, String sepRegex) {
		StringBuilder sb = new StringBuilder();
		Matcher m = QUOTED.matcher(line);
		int last = 0;
		while (m.find()) {
			sb.append(line.substring(last, m.start()).replaceAll(sepRegex, "\0")).append(m.group());
			last = m.end();
		}
		sb.append(line.substring(last).replaceAll(sepRegex, "\0"));
		return sb.toString().split("\0");
	}

	public static String toCSV(int[][] m) {
		return Arrays.stream(m).map(r -> Arrays.stream(r).mapToObj(String::valueOf).collect(Collectors.joining(",")))
				.collect(Collectors.joining("\n"));
	}

	public static String toCSV(double[][] m) {
		return Arrays.stream(m).map(r -> Arrays.stream(r).mapToObj(String::valueOf).collect(Collectors.joining(",")))
				.collect(Collectors.joining("\n"));
	}

	/** v zero-padded to intDigits integer digits, with the given decimals (like DecimalFormat "000.00"). */
	public static String fixedFormat(double v, int intDigits, int decimals) {
		int width = intDigits + (decimals > 0 ? decimals + 1 : 0) + (v < 0 ? 1 : 0);
		return String.format(Locale.US, "%0" + width + "." + decimals + "f", v);
	}
}
