package com.telrenix.dialog;

import com.telrenix.common.ui.GUISystem;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * The console's modal dialog: a body, and OK and Cancel buttons under it. OK and Cancel close it
 * (disposed, unless automaticDisposal is turned off, when it is only hidden to be shown again);
 * isCanceled tells which closed it.
 */
@SuppressWarnings("serial")
public class UDDialog extends JDialog
{
	protected final JPanel body = new JPanel();
	protected final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
	protected final JButton ok = new JButton("OK");
	protected final JButton cancel = new JButton("Cancel");
	protected boolean automaticDisposal = true;
	public boolean isCanceled = false;

	public UDDialog(String title)
	{
		// Modal and owned by the active frame, so it blocks that frame until closed.
		super(GUISystem.getActiveFrame(), title, true);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(body, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		buttons.add(ok);
		buttons.add(cancel);
		ok.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doOk();
			}
		});
		cancel.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				doCancel();
			}
		});
		// The close box goes through doCancel, so isCanceled is set and automaticDisposal is
		// honoured; Swing's default would only hide the dialog and leave isCanceled as it was.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				doCancel();
			}
		});
	}

	/**
	 * Enter does OK, Escape Cancel.
	 */
	public void addKeyHandlers()
	{
		// WHEN_IN_FOCUSED_WINDOW makes the keys work from whichever child has focus. The
		// constructor doesn't call this method, so a subclass opts in.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "ok");
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		getRootPane().getActionMap().put("ok", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				doOk();
			}
		});
		getRootPane().getActionMap().put("cancel", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				doCancel();
			}
		});
	}

	/**
	 * What OK does before the dialog closes.
	 * @return false to keep the dialog open
	 */
	public boolean ok()
	{
		return true;
	}

	public void doOk()
	{
		// A false from ok() leaves the dialog open and isCanceled unchanged.
		if ( !ok() )
			return;
		isCanceled = false;
		close();
	}

	public void doCancel()
	{
		isCanceled = true;
		close();
	}

	private void close()
	{
		// When hidden rather than disposed, the dialog keeps its components and state for the next
		// setVisible(true).
		if ( automaticDisposal )
			dispose();
		else
			setVisible(false);
	}
}
