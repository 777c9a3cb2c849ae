package upo.jml.params;

public interface InstanceParameters {

  /**
   * Assigns value to the parameter identified by param.
   */
  public void setValue(Object param, Object value) throws Exception;

  //Parameters are indexed by a key
  public String getKeyParameter() throws Exception;

}
