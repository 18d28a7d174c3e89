/*
 * Static factory for styled Swing components. For most component kinds there are private builders,
 * one per style, and a public create method that takes a style enum, compares it with == and picks
 * a builder. A style with no branch, or null, ends in a RuntimeException. Shorter overloads fill
 * in the DEFAULT_* style and pass null, -1 or false for missing arguments, and builders apply
 * optional text, icons, documents and alignments only when the argument is not null and not -1.
 * Frames and dialogs are registered with CursorManager and styled through Mac Widgets, some
 * builders adjust to the current LookAndFeel, and the class holds no mutable state.
 */
package com.torvibex.tool.ui;

import com.explodingpixels.macwidgets.HudWidgetFactory;
import com.explodingpixels.macwidgets.HudWindow;
import com.explodingpixels.macwidgets.MacUtils;
import com.explodingpixels.macwidgets.plaf.IAppScrollBarUI;
import com.explodingpixels.macwidgets.plaf.SourceListTreeUI;
import com.explodingpixels.widgets.WindowUtils;
import com.torvibex.tool.Components;
import com.torvibex.tool.LookAndFeel;
import com.torvibex.tool.cursor.CursorManager;
import com.torvibex.tool.cursor.DefaultCursorSetter;
import com.torvibex.tool.ui.border.GradientRoundBorder;
import com.torvibex.tool.ui.border.RoundBorder;
import com.torvibex.tool.ui.component.OAdvancedSlider;
import com.torvibex.tool.ui.component.OAdvancedToolBar;
import com.torvibex.tool.ui.component.OMenuButton;
import com.torvibex.tool.ui.component.OToolBar;
import com.torvibex.tool.ui.plaf.ButtonConfigurationGradient;
import com.torvibex.tool.ui.plaf.ButtonConfigurationRound;
import com.torvibex.tool.ui.plaf.OConfiguredButtonUI;
import com.torvibex.tool.ui.plaf.OImageButtonUI;
import com.torvibex.tool.ui.plaf.OSmallSliderUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.LayoutManager;
import java.awt.Window;
import java.text.Format;

import javax.swing.BorderFactory;
import javax.swing.BoundedRangeModel;
import javax.swing.ComboBoxModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.table.TableModel;
import javax.swing.text.Document;

/**
 * Utility class used to manage different types of components.
 * <p/>
 * Gives quick access to the possible styles of component (rounded, gradient, etc)
 * for a given kind of item.
 * <p/>
 */
public final class OrbitComponents {
    private static final String MODULE = "OrbitComponents";

    //! Set of buttons style (rounded, ...)
    public enum ButtonStyle {
        /**
         * createButton accepts every constant here except Preference; createToggleButton accepts
         * only Image, Gradient and Round. Any other constant passed to those factories reaches
         * their RuntimeException.
         */
        Plain, 
        /**
         * Image installs OImageButtonUI in both the button and the toggle button factories.
         */
        Image, 
        Gradient,
        Round,
        /**
         * RoundFirst and RoundLast build a Round button and add a segment position, so two of them
         * side by side read as one joined control.
         */
        RoundFirst,
        RoundLast,
        Preference,
        /**
         * Hud buttons come from HudWidgetFactory and exist only for createButton, not for toggle
         * buttons.
         */
        Hud
    }

    // ! Radio button style
    public enum RadioButtonStyle {
        /**
         * Plain builds a transparent JRadioButton; Hud delegates to HudWidgetFactory and then
         * clears opacity as well.
         */
        Plain,
        Hud

    }

    // ! Set of checkbox style
    public enum CheckBoxStyle {
        /**
         * Plain builds a transparent JCheckBox; Hud delegates to HudWidgetFactory and applies only
         * the selected state afterwards.
         */
        Plain,
        Hud

    }

    //! Toolbar style
    public enum ToolbarStyle {
        /**
         * Both styles work with createToolBar and createAdvancedToolBar, but createTopToolBar
         * accepts only Plain.
         */
        Plain, 
        Gradient
    }


    // ! Panel style
    public enum PanelStyle {
        /**
         * Plain is transparent and keeps the JPanel default layout when the manager is null. The
         * other three always call setLayout with the manager given, null included, and get their
         * look from a border.
         */
        Plain,
        Gradient,
        RoundedFlat,
        RoundedGradient
    }


    // ! Tabbed pane style
    public enum TabbedPaneStyle {
        /**
         * Borderless starts from a Plain pane and adds a bold font plus a look-and-feel specific
         * property that hides the content border.
         */
        Plain,
        Borderless
    }

    // ! Dialog style
    public enum DialogStyle {
        /**
         * Hud dialogs need a Frame owner or null, because createDialog casts the owner to Frame
         * before building the HUD window.
         */
        Plain,
        Hud

    }

    //! Default button style
    public static final ButtonStyle DEFAULT_BUTTON_STYLE = ButtonStyle.Gradient;

    //! Default radiobutton style
    public static final RadioButtonStyle DEFAULT_RADIOBUTTON_STYLE = RadioButtonStyle.Plain;

    //! Default checkbox style
    public static final CheckBoxStyle DEFAULT_CHECKBOX_STYLE= CheckBoxStyle.Plain;

    //! Default toolbar style
    public static final ToolbarStyle DEFAULT_TOOLBAR_STYLE = ToolbarStyle.Plain;

    //! Default panel style
    public static final PanelStyle DEFAULT_PANEL_STYLE= PanelStyle.Plain;

    //! Default dialog style
    public static final DialogStyle DEFAULT_DIALOG_STYLE = DialogStyle.Plain;

    /**
     * Default tabbed pane style, used by createTabbedPane() with no arguments.
     */
    public static final TabbedPaneStyle DEFAULT_TABBEDPANE_STYLE = TabbedPaneStyle.Plain;

    //! Corner radius of rounded panels and borders
    public static final int DefaultRounding = 10;

    //! Corner radius of round buttons
    public static final int DefaultButtonRounding = 8;

    //! Corner radius of tabs
    public static final int DefaultTabRounding = 6;

    //! Fill of flat rounded panels and borders
    public static final Color FLAT_ROUNDED_BACKGROUND = OrbitColor.GRAY_LIGHT_3;


    // ===================================================
    //  Toolbars
    // ===================================================

    private static OToolBar plainToolBar(int position, float weight) {
        // OToolBar lays out its regions with HorizontalLayouts of this position and weight.
        OToolBar toolBar = new OToolBar(position, weight);
        // An empty border and setOpaque(false) let the parent's background show through the
        // toolbar.
        toolBar.setBorder(new EmptyBorder(0, 0, 0, 0));
        toolBar.setOpaque(false);
        // Gives the toolbar a minimum height of 30 pixels. The gradient and advanced toolbars use
        // the same floor, so bars of either style line up.
        Components.setMinimumdHeight(toolBar, 30);
        return toolBar;
    }

