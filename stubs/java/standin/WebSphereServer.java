/*
 * Stand-in WebSphere server (stubs/): no WebSphere server can be had on these machines. It serves
 * its own MBeanServer (default domain WebSphere) over JMX RMI at a loopback port, with a Perf MBean
 * and a JVM MBean whose PMI statistics are read from this JVM at each call (PmiModules).
 * Start: standin.WebSphereServer <port> [user password]
 */
package standin;

import com.ibm.websphere.pmi.PmiModuleConfig;
import com.ibm.websphere.pmi.stat.StatDescriptor;
import com.ibm.websphere.pmi.stat.WSStats;
import com.ibm.ws.pmi.j2ee.StatsImpl;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.HashMap;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.security.auth.Subject;

public class WebSphereServer {

    public interface PerfMBean {
        PmiModuleConfig getConfig(String statsType);

        WSStats[] getStatsArray(StatDescriptor[] descriptors, Boolean recursive);

        WSStats getStatsObject(ObjectName name, Boolean recursive);
    }

    /** Lower-case getters give the attribute names heapSize, freeMemory and stats. */
    public interface JVMMBean {
        long getheapSize();

        long getfreeMemory();

        StatsImpl getstats();
    }

    public static class Perf implements PerfMBean {
        private final PmiModules modules;

        Perf(PmiModules modules) {
            this.modules = modules;
        }

        public PmiModuleConfig getConfig(String statsType) {
            return modules.getConfig(statsType);
        }

        public WSStats[] getStatsArray(StatDescriptor[] descriptors, Boolean recursive) {
            WSStats[] stats = new WSStats[descriptors.length];
            for (int i = 0; i < descriptors.length; i++) {
                stats[i] = modules.find(descriptors[i].getPath(), Boolean.TRUE.equals(recursive));
            }
            return stats;
        }

        public WSStats getStatsObject(ObjectName name, Boolean recursive) {
            // Only an ObjectName whose type key is JVM gives statistics here, and any other gives
            // null, unlike WebSphere, whose Perf MBean returns the statistics of any MBean that
            // has them, such as thread pools.
            return "JVM".equals(name.getKeyProperty("type")) ? modules.jvmRuntime() : null;
        }
    }

    public static class JVM implements JVMMBean {
        private final PmiModules modules;

        JVM(PmiModules modules) {
            this.modules = modules;
        }

        public long getheapSize() {
            return Runtime.getRuntime().totalMemory();
        }

        public long getfreeMemory() {
            return Runtime.getRuntime().freeMemory();
        }

        public StatsImpl getstats() {
            return new StatsImpl(modules.jvmRuntime());
        }
    }

    /**
     * Serves the stand-in at 127.0.0.1:port, accepting only user and password when user is not null.
     */
    public static JMXConnectorServer start(int port, final String user, final String password) throws Exception {
        if (System.getProperty("java.rmi.server.hostname") == null) {
            System.setProperty("java.rmi.server.hostname", InetAddress.getLoopbackAddress().getHostAddress());
        }
        RMIServerSocketFactory loopback = new RMIServerSocketFactory() {
            public ServerSocket createServerSocket(int p) throws java.io.IOException {
                return new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
            }
        };
        LocateRegistry.createRegistry(port, null, loopback);

        MBeanServer mbs = MBeanServerFactory.createMBeanServer("WebSphere");
        PmiModules modules = new PmiModules();
        mbs.registerMBean(new StandardMBean(new Perf(modules), PerfMBean.class),
                new ObjectName("WebSphere:type=Perf,name=PerfMBean,process=server1"));
        mbs.registerMBean(new StandardMBean(new JVM(modules), JVMMBean.class),
                new ObjectName("WebSphere:type=JVM,name=JVM,process=server1"));

        Map<String, Object> env = new HashMap<String, Object>();
        env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback);
        if (user != null) {
            env.put(JMXConnectorServer.AUTHENTICATOR, new JMXAuthenticator() {
                public Subject authenticate(Object credentials) {
                    String[] pair = credentials instanceof String[] ? (String[]) credentials : new String[0];
                    // One fixed user and password pair is accepted here, compared exactly, unlike
                    // WebSphere, which checks credentials against its user registry.
                    if (pair.length == 2 && user.equals(pair[0]) && password.equals(pair[1])) {
                        return new Subject();
                    }
                    throw new SecurityException("Authentication failed");
                }
            });
        }
        JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi");
        JMXConnectorServer server = JMXConnectorServerFactory.newJMXConnectorServer(url, env, mbs);
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        boolean secured = args.length > 2;
        JMXConnectorServer server = start(Integer.parseInt(args[0]), secured ? args[1] : null, secured ? args[2] : null);
        System.out.println("Stand-in WebSphere server at " + server.getAddress() + (secured ? " for user " + args[1] : ""));
    }
}
