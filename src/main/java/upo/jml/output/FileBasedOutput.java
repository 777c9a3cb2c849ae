/*
 * Implements Output by saving one value of type T to a file and loading it back through
 * JnsIoUtils. The target file is built lazily from path, prefix and name on the first exists, save
 * or read call and is then cached in file, so later setPath, setPrefix or setName calls no longer
 * change it unless setFile replaces it.
 */
package upo.jml.output;

import java.io.File;

import upo.jcu.io.JnsIoUtils;

/**
 * <p>Title: JML Project</p>
 * <p>Description: JML Utilities for Machine Learning</p>
 *
  */

public class FileBasedOutput<T> implements Output<T> {
  private T output = null;
  private File file = null;
  private String path = null;
  private String prefix = null;
  private boolean append = false;
  private String name = null;

  // CONSTRUCTORS
  public FileBasedOutput() {
  }

  public File getFile() {
    return file;
  }
  public void setFile(File file) {
    this.file = file;
  }

  public String getPath() {
    return path;
  }
  public void setPath(String path) {
    // Adds a trailing slash so the later path + name join yields a separate file name.
    this.path = path.endsWith("/") ? path : path+"/";
  }
  public void setPrefix(String lbl) {
    prefix = lbl;
  }

  public String getPrefix() {
    // A null or empty prefix is reported as "".
    return (prefix != null && !prefix.isEmpty() ) ? prefix : "";
  }


  public void setName(String nm) {
    name = nm;
  }

  public void setAppend(boolean append) {
    this.append = append;
  }

  //Check existence of the related output
  public boolean exists() {
    if (file == null) {
      String aux = name;
      // Example: path "res" (stored as "res/"), prefix "run1" and name "acc" give the file
      // "res/run1_acc.out"; without a prefix the result is "res/acc.out".
      aux = aux.endsWith(".out") ? aux : aux + ".out";
      aux = (prefix != null && !prefix.isEmpty() ) ? prefix+"_"+aux : aux;
      file = new File(path + aux);
    }
    return file.exists();
  }

  public void save(T output) throws Exception {
	  if (file == null) {
      String aux = name;
      aux = aux.endsWith(".out") ? aux : aux + ".out";
      aux = (prefix != null && !prefix.isEmpty() ) ? prefix+"_"+aux : aux;
      file = new File(path + aux);
    }
    this.output = output;
    JnsIoUtils.save(file, this.output);
  }
	
  public T read() throws Exception {
	if (file == null) {
	  String aux = name;
	  aux = aux.endsWith(".out") ? aux : aux + ".out";
	  aux = (prefix != null && !prefix.isEmpty() ) ? prefix+"_"+aux : aux;
	  file = new File(path + aux);
	}
	// The cast is unchecked, so a stored value of another type only fails where the caller uses it
	// as T.
	output = (T) JnsIoUtils.load( file );
	return output;
  }
}
