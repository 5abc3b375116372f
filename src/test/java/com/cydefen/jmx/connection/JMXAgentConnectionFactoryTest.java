/*
 * Checks which connection type the factory picks for a plain agent, and that it fills in a missing
 * protocol or service in the source's properties.
 */
package com.cydefen.jmx.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydefen.jmx.xml.JMXSource;

import org.junit.Test;

import server.Agents;

public class JMXAgentConnectionFactoryTest {

    private static JMXAgentConnection connect(JMXSource source) throws Exception {
        return JMXAgentConnectionFactory.getInstance().createJMXAgentConnection(source);
    }

    @Test
    public void noProtocolNorServiceChoosesWebSphereElseJsrWithDefaults() throws Exception {
        String port = "" + Agents.startAgent(false);
        // With both protocol and service empty, the WebSphere connection is chosen even though the
        // agent is plain JSR-160.
        assertTrue(connect(new JMXSource(new JMXConnectionProperties("127.0.0.1", port, "", ""))) instanceof JMXAgentConnectionWAS);

        JMXSource noProtocol = new JMXSource(new JMXConnectionProperties("127.0.0.1", port, "", "jmxrmi"));
        assertTrue(connect(noProtocol) instanceof JMXAgentConnectionJSR);
        // The factory writes the default back into the very properties object the caller passed.
        assertEquals("rmi", noProtocol.getConnectionProperties().getProtocol());

        JMXSource noService = new JMXSource(new JMXConnectionProperties("127.0.0.1", port, "rmi", ""));
        assertTrue(connect(noService) instanceof JMXAgentConnectionJSR);
        assertEquals("jmxrmi", noService.getConnectionProperties().getService());
    }
}
