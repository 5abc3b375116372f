/*
 * Adapts a WASDriver to the JMXAgentConnection interface, so callers can list domains, build MBean
 * models and request attributes or operations through one object. The constructor creates the
 * driver, every later method delegates to that same wasDriver, and close() releases it. Driver
 * failures are traced with the connection properties and the caller's method name, then rethrown
 * as JMXAgentConnectionException or JMXException. getJMXModelService is the exception: it returns
 * whatever models it built before the failure. Results are wrapped as JMXModel objects built from
 * each MBean's MBeanInfo.
 */
package com.cydefen.jmx.connection;

import com.cydefen.jmx.server.JMXException;
import com.cydefen.jmx.server.JMXModel;
import com.cydefen.jmx.server.JMXTrace;
import com.cydefen.jmx.server.datatype.JMXAttrib;
import com.cydefen.jmx.server.datatype.JMXOp;
import com.cydefen.jmx.utils.JMXFilter;
import com.cydefen.jmx.was.PmiModuleConfigMatcherException;
import com.cydefen.jmx.was.WASDriver;
import com.cydefen.jmx.was.WASDriverException;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.management.MBeanInfo;
import javax.management.ObjectInstance;

public class JMXAgentConnectionWAS implements JMXAgentConnection {

    // *****************************************
    // Datos
    // *****************************************
    private JMXConnectionProperties connectionProperties = null;
    /**
     * Created once by the constructor and shared by every method below.
     */
    public WASDriver wasDriver = null;
    private JMXTrace jTrace = JMXTrace.getInstance();
    public String ERR_REQ = "$$-1";

    // *****************************************
    // Metodos
    // *****************************************
    public JMXAgentConnectionWAS(JMXConnectionProperties connectionProperties, JMXConnectionCredentials connectionCredentials) throws JMXException {
        this.connectionProperties = connectionProperties;
        // Any WASDriverException while creating the driver is reported as a timeout, whatever its
        // actual cause, and the object is not built.
        try {
            this.wasDriver = new WASDriver(connectionProperties, connectionCredentials);
        } catch (WASDriverException driverException) {
            // getStackTrace()[2] names the method that called this one, because index 0 is
            // getStackTrace and index 1 is the current method; the same idiom recurs in every
            // trace below.
            jTrace.traceError(getClass().getName(),Thread.currentThread().getStackTrace()[2].getMethodName(),String.format("Timeout conectando a %s: %s;[%s]", connectionProperties.toString(), driverException.toString(), driverException.getStackTrace()[1]));
            throw new JMXException(getClass().getName(),Thread.currentThread().getStackTrace()[2].getMethodName(), "Timeout error in "  + connectionProperties.toString() + " while it was trying to connect to the server");
        }
    }

    public void close() {
        wasDriver.close();
    }

    public String[] getDomains() throws JMXAgentConnectionException {
        String[] getDomainsResult = null;
        try {
            getDomainsResult = wasDriver.getDomains();
        } catch (WASDriverException driverException) {
            jTrace.traceError(getClass().getName(),Thread.currentThread().getStackTrace()[2].getMethodName(),String.format("Error conectando a %s: %s;[%s]", connectionProperties.toString(), driverException.toString(), driverException.getStackTrace()[1]));
            throw new JMXAgentConnectionException(driverException.getMessage());
        }
                
        return getDomainsResult;
    }

    /**
     * Returns a raw map from each object name string to a new JMXModel that lists that same string
     * as its only instance, with one getMBeanInfo call per name. The outer catch means no
     * exception escapes: if the query fails the map is empty, and if the third MBean fails the map
     * holds only the first two.
     */
    public HashMap getJMXModelService() {
        HashMap tName = new HashMap();
        Object[] o;
        try {
            try {
                o = wasDriver.getQueryNames();
            } catch (WASDriverException driverException) {
                jTrace.traceError(getClass().getName(),Thread.currentThread().getStackTrace()[2].getMethodName(),"Error in " + connectionProperties.toString() + " while trying to connect to the server :" + driverException.getMessage());
                throw new JMXAgentConnectionException(driverException.getMessage());
            }

            // Each query result is keyed by its toString() form, which is also the name passed to
            // getMBeanInfo.
            for (Object o1 : o) {
                String sObject = o1.toString();

                MBeanInfo mb = null;

                try {
                    mb = wasDriver.getMBeanInfo(sObject);
                } catch (WASDriverException driverException) {
                    jTrace.traceError(getClass().getName(),Thread.currentThread().getStackTrace()[2].getMethodName(),"Error in " + connectionProperties.toString() + " working with " + sObject + " :" + driverException.getMessage());
                    throw new JMXException(driverException.getMessage());
                }

                JMXModel jModel = new JMXModel(mb);
                jModel.addInstance(sObject);
                tName.put(sObject, jModel);
            }
        } catch (Throwable e) {
            // Any failure returns the models collected so far
        }

        return tName;
    }

