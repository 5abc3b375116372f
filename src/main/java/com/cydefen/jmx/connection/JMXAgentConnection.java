/*
 * Declares what an agent connection offers: reading models and domain names, requesting an
 * attribute or operation described by a transfer object, and closing, with every failure reported
 * as JMXAgentConnectionException.
 */
package com.cydefen.jmx.connection;

import com.cydefen.jmx.server.JMXModel;
import com.cydefen.jmx.server.datatype.JMXAttrib;
import com.cydefen.jmx.server.datatype.JMXOp;

import java.util.HashMap;
import java.util.Set;

public interface JMXAgentConnection {
	
    /**
     * The map is a raw type, so callers get no key or value types and must cast.
     */
    HashMap getJMXModelService() throws JMXAgentConnectionException;
    Set<JMXModel> getJMXModelsService(String domain) throws JMXAgentConnectionException;
    String [] getDomains() throws JMXAgentConnectionException;
    void requestAttribute(JMXAttrib transferObj) throws JMXAgentConnectionException;
    void requestOperation(JMXOp transferObj) throws JMXAgentConnectionException;
    void close() throws JMXAgentConnectionException;
}
