package com.torvibex.tool.gamepad.jinput;

import com.torvibex.tool.gamepad.AGamepad;
import com.torvibex.tool.gamepad.AGamepadManager;
import com.torvibex.tool.message.Message;

/**
 * An {@link AGamepadManager} that lists all JInput Gamepads in the system.
 */
public final class JInputGamepadManager extends AGamepadManager
{
    /** All the gamepads this manager currently knows about */
    private AGamepad[] gamepads;

    /**
     * Set #INSTANCE to an instance of this and do some basic initialization.
     */
    public static void initialize()
    {
        // A second call does nothing while INSTANCE is already set.
        if (INSTANCE == null)
        {
            Message.print("JInputGamepadManager", //$NON-NLS-1$
                    "Creating the jinput gamepad manager"); //$NON-NLS-1$
            INSTANCE = new JInputGamepadManager();
            Message.print("JInputGamepadManager", //$NON-NLS-1$
                    "Created the jinput gamepad manager"); //$NON-NLS-1$
            listGamepads();
        }
    }

    private JInputGamepadManager()
    {
        // The list is built once here. Devices attached later are not seen by getGradients.
        this.gamepads = listGamepads();
    }

    /**
     * @return A array of all gamepads in the system. Note that this array is
     *         not updated after initialization.
     */
    private static AGamepad[] listGamepads()
    {
        try
        {
            AGamepad[] result = JInputGamepad.getGamepads();
            Message.print("JInputGamepadManager", //$NON-NLS-1$
                    "Found " + result.length + " gamepads"); //$NON-NLS-1$ //$NON-NLS-2$
            return result;
        }
        catch (Exception e)
        {
            Message.printError("JInputGamepadManager", e, //$NON-NLS-1$
                    "Exception when listing jinput gamepads"); //$NON-NLS-1$
            return new AGamepad[0];
        }
        catch (Error e)
        {
            Message.printError("JInputGamepadManager", e, //$NON-NLS-1$
                    "Error when listing jinput gamepads"); //$NON-NLS-1$
            return new AGamepad[0];
        }

    }

    @Override
    public final AGamepad[] getGamepads()
    {
        // This returns the field itself, so every caller shares the same array.
        return this.gamepads;
    }

}
