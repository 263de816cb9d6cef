package com.telrenix.dashboard.widgets;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

/**
 * A see-through scroll pane. It shows no scroll bar until addVerticalScrollBar or
 * addHorizontalScrollBar installs one (shown as needed).
 */
@SuppressWarnings("serial")
public class UDScrollPane extends JScrollPane {

	public UDScrollPane(Component view) {
		// Neither bar shows at first, so content past the view is clipped.
		super(view, VERTICAL_SCROLLBAR_NEVER, HORIZONTAL_SCROLLBAR_NEVER);
		setOpaque(false);
		// The viewport paints its own background unless it too is see-through.
		getViewport().setOpaque(false);
		setBorder(BorderFactory.createEmptyBorder());
	}

	public void addVerticalScrollBar() {
		// 16 px per arrow click or wheel step.
		getVerticalScrollBar().setUnitIncrement(16);
		setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);
	}

	public void addHorizontalScrollBar() {
		getHorizontalScrollBar().setUnitIncrement(16);
		setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}
}
