package com.torvibex.tool.gamepad.jinput;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import com.torvibex.tool.gamepad.AGamepadManager;

/** On a machine with no gamepad, the jinput manager lists none and prefers none. */
class JInputGamepadManagerTest
	{
	@Test
	void listsNoGamepads ()
		{
		JInputGamepadManager.initialize ();
		assertEquals (0, AGamepadManager.INSTANCE.getGamepads ().length);
		assertNull (AGamepadManager.INSTANCE.getPreferredGamepad ());
		}
	}
