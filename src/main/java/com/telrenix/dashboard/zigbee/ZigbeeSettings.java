/*
 * Lets the user view and edit Zigbee radio settings in one of two modes chosen at construction:
 * SEP mode or coordinator mode. The constructor builds a different set of rows for each mode, and
 * isAdvanced decides which controls can be edited. refresh() reads the stored configuration file
 * from the device on a background thread and fills the controls. ok() collects the controls into
 * an EMeterConfig or a ZigbeeCoordinatorConfig and writes its DIML text back through
 * UDControlPoint.firstDevice. One shared SettingsChangeListener enables the OK button on user
 * edits, and loading code detaches it from spinners so that filled-in values do not count as
 * edits.
 */
package com.telrenix.dashboard.zigbee;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.portlets.electricity.emeter.AMIClearEventsListener;
import com.telrenix.dashboard.portlets.electricity.emeter.AMIQueryEventsListener;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.UIStateSerializer;
import com.telrenix.dashboard.widgets.ListPopup;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.device.model.elec.EMeterConfig;
import com.telrenix.device.model.elec.EMeterModule;
import com.telrenix.device.model.elec.EMeterNetwork;
import com.telrenix.device.model.zigbee.InstallCodeGen;
import com.telrenix.device.model.zigbee.ZigbeeCoordinatorConfig;
import com.telrenix.rest.UDRestResponse;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
public class ZigbeeSettings extends UDPopup implements UDPopupListener 
{
	/**
	 * Created only in SEP mode; showGenInstallCodeButton shows it only in advanced mode while the
	 * install code field is empty.
	 */
	UDButton genInstallCode;
	/**
	 * scan exists only in SEP mode, while upgradeFirmware is built in both modes and shown only
	 * when isAdvanced is set.
	 */
	UDButton scan, upgradeFirmware;
	/**
	 * synchTime is created only in SEP mode, so any code that reads it must stay on SEP-only
	 * paths.
	 */
	JCheckBox enabled, synchTime;
	/**
	 * Read-only field, built only in SEP mode and filled from the module REST response in
	 * refreshSEP.
	 */
	UDTextField euid;
	
	UDLabel firmware;
	
	/**
	 * Holds the install code in SEP mode and the link key in coordinator mode; the row label
	 * changes to match.
	 */
	UDTextField linkKey;
	/**
	 * Coordinator mode only; getNetworkKey ignores any value shorter than 32 characters.
	 */
	UDTextField networkKey;
	UDTextField extPanId;
	/**
	 * SEP mode only, limited to the range 2 to 65536.
	 */
	UDSpinner pollingInterval;
	
	/**
	 * Nine SEP-only spinners built by getFrequenciesPanel, each limited to 10 to 65536 and
	 * starting at 10; getFrequencies and refreshFrequencies map them one to one onto fields of the
	 * same name in EMeterConfig.
	 */
	UDSpinner summationPollingInterval, keepAliveInterval, tiersPollingInterval,
		pricePollingInterval , drlcPollingInterval , messagePollingInterval ,
		timeSynchInterval , timeReadInterval, fastPollingTimeout;
	
	/**
	 * Coordinator mode only, limited to -43 to -7 and starting at -7.
	 */
	UDSpinner power;
	/**
	 * Both flags are fixed by the constructor and decide which controls exist and whether they are
	 * editable.
	 */
	boolean isSEP, isAdvanced;
	/**
	 * Last scan result accepted by setPANs; the scan button hands it to each new PAN dialog.
	 */
	EMeterNetwork network;
	/**
	 * Non-null only while the scan dialog is open, so setPANs can push fresh results into the
	 * dialog the user is looking at.
	 */
	ZigbeePANsDialog pans=null;
	/**
	 * events exists only in advanced SEP mode; frequencies exists in every SEP dialog.
	 */
	JPanel frequencies, events;
	/**
	 * Modal list of four install code lengths; ok() turns the chosen label back into its number
	 * for InstallCodeGen.
	 */
	private class InstallCodeList extends ListPopup implements UDPopupListener 
    {
		/**
		 * Starts at 16, so 16 is the length used if ok() leaves it unchanged.
		 */
		private int strength = 16;
        public InstallCodeList(Frame parent) 
        {
            super(parent, DbNLS.getString("SEP_INSTALL_CODE_LENGTH_QUESTION"), false);
            addPopupListener(this);
          
            getBody().setPreferredSize(new Dimension(100, 75));
            setIcon(DbImages.getIcon("search"));
        }


        @Override
        public void makeBodyOpsPanel() 
        {
        }

