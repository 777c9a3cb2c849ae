/*
 * Builds a PCA model incrementally from streamed data. Row blocks, single rows, column-oriented
 * blocks or another UpdateableCovariance all accumulate into one shared covariance accumulator.
 * generateModel then decomposes the accumulated covariance matrix by SVD. The singular values
 * become the eigenvalues, the rows of the transposed V become the eigenvectors, and both are
 * paired with the accumulated mean. Updates may be interleaved with model generation, and each
 * generateModel call rebuilds the model from everything accumulated so far.
 */
package upo.jml.data.transformation.pca;

import upo.jcu.math.MatrixUtils;
import upo.jcu.math.matrix.SingularValueDecomposition;
import upo.jcu.math.stat.UpdateableCovariance;

public class StreamSVDBasedPCA extends AbstractPCA
{
	protected UpdateableCovariance ucovariance = null;
	
	public StreamSVDBasedPCA(double[][] psumSquares, double[] pmean, int pn)
	{
		ucovariance = new UpdateableCovariance(psumSquares, pmean, pn);
	}
	
	public StreamSVDBasedPCA() throws Exception
	{
		ucovariance = new UpdateableCovariance();
	}
	
	public StreamSVDBasedPCA(double[][] data) throws Exception
	{
		ucovariance = new UpdateableCovariance(data);
	}
	
	public void update(double[][] data) throws Exception
	{
		// A non-positive count means nothing has been accumulated yet, so the first batch
		// initialises the accumulator instead of merging into it.
		if( ucovariance.getN() <= 0 )
			ucovariance.initModel(data);
		else
			ucovariance.update(data);
	}
	
	public void update(double[] data) throws Exception
	{
		if( ucovariance.getN() <= 0 )
			ucovariance.initModel( new double[][]{data} );
		else
			ucovariance.update( new double[][]{data} );
	}
	
	public void update(UpdateableCovariance ucov) throws Exception
	{
		// With an empty accumulator the given object is adopted by reference rather than merged.
		if( ucovariance.getN() <= 0 )
			ucovariance = ucov;
		else
			ucovariance.update(ucov);
	}
	
	public void updateColumnData(double[][] data) throws Exception
	{
		if( ucovariance.getN() <= 0 )
			ucovariance.initModelColumnData(data);
		else
			ucovariance.updateColumnData(data);
	}
	
	public void generateModel() throws Exception
	{
		double[][] covarianceMatrix = ucovariance.covarianceMatrix();

		// we perform the singular value decomposition
		SingularValueDecomposition svd = new SingularValueDecomposition(covarianceMatrix, false, true);
		
		// eigen value
		double[] evalues = svd.getSingularValues();
		
		// eigen vector
		double[][] evectors = MatrixUtils.transpose(svd.getV());
		
		model = new PCAModel(evalues, evectors, ucovariance.getMean());
	}
	
	public void generateModel(double[][] data) throws Exception
	{
		update(data);
		generateModel();
	}
	
	public void generateModelOnColumnData(double[][] data) throws Exception
	{
		updateColumnData(data);
		generateModel();
	}
	
	public double[][] getCovarianceMatrix()
	{
		return ucovariance.covarianceMatrix();
	}
	
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		
		if(ucovariance != null)
			sb.append(ucovariance.toString());
		else
			sb.append("NA");
		
		return sb.toString();
	}

	public UpdateableCovariance getUcovariance() {
		return ucovariance;
	}

	public void setUcovariance(UpdateableCovariance ucov) {
		this.ucovariance = ucov;
	}
}
