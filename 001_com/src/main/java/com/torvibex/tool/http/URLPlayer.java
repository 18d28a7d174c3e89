package com.torvibex.tool.http;

import com.torvibex.tool.http.har.Har;

/**
 * Replays a sequence of HarEntry objects.
 * 
 * 
 */
public class URLPlayer {

	/** Control of replay */
	private URLPlayerControl control;
	
	/** Data to be replayed */
	private Har archive;

	//
	// Constructor and init
	//

	/**
	 * Constructor.
	 * @param har Archive to be replayed.
	 * @param threaded Set to true to use multiple threads replay.
	 */
	public URLPlayer(Har har, boolean threaded) {
		// threaded decides whether play() returns at once or blocks until replay ends.
		this.control = new URLPlayerControl(threaded);
		this.archive = har;
	}
	
	/**
	 * Set the server location to replay against. Currently has no effect.
	 * @param location Location of server to replay against.
	 */
	public void setServerLocation(String location) {
	}

	/**
	 * Starts playing the captured requests against the server.
	 */
	public void play() {
		control.play(archive.getEntries());
	}

	/**
	 * Stop playing.
	 */
	public void stop() {
		control.stop();
	}
	
	/**
	 * Returns the HAR archive of the requests that have been replay so far.
	 * 
	 * @return The HAR archive of the requests that have been replay.
	 */
	public Har getReplayArchive() {
		// The archive is built from a copy of the entries collected so far.
		return new Har("1.2", control.getReplayEntries());
	}

}