        /**
         * Clears the list before inserting the four labels, so calling it again does not add
         * duplicate entries.
         */
        public void refresh()
        {
            listing.clear ();
            listing.insert(DbNLS.getString("SEP_INSTALL_CODE_LENGTH_6"));
            listing.insert(DbNLS.getString("SEP_INSTALL_CODE_LENGTH_8"));
            listing.insert(DbNLS.getString("SEP_INSTALL_CODE_LENGTH_12"));
            listing.insert(DbNLS.getString("SEP_INSTALL_CODE_LENGTH_16"));
            pack ();
                    
        }
        
		/**
		 * Matches the selection against the same localized strings that refresh() inserted; no
		 * selection, or text that matches none of them, leaves strength unchanged.
		 */
		@Override
        public void ok () 
        {
            String selected =  (String) listing.getSelectedValue();
            if (selected == null) return;
            if (selected.equals(DbNLS.getString("SEP_INSTALL_CODE_LENGTH_6"))) strength = 6;
            else if (selected.equals(DbNLS.getString("SEP_INSTALL_CODE_LENGTH_8"))) strength = 8;
            else if (selected.equals(DbNLS.getString("SEP_INSTALL_CODE_LENGTH_12"))) strength = 12;
            else if (selected.equals(DbNLS.getString("SEP_INSTALL_CODE_LENGTH_16"))) strength = 16;
        }

		@Override
        public void cancel () 
		{
        }
		public int getStrength()
		{
			return strength;
		}
    }
	
	
	/**
	 * Last known state of the enabled checkbox; refreshSEP sets it from the stored config, and the
	 * listener updates it on each toggle.
	 */
	boolean previousIsEnabled = false;
	/**
	 * Shared by every input, it marks the dialog as edited by enabling OK. Spinner change events
	 * always do this. Key events and other actions do it only in advanced mode, except a toggle of
	 * the enabled checkbox, which also does it in basic mode.
	 */
	private class SettingsChangeListener implements ChangeListener, ActionListener, KeyListener
	{
		@Override
        public void stateChanged(ChangeEvent event)
		{
			ok.setEnabled(true);
		}

		@Override
		public void actionPerformed(ActionEvent ae) 
		{
			if(isAdvanced)ok.setEnabled(true);
			
			// Toggling the checkbox first switches the editability of every field through the
			// outer setEnabled. Because previousIsEnabled follows each change, a toggle away from
			// the remembered state enables OK even when isAdvanced is false.
			if (ae.getSource() == enabled)
			{
				setEnabled(enabled.isSelected()); 
				if (previousIsEnabled != enabled.isSelected()) {
					previousIsEnabled = enabled.isSelected();
					ok.setEnabled(true);
				}
			}
		}

		@Override
		public void keyPressed(KeyEvent event) {
			if(isAdvanced)ok.setEnabled(true);
		}

		@Override
		public void keyReleased(KeyEvent event) {
			if(isAdvanced)ok.setEnabled(true);
		}

		/**
		 * Apart from marking the dialog as edited, typing in the key or PAN field rechecks whether
		 * the generate or scan button should stay visible.
		 */
		@Override
		public void keyTyped(KeyEvent event) 
		{
			if(isAdvanced)ok.setEnabled(true);
			if (event.getSource() == linkKey)
				showGenInstallCodeButton();
			else if (event.getSource() == extPanId)
				showScanPanButton();
		}
		
	}
	/**
	 * One listener instance is attached to every control, so its outer-field checks such as
	 * isAdvanced apply to all of them.
	 */
	SettingsChangeListener scl;
	ZigbeeChannels channels;
	
