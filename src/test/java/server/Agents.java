/*
 * Starts JSR-160 connector servers on this JVM's platform MBeanServer, each with its own RMI
 * registry on a free port. Also builds request documents in the format XMLManager parses. The
 * static block sets up JMXTrace for any test that loads the class.
 */
package server;

import com.cydefen.jmx.server.JMXTrace;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.security.auth.Subject;

/**
 * Test helper: JSR-160 agents of this JVM's platform MBeanServer on free loopback ports, and
 * requests to them.
 */
public class Agents {

    /** Encrypted forms of the passwords, as requests carry them. */
    public static final String SECRET = "737E5812D78C";
    /**
     * The authenticating agent refuses this one.
     */
    public static final String WRONG = "77CF3DD756";

    static {
        JMXTrace.setInstance("test", "FATAL");
    }

    public static int freePort() throws Exception {
        // Port 0 lets the system pick an unused port; the socket is closed again so the caller can
        // bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /** An RMI agent at a free port; with authentication, only admin/secret gets in. */
    public static int startAgent(boolean authenticate) throws Exception {
        int port = freePort();
        // The registry and the connector share the port, and the JNDI name jmxrmi matches the
        // service default the factory fills in.
        LocateRegistry.createRegistry(port);
        Map<String, Object> env = new HashMap<String, Object>();
        if (authenticate) {
            env.put(JMXConnectorServer.AUTHENTICATOR, (JMXAuthenticator) credentials -> {
                // The JMX client sends its credentials as a user and password string array.
                String[] pair = (String[]) credentials;
                if ("admin".equals(pair[0]) && "secret".equals(pair[1])) {
                    return new Subject();
                }
                throw new SecurityException("Authentication failed");
            });
        }
        JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi");
        JMXConnectorServerFactory.newJMXConnectorServer(url, env, ManagementFactory.getPlatformMBeanServer()).start();
        return port;
    }

    /**
     * Values are inserted without escaping, and the password goes in as given, so callers pass its
     * encrypted form.
     */
    public static String request(int port, String protocol, String service, String user, String password, String body) {
        return "<request server=\"127.0.0.1\" port=\"" + port + "\" servicio=\"" + service + "\" protocolo=\"" + protocol
                + "\" user=\"" + user + "\" password=\"" + password
                + "\" TrustStore=\"\" TrustStorePass=\"\" KeyStore=\"\" KeyStorePass=\"\">" + body + "</request>";
    }
}
