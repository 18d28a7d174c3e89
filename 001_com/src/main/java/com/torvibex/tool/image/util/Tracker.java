package com.torvibex.tool.image.util;

import com.torvibex.tool.message.Message;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.image.BufferedImage;

/**
 * <p>A static class aimed to wait until system asynchronous process end's up.</p>
 */
public final class Tracker {

	private static final String MODULE = "Tracker";


	/**
	 * <p>Waits the end of async image decoding.</p>
	 * @param image The image to wait for.
	 * @throws RuntimeException If the image could not be loaded.
	 */
	public static void trackImage(final Image image) {

		if (image == null) { return; }

		// A BufferedImage is already in memory, so there is nothing to wait for.
		if (image instanceof BufferedImage) {
			return;
		}

		// MediaTracker needs a component; the panel serves only that purpose.
		final MediaTracker tracker = new MediaTracker(new Panel());
		tracker.addImage(image, 0);

		final int tries = 5;
		boolean isLoaded = false;

		// Allows up to five waits. Loading counts only when complete and both sizes are known;
		// otherwise a RuntimeException reports the last sizes. Errors while waiting are logged and
		// the wait is retried.
		for (int i = 0; i < tries; i++) {

			try {
				tracker.waitForID(0);
			}
			catch (final Exception e) {
				Message.printError(MODULE, "Error while waiting for image");
			}

			if (tracker.isErrorID(0)) {
			}

			if (tracker.checkID(0)) {

				final int w = image.getWidth(null);
				final int h = image.getHeight(null);

				if ((w >= 0) && (h >= 0)) {

					tracker.removeImage(image, 0);
					isLoaded = true;
					break;
				}
			}
		}

		if (isLoaded == false) {

			final int w = image.getWidth(null);
			final int h = image.getHeight(null);
			throw new RuntimeException("Tracker : Unable to load image (" + w + "," + h + ") after " + tries + " tries");
		}
	}


	/** Disabled default constructor. */
	private Tracker() {

	}

}
