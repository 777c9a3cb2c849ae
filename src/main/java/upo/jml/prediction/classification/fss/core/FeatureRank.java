/*
 * Pairs a feature index with a score and orders rankings by descending score, breaking ties by
 * ascending feature index. For (3, 0.9) and (1, 0.5), compareTo returns -1, so feature 3 sorts
 * first; with equal scores, feature 2 comes before feature 5.
 */
package upo.jml.prediction.classification.fss.core;

public class FeatureRank implements Comparable<FeatureRank>
{
    private int feature;
    
    private double value;

    public FeatureRank(int f, double v)
    {
        this.feature = f;
        this.value = v;
    }
        
    public int compareTo(FeatureRank frank)
    {                        
        // Subtracts this value from the other's, which reverses the natural order so that higher
        // scores come first.
        double diff = ((FeatureRank)frank).value-value;
        if(diff>0)
            return 1;        
        else
        {
            if(diff<0)
                return -1;
            else // == --> compares feature index
                return feature-((FeatureRank)frank).feature;
        }                    
    }

    public int getFeature() {
        return feature;
    }

    public void setFeature(int feature) {
        this.feature = feature;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
    
    public String toString()
    {
        String txt = "("+this.feature+","+this.value+")";
        return txt;
    }
    
}