    /**
     * Starts like plainToolBar, then replaces the empty border with a two-colour
     * GradientRoundBorder; the third and fourth colour slots are null.
     */
    private static OToolBar gradientToolBar(int position, float weight) {
        OToolBar toolBar = new OToolBar(position, weight);
        toolBar.setBorder(new EmptyBorder(0, 0, 0, 0));
        toolBar.setOpaque(false);
        Components.setMinimumdHeight(toolBar, 30);
        // This colour pair also appears in gradientAdvancedToolBar, in both gradient panels and as
        // the first pair of the top toolbar, so those surfaces share one gradient.
        Color color1 = new Color(12369084);
        Color color2 = new Color(10132122);
        Color color3 = null;
        Color color4 = null;
        // setBorder replaces the EmptyBorder set a few lines above. The first argument is 0 here,
        // where roundGradientPanel passes DefaultRounding.
        toolBar.setBorder(new GradientRoundBorder(0, color1, color2, color3, color4));
        return toolBar;
    }


    /**
     * With the default style this builds a Plain toolbar, centred, with weight 0.5.
     */
    public static OToolBar createToolBar() {
        return createToolBar(DEFAULT_TOOLBAR_STYLE);
    }

    public static OToolBar createToolBar(ToolbarStyle toolbarStyle) {
        // SwingConstants.CENTER and 0.5 go unchanged to the OToolBar constructor, which uses them
        // for the layout of its regions.
        return createToolBar(toolbarStyle, SwingConstants.CENTER, 0.5f);
    }

    /**
     * Picks a builder by comparing the style with ==. A null style matches neither branch and
     * throws RuntimeException, with "null" in the message.
     */
    public static OToolBar createToolBar(ToolbarStyle toolbarStyle, int position, float weight) {
        
        if (toolbarStyle == ToolbarStyle.Plain) {
            return plainToolBar(position, weight);
        } else if (toolbarStyle == ToolbarStyle.Gradient) {
            return gradientToolBar(position, weight);
        } else {
            throw new RuntimeException("Unknown toolbar type : " + toolbarStyle);
        }
    }



      /**
       * Unlike plainToolBar, this leaves the OAdvancedToolBar's own border and opacity alone and
       * sets only the 30-pixel minimum height.
       */
      private static OAdvancedToolBar plainAdvancedToolBar(int gap) {
        OAdvancedToolBar toolBar = new OAdvancedToolBar(gap);
        Components.setMinimumdHeight(toolBar, 30);
        return toolBar;
    }

    /**
     * Same gradient border and minimum height as gradientToolBar, but on an OAdvancedToolBar whose
     * constructor receives the gap.
     */
    private static OAdvancedToolBar gradientAdvancedToolBar(int gap) {
        OAdvancedToolBar toolBar = new OAdvancedToolBar(gap);
        Components.setMinimumdHeight(toolBar, 30);

        Color color1 = new Color(12369084);
        Color color2 = new Color(10132122);
        Color color3 = null;
        Color color4 = null;
        toolBar.setBorder(new GradientRoundBorder(0, color1, color2, color3, color4));
        return toolBar;
    }

    /**
     * Same dispatch as createToolBar: Plain or Gradient, and anything else, null included, throws
     * RuntimeException.
     */
    public static OAdvancedToolBar createAdvancedToolBar(ToolbarStyle toolbarStyle, int gap) {
        if (toolbarStyle == ToolbarStyle.Plain) {
            return plainAdvancedToolBar(gap);
        } else if (toolbarStyle == ToolbarStyle.Gradient) {
            return gradientAdvancedToolBar(gap);
        } else {
            throw new RuntimeException("Unknown toolbar type : " + toolbarStyle);
        }
    }

    /**
     * The three shorter overloads fill in a gap of 0, the default style, or both. For example,
     * createAdvancedToolBar() builds a Plain bar with gap 0.
     */
    public static OAdvancedToolBar createAdvancedToolBar(ToolbarStyle toolbarStyle) {
        return createAdvancedToolBar(toolbarStyle, 0);
    }

    public static OAdvancedToolBar createAdvancedToolBar(int gap) {
        return createAdvancedToolBar(DEFAULT_TOOLBAR_STYLE, gap);
    }

    public static OAdvancedToolBar createAdvancedToolBar() {
        return createAdvancedToolBar(DEFAULT_TOOLBAR_STYLE, 0);
    }


    /**
     * The top bar is taller than the others: it sets a preferred height of 40 rather than a
     * 30-pixel minimum, and createTopToolBar supplies its gap.
     */
    private static OAdvancedToolBar plainTopToolBar(int gap) {
        OAdvancedToolBar toolBar = new OAdvancedToolBar(gap);
        Components.addBorder(toolBar, new EmptyBorder(3, 4, 3, 4));        
        Components.setPreferredHeight(toolBar, 40);

        // color3 and color4 are the usual toolbar pair; color1 and color2 are a second pair used
        // by this bar.
        Color color1 = new Color(15000804);
        Color color2 = new Color(13750737);
        Color color3 = new Color(12369084);
        Color color4 = new Color(10132122);
        // The usual pair goes into the first two colour slots and the extra pair into the third
        // and fourth, which the other toolbars leave null.
        toolBar.setBorder(new GradientRoundBorder(0, color3, color4, color1, color2));
        return toolBar;
    }

    /**
     * Only Plain is accepted here, always with a gap of 10. Gradient, although it is a valid
     * ToolbarStyle, throws RuntimeException.
     */
    public static OAdvancedToolBar createTopToolBar(ToolbarStyle toolbarStyle) {
        if( toolbarStyle == ToolbarStyle.Plain) {
            return plainTopToolBar(10);
        } else {
            throw new RuntimeException("Unknown toolbar type : " + toolbarStyle);
        }
    }

    /**
     * Works only while DEFAULT_TOOLBAR_STYLE is Plain; setting that default to Gradient would make
     * this overload throw.
     */
    public static OAdvancedToolBar createTopToolBar() {
        return createTopToolBar(DEFAULT_TOOLBAR_STYLE);
    }


    /**
     * Keeps the current look and feel's button UI. Text and icon are set only when not null, so
     * null arguments leave the JButton defaults in place.
     */
    private static JButton plainButton(Icon icon, String label) {
        JButton button = new JButton();
        if (label != null) {
            button.setText(label);
        }
        if (icon != null) {
            button.setIcon(icon);
        }
        return button;
    }


    private static JButton imageButton(Icon icon, String label) {
        JButton button = new JButton();
        // OImageButtonUI replaces the look-and-feel delegate; image toggle buttons install the
        // same UI class.
        button.setUI(new OImageButtonUI());
        if (label != null) {
            button.setText(label);
        }
        if (icon != null) {
            button.setIcon(icon);
        }
        return button;
    }

    private static JButton roundButton(Icon icon, String label) {
        JButton button = new JButton();
        // OConfiguredButtonUI draws according to the configuration object it receives. Round and
        // Gradient buttons differ only in which configuration is passed.
        button.setUI(new OConfiguredButtonUI( new ButtonConfigurationRound()));
        if (label != null) {
            button.setText(label);
        }
        if (icon != null) {
            button.setIcon(icon);
        }
        return button;
    }

