/*
 * A placeholder objective that ignores any dataset it is given, scores every subset as NaN,
 * reports -1 features and returns no dataset.
 */
package upo.jml.prediction.classification.fss.evaluators;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;

public class DumbEvaluator extends FSObjectiveFunction {

	@Override
	public void setDataset(ClassificationDataset dataset) throws Exception{
	}
	
	@Override
	public DumbEvaluator clone(){
		DumbEvaluator corr = new DumbEvaluator();
		return corr;
	}
	
	@Override
	public double evaluate(int subset[]) throws Exception {
		return Double.NaN;
	}

	@Override
	public boolean buildEvaluator() throws Exception {
		return true;
	}

	@Override
	public ClassificationDataset getDataset() {
		return null;
	}

	@Override
	public int numberOfFeatures() {
		return -1;
	}
}
