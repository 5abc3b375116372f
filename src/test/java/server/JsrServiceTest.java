/*
 * Runs the Service's requests against two RMI agents of this JVM, started once for the class: one
 * open and one accepting only admin with the right password. Responses are XML text, checked with
 * contains or regular expressions rather than parsed.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.cydefen.jmx.connection.JMXConnectionProperties;
import com.cydefen.jmx.server.JMXException;
import com.cydefen.jmx.xml.JMXSource;

import java.io.File;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Service's jobs against JSR-160 agents of this JVM.
 */
public class JsrServiceTest {

    private static int port;
    private static int securedPort;
    /**
     * A new Service is created per test, but resetModels runs before each one so that agents
     * connected by earlier tests do not show up.
     */
    private final Service service = new Service();

    @BeforeClass
    public static void startAgents() throws Exception {
        port = Agents.startAgent(false);
        securedPort = Agents.startAgent(true);
    }

    @Before
    public void emptyCache() {
        service.resetModels();
    }

    private String getData(String body) {
        return service.getData(Agents.request(port, "rmi", "jmxrmi", "", "", body));
    }

    private String getSystem(int agentPort, String user, String password) throws JMXException {
        return service.getSystem("127.0.0.1", "" + agentPort, "", "rmi", "jmxrmi", user, password, "", "", "", "");
    }

    @Test
    public void compositeAttributeIsFlattenedWithItsDescription() {
        String response = getData("<attribut nom=\"HeapMemoryUsage\" instancia=\"java.lang:type=Memory\" alias=\"heap\"/>");
        assertTrue(response, response.contains("descri=\"HeapMemoryUsage\" instancia=\"java.lang:type=Memory\""));
        // Composite items become child attributes whose alias is the parent alias plus the item
        // name (heap + used = heapused), with an empty instance.
        assertTrue(response, response.matches("(?s).*<attribut nom=\"used\" alias=\"heapused\" tipus=\"java.lang.Long\""
                + " descri=\"used\" instancia=\"\" valor=\"\\d+\" />.*"));
        // max may be -1 when no limit is set, hence the optional minus.
        assertTrue(response, response.matches("(?s).*<attribut nom=\"max\" [^>]*valor=\"-?\\d+\" />.*"));
    }

    @Test
    public void requestWithoutUserAndPasswordReadsAnAgentWithoutAuthentication() {
        // Dropping the user and password attributes entirely must still work; the response echoes
        // them back as empty.
        String response = service.getData(Agents.request(port, "rmi", "jmxrmi", "", "",
                "<attribut nom=\"Uptime\" instancia=\"java.lang:type=Runtime\" alias=\"up\"/>").replace(" user=\"\" password=\"\"", ""));
        assertTrue(response, response.matches("(?s).*<request [^>]*user=\"\" password=\"\".*<attribut nom=\"Uptime\" [^>]*valor=\"\\d+\" />.*"));
    }

    @Test
    public void wildcardAttributeReadsEveryReadableAttribute() {
        String response = getData("<attribut nom=\"*\" instancia=\"java.lang:type=Threading\" alias=\"t\"/>");
        assertTrue(response, response.matches("(?s).*<attribut nom=\"ThreadCount\" [^>]*valor=\"\\d+\" />.*"));
        assertTrue(response, response.matches("(?s).*<attribut nom=\"PeakThreadCount\" [^>]*valor=\"\\d+\" />.*"));
        // Each readable attribute is listed under its own name, so no * remains.
        assertFalse(response, response.contains("nom=\"*\""));
    }