    private static JButton gradientButton(Icon icon, String label) {
        JButton button = new JButton();
        // Gradient is DEFAULT_BUTTON_STYLE, so every createButton overload without a style
        // argument ends in this builder.
        button.setUI(new OConfiguredButtonUI(  new ButtonConfigurationGradient()));
        if (label != null) {
            button.setText(label);
        }
        if (icon != null) {
            button.setIcon(icon);
        }
        return button;
    }

    private static JButton hudButton(Icon icon, String label) {
         // The button is built entirely by HudWidgetFactory.createHudButton from the label.
         return  HudWidgetFactory.createHudButton(label);
    }
    
    public static JButton createButton(Icon icon, String label) {
        // Uses DEFAULT_BUTTON_STYLE, which is Gradient.
        return createButton(DEFAULT_BUTTON_STYLE, icon, label);
    }

    public static JButton createButton(ButtonStyle buttonStyle, Icon icon, String label) {
        // Compares the style with == branch by branch. A null style, or a constant with no branch
        // such as Preference, falls through to the RuntimeException at the end.
        if (buttonStyle == ButtonStyle.Plain) {
            return plainButton(icon, label);
        } else if (buttonStyle == ButtonStyle.Image) {
            return imageButton(icon, label);
        } else if (buttonStyle == ButtonStyle.Gradient) {
            return gradientButton(icon, label);
        } else if (buttonStyle == ButtonStyle.Round) {
            return roundButton(icon, label);
        } else if (buttonStyle == ButtonStyle.RoundFirst || buttonStyle == ButtonStyle.RoundLast) {
            // The segment position rounds only the outer corners of the pair.
            JButton button = roundButton(icon, label);
            button.putClientProperty("JButton.segmentPosition", buttonStyle == ButtonStyle.RoundFirst ? "first" : "last");
            return button;
        } else if (buttonStyle == ButtonStyle.Hud) {
            return hudButton(icon, label);
        }
        throw new RuntimeException("Invalid button style : " + buttonStyle);
    }

    public static JButton createButton(ButtonStyle buttonStyle) {
        return createButton(buttonStyle, null, null);
    }


    public static JButton createButton() {
        // The cast selects createButton(Icon, String). With two bare nulls the call would match
        // both (Icon, String) and (String, Icon) and would not compile.
        return createButton((Icon) null, null);
    }

    public static JButton createButton(Icon icon) {
        return createButton(icon, null);
    }
    public static JButton createButton(String label) {
        return createButton(null, label);
    }

    public static JButton createButton(String label, Icon icon) {
        // Swaps the arguments into the (Icon, String) order of the main overload.
        return createButton(icon, label);
    }

    /*----------------------------------------------------------------------------------------------------------
      --- TEXT FIELD
      ----------------------------------------------------------------------------------------------------------*/

    private static JTextField flatTextField(Document doc, String text, int columns) {
        // The field is made opaque so its background is filled. The optional Document is installed
        // before the text, so the text goes into that document and not into one that is then
        // replaced.
        JTextField textField = new JTextField();
        textField.setOpaque(true);
        if (doc != null) {
            textField.setDocument(doc);
        }
        if (text != null) {
            textField.setText(text);
        }
        // -1 means "leave the column count unset". setColumns rejects negative values with
        // IllegalArgumentException, so any other negative value makes this call fail.
        if (columns != -1) {
            textField.setColumns(columns);
        }
        return textField;
    }


    public static JTextField createTextField() {
        // No text and -1 columns, so the field keeps JTextField's default of zero columns and an
        // empty document.
        return flatTextField(null, null, -1);
    }

    public static JTextField createTextField(int columns) {
        return flatTextField(null, null, columns);
    }

    public static JTextField createTextField(String label) {
        // The string is placed as the field's initial text.
        return flatTextField(null, label, -1);
    }

    public static JTextField createTextField(String label, int columns) {
        return flatTextField(null, label, columns);
    }

    public static JTextArea createTextArea() {
        JTextArea textArea = new JTextArea();
        // Lines wrap at word boundaries. In a scroll pane a wrapping text area follows the
        // viewport width, so it grows downward rather than sideways.
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        return textArea;
    }

    public static JTextArea createTextArea(String text) {
        JTextArea textArea = createTextArea();
        textArea.setText(text);
        return textArea;
    }

    public static JTextArea createTextArea(int rows, int columns) {
        // Rows and columns set the preferred size, and Swing throws IllegalArgumentException if
        // either is negative; the same word wrapping as createTextArea() follows.
        JTextArea textArea = new JTextArea(rows, columns);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        return textArea;
    }


    /*----------------------------------------------------------------------------------------------------------
      --- TOGGLE BUTTON
      ----------------------------------------------------------------------------------------------------------*/
    private static JToggleButton imageToggleButton(Icon icon, String label) {
        JToggleButton toggleButton = new JToggleButton();
        // Image toggle buttons share OImageButtonUI with image buttons; text and icon are applied
        // only when not null.
        toggleButton.setUI(new OImageButtonUI());
        if (label != null) {
            toggleButton.setText(label);
        }
        if (icon != null) {
            toggleButton.setIcon(icon);
        }
        return toggleButton;
    }

    private static JToggleButton roundToggleButton(Icon icon, String label) {
        JToggleButton toggleButton = new JToggleButton();
        // Uses the same round configuration as roundButton, applied to a JToggleButton.
        toggleButton.setUI(new OConfiguredButtonUI(new ButtonConfigurationRound()));
        if (label != null) {
            toggleButton.setText(label);
        }
        if (icon != null) {
            toggleButton.setIcon(icon);
        }
        return toggleButton;
    }

    private static JToggleButton gradientToggleButton(Icon icon, String label) {
        JToggleButton toggleButton = new JToggleButton();
        // Uses the same gradient configuration as gradientButton. Gradient is the default style,
        // so the toggle-button overloads without a style end here.
        toggleButton.setUI(new OConfiguredButtonUI(new ButtonConfigurationGradient()));
        if (label != null) {
            toggleButton.setText(label);
        }
        if (icon != null) {
            toggleButton.setIcon(icon);
        }
        return toggleButton;
    }

    public static JToggleButton createToggleButton(Icon icon, String label) {
        return createToggleButton(DEFAULT_BUTTON_STYLE, icon, label);
    }

    public static JToggleButton createToggleButton(ButtonStyle buttonStyle, Icon icon, String label) {
        // Only Round, Gradient and Image are accepted. Plain, RoundFirst, RoundLast, Preference,
        // Hud and null all throw RuntimeException.
        if (buttonStyle == ButtonStyle.Round) {
            return roundToggleButton(icon, label);
        } else if (buttonStyle == ButtonStyle.Gradient) {
            return gradientToggleButton(icon, label);
        } else if (buttonStyle == ButtonStyle.Image) {
            return imageToggleButton(icon, label);
        }
        throw new RuntimeException("Invalid toggle button style : " + buttonStyle);
    }

    public static JToggleButton createToggleButton(ButtonStyle buttonStyle) {
        return createToggleButton(buttonStyle, (Icon) null, null);
    }


