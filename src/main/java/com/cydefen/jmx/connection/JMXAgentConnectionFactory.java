/*
 * Hands out one shared factory and builds agent connections from a JMXSource's properties and
 * credentials. The WAS or JSR connection type is chosen only by whether protocol and service are
 * empty strings, and any failure comes back as JMXException.
 */
package com.cydefen.jmx.connection;

import com.cydefen.jmx.server.JMXException;
import com.cydefen.jmx.xml.JMXSource;

public class JMXAgentConnectionFactory {	
	
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static JMXAgentConnectionFactory instanceOfFactory = null;
	
    private JMXAgentConnectionFactory()	{ }

    public static JMXAgentConnectionFactory getInstance() {
    	
        if (null == instanceOfFactory) {
            instanceOfFactory = new JMXAgentConnectionFactory();
        } 
		
    	return instanceOfFactory;
    }

    public JMXAgentConnection createJMXAgentConnection(JMXSource jmxTargetSource)  throws JMXException {
    	JMXAgentConnection jmxAgentConnection;
    	try {
    		// Neither protocol nor service given: use the WAS connection, otherwise a JSR connection with defaults filled in
    		if(jmxTargetSource.getConnectionProperties().getProtocol().equals("") && jmxTargetSource.getConnectionProperties().getService().equals("")) jmxAgentConnection = new JMXAgentConnectionWAS(jmxTargetSource.getConnectionProperties(), jmxTargetSource.getConnectionCredentials());
    		else  {
    			// Defaults are written into the source's own properties, so the caller sees them
    			// afterwards; for example, protocol "" with service "x" becomes protocol "rmi"
    			// with service "x".
    			if(jmxTargetSource.getConnectionProperties().getService().equals("")) jmxTargetSource.getConnectionProperties().setService("jmxrmi");
    			if(jmxTargetSource.getConnectionProperties().getProtocol().equals("")) jmxTargetSource.getConnectionProperties().setProtocol("rmi");
    			jmxAgentConnection = new JMXAgentConnectionJSR(jmxTargetSource.getConnectionProperties(), jmxTargetSource.getConnectionCredentials());
    		}
    	} catch (JMXAgentConnectionException | JMXException e) {
    		// Both exception types become one JMXException whose text repeats the original
    		// message.
    		throw new JMXException("JMXAgentConnectionFactory", "createJMXAgentConnection(JMXSource jmxTargetSource)", "Exception :" + e.getMessage());
    	}
       	return jmxAgentConnection;
    }
}
