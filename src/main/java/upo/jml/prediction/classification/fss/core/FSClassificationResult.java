/*
 * A classification result that also carries the outcome of the feature selection behind it. The
 * merit, chosen features and search time are kept in an FSResult, and the getters below pass its
 * values through.
 */
package upo.jml.prediction.classification.fss.core;

import upo.jml.prediction.classification.core.ClassificationResult;

public class FSClassificationResult extends ClassificationResult
{
    private static final long serialVersionUID = 1L;

    private FSResult fsResult;

    public FSClassificationResult(int[] labels, double[][] prediction, int[] features, double merit, long searchTime) throws Exception
    {
        super(labels, prediction);
        // FSResult takes merit before features, the reverse of this constructor's order.
        this.fsResult = new FSResult(merit, features, searchTime);
    }

    public double getMerit() {
        return fsResult.getMerit();
    }

    public int[] getFeatures() {
        return fsResult.getFeatures();
    }

    public long getSearchTime() {
        return fsResult.getSearchTime();
    }

    public int numberOfFeaturesSelected() {
        return fsResult.numberOfFeaturesSelected();
    }
}