    public static JToggleButton createToggleButton() {
        // As in createButton(), the cast is needed to choose between the (Icon, String) and
        // (String, Icon) overloads.
        return createToggleButton((Icon) null, null);
    }

    public static JToggleButton createToggleButton(Icon icon) {
        return createToggleButton(icon, null);
    }
    public static JToggleButton createToggleButton(String label) {
        return createToggleButton(null, label);
    }

    public static JToggleButton createToggleButton(String label, Icon icon) {
        return createToggleButton(icon, label);
    }

    /*----------------------------------------------------------------------------------------------------------
      --- MENU  BUTTON
      ----------------------------------------------------------------------------------------------------------*/
    private static OMenuButton defaultMenuButton(Icon icon, String label) {
        // An icon takes precedence: if both icon and label are given, only the icon is used. With
        // neither, the button gets an empty string. The first constructor argument is null in all
        // three branches.
        if(icon != null) {
            return new OMenuButton(null, icon);
        } else if(label != null) {
            return new OMenuButton(null, label);
        } else {
            return new OMenuButton(null, "");
        }
    }


    public static OMenuButton createMenuButton(Icon icon, String label) {
        return defaultMenuButton(icon, label);
    }

    public static OMenuButton createMenuButton(Icon icon) {
        return defaultMenuButton(icon, null);
    }

    public static OMenuButton createMenuButton(String label) {
        return defaultMenuButton(null, label);
    }

    /*----------------------------------------------------------------------------------------------------------
      --- CHECKBOX
      ----------------------------------------------------------------------------------------------------------*/
    private static JCheckBox plainCheckBox(String label, Icon icon, boolean selected) {
        // The checkbox is transparent so it blends into its container. The selected state is
        // applied before the optional text and icon.
        JCheckBox checkBox = new JCheckBox();
        checkBox.setOpaque(false);
        checkBox.setSelected(selected);
        if (label != null) {
            checkBox.setText(label);
        }
        if (icon != null) {
            checkBox.setIcon(icon);
        }        
        return checkBox;
    }

      private static JCheckBox hudCheckButton(String label, Icon icon, boolean selected) {
        // The HUD checkbox is built from the label by HudWidgetFactory; the selected state is then
        // applied to it.
        JCheckBox checkBox = HudWidgetFactory.createHudCheckBox(label);
        checkBox.setSelected(selected);
        return checkBox;
    }


    public static JCheckBox createCheckBox(String label, Icon icon, boolean selected) {
        // With the default Plain style every overload without a style goes to plainCheckBox.
        return createCheckBox(DEFAULT_CHECKBOX_STYLE, label, icon, selected);
    }

    public static JCheckBox createCheckBox(CheckBoxStyle checkBoxStyle, String label, Icon icon, boolean selected) {
        // Same == dispatch as the other factories; null or an unhandled style throws
        // RuntimeException.
        if (checkBoxStyle == CheckBoxStyle.Plain) {
            return plainCheckBox(label, icon, selected);
        } else if (checkBoxStyle == CheckBoxStyle.Hud) {
            return hudCheckButton(label, icon, selected);
        }
        throw new RuntimeException("Invalid checkbox style : " + checkBoxStyle);
    }


    public static JCheckBox createCheckBox(CheckBoxStyle checkBoxStyle) {
        // Starts unselected, with no text and no icon.
        return createCheckBox(checkBoxStyle, null, (Icon) null, false);
    }

    public static JCheckBox createCheckBox() {
        return createCheckBox((String) null, (Icon) null, false);
    }

    public static JCheckBox createCheckBox(Icon icon) {
        return createCheckBox((String) null, icon, false);
    }

    public static JCheckBox createCheckBox(Icon icon, boolean selected) {
        return createCheckBox((String) null, icon, selected);
    }

    public static JCheckBox createCheckBox(String label) {
        return createCheckBox(label, (Icon) null, false);
    }

    public static JCheckBox createCheckBox(String label, boolean selected) {
        return createCheckBox(label, (Icon) null, selected);
    }

    public static JCheckBox createCheckBox(String label, Icon icon) {
        return createCheckBox(label, icon, false);
    }
    /*----------------------------------------------------------------------------------------------------------
      --- CHECKBOX MENU ITEM
      ----------------------------------------------------------------------------------------------------------*/
    private static JCheckBoxMenuItem plainCheckBoxMenuItem(String label, Icon icon, boolean selected) {
        // Unlike plainCheckBox, the menu item keeps its default opacity; selected state, text and
        // icon are set the same way.
        JCheckBoxMenuItem checkBoxMenuItem = new JCheckBoxMenuItem();
        checkBoxMenuItem.setSelected(selected);
        if (label != null) {
            checkBoxMenuItem.setText(label);
        }
        if (icon != null) {
            checkBoxMenuItem.setIcon(icon);
        }
        return checkBoxMenuItem;
    }

    public static JCheckBoxMenuItem createCheckBoxMenuItem(String label, Icon icon, boolean selected) {
        // Menu items have no style choice, so every overload ends in plainCheckBoxMenuItem.
        return plainCheckBoxMenuItem(label, icon, selected);
    }

    public static JCheckBoxMenuItem createCheckBoxMenuItem() {
        return createCheckBoxMenuItem((String) null, (Icon) null, false);
    }

    public static JCheckBoxMenuItem createCheckBoxMenuItem(Icon icon) {
        return createCheckBoxMenuItem((String) null, icon, false);
    }

    public static JCheckBoxMenuItem createCheckBoxMenuItem(String label) {
        return createCheckBoxMenuItem(label, (Icon) null, false);
    }

    public static JCheckBoxMenuItem createCheckBoxMenuItem(String label, boolean selected) {
        return createCheckBoxMenuItem(label, (Icon) null, selected);
    }

    public static JCheckBoxMenuItem createCheckBoxMenuItem(String label, Icon icon) {
        return createCheckBoxMenuItem(label, icon, false);
    }

    /*----------------------------------------------------------------------------------------------------------
      --- COLOR CHOOSER
      ----------------------------------------------------------------------------------------------------------*/
    public static JColorChooser createColorChooser() {
        // The color chooser, combo box, formatted text field, menu and menu item factories return
        // plain Swing components with look-and-feel defaults and no extra styling.
        return new JColorChooser();
    }

    public static JColorChooser createColorChooser(Color initialColor) {
        return new JColorChooser(initialColor);
    }

    public static JColorChooser createColorChooser(ColorSelectionModel model) {
        // Choosers built on the same ColorSelectionModel share their selected colour.
        return new JColorChooser(model);
    }

    /*----------------------------------------------------------------------------------------------------------
      --- COMBO BOX
      ----------------------------------------------------------------------------------------------------------*/
    public static JComboBox createComboBox() {
        return new JComboBox();
    }

    public static JComboBox createComboBox(ComboBoxModel model) {
        // The combo box uses the model directly, so later changes to the model show in the box.
        return new JComboBox(model);
    }

