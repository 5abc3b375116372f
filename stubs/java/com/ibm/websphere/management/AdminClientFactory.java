/*
 * Stand-in (stubs/) for the WebSphere admin client factory: it connects over standard JMX remoting
 * (RMI) to the host and port of the properties, with username and password when securityEnabled
 * is "true".
 */
package com.ibm.websphere.management;

import com.ibm.websphere.management.exception.ConnectorException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

public class AdminClientFactory {

    public static AdminClient createAdminClient(Properties props) throws ConnectorException {
        Map<String, Object> env = new HashMap<String, Object>();
        if ("true".equals(props.getProperty("securityEnabled"))) {
            env.put(JMXConnector.CREDENTIALS, new String[] { props.getProperty("username"), props.getProperty("password") });
        }
        try {
            // Any connector type property is ignored here, unlike WebSphere, where it chooses
            // between the SOAP, RMI and IPC connectors.
            JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + props.getProperty("host") + ":"
                    + props.getProperty("port") + "/jmxrmi");
            return new AdminClient(JMXConnectorFactory.connect(url, env).getMBeanServerConnection());
        } catch (IOException | SecurityException e) {
            throw new ConnectorException(e.getMessage(), e);
        }
    }
}
