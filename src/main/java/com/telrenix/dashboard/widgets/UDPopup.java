package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

/**
 * The Dashboard's dialog: a header (icon and title), a body that subclasses fill (add() puts
 * components in the body), and an operations panel at the bottom with OK and Cancel. Enter
 * confirms and Escape cancels. OK tells the popup listeners and then, unless auto-dispose was
 * turned off, closes the popup; Cancel tells them and always closes it.
 */
@SuppressWarnings("serial")
public class UDPopup extends JDialog {

	/**
	 * These keys link the content pane's input map to its action map. removeEnterListener unbinds
	 * only Enter.
	 */
	private static final String ENTER_ACTION = "udPopupOk";
	private static final String ESCAPE_ACTION = "udPopupCancel";

	protected UDButton ok = null;
	protected UDButton cancel = null;
	protected UDButton help = null;
	/** The operations panel at the bottom; holds OK and Cancel unless makeBodyOpsPanel moves them. */
	protected JPanel ops = null;
	protected JPanel body = null;
	protected UDScrollPane scrollPane = null;
	protected JLabel header = null;
	protected Frame parentFrame = null;

	private BackgroundPanel content = null;
	private Vector<UDPopupListener> listeners = new Vector<UDPopupListener>();
	/**
	 * Set by doOk and doCancel, and reset to false each time the popup is shown.
	 */
	private boolean isOk = false;
	private boolean autoDisposeOnOK = true;

	public UDPopup(Frame owner, ImageIcon background, boolean modal) {
		this(owner, background, modal, false);
	}

