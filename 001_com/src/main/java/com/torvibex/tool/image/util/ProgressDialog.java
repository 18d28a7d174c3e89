/*
 * Shows a non-modal dialog with the progress of one WriteProgress and refreshes it from a
 * background thread. The constructor builds a two-column table of caption and value labels plus a
 * 0 to 100 progress bar, shows the dialog, and then starts the refresh thread. That thread sleeps
 * one second, posts updateControls to the Swing event thread, and repeats until the progress
 * reports done; then it posts the dialog's disposal.
 */
package com.torvibex.tool.image.util;

import com.torvibex.tool.dialog.MessageDialog;
import com.torvibex.tool.image.WriteProgress;
import com.torvibex.tool.layout.TableLayout;
import com.torvibex.tool.layout.VerticalLayout;
import com.torvibex.tool.message.Message;
import com.torvibex.tool.ui.OrbitComponents;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Dialog box that shows image write progress
 *
 */
public final class ProgressDialog
{
	/**
	 * Shared between threads: the refresh thread polls isDone on it, and updateControls reads the
	 * figures on the event thread.
	 */
	private WriteProgress progress;
	private JLabel
		imageLabel,
		averageRateLabel,currentRateLabel,
		pixelsDoneLabel,pixelsTodoLabel,
		timeDoneLabel,timeTodoLabel;
	private JProgressBar progressBar;
	private JDialog dialog;
	/**
	 * Constructor
	 * @param parent
	 * @param wp
	 */
	public ProgressDialog(Component parent,WriteProgress wp)
	{
		progress=wp;
		// build dialog box
		JPanel labPanel=OrbitComponents.createPanel(new TableLayout(2));
		// labels
		labPanel.add(new JLabel("Image :"));
		imageLabel=new JLabel(" ");
		labPanel.add(imageLabel);
		labPanel.add(new JLabel("Average rate :"));
		averageRateLabel=new JLabel(" ");
		labPanel.add(averageRateLabel);
		labPanel.add(new JLabel("Current rate :"));
		currentRateLabel=new JLabel(" ");
		labPanel.add(currentRateLabel);
		labPanel.add(new JLabel("Pixels done :"));
		pixelsDoneLabel=new JLabel(" ");
		labPanel.add(pixelsDoneLabel);
		labPanel.add(new JLabel("Pixels todo :"));
		pixelsTodoLabel=new JLabel(" ");
		labPanel.add(pixelsTodoLabel);
		labPanel.add(new JLabel("Time done :"));
		timeDoneLabel=new JLabel(" ");
		labPanel.add(timeDoneLabel);
		labPanel.add(new JLabel("Time todo :"));
		timeTodoLabel=new JLabel(" ");
		labPanel.add(timeTodoLabel);
		// assemble
		JPanel mainPanel=OrbitComponents.createPanel(
			new VerticalLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
		mainPanel.add(
			labPanel,
			VerticalLayout.place(
				2,
				true));
		// progress bar
		progressBar=new JProgressBar(0,100);
		progressBar.setPreferredSize(new Dimension(240,18));
		progressBar.setStringPainted(true);
		mainPanel.add(
			progressBar,
			VerticalLayout.place(
				4,
				true));
		dialog=MessageDialog.createDialog(
			parent,
			"Write Progress",
			false,
			mainPanel);
		dialog.setVisible(true);
		// refresh the display every second until writing is done
		Thread t=new Thread(
			new Runnable()
			{
				@Override
				public void run()
				{
					while (!progress.isDone())
					{
						// An interrupt is swallowed and the loop goes on; only isDone ends it. The
						// first refresh therefore comes about one second after the dialog appears.
						try { Thread.sleep(1000); } catch (InterruptedException ie) {}
						// Labels and the bar are changed only through invokeLater, so all Swing
						// updates run on the event thread and never on this worker.
						SwingUtilities.invokeLater(new Runnable()
						{
							@Override
							public void run()
							{
								updateControls();
							}
						});
					}
					// The dialog is disposed only once progress reports done; the thread ends then
					// too.
					SwingUtilities.invokeLater(new Runnable()
					{
						@Override
						public void run()
						{
							// invokeLater runs tasks in order, so every update posted before this
							// runs before the dialog is disposed.
							dialog.dispose();
						}
					});
				}
			},
			"ImageProgressDialog");
		t.start();
	}
	/**
	 * Update progress display
	 */
	protected final void updateControls()
	{
		try
		{
			imageLabel.setText(progress.getLabel());
			currentRateLabel.setText(WriteProgress.rate(progress.getCurrentRate())+" mpix/sec");
			averageRateLabel.setText(WriteProgress.rate(progress.getAverageRate())+" mpix/sec");
			pixelsDoneLabel.setText(progress.getPixelsDone()+" mpix");
			pixelsTodoLabel.setText(progress.getPixelsToDo()+" mpix");
			timeDoneLabel.setText(""+WriteProgress.time(progress.getTimeDone()));
			timeTodoLabel.setText(""+WriteProgress.time(progress.getTimeToDo()));
			// The percentage is cut to a whole number, so 99.7 shows as 99 on a bar whose range is
			// 0 to 100.
			int prc=(int)progress.getPercentDone();
			progressBar.setValue(prc);
			progressBar.setString(prc+"%");
		}
		catch (Exception e)
		{
			// The error is only logged, so a failed read does not stop later refreshes.
			Message.printError(
				"ProgressDialog",
				e,
				"Error during write progress display update");
		}
	}
}
