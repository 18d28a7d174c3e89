package com.torvibex.tool.gamepad;

import com.torvibex.tool.Strings;

/**
 * Index tables keyed by the type from getType(). Callers pass that type, not the gamepad.
 */
public final class ButtonMapping {

    // Type of mapping for standard controllers.
    public static final int TYPE_STANDARD = 0;

    // Type of mapping for Nintendo Switch controllers.
    public static final int TYPE_NINTENDO_SWITCH = 1;

    // Type of mapping for Nimbus controllers.
    public static final int TYPE_NIMBUS = 2;

    // Type of mapping for JInput.
    public static final int TYPE_JINPUT = 3;

    // Constructor.

    private ButtonMapping() {
    }

    // Get the type of mapping.

    public static int getType(AGamepad gamepad) {
        String id;
        // A null id is treated as empty, so it falls through to TYPE_STANDARD.
        if ((id = gamepad.id()) == null) id = "";
        String s = Strings.toLowerCase(id);
        // Matches the lowercased id. Tests run in order, so a Switch match wins over Nimbus and
        // JInput.
        if (Strings.indexOf(s, "vendor: 057e") >= 0 || Strings.indexOf(s, "57e-2009-pro controller") >= 0) {
	    // Nintendo.
	    return TYPE_NINTENDO_SWITCH;
	}
        else if (Strings.indexOf(s, "vendor: 0111") >= 0 || Strings.indexOf(s, "111-1420-nimbus") >= 0) {
	    return TYPE_NIMBUS;
	}
	else if (id.indexOf("Wireless Gamepad") == 0) {
	    return TYPE_JINPUT;
	}
	else {
	    return TYPE_STANDARD;
	}
    }

    // Get axis for left horizontal.

    public static int getLeftHorizontalAxis(int type) {
	// JInput moves the sticks: left on axes 4/3 and right on 2/1, against 0/1 and 2/3 for all
	// other types.
	if (type == TYPE_JINPUT) {
	    return 4;
	}
	else {
	    return 0;
	}
    }

    // Get axis for left vertical.

    public static int getLeftVerticalAxis(int type) {
	if (type == TYPE_JINPUT) {
	    return 3;
	}
	else {
	    return 1;
	}
    }

    // Get whether left vertical is inversed.

    public static boolean getLeftVerticalAxisInversed(int type) {
	// Only Nimbus reports vertical axes with the opposite sign.
	if (type == TYPE_NIMBUS) {
	    return true;
	}
	else {
	    return false;
	}
    }

    // Get the left stick.

    public static int getLeftStick(int type) {
	// Left stick 10, right stick 11, select 8, start 9 and sync 13 are the same for every type;
	// the argument is ignored.
	return 10;
    }

    // Get the right horizontal axis.

    public static int getRightHorizontalAxis(int type) {
	// Both branches return 2, so right horizontal is axis 2 for every type.
	if (type == TYPE_JINPUT) {
	    return 2;
	}
	else {
	    return 2;
	}
    }

    // Get the right vertical axis.

    public static int getRightVerticalAxis(int type) {
	if (type == TYPE_JINPUT) {
	    return 1;
	}
	else {
	    return 3;
	}
    }

    // Get whether the right vertical axis is inversed.

    public static boolean getRightVerticalAxisInversed(int type) {
	if (type == TYPE_NIMBUS) {
	    return true;
	}
	else {
	    return false;
	}
    }

    // Get the right stick.

    public static int getRightStick(int type) {
	return 11;
    }

    // Get the button for left front top.

    public static int getLeftFrontTop(int type) {
	// Nimbus shoulder indices are shifted by one: 5, 7, 6, 8 here against 4, 6, 5, 7.
	if (type == TYPE_NIMBUS) {
	    return 5;
	}
	else {
	    return 4;
	}
    }

    // Get the button for left front bottom.

    public static int getLeftFrontBottom(int type) {
	if (type == TYPE_NIMBUS) {
	    return 7;
	}
	else {
	    return 6;
	}
    }

    // Get the button for right front top.

    public static int getRightFrontTop(int type) {
	if (type == TYPE_NIMBUS) {
	    return 6;
	}
	else {
	    return 5;
	}
    }

    // Get the button for right front bottom.

    public static int getRightFrontBottom(int type) {
	if (type == TYPE_NIMBUS) {
	    return 8;
	}
	else {
	    return 7;
	}
    }

    // Get the cross down key.

    public static int getRightCrossDown(int type) {
	// Nimbus cross keys are also one higher: down, right, left, up are 1 to 4 against 0 to 3.
	if (type == TYPE_NIMBUS) {
	    return 1;
	}
	else {
	    return 0;
	}
    }

    // Get the cross right key.

    public static int getRightCrossRight(int type) {
	if (type == TYPE_NIMBUS) {
	    return 2;
	}
	else {
	    return 1;
	}
    }

    // Get the cross left key.

    public static int getRightCrossLeft(int type) {
	if (type == TYPE_NIMBUS) {
	    return 3;
	}
	else {
	    return 2;
	}
    }

    // Get the cross up key.

    public static int getRightCrossUp(int type) {
	if (type == TYPE_NIMBUS) {
	    return 4;
	}
	else {
	    return 3;
	}
    }

    // Get the select button.

    public static int getSelect(int type) {
	return 8;
    }

    // Get the start button.

    public static int getStart(int type) {
	return 9;
    }

    // Get the sync button.

    public static int getSync(int type) {
	return 13;
    }

}
