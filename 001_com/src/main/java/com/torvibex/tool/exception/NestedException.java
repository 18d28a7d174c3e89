package com.torvibex.tool.exception;

import java.io.PrintStream;
import java.io.PrintWriter;

public class NestedException extends Exception {

	private Exception cause;

	/**
	 * Create a new Exception.
	 * 
	 * @param message message to describe the exception
	 */
	public NestedException(String message) {
		super(message);
	}

	/**
	 * Create a new NestedException.
	 * 
	 * @param cause exception to wrapup 
	 * @param message message to describe the exception
	 */
	public NestedException(Exception cause, String message) {
		super(message);
		this.cause = cause;
	} 

	/**
	 * Return the error message.
	 * If this NestedException has a cause exception the messages from the current message
	 * and the cause exception are concatenated.
	 */
	@Override
	public String getMessage () {
		if ( cause == null ) return super.getMessage();
		return super.getMessage() + "; nested exception is:\n\t" + cause.getMessage();
	} 

	/**
	 * Print the stack trace of this exception.
	 * If this NestedException has a cause exception then the stack trace of the cause is printed.
	 */
	@Override
	public void printStackTrace ( PrintStream out ) {	
		if ( cause == null ) super.printStackTrace(out);
		else {
			out.println(this);
			cause.printStackTrace(out);
		}
	}

	/**
	 * Print the stack trace of this exception.
	 * If this NestedException has a cause exception then the stack trace of the cause is printed.
	 */
	@Override
	public void printStackTrace ( PrintWriter out ) {	
		if ( cause == null ) super.printStackTrace(out);
		else {
			out.println(this);
			cause.printStackTrace(out);
		}
	}

	/**
	 * Print the stack trace of this exception.
	 * If this NestedException has a cause exception then the stack trace of the cause is printed.
	 */
	@Override
	public void printStackTrace () {	
		this.printStackTrace( System.err);
	}

} // end of 'class NestedException'
