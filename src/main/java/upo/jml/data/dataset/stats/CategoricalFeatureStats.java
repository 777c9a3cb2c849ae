/*
 * Counts how often each integer category code occurs in a categorical column and records where
 * missing entries sit, using a code-to-name map in which a name of "?" marks the missing code.
 * Both constructors end in generateStats, which fills the counter and the inherited missing-value
 * fields; toString then walks the map's keys so each known category is printed with its count,
 * followed by the number of missing positions when a "?" name exists.
 */
package upo.jml.data.dataset.stats;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import upo.jcu.map.CounterMapping;

public class CategoricalFeatureStats extends FeatureStats {

    protected CounterMapping<Integer> cmap;
    protected Map<Integer,String> map;

    public CategoricalFeatureStats(int[] feature, Map<Integer,String> map) throws Exception {
        generateStats(feature,map);
    }

    /**
     * Codes are array positions, so fvalues[v] names code v, and the TreeMap keeps codes in
     * ascending order for printing.
     */
    public CategoricalFeatureStats(int[] feature, String[] fvalues) throws Exception {
        Map<Integer,String> map = new TreeMap<Integer,String>();
        for(int v=0; v<fvalues.length; v++) map.put(v,fvalues[v]);
        generateStats(feature,map);
    }

    @Override
    public String toString(){
        String txt = "counts: {";
        Iterator<Integer> ite = map.keySet().iterator();

        while(ite.hasNext()){

            Integer ikey = ite.next();
            String skey = map.get(ikey);
            int counts = cmap.getCount(ikey);
            txt += "("+skey+":"+String.valueOf(counts)+")";
        }
        txt += "}";
        if(containMissingValues) txt += " #missing values: "+missingValuePositions.length;
        return txt;
    }

    public void generateStats(int[] feature, Map<Integer,String> map) throws Exception {

        this.map = map;
        int missingIndex = -1;
        Iterator<Integer> ite = map.keySet().iterator();
        while(ite.hasNext()){
            int ival = ite.next();
            String sval = map.get(ival);
            // If more than one name is "?", the last one met in key order becomes the missing
            // code.
            if(sval.equals("?")) missingIndex = ival;
        }

        List<Integer> missingValues = new ArrayList<Integer>();

        this.cmap = new CounterMapping<Integer>();
        // A missing code of -1 means no name is "?", so positions are not tracked.
        if(missingIndex < 0){ //there is no missing information
            for(int i=0; i<feature.length; i++) cmap.addValue(feature[i]);
        } else { //we look for the missing information
            for(int i=0; i<feature.length; i++){
                cmap.addValue(feature[i]);
                if(feature[i] == missingIndex)missingValues.add(i);
            }
        }

        // The flag depends only on a "?" name existing, so it can be true with zero missing
        // positions.
        this.containMissingValues = missingIndex >= 0;
        this.missingValuePositions = new int[missingValues.size()];
        for(int i=0; i<missingValues.size(); i++) missingValuePositions[i] = missingValues.get(i);

    }

}
