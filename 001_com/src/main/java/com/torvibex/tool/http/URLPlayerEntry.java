package com.torvibex.tool.http;

import com.torvibex.tool.http.har.HarEntry;
import com.torvibex.tool.http.har.HarProperty;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.stream.NullOutputStream;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Thread used to replay the requests captured.
 *
 */
public class URLPlayerEntry implements Runnable {

	//
	// Instance characteristics
	//

	/** Parent thread */
	private URLPlayerControl control;

	/** Downloader to be used */
	private URLDownloader downloader;

	/** Current data to be replayed */
	private HarEntry entry;
	
	/** Used to store output from current entry and create a replay HarArchive */
	private HarEntry replayEntry;
	
	/** Delay to emulate blockTime in replay */
	private long delay;

	/** Reference to internal thread */
	private Thread thread;

	/** Stopped flag */
	private boolean stopped;
	
	//
	// Constructor and init
	//

	/**
	 * Constructor.
	 * @param control Parent control for this instance.
	 */
	public URLPlayerEntry(URLPlayerControl control) {
		this.control = control;
		// Each player has its own downloader, so a stored cookie is reused only by this player's
		// later requests.
		this.downloader = new URLDownloader();
		this.downloader.setLog(false);
	}
	
	/**
	 * Start playing the given entry, unless an entry is already playing.
	 * Starts the internal thread on first use.
	 * @param em Replay information
	 * @param dl Optional delay, -1 to disable
	 */
	public void playEntry(HarEntry em, long dl) {
		
		if (stopped) {
			throw new RuntimeException("This instance was stopped and cannot be re-used again.");
		}
		
		// Busy players ignore new entries, so the caller checks isPlaying() first.
		if (this.entry != null) {
			return;
		}
		else if (em == null) {
			return;
		}
		
		this.entry = em;
		this.delay = dl;

		// One thread per player is started on first use. It then polls for new entries.
		if (thread == null) {
			thread = new Thread(this, "URLPlayerEntry");
			thread.start();
		}
	}
	
	/**
	 * Indicates if this entry is still playing.
	 * 
	 * @return True if playing.
	 */
	public boolean isPlaying() {
		if (entry != null) {
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Stop playing this instance.
	 */
	public void stop() {
		this.stopped = true;
	}
	
	/**
	 * Get replay information.
	 * @return Replay information.
	 */
	public HarEntry getReplayEntry() {
		return this.replayEntry;
	}
	
	/**
	 * Clear replay information.
	 */
	public void clearReplayEntry() {
		replayEntry = null;
	}
	
	private List<String> headerNames = new ArrayList<String>();
	private List<String> headerValues = new ArrayList<String>();
	
	@Override
	public void run() {
		// stop() only sets a flag. A download already running finishes before the loop exits.
		while (!stopped) {
			Date startTime = new Date();
			try {
				
				if (entry != null) {
					
					String url = entry.getRequest().getUrl();
					if (control.urlRewriter != null) {
						url = control.urlRewriter.rewriteURL(url);
					}

					Message.print("URLPlayerEntry", "Downloading : " + url);
					
					if (entry.getRequest().getMethod().equals("GET")) {
						headerNames.clear();
						headerValues.clear();
						for (HarProperty header : entry.getRequest().getHeaders()) {
							headerNames.add(header.getName());
							headerValues.add(header.getValue());
						}
						
						downloader.download(url, headerNames.toArray(new String[0]), headerValues.toArray(new String[0]), new NullOutputStream(), null);
					} else if (entry.getRequest().getMethod().equals("POST")) {
						Map<String, String> headers = new HashMap<String, String>();
						for (HarProperty header : entry.getRequest().getHeaders()) {
							headers.put(header.getName(), header.getValue());
						}
						// The body is encoded with the platform default charset. The length sent
						// comes from getBodySize, not from the encoded byte count.
						downloader.download(url, headers, entry.getRequest().getPostData().getText().getBytes(), (int) entry.getRequest().getBodySize(), new NullOutputStream(), null);
					} else {
						throw new RuntimeException("Unknown method: " + entry.getRequest().getMethod());
					}

					// The block time is the delay handed in by the control, -1 when the entry
					// started without waiting.
					downloader.getLastTiming().setBlockTime(this.delay);
					// The start time is when this pass began, which is just before the request.
					this.replayEntry = new HarEntry(startTime, downloader.getLastTiming().getTime(), entry.getRequest().copy(), downloader.getLastTiming());
					
					Message.print("URLPlayerEntry", "Timing: " + downloader.getLastTiming().toString());
				}
			} catch (Exception e) {
				Message.printError("URLPlayerEntry", e, "Error playing entry.");
			} finally {
				// Cleared even on failure, so the player becomes free again. A failed request
				// leaves no replay entry.
				entry = null;
			}
			
			try { Thread.sleep(10); } catch (Exception awake) {}
		}
	}
	
}
