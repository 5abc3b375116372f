/*
 * Groups a connection's server address, port, protocol and service as strings, each defaulting to
 * an empty string; toString renders all four for the log and error messages that include
 * connection properties.
 */
package com.cydefen.jmx.connection;

public class JMXConnectionProperties {

    // **********************************************
    // Datos
    // **********************************************
    private String sServerIpAddress = "";
    private String sPort = "";
    private String sProtocol = "";
    private String sService = "";

    // **********************************************
    // Metodos
    // **********************************************
    public JMXConnectionProperties() {
    }

    /**
     * Values are stored as given with no parsing or checks, so the port stays text and may be any
     * string.
     */
    public JMXConnectionProperties(String sIpAddress, String sPort, String sProtocol, String sService) {
        this.setServerIpAddress(sIpAddress);
        this.setPort(sPort);
        this.setProtocol(sProtocol);
        this.setService(sService);
    }

    public String getServerIpAddress() {
        return sServerIpAddress;
    }

    public void setServerIpAddress(String sIpAddress) {
        this.sServerIpAddress = sIpAddress;
    }

    public String getPort() {
        return sPort;
    }

    public void setPort(String sPort) {
        this.sPort = sPort;
    }

    public String getService() {
        return sService;
    }

    public void setService(String sService) {
        this.sService = sService;
    }

    public String getProtocol() {
        return sProtocol;
    }

    public void setProtocol(String sProtocol) {
        this.sProtocol = sProtocol;
    }

    @Override
    public String toString() {
        // The order here is server, port, service, protocol, unlike the constructor; for example
        // host "h", port "80", protocol "p", service "s" gives " Server: h Port: 80 Service: s
        // Protocol: p", with a leading space.
        return " Server: " + getServerIpAddress() + " Port: " + getPort() + " Service: " + getService() + " Protocol: " + getProtocol();
    }
}
