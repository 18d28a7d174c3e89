/*
 * Reaches services held in the same process: it reports itself local and reachable, and looks up
 * providers by name in its service container.
 */
package com.torvibex.tool.network;

public final class DirectAgent implements I_Agent {

  private I_ServiceContainer serviceContainer;

  public DirectAgent(I_ServiceContainer serviceContainer) {
    this.serviceContainer = serviceContainer;
  }

  public final boolean isLocal() {
    return(true);
  }

  public final boolean check() throws Exception {
    return(true);
  }

  /**
   * Yields null when find returns null, since DirectService.create rejects a null provider.
   */
  public final I_Service getSharedService(String name) throws Exception {
    return(DirectService.create(this, serviceContainer.find(name)));
  }

  /**
   * The three extra arguments are not used; the lookup is the same as the one-argument form.
   */
  public final I_Service getSharedService(String name, String startParameter, String classLocation, String[] classPath) throws Exception {
    return(DirectService.create(this, serviceContainer.find(name)));
  }

  public final void close() throws Exception {
  }

}
