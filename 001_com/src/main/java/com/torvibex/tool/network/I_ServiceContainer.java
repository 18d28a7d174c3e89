package com.torvibex.tool.network;

import com.torvibex.tool.test.Testable;

/**
 * Holds named service providers. Load and unload change the set, and added listeners are told of
 * each load and unload.
 */
public interface I_ServiceContainer extends Testable {

  /**
    * Finds a service with a specified name
    */

  public I_ServiceProvider find(String name);

  /**
    * Gets the service declaration associated with the given service
    */

  public ServiceDeclaration getDeclaration(I_ServiceProvider serviceProvider);

  /**
    * Gets the list of services
    */

  public I_ServiceProvider[] list();

  /**
    * Loads a service
    */

  public void load(ServiceDeclaration serviceDeclaration) throws Exception;

  /**
    * Unloads a service
    */

  public void unload(I_ServiceProvider serviceProvider) throws Exception;

  /**
    * Adds a listener for services modifications
    */

  public void addListener(I_ServiceListener serviceListener);

  /**
    * Removes a listener for services modifications
    */

  public void removeListener(I_ServiceListener serviceListener);

}
