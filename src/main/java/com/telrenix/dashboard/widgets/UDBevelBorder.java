/*
 * Paints a bevel of thickness lines on the sides picked by the or-ed DRAW flags. Its insets give
 * that thickness on those sides and zero elsewhere, so the component's content stays clear of the
 * lines.
 */
package com.telrenix.dashboard.widgets;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

/**
 * A bevel border drawn only on the chosen sides (DRAW_* flags, or-ed): highlight on top and left,
 * shadow on bottom and right.
 */
@SuppressWarnings("serial")
public class UDBevelBorder extends AbstractBorder {

	public static final int DRAW_TOP = 1;
	public static final int DRAW_LEFT = 2;
	public static final int DRAW_BOTTOM = 4;
	public static final int DRAW_RIGHT = 8;

	private int thickness;
	private Color highlight;
	private Color shadow;
	private int sides;

	public UDBevelBorder(int thickness, Color highlight, Color shadow, int sides) {
		this.thickness = thickness;
		this.highlight = highlight;
		this.shadow = shadow;
		this.sides = sides;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Color old = g.getColor();
		// Pass i draws one line per chosen side, i pixels in from its edge; with thickness 2 and
		// DRAW_TOP | DRAW_RIGHT (9), rows y and y+1 get highlight and columns x+width-1 and
		// x+width-2 get shadow.
		for (int i = 0; i < thickness; i++) {
			g.setColor(highlight);
			if ((sides & DRAW_TOP) != 0)
				g.drawLine(x, y + i, x + width - 1, y + i);
			if ((sides & DRAW_LEFT) != 0)
				g.drawLine(x + i, y, x + i, y + height - 1);
			// Shadow comes after highlight in each pass, so at corners where bottom or right meets
			// top or left, the shadow colour wins.
			g.setColor(shadow);
			if ((sides & DRAW_BOTTOM) != 0)
				g.drawLine(x, y + height - 1 - i, x + width - 1, y + height - 1 - i);
			if ((sides & DRAW_RIGHT) != 0)
				g.drawLine(x + width - 1 - i, y, x + width - 1 - i, y + height - 1);
		}
		// Restores the caller's colour so anything painted after the border is not tinted.
		g.setColor(old);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return new Insets((sides & DRAW_TOP) != 0 ? thickness : 0, (sides & DRAW_LEFT) != 0 ? thickness : 0,
				(sides & DRAW_BOTTOM) != 0 ? thickness : 0, (sides & DRAW_RIGHT) != 0 ? thickness : 0);
	}
}
