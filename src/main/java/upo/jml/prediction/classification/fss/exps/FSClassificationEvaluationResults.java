/*
 * Records classification results through the parent class and keeps a parallel list of
 * feature-selection results, so getFSResult(i) belongs to the i-th result pair passed to the
 * parent. Each addResult overload calls super.addResult before appending to fsresults. If the
 * parent call throws, nothing is appended and the two lists stay aligned. The overloads that take
 * no training result pass a fresh, empty ClassificationResult as the training entry.
 */
package upo.jml.prediction.classification.fss.exps;

import java.util.ArrayList;
import java.util.List;

import upo.jml.prediction.classification.core.ClassificationResult;
import upo.jml.prediction.classification.exps.ClassificationEvaluationResults;
import upo.jml.prediction.classification.fss.core.FSClassificationResult;
import upo.jml.prediction.classification.fss.core.FSResult;

public class FSClassificationEvaluationResults extends ClassificationEvaluationResults {

	protected List<FSResult> fsresults = null;
	
	public FSClassificationEvaluationResults(){
		this.fsresults = new ArrayList<FSResult>();
	}
	
	public void addResult(ClassificationResult trResults, ClassificationResult teResults, FSResult fsResult) throws Exception {
		super.addResult(trResults, teResults);
		fsresults.add(fsResult);
	}
	
	public void addResult(ClassificationResult teResults,FSResult fsResult) throws Exception {
		super.addResult(new ClassificationResult(), teResults);
		fsresults.add(fsResult);
	}
	
	public void addResult(FSClassificationResult teResults) throws Exception {
		// The selection data (merit, features, search time) is copied out of the test result, and
		// the same object is then passed to the parent as the test ClassificationResult.
		FSResult fsResult = new FSResult(teResults.getMerit(), teResults.getFeatures(), teResults.getSearchTime());
		super.addResult(new ClassificationResult(), teResults);
		fsresults.add(fsResult);
	}
	
	public List<FSResult> getFSResults(){
		return fsresults;
	}

	public FSResult getFSResult(int i) {
		return fsresults.get(i);
	}

}
