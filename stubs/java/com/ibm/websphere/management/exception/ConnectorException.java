/*
 * Stand-in (stubs/): the WebSphere admin client's connector failure, written from this project's
 * calls; no registry serves the WebSphere API.
 */
package com.ibm.websphere.management.exception;

public class ConnectorException extends Exception {

    public ConnectorException(String message, Throwable cause) {
        super(message, cause);
    }
}
