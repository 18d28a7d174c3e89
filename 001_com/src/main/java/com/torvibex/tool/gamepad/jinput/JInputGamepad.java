package com.torvibex.tool.gamepad.jinput;

import com.torvibex.tool.Times;
import com.torvibex.tool.gamepad.AGamepad;
import com.torvibex.tool.message.Message;

import java.util.ArrayList;

import net.java.games.input.Component;
import net.java.games.input.Controller;
import net.java.games.input.ControllerEnvironment;

/**
 * A Gamepad representing the {@link net.java.games.input.Controller Controller}
 * of jinput.
 * 
 * @see AGamepad
 */
@SuppressWarnings("nls")
public final class JInputGamepad extends AGamepad
{
	/** The jinput controller this is wrapping */
    private Controller   controller;

    /** Components of the jinput controller. Cached by the constructor. */
    private Component[]  components;

    /** The buttons of the controller. Cached by the constructor. */
    private Component[]  buttons;

    /** The axes of the controller. Cached by the constructor. */
    private Component[]  axes;

    /**
     * The time in seconds of the last time the controller was polled for data.
     * To avoid excessive polling, that may cause slowdowns, polls are not done
     * more often than some preset intervall in the polling-accessor methods.
     */
    private double lastPollTime;

    // ----------------
    // --- INITIALIZATION
    // ----------------

    /**
     * Returns all JinputGamepads in the system.
     */
    public static AGamepad[] getGamepads()
    {
        ArrayList<AGamepad> result;
        result = new ArrayList<AGamepad>();

        ControllerEnvironment controllerEnvironment;
        controllerEnvironment = ControllerEnvironment.getDefaultEnvironment();
        Controller[] controllers;
        controllers = controllerEnvironment.getControllers();

        for (int i = 0; i < controllers.length; i++)
        {
            // Only controllers that jinput reports as GAMEPAD are wrapped. Other controller types
            // never appear in the result.
            if (controllers[i].getType() != Controller.Type.GAMEPAD)
            {
                continue;
            }

            result.add(new JInputGamepad(controllers[i]));
        }

        return result.toArray(new AGamepad[result.size()]);
    }

    /**
     * Wraps a given jinput controller object. Use {@link #getGamepads()} to
     * retrieve an array of all objects.
     */
    public JInputGamepad(Controller controller)
    {
        this.controller = controller;
        this.components = this.controller.getComponents();

        ArrayList<Component> buttons;
        ArrayList<Component> axes;

        buttons = new ArrayList<Component>();
        axes = new ArrayList<Component>();

        for (Component component : this.components)
        {
            // A component is checked for both identifier kinds separately. A component whose
            // identifier is neither a Button nor an Axis ends up in neither array.
            if (component.getIdentifier() instanceof Component.Identifier.Button)
            {
                buttons.add(component);
            }
            if (component.getIdentifier() instanceof Component.Identifier.Axis)
            {
                axes.add(component);
            }
        }

        this.buttons = buttons.toArray(new Component[0]);
        this.axes = axes.toArray(new Component[0]);

        this.lastPollTime = 0;
        // lastPollTime starts at 0, so this first call polls as long as the current time is past
        // 0.01 s. The button and axis values are then filled before any accessor runs.
        pollThrottled();

        Message.print("JInputGamepad", "Created jinput gamepad controller '" //$NON-NLS-1$
                + this.controller.getName() + "'"); //$NON-NLS-1$
    }

    // ----------------
    // --- IMPLEMENTATION
    // ----------------

    /**
     * Only actually polls the controller if the last poll was more than 0.01
     * seconds ago.
     */
    private void pollThrottled()
    {
        double now = Times.currentTime();
        // The 0.01 s limit allows at most about 100 polls per second. Reads within that window
        // return the data from the previous poll.
        if (now - this.lastPollTime > 0.01)
        {
            this.controller.poll();
            this.lastPollTime = now;
        }
    }

    // --- Props
    // ---
    @Override
    public final String id()
    {
        return this.controller.getName();
    }

    @Override
    public final int index()
    {
        return this.controller.getPortNumber();
    }

    @Override
    public final String mapping()
    {
        // This always returns "standard", whatever the device reports.
        return "standard";
    }

    @Override
    public final boolean connected()
    {
        // This bypasses the throttle and polls on every call. It does not advance lastPollTime, so
        // timestamp() ignores these polls.
        return this.controller.poll();
    }

    // --- Buttons
    // ---
    @Override
    public final int buttonCount()
    {
        return this.buttons.length;
    }

    @Override
    public final boolean buttonPressed(int index)
    {
        pollThrottled();
        // The index is not range-checked and must be 0 to buttonCount() - 1. Outside that range
        // the array access throws.
        float data = this.buttons[index].getPollData();
        // A value above 0.5 counts as pressed, so a button reporting 1.0 is pressed and one
        // reporting 0.0 is not.
        if (data > 0.5f)
        {
            return true;
        }
        return false;
    }

    @Override
    public final double buttonValue(int index)
    {
        pollThrottled();
        return this.buttons[index].getPollData();
    }

    // --- Axes
    // ---
    @Override
    public final int axesCount()
    {
        return this.axes.length;
    }

    @Override
    public final double axesValue(int index)
    {
        pollThrottled();
        return this.axes[index].getPollData();
    }

    // --- Misc
    // ---
    @Override
    public final double timestamp()
    {
        // This is the time of the last throttled poll, not of this call, so it can lag behind by
        // up to 0.01 s.
        return lastPollTime;
    }
}
