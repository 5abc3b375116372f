/*
 * Starts a WebSphereServer on a free port, registers a Probe MBean in it and drives WASDriver
 * against it. invoke runs a one-parameter JMXOp through the driver, and values reads the result
 * attributes the driver left on that op. The matcher test counts requestConfiguration calls
 * through a subclass.
 */
package com.cydefen.jmx.was;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cydefen.jmx.connection.JMXConnectionCredentials;
import com.cydefen.jmx.connection.JMXConnectionProperties;
import com.cydefen.jmx.server.datatype.JMXAttrib;
import com.cydefen.jmx.server.datatype.JMXInfo;
import com.cydefen.jmx.server.datatype.JMXOp;
import com.ibm.websphere.pmi.PmiModuleConfig;
import com.ibm.websphere.pmi.stat.StatDescriptor;
import com.ibm.websphere.pmi.stat.WSStatistic;
import com.ibm.websphere.pmi.stat.WSStats;
import com.ibm.ws.pmi.stat.CountStatisticImpl;

import java.util.HashMap;
import java.util.Map;

import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.remote.JMXConnectorServer;

import org.junit.BeforeClass;
import org.junit.Test;

import server.Agents;
import standin.WebSphereServer;

/**
 * WASDriver's parameter conversion and statistics naming, and the config matcher's cache, against
 * the stand-in WebSphere server.
 */
public class WASDriverTest {

    /** Operations that hand back what the driver sent them. */
    public interface ProbeMBean {
        /**
         * Returns the path the driver built from the text parameter, so the test sees the
         * descriptor as the server received it.
         */
        String[] path(StatDescriptor descriptor);

        String[] firstPath(StatDescriptor[] descriptors);

        WSStats[] module(String statsType);
    }

    public static class Probe implements ProbeMBean {
        public String[] path(StatDescriptor descriptor) {
            return descriptor.getPath();
        }

        public String[] firstPath(StatDescriptor[] descriptors) {
            return descriptors[0].getPath();
        }

        /**
         * Returns one stats object of the requested type holding a single count statistic, so its
         * naming depends only on whether that type has a module config.
         */
        public WSStats[] module(String statsType) {
            return new WSStats[] { new WSStats("probe", statsType, new WSStatistic[] { new CountStatisticImpl(1, 0, 7) }, new WSStats[0]) };
        }
    }

    /**
     * Set once before all tests and shared by every driver they create; protocol and service stay
     * empty.
     */
    private static JMXConnectionProperties properties;

    @BeforeClass
    public static void startServer() throws Exception {
        int port = Agents.freePort();
        JMXConnectorServer server = WebSphereServer.start(port, null, null);
        server.getMBeanServer().registerMBean(new StandardMBean(new Probe(), ProbeMBean.class), new ObjectName("WebSphere:type=Probe"));
        properties = new JMXConnectionProperties("127.0.0.1", "" + port, "", "");
    }

    private static JMXOp invoke(String operation, String type, String value) throws Exception {
        // The parameter is named param0, as XMLManager numbers them, and carries its type and
        // value as text for the driver to convert.
        JMXOp op = new JMXOp(operation, "", "", "WebSphere:type=Probe", new JMXAttrib[] { new JMXAttrib("param0", type, "", value) });
        // requestOperation stores the result on op itself, which is why the op is returned.
        new WASDriver(properties, new JMXConnectionCredentials()).requestOperation(op);
        return op;
    }

    private static String[] values(JMXInfo info) {
        String[] values = new String[info.getAttribs().size()];
        int i = 0;
        for (Object attrib : info.getAttribs()) {
            values[i++] = ((JMXAttrib) attrib).getValor();
        }
        return values;
    }

    @Test
    public void statDescriptorParametersAreSplitIntoPaths() throws Exception {
        // For an array type, the text is split at commas into one descriptor's path; empty text
        // still gives one descriptor whose path is a single empty string.
        assertArrayEquals(new String[] { "gcModule", "G1" }, values(invoke("firstPath", "[Lcom.ibm.websphere.pmi.stat.StatDescriptor;", "gcModule,G1")));
        assertArrayEquals(new String[] { "" }, values(invoke("firstPath", "[Lcom.ibm.websphere.pmi.stat.StatDescriptor;", "")));
        assertArrayEquals(new String[] { "gcModule", "G1" }, values(invoke("path", "com.ibm.websphere.pmi.stat.StatDescriptor", "gcModule,G1")));
        // For a single descriptor, empty text gives an empty path instead.
        assertArrayEquals(new String[0], values(invoke("path", "com.ibm.websphere.pmi.stat.StatDescriptor", "")));
    }

    @Test
    public void statisticsOfAnUnknownModuleGetNumberedAliases() throws Exception {
        // Index 3 skips the three attributes describing the stats and lands on the count
        // statistic.
        JMXAttrib named = (JMXAttrib) invoke("module", "java.lang.String", "gcModule").getAttribs().toArray()[3];
        assertEquals("CollectionCount", named.getAlias());
        JMXAttrib numbered = (JMXAttrib) invoke("module", "java.lang.String", "noSuchModule").getAttribs().toArray()[3];
        // Without a config for noSuchModule, the alias is numbered instead: module0, from the
        // operation name.
        assertEquals("module0", numbered.getAlias());
    }

    @Test
    public void matcherAsksOncePerResolvedTypeAndAgainForUnresolvedOnes() throws Exception {
        final Map<String, Integer> asked = new HashMap<String, Integer>();
        WASDriver driver = new WASDriver(properties, new JMXConnectionCredentials()) {
            @Override
            PmiModuleConfig requestConfiguration(String type) {
                asked.put(type, asked.containsKey(type) ? asked.get(type) + 1 : 1);
                return super.requestConfiguration(type);
            }
        };
        CountStatisticImpl count = new CountStatisticImpl(1, 0, 3);
        // gcModule appears three times, on the parent and on both children, yet may be requested
        // only once.
        WSStats gc = new WSStats("gcModule", "gcModule", new WSStatistic[0], new WSStats[] {
            new WSStats("a", "gcModule", new WSStatistic[] { count }, new WSStats[0]),
            new WSStats("b", "gcModule", new WSStatistic[0], new WSStats[0]) });
        WSStats unknown = new WSStats("x", "noSuchModule", new WSStatistic[0], new WSStats[0]);

        PmiModuleConfigMatcher matcher = new PmiModuleConfigMatcher(driver);
        // Requests made by the no-argument call count too, so the totals cover all three calls.
        matcher.matchConfig();
        matcher.matchConfig(new WSStats[] { gc, unknown });
        matcher.matchConfig(new WSStats[] { gc, unknown });

        // The matcher renames statistics in place from the config.
        assertEquals("CollectionCount", count.getName());
        assertEquals(Integer.valueOf(1), asked.get("gcModule"));
        // A type without a config is asked for again on each later call, while a found one is
        // cached.
        assertEquals(Integer.valueOf(2), asked.get("noSuchModule"));
    }

    @Test
    public void anAgentWithoutPerfMBeanHasNoConfiguration() throws Exception {
        JMXConnectionProperties agent = new JMXConnectionProperties("127.0.0.1", "" + Agents.startAgent(false), "", "");
        // A plain JSR-160 agent has no Perf MBean, so the driver returns null without throwing.
        assertNull(new WASDriver(agent, new JMXConnectionCredentials()).requestConfiguration("gcModule"));
    }
}