    public static JComboBox createComboBox(Object[] items) {
        return new JComboBox(items);
    }

    /*----------------------------------------------------------------------------------------------------------
      --- FORMATTED TEXT FIELD
      ----------------------------------------------------------------------------------------------------------*/
    public static JFormattedTextField createFormattedTextField() {
        return new JFormattedTextField();
    }

    public static JFormattedTextField createFormattedTextField(Format format) {
        // The Format controls how typed text turns into the field's value and back.
        return new JFormattedTextField(format);
    }

    public static JFormattedTextField createFormattedTextField(JFormattedTextField.AbstractFormatter formatter) {
        return new JFormattedTextField(formatter);
    }

    public static JFormattedTextField createFormattedTextField(JFormattedTextField.AbstractFormatterFactory factory) {
        return new JFormattedTextField(factory);
    }

    public static JFormattedTextField createFormattedTextField(JFormattedTextField.AbstractFormatterFactory factory, Object currentValue) {
        // currentValue becomes the initial value, shown through a formatter taken from the
        // factory.
        return new JFormattedTextField(factory, currentValue);
    }

    public static JFormattedTextField createFormattedTextField(Object value) {
        // Swing picks a formatter suited to the type of the initial value.
        return new JFormattedTextField(value);
    }
    /*----------------------------------------------------------------------------------------------------------
      --- FRAME
      ----------------------------------------------------------------------------------------------------------*/
    public static JFrame defaultFrame(GraphicsConfiguration gc, String title) {
        // A null GraphicsConfiguration selects the no-argument constructor and so the default
        // screen.
        JFrame frame = gc == null ? new JFrame() : new JFrame(gc);
        if (title != null) {
            frame.setTitle(title);
        }
        // Each frame is registered with CursorManager through its own DefaultCursorSetter.
        CursorManager.addCursorSetter(new DefaultCursorSetter(frame));
        // Applies the Mac Widgets Leopard window styling to the frame's root pane.
        MacUtils.makeWindowLeopardStyle(frame.getRootPane());
        // Installs a listener that repaints the window when it gains or loses focus, so painting
        // that depends on focus stays current.
        WindowUtils.createAndInstallRepaintWindowFocusListener(frame);
        return frame;
    }

    public static JFrame createFrame(String title) {
        return defaultFrame(null, title);
    }

    public static JFrame createFrame() {
        return defaultFrame(null, null);
    }

    public static JFrame createFrame(GraphicsConfiguration gc) {
        return defaultFrame(gc, null);
    }

    /*----------------------------------------------------------------------------------------------------------
      --- LABEL
      ----------------------------------------------------------------------------------------------------------*/
    public static JLabel createH5Label() {
        // Here H5 is the largest heading: bold at 20 points, against 16 for H4 and 14 for H3. Each
        // size is derived from OrbitFont.create(Font.BOLD).
        JLabel label = createLabel();
        label.setOpaque(false);
        label.setFont(OrbitFont.create(Font.BOLD).deriveFont(20.0f));        
        return label;
    }

    public static JLabel createH5Label(String text) {
        // Same font as createH5Label(); null text leaves the label empty.
        JLabel label = createLabel();
        label.setOpaque(false);
        label.setFont(OrbitFont.create(Font.BOLD).deriveFont(20.0f));
        if (text != null) {
            label.setText(text);
        }
        return label;
    }

    public static JLabel createH4Label() {
        JLabel label = createLabel();
        label.setOpaque(false);
        label.setFont(OrbitFont.create(Font.BOLD).deriveFont(16.0f));
        return label;
    }

    public static JLabel createH4Label(String text) {
        // 16-point bold, same construction as the H5 variant.
        JLabel label = createLabel();
        label.setOpaque(false);
        label.setFont(OrbitFont.create(Font.BOLD).deriveFont(16.0f));
        if (text != null) {
            label.setText(text);
        }
        return label;
    }

    public static JLabel createH3Label() {
        JLabel label = createLabel();
        label.setOpaque(false);
        label.setFont(OrbitFont.create(Font.BOLD).deriveFont(14.0f));
        return label;
    }

    public static JLabel createH3Label(String text) {
        // 14-point bold, the smallest of the three heading sizes.
        JLabel label = createLabel();
        label.setOpaque(false);
        label.setFont(OrbitFont.create(Font.BOLD).deriveFont(14.0f));
        if (text != null) {
            label.setText(text);
        }
        return label;
    }

    private static JLabel plainLabel(String label, Icon icon, int h) {
        // h is a horizontal alignment such as SwingConstants.RIGHT. -1 works as "keep the JLabel
        // default" because no alignment constant is -1; any other value Swing doesn't accept makes
        // setHorizontalAlignment throw IllegalArgumentException.
        JLabel jLabel = new JLabel();
        jLabel.setOpaque(false);
        if(h!=-1) {
            jLabel.setHorizontalAlignment(h);
        }
        if (label != null) {
            jLabel.setText(label);
        }
        if (icon != null) {
            jLabel.setIcon(icon);
        }
        return jLabel;
    }

    public static JLabel createLabel(String label, Icon icon, int h) {
        // Labels have a single style; for example createLabel("Name", SwingConstants.RIGHT) gives
        // a transparent, right-aligned label with no icon.
        return plainLabel(label, icon, h);
    }

    public static JLabel createLabel() {
        return createLabel(null, null, -1);
    }

    public static JLabel createLabel(Icon icon) {
        return createLabel(null, icon, -1);
    }

    public static JLabel createLabel(Icon icon, int h) {
        return createLabel(null, icon, h);
    }

    public static JLabel createLabel(String label) {
        return createLabel(label, null, -1);
    }

    public static JLabel createLabel(String label, int h) {
        return createLabel(label, null, h);
    }

    /*----------------------------------------------------------------------------------------------------------
      --- LIST
      ----------------------------------------------------------------------------------------------------------*/
    private static JList defaultList(ListModel model, Object[] listData) {
        JList list;
        // A non-null model wins over listData. With neither, the JList starts with an empty model.
        if (model != null) {
            list = new JList(model);
        } else if (listData != null) {
            list = new JList(listData);
        } else {
            list = new JList();
        }
        return list;
    }

    public static JList createList() {
        return defaultList(null, null);
    }

    public static JList createList(ListModel model) {
        return defaultList(model, null);
    }

    public static JList createList(Object[] listData) {
        return defaultList(null, listData);
    }

    /*----------------------------------------------------------------------------------------------------------
      --- MENU
      ----------------------------------------------------------------------------------------------------------*/
    public static JMenu createMenu() {
        return new JMenu();
    }

    public static JMenu createMenu(String label) {
        return new JMenu(label);
    }

    /*----------------------------------------------------------------------------------------------------------
      --- MENU BAR
      ----------------------------------------------------------------------------------------------------------*/
    public static JMenuBar createMenuBar() {
        return new JMenuBar();
    }

    /*----------------------------------------------------------------------------------------------------------
      --- MENU ITEM
      ----------------------------------------------------------------------------------------------------------*/

    public static JMenuItem createMenuItem() {
        return new JMenuItem();
    }

