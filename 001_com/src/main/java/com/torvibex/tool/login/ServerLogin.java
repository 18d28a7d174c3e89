package com.torvibex.tool.login;

import com.torvibex.tool.network.I_Service;

/**
 * A session with one server. Clients look up services by name, read the user and group of the
 * session, and close it when done; isClosed reports whether that has happened. When a call reports
 * an UnknownLoginException, the client passes that exception to retryLogin, and the exception
 * carries the login identifier that was not recognised.
 */
public interface ServerLogin {

	/////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods in support of SERVER INFORMATION.
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////

	/*
	 * Returns the location of the server.
	 */
	public String getServerLocation();
	

	/*
	 * Returns the display name of the server.
	 */
	public String getServerDisplayName();
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods in support of SERVICE ACCESS.
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////

	/*
	 * Use this method to query the server for an object that implements a service (an I_Service).
	 */
	public I_Service getService(String serviceName) throws Exception;
	
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods in support of USER LOGIN.
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////

	/*
	 * This method returns the user name.
	 */
	public String getUserName();

	/*
	 * This method returns the user display name.
	 */
	public String getUserDisplayName();
	
	
	/*
	 * This method returns the name of the group to which the user belongs.
	 */
	public String getGroupName();
	
	
	/*
	 * This method returns the login id of the current session.
	 */
	public String getLoginId();
	
					
	/*
	 * This method is called by clients when they wish to re-attempt a login after an unknown login id
	 * was reported.
	 */
	public void retryLogin(UnknownLoginException e) throws Exception;
	
	/////////////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Methods in support of SESSION CLOSE and TERMINATION.
	//
	/////////////////////////////////////////////////////////////////////////////////////////////////////

	/*
	 * This method is called to terminate the session with the server.
	 */
	public void close();
	
	
	/*
	 * This method is called to determine the state of the session.
	 */
	public boolean isClosed();
	
	
}
