package com.torvibex.tool.network;

/**
 * Request and reply contract shared by I_Service and I_ServiceProvider.
 */
public interface I_NetworkService {

  /**
    * Processes a request and creates a response
    */

  public Object process(Object request) throws Exception;

}
