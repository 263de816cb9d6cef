/*
 * Builds a popup for one node: a title row with the node's address and description, an optional
 * panel supplied by the subclass, and, depending on the node, a power-management section with a
 * device-class combo and four spinners. The constructor sets the title from the node's name, lays
 * everything out, packs, then calls the subclass's refresh. A single listener instance marks the
 * power settings changed and enables OK on any combo selection, spinner change or keystroke.
 * updatePowerInfo detaches that listener while it loads the node's stored values, so loading is
 * not counted as an edit. ok() sends the values to the device on a background thread, and cancel()
 * clears the changed flag.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.portlets.device.em3.EM3Driver;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.DeviceClass;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Registers itself as a listener on its own popup in the constructor, and overrides ok() and
 * cancel().
 */
public abstract class DevicePropertiesPanelBase extends UDPopup  implements UDPopupListener
{
	/**
	 * Must be non-null when the constructor runs, because onNodeRenamed reads node.name there;
	 * savePowerInfo also reads node.address without a check.
	 */
	private UDNode         node                              = null;

	protected JPanel deviceProperties = null;
	protected  JPanel commonOpsPanel = null;
	private JComboBox         deviceClass                       = null;
	/**
	 * Like the other power widgets, this is created only in getPowerInfoPanel and stays null when
	 * the constructor adds no power section.
	 */
	private UDSpinner         wattage                            = null;
	private UDSpinner         dcPeriod                           = null;
	private UDSpinner         startDelay                         = null;
	private UDSpinner         endDelay                           = null;

	/**
	 * Fixed 105x15 size, applied only to the device-class label.
	 */
	private static Dimension  LABELS_DIMENSION = new Dimension(105, 15);

	/**
	 * The constructor calls these abstract methods, so subclass implementations run before the
	 * subclass's own field initializers and constructor body.
	 */
	public abstract JPanel getDeviceProperties();
	public abstract void update(  UDControl c, Object value, ImageIcon icon );
	public abstract void refresh();
	public abstract String getNodeDescription();
	public abstract String getFormattedNodeAddress();

	/**
	 * Setup the dialog
	 * 
	 * @param parent
	 * @param node
	 * @param devicePanel
	 * @param powerInfoOnly
	 * @param modal
	 */
	public DevicePropertiesPanelBase( Frame parent,  
			UDNode node,
			DevicePanel devicePanel,   
			boolean powerInfoOnly,
			boolean modal )
	{
		super( parent, DbImages.getIcon( "menuBackground" ), modal );
		super.setIcon(  DbImages.getDialogIcon( "settings" ) );
		this.node = node;
		// Has to come after the node is assigned, because it sets the title from node.name.
		onNodeRenamed();
		super.addPopupListener( this );

		this.getBody().setLayout( new BorderLayout() );
		super.setSaving( DbNLS.getString("SAVE") );

		JPanel bPanel;
		JPanel titlePanel;

		bPanel = new JPanel();
		bPanel.setOpaque( false );
		bPanel.setLayout( new BorderLayout() );

		titlePanel = new JPanel();
		titlePanel.setOpaque( false );
		titlePanel.setLayout( new BorderLayout() );


		UDLabel udLLabel = new UDLabel();
		udLLabel.setFont(DbUI.UD_FONT_NODE_INFO );
		udLLabel.setText( getFormattedNodeAddress() );
		titlePanel.add(udLLabel);

		udLLabel = new UDLabel();

		titlePanel.add( new JLabel(" - ") );

		udLLabel.setFont(DbUI.UD_FONT_NODE_INFO );
		udLLabel.setText( getNodeDescription() );
		titlePanel.add(udLLabel);

		bPanel.add( titlePanel, BorderLayout.SOUTH );

		this.add( bPanel, BorderLayout.NORTH );

		// Stays disabled until the power listener, or a subclass, sees an edit.
		ok.setEnabled( false );

		deviceProperties  = new JPanel();
		deviceProperties.setOpaque( false );
		deviceProperties.setLayout( new BoxLayout( deviceProperties, BoxLayout.Y_AXIS ) );

		// A null result means the node has no device-properties section.
		JPanel p = getDeviceProperties();
		if( p!= null){
			p.setOpaque( false );
			p.setBorder( UDBorder.getDefaultTitledBorder( DbNLS.getString("DEV_PROP") ) );
			deviceProperties.add(p);
		}

		// The power section is added when powerInfoOnly is true, or when the node is not EM3, or
		// when it is an EM3 relay. So only a non-relay EM3 node with powerInfoOnly false gets
		// none. In that case powerChanged never becomes true and ok() never touches the null
		// widgets.
		if( powerInfoOnly == false  ){
			if( EM3Driver.isEM3(node) == false){
				deviceProperties.add( getPowerInfoPanel() );

			} else if( EM3Driver.isEM3Relay(node)){
				deviceProperties.add( getPowerInfoPanel() );
			}
		} else {
			deviceProperties.add( getPowerInfoPanel() );
		}

		this.add( deviceProperties, BorderLayout.CENTER );

		// refresh comes last, so the subclass sees every widget already built and packed.
		pack();

		refresh();
	}


