package com.torvibex.tool.wizard2.container;

import com.torvibex.tool.Components;
import com.torvibex.tool.layout.VerticalLayout;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.ui.OrbitColor;
import com.torvibex.tool.ui.OrbitComponents;
import com.torvibex.tool.wizard2.I_Wizard;
import com.torvibex.tool.wizard2.WizardEventManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.font.FontRenderContext;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * This OverviewComponent implementation is used to show the list of all
 * declared steps in a wizard.
 * It generates a VerticalLayout that shows the step name for all the step,
 * users will be able to click on each step they are allowed to go.
 * The OverviewComponent is built by a Wizard and is kept up-to-date with the
 * Wizard state.
 * Steps are styled in order to be easy to differentiate:
 * <ul>
 * <li>Current step : bold font</li>
 * <li>Disabled step : disabled label color</li>
 * </ul>
 */
public final class OverviewComponent
        implements WizardEventManager.Listener,
                   MouseListener {
    /** Parent Wizard implementation */
    private I_Wizard wizard;

    /** Foreground color */
    private Color foreground;

    /** Background color */
    private Color background;

    /** Swing component */
    private JComponent panel;

    /** Label font for completed step */
    private Font completedFont;

    /** Label font for enabled step */
    private Font enabledFont;

    /** Label font for disabled step */
    private Font disabledFont;

    /** Label font of the current step */
    private Font boldFont;

    /** Label color of completed step */
    private Color completedColor;

    /** Label color of enabled step */
    private Color enabledColor;

    /** Label color of disabled step */
    private Color disabledColor;

    /** Label color of the current step */
    private Color selectedColor;

    /** Labels of each step */
    private JLabel[] labels;

    /**
     * The one and only OverviewComponent constructor.
     * It builds the vertical layout based on the current configuration
     * of the Wizard step list.
     * User will be able to move the Wizard by clicking on each label.
     * @param wizard Parent Wizard which will be modified when user
     * interact with this OverviewComponent.
     */
    public OverviewComponent(I_Wizard wizard) {
        // The wizard is kept for the component's lifetime, and this component registers itself on
        // the wizard's event manager at the end of the constructor.
        this.wizard = wizard;

        this.foreground = OrbitColor.BLACK;
        this.background = OrbitColor.GRAY_7;

        // Only the current step is bold. Label widths are measured in this font, so a label never
        // needs more room when it becomes current.
        this.boldFont      = UIManager.getDefaults().getFont("Label.font")
                    .deriveFont(Font.BOLD);
        this.selectedColor = UIManager.getDefaults()
                    .getColor("Label.foreground");

        this.completedFont = UIManager.getDefaults().getFont("Label.font");
        this.completedColor = UIManager.getDefaults()
                    .getColor("Label.foreground");

        this.disabledFont = UIManager.getDefaults().getFont("Label.font");
        this.disabledColor = UIManager.getDefaults()
                    .getColor("Label.disabledForeground");

        this.enabledFont = UIManager.getDefaults().getFont("Label.font");
        this.enabledColor = UIManager.getDefaults()
                    .getColor("Label.foreground");

        VerticalLayout layout = new VerticalLayout(0, 0.0F);
        layout.setExtraBorder(2, 2, 2, 2);
        this.panel = OrbitComponents.createPanel(layout);

        // Opacity is needed for the panel to paint its own background color instead of showing its
        // parent's.
        if (this.background != null) {
            this.panel.setOpaque(true);
            this.panel.setBackground(this.background);
        }

        // Build labels
        rebuildLabels();

        // Listen for all wizard event's
        this.wizard.getEventManager().addListener(this);
    }

    /**
     * Rebuild overview from scratch.
     * The previous labels are removed, and new labels are
     * built based on the wizard step list.
     * User will be able to move the Wizard by clicking on each label.
     */
    private void rebuildLabels() {
        // Clean existing labels
        this.panel.removeAll();

        // Null on the first call from the constructor. Detaching drops the link from the discarded
        // labels back to this listener.
        if (this.labels != null) {
            int size = this.labels.length;
            for (int i = 0; i < size; i++) {
                this.labels[i].removeMouseListener(this);
            }
        }

        // Build labels
        int nb       = this.wizard.getStepList().size();
        int maxWidth = 0;
        this.labels        = new JLabel[nb];

        // A null transform with no antialiasing and no fractional metrics gives an approximate
        // width, used only for the preferred panel width.
        FontRenderContext frc = new FontRenderContext(null, false, false);

        for (int i = 0; i < nb; i++) {
            String  text = this.wizard.getStepList().get(i).getUserName();
            String  tt   = this.wizard.getStepList().get(i).getDescription();
            JLabel  lb;

            lb = OrbitComponents.createLabel(text);
            // Step names are right-aligned within the column.
            lb.setHorizontalAlignment(SwingConstants.TRAILING);
            lb.setToolTipText(tt);

            lb.addMouseListener(this);

            // Until the first style update, labels keep this color and the default label font,
            // because the constructor never calls updateLabelStyles.
            if (this.foreground != null) {
                lb.setForeground(this.foreground);
            }

            // Array position equals step index; mouseClicked and updateLabelStyles rely on this.
            this.labels[i] = lb;
            this.panel.add(this.labels[i]);

            // Widths use the bold font, so the widest possible rendering of each name is covered.
            maxWidth = Math.max(maxWidth,
                                (int) this.boldFont.getStringBounds(text, frc)
                                .getWidth());
        }

        // Adds 6 px padding with a 75 px floor. For example, a widest bold name of 90 px gives 96,
        // and one of 40 px gives 75.
        maxWidth = Math.max(maxWidth + 6, 75);

        Components.setPreferredWidth(this.panel, maxWidth);
    }

    /**
     * Gets the swing component.
     * @return Overview component.
     */
    public final JComponent getComponent() {
        return this.panel;
    }

    /**
     * This method is called when user click on a label.
     * Wizard current step is changed to match the step represented by the label,
     * if that step is enabled.
     */
    @Override()
	public final void mouseClicked(MouseEvent e) {
        try {
            Object src = e.getSource();

            int size = this.labels.length;

            for (int i = 0; i < size; i++) {
                // Labels are matched by identity with the event source.
                if (this.labels[i] == src) {
                    // Clicks on disabled steps are ignored, but the loop still stops at the
                    // matching label.
                    if (this.wizard.getStepList().get(i).isEnabled()) {
                        this.wizard.getStepList().setStepIndex(i);
                    }

                    break;
                }
            }
        } catch (Exception ex) {
            // Errors are reported here and not passed back to the Swing event thread.
            Message.printError("OverviewComponent", ex,
                                   "Error while processing event");
        }
    }

    @Override()
	public final void mouseEntered(MouseEvent e) {
        // empty
    }

    @Override()
	public final void mouseExited(MouseEvent e) {
        // empty
    }

    @Override()
	public final void mousePressed(MouseEvent e) {
        // empty
    }

    @Override()
	public final void mouseReleased(MouseEvent e) {
        // empty
    }

    /**
     * Update labels style following current step list.
     */
    private void updateLabelStyles() {
        int size = this.labels.length;
        Font  font;
        Color color;

        for (int i = 0; i < size; i++) {
            // Precedence is current, then completed, then disabled, then enabled. A step that is
            // both completed and disabled is styled as completed.
            if (i == this.wizard.getStepList().getStepIndex()) {
                font  = this.boldFont;
                color = this.selectedColor;
            } else if (this.wizard.getStepList().get(i).isCompleted()) {
                font  = this.completedFont;
                color = this.completedColor;
            } else if (!this.wizard.getStepList().get(i).isEnabled()) {
                font  = this.disabledFont;
                color = this.disabledColor;
            } else {
                font  = this.enabledFont;
                color = this.enabledColor;
            }

            this.labels[i].setFont(font);
            this.labels[i].setForeground(color);
        }
    }

    /**
     * This method is called when step list of the parent Wizard is modified.
     * OverviewComponent rebuilds the labels for each step and updates their style.
     */
    @Override()
	public final void changedStepConfiguration() {
        // Rebuilding comes first because the new labels are unstyled. Validate and repaint are
        // required because the set of child components changed.
        rebuildLabels();
        updateLabelStyles();

        this.panel.validate();
        this.panel.repaint();
    }

    /**
     * This method is called when current step is changed.
     * Step labels style is updated to match current step.
     */
    @Override()
	public final void changedStepIndex() {
        // Only restyles; the step count is assumed unchanged since the last rebuild.
        updateLabelStyles();
    }

    /**
     * This method is called when one the Wizard step is modified.
     * Step labels style is updated in the OverviewComponent.
     */
    @Override()
	public final void changedStepStates() {
        updateLabelStyles();
    }

    /**
     * This method is called when Wizard can enable or disable the finish
     * button.
     * This implementation does nothing about this event.
     */
    @Override()
	public final void canFinish(boolean canFinish) {
        // Do nothing
    }

    /**
     * This method is called when Wizard can enable or disable the cancel
     * button.
     * This implementation does nothing about this event.
     */
    @Override()
	public final void canCancel(boolean canCancel) {
        // empty
    }
}
