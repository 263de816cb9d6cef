/*
 * Abstract base panel that shows one node. It has a status label with an icon on the west,
 * operation buttons on the east, a clickable folder path on top and optional sub-panels below, all
 * inside a titled border named after the node. Subclasses supply update handling, the properties
 * dialog and any sub-panels. The base class routes status, error, rename, power and folder events
 * to the label, border, path button and, while it is visible, the properties dialog. A settings
 * button in the border opens a DeviceConfigMenu.
 */
package com.telrenix.dashboard.portlets.device;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.nodes.manager.UDNodesManager;
import com.telrenix.dashboard.nodes.manager.UDNodesPopup;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDOpsButton;
import com.telrenix.dashboard.widgets.tree.DbFolderNode;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDNode;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.ui.views.ViewUtil;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public abstract class DevicePanel extends JPanel
{
	protected JLabel state = null;
	protected UDButton	path = null;
	protected JPanel  statePanel = null;
	private UDNode node = null;
	protected TitledBorder border = null;
	protected JPanel  opsPanel = null;
	protected UDButton	  settings = null;
	protected DevicePropertiesPanelBase properties;
	protected Frame fowner = null;
	private ImageIcon iconBeforeError = null;
	protected Hashtable<UDNode, DevicePanel> subPanels;
	/**
	 * The path button is capped 20 pixels narrower than a collapsed panel and 25 pixels high.
	 */
	protected static final Dimension pathMaxSize = new Dimension(DbUI.MAX_DEVICE_PANEL_COLLAPSED_DIM.width-20, 25);
	public abstract void update(UDProxyDevice device,UDControl control, Object o);
	public abstract DevicePropertiesPanelBase getPropertiesPanel(boolean isInvisible);

	public abstract javax.swing.JPanel getSubPanels();

	public abstract javax.swing.JPanel addDeviceSubPanel(UDNode node);

	/**
	 * By default there are no sub-panels to look up, so every node yields null.
	 */
	public DevicePanel getSubPanel(UDNode node) {
		return null;
	}

	public DevicePanel(Frame owner, UDNode node, boolean showSettings)
	{
	    this.fowner = owner;
		setOpaque(false);

		this.node = node;
		setLayout(new BorderLayout());
		state  = new JLabel();
		state.setFont(DbUI.UD_FONT_STATUS);

		// These hooks run before the settings button and the state and ops panels are created, and
		// before the subclass's own field initializers have run. An override that touches those
		// fields would find them null; only the state label exists at this point.
		if ( this.node.isEnabled ) {
		    onDeviceEnabled();
		}
		else {
		    onDeviceDisabled();
		}


        settings = UDButton.createConfigButton();
        statePanel = new JPanel();
        statePanel.setOpaque(false);
        opsPanel = new JPanel();
		opsPanel.setOpaque(false);
		JPanel pathPanel = new JPanel();
		pathPanel.setOpaque(false);
		pathPanel.setLayout(new BorderLayout());
		this.path = new UDButton();
		this.path.putTextOnRight();
		this.path.setFont(DbUI.UD_FONT_PATH);
		this.path.setForeground(DbUI.PATH_COLOR);
		this.path.setMaximumSize(pathMaxSize);
		pathPanel.add(this.path, BorderLayout.WEST);
		statePanel.add(state, BorderLayout.CENTER);
		add(statePanel, BorderLayout.WEST);
		add(opsPanel, BorderLayout.EAST);
		add(pathPanel, BorderLayout.NORTH);
		// getSubPanels is also called from this constructor, before subclass fields are set. When
		// it returns null, the panel is capped at the collapsed size instead.
		JPanel sub = getSubPanels();
		if ( sub != null ) {
		    add(sub, BorderLayout.SOUTH);
		}
		else {
		    setMaxSize();
		}

		border = UDBorder.getCompTitledBorder(this, settings, this.node.name);
		settings.addActionListener(new ActionListener(){
		    @Override
            public void actionPerformed(ActionEvent e) {
                final DeviceConfigMenu deviceConfig = getDeviceConfigMenu();
                if ( deviceConfig == null ) {
                    return;
                }
                // The menu is anchored at the right edge of the ops panel.
                deviceConfig.show(opsPanel, opsPanel.getWidth(), 0);
            }
		});
		setPath();
		path.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A node with no parent has no folder to navigate to, so the click does nothing.
                if ( getNode().parent == null ) {
                    return;
                }
                UDNodesPopup.showPopup(UDNodesPopup.VIEW_TYPE_FOLDERS_ONLY,path,-1,-1);
                UDNodesManager.selectFolder(getNode().parent);
            }
		});
		settings.setVisible(showSettings);

	}
	public void addSubNode(UDNode node) {
	    JPanel sub = this.addDeviceSubPanel(node);
	    if ( sub != null ) add(sub, BorderLayout.SOUTH);
	}

	public DeviceConfigMenu getDeviceConfigMenu() {return new DeviceConfigMenu (this, true);}

	public void showDeviceProperties() {
	    showDevicePropertiesAt(opsPanel,opsPanel.getWidth(),settings.getHeight());
	}

	/**
	 * Any open properties dialog is disposed and a fresh one is built on each call, so the panel
	 * holds at most one. A null from getPropertiesPanel leaves nothing shown.
	 */
	public void showDevicePropertiesAt (Component source, int x, int y) {
		if ( properties != null ) {
		    properties.dispose();
			properties = null;
		}

		properties = getPropertiesPanel(false);
		if ( properties == null ) return;

		properties.showAt(source, x,y);
	}

	public  void addOpsButtons(ArrayList<? extends JComponent> buttons) {
		if ( buttons == null ) return;
	    if ( buttons == null ) return;
	    for (JComponent b : buttons) opsPanel.add(b);
	    // On Mac a 20-pixel strut follows the buttons and leaves a gap at the right edge.
	    if ( GUISystem.isMac() ) opsPanel.add(Box.createHorizontalStrut(20));
	}

	protected void onStatusChanged(ImageIcon icon, String statusString, Color statusColor) {
	    // A disabled node shows the disabled icon whatever icon is passed. An enabled node falls
	    // back to the unknown icon when none is given, and a null color falls back to the unknown
	    // color.
	    if ( this.node.isEnabled )
	        setIcon(icon == null? DbImages.unknown: icon);
	    else
	        setIcon(DbImages.disabled);
		setState(statusString, statusColor == null? DbUI.UNKNOWN_COLOR:statusColor);
	}

	protected void onPropertiesChanged(UDControl controls, Object o, ImageIcon icon) {
	    // Updates reach the properties dialog only while it is shown. A hidden one is rebuilt on
	    // its next showing anyway.
	    if ( properties != null && properties.isVisible() ) {
	        properties.update(controls,o,icon);
	    }
	}


	public void setIcon(ImageIcon icon) {
		state.setIcon(icon);
	}

	public ImageIcon getIcon() {
		return (ImageIcon)state.getIcon();
	}
	public void setTitle(String newTitle) {
		border.setTitle(newTitle);
	}
	public String getTitle() {
		return border.getTitle();
	}
	public String getState() {
		return state.getText();
	}

	public void setState(String newState, Color newColor) {
		state.setForeground(newColor);
		state.setText(newState);
	}
	public void onDeviceEnabled() {
	}

	public void onDeviceDisabled() {
		setIcon(DbImages.disabled);
	}

	public void onNodeError() {
	    // The icon is saved only when it is not already the error icon, so repeated errors keep
	    // the original. onNodeErrorCleared restores it only if the error icon is still showing, so
	    // an icon set in between stays.
	    if ( getIcon() != DbImages.devError ) iconBeforeError = getIcon();
	    setIcon(DbImages.devError);
	}
	public void onNodeErrorCleared() {
	    if ( getIcon() == DbImages.devError ) setIcon(iconBeforeError);
	}

	public UDNode getNode() {
		return node;
	}
	private void setMaxSize(){
		setMaximumSize(DbUI.MAX_DEVICE_PANEL_COLLAPSED_DIM);
	}

    public void onNodeRenamed() {
        setTitle (this.node.name);
        if ( this.properties != null && this.properties.isVisible() ) {
            this.properties.onNodeRenamed();


        }
        repaint();
    }
	public JButton getSettingsButton() {
		return settings;
	}
	public void onNodePowerInfoChanged() {
	    if ( properties != null && properties.isVisible() ) {
	        properties.updatePowerInfo();
	    }
	}
    public void setShowSettings(boolean showSettings) {
       settings.setVisible(showSettings);
    }
    public void setPath() {
        path.setText(ViewUtil.getFolderPath(node,false));
        // Only a non-null path turns on the tooltip, the folder icon and visibility. Otherwise
        // visibility is left as it was, and clearPath is what hides the button.
        if ( path.getText() != null ) {
            path.setToolTipText(path.getText());
            path.setIcons("folderOpened");
            path.setVisible(true);
        }
    }
    public void clearPath() {
        path.setVisible(false);
    }
    public void onFolderChanged(UDTreeNodeBase ud)
     {
         // Switching to a folder node hides the path; any other node, or null, rebuilds it through
         // setPath.
         if ( ud!=null && ud instanceof DbFolderNode) {
             clearPath();
         } else {
             setPath();
         }
     }
}
