/*
 * Empty public class that declares no fields or methods.
 */
package upo.jml.prediction.classification.fss.algorithms.fastsearch;

public class PreprocessingStep
{
}
