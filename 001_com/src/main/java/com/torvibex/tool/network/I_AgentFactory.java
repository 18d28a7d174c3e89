package com.torvibex.tool.network;

/**
 * Creates agents and services from location strings. Use accepts to test whether a location is
 * supported.
 */
public interface I_AgentFactory {

  /**
    * Tests whether this factory can open the specified location or not
    */

  public boolean accepts(String location);

  /**
    * Returns the supported network protocols
    */

  public String[] getSupportedProtocols();

  /**
    * Opens an agent to the specified location
    */

  public I_Agent openAgent(String location) throws Exception;

  /**
    * Opens a service to the specified location
    */

  public I_Service openService(String location) throws Exception;

}
