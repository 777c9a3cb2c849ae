/*
 * Holds one named, described value of any type, such as a number, an array or a nested Object
 * matrix. getValue casts back to whatever type the caller assigns it to. toString prints the name
 * and the value, or only the array type for array values; the value must be non-null for toString
 * to work.
 */
package upo.jml.data;

public class DataField
{

    private static final long serialVersionUID = 8448920314490593001L;
    private Object value = null;
    private String name = null;
    private String description = null;

    public <T> DataField(T value, String name, String description)
    {
	setValue(value);
	setName(name);
	setDescription(description);
    }

    public String getDescription()
    {
	return description;
    }

    public void setDescription(String description)
    {
	this.description = description;
    }

    public String getName()
    {
	return name;
    }

    public void setName(String name)
    {
	this.name = name;
    }

    public <T> T getValue()
    {
	// The cast is unchecked, so a wrong target type fails with ClassCastException where the result
	// is used, not here.
	return (T) value;
    }

    public <T> void setValue(T value)
    {
	this.value = value;
    }

    public String toString()
    {
	String txt = "";
	txt += "{<" + getName() + "><";
	// Arrays print their canonical type name rather than an identity string, e.g. a Double[] value
	// gives {<Valores><java.lang.Double[]>}.
	if (getValue().getClass().isArray())
	{
	    txt += getValue().getClass().getCanonicalName();
	}
	else
	{
	    // A scalar prints as itself, e.g. (double) 2 named Promedio gives {<Promedio><2.0>}.
	    txt += getValue() + "";
	}
	txt += ">}";
	return txt;
    }

    public static void main(String[] args) throws Exception
    {
	DataField rf = new DataField((double) 2, "Promedio",
		"Valor promedio de todo");
	System.out.println(":::" + rf + ":::");

	DataField rf2 = new DataField(new Double[] { 2.0, 5.6, 7.89 },
		"Valores", "Valor promedio de todo");
	System.out.println(":::" + rf2 + ":::");

	Object[][] cv = new Object[2][3];
	cv[0][0] = new double[] { 3.2, 2.1, 5.0 };
	cv[0][1] = new double[][] { { 4.1, 2.2, 3.1 }, { 2.1 } };
	cv[0][2] = 3.5;
	cv[1][0] = 5;
	cv[1][1] = true;
	cv[1][2] = "prueba";

	DataField rf3 = new DataField(cv, "Validacion Cruzada",
		"Valor promedio de todo");
	System.out.println(":::" + rf3 + ":::");

	// The stored Object[][] comes back through the generic getter, and aux[0][1] reports its own
	// runtime type, double[][].
	Object[][] aux = rf3.getValue();
	System.out.println(((Object) aux[0][1]).getClass().getCanonicalName());

	DataField[][] fields = new DataField[2][2];
	fields[0][0] = new DataField(new Double[] { 2.5 }, "valor_11", "expl 1");
	fields[0][1] = new DataField(new Double[] { 1.0 }, "valor_12", "expl 2");
	fields[1][0] = new DataField(new Double[] { 2.5 }, "valor_21", "expl 1");
	fields[1][1] = new DataField(new Double[] { 1.0 }, "valor_22", "expl 2");
    }
}
