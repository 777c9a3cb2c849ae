/*
 * Groups category-to-number mappings by feature header, so each categorical feature keeps its own
 * FeatureValuesMapping. main builds two small mappings and prints them.
 */
package upo.jml.data.transformation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeatureMapping {

	/** Value mapping of each feature, by header */
	private Map<String,FeatureValuesMapping> featureMapping = null;
	
	public FeatureMapping() {
		featureMapping = new HashMap<String, FeatureValuesMapping>(); 
	}
	
	/**
	 * Adding under a header that is already present replaces the earlier mapping.
	 */
	public void addMapping(String header, FeatureValuesMapping fvm) {
		featureMapping.put(header, fvm);
	}
	
	/**
	 * Returns null when no mapping was added for the header.
	 */
	public FeatureValuesMapping getMapping(String header) {
		return featureMapping.get(header);
	}

	
	@Override
	public String toString() {
		String txt = "";
		
		// Entries come in HashMap iteration order, not insertion order, and are joined by newlines
		// with none after the last.
		Iterator<Map.Entry<String, FeatureValuesMapping>> it = featureMapping.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry<String, FeatureValuesMapping> e = it.next();
			txt += e.getKey()+": "+e.getValue();
			if (it.hasNext()) txt += "\n";
		}
		
		return txt;
	}
	
	public static void main(String[] args) throws Exception {
		
		FeatureValuesMapping fvm = new FeatureValuesMapping();
		fvm.addPair("a", 1);
		fvm.addPair("b", 2);
		fvm.addPair("c", 3);
		
		FeatureValuesMapping fvm2 = new FeatureValuesMapping();
		fvm2.addPair("aa", -1);
		fvm2.addPair("bb", -2);
		fvm2.addPair("cc", -3);		
		
		FeatureMapping fm = new FeatureMapping();
		fm.addMapping("L", fvm);
		fm.addMapping("LL", fvm2);
				
		// Each line reads like "L: {a: 1.0},{b: 2.0},{c: 3.0}", with line and pair order set by
		// the hash maps.
		System.out.println(fm);
			
	}
	
}
