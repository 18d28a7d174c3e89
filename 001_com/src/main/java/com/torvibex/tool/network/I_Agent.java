package com.torvibex.tool.network;

public interface I_Agent {

  /**
    * Tests whether the agent is in the same JAVA virtual machine or not
    */

  public boolean isLocal();

  /**
    * Tests whether the agent is reachable or not
    */

  public boolean check() throws Exception;

  /**
    * Gets a shared service
    */

  public I_Service getSharedService(String name) throws Exception;
  /**
   * Overload that also passes a class name, a support file location and start parameters for the
   * service.
   */
  public I_Service getSharedService(String name, String className, String supportFileLocation, String[] startParameters) throws Exception;

  /**
    * Closes the agent
    */

  public void close() throws Exception;


}
