package com.torvibex.tool;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

/** Finds and closes the windows a program opens, and records exceptions on the event thread. */
public final class SwingWindows
	{
	private static final List <Throwable> edtErrors = new ArrayList <> ();
	
	private SwingWindows ()
		{
		}
	
	/** Records from now on every exception that ends a thread (the event thread included). */
	public static synchronized void recordErrors ()
		{
		edtErrors.clear ();
		Thread.setDefaultUncaughtExceptionHandler ((thread, e) -> { synchronized (SwingWindows.class) { edtErrors.add (e); } });
		}
	
	/** Waits until the event queue has run what is queued, then gives the recorded errors. */
	public static synchronized List <Throwable> errors () throws Exception
		{
		EventQueue.invokeAndWait (() -> { });
		return new ArrayList <> (edtErrors);
		}
	
	/** Waits up to timeoutMs for a showing window that matches. */
	public static Window waitForWindow (Predicate <Window> match, long timeoutMs) throws Exception
		{
		long end = System.currentTimeMillis () + timeoutMs;
		while (System.currentTimeMillis () < end)
			{
			Window found = onEdt (() ->
				{
				for (Window w : Window.getWindows ())
					if (w.isShowing () && match.test (w))
						return w;
				return null;
				});
			if (found != null)
				return found;
			Thread.sleep (50);
			}
		throw new AssertionError ("no window showed up in " + timeoutMs + " ms");
		}
	
	/** All components of the given type in the tree under root, in tree order. */
	public static <T> List <T> findAll (Component root, Class <T> type)
		{
		List <T> out = new ArrayList <> ();
		collect (root, type, out);
		return out;
		}
	
	private static <T> void collect (Component c, Class <T> type, List <T> out)
		{
		if (type.isInstance (c))
			out.add (type.cast (c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents ())
				collect (child, type, out);
		}
	
	public static <T> T onEdt (Callable <T> call) throws Exception
		{
		AtomicReference <T> result = new AtomicReference <> ();
		AtomicReference <Exception> error = new AtomicReference <> ();
		EventQueue.invokeAndWait (() ->
			{
			try
				{
				result.set (call.call ());
				}
			catch (Exception e)
				{
				error.set (e);
				}
			});
		if (error.get () != null)
			throw error.get ();
		return result.get ();
		}
	
	/** Disposes every window still open. */
	public static void disposeAll () throws Exception
		{
		EventQueue.invokeAndWait (() ->
			{
			for (Window w : Window.getWindows ())
				w.dispose ();
			});
		}
	}
