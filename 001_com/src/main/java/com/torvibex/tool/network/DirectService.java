/*
 * Wraps a service provider so that process runs directly on it in the calling thread, paired with
 * the agent that produced it; closing does nothing.
 */
package com.torvibex.tool.network;

public final class DirectService implements I_Service {

  private I_Agent agent;
  private I_ServiceProvider provider;

  public DirectService(I_Agent agent, I_ServiceProvider provider) {
    this.agent = agent;
    this.provider = provider;
  }

  public final I_Agent getAgent() {
    return(agent);
  }

  public final Object process(Object request) throws Exception {
    return(provider.process(request));
  }

  public final void close() throws Exception {
  }

  /**
   * Returns null instead of throwing when either argument is null; the constructor itself checks
   * nothing.
   */
  public static DirectService create(I_Agent agent, I_ServiceProvider provider) {
    if(agent == null) return(null);
    if(provider == null) return(null);
    return(new DirectService(agent, provider));
  }

}
