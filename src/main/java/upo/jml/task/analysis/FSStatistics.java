/*
 * Holds the mean and standard deviation of the number of selected features, and of the search
 * time, for one algorithm on one dataset. FeatureSelectionTaskAnalysis fills it from training
 * results and uses an all-NaN instance when an algorithm has no result for a dataset.
 */
package upo.jml.task.analysis;

public class FSStatistics {

    /**
     * NaN marks a value not yet known; the constructor overwrites all four fields.
     */
    private double avgNumFeatures = Double.NaN;
    private double stdNumFeatures = Double.NaN;
    private double avgSearchTime = Double.NaN;
    private double stdSearchTime = Double.NaN;

    public FSStatistics( double avgnf, double stdnf, double avgst, double stdst ) {
        setAvgNumFeatures(avgnf);
        setStdNumFeatures(stdnf);
        setAvgSearchTime(avgst);
        setStdSearchTime(stdst);
    }

    public double getAvgNumFeatures() {
        return avgNumFeatures;
    }

    public void setAvgNumFeatures(double avgNumFeatures) {
        this.avgNumFeatures = avgNumFeatures;
    }

    public double getStdNumFeatures() {
        return stdNumFeatures;
    }

    public void setStdNumFeatures(double stdNumFeatures) {
        this.stdNumFeatures = stdNumFeatures;
    }

    public double getAvgSearchTime() {
        return avgSearchTime;
    }

    public void setAvgSearchTime(double avgSearchTime) {
        this.avgSearchTime = avgSearchTime;
    }

    public double getStdSearchTime() {
        return stdSearchTime;
    }

    public void setStdSearchTime(double stdSearchTime) {
        this.stdSearchTime = stdSearchTime;
    }

}
