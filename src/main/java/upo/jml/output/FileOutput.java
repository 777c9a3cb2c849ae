/*
 * Writes serialized objects of type T to a file, so that repeated append sessions still read back
 * as one object stream. Callers set path, name and mode, call open, write objects, then close.
 */
package upo.jml.output;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class FileOutput<T>{
  private File file = null;
  private String path = null;
  private String name = null;
  private boolean append = false;
  private FileOutputStream fostream = null;
  private ObjectOutputStream oostream = null;

  public FileOutput() {
  }

  public FileOutput(String path) {
    // The empty name makes path the whole file name, and open will overwrite the file.
    this(path, "", false);
  }
  public FileOutput(String path, boolean append) {
    this(path, "", append);
  }
  public FileOutput(String path, String fname, boolean append) {
    setPath(path);
    setName(fname);
    setAppend(append);
  }

  public String getPath() throws IOException {
    return path;
  }
  public void setPath(String path) {
    this.path = path;
  }
  public String getName() {
    return name;
  }
  public void setName(String name) {
    this.name = name;
  }
  public boolean isAppend() {
    return append;
  }
  public void setAppend(boolean append) {
    this.append = append;
  }

  public boolean open() throws Exception {
    // Path and name are joined with no separator between them.
    file = new File(path+name);
    // A header is written only when overwriting or when the file is empty, since a second mid-file
    // header breaks reading back with one ObjectInputStream.
    boolean header = !append || file.length() == 0;
    fostream = new FileOutputStream(file,append);
    oostream = header ? new ObjectOutputStream(fostream) : new ObjectOutputStream(fostream) {
      @Override
      protected void writeStreamHeader() throws IOException {
        // Writes a reset marker instead of a header.
        reset();
      }
    };
    return true;
  }

  public boolean close() throws Exception {
    oostream.close();
    fostream.close();
    return true;
  }

  public boolean write(T input) throws Exception {
    oostream.writeObject(input);
    // Flushing puts each object in the file right away rather than waiting for close.
    oostream.flush();
	return true;
  }
}
