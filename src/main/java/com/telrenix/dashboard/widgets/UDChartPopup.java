package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.ui.DbUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A popup of bar charts. Values are added per series (for example cost, usage), each under a key
 * (a day, an hour, a tier) of a category (the axis title); makeBarChart then adds the chart of
 * one series to the body and finish sizes the popup.
 */
@SuppressWarnings("serial")
public class UDChartPopup extends UDPopup {

	/**
	 * Linked maps keep insertion order, so bars appear in the order their keys were first added.
	 */
	private LinkedHashMap<String, LinkedHashMap<String, Double>> series = new LinkedHashMap<String, LinkedHashMap<String, Double>>();
	private LinkedHashMap<String, String> categories = new LinkedHashMap<String, String>();

	public UDChartPopup(Frame owner, ImageIcon background, boolean modal, boolean scrollable) {
		super(owner, background, modal, scrollable);
		getBody().setLayout(new BoxLayout(getBody(), BoxLayout.Y_AXIS));
	}

	/**
	 * The key is stored as its String.valueOf text. Adding a key again replaces its value but
	 * keeps its place. The last category given for a series is the one shown.
	 */
	public void addValue(String seriesName, double value, String category, Object key) {
		LinkedHashMap<String, Double> s = series.get(seriesName);
		if (s == null) {
			s = new LinkedHashMap<String, Double>();
			series.put(seriesName, s);
		}
		s.put(String.valueOf(key), value);
		categories.put(seriesName, category);
	}

	public void makeBarChart(String title, String seriesName, String valueLabel) {
		// 40 px bars, 300 px high, no gap, 10% headroom and flat labels.
		makeBarChart(title, seriesName, valueLabel, 40, 300, 0.0, 0.1, 0.0);
	}

	/**
	 * @param barWidth the width of one bar
	 * @param height the height of the chart
	 * @param gap the share of a bar's width left empty between bars
	 * @param headroom the share of the largest value left above the highest bar
	 * @param labelAngle when not 0, the key labels are drawn turned a quarter turn
	 */
	public void makeBarChart(String title, String seriesName, String valueLabel, int barWidth, int height, double gap,
			double headroom, double labelAngle) {
		LinkedHashMap<String, Double> s = series.get(seriesName);
		// An unknown series gives an empty chart.
		if (s == null)
			s = new LinkedHashMap<String, Double>();
		BarChart chart = new BarChart(s, barWidth, height, gap, headroom, labelAngle != 0);
		// Without a title, the border reads the value label and the category, for example "kWh /
		// day".
		chart.setBorder(UDBorder.getDefaultTitledBorder(title != null ? title : valueLabel + " / " + categories.get(seriesName)));
		// Goes into the body, where the BoxLayout stacks charts top to bottom.
		add(chart);
	}

	public void finish() {
		pack();
	}

	static class BarChart extends JPanel {
		private static final int LABELS = 60;
		private ArrayList<Map.Entry<String, Double>> values;
		private int barWidth;
		private int height;
		private double gap;
		private double headroom;
		private boolean upright;

		BarChart(LinkedHashMap<String, Double> values, int barWidth, int height, double gap, double headroom, boolean upright) {
			// Keys added to the series after this call do not show in this chart.
			this.values = new ArrayList<Map.Entry<String, Double>>(values.entrySet());
			this.barWidth = barWidth;
			this.height = height;
			this.gap = gap;
			this.headroom = headroom;
			this.upright = upright;
			setOpaque(false);
			// Width is one barWidth per key plus 80, at least 200: 12 keys at 40 give 560. LABELS
			// adds room below for the key labels.
			setPreferredSize(new Dimension(Math.max(200, barWidth * this.values.size() + 80), height + LABELS));
		}

		@Override
		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			// Starting at 0, the scale never drops below zero; when no value is above 0, the bars
			// get no height.
			double max = 0;
			for (Map.Entry<String, Double> e : values)
				max = Math.max(max, e.getValue());
			// A largest value of 50 with headroom 0.1 gives an axis top of 55.00.
			max = max * (1 + headroom);
			FontMetrics fm = g.getFontMetrics();
			int left = 50, top = getInsets().top + 5, base = top + height - 10;
			g.setColor(DbUI.DEFAULT_FOREGROUND);
			g.drawLine(left, top, left, base);
			g.drawLine(left, base, getWidth() - 10, base);
			g.drawString(String.format("%.2f", max), 2, top + fm.getAscent());
			int x = left + 5;
			// A 40 px bar with gap 0.1 gives 36, less 4, so 32 px is drawn, never under 1. Bars
			// still step by the full barWidth.
			int w = Math.max(1, (int) (barWidth * (1 - gap)) - 4);
			for (Map.Entry<String, Double> e : values) {
				// A value equal to max reaches the top of the axis.
				int h = max <= 0 ? 0 : (int) ((base - top) * e.getValue() / max);
				g.setColor(DbUI.VALUE_FOREGROUND);
				g.fillRect(x, base - h, w, h);
				g.setColor(Color.DARK_GRAY);
				g.drawString(String.format("%.2f", e.getValue()), x, base - h - 2);
				if (upright) {
					// The label is rotated on a copy, so the turn does not carry into later
					// drawing. The text runs downward from under the axis.
					Graphics2D g2 = (Graphics2D) g.create();
					g2.translate(x + w / 2 + fm.getAscent() / 2, base + 4);
					g2.rotate(Math.PI / 2);
					g2.drawString(e.getKey(), 0, 0);
					g2.dispose();
				} else {
					g.drawString(e.getKey(), x, base + fm.getAscent() + 2);
				}
				x += barWidth;
			}
		}
	}
}
