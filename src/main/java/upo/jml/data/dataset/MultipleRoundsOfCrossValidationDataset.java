/*
 * Cross-validation repeated over R rounds, with a seed and access to the training and test sets of
 * each round and fold.
 */
package upo.jml.data.dataset;

import upo.jcu.math.data.dataset.Dataset;

public interface MultipleRoundsOfCrossValidationDataset extends
		CrossValidationDataset
{

	public void setR(int r);

	public int getR();

	public void setSeed(long seed);

	public long getSeed();

	public <T extends Dataset> T getTrainDataset(int r, int k) throws Exception;

	public <T extends Dataset> T getTestDataset(int r, int k) throws Exception;

}