	/**
	 * Builds the rows from top to bottom with UDFixedLayout: nextLine starts a row, indent shifts
	 * it, and add places a component at the given width. Rows appear only for the current mode. OK
	 * starts disabled until an edit, and auto-dispose is turned off so the dialog stays open while
	 * ok() saves.
	 */
	public ZigbeeSettings(Frame parent, String title, String iconName, boolean isSEP, boolean isAdvanced)
	{
		super (parent, DbImages.getIcon("dialogBackground"), false);
		this.isSEP = isSEP;
		this.isAdvanced = isAdvanced;

		setTitle(title);
		setIcon(DbImages.getDialogIcon (iconName));
		addPopupListener(this);
		super.setBodyBorder(null);
		// Must run after isSEP and isAdvanced are assigned, because the body size depends on both.
		setBodySize();
		
		UDFixedLayout layout = new UDFixedLayout(getBody());
		layout.setHeight(20);

		scl = new SettingsChangeListener();
		
		
        enabled = new JCheckBox(DbNLS.getString("ENABLED"));
        enabled.setOpaque(false);
        enabled.addActionListener(scl);
        layout.add(enabled,  100);
        firmware = new UDLabel();
        firmware.setFont(DbUI.UD_FONT_SMALL);
        layout.add(Box.createHorizontalStrut(20), 20);
        
        layout.add(firmware, 175);
        upgradeFirmware = new UDButton(null, DbNLS.getString("ZIGBEE_UPGRADE_FIRMWARE_TT"), "upload");
        layout.add(upgradeFirmware, 30);
        // Opens a file chooser and uploads the chosen image; see upgradeFirmware.
        upgradeFirmware.addActionListener(
        		new ActionListener()
		{
			@Override
            public void actionPerformed(ActionEvent event)
			{
				upgradeFirmware();
			}
		});
        upgradeFirmware.setVisible(isAdvanced);
        
        if (isSEP)
        {
        	layout.nextLine( getBody());
            synchTime = new JCheckBox(DbNLS.getString("ZIGBEE_SYNCH_ISY_TIME_WITH_SEP"));
            synchTime.setToolTipText(DbNLS.getString("ZIGBEE_SYNCH_ISY_TIME_WITH_SEP_TT"));
            synchTime.setOpaque(false);
            synchTime.addActionListener(scl);
            layout.add(synchTime,  152);;
            
        }
        
        
        
        if (isSEP)
        {
        	layout.nextLine( getBody());      	

            // A polling interval below 2 is not allowed.
            SpinnerNumberModel model = new SpinnerNumberModel();
            model.setMinimum(2);
            model.setMaximum(65536);
            pollingInterval = new UDSpinner(model);
            pollingInterval.addChangeListener(scl);
           
            pollingInterval.addKeyListener(scl);
            layout.indent(2);
            layout.add(new UDLabel (DbNLS.getString("POLLING_INTERVAL")), 150);
            layout.add(pollingInterval, 75);
        }
        
        if (!isSEP)
        {
        	layout.nextLine( getBody());    	

            SpinnerNumberModel smodel = new SpinnerNumberModel();
            SpinnerNumberModel model = new SpinnerNumberModel();
            model.setMinimum(-43);
            model.setMaximum(-7);
            model.setValue(-7);
            power = new UDSpinner(model);
            power.addChangeListener(scl);
            power.addKeyListener(scl);
            layout.indent(2);
            layout.add(new UDLabel (DbNLS.getString("ZB_POWER")), 150);
            layout.add(power, 75);
        }
        
        // The EUID row is display-only, since the field is never made editable.
        if(isSEP){
        	layout.nextLine( getBody());        
        	
            UDLabel label = new UDLabel(DbNLS.getString("ZB_EUID"));
            euid = new UDTextField(125,16);
            euid.setEditable(false);
            layout.indent(2);
            layout.add(label, 150);
            layout.add(euid, 300);
        }

    	layout.nextLine( getBody());  
        
        // The same row carries the install code in SEP mode and the link key in coordinator mode;
        // only the label and the generate button differ.
        UDLabel label = new UDLabel(	(isSEP? DbNLS.getString("ZB_INSTALL_CODE") : DbNLS.getString("ZB_LINK_KEY"))   );
        linkKey = new UDTextField(125,40);
        linkKey.addKeyListener(scl);
        layout.indent(2);
        
        if (!isSEP)layout.add(label, 150);
        else
        {
            // Asks for a code length in a modal InstallCodeList. If the user confirms, it puts the
            // InstallCodeGen text of that length into the field, then rechecks the button, which
            // hides itself once the field is no longer empty.
            genInstallCode = new UDButton("", DbNLS.getString("ZB_GEN_INSTALL_CODE"), "query");
            genInstallCode.putTextOnLeft();
            genInstallCode.addActionListener( new ActionListener ()
            {
				@Override
                public void actionPerformed(ActionEvent event)
				{
					InstallCodeList list = new InstallCodeList(DbUI.getWindow());
					list.setModal(true);
					list.refresh();
					list.showAt(linkKey);
					if (list.isOk())
					{
						InstallCodeGen gen = new InstallCodeGen(list.getStrength());
						linkKey.setText(gen.toString());
						showGenInstallCodeButton();
					}
				
				}
            
            });
            layout.add(label, 100);
            layout.add(genInstallCode, 30);	
            layout.add(Box.createHorizontalStrut(10), 10);
        }
        layout.add(linkKey, 300);
        
        if (!isSEP)
        {
        	layout.nextLine( getBody()); 	  

            label = new UDLabel(DbNLS.getString("ZB_NETWORK_KEY"));
            networkKey = new UDTextField(125,32);
            networkKey.addKeyListener(scl);
            layout.indent(2);
            layout.add(label, 150);
            layout.add(networkKey, 300);
        }
        layout.nextLine( getBody());

        label = new UDLabel(DbNLS.getString("ZB_X_PAN_ID"));
        extPanId = new UDTextField(125,32);
        extPanId.addKeyListener(scl);
        layout.indent(2);

        if (!isSEP)layout.add(label, 150);
        else
        {
            // Opens a new modal PAN dialog each time and stores it in pans so setPANs can refresh
            // it while it is open. A confirmed PAN goes into the field and OK is enabled by hand,
            // because setText fires no key event. pans is reset afterwards.
            scan = new UDButton("", DbNLS.getString("ZB_PAN_SCAN"), "search");
            scan.putTextOnLeft();
            scan.addActionListener( new ActionListener ()
            {
	            @Override
	            public void actionPerformed(ActionEvent event)
	            {
	            	pans = getPANsDialog();
					pans.setModal(true);
					pans.refresh(network);
					pans.showAt(extPanId);
					if (pans.isOk())
					{
						String pan = pans.getSelectedPAN();
						if (pan == null) return;

						extPanId.setText(pan);
						ok.setEnabled(true);
						
					}
					pans=null;		
	            }
            
            });
            layout.add(label, 100); 
            layout.add(scan, 30);	
            layout.add(Box.createHorizontalStrut(10), 10);
        }

        layout.add(extPanId, 300);
        

        layout.nextLine( getBody());       

        // The channel panel gets the shared listener, so channel edits mark the dialog as edited
        // like any other field.
        channels = new ZigbeeChannels(isSEP, scl);
        channels.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("ZB_CHANNELS")));
        layout.setHeight(180);
        layout.add(channels, 350);

        // In SEP mode the events panel sits beside the channels only in advanced mode, and the
        // polling frequencies panel always takes the next row.
        if (isSEP)
        {
	        if(isAdvanced)
	        {
	        	events = getEventsPanel();
	        	layout.add(events, 260);
	        }
	        layout.nextLine( getBody());       

        	layout.setHeight(170); 
	        frequencies = getFrequenciesPanel();
	        layout.add(frequencies, 615);
        }

        ok.setEnabled(false);
        super.setAutoDisposeOnOK(false);
		pack();
	}
		
	/**
	 * Example sizes: advanced SEP uses 645 by 535, basic SEP uses 500 by 355, and coordinator mode
	 * always uses 500 by 355.
	 */
	private void setBodySize()
	{
		if(isSEP)getBody().setPreferredSize(new Dimension(isAdvanced? 645: 500, isAdvanced? 535: 355));
		else getBody().setPreferredSize(new Dimension(500, 355));
	}
	
	
	@Override
    public void cancel() 
	{
		
	}

	/**
	 * Saves on a new thread so the device round trip does not block the caller. OK is disabled
	 * first, so the button cannot be pressed again until a later edit enables it. SEP mode writes
	 * EMeterConfig to E_METER_CONFIG_FILE; coordinator mode writes ZigbeeCoordinatorConfig to
	 * ZIGBEE_CONFIG_FILE.
	 */
	@Override
    public void ok()
	{
		new Thread()
		{
			public void run()
			{
				ok.setEnabled(false);
				DbUI.setHourGlass(true);
				if (isSEP)
				{
					// getPanId turns an empty field into null, so an empty PAN is stored as null
					// rather than as an empty string.
					String xpan = getPanId();
					EMeterConfig emc = new EMeterConfig ((Integer)pollingInterval.getValue(),
							linkKey.getText(),
							"",
							xpan,
							channels.getChannels(),
							enabled.isSelected());
					// The time-sync flag and the nine polling frequencies are not constructor
					// arguments, so they are copied onto the config after it is built.
					emc.isSynchTime = synchTime.isSelected();
					getFrequencies(emc);
					UDControlPoint.firstDevice.saveSystemConfigurationFile(
							EMeterConfig.E_METER_CONFIG_FILE,
							emc.toDIML().toString(), '\1');
				}
				else
				{
					// Empty keys become null, and a network key shorter than 32 characters also
					// becomes null.
					int rfPower = (Integer)power.getValue();

					ZigbeeCoordinatorConfig zbcc = new ZigbeeCoordinatorConfig (
							getPanId(), getLinkKey(), getNetworkKey(),
	        				channels.getChannels(), rfPower,
	        				enabled.isSelected());
					UDControlPoint.firstDevice.saveSystemConfigurationFile(
							ZigbeeCoordinatorConfig.ZIGBEE_CONFIG_FILE,
							zbcc.toDIML().toString(), '\1');
				}
				DbUI.setHourGlass(false);
			}
		}.start();
	}

    /**
     * Loads the settings off the calling thread and shows the hourglass while the device is read.
     */
    public void refresh()
	{
		new Thread()
		{
			public void run()
			{
				DbUI.setHourGlass(true);

				if (isSEP) refreshSEP();
				else refreshCoordinator();
				DbUI.setHourGlass(false);
			}
		}.start();
	}

	/**
	 * Cached SEP configuration: it is loaded from the device only on the first refreshSEP, later
	 * calls reuse it, and ok() does not update it.
	 */
	private EMeterConfig emeterConfig = null;
    
	private void refreshSEP() 
	{
		// With no device or no stored file, it returns before touching any control, so the dialog
		// keeps its current values.
		if (emeterConfig == null)
		{
			UDProxyDevice device = ConfigUtil.getDevice();
			if (device == null) return;
			byte configData[] = device.getSystemConfigurationFile(EMeterConfig.E_METER_CONFIG_FILE);
			if (configData == null) return;
			emeterConfig = new EMeterConfig (new String(configData));
		}

		// Set before the checkbox so the listener's comparison starts from the stored state.
		previousIsEnabled = emeterConfig.Enabled;
		enabled.setSelected(emeterConfig.Enabled);

		if (emeterConfig.xPanId != null)   	extPanId.setText (emeterConfig.xPanId);
    	channels.setChannels(emeterConfig.channels);
    	setEnabled(emeterConfig.Enabled);
    	enabled.setEnabled(true);
    	// In basic mode, a meter that is already enabled cannot be turned off here because the
    	// checkbox is greyed out; a disabled one can still be turned on.
    	if (emeterConfig.Enabled && !isAdvanced)
    	{
    		enabled.setEnabled(false);
    	}
    	if (emeterConfig.LinkKey != null) linkKey.setText (emeterConfig.LinkKey);    
        synchTime.setSelected(emeterConfig.isSynchTime);
        
        // The listener is detached around setValue so that loading the stored interval does not
        // enable OK.
        pollingInterval.removeChangeListener(scl);
        pollingInterval.setValue(emeterConfig.PollingInterval);
        pollingInterval.addChangeListener(scl);
        
		UDRestResponse response= UDControlPoint.firstDevice.submitRESTRequest("/rest/emeter/module");
		// The EUID, firmware and button visibility are only updated when the module request
		// succeeds; the polling frequencies come from the stored configuration either way.
		if (response!= null && response.isSucceeded())
		{
			EMeterModule em = new EMeterModule(response.getBody());
			euid.setText(em.euid);
			if (em.firmware != null)
			{
				firmware.setText(em.firmware);
			}
			// Run after the link key and PAN fields are filled, because both buttons decide their
			// visibility from those fields.
			showGenInstallCodeButton();
			showScanPanButton();
		}
		refreshFrequencies(emeterConfig);
	}
    
	/**
	 * Reads the coordinator file on every call without caching. A missing file leaves every
	 * control as it was.
	 */
	private void refreshCoordinator()
	{
		byte[] configData = UDControlPoint.firstDevice.getSystemConfigurationFile(
				ZigbeeCoordinatorConfig.ZIGBEE_CONFIG_FILE);
		ZigbeeCoordinatorConfig zbcc = null;
		
		if (configData == null) zbcc = null;
		else 
		{
			zbcc = new ZigbeeCoordinatorConfig (new String(configData));	        	

    		setEnabled(zbcc.Enabled);
    		enabled.setSelected(zbcc.Enabled);
        	if (zbcc.panID != null)   	extPanId.setText (zbcc.panID);
        	channels.setChannels(zbcc.RFChannels);
        	if (zbcc.LinkKey != null) linkKey.setText (zbcc.LinkKey);
        	if (zbcc.NetworkKey != null) networkKey.setText(zbcc.NetworkKey);
        	power.setValue(zbcc.RFPower);
        	
		}		
	}
	
	/**
	 * Returns null for empty text, so callers can treat an unset key as absent.
	 */
	private String getLinkKey ()
	{
		if ((linkKey.getText() == null) || linkKey.getText().isEmpty())
			return null;
		return linkKey.getText();
	}
	private String getPanId ()
	{
		if ((extPanId.getText() == null) || extPanId.getText().isEmpty())
			return null;
		return extPanId.getText();
	}	
		
	/**
	 * Example: a 31-character key gives null, while a key of 32 or more characters is returned
	 * unchanged.
	 */
	private String getNetworkKey ()
	{
		if ((networkKey.getText() == null) || networkKey.getText().isEmpty()) return null;
		if (networkKey.getText().length() < 32) return null;
		return networkKey.getText();
	}
	/**
	 * Shows scan in advanced mode unless the PAN field holds exactly 16 characters; a 12-character
	 * entry keeps it visible, and a 16-character one hides it. It can be clicked only while the
	 * enabled checkbox is selected.
	 */
	private void showScanPanButton()
	{
		if (!isSEP) return;
		boolean isNull = (getPanId() == null)?true:(getPanId().length() != 16);
		scan.setVisible(isNull && isAdvanced);
		scan.setEnabled(enabled.isSelected() && isAdvanced);
	}
	/**
	 * Shows the generator in advanced mode only while the install code field is empty. Like scan,
	 * it can be clicked only while Zigbee is enabled.
	 */
	private void showGenInstallCodeButton()
	{
		if (!isSEP) return;
		boolean isNull = (getLinkKey() == null);
		genInstallCode.setVisible(isAdvanced && isNull);
		genInstallCode.setEnabled(enabled.isSelected() && isAdvanced);
	}
    /**
     * Passes through to the channel panel; the int's encoding belongs to ZigbeeChannels.
     */
    public int getChannels() 
    {
    	return channels.getChannels();
    }
    
    protected void setChannels(int v){
    	channels.setChannels(v);
    }
       
    /**
     * Text that is null or not a number falls back to 0. For example, "15" sets 15 and "abc" sets
     * 0.
     */
    protected void setChannels(String s)
    {
    	 try
    	 {
    		 setChannels(Integer.parseInt(s));
     
    	 }
    	 catch (Exception e)
    	 {
    		 setChannels(0);
     
    	 }
    }
    
    /**
     * Overrides the popup's own setEnabled to mean the Zigbee enabled state. Fields are enabled
     * whenever e is true, but editable only when isAdvanced is also set; for example, e true in
     * basic mode shows the link key greyed-free but read-only.
     */
    @Override
    public void setEnabled(boolean e)
    {
    	boolean isEditable = e && isAdvanced;
    	channels.setEnabled(isEditable);
    	
    	linkKey.setEnabled(e);
    	linkKey.setEditable(isEditable);
    	
    	extPanId.setEnabled(e);
    	extPanId.setEditable(isEditable);
    	
    	if (!isSEP)
    	{
    		power.setEnabled(isEditable);
    		networkKey.setEnabled(e);
    		networkKey.setEditable(isEditable);
    	}
    	else
    	{
    		pollingInterval.setEnabled(isEditable);
    		euid.setEnabled(e);
    	}
    	
    	if (isSEP)
    	{
    		// The generator button is touched only when it is visible, so a hidden button keeps
    		// whatever enabled state it last had.
    		if (genInstallCode.isVisible())	genInstallCode.setEnabled(isEditable);
    		synchTime.setEnabled(e);
    		// The frequency panel and the upgrade button appear only in advanced mode, however e
    		// is set.
    		frequencies.setVisible(isAdvanced);
    		frequencies.setEnabled(e);
    		upgradeFirmware.setVisible(isAdvanced);
    	}
    }
    
    /**
     * Returns a new dialog on every call, owned by the popup's parent frame.
     */
    ZigbeePANsDialog getPANsDialog() {
    	
		return new ZigbeePANsDialog(super.getParentFrame());
    }
    
	/**
	 * Accepts only results whose status equals "Scan Complete" in any letter case, so results from
	 * a scan still in progress are dropped. An accepted result is also pushed into the PAN dialog
	 * if one is open.
	 */
	public void setPANs(EMeterNetwork network)
	{
		if (network == null) return;
		if (!network.status.equalsIgnoreCase("Scan Complete")) return;
		this.network = network;
		if (pans != null) pans.refresh(network);
	}
	
	/**
	 * The file is chosen on the calling thread, and an unreadable file or a cancelled chooser
	 * returns silently. The read and the upload to "/CODE/ZIGBEE.EBL" run on a new thread. Success
	 * shows a message and then reboots through ConfigUtil.reboot; failure shows an error;
	 * exceptions go to ConfigUtil.showException.
	 */
	private void upgradeFirmware() 
	{

		FileDialog fld = new FileDialog(DbUI.getWindow(), 
				 DbNLS.getString("CHOOSE_ZIGBEE_UPGRADE_FILE"),            
		        FileDialog.LOAD);                     
        fld.setVisible(true); 
        if(fld.getFile() == null) {
            return;
        }                                          
        // Directory and file name are joined with a forward slash.
        String path = fld.getDirectory() + "/" + fld.getFile();
        
        File file= new File(path);
      
        if (!file.canRead()) return;
        
        new Thread ()
        {
        	public void run()
        	{
        		
        		try{
        			FileInputStream fin = new FileInputStream (file);
        			byte []image = new byte [(int)file.length()+1];
        			fin.read(image);
        			fin.close();
        			fin=null;
        			UDProxyDevice device = ConfigUtil.getDevice();
					if (device == null ) return;
					
					DbUI.setHourGlass(true);
					if (device.saveSystemConfigurationImage("/CODE/ZIGBEE.EBL",image, '\0'))
					{
						MessagePopup.showInfo (DbUI.getWindow(), DbNLS.getString("ZIGBEE_UPLOAD_FIRMWARE_SUCCESS_MESSAGE"), true);
						ConfigUtil.reboot((UIStateSerializer)DbUI.getSerializer(), true);
					} else {
						MessagePopup.showError (DbUI.getWindow(), DbNLS.getString("ZIGBEE_UPLOAD_FIRMWARE_FAILED_MESSAGE"), true);
					}
					DbUI.setHourGlass(false);
        			}catch (Exception e)
        				{ConfigUtil.showException(e);
        			}
        	}
        }.start();

	}
	
	/**
	 * Also assigns the frequencies field itself, then lays the nine spinners out in two
	 * label-and-spinner columns per row, with the message interval alone on the last row.
	 */
	private JPanel getFrequenciesPanel()
	{
		frequencies  = new JPanel();
		frequencies.setOpaque(false);
		UDFixedLayout layout = new UDFixedLayout( frequencies );

        SpinnerNumberModel model;
        
        model = new SpinnerNumberModel();
        model.setMinimum(10);
        model.setMaximum(65536);
        model.setValue(10);
        summationPollingInterval = new UDSpinner(model);
        summationPollingInterval.addChangeListener(scl);       
        summationPollingInterval.addKeyListener(scl);

        model = new SpinnerNumberModel();
        model.setMinimum(10);
        model.setMaximum(65536);
        model.setValue(10);
        keepAliveInterval = new UDSpinner(model);
        keepAliveInterval.addChangeListener(scl);       
        keepAliveInterval.addKeyListener(scl);

        model = new SpinnerNumberModel();
        model.setMinimum(10);
        model.setMaximum(65536);
        model.setValue(10);
        tiersPollingInterval = new UDSpinner(model);
        tiersPollingInterval.addChangeListener(scl);       
        tiersPollingInterval.addKeyListener(scl);

        model = new SpinnerNumberModel();
        model.setMinimum(10);
        model.setMaximum(65536);
        model.setValue(10);
        pricePollingInterval = new UDSpinner(model);
        pricePollingInterval.addChangeListener(scl);       
        pricePollingInterval.addKeyListener(scl);
        
        model = new SpinnerNumberModel();
        model.setMinimum(10);
        model.setMaximum(65536);
        model.setValue(10);
        drlcPollingInterval = new UDSpinner(model);
        drlcPollingInterval.addChangeListener(scl);       
        drlcPollingInterval.addKeyListener(scl);
        
        model = new SpinnerNumberModel();
        model.setMinimum(10);
        model.setMaximum(65536);
        model.setValue(10);
        messagePollingInterval = new UDSpinner(model);
        messagePollingInterval.addChangeListener(scl);       
        messagePollingInterval.addKeyListener(scl);
        
        model = new SpinnerNumberModel();
        model.setMinimum(10);
        model.setMaximum(65536);
        model.setValue(10);
        timeSynchInterval = new UDSpinner(model);
        timeSynchInterval.addChangeListener(scl);       
        timeSynchInterval.addKeyListener(scl);

        model = new SpinnerNumberModel();
        model.setMinimum(10);
        model.setMaximum(65536);
        model.setValue(10);
        timeReadInterval = new UDSpinner(model);
        timeReadInterval.addChangeListener(scl);       
        timeReadInterval.addKeyListener(scl);

        model = new SpinnerNumberModel();
        model.setMinimum(10);
        model.setMaximum(65536);
        model.setValue(10);
        fastPollingTimeout = new UDSpinner(model);
        fastPollingTimeout.addChangeListener(scl);       
        fastPollingTimeout.addKeyListener(scl);
        

        layout.add(new UDLabel (DbNLS.getString("SEP_CURR_SUM_POLLING_INTERVAL")), 200);
	    layout.add(summationPollingInterval, 75);	

        layout.add(Box.createHorizontalStrut(10), 10);
	    layout.add(new UDLabel (DbNLS.getString("SEP_KEEP_ALIVE_INTERVAL")), 200);
	    layout.add(keepAliveInterval, 75);	  
	    layout.nextLine( frequencies);
	    
	    layout.add(new UDLabel (DbNLS.getString("SEP_TIERS_POLLING_INTERVAL")), 200);
	    layout.add(tiersPollingInterval, 75);	  
        layout.add(Box.createHorizontalStrut(10), 10);
	    layout.add(new UDLabel (DbNLS.getString("SEP_FAST_POLL_TIMEOUT")), 200);
	    layout.add(fastPollingTimeout, 75);	 
	    layout.nextLine( frequencies);
	    
	    layout.add(new UDLabel (DbNLS.getString("SEP_PRICE_POLLING_INTERVAL")), 200);
	    layout.add(pricePollingInterval, 75);	 
        layout.add(Box.createHorizontalStrut(10), 10);
	    layout.add(new UDLabel (DbNLS.getString("SEP_TIME_READ_INTERVAL")), 200);
	    layout.add(timeReadInterval, 75);	
	    layout.nextLine( frequencies);
	    
	    
	    layout.add(new UDLabel (DbNLS.getString("SEP_DRLC_POLLING_INTERVAL")), 200);
	    layout.add(drlcPollingInterval, 75);	 
        layout.add(Box.createHorizontalStrut(10), 10);
	    layout.add(new UDLabel (DbNLS.getString("SEP_TIME_SYNCH_INTERVAL")), 200);
	    layout.add(timeSynchInterval, 75);	
	    layout.nextLine( frequencies);
	    
	    layout.add(new UDLabel (DbNLS.getString("SEP_MESSAGE_POLLING_INTERVAL")), 200);
	    layout.add(messagePollingInterval, 75);

		frequencies.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("SEP_POLLING_FREQUENCY_TITLE")));
		return frequencies;
	}
	/**
	 * Builds three rows, each holding a query button and a clear button for one index, in the
	 * order 1, 0, 2. Both listener classes create the buttons, which are bound to this panel.
	 */
	private JPanel getEventsPanel()
	{
		events  = new JPanel();
		events.setOpaque(false);
		UDFixedLayout layout = new UDFixedLayout( events );
		layout.setHeight(45);
		UDButton fqbs = AMIQueryEventsListener.getQueryButton(1, events);
        UDButton cqbs = AMIClearEventsListener.getClearButton(1, events);
        
        layout.add(fqbs, 105);
        layout.add(Box.createHorizontalStrut(15), 15);
        layout.add(cqbs, 105);
        layout.nextLine( events);

        UDButton cqbs0 = AMIClearEventsListener.getClearButton(0, events);
        layout.add(AMIQueryEventsListener.getQueryButton(0, events), 105);
        layout.add(Box.createHorizontalStrut(15), 15);
        layout.add(cqbs0, 105);
        layout.nextLine( events);

        UDButton fqbs2 = AMIQueryEventsListener.getQueryButton(2, events);
        UDButton cqbs2 = AMIClearEventsListener.getClearButton(2, events);
        layout.add(fqbs2, 105);
        layout.add(Box.createHorizontalStrut(15), 15);
        layout.add(cqbs2, 105);

		events.setBorder(UDBorder.getDefaultTitledBorder(DbNLS.getString("SEP_CLUSTER_OPS")));
		return events;
	}
	/**
	 * Copies all nine frequency spinners onto the config. It returns early outside SEP mode
	 * because those spinners are never built there. The Integer casts rely on the spinner models
	 * holding Integer values.
	 */
	void getFrequencies(EMeterConfig emc)
	{
		if (emc == null ||!isSEP) return;
		emc.summationPollingInterval = (Integer)summationPollingInterval.getValue();
		emc.keepAliveInterval =  (Integer)keepAliveInterval.getValue();
		emc.tiersPollingInterval =  (Integer)tiersPollingInterval.getValue();
		emc.pricePollingInterval =  (Integer)pricePollingInterval.getValue();
		emc.drlcPollingInterval =  (Integer)drlcPollingInterval.getValue();
		emc.messagePollingInterval =  (Integer)messagePollingInterval.getValue();
		emc.timeSynchInterval =  (Integer)timeSynchInterval.getValue();
		emc.timeReadInterval =  (Integer)timeReadInterval.getValue();
		emc.fastPollingTimeout =  (Integer)fastPollingTimeout.getValue();
	}
	
	/**
	 * Loads the nine stored frequencies into their spinners, detaching the listener from each one
	 * around setValue so that loading does not enable OK.
	 */
	void refreshFrequencies(EMeterConfig emc)
	{
		if (emc == null || !isSEP) return;
		
		summationPollingInterval.removeChangeListener(scl);
		summationPollingInterval.setValue(emc.summationPollingInterval);
		summationPollingInterval.addChangeListener(scl);
	
		keepAliveInterval.removeChangeListener(scl);
		keepAliveInterval.setValue(emc.keepAliveInterval);
		keepAliveInterval.addChangeListener(scl);
		
		tiersPollingInterval.removeChangeListener(scl);
		tiersPollingInterval.setValue(emc.tiersPollingInterval);
		tiersPollingInterval.addChangeListener(scl);
		
		
		pricePollingInterval.removeChangeListener(scl);
		pricePollingInterval.setValue(emc.pricePollingInterval);
		pricePollingInterval.addChangeListener(scl);
		
		drlcPollingInterval.removeChangeListener(scl);
		drlcPollingInterval.setValue(emc.drlcPollingInterval);
		drlcPollingInterval.addChangeListener(scl);
		
		messagePollingInterval.removeChangeListener(scl);
		messagePollingInterval.setValue(emc.messagePollingInterval);
		messagePollingInterval.addChangeListener(scl);
		
		timeSynchInterval.removeChangeListener(scl);
		timeSynchInterval.setValue(emc.timeSynchInterval);
		timeSynchInterval.addChangeListener(scl);

		timeReadInterval.removeChangeListener(scl);
		timeReadInterval.setValue(emc.timeReadInterval);
		timeReadInterval.addChangeListener(scl);
				
		fastPollingTimeout.removeChangeListener(scl);
		fastPollingTimeout.setValue(emc.fastPollingTimeout);		
		fastPollingTimeout.addChangeListener(scl);
	}
}
