/*
 * Base for per-column statistics: holds whether a column has missing values and the row positions
 * where they occur, which subclasses fill in their generateStats methods.
 */
package upo.jml.data.dataset.stats;

public abstract class FeatureStats {

    protected boolean containMissingValues;
    protected int[] missingValuePositions;

    public FeatureStats(){

    }

    public boolean isContainMissingValues() {
        return containMissingValues;
    }

    public void setContainMissingValues(boolean containMissingValues) {
        this.containMissingValues = containMissingValues;
    }

    public int[] getMissingValuePositions() {
        return missingValuePositions;
    }

    public void setMissingValuePositions(int[] missingValuePositions) {
        this.missingValuePositions = missingValuePositions;
    }
}
