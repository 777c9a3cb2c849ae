package upo.jml.params;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * <p>
 * Title: JML - Java Machine Learning Utilities
 * </p>
 * <p>
 * Description: Java-based useful modules for machine learning
 * </p>
 */

public interface InstantiableClass {

	/**
	 * The return type is inferred at the call site, so the cast is unchecked.
	 */
	public abstract <C> C newInstance() throws Exception;
	
	public abstract <C> C newInstance(Properties prop) throws Exception;
	
	/**
	 * Builds an instance from an ordered list of parameter-value pairs.
	 */
	public abstract <T, P extends InstanceParameters> T newInstance(
			List<Map.Entry<P, Object>> params) throws Exception;	
}