    public static JMenuItem createMenuItem(Icon icon) {
        return new JMenuItem(icon);
    }

    public static JMenuItem createMenuItem(String label) {
        return new JMenuItem(label);
    }

    public static JMenuItem createMenuItem(String label, Icon icon) {
        return new JMenuItem(label, icon);
    }

    public static JMenuItem createMenuItem(String label, int mnemonic) {
        // mnemonic is a key code such as KeyEvent.VK_S, underlined where that character appears in
        // the label.
        return new JMenuItem(label, mnemonic);
    }

    /*----------------------------------------------------------------------------------------------------------
      --- PANEL
      ----------------------------------------------------------------------------------------------------------*/
    private static JPanel plainPanel(LayoutManager manager) {
        // With a null manager the panel keeps JPanel's default FlowLayout. The panel is
        // transparent, so it shows its parent's background.
        JPanel panel = new JPanel();
        if (manager != null) {
            panel.setLayout(manager);
        }
        panel.setOpaque(false);
        return panel;
    }

    private static JPanel roundFlatPanel(LayoutManager manager) {
        JPanel panel = new JPanel();
        // setLayout is called even when the manager is null, so
        // createPanel(PanelStyle.RoundedFlat) gives a panel with no layout manager, whose children
        // need explicit bounds.
        panel.setLayout(manager);
        // RoundBorder gets the DefaultRounding radius, the light gray fill and a colour with zero
        // alpha, which is fully transparent.
        panel.setBorder(new RoundBorder(DefaultRounding, OrbitColor.GRAY_LIGHT_3, new Color(0x00000000, true)));
        return panel;
    }


    private static JPanel roundGradientPanel(LayoutManager manager) {
        Color color1 = new Color(12369084);
        Color color2 = new Color(10132122);
        Color color3 = new Color(15000804);
        Color color4 = new Color(13750737);

        JPanel panel = new JPanel();
        panel.setLayout(manager);
        // The border is a GradientRoundBorder with DefaultRounding between color1 and color2, the
        // same pair the gradient toolbars use.
        panel.setBorder(new GradientRoundBorder(DefaultRounding, color1, color2, null, null));
        return panel;
    }


    private static JPanel gradientPanel(LayoutManager manager) {
        Color color1 = new Color(12369084);
        Color color2 = new Color(10132122);
        Color color3 = new Color(15000804);
        Color color4 = new Color(13750737);

        JPanel panel = new JPanel();
        panel.setLayout(manager);
        // Same as roundGradientPanel, except that the first border argument is 0 instead of
        // DefaultRounding.
        panel.setBorder(new GradientRoundBorder(0, color1, color2, null, null));
        return panel;
    }
    
    public static JPanel createPanel(LayoutManager manager) {
        return createPanel(DEFAULT_PANEL_STYLE, manager);
    }

    public static JPanel createPanel(PanelStyle panelType, LayoutManager manager) {
        // Same == dispatch as the other factories; a null panel style throws RuntimeException.
        if (panelType == PanelStyle.Plain) {
            return plainPanel(manager);
        } else if (panelType == PanelStyle.RoundedFlat) {
            return roundFlatPanel(manager);
        } else if (panelType == PanelStyle.RoundedGradient) {
            return roundGradientPanel(manager);
        } else if (panelType == PanelStyle.Gradient) {
            return gradientPanel(manager);
        } else {
            throw new RuntimeException("Invalid panel style : " + panelType);
        }
    }

    public static JPanel createPanel(PanelStyle panelType) {
        // With a null manager, Plain keeps FlowLayout while RoundedFlat, RoundedGradient and
        // Gradient end up with no layout manager at all.
        return createPanel(panelType, null);
    }

    public static JPanel createPanel() {
        return createPanel(DEFAULT_PANEL_STYLE, null);
    }

    /*----------------------------------------------------------------------------------------------------------
      --- PASSWORD FIELD
      ----------------------------------------------------------------------------------------------------------*/
    public static JPasswordField createPasswordField() {
        return new JPasswordField();
    }

    public static JPasswordField createPasswordField(Document doc, String text, int columns) {
        // A null doc makes Swing create a default document; negative columns make the constructor
        // throw IllegalArgumentException.
        return new JPasswordField(doc, text, columns);

    }

    public static JPasswordField createPasswordField(int columns) {
        return new JPasswordField(columns);
    }

    public static JPasswordField createPasswordField(String text) {
        return new JPasswordField(text);
    }

    public static JPasswordField createPasswordField(String text, int columns) {
        return new JPasswordField(text, columns);
    }

    /*----------------------------------------------------------------------------------------------------------
      --- POPUP MENU
      ----------------------------------------------------------------------------------------------------------*/
    public static JPopupMenu createPopupMenu() {
        return new JPopupMenu();

    }

    public static JPopupMenu createPopupMenu(String label) {
        return new JPopupMenu(label);
    }

    public static JPopupMenu.Separator createPopupMenuSeparator() {
        // A JPopupMenu.Separator that can be added to a popup menu between groups of items.
        return new JPopupMenu.Separator();
    }

    /*----------------------------------------------------------------------------------------------------------
      --- PROGRESS BAR
      ----------------------------------------------------------------------------------------------------------*/
    public static JProgressBar createProgressBar() {
        return new JProgressBar();
    }

    public static JProgressBar createProgressBar(BoundedRangeModel newModel) {
        return new JProgressBar(newModel);
    }

    public static JProgressBar createProgressBar(int min, int max) {
        // The bar is horizontal, and min and max bound its value.
        return new JProgressBar(min, max);
    }

    public static JProgressBar createProgressBar(int orient, int min, int max) {
        // orient must be SwingConstants.HORIZONTAL or VERTICAL; otherwise Swing throws
        // IllegalArgumentException.
        return new JProgressBar(orient, min, max);
    }

    /*----------------------------------------------------------------------------------------------------------
      --- RADIO BUTTON
      ----------------------------------------------------------------------------------------------------------*/
    private static JRadioButton plainRadioButton(String label, Icon icon, boolean selected) {
        JRadioButton radioButton = new JRadioButton();
        // Transparent like plainCheckBox; the selected state is applied before the optional text
        // and icon.
        radioButton.setOpaque(false);
        radioButton.setSelected(selected);
        if (label != null) {
            radioButton.setText(label);
        }
        if (icon != null) {
            radioButton.setIcon(icon);
        }
        return radioButton;
    }

    private static JRadioButton hudRadioButton(String label, Icon icon, boolean selected) {
        // The HUD radio button is built from the label, then made transparent and given its
        // selected state.
        JRadioButton radioButton = HudWidgetFactory.createHudRadioButton(label);
        radioButton.setOpaque(false);
        radioButton.setSelected(selected);
        return radioButton;
    }

    public static JRadioButton createRadioButton() {
        return createRadioButton(DEFAULT_RADIOBUTTON_STYLE, null, null, false);
    }

    public static JRadioButton createRadioButton(RadioButtonStyle radioButtonStyle) {
        return createRadioButton(radioButtonStyle, null, null, false);
    }

