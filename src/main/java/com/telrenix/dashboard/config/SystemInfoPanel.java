/*
 * Shows an about popup with the device's hardware and version details and, when isIsy99 is true,
 * the list of installed modules. The constructor stacks the panels from getHardwareInfo and
 * getModulesInfo vertically in the body, hides the ok button and packs. When ConfigUtil finds no
 * device, it returns before adding any panel, hiding ok or packing.
 */
package com.telrenix.dashboard.config;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.device.model.ISYConfig;
import com.telrenix.device.model.ProductInfo;
import com.telrenix.device.model.elec.EMeterModule;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SystemInfoPanel extends UDPopup {
	UDLabel model;
	UDLabel version;
	UDLabel uiVersion;
	UDLabel uuid;
	UDLabel zigbeeFirmware;

	public SystemInfoPanel(Frame owner) {
		super(owner,DbImages.dialogBackground,false);
		setIcon(DbImages.getDialogIcon("about"));
		setTitle(DbNLS.getString("SYS_ABOUT"));
		getBody().setLayout(new BoxLayout(getBody(),BoxLayout.Y_AXIS));
		UDProxyDevice device = ConfigUtil.getDevice();

		if (device==null) return;



		add(getHardwareInfo(device));

		if (device.isIsy99()) {
			add(getModulesInfo(device));
		}

		ok.setVisible(false);

		pack();
	}

	/**
	 * Optional rows (UI version, Zigbee firmware) are added only when their label was created, so
	 * the panel has fewer rows when the UI driver file or the meter query gives nothing.
	 */
	private JPanel getHardwareInfo(UDProxyDevice device) {
		String uiFile = DbUI.getUIDriverFile(this);
		ISYConfig config = null;

		if (uiFile!=null) {
			config = new ISYConfig();
			// A config that fails to initialize is discarded, which drops the UI version row.
			if (!config.init(uiFile,null)) {
				config = null;
			}
		}

		ProductInfo pi = device.getProductInfo();

		// The firmware query runs only for SEP-enabled devices. A null or failed response, or a
		// module with no firmware, leaves zigbeeFirmware null.
		if (pi!=null && pi.isZigbeeSEPDeviceEnabled()) {
			String url = "/rest/emeter/module";
			UDRestResponse rr = device.submitRESTRequest(url);
			if (rr!=null && rr.isSucceeded()) {
				EMeterModule emodule = new EMeterModule(rr.getBody());
				if (emodule.firmware!=null) {
					zigbeeFirmware = new UDLabel(emodule.firmware);
				}
			}
		}

		model = new UDLabel(device.getProductDescription());
		// Joins application, version and build stamp; for example, A, 4.1 and B give "A | v.4.1 |
		// B". The UI version row uses the same format.
		String temp = device.getApplication() + " | v." + device.getAppVersion() + " | " + device.getBuildTimestamp();
		version = new UDLabel(temp);

		if (config!=null) {
			temp = config.getApp() + " | v." + config.getAppVersion() + " | " + config.getBuildTimestamp();
			uiVersion = new UDLabel(temp);
			uiVersion.setForeground(DbUI.VALUE_FOREGROUND);
		}

		uuid = new UDLabel(device.uuid);

		JPanel body = new JPanel();
		body.setLayout(new BoxLayout(body,BoxLayout.Y_AXIS));
		body.setOpaque(false);

		JPanel temp1 = new JPanel();
		temp1.setOpaque(false);
		// A one-row, two-column grid gives the caption and the value equal halves of the row.
		temp1.setLayout(new GridLayout(1,2));
		temp1.add(new JLabel(DbNLS.getString("MODEL")));
		temp1.add(model);
		body.add(temp1);

		temp1 = new JPanel();
		temp1.setOpaque(false);
		temp1.setLayout(new GridLayout(1,2));
		temp1.add(new JLabel(DbNLS.getString("FIRMWARE_VERSION")));
		temp1.add(version);
		body.add(temp1);

		if (uiVersion!=null) {
			temp1 = new JPanel();
			temp1.setOpaque(false);
			temp1.setLayout(new GridLayout(1,2));
			temp1.add(new JLabel(DbNLS.getString("UI_VERSION")));
			temp1.add(uiVersion);
			body.add(temp1);

		}

		if (zigbeeFirmware!=null) {
			temp1 = new JPanel();
			temp1.setOpaque(false);
			temp1.setLayout(new GridLayout(1,2));
			temp1.add(new JLabel(DbNLS.getString("ZIGBEE_VERSION")));
			temp1.add(zigbeeFirmware);
			body.add(temp1);
		}



		temp1 = new JPanel();
		temp1.setOpaque(false);
		temp1.setLayout(new GridLayout(1,2));
		temp1.add(new JLabel(DbNLS.getString("UUID")));
		temp1.add(uuid);
		body.add(temp1);


		body.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("HARDWARE_INFO")));
		model.setForeground(DbUI.VALUE_FOREGROUND);
		version.setForeground(DbUI.VALUE_FOREGROUND);
		if (uiVersion!=null) uiVersion.setForeground(DbUI.VALUE_FOREGROUND);
		if (zigbeeFirmware!=null) zigbeeFirmware.setForeground(DbUI.VALUE_FOREGROUND);
		uuid.setForeground(DbUI.VALUE_FOREGROUND);
		return body;
	}

	private JPanel getModulesInfo(UDProxyDevice device) {
		JPanel body = new JPanel();
		body.setLayout(new BoxLayout(body,BoxLayout.Y_AXIS));
		body.setOpaque(false);

		ArrayList<ProductInfo.ProductFeature> features = device.getProductInfo().getFeatures();
		for (ProductInfo.ProductFeature feature : features) {
			// Features that are not installed are skipped, so only installed modules are listed.
			if (!feature.isInstalled) continue;
			JPanel temp = new JPanel();
			temp.setLayout(new BorderLayout());
			temp.setOpaque(false);

			// Shows the description followed by the feature id in brackets; for example, desc D
			// and fid 12 give "D [12]".
			UDLabel name = new UDLabel(String.format("%s [%d]",feature.desc, feature.fid));
			name.setIcon(DbImages.module);
			name.putTextOnRight();
			name.setForeground(DbUI.VALUE_FOREGROUND);
			temp.add(name,BorderLayout.WEST);

			body.add(temp);
		}

		body.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("MODULES")));
		return body;
	}
}
