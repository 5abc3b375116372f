/*
 * Describes an operation as a JMXInfo plus a parameter array. The constructor derives a signature
 * key from the name and the parameter names, then stores its own copies of the parameters, which
 * toString lists after the inherited fields.
 */
package com.cydefen.jmx.server.datatype;

/**
 * This class defines a JMX operation.
 * <p>
 * When fetching in a JMX server an instance of this class is created for each
 * class operation.
 * </p>
 *
 */
public class JMXOp extends JMXInfo {

    private JMXAttrib jParam[];
    private String sSignatureName;

    /**
     * JMXOp class constructor.
     *
     * @param sNom JMX operation name.
     * @param sTipus JMX operation type.
     * @param sDescrip JMX operation description
     * @param sInstance JMX operation instance.
     * @param Param JMX operation parameter array.
     */
    public JMXOp(String sNom, String sTipus, String sDescrip, String sInstance, JMXAttrib[] Param) {
        super(sNom, sTipus, sDescrip, sInstance);
        // Both steps read Param directly, so a null array throws NullPointerException here.
        sSignatureName = getSignatureName(sNom, Param);
        setParams(Param);
    }

    private void setParams(JMXAttrib[] Param) {
        jParam = new JMXAttrib[Param.length];

        for (int i = 0; i < Param.length; i++) {
            // Each copy keeps only name, type, description and value. The instance, alias, flags
            // and nested attributes of the originals are not carried over, and later changes to
            // the originals do not affect these copies.
            jParam[i] = new JMXAttrib(Param[i].getNombre(), Param[i].getTipo(), Param[i].getDescrip(), Param[i].getValor());
        }
    }

    private String getSignatureName(String sName, JMXAttrib[] Param) {
        String sTemp = sName;

        for (int i = 0; i < Param.length; i++) {
            // Parameter names, not types, are joined with '%': operation "reset" with parameters
            // "a" and "b" gives "reset%a%b".
            sTemp += "%" + Param[i].getNombre();
        }

        return sTemp;
    }

    public String getSignatureName() {
        return sSignatureName;
    }

    public JMXAttrib[] getParams() {
        // Returns the internal array, so changes to its elements by callers alter this operation.
        return jParam;
    }

    /**
     * Returns a string representation of the JMXOp object.
     *
     * @return a string representation of the JMXOp object.
     */
    @Override
    public String toString() {
        StringBuffer resultString = new StringBuffer();

        resultString.append("\nOperation: ");

        resultString.append(super.toString());

        resultString.append("\n   SignatureName: ").append(sSignatureName);

        if (jParam.length > 0) {
            resultString.append("\n   ParametersList: ");
        }
        for (int i = 0; i < jParam.length; i++) {
            resultString.append("\n       Parameter").append(String.valueOf(i)).append(": ").append(jParam[i].toSuperString());
        }

        return resultString.toString();
    }
}
