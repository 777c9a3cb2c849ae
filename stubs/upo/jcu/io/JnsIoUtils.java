// Part of the replacement of upo.jcu, written from the library's callers.
package upo.jcu.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/** Java native serialization of one object per file. */
public class JnsIoUtils {

	public static Object load(File f) throws IOException, ClassNotFoundException {
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
			return in.readObject();
		}
	}

	public static Object load(String path) throws IOException, ClassNotFoundException {
		return load(new File(path));
	}

	public static void save(File f, Object o) throws IOException {
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
			out.writeObject(o);
		}
	}

	public static void save(String path, Object o) throws IOException {
		save(new File(path), o);
	}
}
