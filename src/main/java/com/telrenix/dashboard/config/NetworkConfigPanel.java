package com.telrenix.dashboard.config;

import com.telrenix.common.util.Network;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.DbNLSLists;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.device.model.NetworkConfig;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NetworkConfigPanel extends UDPopup implements UDPopupListener {

	UDTextField 	ip;
	UDTextField 	mask;
	UDTextField 	gateway;
	UDTextField 	dns;
	UDSpinner		httpPort;
	UDSpinner		httpsPort;
	JCheckBox 		dhcp;
	JCheckBox 		upnp;	
	JComboBox<String> 		clientProtocol;
	JComboBox<String> 		serverProtocol;
	JComboBox<String> 		clientStrength;
	JComboBox<String> 		serverStrength;
	JCheckBox 		clientVerifyServer;
	JCheckBox 		serverVerifyClient;
	UDButton 		clientCertificate;
	UDButton 		serverCertificate;
	UDButton		caCerts;
	boolean			isTLSSupported = false;
	boolean			isRefreshing = true;
	
	NetworkConfigChangeListener nc = null;



	public NetworkConfigPanel(Frame owner) {
		super(owner, DbImages.getIcon("dialogBackground"), false);
		UDProxyDevice device = ConfigUtil.getDevice();
		if (device != null) {
			isTLSSupported = device.isTLSSupported();
		}

		addPopupListener(this);

		setIcon(DbImages.getDialogIcon("netConfig"));
		setTitle(DbNLS.getString("NET_CONFIG"));

		UDFixedLayout fl = new UDFixedLayout(getBody(), 110, 5, 5, 10, 1);
		
		getBody().setPreferredSize(new Dimension(isTLSSupported ? 500 : 445, isTLSSupported ? 285 : 175));
		
		nc = new NetworkConfigChangeListener();
		
		fl.add(getNetworkPanel(), isTLSSupported ? 475 : 425);
		fl.nextLine(getBody());
		fl.setHeight(55);
		fl.add(getWebServerPortsPanel(), isTLSSupported ? 475 : 425);
		
		if (isTLSSupported) {
			if (isTLSSupported) {
				fl.nextLine(getBody());
				fl.setHeight(55);
				fl.add(getServerSecurityPanel(), isTLSSupported ? 475 : 425);
				fl.nextLine(getBody());	
				fl.setHeight(55);
				fl.add(getClientSecurityPanel(), isTLSSupported ? 475 : 425);
			}
			
			clientCertificate =new UDButton(DbNLS.getString("CLIENT_CERT_MGMT"), DbNLS.getString("CLIENT_CERT_MGMT_TT"), "certificateButton");
			serverCertificate =new UDButton(DbNLS.getString("SERVER_CERT_MGMT"), DbNLS.getString("SERVER_CERT_MGMT_TT"), "certificateButton");
			if (isTLSSupported) {
				caCerts =new UDButton(DbNLS.getString("CA_CERT_MGMT"), DbNLS.getString("CA_CERT_MGMT_TT"), "caCertButton");
				
				ops.add(Box.createHorizontalStrut(15));
				ops.add(caCerts);
				caCerts.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						CACertManagementPanel popup = new CACertManagementPanel(owner);
						popup.setModal(true);
						popup.refresh();
						popup.showAt(caCerts);

					}
				});
			}
			
			ops.add(Box.createHorizontalStrut(15));
			ops.add(serverCertificate);
			serverCertificate.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					CertManagementPanel popup = new CertManagementPanel(owner, false, serverCertificate);
					popup.setModal(true);
					if (popup.refresh(true)) {
						popup.showAt(serverCertificate);
					}
				}
			});
			
			ops.add(Box.createHorizontalStrut(15));
			ops.add(clientCertificate);
			clientCertificate.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					CertManagementPanel popup = new CertManagementPanel(owner, true, clientCertificate);
					popup.setModal(true);
					if (popup.refresh(true)) {
						popup.showAt(clientCertificate);
					}
				}
			});

		}
		new Thread() {
			public void run() {
				DbUI.setHourGlass(NetworkConfigPanel.this, true);
				refresh();
				ok.setEnabled(false);
				DbUI.setHourGlass(NetworkConfigPanel.this, false);
			}
		}.start();
		setSaving(DbNLS.getString("NET_CONFIG_SAVE_TT"));
		pack();
	}
	
	private class NetworkConfigChangeListener implements KeyListener, ChangeListener, ActionListener {

		@Override
		public void keyTyped(KeyEvent e) {
			if (!checkSSL()) return;
			ok.setEnabled(true);
		}

		@Override
		public void keyPressed(KeyEvent e)  {
			if (!checkSSL()) return;
			ok.setEnabled(true);
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}
		
		@Override
		public void stateChanged(ChangeEvent arg0) {
			if (!checkSSL()) return;
			ok.setEnabled(true);
		}

		@Override
		public void actionPerformed(ActionEvent arg0) {
			if (!checkSSL()) return;
			ok.setEnabled(true);
			if (arg0.getSource() == dhcp) {
				updateFields();
			}
		}
		
		public boolean checkSSL() {
			if (isRefreshing) return true;
			if (clientProtocol != null && serverProtocol != null) {
				String clientLevel = getProtocolString(clientProtocol.getSelectedIndex());
				String serverLevel = getProtocolString(serverProtocol.getSelectedIndex());
				if (clientLevel.equals("3.0")) {
					ok.setEnabled(false);
					MessagePopup.showError(DbUI.getWindow(), DbNLS.getString("SSLV3_NOT_SUPPORTED"), true);
					clientProtocol.setSelectedIndex(1);
					return false;
				} else if (serverLevel.equals("3.0")) {
					ok.setEnabled(false);
					MessagePopup.showError(DbUI.getWindow(), DbNLS.getString("SSLV3_NOT_SUPPORTED"), true);
					serverProtocol.setSelectedIndex(1);
					return false;
				}
			}
			
			return true;
		}
	}


	@Override
	public void cancel() {
	}

	@Override
	public void ok() {

		setAutoDisposeOnOK(true);

		UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null)  return;

		int hPort = (Integer) httpPort.getValue();
		int hsPort = (Integer) httpsPort.getValue();

		NetworkConfig nc = null;
		if(dhcp.isSelected()) {
			nc = new NetworkConfig(hPort, hsPort, device.isTLSSupported());
		} else if (!isValidIPs()){
			setAutoDisposeOnOK(false);
			setOk(false);
			return;
		} else {
			nc = new NetworkConfig(ip.getText(), mask.getText(), gateway.getText(), dns.getText(),
					hPort, hsPort, device.isTLSSupported());
		}
		
		if (device.isTLSSupported() && clientProtocol != null && serverProtocol != null) {
			nc.clientSecurity.init(getProtocolString(clientProtocol.getSelectedIndex()), clientStrength.getSelectedIndex(), clientVerifyServer.isSelected());
			nc.serverSecurity.init(getProtocolString(serverProtocol.getSelectedIndex()), serverStrength.getSelectedIndex(), serverVerifyClient.isSelected());
		}
		
		nc.setUPnPEnabled(upnp.isSelected());

		DbUI.setHourGlass(this, true);

		device.saveSystemConfigurationFile("/CONF/NETWORK.CFG", nc.toUDML(), '\u0001');

		DbUI.setHourGlass(this, false);
	}

	private JPanel getNetworkPanel() {
		ip = new UDTextField(10);
		ip.addKeyListener(nc);
		
		mask = new UDTextField(10);
		mask.addKeyListener(nc);
		
		gateway = new UDTextField(10);
		gateway.addKeyListener(nc);
		
		dns = new UDTextField(10);
		dns.addKeyListener(nc);

		dhcp = new JCheckBox(DbNLS.getString("NET_DHCP"));
		dhcp.setToolTipText(DbNLS.getString("NET_DHCP_TT"));
		dhcp.setOpaque(false);
		dhcp.addActionListener(nc);
		
		upnp = new JCheckBox(DbNLS.getString("NET_UPNP"));
		upnp.setToolTipText(DbNLS.getString("NET_UPNP_TT"));
		upnp.setOpaque(false);
		upnp.addActionListener(nc);

		JPanel p = new JPanel();
		p.setOpaque(false);
		UDFixedLayout fl = new UDFixedLayout(p);
		
		fl.add(dhcp, 100);     //block in a row
		fl.add(Box.createHorizontalStrut(20), 20);
		fl.add(upnp, 100);     //block in a row
		fl.nextLine(p);
		
		JLabel lbl = new JLabel(DbNLS.getString("NET_IP"));
		lbl.setToolTipText(DbNLS.getString("NET_IP_TT"));
		
		fl.add(lbl, 75);     //block in a row
		fl.add(ip, 100);     //block in a row
		
		JLabel lbl2 = new JLabel(DbNLS.getString("NET_MASK"));
		lbl2.setToolTipText(DbNLS.getString("NET_MASK_TT"));
		
		fl.add(lbl2, 75);     //block in a row
		fl.add(mask, 100);     //block in a row
		
		fl.nextLine(p);
		
		JLabel lbl3 = new JLabel(DbNLS.getString("NET_GW"));
		lbl3.setToolTipText(DbNLS.getString("NET_GW_TT"));
		fl.add(lbl3, 75);     //block in a row
		fl.add(gateway, 100);     //block in a row
		
		JLabel lbl4 = new JLabel(DbNLS.getString("NET_DNS"));
		lbl4.setToolTipText(DbNLS.getString("NET_DNS_TT"));
		
		fl.add(lbl4, 75);     //block in a row
		fl.add(dns, 100);     //block in a row
		
		p.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("NET_CONFIG_TITLE")));
		
		return p;
	}
	
	private JPanel getWebServerPortsPanel() {
		
		SpinnerNumberModel model = new SpinnerNumberModel();
		model.setMinimum(1);
		model.setMaximum(65536);
		httpPort = new UDSpinner(model);
		httpPort.addChangeListener(nc);
		
		SpinnerNumberModel sModel = new SpinnerNumberModel();
		sModel.setMinimum(1);
		sModel.setMaximum(65536);
		httpsPort = new UDSpinner(sModel);
		httpsPort.addChangeListener(nc);

		JPanel p = new JPanel();
		p.setOpaque(false);
		UDFixedLayout fl = new UDFixedLayout(p, UDFixedLayout.DEFAULT_COMPONENT_HEIGHT, UDFixedLayout.DEFAULT_X,
				20, UDFixedLayout.DEFAULT_HORIZONTAL_GAP, UDFixedLayout.DEFAULT_VERTICAL_GAP);
		
		JLabel l1 = new JLabel(DbNLS.getString("NET_HTTP_PORT"));
		l1.setToolTipText(DbNLS.getString("NET_HTTP_PORT_TT"));
		
		fl.add(l1, 75);     //block in a row
		fl.add(httpPort, 75);     //block in a row
		
		fl.add(Box.createHorizontalStrut(20), 20);
		
		JLabel l2 = new JLabel(DbNLS.getString("NET_HTTPS_PORT"));
		l2.setToolTipText(DbNLS.getString("NET_HTTPS_PORT_TT"));
		
		fl.add(l2, 75);     //block in a row
		fl.add(httpsPort, 75);     //block in a row
		
		p.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("NET_PORTS_TITLE")));
		
		return p;
	}
	
	private JPanel getClientSecurityPanel() {

		clientProtocol = new JComboBox<>(DbNLSLists.HTTPS_PROTOCOLS);
		clientProtocol.addActionListener(nc);

		clientStrength = new JComboBox<>(DbNLSLists.HTTPS_SECURITY_LEVELS);
		clientStrength.addActionListener(nc);
		
		clientVerifyServer = new JCheckBox();
		clientVerifyServer.setOpaque(false);
		clientVerifyServer.addActionListener(nc);
		

		JPanel p = new JPanel();
		p.setOpaque(false);

		UDFixedLayout fl = new UDFixedLayout(p, UDFixedLayout.DEFAULT_COMPONENT_HEIGHT, UDFixedLayout.DEFAULT_X,
				20, UDFixedLayout.DEFAULT_HORIZONTAL_GAP, UDFixedLayout.DEFAULT_VERTICAL_GAP);
		
		JLabel l1 = new JLabel(DbNLS.getString("HTTPS_PROTOCOL_LEVEL"));
		l1.setToolTipText(DbNLS.getString("HTTPS_PROTOCOL_LEVEL_TT"));
		
		fl.add(l1, 75);     //block in a row
		fl.add(clientProtocol, 75);     //block in a row
		
		fl.add(Box.createHorizontalStrut(20), 20);
		
		JLabel l2 = new JLabel(DbNLS.getString("HTTPS_SECURITY_LEVEL"));
		l2.setToolTipText(DbNLS.getString("HTTPS_SECURITY_LEVEL_TT"));
		
		fl.add(l2, 75);     //block in a row
		fl.add(clientStrength, 75);     //block in a row
		
		fl.add(Box.createHorizontalStrut(20), 20);
		
		JLabel l3 = new JLabel(DbNLS.getString("HTTPS_VERIFY_CERT"));
		l3.setToolTipText(DbNLS.getString("HTTPS_VERIFY_SERVER_CERT_TT"));
		
		fl.add(l3, 45);     //block in a row
		fl.add(clientVerifyServer, 25);     //block in a row
		
		p.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("HTTPS_CLIENT_SETTINGS")));
		
		return p;
	}
	
	private JPanel getServerSecurityPanel() {

		serverProtocol = new JComboBox<>(DbNLSLists.HTTPS_PROTOCOLS);
		serverProtocol.addActionListener(nc);

		serverStrength = new JComboBox<>(DbNLSLists.HTTPS_SECURITY_LEVELS);
		serverStrength.addActionListener(nc);
		
		serverVerifyClient = new JCheckBox();
		serverVerifyClient.setOpaque(false);
		serverVerifyClient.addActionListener(nc);

		JPanel p = new JPanel();
		p.setOpaque(false);

		UDFixedLayout fl = new UDFixedLayout(p, UDFixedLayout.DEFAULT_COMPONENT_HEIGHT, UDFixedLayout.DEFAULT_X,
				20, UDFixedLayout.DEFAULT_HORIZONTAL_GAP, UDFixedLayout.DEFAULT_VERTICAL_GAP);
		
		JLabel l1 = new JLabel(DbNLS.getString("HTTPS_PROTOCOL_LEVEL"));
		l1.setToolTipText(DbNLS.getString("HTTPS_PROTOCOL_LEVEL_TT"));
		
		fl.add(l1, 75);     //block in a row
		fl.add(serverProtocol, 75);     //block in a row
		
		fl.add(Box.createHorizontalStrut(20), 20);
		
		JLabel l2 = new JLabel(DbNLS.getString("HTTPS_SECURITY_LEVEL"));
		l2.setToolTipText(DbNLS.getString("HTTPS_SECURITY_LEVEL_TT"));
		
		fl.add(l2, 75);     //block in a row
		fl.add(serverStrength, 75);     //block in a row
		
		fl.add(Box.createHorizontalStrut(20), 20);
		
		JLabel l3 = new JLabel(DbNLS.getString("HTTPS_VERIFY_CERT"));
		l3.setToolTipText(DbNLS.getString("HTTPS_VERIFY_CLIENT_CERT_TT"));
		
		fl.add(l3, 45);     //block in a row
		fl.add(serverVerifyClient, 25);     //block in a row
		
		p.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("HTTPS_SERVER_SETTINGS")));
		
		return p;
	}

	private void updateFields() {
		ip.setEnabled(!dhcp.isSelected());
		mask.setEnabled(!dhcp.isSelected());
		gateway.setEnabled(!dhcp.isSelected());
		dns.setEnabled(!dhcp.isSelected());
		if (!dhcp.isSelected()) {
			ip.requestFocus();
			ip.selectAll();
		}
	}
	
	private void refresh() {
		
		UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null)  {
			isRefreshing = false;
			return;
		}

		NetworkConfig c = device.getNetworkConfig();
		if (c == null)   {
			isRefreshing = false;
			return;
		}
		dhcp.setSelected(c.isDHCP);
		upnp.setSelected(c.isUPnP);
		ip.setText(c.ip);
		if(dhcp.isSelected() == false) {
			mask.setText(c.mask);
			gateway.setText(c.gateway);
			dns.setText(c.dns);
		}
		httpPort.setValue(c.httpPort);
		httpsPort.setValue(c.httpsPort);
		updateFields();
		ok.setEnabled(false);
		
		if (device.isTLSSupported()) {
			if (c.clientSecurity != null) {
				clientProtocol.setSelectedIndex(getProtocolIndex(c.clientSecurity.protocol));
				clientStrength.setSelectedIndex(c.clientSecurity.strength);
				clientVerifyServer.setSelected(c.clientSecurity.verifyPeer);
			}
			if (c.serverSecurity != null) {
				serverProtocol.setSelectedIndex(getProtocolIndex(c.serverSecurity.protocol));
				serverStrength.setSelectedIndex(c.serverSecurity.strength);
				serverVerifyClient.setSelected(c.serverSecurity.verifyPeer);
			}
		}
		isRefreshing = false;
		
	}

	private boolean isValidIPs()
	{
		if(dhcp.isSelected()) //no need to validate
			return true;

		int error = 0;
		if(Network.isValidIP(ip.getText()) == false)
			error = 30001; //bad IP
		else if(Network.isValidIP(mask.getText()) == false)
			error = 30002; //bad Mask
		else if(Network.isValidIP(gateway.getText()) == false)
			error = 30003; //bad Gateway
		else if(Network.isValidIP(dns.getText()) == false)
			error = 30004; //bad DNS

		if(error == 0)
			return true;

		Errors.showError(error, null);
		Errors.resetStatus();
		return false;
	}

	public String getHelpId() {
		return "NETWORK_CONFIG";
	}


	private int getProtocolIndex(String protocol) {
		
		try {
			Double p = Double.parseDouble(protocol);
			if (p == 3.1) return 1;
			if (p == 3.2) return 2;
			if (p == 3.3) return 3;
		} catch (Exception e) {
			//not a recognized protocol
		}
		
		return 0; //assume 3.0 at index 0
	}
	
	private String getProtocolString(int index) {
		
		switch (index) {
		default:
		case 0:
			return "3.0";
		case 1:
			return "3.1";
		case 2:
			return "3.2";
		case 3:
			return "3.3";
		}
	}

	public static boolean isNetConfigError(int errorCode) {
		if ((errorCode >= 30001) && (errorCode <= 30004)){
			return true;
		} else {
			return false;
		}
	}

}
