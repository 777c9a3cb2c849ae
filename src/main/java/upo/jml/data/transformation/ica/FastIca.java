/*
 * Extracts independent components from row-wise data points with a fixed-point ICA iteration.
 * Construction runs the whole fit. PCA statistics, either computed by SVDBasedPCA or supplied,
 * build the whitening and dewhitening matrices and the whitened data. Then either a deflation pass
 * finds one unit weight vector at a time, each kept orthogonal to those already found, or a
 * symmetric pass updates all vectors together and re-orthogonalizes them every iteration. Both
 * passes share the whitened data, the learning rate myy and the nonlinearity mode, and end by
 * storing mixing and separating matrices and an ICAModel built from the separating one.
 */
package upo.jml.data.transformation.ica;

import java.util.Arrays;
import java.util.Random;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.EigenDecomposition;
import org.apache.commons.math3.linear.RealMatrix;

import upo.jcu.math.MathUtils;
import upo.jcu.math.MatrixUtils;
import upo.jcu.math.stat.StatUtils;
import upo.jcu.str.StringUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.ToyDatasets;
import upo.jml.data.transformation.ica.fastica.ContrastFunction;
import upo.jml.data.transformation.ica.fastica.Gauss;
import upo.jml.data.transformation.ica.fastica.Tanh;
import upo.jml.data.transformation.pca.PCAModel;
import upo.jml.data.transformation.pca.SVDBasedPCA;

public class FastIca {	
		protected ICAModel model;
		
		// PARAMETROS DEL ALGORITMO
		protected FastIcaParameters params;
		// NUMERO DE COMPONENTES INDEPENDIENTES PARA EXTRAER
		private int numberOfICs;

		// MATRICES CALCULADAS EN EL PREPROCESADO (BLANQUEADO DE LOS DATOS)	
		private double[][] whiteningMatrix = null;
		/**
		 * Maps whitened coordinates back as D^(1/2)·E, with D the eigenvalue diagonal; a found
		 * weight vector times this matrix gives a mixing-matrix row.
		 */
		private double[][] dewhiteningMatrix = null;
		/**
		 * Centered points times the whitening matrix, one row per point; every update in
		 * cfunctionDeflation averages over these rows or over a subsample of them.
		 */
		private double[][] whitenedVectors = null;

		private int finetune;
		/**
		 * Step size of the stabilized (odd-mode) update. A value of 1 gives the plain Newton step;
		 * stabilization halves it and fine-tuning scales it by myyK.
		 */
		private double myy;
	    /**Original learning rate. */ 
		private double myyOrig;
	    /** Original nonlinearity method. */ 
		private int gOrig;
	    /**gOrig changes when using fine-tuning. These are for the switch. */
		private int gFine;
		/**myyOrig is multiplied by myyK when fine-tuning starts. */
		private double myyK;
		/**Nonlinearity mode currently in use. */
		private int usedNlinearity;
		/**Learning rate saved while stabilization halves it. */
		private double stroke;
		/**Flag set once the learning rate is halved after a long run. */
		private boolean llong;
		/**True while fine-tuning has not started. */
		private boolean notFine;
		/**
		 * Mixing rows are w·dewhitening, one per component; the separating matrix has one column
		 * per component and is what ICAModel multiplies points by.
		 */
		private double [][] mixingMatrix = null;
		private double [][] separatingMatrix = null;
	

	    public FastIca(double[][] points, int numICs, FastIcaParameters params) throws Exception{
	    	setNumberOfICs(numICs);
	    	setParams(params);
	    	generateModel(points);
	    }
	    
	    public FastIca(double[][] points, int numICs, FastIcaParameters params, 
	    		double[] mean, double[] evalues, double[][] evectors) throws Exception{
	    	setNumberOfICs(numICs);
	    	setParams(params);
	    	generateModel(points, mean, evalues, evectors);
	    }
	    
		public ICAModel getModel() {
			return model;
		}
		public void setModel(ICAModel model) {
			this.model = model;
		}
		
		
		public double[][] getDewhiteningMatrix() {
			return dewhiteningMatrix;
		}
		public double[][] getSeparatingMatrix() {
			return separatingMatrix;
		}
		public double[][] getMixingMatrix() {
			return mixingMatrix;
		}
		public double[][] getWhitenedVectors() {
			return whitenedVectors;
		}
		public double[][] getWhiteningMatrix() {
			return whiteningMatrix;
		}
		public int getNumberOfICs() {
			return numberOfICs;
		}
		public void setNumberOfICs(int numberOfICs) {
			this.numberOfICs = numberOfICs;
		}
		public FastIcaParameters getParams() {
			return params;
		}
		public void setParams(FastIcaParameters params) {
			this.params = params;
		}
		
