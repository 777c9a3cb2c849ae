/*
 * Keeps a two-way mapping between category names and numeric codes for one feature, using one map
 * per direction so lookups either way are direct. addPair writes to both maps together to keep
 * them in step.
 */
package upo.jml.data.transformation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeatureValuesMapping {

	/** Category to value mapping */
	private Map<String,Double> categoryMapping = null;
	
	/**
	 * Reverse of categoryMapping, going from numeric code back to category.
	 */
	private Map<Double,String> valueMapping = null;
	
	public FeatureValuesMapping() {
		categoryMapping = new HashMap<String,Double>();
		valueMapping = new HashMap<Double,String>();
	}
	
	/**
	 * A repeated category or value overwrites its own entry but leaves the old reverse entry in
	 * place. For example, addPair("a",1) followed by addPair("a",2) still maps 1.0 to "a".
	 */
	public void addPair(String category, double value) {
		categoryMapping.put(category, value);
		valueMapping.put(value, category);
	}
	
	/**
	 * Returns null for a value that was never added, since lookup uses equality on the boxed
	 * Double.
	 */
	public String getCategory(double value) {
		return valueMapping.get(value);
	}
	
	public Double getValue(String category) {
		return categoryMapping.get(category);
	}
	
	@Override
	public String toString() {
		String txt = "";
		
		Iterator<Map.Entry<String,Double>> itkeys = categoryMapping.entrySet().iterator();
		while (itkeys.hasNext()) {
			Map.Entry<String,Double> entry = itkeys.next();
			txt += "{"+entry.getKey()+": "+entry.getValue()+"}";
			if (itkeys.hasNext()) txt += ",";
		}
		
		return txt;
	}

	
	public static void main(String[] args) throws Exception {
		
		FeatureValuesMapping fm = new FeatureValuesMapping();
		
		fm.addPair("a", 1);
		fm.addPair("b", 2);
		
		// Prints 1.0, because values are stored as Double.
		System.out.println( fm.getValue("a") );
		
	}
}
