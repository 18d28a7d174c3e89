package com.torvibex.tool.network;

/** Interface for an service that describes if it uses a fixed number of ports. */
public interface PortService {
	
	/** Returns the number of used ports. */
    public int getPortCount( );
    
	/** Returns the name of the port with the provided index. */
    public String getPortName( int index );
    
	/** Returns the number of the port with the provided index. */
    public String getPortNumber( int index );

}
