package upo.jml.prediction.classification.fss.core;

import upo.jml.data.dataset.ClassificationDataset;

/**
 * Search Algorithms that optimization some function for Feature Selection 
 * such as: classification accuracy 
 * 
 */
public interface SOFFSSearchAlgorithm extends FSSearchAlgorithm{
                            
    /**
     * Gives the search the data used to score candidate feature subsets.
     */
    public void setDataset(ClassificationDataset dataset) throws Exception;
        
}
