/*
 * Builds a standard wizard from plain label steps and checks stepping, finishing, closing its
 * dialog and activating wizards from a tree. The context passed in records each showWizard call as
 * "closed" when no help component comes with it, which is how finishing and closing are observed.
 * One test runs main in a child JVM: it shows the dialog, clicks Next with a real mouse through
 * Robot and prints the step reached, which the parent reads from the output. The tree test uses
 * proxies for the application and extension that only answer findExtension and record
 * activateWizard.
 */
package com.torvibex.tool.wizard2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import com.torvibex.tool.ChildJvm;
import com.torvibex.tool.SwingWindows;
import com.torvibex.tool.action.ToolAction;
import com.torvibex.tool.application.ToolAppExtension;
import com.torvibex.tool.application.ToolApplication;
import com.torvibex.tool.start.Start;
import com.torvibex.tool.wizard2.tree.WizardDeclaration;
import com.torvibex.tool.wizard2.tree.WizardGroup;
import com.torvibex.tool.wizard2.tree.WizardTree;

/** A wizard in a window steps from its first step to its second with its Next button, also clicked in its dialog. */
class StandardWizardTest
	{
	/**
	 * A step whose component is a label with its name plus " step"; the label is kept so tests can
	 * check whether it shows.
	 */
	static class Step extends AbstractWizardStep
		{
		final JLabel label;
		
		Step (I_Wizard wizard, String name)
			{
			super (wizard, name, name + " step");
			label = new JLabel (name + " step");
			setComponent (label);
			}
		}
	
	/**
	 * Used as the child JVM's working directory and system path.
	 */
	@TempDir Path dir;
	
	/**
	 * A context that ignores every call and always reports the wizard as showing.
	 */
	static class Context implements StandardWizard.Context
		{
		public void showWizard (StandardWizard w, JComponent help)
			{
			}
		
		public boolean isShowingWizard (StandardWizard w, JComponent help)
			{
			return true;
			}
		
		public void setExtendedWizardWidth (StandardWizard w, int width)
			{
			}
		}
	
	/** Starts an application in a fresh JVM, since the resources are read once, shows a wizard of three steps in its dialog, clicks its Next button where it shows and prints the step reached. */
	public static void main (String [] args) throws Exception
		{
		// ChildJvm starts headless; this window needs the display.
		System.setProperty ("java.awt.headless", "false");
		// Start.init gets the child's arguments, -automated and the system path.
		Start.init (args);
		try
			{
			// The wizard is built on the event thread.
			StandardWizard wizard = SwingWindows.onEdt (() -> new StandardWizard (new Context (), "test", "Test wizard", null));
			wizard.setSteps (new I_WizardStep [] { new Step (wizard, "First"), new Step (wizard, "Second"), new Step (wizard, "Third") });
			WizardDialog <StandardWizard> dialog = SwingWindows.onEdt (() -> new WizardDialog <> (null, wizard));
			SwingWindows.onEdt (() -> { wizard.start (); dialog.show (); return null; });
			// Waits up to 20000 ms for the dialog's window to appear.
			SwingWindows.waitForWindow (w -> w == dialog.getDialog (), 20000);
			// Next is found by its action's settings prefix, "tool.wizard.next", not by its text.
			JButton next = SwingWindows.onEdt (() -> SwingWindows.findAll (dialog.getDialog (), JButton.class).stream ()
				.filter (b -> List.of (b.getActionListeners ()).stream ().anyMatch (l -> l instanceof ToolAction && ((ToolAction) l).getSettingsPrefix ().equals ("tool.wizard.next")))
				.findFirst ().get ());
			// The centre of the button in screen coordinates, where the mouse will press.
			Point at = SwingWindows.onEdt (() -> { Point p = next.getLocationOnScreen (); p.translate (next.getWidth () / 2, next.getHeight () / 2); return p; });
			// The button's size is printed so the output shows it if the click misses.
			System.out.println ("NEXT=" + SwingWindows.onEdt (next::getSize));
			Robot robot = new Robot ();
			// A real mouse press and release at that point, delivered by the system.
			robot.mouseMove (at.x, at.y);
			robot.mousePress (InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease (InputEvent.BUTTON1_DOWN_MASK);
			// Polls up to 100 times 50 ms, five seconds, until the step index leaves 0.
			for (int i = 0; i < 100 && wizard.getStepList ().getStepIndex () == 0; i++)
				Thread.sleep (50);
			// The parent test looks for this line in the child's output.
			System.out.println ("STEP=" + wizard.getStepList ().getStepIndex ());
			}
		catch (Throwable e)
			{
			// Any failure is printed into the output, and the exit below still runs.
			e.printStackTrace ();
			}
		// Exits with 0 even after a failure; the parent also checks the printed step.
		Start.exit (0);
		}
	
	@AfterEach
	void close () throws Exception
		{
		SwingWindows.disposeAll ();
		}
	
	@Test
	@Timeout (60)
	void stepsThroughTwoSteps () throws Exception
		{
		SwingWindows.recordErrors ();
		List <String> shown = new ArrayList <> ();
		// The frame is created on the event thread.
		JFrame frame = SwingWindows.onEdt (() -> new JFrame ("wizard"));
		// This context records each showWizard call and counts the wizard as showing while the
		// frame is.
		StandardWizard wizard = SwingWindows.onEdt (() -> new StandardWizard (new StandardWizard.Context ()
			{
			public void showWizard (StandardWizard w, JComponent help)
				{
				shown.add (help == null ? "closed" : "help");
				}
			
			public boolean isShowingWizard (StandardWizard w, JComponent help)
				{
				return frame.isShowing ();
				}
			
			public void setExtendedWizardWidth (StandardWizard w, int width)
				{
				}
			}, "test", "Test wizard", null));
		Step first = new Step (wizard, "First"), second = new Step (wizard, "Second");
		SwingWindows.onEdt (() ->
			{
			// Steps are set before start, and the frame is packed after the wizard's component is
			// added.
			wizard.setSteps (new I_WizardStep [] { first, second });
			frame.getContentPane ().add (wizard.getComponent ());
			wizard.start ();
			frame.pack ();
			frame.setVisible (true);
			return null;
			});
		assertEquals (0, wizard.getStepList ().getStepIndex ());
		assertTrue (SwingWindows.onEdt (first.label::isShowing));
		
		// Clicking Next moves from step 0 to step 1.
		SwingWindows.onEdt (() -> { wizard.getNavigationComponent ().getNextButtonComponent ().doClick (); return null; });
		assertEquals (1, wizard.getStepList ().getStepIndex ());
		assertTrue (SwingWindows.onEdt (second.label::isShowing));
		assertFalse (SwingWindows.onEdt (first.label::isShowing));
		// The last step has no next one.
		assertFalse (SwingWindows.onEdt (wizard.getNavigationComponent ().getNextButtonComponent ()::isEnabled));
		
		// Finishing calls showWizard once with no help, recorded as "closed", and empties the step
		// list.
		SwingWindows.onEdt (() -> { wizard.finish (); return null; });
		assertEquals (List.of ("closed"), shown);
		assertEquals (0, wizard.getStepList ().size ());
		assertTrue (SwingWindows.errors ().isEmpty (), SwingWindows.errors ().toString ());
		}
	
	@Test
	void clickedNextInDialogShowsStepTwo () throws Exception
		{
		// Runs main in a child JVM inside the temporary folder with the automated flag and that
		// folder as system path.
		ChildJvm run = ChildJvm.run (dir.toFile (), StandardWizardTest.class.getName (), "-automated", "-systempath:" + dir);
		assertEquals (0, run.exitCode, run.output);
		// STEP=1 means the real click moved the wizard on by one step.
		assertTrue (run.output.contains ("STEP=1"), run.output);
		}
	
	@Test
	@Timeout (60)
	void closingTheDialogCancelsTheWizard () throws Exception
		{
		List <String> shown = new ArrayList <> ();
		// Overrides only showWizard; the rest comes from the do-nothing Context.
		StandardWizard wizard = SwingWindows.onEdt (() -> new StandardWizard (new Context ()
			{
			public void showWizard (StandardWizard w, JComponent help)
				{
				shown.add (help == null ? "closed" : "help");
				}
			}, "test", "Test wizard", null));
		// Two steps, so the wizard has a step to cancel from.
		wizard.setSteps (new I_WizardStep [] { new Step (wizard, "First"), new Step (wizard, "Second") });
		WizardDialog <StandardWizard> dialog = SwingWindows.onEdt (() -> new WizardDialog <> (null, wizard));
		SwingWindows.onEdt (() -> { wizard.start (); dialog.show (); return null; });
		SwingWindows.waitForWindow (w -> w == dialog.getDialog (), 20000);
		// What the window's close button sends.
		SwingWindows.onEdt (() -> { dialog.getDialog ().dispatchEvent (new WindowEvent (dialog.getDialog (), WindowEvent.WINDOW_CLOSING)); return null; });
		// Runs empty tasks on the event thread up to 100 times, so events queued by the close get
		// handled before the check.
		for (int i = 0; i < 100 && shown.isEmpty (); i++)
			SwingWindows.onEdt (() -> null);
		// shown is read on the event thread, where it was written.
		assertEquals (List.of ("closed"), SwingWindows.onEdt (() -> shown));
		assertEquals (0, wizard.getStepList ().size ());
		}
	
	@Test
	@Timeout (60)
	void treeActivatesOnlyEnabledWizards () throws Exception
		{
		List <String> activated = new ArrayList <> ();
		// The extension proxy records the first argument of each activateWizard call and returns
		// null for every method.
		ToolAppExtension extension = (ToolAppExtension) Proxy.newProxyInstance (getClass ().getClassLoader (), new Class <?> [] { ToolAppExtension.class },
			(proxy, method, args) ->
				{
				if (method.getName ().equals ("activateWizard")) activated.add ((String) args [0]);
				return null;
				});
		// The application proxy hands out the extension for findExtension and null for anything
		// else.
		ToolApplication application = (ToolApplication) Proxy.newProxyInstance (getClass ().getClassLoader (), new Class <?> [] { ToolApplication.class },
			(proxy, method, args) -> method.getName ().equals ("findExtension") ? extension : null);
		// Root group with no parent.
		WizardGroup root = new WizardGroup ("ext", null, "All wizards");
		// The tree's look lets only nodes below the root's children be selected.
		WizardGroup group = new WizardGroup ("ext", root, "Tools");
		root.add (group);
		// Two wizards under one group; off is disabled.
		WizardDeclaration off = new WizardDeclaration ("ext", group, "off", "Off");
		WizardDeclaration on = new WizardDeclaration ("ext", group, "on", "On");
		off.setEnabled (false);
		group.add (off);
		group.add (on);
		SwingWindows.onEdt (() ->
			{
			JTree tree = new WizardTree (application, root).getComponent ();
			// Selecting the disabled wizard first, then the enabled one, must activate only "on".
			tree.setSelectionPath (new TreePath (new Object [] { root, group, off }));
			tree.setSelectionPath (new TreePath (new Object [] { root, group, on }));
			return null;
			});
		assertEquals (List.of ("on"), activated);
		}
	}
