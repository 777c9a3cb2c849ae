/*
 * Computes the minimum, maximum and mean of a numeric column, treating NaN entries as missing and
 * recording their row positions; toString prints the range, the mean to four digits via
 * DataConversion, and the missing count.
 */
package upo.jml.data.dataset.stats;

import java.util.ArrayList;
import java.util.List;

import upo.jcu.utils.DataConversion;

public class NumericalFeatureStats extends FeatureStats {

    protected double mean;
    protected double minimumValue;
    protected double maximumValue;


    public NumericalFeatureStats(double[] feature){
        generateStats(feature);
    }

    @Override
    public String toString(){

        String txt = "values [";
        txt += minimumValue+","+maximumValue+"]";
        try{
            txt += " mean="+DataConversion.toString(mean,4);
        }catch (Exception ex){
            txt += " mean=NA";
        }

        if(containMissingValues) txt += " #missing values: "+missingValuePositions.length;
        return txt;
    }

    public void generateStats(double[] feature){

        double sum = 0.0;
        int counts = 0;
        List<Integer> missingValues = new ArrayList<Integer>();
        // Starting at the infinities lets the first valid value replace both bounds; with no valid
        // values the range stays [Infinity,-Infinity].
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;

        // NaN entries are treated as missing values
        for(int i=0; i<feature.length; i++){
            if(!Double.isNaN(feature[i])) {
                sum += feature[i];
                counts++;
                if(feature[i] < min) min = feature[i];
                if(feature[i] > max) max = feature[i];
            } else missingValues.add(i);
        }


        this.minimumValue = min;
        this.maximumValue = max;

        // With no valid values this is 0.0/0, which gives NaN; e.g. values 1, NaN, 5 give sum 6,
        // counts 2, mean 3.0 and one missing position, 1.
        this.mean = sum/counts;
        this.containMissingValues = missingValues.size() > 0;
        this.missingValuePositions = new int[missingValues.size()];
        for(int i=0; i<missingValues.size(); i++) missingValuePositions[i] = missingValues.get(i);

    }

}
