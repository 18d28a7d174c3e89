package com.torvibex.tool.network;

/**
 * Processing handle obtained from an agent, which getAgent returns.
 */
public interface I_Service extends I_NetworkService {

  /**
    * Gets the agent associated with the service
    */

  public I_Agent getAgent();

  /**
    * Closes the service
    */

  public void close() throws Exception;

}
