/*
 * Wraps another FSObjectiveFunction and turns its score into a penalised cost for tabu search. The
 * inner function scores the subset first, and the value is then replaced by -(number of features +
 * penalty). The penalty grows exponentially as the inner score falls below 1 - t, and m sets how
 * fast it grows. Higher results therefore mean fewer features and a score near or above the
 * target. Dataset setup and evaluator building are forwarded to the wrapped function.
 */
package upo.jml.prediction.classification.fss.core;

import upo.jml.data.dataset.ClassificationDataset;

public class FSTabuSearchObjectiveFunction extends FSObjectiveFunction{

     private FSObjectiveFunction objectiveFunction = null;
    
    /**
     * Target offset: an inner score of exactly 1 - t gives zero penalty.
     */
    private double t = Double.NaN;

    /**
     * Scale of the exponent: for a fixed shortfall, a smaller m makes the penalty rise faster.
     */
    private double m = Double.NaN;

    
    private static final double exp1 = 2.7182818284590455;

    public FSTabuSearchObjectiveFunction(double t, double m, FSObjectiveFunction f)
    { 
        this.setT(t);
        this.setM(m);
        this.setObjectiveFunction(f);
    }
    
        
    public void setM(double m) {
        this.m = m;
    }

    public double getM() {
        return this.m;
    }        
    
    
    public void setObjectiveFunction(FSObjectiveFunction objectiveFunction)
    {
        this.objectiveFunction = objectiveFunction;
    }

    public FSObjectiveFunction getObjectiveFunction() {
        return objectiveFunction;
    }

    public void setT(double t) {
        this.t = t;
    }

    public double getT() {
        return t;
    }
    
    @Override
    public void evaluate(FSSolution solution) throws Exception {
        this.evaluateSolution(solution);
    }
    
    // Exponential penalty, normalized so that an exponent of 1 yields 1
    protected double penaltyFunction(FSSolution x)    
    {        
        // Worked case with t=0.05 and m=0.05: a value of 0.90 gives exponent 1 and penalty 1, a
        // value of 0.95 gives exponent 0 and penalty 0, and values above 0.95 give a small
        // negative penalty.
        double exp = (1.0-x.getValue()-t)/m;
                
        return (Math.exp(exp)-1.0)/(exp1-1.0);
    }    
    
    protected double penaltyFunction(double x)    
    {        
        double exp = (1.0-x-t)/m;
        
        return (Math.exp(exp)-1.0)/(exp1-1.0);
    }    
    
    private void evaluateSolution(FSSolution x) throws Exception
    {       
        // Must run first, because it sets the raw score that penaltyFunction reads from x.
        objectiveFunction.evaluate(x);
        double pe = penaltyFunction(x);        
        // Overwrites the raw score: 10 features with penalty 1 becomes -11, so a greater value
        // still means better when solutions are compared.
        x.setValue(-(x.size()+pe));
    }
    
        
    public double evaluate(int[] features) throws Exception
    {
        // Computes the same cost as evaluateSolution from the returned score and the array length,
        // without touching any FSSolution.
        double x = objectiveFunction.evaluate(features);
        double pe = penaltyFunction(x);        
        x = -(features.length+pe);
        return x;                
    }


    @Override
    public boolean buildEvaluator() throws Exception {
        return objectiveFunction.buildEvaluator();                
    }

    @Override
    public FSTabuSearchObjectiveFunction clone() {
        // The copy wraps a clone of the inner function rather than the same instance.
        return new FSTabuSearchObjectiveFunction(t,m,objectiveFunction.clone());
    }

    @Override
    public void setDataset(ClassificationDataset dataset) throws Exception {
        this.objectiveFunction.setDataset(dataset);
    }

    @Override
    public ClassificationDataset getDataset() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int numberOfFeatures() {
        return objectiveFunction.numberOfFeatures();
    }
    
}
