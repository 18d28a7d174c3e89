/*
 * Drives the message, property and image dialogs from the test thread. showLater queues a call
 * that opens a modal dialog on the event dispatch thread and returns a future. The test thread
 * then waits for the window by title, reads or changes its components through SwingWindows.onEdt,
 * clicks a button and waits on the future for the result. Before each test an owner frame is
 * opened and set as MessageDialog's default frame, and all windows are disposed afterwards. Errors
 * are recorded so tests can assert that none occurred.
 */
package com.torvibex.tool.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.torvibex.tool.SwingWindows;
import com.torvibex.tool.layout.ItemHolder;

/** The message, property and image dialogs, each shown modal and answered as a user would. */
class DialogsTest
	{
	/**
	 * A visible frame made before each test. It is set as MessageDialog's default frame and passed
	 * as the owner of the image dialog.
	 */
	JFrame owner;
	
	@BeforeEach
	void openOwner () throws Exception
		{
		// Starts recording errors so tests can check SwingWindows.errors () at the end.
		SwingWindows.recordErrors ();
		owner = SwingWindows.onEdt (() -> { JFrame f = new JFrame ("owner"); f.setSize (200, 100); f.setVisible (true); return f; });
		MessageDialog.setDefaultFrame (owner);
		}
	
	@AfterEach
	void close () throws Exception
		{
		// Cleared so that no later test sees a disposed frame as the default.
		MessageDialog.setDefaultFrame (null);
		SwingWindows.disposeAll ();
		}
	
	static Window dialogTitled (String title) throws Exception
		{
		// Waits for a dialog whose title equals this one exactly. The 20000 is the time limit
		// passed to SwingWindows.
		return SwingWindows.waitForWindow (w -> w instanceof Dialog && title.equals (((Dialog) w).getTitle ()), 20000);
		}
	
	/** Runs a call that shows a modal dialog on the event thread, where the dialog runs its own event loop. */
	static <T> CompletableFuture <T> showLater (Supplier <T> call)
		{
		CompletableFuture <T> result = new CompletableFuture <> ();
		// invokeLater does not wait, so the test thread stays free to find and answer the dialog
		// while the modal call is blocked inside the event thread.
		EventQueue.invokeLater (() ->
			{
			try
				{
				result.complete (call.get ());
				}
			catch (Throwable e)
				{
				// An exception from the call completes the future exceptionally, so get throws it
				// on the test thread instead of hanging.
				result.completeExceptionally (e);
				}
			});
		return result;
		}
	
	static void click (Window window, String text) throws Exception
		{
		// Takes the first button in the window whose text is exactly this. get () throws
		// NoSuchElementException if none matches.
		AbstractButton button = SwingWindows.findAll (window, AbstractButton.class).stream ()
			.filter (b -> text.equals (b.getText ())).findFirst ().get ();
		// doClick runs on the event thread, where Swing components must be used.
		SwingWindows.onEdt (() -> { button.doClick (); return null; });
		}
	
	@Test
	@Timeout (60)
	void questionDialogGivesTheClickedAnswer () throws Exception
		{
		CompletableFuture <Integer> answer = showLater (() ->
			MessageDialog.showQuestionDialog (null, "Go on?", "Question", MessageDialog.QUESTION_YES_NO));
		// Clicking Yes closes the modal dialog, so showQuestionDialog returns and completes the
		// future.
		click (dialogTitled ("Question"), "Yes");
		assertEquals (MessageDialog.ANSWER_YES, answer.get (20, TimeUnit.SECONDS));
		
		// A dialog made from inside another dialog is owned by that dialog.
		JDialog outer = SwingWindows.onEdt (() -> MessageDialog.createDialog ("outer", false, new JLabel ("in")));
		// Passing a component inside outer must make the new dialog take outer as its owner.
		JDialog inner = SwingWindows.onEdt (() -> MessageDialog.createDialog (outer.getContentPane (), "inner", false));
		assertSame (outer, inner.getOwner ());
		assertTrue (SwingWindows.errors ().isEmpty (), SwingWindows.errors ().toString ());
		}
	
	@Test
	@Timeout (60)
	void propertyDialogEditsProperties () throws Exception
		{
		PropertyDefinition [] definitions = {
			new PropertyDefinition ("host", "Host", null, PropertyDefinition.STRING, 12),
			new PropertyDefinition ("port number", "Port number", null, PropertyDefinition.INTEGER, 6, "80", null),
			new PropertyDefinition ("secure", "Secure", null, PropertyDefinition.BOOLEAN) };
		Properties properties = new Properties ();
		properties.setProperty ("host", "old");
		// The dialog is built on the event thread, and show then runs there through showLater.
		PropertyDialog dialog = SwingWindows.onEdt (() -> new PropertyDialog (null, "Settings", definitions));
		// show does not return until the dialog closes, and it then gives whether the edits were
		// confirmed.
		CompletableFuture <Boolean> confirmed = showLater (() -> dialog.show (properties));
		Window window = dialogTitled ("Settings");
		
		List <JTextField> fields = SwingWindows.findAll (window, JTextField.class);
		// host shows its current value. port number shows its default, 80, because the Properties
		// hold no entry for it.
		assertEquals ("old", fields.get (0).getText ());
		assertEquals ("80", fields.get (1).getText ());
		// The editors of the rows line up although their labels differ in length.
		Point first = SwingWindows.onEdt (() -> SwingUtilities.convertPoint (fields.get (0), 0, 0, window));
		Point second = SwingWindows.onEdt (() -> SwingUtilities.convertPoint (fields.get (1), 0, 0, window));
		assertEquals (first.x, second.x);
		
		// Edits are made on the event thread. The first check box is the one for secure.
		SwingWindows.onEdt (() ->
			{
			fields.get (0).setText ("localhost");
			fields.get (1).setText ("8080");
			SwingWindows.findAll (window, JCheckBox.class).get (0).setSelected (true);
			return null;
			});
		click (window, "OK");
		assertTrue (confirmed.get (20, TimeUnit.SECONDS));
		// Values are written back under the property names, and the boolean is stored as the text
		// true.
		assertEquals ("localhost", properties.getProperty ("host"));
		assertEquals ("8080", properties.getProperty ("port number"));
		assertEquals ("true", properties.getProperty ("secure"));
		assertTrue (SwingWindows.errors ().isEmpty (), SwingWindows.errors ().toString ());
		}
	
	@Test
	void propertyPanelSavesRadioWithNothingSelected () throws Exception
		{
		PropertyDefinition [] definitions = {
			new PropertyDefinition ("mode", "Mode", null, PropertyDefinition.RADIO, 0, null,
				PropertyConstraint.valueList (new ItemHolder ("fast", "Fast"), new ItemHolder ("safe", "Safe"))) };
		Properties properties = new Properties ();
		SwingWindows.onEdt (() ->
			{
			PropertyPanel panel = new PropertyPanel (definitions);
			// Copies to the panel and straight back without any radio button being selected.
			panel.copyToPanel (properties);
			panel.copyFromPanel (properties);
			return null;
			});
		// An unselected radio group is saved as an empty string rather than left out.
		assertEquals ("", properties.getProperty ("mode"));
		}
	
	@Test
	@Timeout (60)
	void imageDialogShowsTheImage () throws Exception
		{
		BufferedImage image = new BufferedImage (64, 32, BufferedImage.TYPE_INT_RGB);
		// The constructor runs on the event thread through showLater. Its future is awaited only
		// after the window has been hidden below.
		CompletableFuture <ImageDialog> shown = showLater (() -> new ImageDialog (image, "Picture", owner));
		Window window = dialogTitled ("Picture");
		ImagePanel panel = SwingWindows.findAll (window, ImagePanel.class).get (0);
		// The panel takes exactly the image's size, 64 by 32 pixels.
		assertEquals (64, panel.getWidth ());
		assertEquals (32, panel.getHeight ());
		// Hiding the window ends the dialog, so the queued constructor call can finish and
		// complete the future.
		SwingWindows.onEdt (() -> { window.setVisible (false); return null; });
		shown.get (20, TimeUnit.SECONDS);
		assertTrue (SwingWindows.errors ().isEmpty (), SwingWindows.errors ().toString ());
		}
	}
