package com.torvibex.tool.network;

/**
 * Callbacks for a container's loads and unloads. Both may throw.
 */
public interface I_ServiceListener {

  /**
    * Occurs when a service has been loaded
    */

  public void loadedService(I_ServiceContainer serviceContainer, I_ServiceProvider serviceProvider) throws Exception;

  /**
    * Occurs when a service has been unloaded
    */

  public void unloadedService(I_ServiceContainer serviceContainer, I_ServiceProvider serviceProvider) throws Exception;

}
