/*
 * Class with no members, holding no state or behaviour.
 */
package upo.jml.prediction.classification.core;

public class ClassifierFactory {
}
