package upo.jml.data.dataset;

import upo.jcu.jclass.Instantiable;
import upo.jcu.jclass.Parametizable;
import upo.jcu.math.data.dataset.Dataset;

/**
 * A single training/test split governed by a percentage value, with the same cloning,
 * instantiation, parameter and partition-iteration contracts as cross-validation.
 */
public interface HoldoutDataset extends
		Cloneable,
		Instantiable,
		Parametizable<Short>,
		DataPartitioning
{

	public void setPct(double pct);

	public double getPct();

	public <T extends Dataset> T getTrainDataset();

	public <T extends Dataset> T getTestDataset();
}
