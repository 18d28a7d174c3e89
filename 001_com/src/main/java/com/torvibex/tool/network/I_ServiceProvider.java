package com.torvibex.tool.network;

/**
 * Implementation that a container loads with its declaration and later unloads.
 */
public interface I_ServiceProvider extends I_NetworkService {

  /**
    * Loads a service
    */

  public void load(I_ServiceContainer serviceContainer, ServiceDeclaration serviceDeclaration) throws Exception;

  /**
    * Unloads a service
    */

  public void unload() throws Exception;

}
