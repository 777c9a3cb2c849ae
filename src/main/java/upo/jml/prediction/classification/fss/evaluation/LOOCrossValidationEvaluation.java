package upo.jml.prediction.classification.fss.evaluation;

import java.util.logging.Logger;

import upo.jml.data.dataset.ClassificationDataset;
import upo.jml.data.dataset.LOOCrossValidationDataset;
import upo.jml.prediction.classification.core.ClassificationModel;
import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.core.Classifier;
import upo.jml.prediction.classification.exps.ClassificationEvaluationResults;
import upo.jml.prediction.classification.fss.core.FSObjectiveFunction;
import upo.jml.prediction.classification.fss.core.FSSearchAlgorithm;

/**
 * Evaluation via Leave-One-Out cross-validation of a Feature Selection algorithm, in the context of a prediction model. 
 *
 */
public class LOOCrossValidationEvaluation implements FSClassificationEvaluation{
    
	static final Logger logger = Logger.getLogger(LOOCrossValidationEvaluation.class.getName());
	
	private ClassificationDataset dataset = null;
	private Classifier classifier = null;
	private ClassificationEvaluationResults results = null;
	private FSObjectiveFunction fsevaluator = null;
	private FSSearchAlgorithm fssearchAlgorithm = null;	
	
	@Override
	public boolean evaluate() throws Exception {
		LOOCrossValidationDataset cvdataset = new LOOCrossValidationDataset(dataset);
		logger.info("Running classifier on '" + dataset.getName() + "' dataset");
		results = new ClassificationEvaluationResults();
		logger.info("Leave-one-out cross validation evaluation with K=" + cvdataset.getK());
		for(int k=0; k<cvdataset.getK(); k++){
			Classifier nclassifier = classifier.clone();
			logger.info("Fold #" + (k+1));
			ClassificationDataset tr = cvdataset.getTrainDataset(k);
			ClassificationDataset te = cvdataset.getTestDataset(k);
			nclassifier.setDataset(tr);
			ClassificationResult trResults = nclassifier.learnModel();
			ClassificationModel model = nclassifier.getModel();
			int [] labels = te.getLabels();
			double [][] dist  = model.distributionOfClassification(te);					
			ClassificationResult teResults = new ClassificationResult(labels, dist);
			results.addResult(trResults, teResults);
		}
        return true;
	}
	
	public ClassificationDataset getDataset() {
		return dataset;
	}

	@Override
	public void setDataset(ClassificationDataset dataset) {
		this.dataset = dataset;
	}

	public Classifier getClassifier() {
		return classifier;
	}

	@Override
	public void setClassifier(Classifier classifier) {
		this.classifier = classifier;
	}

	@Override
	public ClassificationEvaluationResults getResults() {
		return results;
	}
	
	@Override
	public void setFSEvaluator(FSObjectiveFunction evaluator) {
		this.fsevaluator = evaluator;
	}

	@Override
	public void setFSSearchAlgorithm(FSSearchAlgorithm searcher) {
		this.fssearchAlgorithm = searcher;
	}
	
}
