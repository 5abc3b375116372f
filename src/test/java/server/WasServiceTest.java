/*
 * Runs Service requests against two WebSphereServer instances on free ports: one open, and one
 * accepting only admin with the right password. With protocol and service empty, requests go the
 * WebSphere way. Attributes and statistics are read through the admin client, stats are named from
 * module configs, and wildcards expand over the registered MBeans.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydefen.jmx.server.JMXException;

import java.io.StringReader;
import java.util.List;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.WebSphereServer;

/**
 * The Service's jobs against the stand-in WebSphere server (protocol and service empty).
 */
public class WasServiceTest {

    private static int port;
    private static int securedPort;
    private final Service service = new Service();

    @BeforeClass
    public static void startServers() throws Exception {
        port = Agents.freePort();
        // Null user and password start this server without authentication.
        WebSphereServer.start(port, null, null);
        securedPort = Agents.freePort();
        WebSphereServer.start(securedPort, "admin", "secret");
    }

    @Before
    public void emptyCache() {
        service.resetModels();
    }

    private String getData(String body) {
        // Empty protocol and service are what select the WebSphere connection.
        return service.getData(Agents.request(port, "", "", "", "", body));
    }

    private static String statsArray(String module) {
        // The descriptor parameter is the module path as comma-separated text; the Boolean travels
        // as text too.
        return "<operation nom=\"getStatsArray\" instancia=\"WebSphere:type=Perf,*\" alias=\"perf\">"
                + "<param tipus=\"[Lcom.ibm.websphere.pmi.stat.StatDescriptor;\" valor=\"" + module + "\"/>"
                + "<param tipus=\"java.lang.Boolean\" valor=\"true\"/></operation>";
    }

    @Test
    public void attributesAndStatsAreReadThroughTheAdminClient() {
        String response = getData("<attribut nom=\"heapSize\" instancia=\"WebSphere:type=JVM,*\" alias=\"heap\"/>"
                + "<attribut nom=\"stats\" instancia=\"WebSphere:type=JVM,*\" alias=\"stats\"/>");
        // The instance in the answer is the matched MBean's full name, not the pattern that was
        // asked for.
        assertTrue(response, response.matches("(?s).*<attribut nom=\"heapSize\" [^>]*instancia=\"WebSphere:name=JVM,process=server1,type=JVM\" valor=\"\\d+\" />.*"));
        assertTrue(response, response.contains("tipus=\"com.ibm.ws.pmi.stat.BoundedRangeStatisticImpl\""));
        // Statistic fields become child attributes whose alias starts with the request alias, here
        // stats1Count for the field Count.
        assertTrue(response, response.matches("(?s).*<attribut nom=\"Count\" alias=\"stats1Count\" [^>]*valor=\"\\d+\" />.*"));
    }

    @Test
    public void moduleStatisticsAreNamedFromTheModuleConfig() {
        String response = getData(statsArray("jvmRuntimeModule"));
        // Module results carry the resolved Perf MBean name, followed by the module path, as their
        // instance.
        String instance = "instancia=\"WebSphere:name=PerfMBean,process=server1,type=Perf,jvmRuntimeModule\"";
        assertTrue(response, response.contains("<attribut nom=\"Stats Name\" alias=\"Name\" tipus=\"String\" descri=\"Statistics name\" " + instance + " valor=\"jvmRuntimeModule\" />"));
        assertTrue(response, response.contains("<attribut nom=\"Stats Type\" alias=\"Type\" tipus=\"String\" descri=\"Statistics type\" " + instance + " valor=\"jvmRuntimeModule\" />"));
        // Three header attributes give the stats name, type and level before any statistic.
        assertTrue(response, response.contains("<attribut nom=\"Stats Level\" alias=\"Level\" tipus=\"String\" descri=\"Statistics level\" " + instance + " valor=\"0\" />"));
        // Aliases join the statistic's config name with the field: HeapSize + Current =
        // HeapSizeCurrent.
        assertTrue(response, response.matches("(?s).*<attribut nom=\"Current\" alias=\"HeapSizeCurrent\" [^>]*valor=\"\\d+\" />.*"));
        assertTrue(response, response.matches("(?s).*<attribut nom=\"MaxTime\" alias=\"ThreadCpuTimeMaxTime\" [^>]*valor=\"\\d+\" />.*"));
    }