	/**
	 * @param scrollable the body sits in a UDScrollPane (see getScrollPane)
	 */
	public UDPopup(Frame owner, ImageIcon background, boolean modal, boolean scrollable) {
		super(owner, modal);
		this.parentFrame = owner;

		content = new BackgroundPanel(background);
		content.setLayout(new BorderLayout(5, 5));
		setContentPane(content);

		header = new JLabel();
		header.setFont(DbUI.UD_FONT_TITLE);
		header.setForeground(DbUI.DEVICE_TITLE_FOREGROUND);
		content.add(header, BorderLayout.NORTH);

		body = new JPanel();
		body.setOpaque(false);
		body.setBorder(UDBorder.getDefaultBorder());
		// Vertical scrolling only; UDScrollPane keeps its horizontal bar off.
		if (scrollable) {
			scrollPane = new UDScrollPane(body);
			scrollPane.addVerticalScrollBar();
			scrollPane.setVerticalScrollBarPolicy(UDScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			content.add(scrollPane, BorderLayout.CENTER);
		} else {
			content.add(body, BorderLayout.CENTER);
		}

		ok = new UDButton(DbNLS.getString("OK"), DbNLS.getString("OK_TT"), "ok");
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doOk();
			}
		});
		cancel = new UDButton(DbNLS.getString("CANCEL"), DbNLS.getString("CANCEL_TT"), "cancel");
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		});

		ops = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		ops.setOpaque(false);
		content.add(ops, BorderLayout.SOUTH);
		// Overridable and called from the constructor. An override runs before the subclass's own
		// fields are initialized, but ok, cancel, ops and body are already set.
		makeBodyOpsPanel();

		// In-focused-window bindings work wherever focus is in the popup, but a focused component
		// that binds the same key gets it first.
		content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_ACTION);
		content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ESCAPE_ACTION);
		content.getActionMap().put(ENTER_ACTION, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Disabling or hiding OK blocks Enter too; Escape always cancels.
				if (ok.isVisible() && ok.isEnabled())
					doOk();
			}
		});
		content.getActionMap().put(ESCAPE_ACTION, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		});

		// Closing the window cancels, unless a subclass made the close box do nothing.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				if (getDefaultCloseOperation() != WindowConstants.DO_NOTHING_ON_CLOSE)
					doCancel();
			}
		});
	}

	/**
	 * Builds the operations panel. The default puts OK and Cancel in it; subclasses may lay it out
	 * themselves (removeDefaultButtons, addDefaultButtons). Called from the constructor.
	 */
	public void makeBodyOpsPanel() {
		addDefaultButtons(ops);
	}

	public void addDefaultButtons(JPanel p) {
		p.add(ok);
		p.add(cancel);
	}

	/** Takes OK and Cancel out of the panel that holds them; subclasses call it before they are placed, too. */
	public void removeDefaultButtons() {
		// Checks the parent first, so calling this when the buttons are already out does nothing.
		if (ok.getParent() != null)
			ok.getParent().remove(ok);
		if (cancel.getParent() != null)
			cancel.getParent().remove(cancel);
	}

	/** Enter no longer confirms the popup; the subclass handles the key itself. */
	public void removeEnterListener() {
		content.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
	}

	public JPanel getBody() {
		return body;
	}

	/** The scroll pane around the body, or null for a popup built without one. */
	public UDScrollPane getScrollPane() {
		return scrollPane;
	}

	public Frame getParentFrame() {
		return parentFrame;
	}

	/** Adds to the body. */
	@Override
	public Component add(Component c) {
		// Only this method and add(Component, Object) are routed to the body.
		return body.add(c);
	}

	/** Adds to the body with the body layout's constraints (the dialog's own parts while it is built). */
	@Override
	public void add(Component c, Object constraints) {
		// body is null until the constructor creates it; anything added before then goes to the
		// dialog itself.
		if (body == null)
			super.add(c, constraints);
		else
			body.add(c, constraints);
	}

	public void setBodyBorder(Border b) {
		body.setBorder(b);
	}

	public void setBodyBorder() {
		body.setBorder(UDBorder.getDefaultBorder());
	}

	public void setBorder(Border b) {
		content.setBorder(b);
	}

	public void setIcon(ImageIcon icon) {
		header.setIcon(icon);
	}

	@Override
	public void setTitle(String title) {
		// The title shows both in the window bar and in the header label.
		super.setTitle(title);
		header.setText(title);
	}

	/** Tool tip of the OK button, telling what OK saves. */
	public void setSaving(String toolTip) {
		ok.setToolTipText(toolTip);
	}

	public void addPopupListener(UDPopupListener l) {
		listeners.add(l);
	}

	public void removePopupListener(UDPopupListener l) {
		listeners.remove(l);
	}

	public boolean isOk() {
		return isOk;
	}

	public void setOk(boolean ok) {
		this.isOk = ok;
	}

	/** When false, OK leaves the popup open (for example to correct the input). */
	public void setAutoDisposeOnOK(boolean b) {
		this.autoDisposeOnOK = b;
	}

	/** Help topic shown by the help button; none by default. */
	public String getHelpId() {
		return null;
	}

	public String getHelpProviderId() {
		return null;
	}

	public void doOk() {
		isOk = true;
		// isOk is set before the listeners run, so they see true. Iterating a copy lets a listener
		// add or remove listeners meanwhile.
		for (UDPopupListener l : new Vector<UDPopupListener>(listeners))
			l.ok();
		// With auto-dispose off, the popup stays open and isOk stays true until the next show or
		// cancel.
		if (autoDisposeOnOK)
			dispose();
	}

	public void doCancel() {
		isOk = false;
		// Listeners see isOk false, and the popup is disposed after them whatever they do.
		for (UDPopupListener l : new Vector<UDPopupListener>(listeners))
			l.cancel();
		dispose();
	}

	/** Shows the popup just below the component. */
	public void showAt(Component c) {
		// An offset of the component's height puts the popup's top at the component's bottom.
		showAt(c, 0, c == null ? 0 : c.getHeight());
	}

	/** Shows the popup at the given offset from the component's top left corner, kept on screen. */
	public void showAt(Component c, int x, int y) {
		// prepare packs first, so getWidth and getHeight below are the real size.
		prepare();
		// getLocationOnScreen needs a showing component; otherwise the popup is centered on its
		// owner.
		if (c == null || !c.isShowing()) {
			setLocationRelativeTo(parentFrame);
		} else {
			Point p = c.getLocationOnScreen();
			Rectangle screen = getGraphicsConfiguration().getBounds();
			// Clamped to the screen: with a 1920-wide screen at 0 and a 400-wide popup, x 1700
			// becomes 1520. A popup wider than the screen keeps its left edge on screen.
			int px = Math.max(screen.x, Math.min(p.x + x, screen.x + screen.width - getWidth()));
			int py = Math.max(screen.y, Math.min(p.y + y, screen.y + screen.height - getHeight()));
			setLocation(px, py);
		}
		// A modal popup blocks here until it is closed.
		setVisible(true);
	}

	/** Shows the popup centered on its owner, moved by the offsets. */
	public void showAtCenter(int x, int y) {
		prepare();
		setLocationRelativeTo(parentFrame);
		Point p = getLocation();
		setLocation(p.x + x, p.y + y);
		setVisible(true);
	}

	private void prepare() {
		// So a popup shown again does not report the previous OK.
		isOk = false;
		// Made once, on the first show that finds a help id. The header moves into a panel with
		// the button on its right.
		if (help == null && getHelpId() != null) {
			help = UDButton.createHelpButton();
			help.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					HelpPopup.showHelp(parentFrame, getHelpProviderId(), getHelpId());
				}
			});
			JPanel h = new JPanel(new BorderLayout());
			h.setOpaque(false);
			content.remove(header);
			h.add(header, BorderLayout.CENTER);
			h.add(help, BorderLayout.EAST);
			content.add(h, BorderLayout.NORTH);
		}
		// Packs only while not displayable: on the first show and after dispose. A popup shown
		// again while still displayable keeps its size.
		if (!isDisplayable())
			pack();
	}

	/**
	 * The popup's content pane: paints the background image stretched over the whole popup.
	 */
	static class BackgroundPanel extends JPanel {
		private ImageIcon image;

		BackgroundPanel(ImageIcon image) {
			this.image = image;
			// This colour shows where the image is null or see-through.
			setBackground(DbUI.DEFAULT_BACKGROUND);
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			if (image != null) {
				Dimension d = getSize();
				g.drawImage(image.getImage(), 0, 0, d.width, d.height, this);
			}
		}
	}
}
