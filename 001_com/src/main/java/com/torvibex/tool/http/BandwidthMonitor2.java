package com.torvibex.tool.http;

import java.util.ArrayList;

/**
Class to monitor incoming bandwidth using a begin-to-current-time-weighted average over the last X seconds.
<br><br>
An 'add' can be done to indicate that bandwidth has been consumed and also 'getBandwidth' called to retrieve the bandwidth averaged
over the last X seconds.
*/

public final class BandwidthMonitor2
{

private double maxSeconds;
private ArrayList<Entry> entries;
private long startTime, totalSize;

public BandwidthMonitor2 (double maxSeconds)
{
	if ( maxSeconds <= 0.0 ) throw new IllegalArgumentException ( "BandwidthMonitor2 : Invalid maximum seconds " + maxSeconds );
	this.maxSeconds = maxSeconds;
	entries = new ArrayList<Entry>();
	clear ( );
}

public final void clear ( )
{
	synchronized ( entries )
	{
	entries.clear();
	startTime = 0;
	totalSize = 0;
	}
}

/**
Add incoming bandwidth data.
@param time Time in milliseconds (since 1970 epoch) of hitting the counting stage of downloading.
@param size Bytes downloaded
*/
public final void add(long time, int size)
	{
	synchronized ( entries )
	{
	// The entry just added always survives pruning, so the list is empty here only after
	// construction or clear. startTime therefore marks the first add since then.
	if ( entries.size() == 0 ) startTime = time;
	Entry e = new Entry ( );
	e.time = time;
	e.size = size;
	entries.add(e);
	
	totalSize += size;
	
	// Remove older entries
	
	long oldestTime = time - (long)(1000.0*maxSeconds);
	int i0=0;
	for (i0=0; i0<entries.size(); i0++)
		{
		if ( entries.get ( i0 ).time >= oldestTime ) break;
		}
	if ( i0 > 0 ) entries.subList(0, i0).clear();
	
	}
	}

/** Get the sum of data size over the last maxSeconds. */
public final long getTransferSize(double maxSeconds)
{
	synchronized ( entries )
	{
	// Sums only the entries whose time falls within maxSeconds of the current clock.
	long oldestTime = System.currentTimeMillis() - (long)(maxSeconds*1000.0);
	long totalSize = 0;
	for (Entry e: entries) {if ( e.time < oldestTime ) continue; totalSize += e.size;}
	return totalSize;
	}
}

/**
Get the start time of the first data passed into this class.
@return Time in milliseconds of the first data added after creation or clearing.
*/
public final long getStartTime() { return startTime; }

/**
Get the average incoming bandwidth over the last 'maxSeconds' seconds.
@param maxSeconds Maximum seconds to look back and average.
@return Average bandwidth in bytes per second.
*/
public final double getBandwidth(double maxSeconds)
{
	// Divides by the whole window even if the data arrived in part of it, so 50000 bytes within 10
	// seconds gives 5000 bytes per second.
	return getTransferSize(maxSeconds)/maxSeconds;
}

/**
Returns the average bandwidth in bits per second for all data added to this class.
@return Bandwidth in bits per second.
*/

public final double getTotalBandwidth()
{
	synchronized ( entries )
	{
	// startTime 0 means nothing has been added since construction or clear.
	if ( startTime == 0 ) return 0.0;
	long t0 = System.currentTimeMillis();
	// Elapsed time runs from the first add to now, so idle time lowers the result. 1000000 bytes
	// over 8000 ms gives 1000000 bits per second.
	long ms = t0 - startTime;
	if ( ms == 0 ) return 0.0;
	double smoothing = 0.0;
	return (smoothing + (8*totalSize))/(smoothing + 0.001*ms); // bits per second
	}
}

/**
Get the total size downloaded.
@return Bytes downloaded.
*/

public final long getTotalSize ( ) { return totalSize; }

// ---------------------------------------------------------------------------------------------------
// ---------------------------------------------------------------------------------------------------
// ---------------------------------------------------------------------------------------------------

class Entry
{
private BandwidthMonitor2 monitor;
private long time;
private int size;

Entry ( ) { monitor = BandwidthMonitor2.this; }
}

}
