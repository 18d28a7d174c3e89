package com.torvibex.tool.dialog;

import com.torvibex.tool.Components;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.resource.Resources;
import com.torvibex.tool.setting.Settings;
import com.torvibex.tool.start.Start;
import com.torvibex.tool.ui.OrbitComponents;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Displays confirmation dialogs.
 */
public class MessageDialog {
    /**
     * Question constants.
     */
    public static final int QUESTION_YES_NO = 1;
    /**
     * Question types choose the button set. Any other value makes showQuestionDialog throw
     * IllegalArgumentException.
     */
    public static final int QUESTION_OK_CANCEL = 2;
    public static final int QUESTION_YES_NO_CANCEL = 3;

    /**
     * Answer constants.
     */
    public static final int ANSWER_NO = 0;
    /**
     * ANSWER_YES and ANSWER_OK share the value 1, so an answer only has meaning together with the
     * question type. These are not the JOptionPane option constants; there, YES_OPTION is 0.
     */
    public static final int ANSWER_YES = 1;
    public static final int ANSWER_OK = 1;
    public static final int ANSWER_CANCEL = -1;
    /**
     * defaultFrameIcon is only ever assigned while holding lock.
     */
    private static Image defaultFrameIcon;
    private static Object lock = new Object();
    private static Frame defaultFrame;

    /**
     * Creates a new frame. If setAsDefault is true, the
     * default frame will be set to the frame created.
     */
    public static JFrame createFrame(final String title, boolean setAsDefault) {
        JFrame frame = new JFrame(title);
        Image icon;

        if ((icon = getDefaultFrameIcon()) != null) {
            frame.setIconImage(icon);
        }

        // A default frame becomes the owner of dialogs that are later created without a parent
        // component.
        if (setAsDefault) {
            defaultFrame = frame;
        }

        return frame;
    }

    /**
     * Creates a new frame without setting it as the default frame.
     */
    public static JFrame createFrame(final String title) {
        return createFrame(title, false);

    }

    /**
     * Creates a new frame of the specified size.
     */
    public static JFrame createFrame(final String title, final int width, final int height) {
        JFrame frame = createFrame(title);
        // The size is set before centering because centering uses the frame's current size.
        frame.setSize(width, height);

        // center frame
        Components.centerOn(getDefaultFrame(), frame);

        return frame;
    }

    /**
     * Creates a new frame with the specified content.
     */
    public static JFrame createFrame(final String title, final Component component) {
        JFrame frame = createFrame(title);
        frame.getContentPane().add(component);
        // pack() runs before centering so the position is computed from the packed size.
        frame.pack();

        // center frame
        Components.centerOn(getDefaultFrame(), frame);

        return frame;
    }

    /**
     * The owner is the window containing parentComponent, or else the default frame. Throws
     * RuntimeException when neither exists, or when that window is neither a Frame nor a Dialog,
     * since the dialog factory takes only those owner types.
     */
    private static JDialog createParentDialog(final Component parentComponent, final String title, final boolean modal) {
        JDialog dialog;

        // get parent window
        Window parentWindow = Components.getParentWindow(parentComponent);

        // get default frame
        if (parentWindow == null) {
            parentWindow = getDefaultFrame();
        }

        if (parentWindow == null) {
            throw new RuntimeException("MessageDialog : No default frame has been set for creating dialogs");
        }

        // create dialog
        if (parentWindow instanceof Frame) {
            dialog = OrbitComponents.createDialog((Frame) parentWindow, title, modal);
        } else if (parentWindow instanceof Dialog) {
            dialog = OrbitComponents.createDialog((Dialog) parentWindow, title, modal);
        } else {
            throw new RuntimeException("MessageDialog : Parent window must be either a Frame or a Dialog");
        }

        return dialog;
    }

    /**
     * Creates an empty dialog.
     */
    public static JDialog createDialog(final Component parent, final String title, final boolean modal) {
        // The dialog is centered on its resolved owner, which may be the default frame rather than
        // the parent's window.
        JDialog dialog;

        // create parent dialog
        dialog = createParentDialog(parent, title, modal);

        // center dialog
        Components.centerOn(dialog.getOwner(), dialog);

        return dialog;
    }

    /**
     * Creates an empty dialog with parent to the default frame.
     */
    public static JDialog createDialog(final String title, final boolean modal) {
        return createDialog(null, title, modal);
    }

