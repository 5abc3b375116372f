/*
 * Checked exception that can also record the class and method that raised it alongside the
 * message.
 */
package com.cydefen.jmx.server;

public class JMXException extends Exception {

    String Class = "";
    String method = "";
    String message = "";

    public JMXException() {
        super();
    }

    public JMXException(String message) {
        super(message);
        this.message = message;
    }

    /**
     * The text returned by getMessage combines all three parts: ("A", "run", "bad") gives
     * "A[run]:\n\tbad", while the message field keeps only "bad".
     */
    public JMXException(String Class, String method, String message) {
        super(Class + "[" + method + "]:\n\t" + message);
        this.Class = Class;
        this.method = method;
        this.message = message;
    }

}
