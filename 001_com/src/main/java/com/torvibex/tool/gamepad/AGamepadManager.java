/*
 * Picks one gamepad out of those getGamepads returns, keeping only connected ones and then
 * preferring a standard mapping, then an id naming a standard gamepad, then the lowest id. The
 * base getGamepads returns none, so getPreferredGamepad returns null unless a subclass overrides
 * it; INSTANCE starts as null.
 */
package com.torvibex.tool.gamepad;

import com.torvibex.tool.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AGamepadManager {

    // Singleton object for the manager.
    public static AGamepadManager INSTANCE = null;

    // Get all gamepads.

    public AGamepad[] getGamepads() {
	return new AGamepad[0];
    }

    // Find the index of the first gamepad whose id contains the given text.

    private static final int indexOfGamepad(ArrayList<AGamepad> gamepads, String what) {
        // Both the search text and each id go through Strings.toLowerCase before matching, so
        // "(STANDARD GAMEPAD)" can match an id written in lower case.
        what = Strings.toLowerCase(what);
        for (int i = 0; i < gamepads.size(); i++) {
            String s;
            AGamepad g = gamepads.get(i);
            if ((s = g.id()) == null) continue;
            s = Strings.toLowerCase(s);
            if (Strings.indexOf(s, what) >= 0) {
                return i;
            }
        }
        return -1;
    }

    // Get the gamepad to be used.

    public AGamepad getPreferredGamepad() {
        // The list stays null until a connected gamepad is seen, so a null result means none was
        // connected.
        ArrayList<AGamepad> gamepads = null;
        AGamepad[] all = getGamepads();
        for (AGamepad g : all) {
            if (g != null) {
                if (g.connected()) {
                    if (gamepads == null) gamepads = new ArrayList();
                    gamepads.add(g);
                }
            }
        }
        if (gamepads == null) {
            return null;
        }
        // A single connected gamepad is returned without checking its mapping or id.
        if (gamepads.size() == 1) {
            return gamepads.get(0);
        }
        for (AGamepad g : gamepads) {
            String s;
            if ((s = g.mapping()) != null) {
                if (Strings.equalsIgnoreCase(s, "standard")) {
                    return g;
                }
            }
        }
        int offset;
        // The exact "(STANDARD GAMEPAD)" marker is searched before the looser "standard", so an id
        // carrying the marker wins over an earlier one that only mentions standard.
        if ((offset = indexOfGamepad(gamepads, "(STANDARD GAMEPAD)")) >= 0) {
            return gamepads.get(offset);
        }
        if ((offset = indexOfGamepad(gamepads, "standard")) >= 0) {
            return gamepads.get(offset);
        }
        // Sorting by id with null ids last makes the fallback independent of the order getGamepads
        // returns; only the local list is reordered.
        Collections.sort(gamepads, new Comparator<AGamepad>() {
            public int compare(AGamepad a, AGamepad b) {
                String x = a.id(), y = b.id();
                if (x == null) return (y == null) ? 0 : 1;
                if (y == null) return -1;
                return x.compareTo(y);
            }
        });
        return gamepads.get(0);
    }

}