    /**
     * Creates a dialog with the specified size.
     */
    public static JDialog createDialog(final Component parent, final String title, final boolean modal, final int width, final int height) {
        // The size is applied before centering so the final position accounts for it.
        JDialog dialog;

        // create parent dialog
        dialog = createParentDialog(parent, title, modal);

        // size dialog
        dialog.setSize(width, height);

        // center dialog
        Components.centerOn(dialog.getOwner(), dialog);

        return dialog;
    }

    /**
     * Creates an empty dialog.
     */
    public static JDialog createDialog(final String title, final boolean modal, final int width, final int height) {
        return createDialog(null, title, modal, width, height);
    }

    /**
     * Creates a dialog with the specified content.
     */
    public static JDialog createDialog(final Component parent, final String title, final boolean modal, final Component component) {
        JDialog dialog;

        // create parent dialog
        dialog = createParentDialog(parent, title, modal);

        // add content
        dialog.getContentPane().add(component);
        // Packing to the content must happen before centering, which uses the packed size.
        dialog.pack();

        // center dialog
        Components.centerOn(dialog.getOwner(), dialog);

        return dialog;
    }

    /**
     * Creates a dialog with the specified content.
     */
    public static JDialog createDialog(final String title, final boolean modal, final Component component) {
        return createDialog(null, title, modal, component);
    }

    /**
     * Gets the default frame.
     */
    public static Frame getDefaultFrame() {
        return defaultFrame;
    }

    /**
     * Sets the default frame.
     */
    public static void setDefaultFrame(final Frame frame) {
        defaultFrame = frame;
    }

    /**
     * Gets the default icon image.
     */
    public static Image getDefaultFrameIcon() {
        // The icon is loaded lazily: first the name from Start.getFrameIcon(), then
        // "app_frame.gif". If both fail, the field stays null, so every later call retries the
        // lookup and prints the warning again. The warning names only the first file.
        synchronized (lock) {
            String fileName;
            if (defaultFrameIcon == null) {
                // find image
                if ((defaultFrameIcon = Resources.getImage(fileName = Start.getFrameIcon())) == null) {
                    if ((defaultFrameIcon = Resources.getImage("app_frame.gif")) == null) {
                        Message.printWarning("MessageDialog", "Unable to find frameicon '" + fileName + "'");
                    }
                }
            }
        }

        return defaultFrameIcon;
    }

    /**
     * Sets the default icon image.
     */
    public static void setDefaultFrameIcon(final Image defaultImage) {
        // Passing null makes the next getDefaultFrameIcon call load the icon from resources again.
        synchronized (lock) {
            defaultFrameIcon = defaultImage;
        }
    }

    /**
     * Sets the icon of the specified frame to the default image.
     */
    public static void setFrameIcon(final JFrame frame) {
        Image icon;

        if ((icon = getDefaultFrameIcon()) != null) {
            frame.setIconImage(icon);
        }
    }

    /**
     * Displays the specified window in the center of the screen.
     */
    public static void showWindow(final Window window) {
        Components.showWindow(window);
    }

    /**
     * Shows a dialog with a message and a message type icon.
     */
    public static void showInfoDialog(final Component parent, final String message, final String title) {
        Window parentWindow;
        JOptionPane pane;
        JDialog dialog;

        // get parent window
        parentWindow = Components.getParentWindow(parent);

        // create pane/dialog
        pane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE);
        // Unlike createDialog, a missing parent and a missing default frame do not throw here.
        // JOptionPane then uses its shared root frame as owner.
        if (parentWindow == null) {
            parentWindow = getDefaultFrame();
        }

        dialog = pane.createDialog(parentWindow, title);