    public static JRadioButton createRadioButton(RadioButtonStyle radioButtonStyle, String label, Icon icon, boolean selected) {
        // Plain or Hud; null or any other value throws RuntimeException.
        if (radioButtonStyle == RadioButtonStyle.Plain) {
            return plainRadioButton(label, icon, selected);
        } else if (radioButtonStyle == RadioButtonStyle.Hud) {
            return hudRadioButton(label, icon, selected);
        }
        throw new RuntimeException("Invalid radiobutton style : " + radioButtonStyle);
    }

    public static JRadioButton createRadioButton(Icon icon) {
        // Every overload without a style uses DEFAULT_RADIOBUTTON_STYLE, which is Plain.
        return createRadioButton(DEFAULT_RADIOBUTTON_STYLE, null, icon, false);
    }

    public static JRadioButton createRadioButton(Icon icon, boolean selected) {
        return createRadioButton(DEFAULT_RADIOBUTTON_STYLE, null, icon, selected);
    }

    public static JRadioButton createRadioButton(String label) {
        return createRadioButton(DEFAULT_RADIOBUTTON_STYLE, label, null, false);
    }

    public static JRadioButton createRadioButton(String label, boolean selected) {
        return createRadioButton(DEFAULT_RADIOBUTTON_STYLE, label, null, selected);
    }

    public static JRadioButton createRadioButton(String label, Icon icon) {
        return createRadioButton(DEFAULT_RADIOBUTTON_STYLE, label, icon, false);
    }

    public static JRadioButton createRadioButton(String label, Icon icon, boolean selected) {
        return createRadioButton(DEFAULT_RADIOBUTTON_STYLE, label, icon, selected);
    }

    /*----------------------------------------------------------------------------------------------------------
      --- RADIO BUTTON MENU ITEM
      ----------------------------------------------------------------------------------------------------------*/
    public static JRadioButtonMenuItem createRadioButtonMenuItem() {
        // Radio button menu items have no style choice and are plain Swing components.
        return new JRadioButtonMenuItem();
    }

    public static JRadioButtonMenuItem createRadioButtonMenuItem(Icon icon) {
        return new JRadioButtonMenuItem(icon);
    }

    public static JRadioButtonMenuItem createRadioButtonMenuItem(Icon icon, boolean selected) {
        return new JRadioButtonMenuItem(icon, selected);
    }

    public static JRadioButtonMenuItem createRadioButtonMenuItem(String text) {
        return new JRadioButtonMenuItem(text);
    }

    public static JRadioButtonMenuItem createRadioButtonMenuItem(String label, boolean selected) {
        return new JRadioButtonMenuItem(label, selected);
    }

    public static JRadioButtonMenuItem createRadioButtonMenuItem(String text, Icon icon) {
        return new JRadioButtonMenuItem(text, icon);
    }

    public static JRadioButtonMenuItem createRadioButtonMenuItem(String label, Icon icon, boolean selected) {
        return new JRadioButtonMenuItem(label, icon, selected);
    }

   /*----------------------------------------------------------------------------------------------------------
      --- SCROLL PANE
      ----------------------------------------------------------------------------------------------------------*/
    public static JScrollPane flatScrollPane(Component component) {
        // A null component gives an empty scroll pane whose view can be set later.
        JScrollPane scrollPane = component == null ? new JScrollPane() : new JScrollPane(component);
        // Each scroll bar receives its own IAppScrollBarUI instance, replacing the look-and-feel
        // scroll bar delegate.
        scrollPane.getVerticalScrollBar().setUI(new IAppScrollBarUI());
        scrollPane.getHorizontalScrollBar().setUI(new IAppScrollBarUI());
        return scrollPane;
    }

    public static JScrollPane createScrollPane() {
        return flatScrollPane(null);
    }
    
    public static JScrollPane createScrollPane(Component view) {
        return flatScrollPane(view);
    }

