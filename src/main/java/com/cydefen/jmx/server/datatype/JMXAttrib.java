/*
 * Represents one named, typed attribute value built on the JMXInfo fields. It adds a comparison by
 * name and type, and two string forms: one labelled, and one bare for embedding in a parent's
 * dump.
 */
package com.cydefen.jmx.server.datatype;

/**
 * This class defines a JMX attribute.
 * <p>
 * When fetching in a JMX server an instance of this class is created for each
 * class attribute.
 * </p>
 *
 */
public class JMXAttrib extends JMXInfo {

    /**
     * JMXAttrib class constructor with a value.
     */
    public JMXAttrib(String sNom, String sTipus, String sDescrip, String Valor) {
        super(sNom, sTipus, sDescrip);
        setValor(Valor);
    }

    /**
     * JMXAttrib class constructor.
     */
    public JMXAttrib(String sNom, String sTipus, String sDescrip, String sValor, String sInstancia) {
        super(sNom, sTipus, sDescrip, sInstancia);
        setValor(sValor);
    }

    /**
     * Leaves the value at the empty string set by the JMXInfo constructor.
     */
    public JMXAttrib(String sNom, String sTipus, String sDescrip) {
        super(sNom, sTipus, sDescrip);
    }

    /**
     * Two attributes are equal when their name and type match.
     */
    public boolean isEqual(JMXAttrib jAtt) {
        // Value, description, instance and alias are ignored, so two attributes that differ only
        // in value compare equal. A null argument, or a null name or type, throws
        // NullPointerException.
        return (((this.getNombre().equals(jAtt.getNombre())) && (this.getTipo().equals(jAtt.getTipo()))));
    }

    /**
     * Returns a string representation of the JMXAttrib object.
     *
     * @return a string representation of the JMXAttrib object.
     */
    @Override
    public String toString() {
        StringBuffer resultString = new StringBuffer();

        resultString.append("\nAttribute: ");

        resultString.append(super.toString());

        return resultString.toString();
    }

    public String toSuperString() {
        StringBuffer resultString = new StringBuffer();

        resultString.append(super.toString());

        return resultString.toString();
    }
}
