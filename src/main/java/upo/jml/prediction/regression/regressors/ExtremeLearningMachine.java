/*
 * Trains a single-hidden-layer network in one pass: random input weights and biases turn each
 * training row into hidden activations, and the output weights are solved in closed form with a
 * Moore-Penrose pseudo-inverse rather than by iterative fitting. setPoints and setOutput must both
 * be called before learnModel, which reads the points matrix (one sample per row) and the output
 * array (one target per row). learnModelBackup instead takes the target from column 0 of points.
 * Both methods print intermediate matrices and the root mean squared training error to standard
 * output, and return fitted values paired with the targets.
 */
package upo.jml.prediction.regression.regressors;

import java.io.File;

import upo.jcu.math.MatrixUtils;
import upo.jcu.utils.ArrayUtils;
import upo.jml.data.dataset.RegressionDataset;
import upo.jml.prediction.regression.core.RegressionModel;
import upo.jml.prediction.regression.core.RegressionResult;
import upo.jml.prediction.regression.core.Regressor;

/**
 * Keeps the training data and configuration between calls; unless testingMode is set, each
 * learnModel call draws fresh random weights and biases, so two calls on the same data generally
 * give different fits.
 */
public class ExtremeLearningMachine implements Regressor {

    // learning data
    protected double[][] points = null;
    /**
     * One target per training row, matched to points by row index; learnModel reads output[i] for
     * every i below points.length, so a shorter array throws ArrayIndexOutOfBoundsException.
     */
    protected double[] output = null;

    // number of hidden, input and output nodes
    protected int numberOfHiddenNeurons = 1;
    /**
     * learnModel recomputes this from the data, overwriting any earlier value.
     */
    protected int numberOfInputNeurons = 1;
    protected int numberOfOutputNeurons = 1;

    // inputWeight[i][j] is the weight from the i-th hidden node to the j-th input node
    protected double[][] inputWeight = null;

    /**
     * Chooses the element-wise transform that learnModel applies to hidden pre-activations; each
     * of the five constants has its own branch there, and a constant with no branch would leave
     * the hidden matrix H all zeros.
     */
    public static enum ActivationFunctionType {

        SIG, SIN, HARDLIM, TRIBAS, RADBAS
    }
    ;
    // activation function of hidden neurons
	protected ActivationFunctionType activationFunction =  ActivationFunctionType.SIG;
    
	/**
	 * Returns the stored array itself, so changes made by the caller reach the next training run.
	 */
	public double[][] getPoints() {
		return points;
	}
	
	public void setPoints(double[][] points) {
		this.points = points;
	}
	
    public ActivationFunctionType getActivationFunction() {
        return activationFunction;
    }

    /**
     * A null value makes learnModel throw NullPointerException, because it calls equals on this
     * field.
     */
    public void setActivationFunction( ActivationFunctionType act ) {
        this.activationFunction = act;
    }

    public int getNumberOfHiddenNeurons() {
		return numberOfHiddenNeurons;
	}

	public void setNumberOfHiddenNeurons(int numberOfHiddenNeurons) {
		this.numberOfHiddenNeurons = numberOfHiddenNeurons;
	}

	public int getNumberOfOutputNeurons() {
		return numberOfOutputNeurons;
	}

	public void setNumberOfOutputNeurons(int numberOfOutputNeurons) {
		this.numberOfOutputNeurons = numberOfOutputNeurons;
	}

    /**
     * Builds a numRows x numCols matrix of Math.random values, each in [0, 1), so random weights
     * and biases are never negative.
     */
    private double[][] random(int numRows, int numCols) {
		double[][] mtr = new double[numRows][numCols];
		for ( int r = 0; r < numRows; r++ ) {
			for ( int c = 0 ; c < numCols; c++ ) {
				mtr[r][c] = Math.random();
			}
		}
		return mtr;
	}
    
    /**
     * When true, both training methods replace the random weights and biases with fixed tables, so
     * repeated runs give identical results.
     */
    private boolean testingMode = false;

