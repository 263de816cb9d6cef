package com.telrenix.dashboard.widgets.grid;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The grids (CA certificates, address book, Zigbee PANs) fill themselves by writing one row past
 * the last one.
 */
public class OverviewGridModelTest {

	@Test
	public void writingPastTheLastRowAddsARow() {
		OverviewGridModel m = new OverviewGridModel(new String[] { "name", "issuer" });
		m.setValueAt("a", 0, 0);
		m.setValueAt("b", 0, 1);
		// Row 1 equals the row count of 1, so this write adds a second row.
		m.setValueAt("c", 1, 0);
		assertEquals(2, m.getRowCount());
		assertEquals("b", m.getValueAt(0, 1));
		// Removing row 0 moves the next row up to index 0.
		m.removeRow(0);
		assertEquals("c", m.getValueAt(0, 0));
		m.removeAll();
		assertEquals(0, m.getRowCount());
	}
}
