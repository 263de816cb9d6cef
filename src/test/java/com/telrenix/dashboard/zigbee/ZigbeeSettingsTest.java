package com.telrenix.dashboard.zigbee;

import static com.telrenix.dashboard.portlets.electricity.emeter.MeterTestSupport.*;
import static org.junit.Assert.*;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.telrenix.dashboard.portlets.electricity.emeter.MeterTestSupport;
import com.telrenix.dashboard.widgets.ListPopup;
import com.telrenix.device.model.elec.EMeterConfig;

/** The smart meter's Zigbee settings, opened from the meter portlet's menu, against the stand-in. */
public class ZigbeeSettingsTest {
	private MeterTestSupport t;

	@Before
	public void start() throws Exception {
		t = new MeterTestSupport();
	}

	@After
	public void stop() {
		t.stop();
	}

	@Test
	public void joinsAPanOnTheChosenChannelsWithANewInstallCode() throws Exception {
		t.openZigbeeSettings();
		ZigbeeSettings zs = showing(ZigbeeSettings.class);
		waitFor(() -> "0013A20040A1B2C3".equals(zs.euid.getText()));

		// a new install code of 16 bytes
		SwingUtilities.invokeAndWait(() -> zs.linkKey.setText(""));
		click(zs.genInstallCode);
		ListPopup lengths = showing(ListPopup.class);
		SwingUtilities.invokeAndWait(() -> lengths.selectIndex(3));
		close(lengths, true);
		waitFor(() -> zs.linkKey.getText().length() == 36);

		// the PANs found, the first one taken as shown selected
		click(zs.scan);
		ZigbeePANsDialog shown = showing(ZigbeePANsDialog.class);
		waitFor(() -> shown.pans.getRowCount() == 2);
		String[] first = new String[1];
		SwingUtilities.invokeAndWait(() -> first[0] = (String) shown.pans.getValueAt(0, 0));
		close(shown, true);
		// the scan is over once the settings let go of its dialog
		waitFor(() -> zs.pans == null && first[0].equals(zs.extPanId.getText()));

		// the PANs found, the second one chosen
		click(zs.scan);
		ZigbeePANsDialog pans = showing(ZigbeePANsDialog.class);
		waitFor(() -> pans.pans.getRowCount() == 2);
		SwingUtilities.invokeAndWait(() -> {
			pans.pans.changeSelection(1, 0, false, false);
			pans.pans.dispatchEvent(new MouseEvent(pans.pans, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 30, 1, false));
		});
		String pan = pans.getSelectedPAN();
		assertNotNull(pan);
		close(pans, true);
		waitFor(() -> pan.equals(zs.extPanId.getText()));

		// the channels of the Smart Energy profile: 11, 14, 15, 19, 20, 24 and 25
		SwingUtilities.invokeAndWait(() -> zs.channels.sep.doClick(0));
		String code = zs.linkKey.getText();
		close(zs, true);
		waitFor(() -> t.networkStatus().startsWith("Joined securely | 0x1A2B | " + pan));
		EMeterConfig saved = new EMeterConfig(new String(t.device.getSystemConfigurationFile(EMeterConfig.E_METER_CONFIG_FILE)));
		assertEquals(pan, saved.xPanId);
		assertEquals(code, saved.LinkKey);
		int mask = 0;
		for (int channel : new int[] { 11, 14, 15, 19, 20, 24, 25 }) {
			mask |= 1 << (channel - 1);
		}
		assertEquals(mask, saved.channels);
		close(zs, false);
	}

	@Test
	public void leavesTheNetwork() throws Exception {
		waitFor(() -> "Scan Complete".equals(t.networkStatus()));
		t.leaveNetwork();
		waitFor(() -> "Down".equals(t.networkStatus()));
	}

}