	private JPanel getPowerInfoPanel()
	{

		// Marks power info as dirty from the start, so any ok() that follows will send the power
		// values.
		powerChanged = true;

		// The same instance is attached to all five widgets. updatePowerInfo removes this exact
		// object, so replacing the field after this point would leave the old listeners attached.
		pcl = new PowerChangeListener();

		JPanel deviceClassPanel = null;
		JPanel wattagePanel = null;
		JPanel dcPeriodPanel = null;
		JPanel startDelayPanel = null;
		JPanel endDelayPanel = null;

		JPanel powerPanel = new JPanel();

		powerPanel.setOpaque( false );
		powerPanel.setLayout( new BoxLayout( powerPanel, BoxLayout.Y_AXIS ) );


		deviceClassPanel = new JPanel();
		deviceClassPanel.setLayout( new BorderLayout() );
		deviceClassPanel.setOpaque( false );

		JLabel deviceClassLabel = new JLabel(DbNLS.getString("DEVICE_CLASS"), SwingConstants.LEFT );
		deviceClassLabel.setMinimumSize( LABELS_DIMENSION );
		deviceClassLabel.setPreferredSize( LABELS_DIMENSION );

		deviceClassPanel.add( deviceClassLabel, BorderLayout.WEST );

		// Picking an entry in this combo overwrites all four spinners through itemStateChanged.
		deviceClass = new JComboBox( DeviceClass.list );       
		deviceClassPanel.add( deviceClass, BorderLayout.EAST );


		deviceClass.addItemListener( pcl );   


		powerPanel.add( deviceClassPanel );

		wattagePanel = new JPanel();
		wattagePanel.setOpaque( false );
		wattagePanel.setLayout( new BorderLayout() );

		JLabel wattageLabel = new JLabel(DbNLS.getString("WATTAGE"), SwingConstants.LEFT );
		wattagePanel.add( wattageLabel, BorderLayout.WEST );

		// Wattage takes 0 to 65535 in steps of 5. The models hold Integer values, and
		// savePowerInfo depends on that for its casts.
		SpinnerNumberModel model = new SpinnerNumberModel( 0, 0, 65535, 5 );
		wattage = new UDSpinner(model);
		wattagePanel.add( wattage, BorderLayout.EAST );

		wattage.addChangeListener( pcl );
		wattage.addKeyListener( pcl );

		powerPanel.add( wattagePanel );

		dcPeriodPanel = new JPanel();
		dcPeriodPanel.setOpaque( false );
		dcPeriodPanel.setLayout( new BorderLayout() );

		model = new SpinnerNumberModel( 0, 0, 86400, 5 );
		dcPeriod = new UDSpinner(model);

		JLabel dcLabel = new JLabel(DbNLS.getString("DCPERIOD"), SwingConstants.CENTER );

		dcPeriodPanel.add( dcLabel, BorderLayout.WEST );
		dcPeriodPanel.add( dcPeriod, BorderLayout.EAST );

		dcPeriod.addChangeListener( pcl );
		dcPeriod.addKeyListener( pcl );

		powerPanel.add( dcPeriodPanel );

		startDelayPanel = new JPanel();
		startDelayPanel.setOpaque( false );
		startDelayPanel.setLayout( new BorderLayout() );

		model = new SpinnerNumberModel( 0, 0, 255, 1 );
		startDelay = new UDSpinner(model);

		JLabel startDelayLabel = new JLabel(DbNLS.getString("DR_START_DELAY"), SwingConstants.CENTER );

		startDelayPanel.add( startDelayLabel, BorderLayout.WEST );
		startDelayPanel.add( startDelay, BorderLayout.EAST );

		startDelay.addChangeListener( pcl );
		startDelay.addKeyListener( pcl );

		powerPanel.add( startDelayPanel );

		endDelayPanel = new JPanel();
		endDelayPanel.setOpaque( false );
		endDelayPanel.setLayout( new BorderLayout() );

		model = new SpinnerNumberModel( 0, 0, 255, 1 );
		endDelay = new UDSpinner(model);

		JLabel endDelayLabel = new JLabel(DbNLS.getString("DR_END_DELAY"), SwingConstants.CENTER );

		endDelayPanel.add( endDelayLabel, BorderLayout.WEST );
		endDelayPanel.add( endDelay, BorderLayout.EAST );

		endDelay.addChangeListener( pcl );
		endDelay.addKeyListener( pcl );

		powerPanel.add( endDelayPanel );

		powerPanel.setBorder( UDBorder.getDefaultTitledBorder( DbNLS.getString("POWER_MGMT") ) );

		// The listeners are already attached at this point, and updatePowerInfo detaches them
		// while it loads the node's values.
		updatePowerInfo();

		return powerPanel;
	}


	
	/**
	 * Call only when the power section was built, otherwise the widgets are null. Detaching first
	 * keeps these programmatic setSelectedItem and setValue calls from enabling OK or setting
	 * powerChanged. Every listener removed here is added back at the end.
	 */
	public void updatePowerInfo(){

		if( node == null)
			return;

		deviceClass.removeItemListener( pcl );

		wattage.removeKeyListener(pcl);
		wattage.removeChangeListener(pcl);

		dcPeriod.removeChangeListener(pcl);
		dcPeriod.removeKeyListener( pcl );

		startDelay.removeChangeListener(pcl);
		startDelay.removeKeyListener( pcl );

		endDelay.removeChangeListener(pcl);
		endDelay.removeKeyListener( pcl );

		// The node's stored class id is mapped back to a DeviceClass entry, so the combo shows the
		// matching item.
		DeviceClass dc = DeviceClass.getDeviceClass( node.deviceClass );
		deviceClass.setSelectedItem( dc );
		wattage.setValue( node.wattage );
		dcPeriod.setValue( node.dcPeriod );
		startDelay.setValue( node.startDelay );
		endDelay.setValue( node.endDelay );


		deviceClass.addItemListener( pcl );   

		wattage.addKeyListener( pcl );
		wattage.addChangeListener( pcl );

		dcPeriod.addChangeListener( pcl );
		dcPeriod.addKeyListener( pcl );

		startDelay.addChangeListener( pcl );
		startDelay.addKeyListener( pcl );

		endDelay.addChangeListener( pcl );
		endDelay.addKeyListener( pcl );

	}

