/*
 * A discrete-data marker type that also accepts a raw numeric matrix.
 */
package upo.jml.data.dataset;

public interface KeepNumericData extends OnDiscreteData{

    public void setData(double[][] data) throws Exception;
}