		/**
		 * Derives the mean, eigenvalues and eigenvectors by SVD-based PCA over the same points
		 * before fitting.
		 */
		public void generateModel(double[][] points) throws Exception{
			SVDBasedPCA pca = new SVDBasedPCA(points);
			PCAModel model = pca.getModel();
			generateModel(points,model.getMean(), model.getEigenvalues(),model.getEigenvectors());
		}
		
		public void generateModel(double[][] points, 
				double[] mean, double[] evalues, double[][] evectors) throws Exception{
			int numSamples = points.length;
			// Raises sampleSize so a subsample covers about 1000 points, capped at the whole set.
			// Example: 400 points at 0.5 give 200 < 1000, so sampleSize becomes min(2.5, 1) = 1.
			if (params.getSampleSize()*numSamples < 1000){
				params.setSampleSize(MathUtils.min((double)1000/numSamples, 1.0));
			}
			fixedPointAlgorithm(points, mean, evalues,  evectors);
		}

		/**
		 * Encodes the update mode read by cfunctionDeflation: adding 2 means subsample the
		 * whitened data, adding 1 means use the stabilized step with myy. Example: sampleSize 0.5
		 * with stepSize 1 gives gOrig = 2. gFine is 1 when fine-tuning is enabled; otherwise it is
		 * gOrig when stepSize != 1, or gOrig + 1 (the stabilized twin) when stepSize is 1.
		 */
		public void checkNonLinearityMethod(){
			gOrig = 0;
			if (params.getSampleSize()!=1) gOrig += 2;  // If subsampling, use the sampled variant
			if (params.getStepSize()!=1) gOrig ++;  // If stabilized, use the stabilized variant
			gFine = 1;
			if (!params.isFinetuningEnabled()){
				if (params.getStepSize() != 1.0){
					gFine = gOrig; 
				} else {gFine = gOrig+1;}
			}
		}
		
		public void fixedPointAlgorithm(double[][] points, 
				double[] mean, double[] evalues, double[][] evectors) throws Exception{
			calculateWhitening(points, mean, evalues,  evectors);
			checkNonLinearityMethod();
		    // This state is reset again at each deflation round; the symmetric pass only reads
		    // usedNlinearity and myy.
		    usedNlinearity = gOrig;
		    stroke = 0;
		    notFine = true;
		    llong = false;
		    myy = 1;
		    myyOrig = myy;
		    myyK = 0.01;
		    // Any approach other than SYMMETRIC runs deflation.
		    if (!params.getApproach().equals(FastIcaParameters.Approach.SYMMETRIC)){
		    	deflationMethod();
		    } else {
		    	symmetricMethod();
		    }
		}

		protected double[] zeroVector(int dim) throws Exception{
			double[] vector = new double[dim];
			Arrays.fill(vector, 0);
			return vector;
		}

		protected double[][] zeroMatrix(int nrows, int ncols) throws Exception{
			double[][] mtr = new double[nrows][ncols];
			for (int r = 0; r < nrows; r++){
				Arrays.fill(mtr[r], 0);
			}
			return mtr;
		}
		
		/**
		 * Draws from the generator stored in params, so rounds, retries and later fits sharing one
		 * params object all consume one stream.
		 */
		protected double[] randomVector(int dim) throws Exception{
			double[] vector = new double[dim];
			for (int i = 0; i < dim; i++){
				vector[i] = params.getRandn().nextDouble();
			}
			return vector;
		}
		
