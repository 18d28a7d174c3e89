/*
 * Feeds bad keys to LicenseDecoder and reads each refusal's message. Then checks that all four
 * licence queries answer false, both before any application is set and after a proxy application,
 * whose every method returns null, is handed to Start.
 */
package com.torvibex.tool.license;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

import com.torvibex.tool.application.ToolApplication;
import com.torvibex.tool.start.Start;

/** Keys that fail are refused, and the licence checks answer no without a valid key. */
class LicenseTest
	{
	/**
	 * Returns the message of the IllegalArgumentException that decode must throw; the test fails
	 * here if decode accepts the key.
	 */
	private static String refusal (String key)
		{
		return assertThrows (IllegalArgumentException.class, () -> LicenseDecoder.decode (key)).getMessage ();
		}
	
	@Test
	void refusesEmptyMalformedAndWrongChecksumKeys ()
		{
		assertTrue (refusal ("").contains ("empty"));
		// A key of the wrong length is refused for its size. A well-formed key of four hex groups
		// gets past that and fails only on its checksum.
		assertTrue (refusal ("xyz-uvw").contains ("size"));
		assertTrue (refusal ("0123-4567-89AB-CDEF").contains ("checksum"));
		assertThrows (IllegalArgumentException.class, () -> new LicenseKey (null));
		}
	
	@Test
	void checksAnswerNoWithoutApplicationOrKey ()
		{
		assertFalse (LicenseCheck.isFullLicense () || LicenseCheck.isTrialLicense ()
			|| LicenseCheck.isDemoLicense () || LicenseCheck.isAcademicLicense ());
		// The host hands in its application; this one has loaded no key.
		Start.setApplication ((ToolApplication) Proxy.newProxyInstance (getClass ().getClassLoader (),
			new Class [] {ToolApplication.class}, (proxy, method, args) -> null));
		assertTrue (Start.getApplication () != null);
		assertFalse (LicenseCheck.isFullLicense () || LicenseCheck.isTrialLicense ()
			|| LicenseCheck.isDemoLicense () || LicenseCheck.isAcademicLicense ());
		}
	}
