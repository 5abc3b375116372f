/*
 * Builds a serializable snapshot of one MBean from its MBeanInfo: the simple and full class name,
 * the description, the readable attributes and the operations, plus either a list of instance
 * names or a canonical object name. Both constructors fill the operation map first and then the
 * attribute map. Each map is built from an array in which rejected entries are left null and then
 * dropped. existsAttrib, existsOp and addDescription all read these maps, so they need a model
 * built from a non-null MBeanInfo.
 */
package com.cydefen.jmx.server;

import com.cydefen.jmx.server.datatype.JMXAttrib;
import com.cydefen.jmx.server.datatype.JMXInfo;
import com.cydefen.jmx.server.datatype.JMXOp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanInfo;
import javax.management.MBeanOperationInfo;
import javax.management.MBeanParameterInfo;
import javax.management.ObjectName;

public class JMXModel implements Serializable {

    /**
     * Source MBeanInfo that createOps, createAtt and toString read.
     */
    private MBeanInfo mSource;
    private String sName;
    /**
     * Maps attribute name to JMXAttrib; a later attribute with the same name replaces an earlier
     * one.
     */
    private HashMap attr;
    /**
     * Maps operation signature name to JMXOp.
     */
    private HashMap ops;
    private String classname, descripcion;
    /**
     * Instance names in the order addInstance received them; empty until addInstance is called.
     */
    private ArrayList oName;
    private String canonicalName;

    public JMXModel(MBeanInfo mBean) {

        // With a null MBeanInfo the constructor returns early and every field stays null,
        // including both maps and the instance list.
        if (mBean == null) {
            return;
        }

        this.mSource = mBean;

        // Keeps only the text after the last dot: "a.b.Foo" gives "Foo", and a name with no dot is
        // kept whole because lastIndexOf returns -1.
        this.sName = mBean.getClassName().substring(mBean.getClassName().lastIndexOf(".") + 1);
        this.classname = mBean.getClassName();
        this.descripcion = mBean.getDescription();
        this.oName = new ArrayList();

        this.createOps();
        this.createAtt();
    }

    public JMXModel(MBeanInfo mBean, ObjectName objectName) {

        if (mBean == null) {
            return;
        }

        this.mSource = mBean;

        this.sName = mBean.getClassName().substring(mBean.getClassName().lastIndexOf(".") + 1);
        this.classname = mBean.getClassName();
        this.descripcion = mBean.getDescription();
        this.oName = new ArrayList();

        // objectName must be non-null here; the one-argument constructor leaves canonicalName null
        // instead.
        this.setCanonicalName(objectName.getCanonicalName());
        this.createOps();
        this.createAtt();
    }

