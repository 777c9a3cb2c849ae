// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.io.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Arrays;

/** Reads a whole comma-separated text (blank lines skipped, cells trimmed); the first line is the header if asked. */
public class CSVReader {

	private String[] header;
	private final String[][] data;

	public CSVReader(Reader r, boolean hasHeader) throws IOException {
		String[][] rows;
		try (BufferedReader br = new BufferedReader(r)) {
			rows = br.lines().filter(l -> !l.isBlank())
					.map(l -> Arrays.stream(l.split(",", -1)).map(String::trim).toArray(String[]::new))
					.toArray(String[][]::new);
		}
		if (hasHeader && rows.length > 0) header = rows[0];
		data = hasHeader && rows.length > 0 ? Arrays.copyOfRange(rows, 1, rows.length) : rows;
	}

	public String[][] getData() {
		return data;
	}

	public String[] getHeader() {
		return header;
	}
}
