/*
 * Stand-in (stubs/) for the JDK's IIOP JMX connector, which Java 11 removed. A
 * service:jmx:iiop:///jndi/rmi://host:port/name URL is resolved through the same JNDI path and
 * connected over RMI (JRMP), as Java 8 did when that path held an RMI registry stub.
 */
package standin;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorProvider;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnector;

public class IiopConnectorProvider implements JMXConnectorProvider {

    @Override
    public JMXConnector newJMXConnector(JMXServiceURL url, Map<String, ?> environment) throws IOException {
        if (!"iiop".equals(url.getProtocol())) {
            throw new MalformedURLException("Protocol not iiop: " + url.getProtocol());
        }
        return new RMIConnector(new JMXServiceURL("rmi", url.getHost(), url.getPort(), url.getURLPath()), environment);
    }
}