	boolean powerChanged        = false;
	PowerChangeListener pcl = null;
	UDPopupListener upl = null;

	/**
	 * Every event it handles enables OK and sets powerChanged; none of them checks whether a value
	 * really changed.
	 */
	private class PowerChangeListener implements ItemListener,ChangeListener, KeyListener
	{
		@Override
		public void itemStateChanged( ItemEvent e )
		{         
			// A combo change fires DESELECTED for the old item and SELECTED for the new one.
			// Acting only on SELECTED applies the new class's defaults once. Those setValue calls
			// also fire stateChanged.
			if( e.getStateChange() == ItemEvent.SELECTED )
			{
				DeviceClass dc = (DeviceClass)e.getItem();
				wattage.setValue( dc.getWattage() );
				dcPeriod.setValue( dc.getDutyCyclePeriod() );
				startDelay.setValue( dc.getStartDelay() );
				endDelay.setValue( dc.getEndDelay() );

				ok.setEnabled( true );
				powerChanged = true;
			} // end if
		}

		@Override
		public void stateChanged(ChangeEvent arg0) {
			ok.setEnabled( true );
			powerChanged = true;
		}

		/**
		 * Any key, even one that does not alter the value, counts as an edit.
		 */
		@Override
		public void keyPressed(KeyEvent arg0) {
			ok.setEnabled( true );
			powerChanged = true;
		}

		@Override
		public void keyReleased(KeyEvent arg0) {
			ok.setEnabled( true );
			powerChanged = true;
		}

		@Override
		public void keyTyped(KeyEvent arg0) {
			ok.setEnabled( true );
			powerChanged = true;
		}
	};



	/**
	 * Returns the device's result. The casts rely on the Integer-valued spinner models and a
	 * DeviceClass selection. It is called from ok()'s background thread.
	 */
	public boolean savePowerInfo( UDProxyDevice udProxyDevice )
	{
		return udProxyDevice.setNodePowerInfo( 
				node.address, 
				((DeviceClass)deviceClass.getSelectedItem()).getId(), 
				(Integer)wattage.getValue(),
				(Integer)dcPeriod.getValue(),
				(Integer)startDelay.getValue(),
				(Integer)endDelay.getValue());
	}

	public UDNode getNode(){
		return node;
	}

	/**
	 * Re-reads node.name, so call it after the node has been renamed. cancel() also uses it to
	 * restore the title.
	 */
	public void onNodeRenamed(){
		super.setTitle( node.name );
	}

	@Override
	public void ok()
	{

		// The device call runs off the UI thread. If no device is configured, nothing is saved and
		// OK stays enabled. OK is disabled only when the save succeeds, so a failed save can be
		// retried.
		new Thread()
		{
			@Override
			public void run()
			{
				UDProxyDevice device = ConfigUtil.getDevice();
				if( device == null)
					return;

				if( powerChanged == true){
					if( savePowerInfo(device )){
						ok.setEnabled( false );
					}
				}
			} // end of run()
		}.start();
	}

	@Override
	public void cancel()
	{
		// Clears the flag and disables OK, but the values in the widgets are not reverted.
		powerChanged = false;
		onNodeRenamed();
		ok.setEnabled( false );

	}

}
