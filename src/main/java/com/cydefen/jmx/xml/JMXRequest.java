/*
 * Holds one parsed JMX request: a connection source plus lists of requested attributes and
 * operations. XMLManager fills these public fields while parsing and reads them back when writing,
 * keeping JMXAttrib items in alAtt and JMXOp items in alOp.
 */
package com.cydefen.jmx.xml;

import com.cydefen.jmx.connection.JMXConnectionCredentials;
import com.cydefen.jmx.connection.JMXConnectionProperties;

import java.util.ArrayList;

public class JMXRequest {

    public JMXSource jSource;
    public ArrayList alAtt;
    public ArrayList alOp;

    public JMXRequest() {
        jSource = new JMXSource(new JMXConnectionProperties(), new JMXConnectionCredentials());
        alAtt = new ArrayList();
        alOp = new ArrayList();
    }
    
    public JMXRequest(JMXConnectionProperties connectionProperties, JMXConnectionCredentials connectionCredentials) {
        jSource = new JMXSource(connectionProperties, connectionCredentials);
        alAtt = new ArrayList();
        alOp = new ArrayList();
    }
}
