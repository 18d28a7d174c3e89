package com.torvibex.tool.http;

import com.torvibex.tool.http.har.HarEntry;
import com.torvibex.tool.message.Message;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Thread that manage the replay of all HarEntries.
 */
public class URLPlayerControl implements Runnable {

	//
	// Instance characteristics
	//
	
	/** True to execute replay on a true thread pool. */
	private boolean threaded;

	/** Replay thread pool size */
	private int poolSize = 6;

	/** Data to be replayed */
	private HarEntry[] entries;

	/** True while a replay is running. */
	private boolean running;

	/** Reference to internal thread */
	private Thread thread;

	/** Time offset between Date.now() and original request time */
	private long timeOffset;

	/** Used to store output from each entry and create a replay HarArchive */
	private List<HarEntry> replayEntries;
	
	/** Helper list to prevent entries from being played more than once */
	private List<HarEntry> playedEntries = new ArrayList<HarEntry>();

	/** Helper list to delay played, to simulate real playback */
	private List<HarEntry> pendingEntries = new ArrayList<HarEntry>();

	/** Set of entry player than can be reused */
	private List<URLPlayerEntry> entryPlayers;

	/**
	 * Optional interface to change URLs during playback.
	 */
	protected URLRewriter urlRewriter;
	
	
	//
	// Constructor and init
	//

	/**
	 * Constructor.
	 * @param threaded Set to true to use multiple threads replay.
	 */
	public URLPlayerControl(boolean threaded) {
		this.threaded = threaded;
		this.entryPlayers = new ArrayList<URLPlayerEntry>();
	}

	/**
	 * Sets the rewriter, an interface that can re-write all request urls
	 * before playback.
	 * 
	 * @param rewriter Rewriter object that alters URLs before sending
	 * requests to the server
	 */
	public void setRewriter(URLRewriter rewriter) {
		urlRewriter = rewriter;
	}

	/**
	 * Get replay information.
	 * @return Replay information.
	 */
	public HarEntry[] getReplayEntries() {
		synchronized (entryPlayers) {
			return replayEntries.toArray(new HarEntry[0]);
		}
	}

	/**
	 * Start playing the given entries.
	 * Will reset the replay entries.
	 * @param replayData Entries to be replayed.
	 * @return Always true.
	 */
	public boolean play(HarEntry[] replayData) {
		if (!isReady()) {
			throw new RuntimeException("URLPlayerControl: control thread is not ready yet.");
		}

		replayEntries = new ArrayList<HarEntry>();

		entries = replayData;
		// Maps recorded start times onto the current clock, using the first entry. replayData must
		// not be empty. Example: first entry at 1000 ms, now 5000 gives offset 4000, so an entry
		// recorded at 2500 is due at 6500.
		timeOffset = (new Date()).getTime() - entries[0].getStartTime().getTime();

		playedEntries.clear();
		pendingEntries.clear();
		
		// poolSize players are added on every play. stop() clears the list, because stopped
		// players refuse new entries.
		for (int i = 0; i < poolSize; i++) {
			entryPlayers.add(new URLPlayerEntry(this));
		}
		
		//
		// Execute
		//

		running = true;
		
		if (threaded) {
			if (thread == null) {
				thread = new Thread(this, "URLPlayerControl");
				thread.start();
			}
		} else {
			this.run();
		}

		return true;
	}

	/**
	 * Check if the control is free.
	 * 
	 * @return True if OK.
	 */
	public boolean isReady() {
		// Ready only when nothing is running and no control thread exists.
		if (!this.running && this.thread == null) {
			return true;
		}

		return false;
	}

	/**
	 * Stop playing.
	 */
	public void stop() {
		this.running = false;

		synchronized (entryPlayers) {
			for (URLPlayerEntry entryPlayer : entryPlayers) {
				entryPlayer.stop();
			}
			entryPlayers.clear();
		}
	}

	/**
	 * Main work method: hands each entry to a free player once its original
	 * relative start time is reached, then collects the replay entries.
	 */
	@Override
	public void run() {
		try {

			while (running && playedEntries.size() < entries.length) {
				long now = (new Date()).getTime();

				for (HarEntry entry : entries) {
					
					if (!playedEntries.contains(entry)) {
						if (entry.getStartTime().getTime() + timeOffset > now) continue;
					}
					else {
						continue;
					}
					
					synchronized (entryPlayers) {
						for (URLPlayerEntry entryPlayer : entryPlayers) {
							if (entryPlayer.isPlaying()) continue;

							// A finished player's result is collected before the player is reused,
							// since its next run overwrites it.
							if (entryPlayer.getReplayEntry() != null) {
								replayEntries.add(entryPlayer.getReplayEntry());
								entryPlayer.clearReplayEntry();
							}
							
							long delay = -1;
							
							// The entry was due on an earlier pass but found no free player. The
							// delay is how late it starts: due at 6500, handed out at 6620 gives
							// 120. Entries placed on the first try pass -1.
							if (this.pendingEntries.contains(entry)) {
								delay = (now - (entry.getStartTime().getTime() + timeOffset));
							}

							entryPlayer.playEntry(entry, delay);
							playedEntries.add(entry);
							break;
						}
						
						// Also reached after a player took the entry. By then it is in
						// playedEntries and is never looked at again.
						if (!pendingEntries.contains(entry)) {
							pendingEntries.add(entry);
						}
					}
				}
				
				// Polling every 50 ms, so an entry can start up to about 50 ms after its due time.
				try { Thread.sleep(50); } catch (Exception e) {}
			}

			Message.print("URLPlayerControl", "Waiting for threads to finish..");
			boolean allIdle = true;
			// Repeats until no player is busy, collecting each finished result.
			do {
				allIdle = true;
				synchronized (entryPlayers) {
					for (URLPlayerEntry entryPlayer : entryPlayers) {
						if (entryPlayer.isPlaying()) {
							allIdle = false;
						}
						else if (entryPlayer.getReplayEntry() != null) {
							replayEntries.add(entryPlayer.getReplayEntry());
							entryPlayer.clearReplayEntry();
						}
					}
				}
				try { Thread.sleep(10); } catch (Exception e) {}
			}	while (!allIdle);

			Message.print("URLPlayerControl", "Done.");
		} catch (Exception e) {
			Message.printError("URLPlayerControl", e, "Error in control thread.");
		} finally {
			// Clearing thread and running lets a later play() start again.
			this.stop();
			this.thread = null;
			this.running = false;
			this.playedEntries.clear();
			this.pendingEntries.clear();
		}
	}
	
	public static interface URLRewriter {
		public String rewriteURL(String url);
	}
}
