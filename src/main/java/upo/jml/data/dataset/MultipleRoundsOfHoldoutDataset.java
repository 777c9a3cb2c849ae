/*
 * Holdout split repeated over R rounds, with access to the training and test sets of each round.
 */
package upo.jml.data.dataset;

import upo.jcu.math.data.dataset.Dataset;

public interface MultipleRoundsOfHoldoutDataset extends HoldoutDataset
{

	public void setR(int r);

	public int getR();

	public <T extends Dataset> T getTrainDataset(int r) throws Exception;

	public <T extends Dataset> T getTestDataset(int r) throws Exception;
}
