/*
 * Pairs a training dataset, stored as the key, with its matching test dataset, stored as the
 * value.
 */
package upo.jml.data.dataset;

import upo.jcu.utils.Pair;

public class MatchedPair extends Pair<ClassificationDataset, ClassificationDataset>

{ 

    public MatchedPair(ClassificationDataset key, ClassificationDataset value)
    {
	super(key, value);
    }
    
    public ClassificationDataset getTrainingDataset()
    {
	return super.getKey();
    }
    
    public ClassificationDataset getTestDataset()
    {
	return super.getValue();
    }
}