    /**
     * Returns models for the MBeans matching sObjName after JMXFilter rewrites it into the pattern
     * the driver receives. An MBean whose info cannot be read is traced and skipped, so the set
     * may be smaller than the number of matches; only a failure of the query itself throws
     * JMXAgentConnectionException.
     */
    public Set<JMXModel> getJMXModelsService(String sObjName)  throws JMXAgentConnectionException{
        // LinkedHashSet keeps the driver's iteration order, and since JMXModel does not override
        // equals, every model built is kept.
        Set<JMXModel> jModel = new LinkedHashSet<JMXModel>();
        Set<ObjectInstance> setObjectNames = null;

        jTrace.traceDebug(getClass().getName(),Thread.currentThread().getStackTrace()[2].getMethodName(),"Solicitando MBeans relacionados con " + sObjName);
        String sObjNameFiltered = JMXFilter.getFilteredObjectName(sObjName);
        jTrace.traceDebug(getClass().getName(),Thread.currentThread().getStackTrace()[2].getMethodName(),"Peticion traducida como " + sObjNameFiltered);
        
        try {
            setObjectNames = wasDriver.getJMXModelService(sObjNameFiltered);
            MBeanInfo currentMBeanInfo;
            JMXModel currentJModel;
            for (Iterator<ObjectInstance> i = setObjectNames.iterator(); i.hasNext();) {
                ObjectInstance currentObjectInstance = i.next();
                
                try {
                    jTrace.traceDebug(getClass().getName(),Thread.currentThread().getStackTrace()[2].getMethodName(),"Encontrado " + currentObjectInstance.getObjectName().getCanonicalName());
                    
                    // The canonical name is used both to fetch the info and, on the next line, as
                    // the model's canonicalName.
                    currentMBeanInfo = wasDriver.getMBeanInfo(currentObjectInstance.getObjectName().getCanonicalName());
                    currentJModel = new JMXModel(currentMBeanInfo, currentObjectInstance.getObjectName());

                    jModel.add(currentJModel);
                } catch (WASDriverException e) {
                    jTrace.traceError(getClass().getName(),Thread.currentThread().getStackTrace()[2].getMethodName(),String.format("Error recuperando informaci\u00f3n del mbean: %s;[%s]", e.toString(), e.getStackTrace()[1]));
                }

            }
        } catch (WASDriverException e) {
            jTrace.traceError(getClass().getName(),Thread.currentThread().getStackTrace()[2].getMethodName(),String.format("Error in %s retrieving from de instance %s: %s;[%s]", connectionProperties.toString(), sObjName, e.toString(), e.getStackTrace()[1]));
            throw new JMXAgentConnectionException(e.getMessage());
        }
        
        return jModel;
    }

    /**
     * Hands the attribute to the driver; a PMI matcher error and a driver error both surface as
     * the same JMXAgentConnectionException carrying the original message.
     */
    public void requestAttribute(JMXAttrib jAtt) throws JMXAgentConnectionException {
        try {
            wasDriver.requestAttribute(jAtt);
        } catch (PmiModuleConfigMatcherException | WASDriverException driverException) {
            jTrace.traceError(getClass().getName(),Thread.currentThread().getStackTrace()[2].getMethodName(),"Error in " + connectionProperties.toString() + " retrieving data from the attribute " + jAtt.getNombre() + " :" + driverException.getMessage());
            throw new JMXAgentConnectionException(driverException.getMessage());
        }
    }

    /**
     * Unlike requestAttribute, any Exception, not only WASDriverException, is traced and wrapped,
     * so callers see a single checked exception type.
     */
    public void requestOperation(JMXOp jOp) throws JMXAgentConnectionException {
        try {
            
            wasDriver.requestOperation(jOp);
          
            
        } catch (WASDriverException driverException) {
            jTrace.traceError(getClass().getName(),Thread.currentThread().getStackTrace()[2].getMethodName(),"Error in " + connectionProperties.toString() + " retrieving data from the operation " + jOp.getNombre() + " :" + driverException.getMessage());
            throw new JMXAgentConnectionException(driverException.getMessage());
        } catch (Exception driverException){
            jTrace.traceError(getClass().getName(),Thread.currentThread().getStackTrace()[2].getMethodName(),"Error in " + connectionProperties.toString() + " retrieving data from the operation " + jOp.getNombre() + " :" + driverException.getMessage());
            throw new JMXAgentConnectionException(driverException.getMessage());
        }
    }

    
}