		/**
		 * B holds found weight vectors as rows, with zero rows for components not yet found. So
		 * w·BᵀB is the projection of w onto them, and subtracting it keeps w orthogonal, as in
		 * Gram-Schmidt. numFailures counts consecutive failed rounds and resets when a component
		 * is stored.
		 */
		protected void deflationMethod() throws Exception{
			int vectorSize = whitenedVectors[0].length;
		    double[][] B = new double[vectorSize][vectorSize];
		    double[][] A = new double[numberOfICs][vectorSize];
		    double[][] W = new double[vectorSize][numberOfICs];
		    ArrayUtils.fill(B,0);
		    ArrayUtils.fill(A,0);
		    int numFailures = 0;
			for(int round = 1; round <= numberOfICs; round++){
				// Per-round reset, so a halved learning rate or the fine-tune mode from one round
				// does not carry into the next.
				myy = myyOrig;
			    usedNlinearity = gOrig;
			    stroke = 0;
			    notFine = true;
			    llong = false;
			    int endFinetuning = 0;
			    double[] w;
				// Without an initial matrix, a retry starts from a new random vector; with one, it
				// restarts from the same row, mapped into whitened space by whiteningMatrix.
				if (params.getInitialWeightMatrix() == null){
    				w = randomVector(vectorSize);
				} else {
					w = MatrixUtils.times(params.getInitialWeightMatrix()[round-1], whiteningMatrix);
				}
			    double[] waux = MatrixUtils.times(w, MatrixUtils.times(MatrixUtils.transpose(B), B)); 
				
			    w = MatrixUtils.minus(w, waux);// w = w - B*B'*w;
		
				//Normalize
				double wnorm2 = MatrixUtils.norm2(w);
				w = MatrixUtils.divide(w, wnorm2);
		
		        // Initialize point for stabilized ICA:
		        double[] wOld = zeroVector(w.length);
		        double[] wOld2 = zeroVector(w.length);
		        // gabba extends the loop bound, which is re-read on every pass: 1 lets the failure
		        // check at maxIterations+1 run, and maxFinetune replaces it once fine-tuning
		        // starts.
		        int gabba = 1;
		        
		        for (int i = 1; i <= getParams().getMaxIterations()+gabba; i++){
			        // Re-orthogonalizes on every pass because the nonlinear update below can
			        // reintroduce components along the vectors already found.
			        waux = MatrixUtils.times(w, MatrixUtils.times(MatrixUtils.transpose(B), B)); 
			        w = MatrixUtils.minus(w, waux);// w = w - B*B'*w;
			        //Normalize
			        wnorm2 = MatrixUtils.norm2(w);
		            w = MatrixUtils.divide(w, wnorm2);
			    	
		            if (notFine){
		            	// No convergence within maxIterations: decrementing round makes the outer
		            	// increment repeat this component. Example: with failureLimit 5, the sixth
		            	// consecutive failure stores what exists. If the first component never
		            	// converged, round is 0 and both matrices are null, so no model is built.
		            	if (i == getParams().getMaxIterations()+1){
		            		round = round - 1;
		            		numFailures = numFailures + 1;
		                    if(numFailures>getParams().getFailureLimit()){
		                        if (round == 0){ A =null; W = null;}
		                        mixingMatrix = A;
		                        separatingMatrix = W;
		                        if (W != null) model = new ICAModel(W);
		                        return;
		                    }
		                    break;
		            	}
		            } else if (i >= endFinetuning){
		                wOld = (double[])w.clone();
		            }

		            // repeat until convergence
		            if (MatrixUtils.norm2(MatrixUtils.minus(w, wOld))<getParams().getEpsilon() || MatrixUtils.norm2(MatrixUtils.plus(w, wOld))<getParams().getEpsilon()){
		                // The first convergence with fine-tuning on switches to gFine with myy
		                // scaled by myyK (0.01) and clears the history, so convergence must be
		                // shown again.
		                if (params.isFinetuningEnabled() && notFine){
		                    notFine = false;
		                    gabba = getParams().getMaxFinetune();
		            		wOld = zeroVector(w.length);
		            		wOld2 = zeroVector(w.length);
		                    usedNlinearity = gFine;
		                    myy = myyK * myyOrig;
		                    endFinetuning = params.getMaxFinetune() + i;
		                } else {
		                	// Stores a component three ways: the B row in whitened space, the A
		                	// row through dewhitening, and the W column through whiteningMatrix.
		                	numFailures = 0;
		                	// Calculate ICA filters
		                    //  B(:,round) = w(:);
		                    B[round-1] = (double[]) w.clone();
		                    //  A(:,round) = dewhiteningMatrix' * w(:);
		                    A[round-1] = MatrixUtils.times(w, dewhiteningMatrix);
		                    //  W(:,round) = whiteningMatrix' * w(:);
		                    double[] Waux = MatrixUtils.times(whiteningMatrix,w);
		                    ArrayUtils.setColumn(W, round-1, Waux);
		                    break;
		                }
		            } else if (params.isStabilizationEnabled()){
		                // w coming back near its value from two steps earlier, up to sign, signals
		                // oscillation. The code then halves myy once, keeps the old rate in
		                // stroke, and turns an even (basic) mode into its odd stabilized twin.
		                if (stroke == 0 && (MatrixUtils.norm2(MatrixUtils.minus(w, wOld2))<params.getEpsilon() 
		                		|| MatrixUtils.norm2(MatrixUtils.plus(w, wOld2))<params.getEpsilon()) ){
		                    stroke = myy;
		                    myy = .5*myy;
		                    if (usedNlinearity % 2 == 0){
		                    	usedNlinearity = usedNlinearity + 1;
		                    }
		                } else if (stroke > 0){
		                    myy = stroke;
		                    stroke = 0;
		                    if (myy == 1 && usedNlinearity % 2 != 0){
		                    	usedNlinearity = usedNlinearity - 1;
		                    }
		                } else if (notFine  & !llong & i > params.getMaxIterations() / 2){
		                    llong = true;
		                    myy = .5*myy;
		                    if (usedNlinearity % 2 == 0){
		                    	usedNlinearity = usedNlinearity + 1;
		                    }
		                }
		            }
		            // Shifts the history before the update, so the next pass compares against the
		            // last two vectors.
		            wOld2 = (double[]) wOld.clone();
		            wOld = (double[]) w.clone();
		            w = cfunctionDeflation(w, usedNlinearity);
		            w = MatrixUtils.divide(w, MatrixUtils.norm2(w));
		        }
			}
			mixingMatrix =  A;
			separatingMatrix = W;			
			model = new ICAModel(W);
		}

