package com.cydefen.jmx.server;

import com.cydefen.jmx.connection.JMXAgentConnection;
import com.cydefen.jmx.connection.JMXAgentConnectionException;
import com.cydefen.jmx.connection.JMXAgentConnectionFactory;
import com.cydefen.jmx.server.datatype.JMXAttrib;
import com.cydefen.jmx.server.datatype.JMXInfo;
import com.cydefen.jmx.server.datatype.JMXOp;
import com.cydefen.jmx.xml.JMXSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 
 * Each JMXSources corresponds to one agent connection.
 */
public class JMXSources implements Runnable {

    private JMXAgentConnection agentConnection;
    private JMXTrace jTrace = JMXTrace.getInstance();
    private JMXInfo jTemp;
    private static ArrayList<JMXInfo> res;
    private HashMap oInstance;
    private JMXSource sourceTarget = null;

    /**
     * Realiza la conexión con el origen seleccionado.
     * @param sourceTarget origen a conectar
     * @throws JMXException
     */
    public JMXSources(JMXSource sourceTarget) throws JMXException {
        // A null connection from the factory is accepted. Only a non-null one is probed, and
        // finding no domains is logged as information, not treated as an error. Unchecked
        // exceptions are not caught here and reach the caller unchanged.
        try {
            this.sourceTarget = sourceTarget;
            oInstance = new HashMap();
            jTemp = null;
            res = new ArrayList<JMXInfo>();
            // Create the provided JMX connection
            this.agentConnection = JMXAgentConnectionFactory.getInstance().createJMXAgentConnection(sourceTarget);
            // Check we get back an agent connection
            if (agentConnection != null) {
                if (agentConnection.getDomains().length == 0) {
                    jTrace.traceInfo(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                            "No se han encontrado dominios al crear la conexión");
                }
            }
        } catch (JMXAgentConnectionException e) {
            jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    String.format("Error al crear la conexión: %s;[%s]", e.toString(), e.getStackTrace()[1]));
            throw new JMXException("Error connection: " + e.getCause());
        } catch (JMXException e) {
            jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    String.format("Error desconocido al crear la conexión: %s;[%s]", e.toString(), e.getStackTrace()[1]));
            throw new JMXException("Error connection: " + e.getCause());
        }

    }

    /**
     * Returns the stored source of this instance
     * @return JMXSource 
     */
    public JMXSource getSource() {
        return this.sourceTarget;
    }

    /**
     * Refresca la cache del origen. Si encuentra más instancias añade las nuevás
     * y si no borra las que ya no estan
     */
    public void refreshSource() throws JMXException {
        try {
            HashMap al = agentConnection.getJMXModelService();
            // The model map is copied, so later changes to the connection's map do not reach
            // oInstance.
            oInstance = new HashMap(al);
            JMXPersistence jPer = new JMXPersistence(this.getSource().getConnectionProperties());
            // The persisted entry is deleted before the new one is written. If writing fails,
            // oInstance already holds the new models while nothing is persisted for this source.
            jPer.delete();
            jPer.newEntry(oInstance);

        } catch (JMXAgentConnectionException e) {
            jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    String.format("Error refrescando la cache: %s;[%s]", e.toString(), e.getStackTrace()[1]));
            throw new JMXException("Error connection: " + e.getCause());
        } catch (Exception e) {
            jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    String.format("Error desconocido refrescando la cache: %s;[%s]", e.toString(), e.getStackTrace()[1]));
            throw new JMXException("Error connection: " + e.getCause());
        }
    }

    /**
     * Remove the source and all MBean-attributes that the application has 
     * loaded for this agent from this system  
     */
    public void RemoveSource() {
        // Deletes only the persisted data; the models in oInstance and the connection stay. Errors
        // are logged and swallowed.
        try {
            JMXPersistence jPer = new JMXPersistence(this.getSource().getConnectionProperties());
            jPer.delete();
        } catch (Exception e) {
            jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    String.format("Error eliminando fuente: %s;[%s]", e.toString(), e.getStackTrace()[1]));
        }

    }

    /**
     * Clears the temporary info held by this source.
     */
    @Override
    public void run() {
        if (this.jTemp == null) {
            return;
        }
        this.jTemp = null;

    }

    /**
     * Returns all the JMXinfo available at the Agent connected
     * This method connects to the agent and gets its mbeans names.
     * @param sInstance object name pattern to query
     * @return all the mbeans on the agent
     * @throws JMXException
     */
    public Set<JMXModel> getInstances(String sInstance) throws JMXException {
        try {
            // The connection's set is returned as it is, null included, and callers in this class
            // check for null. Any failure is rethrown with its message only.
            return this.agentConnection.getJMXModelsService(sInstance);
        } catch (Exception e) {
            jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    String.format("Error recuperando instancias: %s;[%s]", e.toString(), e.getStackTrace()[1]));
            e.printStackTrace();
            throw new JMXException(e.getMessage());
        }
    }

    /**
     * Method to get a JMXModel from an instance.
     * @param sInstance
     * @return JMXModel
     */
    public JMXModel getJMXModelByInstance(String sInstance) {
        // oInstance is filled only by refreshSource, so this returns null before the first refresh
        // or for an unknown instance.
        return (JMXModel) oInstance.get(sInstance);
    }

    /**
     *
     * @param jAtt
     * @throws JMXException
     */
    public void requestAttribute(JMXAttrib jAtt, JMXModel jM) throws JMXException {
        // A missing model, or an attribute the model lacks, is logged and the call returns
        // normally. Only a failed agent request throws.
        if (jM == null) {
            jTrace.traceError("JMXSources", "requestAttribute(JMXAttrib jAtt)", "ERR: Attribute " + jAtt.getNombre() + " did not find in " + this.getSource().toString());
            jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    "JMXModel incorrecto");

        } else {
            if (jM.existsAttrib(jAtt)) {
                // The description is recorded before the agent is asked, so it remains even when
                // the request fails.
                jM.addDescription(jAtt);
                try {
                    agentConnection.requestAttribute(jAtt);
                } catch (JMXAgentConnectionException e) {
                    jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                            String.format("Error solicitando atributo: %s;[%s]", e.toString(), e.getStackTrace()[1]));
                    throw new JMXException(e.getMessage());
                }
            } else {
                jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                        String.format("The attribute %s cannot be found in the JMXModel %s", jAtt.getNombre(), jM.getCanonicalName()));
            }
        }

    }

    /**
     * Executes an operation.
     * @param jOp
     * @throws JMXException
     */
    public void requestOperation(JMXOp jOp, JMXModel jM) throws JMXException {
        //Se ignoran las operaciones con instancia vacía
        if (jOp.getInstancia().equals("")) {
            // Operations with an empty instance are dropped without any log.
            return;
        }
        // A missing model is logged only; no exception is thrown.
        if (jM == null) {
            jTrace.traceError("JMXSources", "requestAttribute(JMXAttrib jAtt)", "ERR: Operation " + jOp.getNombre() + " did not find in " + this.getSource().toString());
        } else {
            jM.addDescription(jOp);
            try {
                agentConnection.requestOperation(jOp);
            } catch (JMXAgentConnectionException ex) {
                jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                        String.format("Error invocando operacion: %s;[%s]", ex.toString(), ex.getStackTrace()[1]));

                throw new JMXException(ex.getMessage());

            }
        }
    }

    /**
     * Utility method to get all the <code>JMXOp</code> objects that represents
     * all of the available operations relative to this Agent.
     * @return array of <code>JMXOp</code> objects.
     */
    public JMXOp[] getOperations() throws JMXException {
        try {
        //For to get operations and attributes without duplicate instances

        Object[] obj = this.oInstance.values().toArray();
        HashMap jModel = new HashMap();
        int size = 0;
        // Models are deduplicated by full source name: the first one met wins and only its
        // operations are counted. Example: with three models, two sharing a name with 2 operations
        // each and the third having 3, the array holds 5.
        for (Object obj1 : obj) {
            JMXModel jM = (JMXModel) obj1;
            if (jModel.get(jM.getFullSourceName()) == null) {
                jModel.put(jM.getFullSourceName(), jM);
                size += jM.getOperations().length;
            }
        }
        obj = jModel.values().toArray();
        // The array is sized from the same models copied below, so every slot is filled as long as
        // each model returns the same number of operations both times.
        JMXOp[] res = new JMXOp[size];
        int k = 0;
        for (Object obj1 : obj) {
            JMXOp[] temp = ((JMXModel) obj1).getOperations();
            for (JMXOp temp1 : temp) {
                res[k] = temp1;
                k++;
            }
        }
        return res;
        }catch (Exception e) {
                    jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    String.format("Error obteniendo operaciones: %s;[%s]", e.toString(), e.getStackTrace()[1]));
                    throw new JMXException(e.getMessage());
                }
    }

    public Set<JMXModel> getModels() {
        try {
            // The ObjectName pattern restricts the query to MBeans in the WebSphere domain. A
            // connection failure yields null rather than an exception.
            return agentConnection.getJMXModelsService("WebSphere:*");

        } catch (JMXAgentConnectionException e) {
            jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    String.format("Error obteniendo operaciones: %s;[%s]", e.toString(), e.getStackTrace()[1]));
            return null;
        }
    }

    /**
     * Devuelve un array de los atributos del source
     * @return
     */
    public JMXAttrib[] getAttributes() throws JMXException {
        try {
            //For to get operations and attributes without duplicate instances

            Object[] obj = this.oInstance.values().toArray();
            HashMap jModel = new HashMap();
            int size = 0;
            for (Object obj1 : obj) {
                JMXModel jM = (JMXModel) obj1;
                if (jModel.get(jM.getFullSourceName()) == null) {
                    jModel.put(jM.getFullSourceName(), jM);
                    size += jM.getAttributes().length;
                }
            }
            obj = jModel.values().toArray();
            JMXAttrib[] res = new JMXAttrib[size];

            int k = 0;
            // The k < res.length checks stop the copy if a model now returns more attributes than
            // when counted. If it returns fewer, the trailing slots stay null.
            for (int i = 0; i < obj.length && k < res.length; i++) {
                JMXAttrib[] temp = ((JMXModel) obj[i]).getAttributes();
                int j = 0;
                for (; j < temp.length && k < res.length; k++, j++) {
                    res[k] = temp[j];
                }
            }
            return res;
        } catch (Exception e) {
                    jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    String.format("Error obteniendo atributos: %s;[%s]", e.toString(), e.getStackTrace()[1]));
                    throw new JMXException(e.getMessage());
                }
    }

    /**
     * Return all the attributes of a instance
     * @param jSource
     * @param sInstance
     * @return
     */
    public Collection<JMXAttrib> getAttributes(JMXSources jSource, String sInstance) throws JMXException {
        Collection<JMXAttrib> totalAttribs = new ArrayList<JMXAttrib>();
        // Queries through the jSource argument's connection, not this instance's.
        Set<JMXModel> sIns = jSource.getInstances(sInstance);
        if (sIns != null) {
            Iterator<JMXModel> iterator = sIns.iterator();
            while (iterator.hasNext()) {
                JMXModel currentJMXModel = iterator.next();
                JMXAttrib[] currentAttribs = currentJMXModel.getAttributes();
                for (int i = 0; i < currentAttribs.length; i++) {
                    // Each attribute is stamped with its model's canonical name, changing the
                    // objects the model handed back.
                    currentAttribs[i].setInstancia(currentJMXModel.getCanonicalName());
                    totalAttribs.add(currentAttribs[i]);
                }
            }
        }
        return totalAttribs;
    }

    /** 
     * Return all the operations of a instance
     * @param jSource
     * @param sInstance
     * @return
     */
    public Collection<JMXOp> getOperations(JMXSources jSource, String sInstance) throws JMXException {
        Collection<JMXOp> totalOps = new ArrayList<JMXOp>();
        Set<JMXModel> sIns = jSource.getInstances(sInstance);
        if (sIns != null) {
            Iterator<JMXModel> iterator = sIns.iterator();
            while (iterator.hasNext()) {
                JMXModel currentJMXModel = iterator.next();
                JMXOp[] currentOps = currentJMXModel.getOperations();
                for (int i = 0; i < currentOps.length; i++) {
                    // As with attributes, each operation object is stamped with its model's
                    // canonical name.
                    currentOps[i].setInstancia(currentJMXModel.getCanonicalName());
                    totalOps.add(currentOps[i]);
                }
            }
        }
        return totalOps;
    }

    public Set<JMXModel> getAllObjectName() throws JMXException {
        try {
            // "*:*" matches every MBean in every domain. Unlike getModels, failures are rethrown.
            return agentConnection.getJMXModelsService("*:*");


        } catch (JMXAgentConnectionException e) {
            jTrace.traceError(this.getClass().getName(), Thread.currentThread().getStackTrace()[2].getMethodName(),
                    String.format("Error obteniendo nombres: %s;[%s]", e.toString(), e.getStackTrace()[1]));
            throw new JMXException(e.getMessage());
        }
    }
}
