/*
 * Checked exception that WASDriver throws for connection, lookup and parameter failures, built
 * from a message, a cause or both.
 */
package com.cydefen.jmx.was;

public class WASDriverException extends Exception {

	public WASDriverException( ) {
	}

    public WASDriverException( String message ) {
        super ( message );
    }
        
    public WASDriverException( Throwable cause ) {
        super ( cause );
    }

    public WASDriverException( String message, Throwable cause ) {
        super ( message,cause );
    }
}
