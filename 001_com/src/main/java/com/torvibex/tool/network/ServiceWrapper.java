package com.torvibex.tool.network;

import com.torvibex.tool.message.Message;

/** Service wrapper to let an agent live as long as its service. */
public final class ServiceWrapper implements I_Service {
    
    /**
     * A non-null agent means the wrapper is open. close clears it, and process checks it.
     */
    private I_Agent agent;
    private I_Service service;
    
    /** Creates a service-wrapper around a service (which originates from the agent). */
    public ServiceWrapper (I_Agent agent, I_Service service) {
        
        // check
        if (agent == null) { throw new IllegalArgumentException ("ServiceWrapper : Agent cannot be null"); }
        if (service == null) { throw new IllegalArgumentException ("ServiceWrapper : Service cannot be null"); }
        
        // bind
        this.agent = agent;
        this.service = service;
    }
    
    // interface
    
    /** Returns the wrapped agent. */
    public final I_Agent getAgent( ) {
        return agent;
    }
    
    /** Process a request to the wrapped service. */
    public final Object process(Object request) throws Exception {
        
        // check
        if (agent == null) { throw new RuntimeException("ServiceWrapper : Service has been closed"); }
        
        // delegate
        return service.process(request);
    }
    
    // I_Service implementation
    
    /** Closes the service and then the agent. */
    public final void close ( ) throws Exception {
        
        // get and unbind agent
        if (agent == null) { return; }
        // The fields are cleared before closing, so a second close returns at once and process
        // refuses, even if closing throws.
        I_Agent agentToClose = agent; agent = null;
        I_Service serviceToClose = service; service = null;
        
        // close service and log errors
        try {
            // The service is closed before the agent it came from. A failure is logged and does
            // not stop the agent from being closed.
            serviceToClose.close( );
        } catch (Exception e) {
            Message.printError("ServiceWrapper", e, "Error while closing service");
        }
        
        // close agent and log errors
        try {
            agentToClose.close( );
        } catch (Exception e) {
            Message.printError("ServiceWrapper", e, "Error while closing agent");
        }
        
    }
    
    /** Return string identifiying the agent and the service. */
    public final String toString ( ) {
        // After close, both fields print as null.
        return "[ServiceWrapper:agent="  + agent  + ",service="  + service  + "]";
    }
    
}
