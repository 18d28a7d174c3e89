package com.torvibex.tool.wizard2;

import com.torvibex.tool.ui.OrbitColor;

import java.awt.Color;
import java.awt.Dimension;

/**
 * Parameters about wizards.
 */
public class WizardParameters {


    /**
     * Names for the wizard panel parts; anything looking them up must use these exact strings.
     */
    public static final String NAME_WIZARD_PANEL = "WizardPanel";
    public static final String NAME_WIZARD_PANEL_TITLE = "WizardPanelTitle";
    public static final String NAME_WIZARD_PANEL_NAVIGATION = "WizardPanelNavigation";
    public static final String NAME_WIZARD_PANEL_OVERVIEW = "WizardPanelOverview";

    // Dimensions
    // ==================================================

    /**
     * Standard size of wizards
     */
    public static final Dimension SIZE_STANDARD = new Dimension(400, 350);

    /**
     * Compact size of wizards
     */
    public static final Dimension SIZE_COMPACT = new Dimension(330, 180);


    /**
     * Dimension is mutable and these instances are shared, so changing one changes it for every
     * user; copy it before resizing.
     */
    public static final Dimension SIZE_WINDOW_UI = new Dimension(320, 290);

    // Style
    // ==================================================

    /**
     * Background color of overview pane
     */
    public static final Color BACKGROUND_OVERVIEW = OrbitColor.GRAY_6;

    /**
     * Foreground color of overview pane.
     */
    public static final Color FOREGROUND_OVERVIEW = OrbitColor.BLACK;

    /**
     * Background color cards.
     */
    public static final Color BACKGROUND_CARD = OrbitColor.GRAY_7;

    /**
     * Foreground color cards.
     */
    public static final Color FOREGROUND_CARD = OrbitColor.BLACK;


    // ==================================================

    /**
     * Default spacing between rows/cols.
     */
    public static final int DEFAULT_SPACING = 5;

    /**
     * Default horizontal alignment.
     */
    public static final float DEFAULT_ALIGNMENTX = 0.f;

    /**
     * Indentation of sub-steps
     */
    public static final int INDENT_STEP = 20;

}
