/*
 * Common entry point for tasks: runTask executes one and reports success as a boolean.
 */
package upo.jml.task.evaluation;

public interface MachineLearningTask {
    boolean runTask() throws Exception;
}
