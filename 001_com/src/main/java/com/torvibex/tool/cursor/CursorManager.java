package com.torvibex.tool.cursor;

import com.torvibex.tool.message.Message;

import java.awt.Window;
import java.util.ArrayList;

/**
 * Mouse cursor manager for an application
 * <p/>
 * <p/>
 * If you want to create a busy cursor in your application using java.awt.Window objects,
 * just create a CursorManager in the main class of your program and add your windows in
 * it like below :
 * <p/>
 * <pre class="example">
 * instance=new CursorManager();
 * instance.add(mywindow1);
 * instance.add(mywindow2);
 * </pre>
 * <p/>
 * If you prefer developing your personal cursor setter objects, we provide an interface
 * called I_CursorSetter. Explore it to see how to modify its methods to implement a cursor
 * set/clear feature.
 */
public final class CursorManager {
    // instance
    private static CursorManager instance;

    // variables

    private boolean busy;
    /**
     * Setters are notified in insertion order. Adding the same setter twice makes it notified
     * twice.
     */
    private ArrayList<I_CursorSetter> setters;

    // create the shared instance used by the static accessors

    static {
        // This shared instance is the only one the static accessors use; managers made with the
        // public constructor are separate.
        instance = new CursorManager();
    }

    public CursorManager() {
        busy = false;
        setters = new ArrayList<I_CursorSetter>();
    }

    // instance manipulation

    public final void add(final I_CursorSetter setter) {
        if (setter != null) {
            setters.add(setter);
        }
    }

    public final void remove(final I_CursorSetter setter) {
        if (setter != null) {
            // ArrayList.remove drops only the first matching entry, so a setter added twice must
            // be removed twice.
            setters.remove(setter);
        }
    }

    public final void clear() {
        setters.clear();
    }

    // window management

    public final void add(final Window window) {
        // A new setter is wrapped on every call and never handed back, so a window added twice
        // gets two setters, and neither can later be removed by itself; only clear() drops them.
        if (window != null) {
            add(new DefaultCursorSetter(window));
        }
    }

    // check cursor state

    public final boolean isBusy() {
        return busy;
    }

    public final void setBusy() {
        // The flag is set before any setter runs and stays set even if all setters fail.
        busy = true;
        for (int i = 0; i < setters.size(); i++) {
            I_CursorSetter setter = setters.get(i);
            // A failing setter is logged and skipped so the rest still get the busy cursor. Only
            // RuntimeException is caught.
            try {
                setter.setBusyCursor();
            } catch (RuntimeException e) {
                Message.printError("CursorManager", e, "Error while setting busy cursor");
            }
        }
    }

    public final void clearBusy() {
        // The flag is cleared first; a setter that throws is logged and the loop goes on with the
        // others.
        busy = false;
        for (int i = 0; i < setters.size(); i++) {
            I_CursorSetter setter = setters.get(i);
            try {
                setter.clearBusyCursor();
            } catch (RuntimeException e) {
                Message.printError("CursorManager", e, "Error while clearing busy cursor");
            }
        }
    }

    // static accessors

    public static void addCursorSetter(final I_CursorSetter setter) {
        instance.add(setter);
    }

    public static void removeCursorSetter(final I_CursorSetter setter) {
        instance.remove(setter);
    }

    /**
     * Although it is an instance method, this always adds to the shared static instance, never to
     * this manager.
     */
    public final void addWindow(final Window window) {
        instance.add(window);
    }

    public static void setBusyCursor() {
        instance.setBusy();
    }

    public static void clearBusyCursor() {
        instance.clearBusy();
    }

    public static boolean hasBusyCursor() {
        return instance.isBusy();
    }

    /**
     * 'I_CursorSetter' : interface for all objects that set or clear a busy cursor
     * when the CursorManager asks them to.
     */
    public interface I_CursorSetter {

        /**
         * Notify application to set the busy cursor
         */
        public void setBusyCursor();

        /**
         * Notify application to clear the busy cursor
         */
        public void clearBusyCursor();
    }
}
