/*
 * Single entry point that computes an analysis and reports completion as a boolean.
 */
package upo.jml.task.analysis;

public interface MachineLearningTaskAnalysis {

    boolean runAnalysis() throws Exception;


}
