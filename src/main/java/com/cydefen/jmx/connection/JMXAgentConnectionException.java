/*
 * Checked exception that keeps the class name, method name and message in separate fields; the
 * three-argument form builds its text as Class[method]: then a newline and tab before the message.
 */
package com.cydefen.jmx.connection;

public class JMXAgentConnectionException extends java.lang.Exception {
    
    String Class;
    String method;
    String message;
    
    /**
     * The fields become empty strings, but the superclass message stays null.
     */
    public JMXAgentConnectionException() {
        Class = "";
        method = "";
        message = "";
    }
    
    public JMXAgentConnectionException(String message) {
        super(message);
        Class = "";
        method = "";
        this.message = message;
    }
    
    public JMXAgentConnectionException(String Class, String method, String message) {
        super(Class + "[" + method + "]:\n\t" + message);
        this.Class = Class;
        this.method = method;
        this.message = message;
    }
}