    public static JScrollPane createScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        JScrollPane scroll = flatScrollPane(view);
        // Policies must be ScrollPaneConstants values for the matching axis, or Swing throws
        // IllegalArgumentException. vsbPolicy comes first in the parameters, although the
        // horizontal policy is set first.
        scroll.setHorizontalScrollBarPolicy(hsbPolicy);
        scroll.setVerticalScrollBarPolicy(vsbPolicy);
        return scroll;
    }

    public static JScrollPane createScrollPane(int vsbPolicy, int hsbPolicy) {
        JScrollPane scroll = flatScrollPane(null);
        // Same as the three-argument overload but without a view.
        scroll.setHorizontalScrollBarPolicy(hsbPolicy);
        scroll.setVerticalScrollBarPolicy(vsbPolicy);
        return scroll;
    }

    /*----------------------------------------------------------------------------------------------------------
      --- SLIDER
      ----------------------------------------------------------------------------------------------------------*/

    private static JSlider defaultSlider() {
        // A default JSlider is horizontal, ranges from 0 to 100 and starts at 50.
        JSlider slider = new JSlider();
        slider.setUI(new OSmallSliderUI());
        // Plastic gets a 1-pixel empty border on every side, Quaqua gets an 11-point plain Lucida
        // Grande font, and other looks get neither.
        if (LookAndFeel.isPlasticLookAndFeel()) {
            slider.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        } else if (LookAndFeel.isQuaQuaLookAndFeel()) {
            slider.setFont(new Font("Lucida Grande",Font.PLAIN,11));
        }
        return slider;
    }

    public static JSlider createSlider() {
        return defaultSlider();
    }

    public static JSlider createSlider(int orientation) {
        JSlider slider = defaultSlider();
        // Orientation is applied after the UI is installed; JSlider throws
        // IllegalArgumentException for anything but HORIZONTAL or VERTICAL.
        slider.setOrientation(orientation);
        return slider;
    }

    /*----------------------------------------------------------------------------------------------------------
      --- ADVANCED SLIDER
      ----------------------------------------------------------------------------------------------------------*/

    private static OAdvancedSlider flatAdvancedSlider(JSlider slider) {
        // The slider passed in goes straight to OAdvancedSlider; createAdvancedSlider() passes
        // null.
        return new OAdvancedSlider(slider);
    }

    public static OAdvancedSlider createAdvancedSlider() {
        return flatAdvancedSlider(null);
    }

    public static OAdvancedSlider createAdvancedSlider(JSlider slider) {
        return flatAdvancedSlider(slider);
    }


    /*----------------------------------------------------------------------------------------------------------
      --- TABBED PANE
      ----------------------------------------------------------------------------------------------------------*/
    private static JTabbedPane plainTabbedPane()   {
        JTabbedPane tabbedPane = new JTabbedPane();
        // Boolean.FALSE unboxes to false, so the pane doesn't fill its own background.
        tabbedPane.setOpaque(Boolean.FALSE);
        return tabbedPane;
    }

    private static JTabbedPane borderlessTabbedPane()   {
        JTabbedPane tabbedPane = OrbitComponents.plainTabbedPane();
        // Uses a bold version of the look-and-feel button font. UIManager must hold a Button.font
        // entry, or deriveFont is called on null and throws NullPointerException.
        tabbedPane.setFont(UIManager.getFont("Button.font").deriveFont(Font.BOLD));

        // Each look and feel reads its own client property for hiding the border around tab
        // content; other looks get only the bold font.
        if (LookAndFeel.isPlasticLookAndFeel()) {
            tabbedPane.putClientProperty("jgoodies.noContentBorder", Boolean.TRUE);
        } else if (LookAndFeel.isQuaQuaLookAndFeel()) {
            tabbedPane.putClientProperty("Quaqua.TabbedPane.contentBorderPainted", Boolean.FALSE);
        }
        return tabbedPane;
    }

    public static JTabbedPane createTabbedPane() {
        return createTabbedPane(DEFAULT_TABBEDPANE_STYLE);
    }

    public static JTabbedPane createTabbedPane(TabbedPaneStyle style) {
        // Plain or Borderless; a null style throws RuntimeException.
        if (style == TabbedPaneStyle.Plain) {
            return plainTabbedPane();
        } else if (style == TabbedPaneStyle.Borderless) {
            return borderlessTabbedPane();
        }
        throw new RuntimeException("Invalid tabbedpane type: " + style);
    }


    /*----------------------------------------------------------------------------------------------------------
      --- DIALOG
      ----------------------------------------------------------------------------------------------------------*/
    private static JDialog plainDialog(Window rootWindow, String title)   {
        // JDialog(Window) accepts either a Frame or a Dialog as owner, so both modal createDialog
        // overloads can share this builder.
        JDialog dialog = new JDialog(rootWindow);
        if (title != null) {
            dialog.setTitle(title);
        }
        // The cursor registration and window styling match defaultFrame, so dialogs and frames are
        // handled the same way.
        CursorManager.addCursorSetter(new DefaultCursorSetter(dialog));
        MacUtils.makeWindowLeopardStyle(dialog.getRootPane());
        WindowUtils.createAndInstallRepaintWindowFocusListener(dialog);
        return dialog;
    }


    private static JDialog hudDialog(Frame rootFrame, String title)  {
        // HudWindow builds its own JDialog. Only that dialog is registered with CursorManager and
        // returned, so callers never get the HudWindow object.
        HudWindow window = new HudWindow(title, rootFrame);
        CursorManager.addCursorSetter(new DefaultCursorSetter(window.getJDialog()));
        return window.getJDialog();
    }

    public static JDialog createDialog() {
        return createDialog(DEFAULT_DIALOG_STYLE, null);
    }

    public static JDialog createDialog(DialogStyle dialogStyle, Window rootWindow)  {
        // These overloads pass no title. For Hud the owner is cast to Frame, so a Dialog or
        // another non-Frame window throws ClassCastException.
        if (dialogStyle == DialogStyle.Plain) {
            return plainDialog(rootWindow, null);
        } else if (dialogStyle == DialogStyle.Hud) {
            return hudDialog((Frame) rootWindow, null);
        } else {
            throw new RuntimeException("Unknown dialog style : " + dialogStyle);
        }
    }
    
    public static JDialog createDialog(Window rootWindow)  {
        return createDialog(DEFAULT_DIALOG_STYLE, rootWindow);
    }


    public static JDialog createDialog(Dialog owner, String title, boolean modal) {
        JDialog dialog = plainDialog(owner, title);
        // Always the plain style, whatever DEFAULT_DIALOG_STYLE is; modality is set after the
        // dialog is built.
        dialog.setModal(modal);
        return dialog;
    }

    public static JDialog createDialog(Frame owner, String title, boolean modal) {
        JDialog dialog = plainDialog(owner, title);
        // Same as the Dialog-owner overload, with a Frame as owner.
        dialog.setModal(modal);
        return dialog;
    }

    /*----------------------------------------------------------------------------------------------------------
      --- SPLIT PANE
      ----------------------------------------------------------------------------------------------------------*/
    public static JSplitPane createSplitPane(int newOrientation, boolean newContinuousLayout, Color backgroundColor) {
        JSplitPane pane = new JSplitPane(newOrientation, newContinuousLayout);
        // OrbitSplitPaneUI receives the background colour. Setting the border to null removes the
        // look-and-feel frame around the pane.
        pane.setUI(new OrbitSplitPaneUI(backgroundColor));
        pane.setBorder(null);
        return pane;

    }

    /*----------------------------------------------------------------------------------------------------------
      --- TREE
      ----------------------------------------------------------------------------------------------------------*/
    public static JTree createTree() {
        JTree tree = new JTree();
        // The SourceListTreeUI is installed on the tree first, so the colour scheme set below goes
        // to the delegate the tree actually uses.
        SourceListTreeUI treeUI = new SourceListTreeUI();
        tree.setUI(treeUI);
        // Use the Orbit color scheme.
        treeUI.setColorScheme(new SourceListOrbitColorScheme());
        return tree;
    }

    /*----------------------------------------------------------------------------------------------------------
      --- TABLE
      ----------------------------------------------------------------------------------------------------------*/
    public static JTable createTable(TableModel model){
        JTable table = new JTable();
        // A null model leaves JTable's default empty model in place.
        if (model != null){
            table.setModel(model);
        }
        // With AUTO_RESIZE_OFF, columns keep their set widths and the table can be wider than its
        // viewport, so a surrounding scroll pane shows a horizontal bar instead of squeezing the
        // columns.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF );
        return table;
    }

    public static JTable createTable(){
        return createTable(null);
    }
    
    /*----------------------------------------------------------------------------------------------------------
      --- COMBINED COMPONENTS
      ----------------------------------------------------------------------------------------------------------*/

    public static JTextField createSearchTextField() {
        // Empty text and 10 columns set the field's preferred width.
        JTextField search = new JTextField("", 10);
        search.setUI(new RoundTextFieldUI());
        // The property value is the String "true", not Boolean.TRUE.
        search.putClientProperty( "useSearchIcon", "true" );
        // TextFieldPrompt is built with the field and the prompt text "Search".
        TextFieldPrompt prompt = new TextFieldPrompt(search, "Search");

        return search;
    }

    public static Border createTitledBorder(String title){
        // A null title gives an empty border, so callers can pass an optional title without
        // checking it.
        if (title != null) {
            if (LookAndFeel.isPlasticLookAndFeel()) {
                // Under Plastic the title is trimmed and padded with one space on each side, so "
                // Name" shows as " Name ", drawn in dark gray with the default font above an
                // etched line. It sits inside an inner EmptyBorder with insets 0, 2, 1, 2.
                return new CompoundBorder(
                        BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                        " " + title.trim() + " ",
                        TitledBorder.LEADING,TitledBorder.TOP,
                        null,
                        new Color(60, 60, 60)),
                        new EmptyBorder(0,2,1,2));
            } else {
                // Other looks get a standard TitledBorder with the title untrimmed.
                return new TitledBorder(title);
            }
        }
        return BorderFactory.createEmptyBorder();
    }
        
}
