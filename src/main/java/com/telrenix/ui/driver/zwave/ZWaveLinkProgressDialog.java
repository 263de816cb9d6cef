package com.telrenix.ui.driver.zwave;

import com.nanoxml.XMLElement;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The dialog shown while the controller's Z-Wave network is in one mode (such as including
 * devices): it shows when the controller reports that mode, lists the controller's progress, and
 * hides when the controller leaves the mode. Its buttons go to onAction; a button pressed stays
 * disabled (pending) until the dialog hides.
 */
@SuppressWarnings("serial")
public abstract class ZWaveLinkProgressDialog extends JDialog implements ZWaveEventProcessor.Listener
{
	/** the mode the dialog shows in, as the controller's Mode events give it */
	protected final String mode;
	private final JLabel message = new JLabel("", SwingConstants.CENTER);
	private final JLabel progress = new JLabel(" ", SwingConstants.CENTER);

	public ZWaveLinkProgressDialog(String mode)
	{
		super(GUISystem.getActiveFrame(), false);
		this.mode = mode;
		// The window's close button does nothing. The dialog hides only when the controller leaves
		// the mode.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// The dialog registers at creation so that it hears the Mode event that first shows it.
		ZWaveEventProcessor.getInstance().addEventListener(this);
	}

	/**
	 * @param button pressed on a user's action, the dialog's own
	 */
	public abstract void onAction(String action, JButton button, ActionEvent e);

	/** Marks the close asked for, and not yet done (pending), or no longer. */
	public abstract void setClosePending(boolean pending);

	protected JButton createButton(final String name)
	{
		final JButton b = GUISystem.createButton(name);
		b.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The close is marked pending before the subclass acts on the button.
				setClosePending(true);
				onAction(name, b, e);
			}
		});
		return b;
	}

	protected void setPending(JButton button, boolean pending)
	{
		button.setEnabled(!pending);
	}

	protected void initDialog(String title, String text, JButton[] options)
	{
		setTitle(title);
		message.setText(text);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(message, BorderLayout.NORTH);
		getContentPane().add(progress, BorderLayout.CENTER);
		JPanel buttons = new JPanel(new FlowLayout());
		for ( JButton b : options )
			buttons.add(b);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		setSize(420, 160);
	}

	public String getProgressText()
	{
		return progress.getText();
	}

	public void onZWaveEvent(UDProxyDevice device, String action, String node, XMLElement eventInfo)
	{
		final boolean isMode = action.equals("Mode");
		if ( !isMode && !action.equals("Progress") )
			return;
		// The value is read on the event thread. Only the UI changes run on the Swing thread.
		final String value = child(eventInfo, isMode ? "mode" : "text");
		EventQueue.invokeLater(new Runnable()
		{
			public void run()
			{
				if ( !isMode )
				{
					// Progress text that arrives while the dialog is hidden is dropped.
					if ( isVisible() )
						progress.setText(value);
				}
				else if ( mode.equals(value) )
				{
					// Each entry into the mode starts with a blank progress line and no close
					// pending.
					progress.setText(" ");
					setClosePending(false);
					GUISystem.centerComponent(ZWaveLinkProgressDialog.this, 0, 0);
					setVisible(true);
				}
				else if ( isVisible() )
				{
					setVisible(false);
					setClosePending(false);
				}
			}
		});
	}

	private static String child(XMLElement e, String tag)
	{
		for ( XMLElement c : e.getChildren() )
			if ( c.getTagName().equals(tag) )
				return c.getContents();
		// A missing child gives null.
		return null;
	}
}
