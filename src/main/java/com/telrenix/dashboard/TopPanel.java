/*
 * Builds the dashboard's top strip: a toolbar on the left, a status panel in the centre, a bread
 * crumb along the bottom, and on the right a clock beside the Tools, Configuration and Help
 * buttons. The owner passes device events in through the on* methods, which forward each event to
 * the child panels concerned. The online and offline handlers also switch the Tools and
 * Configuration buttons on or off. The device field is shared with the three button listeners,
 * which hand it to each menu they open, so it stays null until onDeviceOnLine runs.
 */
package com.telrenix.dashboard;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.dashboard.config.ClockPanel;
import com.telrenix.dashboard.config.HelpMenu;
import com.telrenix.dashboard.config.SysConfigMenu;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.tools.ToolsMenu;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPanel;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * This class represents the top panel of the dashboard.  It contains the system toolbar,
 * the clock, the status panel, the bread crumb and the Tools, Configuration and Help buttons.
 * 
 */
@SuppressWarnings("serial")
public class TopPanel extends UDPanel {

	protected SystemToolBar toolBar         = null;
	protected ClockPanel    clockPanel      = null;
	protected StatusPanel   statusPanel     = null;
	protected BreadCrumbPanel breadCrumb    = null;
	protected UDButton      help            = null;
	protected UDButton      config          = null;
	protected UDButton      tools           = null;
	/**
	 * Set by onDeviceOnLine and left unchanged by onDeviceOffLine, so Help, which is never
	 * disabled, still passes the last known device after a disconnect.
	 */
	UDProxyDevice device = null;

	/**
	 * Default constructor
	 */
	public TopPanel() {	
		super(DbImages.topBackground);

		this.help = UDButton.createHelpButton();
		this.help.setText(null);
		this.help.setFont( DbUI.getConfigInfoButtonFont());
		this.help.addActionListener( new  ActionListener() {
			public void actionPerformed( ActionEvent e) {
				//Pop up the help menu under the button
				HelpMenu helpMenu = new HelpMenu( help, device);
				helpMenu.show( help, -75, 25 ); 
			}
		});

		this.config = UDButton.createConfigButton();
		this.config.setToolTipText(DbNLS.getString("SYS_CONFIG_TT"));
		this.config.setFont( DbUI.getConfigInfoButtonFont());
		this.config.addActionListener( new  ActionListener() {
			public void actionPerformed( ActionEvent e) {
				//Pop up the configuration menu under the button
				SysConfigMenu configMenu = new SysConfigMenu( config, device);
				configMenu.show( config, -75, 25 );
			}
		});

		this.tools = UDButton.createToolsButton();
		this.tools.setToolTipText(DbNLS.getString("TOOLS_TT"));
		this.tools.setFont( DbUI.getConfigInfoButtonFont());
		this.tools.addActionListener( new  ActionListener() {
			public void actionPerformed( ActionEvent e) {
				//Pop up the tools menu under the button
				ToolsMenu toolsMenu = new ToolsMenu( tools, device);
				toolsMenu.show( tools, -75, 25 );
			}
		});

		// Regions used: WEST holds the toolbar, EAST the clock and buttons, CENTER the status
		// panel, SOUTH the bread crumb.
		setLayout( new  BorderLayout());

		this.toolBar = new  SystemToolBar();
		this.clockPanel = new  ClockPanel();
		this.statusPanel = new  StatusPanel();
		this.breadCrumb = new  BreadCrumbPanel();
		add( this.toolBar, BorderLayout.WEST );

		// The inner panels are non-opaque so the top background image shows through; the 20-pixel
		// strut keeps the clock apart from the buttons.
		JPanel northEast = new  JPanel();		
		northEast.setOpaque( false );
		northEast.setLayout( new  BorderLayout());
		northEast.add( this.clockPanel, BorderLayout.WEST );
		northEast.add( Box.createHorizontalStrut( 20), BorderLayout.CENTER );		

		JPanel menuButtons = new  JPanel();
		menuButtons.setOpaque( false );

		JPanel menuButtons2 = new  JPanel();
		menuButtons2.setOpaque(false);

		menuButtons2.add( this.tools );
		menuButtons2.add( this.config );
		menuButtons2.add( this.help );
		menuButtons.add(menuButtons2, BorderLayout.NORTH);


		northEast.add( menuButtons, BorderLayout.EAST );
		add( northEast, BorderLayout.EAST );    	



		add( this.statusPanel, BorderLayout.CENTER );
		add( this.breadCrumb, BorderLayout.SOUTH );

		//Set the initial connection state
		onDeviceOffLine();
	}

	/**
	 * The device is stored before the buttons are enabled, so any menu opened after this call
	 * receives it.
	 */
	public void onDeviceOnLine(UDProxyDevice device) {
		this.device  =device;
		this.toolBar.onDeviceOnLine();    	
		this.statusPanel.onDeviceOnLine();
		this.clockPanel.onDeviceOnLine();    	
		this.breadCrumb.onDeviceOnLine();    	
		this.config.setEnabled( true );
		this.tools.setEnabled(true);
	}

	/**
	 * The constructor also calls this, so every child panel and button must already exist before
	 * it runs.
	 */
	public void onDeviceOffLine() {
		this.toolBar.onDeviceOffLine();
		this.statusPanel.onDeviceOffLine();
		this.clockPanel.onDeviceOffLine();
		this.breadCrumb.onDeviceOffLine();
		this.config.setEnabled( false );
		this.tools.setEnabled(false);
	}

	/**
	 * Busy and idle states only affect the status panel.
	 */
	public void onDeviceBusy() {
		this.statusPanel.onDeviceBusy();
	}

	public void onDeviceIdle() {
		this.statusPanel.onDeviceIdle();
	}

	/**
	 * A time configuration change and a system options change both just redraw the clock.
	 */
	public void onTimeConfigChanged() {
		this.clockPanel.refreshClock();
	}

	public void onSysOptionsChanged() {
		this.clockPanel.refreshClock();
	}

	public void onNewFirmware( final String firm) {
		this.clockPanel.onNewFirmware( firm );
	}

	/**
	 * Delegates to the status panel so callers need not reach into its layout.
	 */
	public Component getStatusComponent() { 
		return this.statusPanel.getStatusComponent();
	}

	public DateTime getCurrentDateTime() {
		return this.clockPanel.getCurrentDateTime();
	}
}
