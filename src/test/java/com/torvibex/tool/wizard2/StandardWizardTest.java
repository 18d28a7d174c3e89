package com.torvibex.tool.wizard2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.torvibex.tool.SwingWindows;

/** L26: a wizard in a window steps from its first step to its second with its Next button. */
class StandardWizardTest
	{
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
		JFrame frame = SwingWindows.onEdt (() -> new JFrame ("wizard"));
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
			wizard.setSteps (new I_WizardStep [] { first, second });
			frame.getContentPane ().add (wizard.getComponent ());
			wizard.start ();
			frame.pack ();
			frame.setVisible (true);
			return null;
			});
		assertEquals (0, wizard.getStepList ().getStepIndex ());
		assertTrue (SwingWindows.onEdt (first.label::isShowing));
		
		SwingWindows.onEdt (() -> { wizard.getNavigationComponent ().getNextButtonComponent ().doClick (); return null; });
		assertEquals (1, wizard.getStepList ().getStepIndex ());
		assertTrue (SwingWindows.onEdt (second.label::isShowing));
		assertFalse (SwingWindows.onEdt (first.label::isShowing));
		// The last step has no next one.
		assertFalse (SwingWindows.onEdt (wizard.getNavigationComponent ().getNextButtonComponent ()::isEnabled));
		
		SwingWindows.onEdt (() -> { wizard.finish (); return null; });
		assertEquals (List.of ("closed"), shown);
		assertEquals (0, wizard.getStepList ().size ());
		assertTrue (SwingWindows.errors ().isEmpty (), SwingWindows.errors ().toString ());
		}
	}
