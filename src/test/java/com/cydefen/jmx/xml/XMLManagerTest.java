/*
 * Parses request documents built by Agents with XMLManager, and writes a nested result back,
 * checking how names, passwords, parameters and nesting come out.
 */
package com.cydefen.jmx.xml;

import static org.junit.Assert.assertEquals;

import com.cydefen.jmx.server.JMXTrace;
import com.cydefen.jmx.server.datatype.JMXAttrib;
import com.cydefen.jmx.server.datatype.JMXOp;

import java.io.StringReader;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.BeforeClass;
import org.junit.Test;

import server.Agents;

public class XMLManagerTest {

    private final XMLManager manager = new XMLManager();

    @BeforeClass
    public static void trace() {
        // Sets JMXTrace to the FATAL level before any test uses the manager.
        JMXTrace.setInstance("test", "FATAL");
    }

    @Test
    public void requestParsingRewritesSpongebobAndNumbersOperationParameters() {
        JMXRequest request = manager.getRequestFromXML(Agents.request(9, "rmi", "jmxrmi", "admin", Agents.SECRET,
                "<attribut nom=\"Uptime\" instancia=\"java.lang:type=Runtime\" alias=\"SPONGEBOB\"/>"
                + "<operation nom=\"getThreadCpuTime\" instancia=\"java.lang:type=Threading\" alias=\"cpu\">"
                + "<param tipus=\"long\" valor=\"1\"/><param tipus=\"java.lang.String\" valor=\"x\"/></operation>"));

        // The encrypted password is decrypted for connecting and also kept as it was sent.
        assertEquals("secret", request.jSource.getConnectionCredentials().getPassword());
        assertEquals(Agents.SECRET, request.jSource.getConnectionCredentials().getEncrypPass());
        JMXAttrib attribute = (JMXAttrib) request.alAtt.get(0);
        // The alias SPONGEBOB turns the attribute into a request for every attribute of every
        // MBean: name * and instance *:*.
        assertEquals("*", attribute.getNombre());
        assertEquals("*:*", attribute.getInstancia());
        JMXAttrib[] params = ((JMXOp) request.alOp.get(0)).getParams();
        // Parameters are named by position, so the second is param1, and they keep their type and
        // value text.
        assertEquals("param1", params[1].getNombre());
        assertEquals("java.lang.String", params[1].getTipo());
        assertEquals("x", params[1].getValor());
    }

    @Test
    public void nestedValuesAreWrittenUnderTheirOwnParents() throws Exception {
        // An empty body gives a request with no attributes, to which a hand-built tree is then
        // added.
        JMXRequest request = manager.getRequestFromXML(Agents.request(9, "rmi", "jmxrmi", "", "", ""));
        JMXAttrib top = new JMXAttrib("top", "", "");
        JMXAttrib child = new JMXAttrib("child", "", "");
        JMXAttrib first = new JMXAttrib("first", "", "", "1");
        JMXAttrib second = new JMXAttrib("second", "", "");
        first.addAttrib(new JMXAttrib("leaf", "", "", "11"));
        second.addAttrib(new JMXAttrib("leaf", "", "", "22"));
        child.addAttrib(first);
        child.addAttrib(second);
        // The tree is top > child > first and second, each with a leaf of its own value, 11 or 22.
        top.addAttrib(child);
        request.alAtt.add(top);

        Element eChild = new SAXBuilder().build(new StringReader(manager.getDataRequest(request)))
                .getRootElement().getChild("attribut").getChild("attribut");
        // child must hold exactly its two entries, and each leaf must sit under the entry it was
        // added to: first holds 11 and second holds 22.
        assertEquals(2, eChild.getChildren().size());
        for (Object o : eChild.getChildren()) {
            Element element = (Element) o;
            String leaf = element.getChild("attribut").getAttributeValue("valor");
            assertEquals("first".equals(element.getAttributeValue("nom")) ? "11" : "22", leaf);
        }
    }
}