    @Override
    public RegressionResult learnModel() throws Exception {
		
    	// Requires points to be non-null with at least one row; an empty array fails at points[0].
    	int numTrainData = points.length;
        numberOfInputNeurons = points[0].length;
        // Shape is hidden x input, for example 20 x 1 for the single input column built in main;
        // this is the only trained quantity kept after the call, since the biases and output
        // weights stay local.
        inputWeight = random(numberOfHiddenNeurons, numberOfInputNeurons);
        // The fixed table is one row of 20 values, and transposing it gives a 20 x 1 matrix, which
        // fits the shapes below only with 20 hidden neurons and one input column.
        if ( testingMode ) {
        	inputWeight = new double[][] {{0.19574444498074994, 0.4482335254822629, 0.5473278475917427, 0.2430030175533462, 0.7863730503201765, 0.6225841497906158, 0.6937254826165866, 0.16223847562192195, 0.5450218733977854, 0.28692433952028384, 0.23322721492407072, 0.43186025812647433, 0.12869052303240947, 0.784446209718738, 0.10226051054637886, 0.1747411328766023, 0.7942328371986478, 0.2006496987487818, 0.22759020381160544, 0.48742187094745415}};
        	inputWeight = MatrixUtils.transpose(inputWeight);
        }

            // Targets as an N x 1 column, the shape the pseudo-inverse product below needs to
            // yield one output weight per hidden neuron.
            double[][] transT = new double[numTrainData][1];
            double[][] transP = points;

            for (int i = 0; i < numTrainData; i++) {
                transT[i][0] = output[i];
            }

        System.out.println("\ntransT:\n" + ArrayUtils.toString(transT));
        System.out.println("\ntransP:\n" + ArrayUtils.toString(transP));
            
        double[][] T = MatrixUtils.transpose(transT);
        // P is input x N, so each column is one sample and inputWeight times P gives a hidden x N
        // matrix.
        double[][] P = MatrixUtils.transpose(transP);
        
        System.out.println("\nT:\n" + ArrayUtils.toString(T));
        System.out.println("\nP:\n" + ArrayUtils.toString(P));
        

        // Entry [j][i] is the weighted sum of sample i's inputs for hidden neuron j.
        double[][] tempH = MatrixUtils.times(inputWeight, P);

        // One bias per hidden neuron, drawn fresh on each call.
        double[][] biasOfHiddenNeurons = random(numberOfHiddenNeurons, 1);
        if ( testingMode ) {
	        double[][] biasOfHiddentNeurons = {{0.17004922946491807, 0.6641677223053595, 0.27842653479473556, 0.7708513890700985, 0.5243072691011321, 0.8720806006931776, 0.24190003355377854, 0.12342571191018203, 0.2606098183056941, 0.3969843832216756, 0.7766757734063531, 0.8890603438037492, 0.6199320251421231, 0.3250754118676963, 0.490772992723282, 0.8528728274718982, 0.6037971390336043, 0.3278480665421182, 0.8954321585117232, 0.7026550149526651}};
	        biasOfHiddenNeurons = MatrixUtils.transpose(biasOfHiddentNeurons);
        }
        
            // Copies the bias column across all N columns so that it can be added element-wise;
            // for example, with biases {0.2, 0.5} and N = 3, every column of biasMatrix is {0.2,
            // 0.5}.
            double[][] biasMatrix = new double[numberOfHiddenNeurons][numTrainData];
            for (int j = 0; j < numTrainData; j++) {
                for (int i = 0; i < numberOfHiddenNeurons; i++) {
                    biasMatrix[i][j] = biasOfHiddenNeurons[i][0];
                }
            }
            tempH = MatrixUtils.plus(tempH, biasMatrix);
		// calculate hidden neuron output matrix H
		double[][] H = new double[numberOfHiddenNeurons][numTrainData];

            // sigmoid
		if ( activationFunction.equals(ActivationFunctionType.SIG) ) {
			for (int j = 0; j < numberOfHiddenNeurons; j++) {
				for (int i = 0; i < numTrainData; i++) {
					double temp = tempH[j][i];
					// Maps each value into (0, 1); for example, 0 gives 0.5.
					temp = 1.0f / (1.0f + Math.exp(-temp));
					H[j][i] = temp;
				}
			}
		} else if (activationFunction.equals(ActivationFunctionType.SIN) ) {
			for (int j = 0; j < numberOfHiddenNeurons; j++) {
				for (int i = 0; i < numTrainData; i++) {
					double temp = tempH[j][i];
					temp = Math.sin(temp);
					H[j][i] = temp;
				}
			}
		} else if (activationFunction.equals(ActivationFunctionType.HARDLIM) ) {
			for (int j = 0; j < numberOfHiddenNeurons; j++) {
				for (int i = 0; i < numTrainData; i++) {
					double temp = tempH[j][i];
					// Zero counts as non-negative, so an input of exactly 0 gives 1.
					temp = temp >= 0 ? 1.0 : 0.0;
					H[j][i] = temp;
				}
			}
		} else if (activationFunction.equals(ActivationFunctionType.TRIBAS) ) {
			for (int j = 0; j < numberOfHiddenNeurons; j++) {
				for (int i = 0; i < numTrainData; i++) {
					double temp = tempH[j][i];
					// A triangle peaking at 1 for an input of 0 and reaching 0 once |x| >= 1; for
					// example, 0.25 gives 0.75.
					temp = Math.max(1.0 - Math.abs(temp), 0.0);
					H[j][i] = temp;
				}
			}
		} else if (activationFunction.equals(ActivationFunctionType.RADBAS) ) {
			for (int j = 0; j < numberOfHiddenNeurons; j++) {
				for (int i = 0; i < numTrainData; i++) {
					double temp = tempH[j][i];
					// A Gaussian bump; for example, 1 gives exp(-1), about 0.368.
					temp = Math.exp(-temp * temp);
					H[j][i] = temp;
				}
			}
		}
		// transpose (H)
		double[][] Ht = MatrixUtils.transpose(H);
		System.out.println("\nHt:\n"+ArrayUtils.toString(Ht));
		// calculate output weights matrix outputWeight using Moore-Penrose generalized inverse of matrix
		double[][] pinvHt = MatrixUtils.inverseMPGeninv(Ht);
		double[][] outputWeight = MatrixUtils.times(pinvHt, transT);

		// Fitted outputs for the training rows, N x 1, in the same row order as points.
		double[][] Yt = MatrixUtils.times(Ht, outputWeight);
                
            	System.out.println("\noutputWeight:\n"+ArrayUtils.toString(outputWeight));
            System.out.println("\nYt:\n"+ArrayUtils.toString(Yt));
        
		double MSE = 0;
		for (int i = 0; i < numTrainData; i++) {
			MSE += (Yt[i][0] - transT[i][0])*(Yt[i][0] - transT[i][0]);
		}
		// The squared errors are summed, divided by N and square-rooted, so TrainingAccuracy is
		// the root mean squared error; for example, errors 1 and -3 give sqrt(10 / 2), about 2.24.
		double TrainingAccuracy = Math.sqrt(MSE/numTrainData);
                System.out.println("Acc: " + TrainingAccuracy);                
                
                
                // Pairs the caller's targets with the first column of the fitted values.
                return new RegressionResult(output, ArrayUtils.getColumn(Yt, 0));
    }
	
/**
 * Trains the same way as learnModel, but reads the target from column 0 of points and the inputs
 * from the remaining columns, ignoring the output field; points needs at least two columns for any
 * input to exist.
 */
public RegressionResult learnModelBackup() throws Exception {
		
    	int numTrainData = points.length;
        numberOfInputNeurons = points[0].length - 1;
        inputWeight = random(numberOfHiddenNeurons, numberOfInputNeurons);
        if ( testingMode ) {
        	inputWeight = new double[][] {{0.19574444498074994, 0.4482335254822629, 0.5473278475917427, 0.2430030175533462, 0.7863730503201765, 0.6225841497906158, 0.6937254826165866, 0.16223847562192195, 0.5450218733977854, 0.28692433952028384, 0.23322721492407072, 0.43186025812647433, 0.12869052303240947, 0.784446209718738, 0.10226051054637886, 0.1747411328766023, 0.7942328371986478, 0.2006496987487818, 0.22759020381160544, 0.48742187094745415}};
        	inputWeight = MatrixUtils.transpose(inputWeight);
        }

            double[][] transT = new double[numTrainData][1];
            double[][] transP = new double[numTrainData][numberOfInputNeurons];

            // first column is the target, the remaining ones are the inputs
            for (int i = 0; i < numTrainData; i++) {
                // For example, the row {24.0, 6.5, 0.3} gives target 24.0 and inputs {6.5, 0.3}; j
                // starts at 1 and stores at j - 1 to skip the target column.
                transT[i][0] = points[i][0];
                for (int j = 1; j <= numberOfInputNeurons; j++) {
                    transP[i][j - 1] = points[i][j];
                }
            }

        System.out.println("\ntransT:\n" + ArrayUtils.toString(transT));
        System.out.println("\ntransP:\n" + ArrayUtils.toString(transP));
        double[][] T = MatrixUtils.transpose(transT);
        double[][] P = MatrixUtils.transpose(transP);

        double[][] tempH = MatrixUtils.times(inputWeight, P);

        double[][] biasOfHiddenNeurons = random(numberOfHiddenNeurons, 1);
        if ( testingMode ) {
	        double[][] biasOfHiddentNeurons = {{0.17004922946491807, 0.6641677223053595, 0.27842653479473556, 0.7708513890700985, 0.5243072691011321, 0.8720806006931776, 0.24190003355377854, 0.12342571191018203, 0.2606098183056941, 0.3969843832216756, 0.7766757734063531, 0.8890603438037492, 0.6199320251421231, 0.3250754118676963, 0.490772992723282, 0.8528728274718982, 0.6037971390336043, 0.3278480665421182, 0.8954321585117232, 0.7026550149526651}};
	        biasOfHiddenNeurons = MatrixUtils.transpose(biasOfHiddentNeurons);
        }
        
            double[][] biasMatrix = new double[numberOfHiddenNeurons][numTrainData];
            for (int j = 0; j < numTrainData; j++) {
                for (int i = 0; i < numberOfHiddenNeurons; i++) {
                    biasMatrix[i][j] = biasOfHiddenNeurons[i][0];
                }
            }
            tempH = MatrixUtils.plus(tempH, biasMatrix);
		// calculate hidden neuron output matrix H
		double[][] H = new double[numberOfHiddenNeurons][numTrainData];

            // sigmoid
		if ( activationFunction.equals(ActivationFunctionType.SIG) ) {
			for (int j = 0; j < numberOfHiddenNeurons; j++) {
				for (int i = 0; i < numTrainData; i++) {
					double temp = tempH[j][i];
					temp = 1.0f / (1.0f + Math.exp(-temp));
					H[j][i] = temp;
				}
			}
		} else if (activationFunction.equals(ActivationFunctionType.SIN) ) {
			for (int j = 0; j < numberOfHiddenNeurons; j++) {
				for (int i = 0; i < numTrainData; i++) {
					double temp = tempH[j][i];
					temp = Math.sin(temp);
					H[j][i] = temp;
				}
			}
		} else if (activationFunction.equals(ActivationFunctionType.HARDLIM) ) {
			for (int j = 0; j < numberOfHiddenNeurons; j++) {
				for (int i = 0; i < numTrainData; i++) {
					double temp = tempH[j][i];
					temp = temp >= 0 ? 1.0 : 0.0;
					H[j][i] = temp;
				}
			}
		} else if (activationFunction.equals(ActivationFunctionType.TRIBAS) ) {
			for (int j = 0; j < numberOfHiddenNeurons; j++) {
				for (int i = 0; i < numTrainData; i++) {
					double temp = tempH[j][i];
					temp = Math.max(1.0 - Math.abs(temp), 0.0);
					H[j][i] = temp;
				}
			}
		} else if (activationFunction.equals(ActivationFunctionType.RADBAS) ) {
			for (int j = 0; j < numberOfHiddenNeurons; j++) {
				for (int i = 0; i < numTrainData; i++) {
					double temp = tempH[j][i];
					temp = Math.exp(-temp * temp);
					H[j][i] = temp;
				}
			}
		}
		// transpose (H)
		double[][] Ht = MatrixUtils.transpose(H);
		// calculate output weights matrix outputWeight using Moore-Penrose generalized inverse of matrix
		double[][] pinvHt = MatrixUtils.inverseMPGeninv(Ht);
		double[][] outputWeight = MatrixUtils.times(pinvHt, transT);

		double[][] Yt = MatrixUtils.times(Ht, outputWeight);
                
            	System.out.println("\noutputWeight:\n"+ArrayUtils.toString(outputWeight));
            System.out.println("\nYt:\n"+ArrayUtils.toString(Yt));
        
		double MSE = 0;
		for (int i = 0; i < numTrainData; i++) {
			MSE += (Yt[i][0] - transT[i][0])*(Yt[i][0] - transT[i][0]);
		}
		double TrainingAccuracy = Math.sqrt(MSE/numTrainData);
                System.out.println("Acc: " + TrainingAccuracy);                
                
                // Returns the targets taken from column 0, not the output field, alongside the
                // fitted values.
                return new RegressionResult(ArrayUtils.getColumn(transT, 0), ArrayUtils.getColumn(Yt, 0));
    }
    
    @Override
    public <T extends RegressionModel> T getModel() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setOutput(double[] output) {
        this.output = output;
    }

    @Override
    public <T extends Regressor> T newRegressor() throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void setDataset(RegressionDataset dataset) throws Exception {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public ExtremeLearningMachine clone() {
        throw new UnsupportedOperationException("Not supported yet.");
    }
    
    
    /**
     * Uses column 1 of the file as the single input and column 0 as the target, so inputWeight is
     * 20 x 1 here; the returned result is discarded, and only the printed diagnostics show the
     * fit.
     */
    public static void main( String[] args ) throws Exception {
    	
    	// The relative path resolves against the working directory.
    	double[][] train = ArrayUtils.read2DArrayAsDouble(new File("data/housing.csv"));
    	double[][] X = ArrayUtils.getColumns(train, new int[] { 1 });
    	double[] Y = ArrayUtils.getColumn(train, 0);
    	
    	ExtremeLearningMachine elm = new ExtremeLearningMachine();
    	elm.setNumberOfHiddenNeurons(20);
        elm.setActivationFunction(ActivationFunctionType.SIG);
    	elm.setPoints(X);
    	elm.setOutput(Y);
    	
    	elm.learnModel();
    }
    
}
