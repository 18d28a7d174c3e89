/*
 * Adds language entries under a settings prefix, builds actions through ToolActionFactory, checks
 * label, tooltip and mnemonic, then fires the action and records which command reached the
 * listener. Each test initializes ResourceManager with empty Arguments first.
 */
package com.torvibex.tool.action;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.torvibex.tool.argument.Arguments;
import com.torvibex.tool.resources.ResourceManager;
import com.torvibex.tool.setting.Settings;

/** ToolActionFactory builds an action from the application's language settings under its prefix, with defaults for what is missing. */
class ToolActionFactoryTest
	{
	@Test
	void buildsActionFromLanguageSettings ()
		{
		ResourceManager.initialize (new Arguments ());
		Settings.addLanguage ("test.open.name", "Open");
		Settings.addLanguage ("test.open.tooltip", "Open a file");
		Settings.addLanguage ("test.open.mnemonic", "O");
		List <String> fired = new ArrayList <> ();
		// The first argument is the command passed to the listener; the second is the prefix whose
		// name, tooltip and mnemonic entries fill the action.
		ToolAction action = ToolActionFactory.create ("open", "test.open", a -> fired.add (a.getCommand ()));
		assertEquals ("Open", action.getLabel ());
		assertEquals ("Open a file", action.getToolTip ());
		assertEquals ("O", action.getMnemonic ());
		assertEquals ("test.open", action.getSettingsPrefix ());
		action.doAction ();
		assertEquals (List.of ("open"), fired);
		
		// This overload takes label and tooltip directly; the cast of null to String selects it.
		ToolAction other = ToolActionFactory.create ("save", "test.save", "Save", "Save it", (String) null, null);
		assertEquals ("Save", other.getLabel ());
		assertEquals ("Save it", other.getToolTip ());
		}
	
	@Test
	void removesAllListeners ()
		{
		ResourceManager.initialize (new Arguments ());
		List <String> fired = new ArrayList <> ();
		ToolAction action = ToolActionFactory.create ("close", "test.close", a -> fired.add (a.getCommand ()));
		// Once its listeners are removed, doAction reaches nobody and fired stays empty.
		action.removeAllListeners ();
		action.doAction ();
		assertEquals (List.of (), fired);
		}
	}
