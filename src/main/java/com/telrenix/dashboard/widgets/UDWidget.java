package com.telrenix.dashboard.widgets;

import com.telrenix.device.model.UDNode;
import com.telrenix.dashboard.ui.DbUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

/**
 * A titled editor of one value of a device (on level, ramp rate, setpoint, mode). The subclass
 * gives the editing component; getComponent() is the whole widget, title on the left. A user
 * change calls changed(), which tells the change listeners unless they are disabled (as while
 * the value is being set from the device).
 */
@SuppressWarnings("serial")
public abstract class UDWidget extends JPanel {

	protected String key;
	protected JLabel label;
	protected boolean showTitle;
	/**
	 * Makes getComponent add the children only once; later calls return the same panel unchanged.
	 */
	private boolean built = false;
	private boolean listenersEnabled = true;
	private Vector<WidgetChangeListener> listeners = new Vector<WidgetChangeListener>();

	/**
	 * @param key the name of the value edited
	 * @param title the widget's title, may be null
	 * @param toolTip the tool tip, may be null
	 * @param showTitle whether getComponent() shows the title beside the editing component
	 */
	public UDWidget(String key, String title, String toolTip, boolean showTitle) {
		// 5 pixels between the title on the left and the editing component.
		super(new BorderLayout(5, 0));
		this.key = key;
		this.showTitle = showTitle;
		setOpaque(false);
		// A null title gives an empty label, so setLabelText can fill it in later.
		label = new JLabel(title == null ? "" : title);
		label.setFont(DbUI.UD_FONT_DELICATE);
		label.setForeground(DbUI.DEFAULT_FOREGROUND);
		label.setToolTipText(toolTip);
		// Subclasses may compute the widget's tool tip from their value (getToolTipText), which
		// does not exist yet here, so the widget is registered without setting a text.
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	/** The editing component alone. */
	public abstract JComponent getWidgetComponent();

	public abstract Object getValue();

	/** Resets the editing component to its empty value without telling the listeners. */
	public abstract void clearWidget();

	/** The whole widget: the title (if shown) and the editing component. */
	public JComponent getComponent() {
		// Built on the first call rather than in the constructor, because getWidgetComponent
		// belongs to the subclass, whose fields are not yet set while this constructor runs.
		if (!built) {
			built = true;
			if (showTitle)
				add(label, BorderLayout.WEST);
			add(getWidgetComponent(), BorderLayout.CENTER);
		}
		return this;
	}

	public void setLabelText(String text) {
		label.setText(text);
	}

	public void setLabelSize(Dimension d) {
		label.setPreferredSize(d);
		label.setMinimumSize(d);
	}

	public void addWidgetChangeListener(WidgetChangeListener l) {
		listeners.add(l);
	}

	public void removeWidgetChangeListener(WidgetChangeListener l) {
		listeners.remove(l);
	}

	protected void disableListeners() {
		listenersEnabled = false;
	}

	protected void enableListeners() {
		listenersEnabled = true;
	}

	protected boolean isListenersEnabled() {
		return listenersEnabled;
	}

	/** Tells the listeners that the user changed the value. */
	protected void changed() {
		// Subclasses turn listeners off while they show a device value, so that showing it is not
		// reported as a user change.
		if (!listenersEnabled)
			return;
		// Iterates over a copy, so a listener may add or remove listeners during the call.
		for (WidgetChangeListener l : new Vector<WidgetChangeListener>(listeners))
			l.widgetChanged(this);
	}

	/** Shows the value the device reports for the node, without telling the listeners; none by default. */
	public void setWidgetValue(Object value, UDNode node) {
	}

	/** Shows the value of the node: the same as setWidgetValue unless the subclass adds to it. */
	public void setValue(Object value, UDNode node) {
		setWidgetValue(value, node);
	}

	/**
	 * The text of a value of the node as the user reads it.
	 * @param dimmerMax the node's highest level, for widgets that show levels
	 */
	public String getLabelForValue(Object value, UDNode node, short dimmerMax) {
		// Null stays null rather than becoming the text "null".
		return value == null ? null : value.toString();
	}
}
