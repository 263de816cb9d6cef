package com.telrenix.dashboard.widgets;

import com.telrenix.device.model.UDNode;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A widget editing a value on a slider (0 to 100 unless the subclass changes it). The listeners
 * are told once the user lets the knob go; old_value then holds the value before the change.
 */
@SuppressWarnings("serial")
public class UDSliderWidget extends UDWidget {

	protected JSlider t;
	/** The value before the user's last change (or the last value set while listeners were off). */
	protected int old_value = 0;
	/**
	 * The last value seen; old_value is taken from it.
	 */
	private int lastValue = 0;

	public UDSliderWidget(String key, String title, String toolTip, boolean showTitle) {
		super(key, title, toolTip, showTitle);
		t = new JSlider(0, 100, 0);
		t.setOpaque(false);
		t.setPaintLabels(true);
		t.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// With listeners off (setWidgetValue, clearWidget), both values take the new
				// level, so the next user change reports it as the old value.
				if (!isListenersEnabled()) {
					lastValue = t.getValue();
					old_value = lastValue;
					return;
				}
				// Waits for the knob's release; an unchanged value fires nothing.
				if (t.getValueIsAdjusting() || t.getValue() == lastValue)
					return;
				old_value = lastValue;
				lastValue = t.getValue();
				changed();
			}
		});
	}

	@Override
	public JComponent getWidgetComponent() {
		return t;
	}

	@Override
	public Object getValue() {
		return Integer.valueOf(t.getValue());
	}

	@Override
	public void clearWidget() {
		disableListeners();
		// The minimum: 0 by default, min for a setpoint.
		t.setValue(t.getMinimum());
		enableListeners();
	}

	public int getOldValue() {
		return old_value;
	}

	/** Moves the knob to the value (a number, or its text); a value that is no number is ignored. */
	@Override
	public void setWidgetValue(Object value, UDNode node) {
		try {
			// " 42 " gives 42; "42.5" or null is ignored. The slider's model keeps the value
			// within min and max.
			int v = Integer.parseInt(String.valueOf(value).trim());
			disableListeners();
			t.setValue(v);
			enableListeners();
		} catch (NumberFormatException e) {
			// not a level
		}
	}
}
