/*
 * Paints a background image stretched to the panel's current size, on top of the panel's normal
 * painting.
 */
package com.telrenix.dashboard.widgets;

import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A panel with a background image stretched over it.
 */
@SuppressWarnings("serial")
public class UDPanel extends JPanel {

	private ImageIcon background;

	public UDPanel(ImageIcon background) {
		this.background = background;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		// With a null image, only the normal panel painting happens.
		if (background != null)
			g.drawImage(background.getImage(), 0, 0, getWidth(), getHeight(), this);
	}
}