        // show dialog
        dialog.pack();
        // JOptionPane.createDialog returns a modal dialog, so this blocks until it is closed.
        // dispose then releases the window.
        dialog.setVisible(true);
        dialog.dispose();
    }

    /**
     * Shows an info dialog with the specified message and the title "Information".
     */
    public static void showInfoDialog(final Component parent, final String message) {
        showInfoDialog(parent, message, Settings.getLanguage("dialog.info.title", "Information"));
    }

    /**
     * Shows an info dialog with the specified message and the title "Information".
     */
    public static void showInfoDialog(final String message) {
        showInfoDialog(null, message);
    }

    /**
     * Shows a dialog with a message and a warning icon. This dialog is modal.
     */
    public static void showWarningDialog(final Component parent, final String message, final String title) {
        Window parentWindow;
        JOptionPane pane;
        JDialog dialog;

        // get parent window
        parentWindow = Components.getParentWindow(parent);

        // create pane/dialog
        pane = new JOptionPane(message, JOptionPane.WARNING_MESSAGE);
        if (parentWindow == null) {
            parentWindow = getDefaultFrame();
        }

        dialog = pane.createDialog(parentWindow, title);

        // show dialog
        dialog.pack();
        dialog.setVisible(true);
        dialog.dispose();
    }

    /**
     * Shows an warning dialog with the specified message and the title "Warning".
     */
    public static void showWarningDialog(final Component parent, final String message) {
        showWarningDialog(parent, message, Settings.getLanguage("dialog.warning.title", "Warning"));
    }

    /**
     * Shows an warning dialog with the specified message and the title "Warning".
     */
    public static void showWarningDialog(final String message) {
        showWarningDialog(null, message);
    }

    /**
     * Shows a dialog with a message and a error icon.
     */
    public static void showErrorDialog(final Component parent, final String message, final String title) {
        Window parentWindow;
        JOptionPane pane;
        JDialog dialog;

        // get parent window
        parentWindow = Components.getParentWindow(parent);

        // create pane/dialog
        pane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE);
        if (parentWindow == null) {
            parentWindow = getDefaultFrame();
        }

        dialog = pane.createDialog(parentWindow, title);

        // show dialog
        dialog.pack();
        dialog.setVisible(true);
        dialog.dispose();
    }

    /**
     * Shows an error dialog with the specified message and the title "Error".
     */
    public static void showErrorDialog(final Component parent, final String message) {
        showErrorDialog(parent, message, Settings.getLanguage("dialog.error.title", "Error"));
    }

    /**
     * Shows an error dialog with the specified message and the title "Error".
     */
    public static void showErrorDialog(final String message) {
        showErrorDialog(null, message);
    }

    /**
     * Shows question dialog.
     */
    public static int showQuestionDialog(final Component parent, final String message, final String title, final int type) {
        return showQuestionDialog(parent, message, title, type, ANSWER_CANCEL);
    }

    /**
     * Shows question dialog.
     */
    public static int showQuestionDialog(final Component parent, final String message, final String title, final int type, int defaultAnswer) {
        String ok, cancel, yes, no;

        ok = Settings.getLanguage("tool.button.ok", "OK");
        cancel = Settings.getLanguage("tool.button.cancel", "Cancel");
        yes = Settings.getLanguage("tool.button.yes", "Yes");
        no = Settings.getLanguage("tool.button.no", "No");

        // Labels go in the fixed order ok, cancel, yes, no that the next overload indexes.
        return showQuestionDialog(parent, message, title, type, defaultAnswer, new String[]{ok, cancel, yes, no});
    }

    /**
     * Shows question dialog.
     */
    public static int showQuestionDialog(final Component parent, final String message, final String title, final int type, int defaultAnswer, final String[] options) {
        // options needs at least four labels ordered ok, cancel, yes, no. Fewer raises
        // ArrayIndexOutOfBoundsException, and a null label raises NullPointerException when the
        // answer is checked.
        Window parentWindow;
        String[] strings;
        int optionType = 0, index;
        int answer;
        String yes, no, ok, cancel;
        JOptionPane pane;
        JDialog dialog;

        // get parent window
        parentWindow = Components.getParentWindow(parent);

        // setup button options
        ok = options[0];
        cancel = options[1];
        yes = options[2];
        no = options[3];

        // An unsupported defaultAnswer is replaced with ANSWER_CANCEL in every branch, the yes/no
        // branch included.
        if (type == QUESTION_OK_CANCEL) {
            strings = new String[]{ok, cancel};
            optionType = JOptionPane.OK_CANCEL_OPTION;
            if ((defaultAnswer != ANSWER_OK) && (defaultAnswer != ANSWER_CANCEL)) {
                defaultAnswer = ANSWER_CANCEL;
            }
        } else if (type == QUESTION_YES_NO_CANCEL) {
            strings = new String[]{yes, no, cancel};
            optionType = JOptionPane.YES_NO_CANCEL_OPTION;
            if ((defaultAnswer != ANSWER_YES && defaultAnswer != ANSWER_NO
                    && defaultAnswer != ANSWER_CANCEL)) {
                defaultAnswer = ANSWER_CANCEL;
            }
        } else if (type == QUESTION_YES_NO) {
            strings = new String[]{yes, no};
            optionType = JOptionPane.YES_NO_OPTION;
            if ((defaultAnswer != ANSWER_YES) && (defaultAnswer != ANSWER_NO)) {
                defaultAnswer = ANSWER_CANCEL;
            }
        } else {
            // Thrown before any dialog is built.
            throw new IllegalArgumentException("MessageDialog : Illegal quesetion type " + type);
        }

        // create pane/dialog
        pane = new JOptionPane(message, JOptionPane.QUESTION_MESSAGE,
                optionType, null, strings, defaultAnswer == ANSWER_CANCEL ? cancel
                        : (defaultAnswer == ANSWER_NO ? no : (type == QUESTION_OK_CANCEL ? ok : yes)));
        if (parentWindow == null) {
            parentWindow = getDefaultFrame();
        }

        dialog = pane.createDialog(parentWindow, title);

        // show dialog
        dialog.pack();
        dialog.setVisible(true);

        // check answer
        answer = ANSWER_CANCEL;
        // getValue() is the clicked label string. Closing the window leaves a value matching no
        // label, so the answer stays ANSWER_CANCEL. Checks run as yes, no, ok, cancel and the last
        // match wins. If a translation gives no and cancel the same text, that button returns
        // ANSWER_CANCEL (-1), not ANSWER_NO (0). The result does not depend on index.
        for (index = 0; index < strings.length; ++index) {
            if (yes.equals(pane.getValue())) {
                answer = ANSWER_YES;
            }
            if (no.equals(pane.getValue())) {
                answer = ANSWER_NO;
            }
            if (ok.equals(pane.getValue())) {
                answer = ANSWER_OK;
            }
            if (cancel.equals(pane.getValue())) {
                answer = ANSWER_CANCEL;
            }
        }

        dialog.dispose();
        
        // Returns 1 for yes or ok, 0 for no, and -1 for cancel or a closed window.
        return answer;
    }

    /**
     * Shows question dialog.
     */
    public static int showQuestionDialog(final Component parent, final String message, final int type) {
        return showQuestionDialog(parent, message, Settings.getLanguage("dialog.question.title", "Question"), type, ANSWER_CANCEL);
    }

    /**
     * Shows question dialog.
     */
    public static int showQuestionDialog(final String message, final int type) {
        return showQuestionDialog(null, message, type);
    }

    /**
     * Shows a yes/no question if this application should be shutdown. If yes is answered
     * true is returned.
     */
    public static boolean showQuitDialog(final Component parent, String message, String title) {
        Window parentWindow;
        JOptionPane pane;
        JDialog dialog;

        // get parent window
        if ((parentWindow = Components.getParentWindow(parent)) == null) {
            parentWindow = getDefaultFrame();
        }

        // A null message or title falls back to a localized default.
        if (message == null) {
            message = Settings.getLanguage("dialog.quit.message", "Do you wish to quit ?");
        }
        if (title == null) {
            title = Settings.getLanguage("dialog.quit.title", "Quit");
        }

        // create pane/dialog
        String yes = Settings.getLanguage("tool.button.yes", "Yes");
        String no = Settings.getLanguage("tool.button.no", "No");
        Object[] options = {yes, no};
        // Passing options[0] as the initial value makes Yes the default button.
        pane = new JOptionPane(message, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);
        dialog = pane.createDialog(parentWindow, title);

        // show dialog
        dialog.pack();
        dialog.setVisible(true);
        Object value = pane.getValue();
        dialog.dispose();

        // This is an identity comparison with the Yes label object. Only the Yes button returns
        // true; No or closing the window returns false.
        if (value == options[0]) {
            return true;
        }

        return false;
    }

    /**
     * Shows a yes/no question if this application should be shutdown.
     */
    public static boolean showQuitDialog(final Component parent, final String message) {
        return showQuitDialog(parent, message, null);
    }

    /**
     * Shows a yes/no question if this application should be shutdown.
     */
    public static boolean showQuitDialog(final String message) {
        return showQuitDialog(null, message);
    }

    /**
     * Protected constructor. It is not possible to create instances of this class.
     */
    protected MessageDialog(){
    }

}
