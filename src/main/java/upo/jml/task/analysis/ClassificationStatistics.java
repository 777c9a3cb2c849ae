/*
 * Wraps lists of classification results and reduces the test list to the mean and standard
 * deviation of accuracy through ClassificationMeasures, returning 0.0 when no test list is held.
 */
package upo.jml.task.analysis;

import java.util.List;

import upo.jml.prediction.classification.analysis.ClassificationMeasures;
import upo.jml.prediction.classification.core.ClassificationResult;

public class ClassificationStatistics {

    private List<ClassificationResult> trainResults = null;
    private List<ClassificationResult> testResults = null;

    public ClassificationStatistics() {
    }

    public ClassificationStatistics(List<ClassificationResult> tr, List<ClassificationResult> te) {
        this.trainResults = tr;
        this.testResults = te;
    }

    public ClassificationStatistics(List<ClassificationResult> res) {
        this.testResults = res;
    }

    public double averageAccuracy() throws Exception {
        return testResults != null ? ClassificationMeasures.accuracy(testResults) : 0.0;
    }

    public double stdevAccuracy() throws Exception {
        // A single result also yields 0.0 instead of calling accuracyStdev, because a spread needs
        // at least two values.
        return testResults != null && testResults.size() > 1 ? ClassificationMeasures.accuracyStdev(testResults) : 0.0;
    }

}
