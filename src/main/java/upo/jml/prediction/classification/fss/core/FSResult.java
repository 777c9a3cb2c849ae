/*
 * Holds the outcome of one feature selection run: the merit reached, the chosen feature indices
 * and the search time.
 */
package upo.jml.prediction.classification.fss.core;

import java.io.Serializable;

public class FSResult implements Serializable
{
    private static final long serialVersionUID = 1L;

    private double merit;

    private int[] features;

    private long searchTime;

    public FSResult(double merit, int[] features, long searchTime)
    {
        this.merit = merit;
        this.features = features;
        this.searchTime = searchTime;
    }

    public double getMerit() {
        return merit;
    }

    public int[] getFeatures() {
        // The array is returned as stored, so changes by the caller show up here.
        return features;
    }

    public long getSearchTime() {
        return searchTime;
    }

    public int numberOfFeaturesSelected() {
        // Equal to the length of the stored array; it throws if the array is null.
        return features.length;
    }
}