		/** Symmetric orthogonalization; the rows of B are the weight vectors (FastICA's columns). */
		protected void symmetricMethod() throws Exception{
			// BOld starts at zero, so the first pass has minAbsCos 0 and cannot pass the
			// convergence test while epsilon is below 1.
			double[][] B = new double[numberOfICs][], BOld = zeroMatrix(numberOfICs, whitenedVectors[0].length);
			for (int r = 0; r < numberOfICs; r++){
				B[r] = params.getInitialWeightMatrix() == null ? randomVector(BOld[0].length) : MatrixUtils.times(params.getInitialWeightMatrix()[r], whiteningMatrix);
			}
			for (int i = 1; i <= params.getMaxIterations(); i++){
				// B = B * real(inv(B' * B)^(1/2))
				RealMatrix b = new Array2DRowRealMatrix(B);
				// Symmetric orthogonalization (BBᵀ)^(-1/2)·B. One eigen-decomposition inverts BBᵀ
				// and a second takes its square root, so the rows of B must be linearly
				// independent or the inverse fails. Afterwards the rows are orthonormal.
				B = new EigenDecomposition(new EigenDecomposition(b.multiply(b.transpose())).getSolver().getInverse()).getSquareRoot().multiply(b).getData();
				double minAbsCos = 1;
				double[][] BNew = new double[numberOfICs][];
				for (int r = 0; r < numberOfICs; r++){
					// Rows have unit length here, so |dot| is the cosine between each vector and
					// its previous value; the worst row decides, and abs accepts sign flips.
					// Example: cosines 0.99999 and -0.99998 give 1 - 0.99998 = 2e-5, which is
					// below 1e-4.
					minAbsCos = Math.min(minAbsCos, Math.abs(MatrixUtils.dotProduct(B[r], BOld[r])));
					// Updates use mode gOrig from fixedPointAlgorithm with myy at 1; stabilization
					// and fine-tuning are not applied in this pass.
					BNew[r] = cfunctionDeflation(B[r], usedNlinearity);
				}
				// Stores the orthogonalized B; BNew is discarded.
				if (1 - minAbsCos < params.getEpsilon()){
					mixingMatrix = MatrixUtils.times(B, dewhiteningMatrix);
					separatingMatrix = MatrixUtils.times(whiteningMatrix, MatrixUtils.transpose(B));
					model = new ICAModel(separatingMatrix);
					return;
				}
				BOld = B;
				B = BNew;
			}
			// Out of iterations: orthogonalizes the last update and stores it without a
			// convergence check.
			RealMatrix b = new Array2DRowRealMatrix(B);
			B = new EigenDecomposition(new EigenDecomposition(b.multiply(b.transpose())).getSolver().getInverse()).getSquareRoot().multiply(b).getData();
			mixingMatrix = MatrixUtils.times(B, dewhiteningMatrix);
			separatingMatrix = MatrixUtils.times(whiteningMatrix, MatrixUtils.transpose(B));
			model = new ICAModel(separatingMatrix);
		}

