package upo.jml.output;

/**
 * Persists and reloads a single value of type T.
 */
public interface Output<T> {

  //Check existence of the related output
  public boolean exists();

  public void save(T output) throws Exception;
	
  public T read() throws Exception;
}