    public void addInstance(String sInstance) {
        this.oName.add(sInstance);
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getFullSourceName() {
        return this.classname;
    }

    public String getName() {
        return this.sName;
    }

    /**
     * Matches by attribute name only; the type is not compared.
     */
    public boolean existsAttrib(JMXAttrib jAttrib) {
        return (attr.get(jAttrib.getNombre()) != null);
    }

    /**
     * Sets jInf's description from the stored attribute or operation with the same name, choosing
     * the map by whether jInf is a JMXAttrib, or to an empty string when there is no match.
     */
    public void addDescription(JMXInfo jInf) {
        JMXInfo jA = null;
        if (jInf instanceof JMXAttrib) {
            jA = (JMXInfo) attr.get(jInf.getNombre());
        } else {
            jA = (JMXInfo) ops.get(jInf.getNombre());
        }
        if (jA == null) {
            jInf.setDescrip("");
        } else {
            jInf.setDescrip(jA.getDescrip());
        }
    }

    /**
     * The operation is looked up by signature name, and its parameter array must then match pair
     * by pair.
     */
    public boolean existsOp(JMXOp jOp) {
        JMXOp jOpp = (JMXOp) ops.get(jOp.getSignatureName());
        if (jOpp == null) {
            return false;
        } else {
            return isEqual(jOpp.getParams(), jOp.getParams());
        }
    }
    
    /**
     * Two null arrays match and one null array never does; otherwise each element of jAttSource is
     * compared, through JMXAttrib.isEqual, with the element at the same index of jAttFont, for
     * jAttSource's length.
     */
    public boolean isEqual(JMXAttrib[] jAttSource, JMXAttrib[] jAttFont){
        boolean res = true;
        if(jAttSource == null && jAttFont == null){
            return true;
        } else if(jAttSource != null && jAttFont != null){
            for(int i = 0; i < jAttSource.length; i++){
                res = res && jAttSource[i].isEqual(jAttFont[i]);
            }
            return res;
        } else {    // Una valor nulo y otro no
            return false;
        }
    }

    private void createOps() {
        ops = new HashMap();
        JMXOp[] jOp = this.getOperationsSource();
        for (JMXOp jOp1 : jOp) {
            if (jOp1 != null) {
                ops.put(jOp1.getSignatureName(), jOp1);
            }
        }
    }

    public JMXOp[] getOperations() {
        Object[] oTemp = ops.values().toArray();
        JMXOp[] jOp = new JMXOp[oTemp.length];
        for (int i = 0; i < jOp.length; i++) {
            jOp[i] = (JMXOp) oTemp[i];
        }
        return jOp;
    }

    /**
     * Converts each MBeanOperationInfo to a JMXOp at the same index. The slot stays null for a
     * null entry, a missing return type or signature, an operation with no parameters, a "void"
     * return or any null parameter. So an operation taking one int and returning "long" is kept,
     * while a no-argument operation is dropped.
     */
    private JMXOp[] getOperationsSource() {
        MBeanOperationInfo[] mop = this.mSource.getOperations();
        JMXOp[] jOp = new JMXOp[mop.length];
        for (int i = 0; i < mop.length; i++) {
            if (mop[i] == null) {
                jOp[i] = null;
            } else {
                boolean errParam = false;
                if (mop[i].getReturnType() == null || mop[i].getSignature() == null || mop[i].getSignature().length == 0) {
                    jOp[i] = null;
                } else {
                    if (mop[i].getReturnType().equals("void")) {
                        jOp[i] = null;
                    } else {
                        MBeanParameterInfo[] mpar = mop[i].getSignature();
                        JMXAttrib[] jParam = new JMXAttrib[mpar.length];
                        for (int j = 0; j < mpar.length; j++) {
                            if (mpar[j] == null) {
                                errParam = true;
                            } else {
                                jParam[j] = new JMXAttrib(mpar[j].getName(), mpar[j].getType(), mpar[j].getDescription());
                            }
                        }
                        if (!errParam) {
                            jOp[i] = new JMXOp(mop[i].getName(), mop[i].getReturnType(), mop[i].getDescription(),"", jParam);
                        } else {
                            jOp[i] = null;
                        }
                    }
                }
            }
        }
        return jOp;
    }

    private boolean isDataTypeAccepted(String sType) {
        // Se comprueba si es un tipo compuesto     -   CompositeData
        if(sType.equals("javax.management.openmbean.CompositeDataSupport")){
            return true;
        }
        
        // Se comprueba si el tipo es una tabla     -   TabularData
        if(sType.equals("javax.management.openmbean.TabularDataSupport")){
            return true;
        }
        
        // Comprobamos si es un array de tipo de datos
        if (sType.contains("[")) {
            String sBase = sType.substring(0, sType.indexOf("["));
            
            if( sBase.equals("long") ||
                sBase.equals("boolean") ||
                sBase.equals("float") ||
                sBase.equals("byte") ||
                sBase.equals("short") ||
                sBase.equals("double") ||
                sBase.equals("char")){
                
                return true;
            } else
                return true;
        
        }
        
        return false;
    }

    private void createAtt() {
        attr = new HashMap();
        JMXAttrib[] jAtt = this.getAttributesSource();
        for (JMXAttrib jAtt1 : jAtt) {
            if (jAtt1 != null) {
                attr.put(jAtt1.getNombre(), jAtt1);
            }
        }
    }

    /**
     * Readable attributes become JMXAttrib entries at the same index; unreadable ones leave null
     * slots that createAtt skips.
     */
    private JMXAttrib[] getAttributesSource() {
        MBeanAttributeInfo[] minf = this.mSource.getAttributes();
        JMXAttrib[] jAtt = new JMXAttrib[minf.length];
        for (int i = 0; i < minf.length; i++) {
            if (minf[i].isReadable()) {
                jAtt[i] = new JMXAttrib(minf[i].getName(), minf[i].getType(), minf[i].getDescription());
            }
        }
        return jAtt;
    }
    /**
     * Order follows the HashMap's iteration, not the MBean's declaration order; getOperations
     * behaves the same way.
     */
    public JMXAttrib[] getAttributes(){
        Object[] oTemp = attr.values().toArray();
        JMXAttrib[] jAtt = new JMXAttrib[oTemp.length];
        for(int i=0;i<jAtt.length;i++){
            jAtt[i] = (JMXAttrib)oTemp[i];
        }
        return jAtt;
    }

    /**
     * Copies the instance names into a new array, so changing the array does not change the model.
     */
    public String[] getNombreObjectName() {
        String sON[] = new String[oName.size()];
        for (int i = 0; i < this.oName.size(); i++) {
            sON[i] = (String) this.oName.get(i);
        }
        return sON;
    }
    
    public String getCanonicalName() {
        return canonicalName;
    }
    
    public void setCanonicalName(String canonicalName) {
        this.canonicalName = canonicalName;
    }
    

    @Override
    public String toString() {
        StringBuilder resultString = new StringBuilder();
        
        // Prints the source info, the names, the description and the instances, then attributes
        // and operations, adding each list header only when that list has entries.
        resultString.append("\nMBeanInfo: ").append(this.mSource.toString());
        resultString.append("\nName: ").append(this.sName);
        resultString.append("\nClassName: ").append(this.classname);
        resultString.append("\nDescription: ").append(this.descripcion);   
        resultString.append("\nCanonicalName: ").append(this.canonicalName);
        resultString.append("\nOurNames_Instancia: ").append(this.oName.toString());
        if(this.attr.values().toArray().length > 0){
            resultString.append("\nAttributesList: ");
        }
        for(int i = 0; i < this.attr.values().toArray().length; i++){
            resultString.append(this.attr.values().toArray()[i].toString());
        }
        if(this.ops.values().toArray().length > 0){
            resultString.append("\nOperationsList: ");
        }
        for(int i = 0; i < this.ops.values().toArray().length; i++){
            resultString.append(this.ops.values().toArray()[i].toString());
        }
        return resultString.toString();
    }

}
