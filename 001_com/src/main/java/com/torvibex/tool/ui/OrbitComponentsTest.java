/*
 * Builds a demonstration window that shows the toolbar, button, text field and image button styles
 * made by OrbitComponents. The main method parses the program arguments and passes them to
 * Start.init before it constructs the window. The constructor fills one vertically laid-out panel,
 * places it in a 640 by 480 frame and then shows the frame. An IOException raised during this
 * setup is caught in main and its stack trace is printed.
 */
package com.torvibex.tool.ui;

import com.torvibex.tool.argument.Arguments;
import com.torvibex.tool.layout.VerticalLayout;
import com.torvibex.tool.start.Start;
import com.torvibex.tool.ui.component.OToolBar;

import java.awt.Color;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * TorviBex components test.
 * @note Testing of user interface components.
 */
class OrbitComponentsTest {

    /**
     * Frame.
     */
    private JFrame frame;

    /**
     * Constructor.
     * @throws IOException
     */
    public OrbitComponentsTest() throws IOException {

        JPanel panel=OrbitComponents.createPanel(new VerticalLayout(0,0.0f));

        // The first toolbar puts one button in each of its left, center and right areas.
        OToolBar otb0=OrbitComponents.createToolBar();
        otb0.addLeft(new JButton("left"));
        otb0.addCenter(new JButton("center"));
        otb0.addRight(new JButton("right"));

        panel.add(otb0);

        // The second toolbar is built directly instead of through the factory, and it holds one
        // button for each of the Plain, Round and Gradient styles.
        OToolBar otb=new OToolBar(5,0.5f);

        otb.add(OrbitComponents.createButton(OrbitComponents.ButtonStyle.Plain,null,"Button"));
        otb.add(OrbitComponents.createButton(OrbitComponents.ButtonStyle.Round,null,"Button"));
        otb.add(OrbitComponents.createButton(OrbitComponents.ButtonStyle.Gradient,null,"Button"));

        JButton hudButton=OrbitComponents.createButton(OrbitComponents.ButtonStyle.Hud,null,"Button");

        // The Hud-style button sits on an opaque black panel, because an opaque panel is needed
        // for its black background to be painted.
        JPanel hudButtonPanel=new JPanel(new VerticalLayout(0,0.5f));
        hudButtonPanel.setOpaque(true);
        hudButtonPanel.setBackground(Color.BLACK);
        hudButtonPanel.add(hudButton);

        otb.addRight(hudButtonPanel);

        panel.add(otb);

        // Two text fields with the same text are added, with the enabled one first, so their
        // enabled and disabled looks can be compared.
        JTextField disabledText = OrbitComponents.createTextField("Testing");
        disabledText.setEnabled(false);
        panel.add(OrbitComponents.createTextField("Testing"));
        panel.add(disabledText);

        JButton button=OrbitComponents.createButton(OrbitComponents.ButtonStyle.Image);
        button.setIcon(new ImageIcon("/Network/Servers/JavaDev/dev/11.0.5/core_framework/modules/core_tool/resource/resources_core_tool/image//wiz_next.png"));
        panel.add(button);

        //Test disabled button
        JButton button2=OrbitComponents.createButton(OrbitComponents.ButtonStyle.Image);
        // This image button is disabled but has the same icon as the first one, so it shows the
        // disabled rendering.
        button2.setEnabled(false);
        button2.setIcon(new ImageIcon("/Network/Servers/JavaDev/dev/11.0.5/core_framework/modules/core_tool/resource/resources_core_tool/image//wiz_next.png"));
        panel.add(button2);

        frame=OrbitComponents.createFrame();
        frame.setSize(640,480);

        frame.getContentPane().setBackground(OrbitColor.GRAY_7);
        frame.getContentPane().add(panel);
        // setVisible comes last, so the frame first appears with its size and all its content
        // already in place.
        frame.setVisible(true);
    }

    /**
     * Main.
     * @param args Program arguments list.
     */
    public static void main(String[] args) {
        try {
            Arguments arguments=new Arguments(args);
            Start.init(arguments);

            OrbitComponentsTest oct=new OrbitComponentsTest();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
