package upo.jml.data.dataset;

/**
 * <p/>
 * Interface that specifies that the operation is intended for discrete valued
 * attributes (it does not have any valid operation on numeric data).
 */
public interface OnDiscreteData
{
}
