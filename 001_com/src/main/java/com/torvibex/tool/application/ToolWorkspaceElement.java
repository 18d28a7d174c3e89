/*
 * Reads per-element on/off flags and a numeric parameter from Settings keys built as app.element.
 * plus the element name. A flag counts as on unless its value equals false, ignoring case.
 */
package com.torvibex.tool.application;

import com.torvibex.tool.Numbers;
import com.torvibex.tool.setting.Settings;

/**
 * Settings lookup for workspace 'elements'.
 *
 * <P>Workspace elements are the behavioural and visual 'bits' of
 * the application, that can be turned off and on.
 *
 */
public class ToolWorkspaceElement {


    /**
     * Unset means visible, and any value other than false, e.g. no or 0, is still visible.
     */
    public static boolean isVisible(String elementName) {
        if (elementName==null) return false;
        String offOn;
        offOn = Settings.get("app.element."+elementName+".visible","true");
        boolean isFalse = offOn.equalsIgnoreCase("false");
        return isFalse==false;
    }

    /**
     * Same test as isVisible, but an unset key means hidden.
     */
    public static boolean isVisible2(String elementName) {
        if (elementName==null) return false;
        String offOn;
        offOn = Settings.get("app.element."+elementName+".visible","false");
        boolean isFalse = offOn.equalsIgnoreCase("false");
        return isFalse==false;
    }

    /**
     * Joins both names, e.g. toolbar and zoom give app.element.toolbar.zoom.visible, and an unset
     * key means hidden.
     */
    public static boolean isVisible(String elementName, String elementName2) {
        if (elementName==null) return false;
        String offOn;
        offOn = Settings.get("app.element."+elementName+"."+elementName2+".visible","false");
        boolean isFalse = offOn.equalsIgnoreCase("false");
        return isFalse==false;
    }


    public static Double getParameterValue(String elementName) {
        if (elementName==null) return null;
        double v = Numbers.getDouble(Settings.get("app.element."+elementName+".parameter_value"),0.0);
        // A stored 0.0, like the 0.0 fallback given to Numbers.getDouble, yields null, so zero is
        // never returned.
        if (v==0.0) return null;
        return v;
    }


}