    @Test
    public void operationsAreInvokedWithTypedParametersOrNone() {
        long threadId = Thread.currentThread().getId();
        String response = getData("<operation nom=\"getThreadCpuTime\" instancia=\"java.lang:type=Threading\" alias=\"cpu\">"
                + "<param tipus=\"long\" valor=\"" + threadId + "\"/></operation>"
                + "<operation nom=\"findDeadlockedThreads\" instancia=\"java.lang:type=Threading\" alias=\"dead\"/>");
        // The long parameter is converted from its text, and the CPU time comes back as a number.
        assertTrue(response, response.matches("(?s).*<attribut nom=\"getThreadCpuTime\" [^>]*valor=\"\\d+\" />.*"));
        // findDeadlockedThreads takes no parameters; its result is only checked for presence,
        // since it may carry no value.
        assertTrue(response, response.contains("<attribut nom=\"findDeadlockedThreads\""));

        response = getData("<operation nom=\"getThreadCpuTime\" instancia=\"java.lang:type=Threading\" alias=\"cpu\">"
                + "<param tipus=\"java.util.Date\" valor=\"1\"/></operation>");
        // A parameter type the service cannot convert turns the whole response into an Error
        // document.
        assertTrue(response, response.startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\r\n<Error"));
    }

    @Test
    public void getSystemListsTheMBeansAndRefusesAWrongPassword() throws Exception {
        assertTrue(getSystem(port, "", "").contains("<instances name=\"java.lang:type=Memory\">"));

        try {
            // Before any successful login, a wrong password makes getSystem throw.
            getSystem(securedPort, "admin", Agents.WRONG);
            fail("a wrong password connected");
        } catch (JMXException expected) {
        }
        assertTrue(getSystem(securedPort, "admin", Agents.SECRET).contains("<instances name=\"java.lang:type=Threading\">"));
        // Once admin has logged in with the right password, the same wrong password no longer
        // throws but returns an authentication Error document.
        assertTrue(getSystem(securedPort, "admin", Agents.WRONG).contains("<Error Cause=\"XMLConnector-Error - Authentication error\""));
    }

    @Test
    public void getSystemsListsTheConnectedAgentsUntilReset() {
        getData("<attribut nom=\"Uptime\" instancia=\"java.lang:type=Runtime\" alias=\"up\"/>");
        // getData connected the agent, so getSystems lists it with its protocol and service.
        assertTrue(service.getSystems().contains("<agent server=\"127.0.0.1\" port=\"" + port + "\" protocol=\"rmi\" service=\"jmxrmi\" />"));

        // resetModels reports success and forgets every agent.
        assertTrue(service.resetModels());
        assertFalse(service.getSystems().contains("<agent"));
    }

    @Test
    public void refreshDataWritesTheModelsToTheWorkingDirectory() throws Exception {
        getData("<attribut nom=\"Uptime\" instancia=\"java.lang:type=Runtime\" alias=\"up\"/>");
        // The name is the host with dots turned into underscores, then the port and the service:
        // for port 5000, 127_0_0_1_5000_jmxrmi.conf.
        File file = new File("127_0_0_1_" + port + "_jmxrmi.conf");
        // Deleting first means a non-empty file can only come from this refreshData call.
        file.delete();
        try {
            ServiceManager.getInstance().refreshData(new JMXSource(new JMXConnectionProperties("127.0.0.1", "" + port, "rmi", "jmxrmi")));
            assertTrue(file.length() > 0);
        } finally {
            file.delete();
        }
    }

    @Test
    public void remotingJmxConnectsToTheServiceUrlSetting() {
        // With protocol remoting-jmx and no service, the connection goes to the URL in this system
        // property, here the same RMI agent.
        System.setProperty("jmx.service.url", "service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/jmxrmi");
        try {
            String response = service.getData(Agents.request(port, "remoting-jmx", "", "", "",
                    "<attribut nom=\"Uptime\" instancia=\"java.lang:type=Runtime\" alias=\"up\"/>"));
            assertTrue(response, response.matches("(?s).*<attribut nom=\"Uptime\" [^>]*instancia=\"java.lang:type=Runtime\" valor=\"\\d+\" />.*"));
        } finally {
            System.clearProperty("jmx.service.url");
        }
    }

    @Test
    public void errorDocuments() throws Exception {
        // The bad-request document, with its ISO-8859-1 declaration and CRLF line ends, is the
        // same for a cut-off document, a wrong root element and a port nobody listens on.
        String badRequest = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\r\n<Error Cause=\"Error in the current XML Request\" />\r\n";
        assertEquals(badRequest, service.getData("<request server=\"127.0.0.1\""));
        assertEquals(badRequest, service.getData("<agent server=\"127.0.0.1\"/>"));
        // freePort hands back a port that was free and is left unbound, so connecting to it fails.
        int closedPort = Agents.freePort();
        assertEquals(badRequest, service.getData(Agents.request(closedPort, "rmi", "jmxrmi", "", "", "")));

        getData("<attribut nom=\"Uptime\" instancia=\"java.lang:type=Runtime\" alias=\"up\"/>");
        String otherUser = service.getData(Agents.request(port, "rmi", "jmxrmi", "admin", Agents.SECRET,
                "<attribut nom=\"Uptime\" instancia=\"java.lang:type=Runtime\" alias=\"up\"/>"));
        // With the agent already connected without a user, asking the same agent with other
        // credentials gives a connection Error document.
        assertTrue(otherUser, otherUser.contains("<Error Cause=\"Error connecting to the Agent\""));

        // an instance that is no ObjectName drops the source, for an operation as for an attribute
        assertEquals(badRequest, getData("<operation nom=\"getThreadCpuTime\" instancia=\"java.lang:type=a:b\" alias=\"x\"/>"));
        // The dropped source no longer shows in getSystems.
        assertFalse(service.getSystems().contains("<agent"));
    }
}
