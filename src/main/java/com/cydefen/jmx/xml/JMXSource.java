package com.cydefen.jmx.xml;

import com.cydefen.jmx.connection.JMXConnectionCredentials;
import com.cydefen.jmx.connection.JMXConnectionProperties;

/**
 * <p>Description: A Jmx Connection Source (Ip, Port or Url, Connection user and password and Connection Protocol: Jmx or Jmx over Rmi</p>
 */

public class JMXSource {

    /**
     * Both fields start null, but every constructor sets them.
     */
    private JMXConnectionProperties connectionProperties = null;
    private JMXConnectionCredentials connectionCredentials = null;

    /**
     * Constructor
     */
    public JMXSource() {
        // Each shorter constructor supplies a fresh default object for the part not given. The
        // getters therefore return non-null unless a caller explicitly passes or sets null.
        this(new JMXConnectionProperties(),new JMXConnectionCredentials());
    }

    /**
     * Constructor
     * 
     * @param connectionProperties 
     */
    public JMXSource(JMXConnectionProperties connectionProperties) {
        this(connectionProperties,new JMXConnectionCredentials());
    }
    
    /**
     * Constructor
     * 
     * @param connectionCredentials 
     */
    public JMXSource(JMXConnectionCredentials connectionCredentials) {
        this(new JMXConnectionProperties(),connectionCredentials);
    }
    
    /**
     * Constructor
     * 
     * @param connectionProperties 
     * @param connectionCredentials 
     */
    public JMXSource(JMXConnectionProperties connectionProperties, JMXConnectionCredentials connectionCredentials) {
        setConnectionProperties(connectionProperties);
        setConnectionCredentials(connectionCredentials);
    }
    
    /**
     * 
     * @return the connectionProperties
     */
    public JMXConnectionProperties getConnectionProperties() {
        return connectionProperties;
    }

    /**
     * 
     * @param connectionProperties the connectionProperties to set
     */
    public void setConnectionProperties(JMXConnectionProperties connectionProperties) {
        // Stores the reference as given, with no copy. Changes made through the getter's result,
        // as XMLManager makes, alter this source directly.
        this.connectionProperties = connectionProperties;
    }

    /**
     * 
     * @return the connectionCredentials
     */
    public JMXConnectionCredentials getConnectionCredentials() {
        return connectionCredentials;
    }

    /**
     * 
     * @param connectionCredentials the connectionCredentials to set
     */
    public void setConnectionCredentials(JMXConnectionCredentials connectionCredentials) {
        this.connectionCredentials = connectionCredentials;
    }
    
}
