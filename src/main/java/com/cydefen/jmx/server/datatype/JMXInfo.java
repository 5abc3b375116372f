/*
 * Carries the descriptive record of one JMX item (name, type, description, value, instance, alias
 * and two flags) plus a list of nested JMXAttrib entries, which makes it a tree node. Constructors
 * fill in defaults: the alias copies the name, the value starts empty and the item starts valid.
 * Nested entries are added by reference through addAttrib or cloneAttrib and are read through the
 * live collection from getAttribs. toString walks the nested entries through their toSuperString,
 * so sub-attributes of sub-attributes are printed too.
 */
package com.cydefen.jmx.server.datatype;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Stack;

/**
 * JMXInfo class stores the information of an atribute.
 *
 */
public class JMXInfo implements Serializable {

    /**
     * Class attribute name
     */
    private String Nombre;
    /**
     * Class attribute type
     */
    private String Tipo;
    /**
     * Class attribute description string
     */
    private String Descrip;
    /**
     * Class attribute value
     */
    private String Valor;
    /**
     * Class or atribute Instance
     */
    private String Instancia;
    /**
     * Alias of the Jmx Object
     */
    private String Alias;
    /**
     * Flag to configure the object eventing level granularity.
     */
    private boolean bEventLevel;
    /**
     * Flag to indicate that this object is valid.
     */
    private boolean bValid;

    /**
     * Nested sub-attributes. Never null after construction, because every constructor and
     * delAttribs assign a fresh list.
     */
    private Collection<JMXAttrib> jAttribs;

    public JMXInfo(String sNom, String sTipus, String sDescrip, String sInstancia) {
        setNombre(sNom);
        setTipo(sTipus);
        setDescrip(sDescrip);
        setInstancia(sInstancia);
        setValor("");
        // The alias defaults to the name, so getAlias returns a value even when setAlias is never
        // called.
        setAlias(sNom);

        bEventLevel = false;
        bValid = true;
        jAttribs = new ArrayList<JMXAttrib>();
    }

    public boolean getIsEventLevel() {
        return bEventLevel;
    }

    public void setEventLevel(boolean bDoSplit) {
        this.bEventLevel = bDoSplit;
    }

    public boolean getIsValid() {
        return bValid;
    }

    public void setIsValid(boolean valid) {
        this.bValid = valid;
    }

    public void setAlias(String pAlias) {
        Alias = pAlias;
    }

    public JMXInfo(String sNom, String sTipus, String sDescrip) {
        setNombre(sNom);
        setTipo(sTipus);
        setDescrip(sDescrip);
        setValor("");
        // Unlike the four-argument constructor, this sets the instance to the empty string instead
        // of taking it from a parameter, and bEventLevel keeps the Java default of false.
        setInstancia("");

        setAlias(sNom);

        bValid = true;
        jAttribs = new ArrayList<JMXAttrib>();
    }

    public void setInstancia(String sInstancia) {
        Instancia = sInstancia;
    }

    public String getInstancia() {
        return Instancia;
    }

    public void setNombre(String sNombre) {
        Nombre = sNombre;
    }

    public String getNombre() {
        return Nombre;
    }

    public String getAlias() {
        return Alias;
    }

    /**
     * @return the Tipo
     */
    public String getTipo() {
        return Tipo;
    }

    /**
     * @param Tipo the Tipo to set
     */
    public void setTipo(String Tipo) {
        this.Tipo = Tipo;
    }

    /**
     * @return the Descrip
     */
    public String getDescrip() {
        return Descrip;
    }

    /**
     * @param Descrip the Descrip to set
     */
    public void setDescrip(String Descrip) {
        this.Descrip = Descrip;
    }

    /**
     * @return the Valor
     */
    public String getValor() {
        return Valor;
    }

    private String getValorSimple() {
        return Valor;
    }

    /**
     * @param Valor the Valor to set
     */
    public void setValor(String Valor) {
        this.Valor = Valor;
    }
    
    public void addAttrib(JMXAttrib jAtt) {
        jAttribs.add(jAtt);
    }
    
    /**
     * Only references are appended, so later changes to those JMXAttrib objects show through this
     * list. A null array throws NullPointerException.
     */
    public void cloneAttrib(JMXAttrib[] jAtt) {
        for (int i = 0; i < jAtt.length; i++) {
            JMXAttrib jElem = jAtt[i];
            jAttribs.add(jElem);
        }
    }
    
    public void cloneAttrib(Collection<JMXAttrib> sourceCollection){
        jAttribs.addAll(sourceCollection);
    }
    
    /**
     * Returns the internal list itself, not a copy, so additions made through it become nested
     * attributes.
     */
    public Collection getAttribs() {
        return jAttribs;
    }

    /**
     * Utility method to dump information of every level in a Jmx Data
     * structure, walking it with a stack.
     *
     * @param JmxInfoTarget starting JmxInfo object to be shown
     * @param iLevel level to be used as prefix tab.
     * @return string with the dumped information
     */
    private String showRes(JMXInfo JmxInfoTarget, int iLevel) {
        Stack stackAttributes = new Stack();
        JMXInfo currentJmxInfo;
        String result = "";

        stackAttributes.add(JmxInfoTarget);
        while (!stackAttributes.isEmpty()) {
            // The stack pops the last pushed element first, so children are visited depth first
            // and in reverse of list order.
            currentJmxInfo = (JMXInfo) stackAttributes.pop();

            // check level
            if (0 == (currentJmxInfo.getAttribs().size())) {
                //simple value element, just print its value
                result += currentJmxInfo.getValorSimple();
            } else {

                // An item with children prints a line of name, alias, type and value, then its
                // children are pushed. A leaf contributes only its value, with no separator or
                // newline, so adjacent leaf values run together. Example: node "A" with type
                // "int", empty value and leaves valued "1" and "2" yields "A A int \n21".
                stackAttributes.addAll(currentJmxInfo.getAttribs());
                result += currentJmxInfo.getNombre() + " " + currentJmxInfo.getAlias() + " " + currentJmxInfo.getTipo() + " " + currentJmxInfo.getValorSimple() + "\n";

            }
        }
        return result;
    }

    /**
     * method to deletes the hierarchical dataStructure
     */
    public void delAttribs() {
        // Replaces the list instead of clearing it, so a collection obtained earlier from
        // getAttribs keeps its old contents.
        jAttribs = new ArrayList<JMXAttrib>();
    }

    /**
     * Returns a string representation of the JMXInfo object.
     *
     * @return a string representation of the JMXInfo object.
     */
    @Override
    public String toString() {
        StringBuffer resultString = new StringBuffer();

        resultString.append("##Nombre: ").append(this.Nombre);
        resultString.append("##Tipo: ").append(this.Tipo);
        resultString.append("##Description: ").append(this.Descrip);
        resultString.append("##Valor: ").append(this.Valor);
        resultString.append("##Instancia: ").append(this.Instancia);
        resultString.append("##Alias: ").append(this.Alias);
        resultString.append("##EventLevel: ").append(this.bEventLevel);
        resultString.append("##Valid: ").append(this.bValid);

        // The header is written only when nested entries exist. Each entry then uses
        // toSuperString, so it appears without the "Attribute:" label but still with its own
        // nested list.
        if (jAttribs.toArray().length > 0) {
            resultString.append("##SubAttributesList: ");
        }
        for (int i = 0; i < jAttribs.toArray().length; i++) {
            resultString.append("###SubAttribute").append(String.valueOf(i)).append(": ").append(((JMXAttrib) jAttribs.toArray()[i]).toSuperString());
        }

        return resultString.toString();
    }
}