		/**
		 * Copies floor(points.length·pct) rows in the order of a permutation from a Random
		 * re-seeded with the params seed on each call. Example: 150 points at 0.5 give 75 rows.
		 */
		private double[][] getSample(double[][] points, double pct){
		    int ntpoints = points.length;
		    int npoints = (int)(ntpoints*pct);
		    int[] indices = MathUtils.permuteIndices(ntpoints, new Random(params.getSeed()));
		    double[][] sample = new double[npoints][];
		    for (int i = 0; i < npoints; i++){
		    	sample[i] = (double[])points[indices[i]].clone();
		    }
			return sample;
		}
		/**
		 * One fixed-point update of w, a row vector in whitened space; the caller normalizes the
		 * result. Modes 2 and 3 average over a subsample, 0 and 1 over all rows. With β = E{x
		 * g}·w, odd modes step to w - myy·(E{x g} - βw)/(E{g'} - β), and even modes give E{x g} -
		 * E{g'}·w.
		 */
		private double[] cfunctionDeflation(double[] w, int mode) throws Exception{
			double[] nlw = new double[w.length];
		    double[][] X;
		    if (mode == 2 || mode == 3) X = getSample(whitenedVectors, params.getSampleSize()); else X = whitenedVectors;
		    double numSamples = (double)X.length;
		    
		    if (params.getContrastFunction().equals(FastIcaParameters.ContrastFunction.Power3)){
		    	// E{x(wᵀx)³}: projects every row onto w, cubes the projections, uses them to
		    	// weight the rows, and averages.
		    	double[] partialw = MatrixUtils.divide(MatrixUtils.times(MatrixUtils.arrayPower(MatrixUtils.times(w, MatrixUtils.transpose(X)),3), X), numSamples);
		    	switch(mode){
			    	case 1:
			    	case 3:
			    		double Beta = MatrixUtils.dotProduct(partialw, w);
			            double[] bw = MatrixUtils.times(w, Beta);
			            // E{g'} for the cube is taken as the constant 3, since 3E{(wᵀx)²} equals 3
			            // for unit w on the full whitened data.
			            double[] mw = MatrixUtils.divide(MatrixUtils.times(MatrixUtils.minus(partialw, bw),myy),3-Beta);
			            nlw = MatrixUtils.minus(w,mw);
			            break;
		            case 0:
		            case 2:
		            	// This is only the basic algorithm:
		                // W+ = E{x*g(w'*x)}-E{g'(w'*x)*ones(n,1))*w');
		                // W+ = W+ - B*B'*W+; ==> new W is then normalized
		            	double[] p3w = MatrixUtils.times(w,3);
		            	nlw = MatrixUtils.minus(partialw,p3w);
		                break;
			    	// Power3 rejects modes outside 0–3; the other contrasts only test parity.
			    	default: 
			    		throw new Exception("Invalid value of mode: "+mode);
		        }
		    } else {
		    	// Tanh gets a1 and Gauss gets a2; this ContrastFunction is the fastica interface,
		    	// not the params enum of the same name.
		    	ContrastFunction f = params.getContrastFunction().equals(FastIcaParameters.ContrastFunction.Tanh) ? new Tanh(params.getA1()) : new Gauss(params.getA2());
		    	double[] y = MatrixUtils.times(X, w), g = new double[y.length];
		    	double egw = 0; // E{g'(w'*x)}
		    	for (int i = 0; i < y.length; i++){
		    		g[i] = f.function(y[i]);
		    		egw += f.derivative(y[i]) / numSamples;
		    	}
		    	double[] partialw = MatrixUtils.divide(MatrixUtils.times(g, X), numSamples); // E{x*g(w'*x)}
		    	if (mode % 2 == 1){
		    		double Beta = MatrixUtils.dotProduct(partialw, w);
		    		nlw = MatrixUtils.minus(w, MatrixUtils.divide(MatrixUtils.times(MatrixUtils.minus(partialw, MatrixUtils.times(w, Beta)), myy), egw - Beta));
		    	} else {
		    		nlw = MatrixUtils.minus(partialw, MatrixUtils.times(w, egw));
		    	}
		    }
	    
			return nlw;
		}		
		
