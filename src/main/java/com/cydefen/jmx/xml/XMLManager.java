/*
 * Converts between XML text and the JMX request model, and renders agent and MBean listings as
 * XML. getRequestFromXML parses text with JDOM and passes the document to fillXMLProperties. That
 * method builds a JMXRequest whose source carries the connection and credential attributes and
 * whose lists carry the requested attributes and operations. getDataRequest writes such a request
 * back out, nesting each item's child values through ExploreRecursiveAttribs. getXMLfromJSource
 * and getXMLfromJMXServer list MBeans and agents. Most attribute text passes through parseString,
 * and failures become a getDocError document or, in getDataRequest, a plain message.
 */
package com.cydefen.jmx.xml;

import com.cydefen.jmx.server.JMXModel;
import com.cydefen.jmx.server.JMXServer;
import com.cydefen.jmx.server.JMXSources;
import com.cydefen.jmx.server.JMXTrace;
import com.cydefen.jmx.server.datatype.JMXAttrib;
import com.cydefen.jmx.server.datatype.JMXInfo;
import com.cydefen.jmx.server.datatype.JMXOp;
import com.cydefen.jmx.utils.Pair;
import com.cydefen.jmx.utils.TUEncrypt;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XMLManager {

    /**
     * Trace sink taken from JMXTrace.getInstance() when the manager is built; it receives parse
     * errors, warnings for unknown items and one debug line per listed MBean.
     */
    JMXTrace jTrace = JMXTrace.getInstance();

    /**
     * Interpretes the Text String as XML data, with parameters to execute for at least 1 JMX Agent.
     * 
     * @param sXMLReq XML Request
     * 
     * @return A JMXRequest with all the XML information readed
     */
    public JMXRequest getRequestFromXML(String sXMLReq) {
        // Returns null on malformed XML, on a read failure or when the root element is not named
        // request, so callers must check the result before use.
        SAXBuilder builder = new SAXBuilder();
        // External entities and DTDs are never resolved
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // The request is read as the characters it already is, whatever encoding it declares.
        StringReader xmlRead = new StringReader(sXMLReq);
        Document doc;
        try {
            doc = builder.build(xmlRead);
            // fillXMLProperties can itself return null, which is passed through unchanged.
            return fillXMLProperties(doc);
        } catch (JDOMException e) {
            // Malformed text is logged with an ERR prefix, while read failures below are logged as
            // CRI.
            jTrace.traceError("XMLManager", "getRequestFromXML(String sXMLReq)",
                    "ERR: XMLManager.java, getRequestFromXML(String sXMLReq), The XML Request is not well-formed.");
        } catch (IOException e) {
            jTrace.traceError("XMLManager", "getRequestFromXML(String sXMLReq)",
                    "CRI: XMLManager.java, getRequestFromXML(String sXMLReq), Error reading the request.");
        }
        // Reached only after one of the exceptions above has been logged.
        return null;
    }

    /**
     * Process the XML Document and fill a JMXRequest with the XML Information.
     * 
     * @param dReq XML Document
     * 
     * @return A JMXRequest with all the XML information readed
     */
    private JMXRequest fillXMLProperties(Document dReq) {
        Element eReq = dReq.getRootElement();
        JMXRequest jReq = new JMXRequest();
        // The JMXRequest is created before this check, but a root other than request returns null,
        // not an empty request.
        if (!eReq.getName().equals("request")) {
            return null;
        }
        // This is the request's own JMXSource, so the setters below fill jReq directly; the
        // no-argument JMXRequest constructor supplies non-null properties and credentials for
        // them.
        JMXSource currentJMXSource = jReq.jSource;
        // getAttributeValue gives null for an absent attribute, and server, port, servicio and
        // protocolo are stored as read with no default.
        currentJMXSource.getConnectionProperties().setServerIpAddress(eReq.getAttributeValue("server"));
        currentJMXSource.getConnectionProperties().setPort(eReq.getAttributeValue("port"));
        currentJMXSource.getConnectionProperties().setService(eReq.getAttributeValue("servicio"));
        currentJMXSource.getConnectionProperties().setProtocol(eReq.getAttributeValue("protocolo"));
        TUEncrypt tEnc = new TUEncrypt();
        // A request without user or password, as for an agent without authentication, gets them empty.
        currentJMXSource.getConnectionCredentials().setUser(eReq.getAttributeValue("user", ""));
        // Atrib pass is encrypted
        currentJMXSource.getConnectionCredentials().setPassword(tEnc.Decrypt(eReq.getAttributeValue("password", "")));
        // Both forms of the password are kept: the Decrypt result above and the attribute text as
        // received. getDataRequest writes the received text back, so the echoed request carries
        // the same password text.
        currentJMXSource.getConnectionCredentials().setEncrypPass(eReq.getAttributeValue("password", ""));
        // The trust and key store passwords follow the same two-form pattern but have no empty
        // default, so a missing attribute reaches setEncrypTrust, setEncrypKey and Decrypt as
        // null.
        currentJMXSource.getConnectionCredentials().setEncrypTrust(eReq.getAttributeValue("TrustStorePass"));
        currentJMXSource.getConnectionCredentials().setTrustPass(tEnc.Decrypt(eReq.getAttributeValue("TrustStorePass")));
        currentJMXSource.getConnectionCredentials().setTrustStore(eReq.getAttributeValue("TrustStore"));
        currentJMXSource.getConnectionCredentials().setEncrypKey(eReq.getAttributeValue("KeyStorePass"));
        currentJMXSource.getConnectionCredentials().setKeyPass(tEnc.Decrypt(eReq.getAttributeValue("KeyStorePass")));
        currentJMXSource.getConnectionCredentials().setKeyStore(eReq.getAttributeValue("KeyStore"));
        // Only direct element children of the root are walked, in document order, and each is
        // dispatched by its element name; nested levels are read only under operation.
        List ReqItem = eReq.getChildren();
        Iterator itItem = ReqItem.iterator();
        while (itItem.hasNext()) {
            Element eItem = (Element) itItem.next();
            String sName, sType, sValue, sInstance, sDescri;
            sName = eItem.getAttributeValue("nom");
            sType = eItem.getAttributeValue("tipus");
            // Attributes start with an empty value; no valor attribute is read at this level.
            sValue = "";
            sInstance = eItem.getAttributeValue("instancia");
            sDescri = eItem.getAttributeValue("descri");
            String sAlias = eItem.getAttributeValue("alias");
            if (eItem.getName().equals("attribut")) {
                // An alias of exactly SPONGEBOB, compared case-sensitively, replaces whatever nom
                // and instancia said with name "*" and instance "*:*"; a missing alias leaves them
                // as read.
                if (sAlias != null && sAlias.equals("SPONGEBOB")) {
                    sInstance = "*:*";
                    sName = "*";
                }
                // Items are appended in document order, so alAtt keeps the order of the attribut
                // elements.
                JMXAttrib jAtt = new JMXAttrib(sName, sType, sDescri, sValue, sInstance);
                jAtt.setAlias(sAlias);
                jReq.alAtt.add(jAtt);
            } else if (eItem.getName().equals("operation")) {
                // Same alias substitution as for attributes, applied before the parameters are
                // read.
                if (sAlias != null && sAlias.equals("SPONGEBOB")) {
                    sInstance = "*:*";
                    sName = "*";
                }
                List ReqSubItem = eItem.getChildren();
                Iterator itSubItem = ReqSubItem.iterator();
                // The array is sized to the child count, and every child becomes a parameter
                // whatever its element name. For two children with tipus int and valor 5 and 7,
                // params holds param0 (int, "5") and param1 (int, "7").
                JMXAttrib[] params = new JMXAttrib[ReqSubItem.size()];
                int pos = 0;
                while (itSubItem.hasNext()) {
                    Element eSubItem = (Element) itSubItem.next();
                    params[pos] = new JMXAttrib("param" + pos, eSubItem.getAttributeValue("tipus"), "", eSubItem.getAttributeValue("valor"));
                    pos++;
                }
                JMXOp jOp = new JMXOp(sName, sType, sDescri, sInstance, params);
                jOp.setAlias(sAlias);
                jReq.alOp.add(jOp);
            } else {
                // Unknown elements are logged as warnings and skipped; the items after them are
                // still read.
                jTrace.traceError("XMLManager", "fillXMLProperties(Document dReq)", "WRN: XMLManager.java, fillXMLProperties(Document dReq), Found uncataloged item " + eItem.getName() + " at XML Request");
            }
        }
        return jReq;
    }

    /**
     * Write the XML response in a String
     * 
     * @param jReq JMXRequest with the results to be written
     * 
     * @return XML with Request parameter and all results obtained
     */
    public String getDataRequest(JMXRequest jReq) {
        // Any exception during the build returns a plain-text message rather than XML, so callers
        // cannot assume the result parses.
        try {
            Element eReq = new Element("request");
            JMXSource currentJMXSource = jReq.jSource;
            // Server, port, user and password are set without parseString, unlike the other
            // attributes here.
            eReq.setAttribute("server", currentJMXSource.getConnectionProperties().getServerIpAddress());
            eReq.setAttribute("port", currentJMXSource.getConnectionProperties().getPort());
            eReq.setAttribute("protocolo", parseString(currentJMXSource.getConnectionProperties().getProtocol()));
            eReq.setAttribute("servicio", parseString(currentJMXSource.getConnectionProperties().getService()));
            // The id attribute is always "1".
            eReq.setAttribute("id", "1");
            eReq.setAttribute("user", currentJMXSource.getConnectionCredentials().getUser());
            // This is the password text as received in the request, not the decrypted value.
            eReq.setAttribute("password", currentJMXSource.getConnectionCredentials().getEncrypPass());
            eReq.setAttribute("TrustStorePass", parseString(currentJMXSource.getConnectionCredentials().getEncrypTrust()));
            eReq.setAttribute("TrustStore", parseString(currentJMXSource.getConnectionCredentials().getTrustStore()));
            eReq.setAttribute("KeyStorePass", parseString(currentJMXSource.getConnectionCredentials().getEncrypKey()));
            eReq.setAttribute("KeyStore", parseString(currentJMXSource.getConnectionCredentials().getKeyStore()));
            // All operations are written before all attributes, whatever their order in the
            // original request.
            for (int i = 0; i < jReq.alOp.size(); i++) {
                Element eOp = new Element("operation");
                JMXOp jOp = (JMXOp) jReq.alOp.get(i);
                eOp.setAttribute("nom", parseString(jOp.getNombre()));
                eOp.setAttribute("alias", parseString(jOp.getAlias()));
                eOp.setAttribute("tipus", parseString(jOp.getTipo()));
                eOp.setAttribute("descri", parseString(jOp.getDescrip()));
                eOp.setAttribute("instancia", parseString(jOp.getInstancia()));
                eOp.setAttribute("valor", parseString(jOp.getValor()));
                // Direct children are written inline here. For each child that has children of its
                // own, ExploreRecursiveAttribs writes every deeper level under that child's
                // element. For a child X whose children are Y and Z, X is written here, and Y, Z
                // and anything below them are written by the helper beneath X's element.
                if (0 < jOp.getAttribs().size()) {
                    // toArray into JMXAttrib[] requires every entry to be a JMXAttrib; any other
                    // type raises ArrayStoreException, which the outer catch turns into the
                    // plain-text message.
                    JMXAttrib[] jAtts = (JMXAttrib[]) jOp.getAttribs().toArray(new JMXAttrib[0]);
                    for (int j = 0; j < jAtts.length; j++) {
                        Element eAttSub = new Element("attribut");
                        eAttSub.setAttribute("nom", parseString(jAtts[j].getNombre()));
                        eAttSub.setAttribute("alias", parseString(jAtts[j].getAlias()));
                        eAttSub.setAttribute("tipus", parseString(jAtts[j].getTipo()));
                        eAttSub.setAttribute("descri", parseString(jAtts[j].getDescrip()));
                        eAttSub.setAttribute("instancia", parseString(jAtts[j].getInstancia()));
                        eAttSub.setAttribute("valor", parseString(jAtts[j].getValor()));
                        if (0 < jAtts[j].getAttribs().size()) {
                            ExploreRecursiveAttribs(eAttSub, jAtts[j], jAtts[j].getInstancia());
                        }
                        eOp.addContent(eAttSub);
                    }
                }
                eReq.addContent(eOp);
            }
            // Attributes are written the same way as operation results, with the same inline first
            // level and recursive descent below it.
            for (int i = 0; i < jReq.alAtt.size(); i++) {
                JMXAttrib jAtt = (JMXAttrib) jReq.alAtt.get(i);
                Element eAtt = new Element("attribut");
                eAtt.setAttribute("nom", parseString(jAtt.getNombre()));
                eAtt.setAttribute("alias", parseString(jAtt.getAlias()));
                eAtt.setAttribute("tipus", parseString(jAtt.getTipo()));
                eAtt.setAttribute("descri", parseString(jAtt.getDescrip()));
                eAtt.setAttribute("instancia", parseString(jAtt.getInstancia()));
                eAtt.setAttribute("valor", parseString(jAtt.getValor()));
                if (0 < jAtt.getAttribs().size()) {
                    JMXAttrib[] jAtts = (JMXAttrib[]) jAtt.getAttribs().toArray(new JMXAttrib[0]);
                    for (int j = 0; j < jAtts.length; j++) {
                        Element eAttSub = new Element("attribut");
                        eAttSub.setAttribute("nom", parseString(jAtts[j].getNombre()));
                        eAttSub.setAttribute("alias", parseString(jAtts[j].getAlias()));
                        eAttSub.setAttribute("tipus", parseString(jAtts[j].getTipo()));
                        eAttSub.setAttribute("descri", parseString(jAtts[j].getDescrip()));
                        eAttSub.setAttribute("instancia", parseString(jAtts[j].getInstancia()));
                        eAttSub.setAttribute("valor", parseString(jAtts[j].getValor()));
                        if (0 < jAtts[j].getAttribs().size()) {
                            ExploreRecursiveAttribs(eAttSub, jAtts[j], jAtts[j].getInstancia());
                        }
                        eAtt.addContent(eAttSub);
                    }
                }
                eReq.addContent(eAtt);
            }
            // ISO-8859-1 is named in the XML declaration; outputString still returns a Java
            // String, so the caller decides how it is turned into bytes.
            Document XMLdocument = new Document(eReq);
            XMLOutputter out = new XMLOutputter();
            Format format = out.getFormat();
            format.setEncoding("ISO-8859-1");
            out.setFormat(format);
            return out.outputString(XMLdocument);
        } catch (Exception e) {
            return "An error happened in the JMXServer while it was trying to build the request answer";
        }
    }

    /**
     * Writes every descendant of JmxInfoTarget, but not the target itself, under currentDocument
     * as nested attribut elements. It uses an explicit stack of (info, parent element) pairs
     * instead of recursion, so depth is not limited by the call stack. For a target with children
     * A and B, where A has child A1, the output under currentDocument is A containing A1, followed
     * by B.
     */
    private void ExploreRecursiveAttribs(Element currentDocument, JMXInfo JmxInfoTarget, String sInstance) {
        Stack stackAttributes = new Stack();
        JMXInfo currentJmxInfo = null;
        JMXInfo[] JmxInfoChilds = (JMXInfo[]) JmxInfoTarget.getAttribs().toArray(new JMXInfo[0]);
        for (int currentChildIndex = JmxInfoChilds.length - 1; currentChildIndex >= 0; currentChildIndex--) {
            stackAttributes.add(new Pair(JmxInfoChilds[currentChildIndex], currentDocument));
        }
        // Siblings are pushed last first, so pop takes them in model order. For children A then B,
        // A's element is appended first and A's whole subtree is written before B.
        while (!stackAttributes.isEmpty()) {
            Pair pairInfoElement = (Pair) stackAttributes.pop();
            currentJmxInfo = (JMXInfo) pairInfoElement.first();
            Element elementWhereAddObject = (Element) pairInfoElement.second();
            // Each popped pair produces one element with the same six attributes that
            // getDataRequest writes at the upper levels.
            Element newElementWhereAddObject = new Element("attribut");
            newElementWhereAddObject.setAttribute("nom", parseString(currentJmxInfo.getNombre()));
            newElementWhereAddObject.setAttribute("alias", parseString(currentJmxInfo.getAlias()));
            newElementWhereAddObject.setAttribute("tipus", parseString(currentJmxInfo.getTipo()));
            newElementWhereAddObject.setAttribute("descri", parseString(currentJmxInfo.getDescrip()));
            newElementWhereAddObject.setAttribute("instancia", parseString(currentJmxInfo.getInstancia()));
            newElementWhereAddObject.setAttribute("valor", parseString(currentJmxInfo.getValor()));
            // Appending at pop time makes output order follow pop order; the new element then
            // becomes the parent for this node's children, pushed below.
            elementWhereAddObject.addContent(newElementWhereAddObject);
            JMXInfo[] JmxInfoChildsOfCurrent = (JMXInfo[]) currentJmxInfo.getAttribs().toArray(new JMXInfo[0]);
            for (int currentChildIndex = JmxInfoChildsOfCurrent.length - 1; currentChildIndex >= 0; currentChildIndex--) {
                stackAttributes.add(new Pair(JmxInfoChildsOfCurrent[currentChildIndex], newElementWhereAddObject));
            }
        }
    }

    /**
     * Write a XML Response with a the MBeans of a JMX Server
     * 
     * @param jSource JMXSources used to get the MBeans data.
     * @return XML with all MBeans content
     */
    public String getXMLfromJSource(JMXSources jSource) {
        // The document is created outside the try, but any exception while building it discards
        // the document and returns an error document instead.
        Document docSystem = new Document();
        try {
            Element eSystem = new Element("systems");
            // Name and description are fixed texts, and only one agent, the given source, is
            // listed.
            eSystem.setAttribute("name", parseString("One system"));
            eSystem.setAttribute("description", "All agents from the system");
            Element eSource = new Element("agent");
            eSource.setAttribute("server", parseString(jSource.getSource().getConnectionProperties().getServerIpAddress()));
            eSource.setAttribute("port", parseString(jSource.getSource().getConnectionProperties().getPort()));
            eSource.setAttribute("protocol", parseString(jSource.getSource().getConnectionProperties().getProtocol()));
            eSource.setAttribute("service", parseString(jSource.getSource().getConnectionProperties().getService()));
            // One instances element is written per model, in the set's iteration order, each
            // holding its attributes and then its operations.
            Set<JMXModel> setJMXModel = jSource.getAllObjectName();
            Iterator<JMXModel> iteratorSetJMXModel = setJMXModel.iterator();
            while (iteratorSetJMXModel.hasNext()) {
                JMXModel currentJMXModel = iteratorSetJMXModel.next();
                String currentObjectName = currentJMXModel.getCanonicalName();
                jTrace.traceDebug("MBean: " + currentObjectName);
                Element eInstances = new Element("instances");
                eInstances.setAttribute("name", parseString(currentObjectName));
                JMXAttrib[] jAtts = currentJMXModel.getAttributes();
                for (int i = 0; i < jAtts.length; i++) {
                    Element eAtt = new Element("attribute");
                    eAtt.setAttribute("name", parseString(jAtts[i].getNombre()));
                    eAtt.setAttribute("type", parseString(jAtts[i].getTipo()));
                    // Descriptions are cut to their first sentence by parseStringShort, unlike
                    // getDataRequest, which writes full descriptions.
                    eAtt.setAttribute("description", parseStringShort(jAtts[i].getDescrip()));
                    eInstances.addContent(eAtt);
                }
                JMXOp[] jOps = currentJMXModel.getOperations();
                for (int i = 0; i < jOps.length; i++) {
                    Element eOp = new Element("operation");
                    eOp.setAttribute("name", parseString(jOps[i].getNombre()));
                    eOp.setAttribute("type", parseString(jOps[i].getTipo()));
                    eOp.setAttribute("description", parseStringShort(jOps[i].getDescrip()));
                    eInstances.addContent(eOp);
                }
                eSource.addContent(eInstances);
            }
            eSystem.addContent(eSource);
            docSystem.addContent(eSystem);
        } catch (Exception e) {
            return getDocError("An error happened while the JMXServer was building the Source Details Request");
        }
        // Serialisation happens outside the try, so an exception here reaches the caller rather
        // than becoming an error document.
        XMLOutputter out = new XMLOutputter();
        Format format = out.getFormat();
        format.setEncoding("ISO-8859-1");
        out.setFormat(format);
        return out.outputString(docSystem);
    }

    /**
     * Builds a XML Document with a Error message.
     * 
     * @param sMessage Error message to be included in the XML Document
     * @return String with the Error XML Document.
     */
    public String getDocError(String sMessage) {
        Document docSystem = new Document();
        XMLOutputter out = new XMLOutputter();
        Format format = out.getFormat();
        format.setEncoding("ISO-8859-1");
        out.setFormat(format);
        // The message is written as the Cause attribute exactly as given, without parseString.
        Element eError = new Element("Error");
        eError.setAttribute("Cause", sMessage);
        docSystem.addContent(eError);
        return out.outputString(docSystem);
    }

    /**
     * Write a XML Document with all Connection Properties added to the JMX Server
     * 
     * @param jServ JMXServer 
     * @return a String with the XML Document.
     */
    public String getXMLfromJMXServer(JMXServer jServ) {
        Document docSystem = new Document();
        try {
            Element eSystem = new Element("systems");
            eSystem.setAttribute("name", parseString("All Systems"));
            eSystem.setAttribute("description", "All agents from the system");
            // Writes one agent element per registered source, carrying only its connection
            // properties and no MBean details; every entry is cast to JMXSources.
            ArrayList aList = jServ.getJMXSources();
            for (int i = 0; i < aList.size(); i++) {
                Element eSource = new Element("agent");
                JMXSources jSource = (JMXSources) aList.get(i);
                eSource.setAttribute("server", parseString(jSource.getSource().getConnectionProperties().getServerIpAddress()));
                eSource.setAttribute("port", parseString(jSource.getSource().getConnectionProperties().getPort()));
                eSource.setAttribute("protocol", parseString(jSource.getSource().getConnectionProperties().getProtocol()));
                eSource.setAttribute("service", parseString(jSource.getSource().getConnectionProperties().getService()));
                eSystem.addContent(eSource);
            }
            docSystem.addContent(eSystem);
        } catch (Exception e) {
            return getDocError("An error happened while the JMXServer was retrieving information about JMX agent systems");
        }
        XMLOutputter out = new XMLOutputter();
        Format format = out.getFormat();
        format.setEncoding("ISO-8859-1");
        out.setFormat(format);
        return out.outputString(docSystem);
    }

    /**
     * Returns "" for null. Otherwise it strips newlines and a fixed set of lowercase HTML tags,
     * turns semicolons into periods, then round-trips the text through ISO-8859-1. For
     * "a;b\n<b>c</b>" the result is "a.bc". Only the exact tag spellings listed are removed, so
     * "<B>" or "<p class=x>" stay.
     */
    private String parseString(String cIn) {
        if (cIn == null) {
            return "";
        }
        cIn = cIn.replace("\n", "");
        cIn = cIn.replace("<p>", "");
        cIn = cIn.replace("</p>", "");
        cIn = cIn.replace(";", ".");
        cIn = cIn.replace("<code>", "");
        cIn = cIn.replace("</code>", "");
        cIn = cIn.replace("<b>", "");
        cIn = cIn.replace("</b>", "");
        cIn = cIn.replace("<ul>", "");
        cIn = cIn.replace("</ul>", "");
        cIn = cIn.replace("<li>", "");
        cIn = cIn.replace("</li>", "");
        try {
            // getBytes replaces each character outside ISO-8859-1 with '?', so "€5" comes back as
            // "?5", and the result fits the encoding the documents declare.
            byte[] latin1 = cIn.getBytes("ISO-8859-1");
            return new String(latin1, "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            // ISO-8859-1 is a charset every Java platform must support, so this branch is not
            // taken in practice.
            return "";
        }
    }

    /**
     * Keeps text up to the first period, then cleans it with parseString. The cut runs first, so
     * semicolons that parseString later turns into periods do not shorten the text: "a;b.c" is cut
     * to "a;b" and returned as "a.b". Without a period, the whole text is cleaned.
     */
    private String parseStringShort(String cIn) {
        if (cIn == null) {
            return "";
        }
        int iPos = cIn.indexOf(".");
        if (iPos != -1) {
            return parseString(cIn.substring(0, iPos));
        }
        return parseString(cIn);
    }
}
