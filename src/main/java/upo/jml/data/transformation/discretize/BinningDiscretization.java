/*
 * Base for binning discretizers. Subclasses build cut points from row-major data and store them in
 * the shared model field, which getModel reads.
 */
package upo.jml.data.transformation.discretize;

public abstract class BinningDiscretization {

	protected BinningDiscretizationModel model = null;
	
	public abstract void buildDiscretizationModel(double[][] allData) throws Exception ;

	public BinningDiscretizationModel getModel() {
		return model;
	}

	public void setModel(BinningDiscretizationModel model) {
		this.model = model;
	}
	
}
