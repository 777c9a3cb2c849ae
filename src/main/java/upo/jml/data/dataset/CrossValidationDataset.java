package upo.jml.data.dataset;

import upo.jcu.jclass.Instantiable;
import upo.jcu.jclass.Parametizable;
import upo.jcu.math.data.dataset.Dataset;

/**
 * <p/>
 * This interface unifies operations on cross validation datasets for classification problems
 */
public interface CrossValidationDataset extends
		Cloneable,
		Instantiable,
		Parametizable<Short>,
		DataPartitioning
{

	public String getName();

	public void setK(int k);

	public int getK();

	/**
	 * The train and test parts fetched with the same k together form one partition.
	 */
	public <T extends Dataset> T getTrainDataset(int k) throws Exception;

	public <T extends Dataset> T getTestDataset(int k) throws Exception;
}