    @Test
    public void moduleWithoutStatisticsCombinesItsSubModules() throws Exception {
        System.gc();
        String response = getData(statsArray("gcModule"));
        Element operation = new SAXBuilder().build(new StringReader(response)).getRootElement().getChild("operation");
        // combinedCount stays -1 if the parent's own CollectionCount never appears, which makes
        // the final check fail.
        long subModulesCount = 0;
        long combinedCount = -1;
        int subModules = 0;
        for (Element statistic : (List<Element>) operation.getChildren()) {
            String instance = statistic.getAttributeValue("instancia");
            // Each sub-module names its parent as Parent Name 0; counting these proves that
            // sub-modules were returned.
            if ("Parent Name 0".equals(statistic.getAttributeValue("nom"))) {
                assertEquals("gcModule", statistic.getAttributeValue("valor"));
                subModules++;
            }
            if ("CollectionCount".equals(statistic.getAttributeValue("nom"))) {
                // The count value sits on the statistic's first child element.
                long count = Long.parseLong(((Element) statistic.getChildren().get(0)).getAttributeValue("valor"));
                if (instance.endsWith("type=Perf,gcModule")) {
                    combinedCount = count;
                } else {
                    subModulesCount += count;
                }
            }
        }
        assertTrue(response, subModules > 0);
        // The parent has no statistics of its own, so its count must equal the sum over its
        // sub-modules.
        assertEquals(subModulesCount, combinedCount);
    }

    @Test
    public void spongebobReadsEveryAttributeAndGetOperation() {
        // SPONGEBOB as alias, with no name or instance, reads every attribute and every get
        // operation; each appears under its own name.
        String response = getData("<attribut alias=\"SPONGEBOB\"/><operation alias=\"SPONGEBOB\"/>");
        assertFalse(response, response.contains("<Error"));
        assertTrue(response, response.contains("<attribut nom=\"freeMemory\" alias=\"freeMemory\""));
        assertTrue(response, response.contains("<operation nom=\"getConfig\" alias=\"getConfig\""));
    }

    @Test
    public void wildcardOperationWithAnAliasInvokesEveryOperation() {
        // The * name with an alias invokes every operation of the Perf MBean, each listed with its
        // own name as alias.
        String response = getData("<operation nom=\"*\" instancia=\"WebSphere:type=Perf,*\" alias=\"all\"/>");
        assertTrue(response, response.contains("<operation nom=\"getConfig\" alias=\"getConfig\""));
        assertTrue(response, response.contains("<operation nom=\"getStatsArray\" alias=\"getStatsArray\""));
    }

    @Test
    public void getSystemListsTheMBeansAndRefusesAWrongPassword() throws Exception {
        String system = service.getSystem("127.0.0.1", "" + port, "", "", "", "", "", "", "", "", "");
        assertTrue(system, system.contains("<instances name=\"WebSphere:name=PerfMBean,process=server1,type=Perf\">"));
        try {
            // A wrong password on the secured server makes getSystem throw.
            service.getSystem("127.0.0.1", "" + securedPort, "", "", "", "admin", Agents.WRONG, "", "", "", "");
            fail("a wrong password connected");
        } catch (JMXException expected) {
        }
        String secured = service.getSystem("127.0.0.1", "" + securedPort, "", "", "", "admin", Agents.SECRET, "", "", "", "");
        assertTrue(secured, secured.contains("<instances name=\"WebSphere:name=PerfMBean,process=server1,type=Perf\">"));
    }
}