		/**
		 * With E the eigenvector array and D the eigenvalue diagonal, whitening = Eᵀ·D^(-1/2) and
		 * dewhitening = D^(1/2)·E. A zero eigenvalue cannot be inverted and aborts the fit.
		 * Example: eigenvalue 4 gives scale 0.5 in whitening and 2 in dewhitening.
		 */
		protected void calculateWhitening(double[][] points, double[] mean, double[] evalues, double[][] evectors) throws Exception{
			double[] sevalues = new double[evalues.length], isevalues = new double[evalues.length];
			for (int i = 0; i < evalues.length; i++){
				double den = Math.sqrt(evalues[i]);
				if (den == 0) throw new Exception("denominator is 0! whitening matrix for IC filter can't be calculated!");
				sevalues[i]  = den;
				isevalues[i] = 1/den;				
			}
			double[][] msevalues = ArrayUtils.toDiagonal2DArray(sevalues);
			double[][] misevalues = ArrayUtils.toDiagonal2DArray(isevalues);
			whiteningMatrix = MatrixUtils.times(MatrixUtils.transpose(evectors),misevalues);
			dewhiteningMatrix = MatrixUtils.times(msevalues, evectors);
			double[][] cpoints = centerData(points, mean);
			whitenedVectors = MatrixUtils.times(cpoints, whiteningMatrix);
		}

	  /**
		   * 
		   * @param data -- an array of points (data[i] = i^th point).
		   * @param mean -- the value to subtract from each column.
		   * @return a copy of the data with the mean subtracted from each column.
		   */
		  protected static double[][] centerData(double[][] data, double[] mean){
			  double[][] cdata = new double[data.length][];
			  for (int r = 0; r < data.length; r++){
				  cdata[r] = new double[data[r].length];
				  for (int c = 0; c < data[r].length; c++){
					  // mean must have an entry for every column of every row; the input rows are
					  // left unchanged.
					  cdata[r][c] = data[r][c] - mean[c];
				  }
			  }
			return cdata;
		  }

		/**
		 * Fits two components to the iris set from a fixed 4×4 start and precomputed PCA values,
		 * with stabilization and fine-tuning off, so gOrig is 0, the plain update.
		 */
		public static void main(String[] args) throws Exception {
			double[][] points = ToyDatasets.iris;
			double[][] guess = {
					{0.5376671395461,1.833885014595086,-2.258846861003648,0.862173320368121},
					{0.318765239858981,-1.307688296305273,	-0.433592022305684,	0.34262446653865},
					{3.57839693972576,2.769437029884877,	-1.349886940156521,	3.034923466331855},
					{0.725404224946106,	-0.063054873189656,	0.714742903826096,	-0.204966058299775}
			};
			double[] mean = StatUtils.meanColumn(points);
			double[] evalues = {0.023525140278496, 0.078000415373527, 0.240628614483332, 4.196675163197979};
			double[][] evectors = {
					{-0.317254547168542, 0.324094352417970, 0.479718987329940, -0.75112056038082},	    
					{0.580997279827615, -0.596418087938102, -0.072524075486961, -0.549060910726607},
					{0.656539883285833,	0.729712371326495, -0.175767403428655, -0.074706470135034}, 
					{0.361589677381450,	-0.082268889892214,	0.856572105290528, 0.358843926248215}	
			};
			
			FastIcaParameters params = new FastIcaParameters();
			params.setInitialWeightMatrix(guess);
			params.setFinetuningEnabled(false);
			params.setStabilizationEnabled(false);
			int numICs = 2;
			FastIca ica = new FastIca(points,numICs,params, mean, evalues,evectors);
			ICAModel model = ica.getModel();
			// The projection has one column per component, two here, so the limit of 3 drops none.
			double[][] ppoints = model.projectData(points,3);
			System.out.println("proyected points:\n"+StringUtils.toCSV(ppoints));
		}
	}
