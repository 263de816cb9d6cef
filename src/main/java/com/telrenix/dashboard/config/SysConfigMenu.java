/*
 * Builds the system configuration popup menu and sends each chosen item to its dialog or action.
 * The constructor adds a fixed set of items, plus some that depend on the first device's product
 * info (Zigbee, portal, power program) and on the given device (auto upgrade); items that are not
 * added stay null. actionPerformed compares the event source with each item field. It then either
 * opens the matching panel as a modal popup placed at configButton, or calls SystemManagement for
 * upgrade and module tasks.
 */
package com.telrenix.dashboard.config;

import com.telrenix.dashboard.config.notifications.NotificationsConfigPanel;
import com.telrenix.dashboard.portals.PortalConfig;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.UIStateSerializer;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.dashboard.zigbee.ZigbeeSettings;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class SysConfigMenu extends UDPopupMenu implements ActionListener {

	/**
	 * This is the device given by the caller. It decides whether the auto upgrade item appears and
	 * is passed to the upgrade and module actions, while the credentials branch looks the device
	 * up again through ConfigUtil.
	 */
	UDProxyDevice device = null;

	JMenuItem userCred = null;
	JMenuItem emailConfig = null;
	JMenuItem netConfig = null;
	JMenuItem zigbeeConfig = null;
	JMenuItem runtimeConfig = null;
	JMenuItem dateTimeConfig = null;
	UDButton configButton = null;
	JMenuItem upgrade = null;
	JMenuItem autoUpgrade = null;
	JMenuItem manageModules = null;
	JMenuItem purchaseModules = null;
	JMenuItem portalConfig = null;
	JMenuItem flexYourPower = null;

	public SysConfigMenu(UDButton configButton, UDProxyDevice device) {
		this.device = device;
		this.configButton = configButton;

		dateTimeConfig= super.addItem(DbNLS.getString("DATETIME_CONFIG"),DbNLS.getString("DATETIME_CONFIG_TT"),"dateTimeConfig");
		dateTimeConfig.addActionListener(this);

		userCred= super.addItem(DbNLS.getString("USER_CONFIG"),DbNLS.getString("USER_CONFIG_TT"),"userConfig");
		userCred.addActionListener(this);

		netConfig = super.addItem(DbNLS.getString("NET_CONFIG"),DbNLS.getString("NET_CONFIG_TT"),"netConfig");
		netConfig.addActionListener(this);

		emailConfig = super.addItem(DbNLS.getString("EMAIL_CONFIG"),DbNLS.getString("EMAIL_CONFIG_TT"),"emailConfig");
		emailConfig.addActionListener(this);

		runtimeConfig = super.addItem(DbNLS.getString("RUNT_CONFIG"),DbNLS.getString("RUNT_CONFIG_TT"),"runtimeConfig");
		runtimeConfig.addActionListener(this);

		// Taken together with the SEP check below, this reduces to "coordinator and not
		// SEP-enabled": a coordinator without SEP gets the Zigbee item, and a SEP-enabled device
		// never does.
		boolean isZigbee = (UDControlPoint.firstDevice.getProductInfo().isZigbeeCoordinator() || UDControlPoint.firstDevice.getProductInfo().isZigbeeSEPDeviceEnabled());
		if (isZigbee && !UDControlPoint.firstDevice.getProductInfo().isZigbeeSEPDeviceEnabled()) {
			zigbeeConfig= super.addItem(DbNLS.getString("ZIGBEE_CONFIG"),DbNLS.getString("ZIGBEE_CONFIG_TT"),"radioConfig");
			zigbeeConfig.addActionListener(this);
		}

		if (UDControlPoint.firstDevice.getProductInfo().isPortalEnabled() ) {
			super.addSeparator();
			portalConfig = super.addItem(DbNLS.getString("PORTAL_MENU_TITLE"),DbNLS.getString("PORTAL_MENU_TITLE_TT"),"root");
			portalConfig.addActionListener(this);
		}

		if (UDControlPoint.firstDevice.getProductInfo().isFlexYourPowerEnabled() ) {
			super.addSeparator();
			flexYourPower = super.addItem(DbNLS.getString("FYP_MENU_TITLE"),DbNLS.getString("FYP_MENU_TITLE_TT"),"electricity");
			flexYourPower.addActionListener(this);
		}

		super.addSeparator();
		upgrade = super.addItem(DbNLS.getString("SYS_UPGRADE"),DbNLS.getString("SYS_UPGRADE_TT"),"upload");
		upgrade.addActionListener(this);

		// The auto upgrade item appears only when the device is reachable and reports an update
		// code; getAutoUpdateText relies on that code being non-null.
		if (device!=null && device.isCommunicatable()) {
			if (device.getAutoUpdateCode() != null) {
				autoUpgrade = super.addItem(getAutoUpdateText(),DbNLS.getString("SYS_AUTO_UPGRADE_TT"),"autoUpgrade");
				autoUpgrade.addActionListener(this);
			}
		}
		super.addSeparator();
		manageModules = super.addItem(DbNLS.getString("SYS_MANAGE_MODULES"),DbNLS.getString("SYS_MANAGE_MODULES_TT"),"module");
		manageModules.addActionListener(this);

		purchaseModules = super.addItem(DbNLS.getString("SYS_PURCHASE_MODULES"),DbNLS.getString("SYS_PURCHASE_MODULES_TT"),"purchaseModules");
		purchaseModules.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Sources are matched by reference. Fields for items that were never added stay null, so
		// they match no event.
		if (e.getSource() == userCred) {
			UDProxyDevice device = ConfigUtil.getDevice();
			if (device==null) return;
			UserCredentialDialog.setUserCredentials(device,configButton);
		} else if (e.getSource() == dateTimeConfig) {
			// The hourglass covers only the building of the panel and is cleared before showAt, so
			// it is not left on while the dialog is open.
			DbUI.setHourGlass(true);
			TimeConfigPanel tcp = new TimeConfigPanel(DbUI.getWindow());
			tcp.setModal(true);
			DbUI.setHourGlass(false);
			tcp.showAt(configButton);
		} else if (e.getSource() == netConfig) {
			NetworkConfigPanel tcp = new NetworkConfigPanel(DbUI.getWindow());
			tcp.setModal(true);
			tcp.showAt(configButton);
			// isOk is read after showAt returns on the modal panel, and the reboot prompt is
			// offered only when the panel reports ok.
			if (tcp.isOk()) {
				ConfigUtil.rebootQuestionConfigUpdate((UIStateSerializer)DbUI.getSerializer(),true);
			}

		} else if (e.getSource() == emailConfig) {
			NotificationsConfigPanel np = new NotificationsConfigPanel(DbUI.getWindow());
			np.setModal(true);
			np.showAt(configButton);
		} else if (e.getSource() == runtimeConfig) {
			RuntimeConfigPanel rtc = new RuntimeConfigPanel(DbUI.getWindow(),(UIStateSerializer)DbUI.getSerializer());
			rtc.setModal(true);
			rtc.showAt(configButton);
		} else if (e.getSource() == upgrade) {
			SystemManagement.confirmAndUpgrade(DbUI.getWindow(), (UIStateSerializer)DbUI.getSerializer(),device, false);
		} else if (e.getSource() == autoUpgrade) {
			SystemManagement.confirmAndUpgrade(DbUI.getWindow(), (UIStateSerializer)DbUI.getSerializer(),device, true);
		} else if (e.getSource() == manageModules) {
			SystemManagement.checkForInstalledModules(device, true,true);
		} else if (e.getSource() == purchaseModules) {
			SystemManagement.purchaseModules(device);
		}  else if (e.getSource() == zigbeeConfig) {
			ZigbeeSettings zb = null;
			// This is the same condition used when the item was added. On a SEP-enabled device zb
			// stays null and nothing is shown.
			if (!UDControlPoint.firstDevice.getProductInfo().isZigbeeSEPDeviceEnabled()) {
				zb = new ZigbeeSettings(DbUI.getWindow(),DbNLS.getString("ZB_CONFIGURE_METER_TITLE"),"radioConfig",false,true);
			} 
			if (zb!=null) {
				zb.setModal(true);
				zb.refresh();
				zb.showAt(configButton);
			}
		}else if (e.getSource() == portalConfig) {
			PortalConfig pc = new PortalConfig(DbUI.getWindow());
			// The panel is registered for portal state updates only around its modal display and
			// is removed afterwards, so the control point keeps no reference to the closed panel.
			UDControlPoint.getInstance().addPortalStateListener(pc);
			pc.setModal(true);
			pc.refresh();
			pc.showAt(configButton);
			UDControlPoint.getInstance().removePortalStateListener(pc);
		}else if (e.getSource() == flexYourPower) {
			FYPConfigPanel cp = new FYPConfigPanel(DbUI.getWindow());
			cp.setModal(true);
			cp.refresh();
			cp.showAt(configButton);
		}

	}
	
	/**
	 * Builds "label: version"; for example, label text L and version 5.0 give "L: 5.0". It is
	 * called only after getAutoUpdateCode has been checked for null.
	 */
	private String getAutoUpdateText() {
		return String.format("%s: %s",DbNLS.getString("SYS_AUTO_UPGRADE"),device.getAutoUpdateCode().versionNumber.toString());
		
	}

}
