package upo.jml.data.transformation.pca;

import upo.jcu.math.MatrixUtils;
import upo.jcu.math.matrix.SingularValueDecomposition;
import upo.jcu.math.stat.StatUtils;

public class SVDBasedPCA extends AbstractPCA
{
	protected double[][] covarianceMatrix = (double[][])null;
	
	public SVDBasedPCA() throws Exception
	{
		super();
	}
	
	public SVDBasedPCA(double[][] data) throws Exception
	{
		super();
		generateModel(data);
	}
	
	public SVDBasedPCA(double[] eigenvalues, double[][] eigenvectors)
	{
		this(new PCAModel(eigenvalues, eigenvectors));
	}
	
	public SVDBasedPCA(PCAModel model)
	{
		super();
		setModel(model);
	}
	
	public double[][] getCovarianceMatrix()
	{
		return covarianceMatrix;
	}
	
	public void generateModel(double[][] data) throws Exception
	{
		// with a single instance, pca cannot be performed,
		// so a trivial model is built
		if(data.length == 1)
		{
			generateModel(data[0]);
		}
		else
		{
			// first of all, we compute the mean per column
			double[] mean = StatUtils.columnMean(data);
			
			// After transposing, each row holds one column of the input, so dim is the number of
			// columns, not instances.
			data = MatrixUtils.transpose(data);
			
			int dim = data.length;
			covarianceMatrix = new double[dim][dim];

			// Covariance is symmetric, so each off-diagonal pair is computed once and written to
			// both [r][c] and [c][r].
			for(int r=0; r<dim; r++)
			{
				for(int c=0; c<r; c++)
					covarianceMatrix[r][c] = covarianceMatrix[c][r] = StatUtils.covariance(data[r], data[c], mean[r], mean[c]);
				
				covarianceMatrix[r][r] = StatUtils.covariance(data[r], data[r], mean[r], mean[r]);
			}

			// we perform the singular value decomposition
			SingularValueDecomposition svd = new SingularValueDecomposition(covarianceMatrix, false, true);
			
			// eigen value
			double[] evalues = svd.getSingularValues();
			
			// eigen vector
			double[][] evectors = MatrixUtils.transpose(svd.getV());
			
			// For a symmetric positive semidefinite covariance matrix, the singular values equal
			// the eigenvalues and the rows of V transposed are the eigenvectors.
			model = new PCAModel(evalues, evectors, mean);
		}
	}
}
