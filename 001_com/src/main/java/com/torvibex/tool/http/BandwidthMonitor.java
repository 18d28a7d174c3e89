package com.torvibex.tool.http;

import com.torvibex.tool.Numbers;

import java.util.ArrayList;

/**
Class to monitor incoming bandwidth using a number-weighted average over the last X seconds and also total for all bandwidth.
<br><br>
An 'add' can be done to indicate that bandwidth has been consumed and also 'getBandwidth' called to retrieve the bandwidth averaged
over the last X seconds.
*/

public final class BandwidthMonitor
{

private double maxSeconds;
private ArrayList<Entry> entries;
private long totalTime, totalSize;

public BandwidthMonitor (double maxSeconds)
{
	// maxSeconds must be positive because add uses it as the width of the window that decides
	// which entries are kept.
	if ( maxSeconds <= 0.0 ) throw new IllegalArgumentException ( "BandwidthMonitor : Invalid maximum seconds " + maxSeconds );
	this.maxSeconds = maxSeconds;
	entries = new ArrayList<Entry>();
	clear ( );
}

public final void clear ( )
{
	synchronized ( entries )
	{
	entries.clear();
	totalTime = 0;
	totalSize = 0;
	}
}

/**
Add incoming bandwidth data.
@param t0 Time in milliseconds (since 1970 epoch) of the beginning of a download
@param t1 Time in milliseconds (since 1970 epoch) of the end of a download
@param size Bytes downloaded
*/
public final void add(long t0, long t1, int size)
	{
	synchronized ( entries )
	{
	Entry e = new Entry ( );
	e.startTime = t0;
	e.endTime = t1;
	e.size = size;
	entries.add(e);
	
	// These running totals cover everything added since construction or clear. Pruning old entries
	// never lowers them.
	totalTime += (t1 - t0);
	totalSize += size;
	
	// Remove older entries
	
	long oldestTime = t1 - (long)(1000.0*maxSeconds);
	// Pruning assumes entries arrive in order of end time and stops at the first one still inside
	// the window. With maxSeconds 10 and t1 50000, entries ending before 40000 are dropped.
	int i0=0;
	for (i0=0; i0<entries.size(); i0++)
		{
		if ( entries.get ( i0 ).endTime >= oldestTime ) break;
		}
	if ( i0 > 0 ) entries.subList(0, i0).clear();
	
	}
	}

/**
Get the average incoming bandwidth over the last 'maxSeconds' seconds.
@param maxSeconds Maximum seconds to look back and average.
@return Average bandwidth in bits per second.
*/
public final double getBandwidth(double maxSeconds)
{
	synchronized ( entries )
	{
	// This window ends at the current clock, not at the last add. It cannot reach further back
	// than the constructor's maxSeconds, because older entries were already pruned.
	long oldestTime = System.currentTimeMillis() - (long)(maxSeconds*1000.0);
	long ms = 0;
	long totalSize = 0;
	for (Entry e: entries)
		{
		if ( e.endTime < oldestTime ) continue;
		ms += (e.endTime - e.startTime);
		totalSize += e.size;
		}
	if ( ms == 0 ) return 0.0;
	double smoothing = 0.0;
	// Time is the sum of each download's own duration. For example, 125000 bytes over 1000 ms
	// gives 1000000 bits per second.
	return (smoothing + (8*totalSize))/(smoothing + 0.001*ms); // bits per second
	}
}

/**
Returns the average bandwidth in bits per second for all data added to this class.
@return Bandwidth in bits per second.
*/

public final double getTotalBandwidth()
{
	synchronized ( entries )
	{
	// Returns 0 when no download time has been recorded, which avoids dividing by zero.
	if ( totalTime == 0 ) return 0.0;
	double smoothing = 0.0;
	return (smoothing + (8*totalSize))/(smoothing + 0.001*totalTime); // bits per second
	}
}

/**
Get the total size downloaded.
@return Bytes downloaded.
*/
public final long getTotalSize ( ) { return totalSize; }

/**
Get the total time downloading.
@return Milliseconds downloading.
*/
public final long getTotalTime ( ) { return totalTime; }

/**
Format the bandwidth in bits per second as a readable string.
*/
public static String print ( double x )
	{
	// Zero or negative reads as "unknown". Above 1e6 the value is scaled to Mbit/s and above 1000
	// to Kbit/s, both with two decimals, so 2500000 is shown as 2.5 Mbit/s.
	if ( x <= 0.0 ) return "unknown";
	if ( x > 1e6 ) return Numbers.doubleToString(x/1e6,2) + " Mbit/s";
	if ( x > 1000 ) return Numbers.doubleToString(x/1000.0,2) + " Kbit/s";
	return Numbers.doubleToString(x,0) + " bit/s";
	}

// ---------------------------------------------------------------------------------------------------
// ---------------------------------------------------------------------------------------------------
// ---------------------------------------------------------------------------------------------------

class Entry
{
private BandwidthMonitor monitor;
private long startTime, endTime;
private int size;

Entry ( ) { monitor = BandwidthMonitor.this; }
}

}
