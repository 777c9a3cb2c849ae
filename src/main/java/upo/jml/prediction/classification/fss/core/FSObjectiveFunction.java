/*
 * Subclasses score an array of feature indices. evaluate(FSSolution) stores that score as the
 * solution's value, which the search algorithms then compare.
 */
package upo.jml.prediction.classification.fss.core;

import upo.jcu.math.opt.core.ObjectiveFunction;
import upo.jml.data.dataset.ClassificationDataset;

public abstract class FSObjectiveFunction implements ObjectiveFunction<FSSolution>
{
    public abstract double evaluate(int[] features) throws Exception;

    public void evaluate(FSSolution solution) throws Exception
    {
        // Overwrites any value the solution already had.
        solution.setValue(this.evaluate(solution.features()));
    }

    public abstract boolean buildEvaluator() throws Exception;

    public abstract void setDataset(ClassificationDataset dataset) throws Exception;

    public abstract ClassificationDataset getDataset();

    public abstract int numberOfFeatures();

    public abstract FSObjectiveFunction clone();
}
