/*
 * Checked exception for matcher failures, offering the four usual Exception constructors: no
 * arguments, a message, a cause, or both.
 */
package com.cydefen.jmx.was;

public class PmiModuleConfigMatcherException extends Exception {

	// Generic
	public PmiModuleConfigMatcherException() {
		super();
	}

	// Developer message
	public PmiModuleConfigMatcherException(String message) {
		super(message);
	}
	
	public PmiModuleConfigMatcherException(Throwable cause) {
		super(cause);
	}
	public PmiModuleConfigMatcherException(String message, Throwable cause) {
		super(message,cause);
	}

}
