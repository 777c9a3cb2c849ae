/*
 * Multiclass logistic regression trained by batch gradient ascent. Data and labels are stored
 * first, through setData and setLabels or through setDataset. learnModel then fits the weights
 * with generateModel and scores the same training points with the model. Two classes give a
 * binomial model, more give a multinomial one. Only the hyperparameters survive clone.
 */
package upo.jml.prediction.classification.classifiers;

import upo.jcu.math.MathUtils;
import upo.jcu.math.data.dataset.DataType;
import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.core.Classifier;
import upo.jml.prediction.classification.core.NumericalClassifier;
import upo.jml.prediction.classification.logistic.LogisticRegressionUtils;
import upo.jml.prediction.classification.models.BinomialLogisticRegressionModel;
import upo.jml.prediction.classification.models.LogisticRegressionModel;
import upo.jml.prediction.classification.models.MultinomialLogisticRegressionModel;

public class LogisticRegression implements Classifier, NumericalClassifier, Cloneable{

    /**
     * Stored by setData and setLabels; learnModel reads both, so both must be set first.
     */
    protected double[][] points = null;
    protected int[] labels = null;

    protected LogisticRegressionModel model = null;

    /**
     * lambda is the L2 penalty, eta the step size, and iterations the number of weight updates.
     */
    protected double lambda = 0.1;
    protected double eta = 0.1;
    protected int iterations = 1000;

    public LogisticRegression()
    {

    }

    public void setLambda(double lambda)
    {
        this.lambda = lambda;
    }

    public void setLearningRate(double eta)
    {
        this.eta = eta;
    }

    public void setIterations(int iterations)
    {
        this.iterations = iterations;
    }

    @Override
    public ClassificationResult learnModel() throws Exception
    {
        generateModel(points, labels);
        // The returned predictions are for the training points themselves, not for held-out data.
        return new ClassificationResult(labels, model.distributionOfClassification(points));
    }

    /**
     * L2-regularized gradient ascent on the log-likelihood of a softmax over k classes whose
     * last class scores 0; each of the k-1 weight vectors ends with its intercept.
     */
    @Override
    public void generateModel(double[][] data, int[] classes) throws Exception
    {
        // k is the largest label plus one and never below 2, so labels {0, 2} give k = 3, and
        // all-zero labels still give 2. Labels must be non-negative to index p below.
        int n = data.length, d = data[0].length, k = 2;
        for (int c : classes)
        {
            k = Math.max(k, c + 1);
        }

        // The row for the last class is omitted: its score stays 0. Each row's entry d is the
        // intercept, which LogisticRegressionUtils.dot adds because the row is one longer than a
        // data point.
        double[][] w = new double[k-1][d+1];
        double L;
        // The loop has no condition. It computes the gradient iterations + 1 times and leaves
        // before the update, so L is the objective of the final weights.
        for (int it=0; ; it++)
        {
            double[][] g = new double[k-1][d+1];
            L = 0.;
            for (int i=0; i<n; i++)
            {
                double[] p = new double[k];
                for (int c=0; c<k-1; c++)
                {
                    p[c] = LogisticRegressionUtils.dot(data[i], w[c]);
                }
                // p must hold probabilities after this call, since its return value is unused and
                // p is read right after.
                MathUtils.softmax(p);
                L += Math.log(p[classes[i]]);
                for (int c=0; c<k-1; c++)
                {
                    // Residual of the softmax gradient: 1 - p[c] for the true class, -p[c]
                    // otherwise.
                    double e = ((classes[i] == c) ? 1. : 0.) - p[c];
                    for (int j=0; j<d; j++)
                    {
                        g[c][j] += e*data[i][j];
                    }
                    g[c][d] += e;
                }
            }
            // j stops before d, so intercepts are neither penalised nor shrunk.
            for (int c=0; c<k-1; c++)
            {
                for (int j=0; j<d; j++)
                {
                    L -= lambda*w[c][j]*w[c][j]/2.;
                    g[c][j] -= lambda*w[c][j];
                }
            }
            if (it == iterations)
            {
                break;
            }
            for (int c=0; c<k-1; c++)
            {
                for (int j=0; j<=d; j++)
                {
                    // Dividing by n averages the gradient, so the same eta suits datasets of any
                    // size.
                    w[c][j] += eta*g[c][j]/n;
                }
            }
        }

        if (k == 2)
        {
            // the binomial model scores class 1: its weights are those of class 0 against class 1, negated
            for (int j=0; j<=d; j++)
            {
                w[0][j] = -w[0][j];
            }
            model = new BinomialLogisticRegressionModel(w[0], L, lambda, eta);
        } else
        {
            model = new MultinomialLogisticRegressionModel(w, L, lambda, eta);
        }
    }

    @Override
    public LogisticRegressionModel getModel()
    {
        return model;
    }

    @Override
    public void setLabels(int[] labels)
    {
        this.labels = labels;
    }

    @Override
    public void setData(double[][] points)
    {
        this.points = points;
    }

    @Override
    public LogisticRegression newClassifier() throws Exception
    {
        return new LogisticRegression();
    }

    @Override
    public void setDataset(ClassificationDataset dataset) throws Exception
    {
        // Only numerical datasets are accepted; anything else throws before data or labels are
        // changed.
        if (!dataset.getDataType().equals(DataType.NUMERICAL))
        {
            throw new Exception("Logistic Regression can only handle numeric data!");
        }
        setData(dataset.getNumericalData());
        setLabels(dataset.getLabels());
    }

    @Override
    public LogisticRegression clone()
    {
        // Copies lambda, eta and iterations only; the data, labels and any fitted model are not
        // carried over.
        LogisticRegression classifier = new LogisticRegression();
        classifier.setLambda(lambda);
        classifier.setLearningRate(eta);
        classifier.setIterations(iterations);

        return classifier;
    }
}
