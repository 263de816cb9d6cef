/*
 * Builds a grid of ProgramPanel rows from the programs tree and keeps each row's status text, icon
 * and enable or disable button label current. Construction registers the portlet for node
 * selection and model change events, and remove takes those two registrations away for the portlet
 * it is given. populate walks the tree on a background thread: it creates each row with its
 * command buttons, sets its first status through showStatus, and adds it keyed by the program id.
 * onTriggerStatus later finds rows by that same id. showStatus relies on the enable button being
 * the fourth component of the row's ops panel, which is the order getOpsButtons creates the
 * buttons in.
 */
package com.telrenix.dashboard.portlets.programs;

import com.nanoxml.XMLElement;
import com.telrenix.common.properties.UDProperty;
import com.telrenix.dashboard.nodes.manager.UDNodesManager;
import com.telrenix.dashboard.portlets.IPortletTemplate;
import com.telrenix.dashboard.portlets.PortletSettingsBase;
import com.telrenix.dashboard.portlets.UDGridPortlet;
import com.telrenix.dashboard.portlets.UDPortlet;
import com.telrenix.dashboard.programs.UDDbPrograms;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.PortletState;
import com.telrenix.dashboard.ui.PortletTypes;
import com.telrenix.dashboard.ui.UIState;
import com.telrenix.dashboard.ui.UIStateConfigProgress;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDOpsButton;
import com.telrenix.device.model.IModelChangeListener;
import com.telrenix.device.model.UDControl;
import com.telrenix.device.model.UDFolder;
import com.telrenix.device.model.UDGroup;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.programs.ProgramFolder;
import com.telrenix.device.model.programs.ProgramNode;
import com.telrenix.device.model.programs.ProgramTrigger;
import com.telrenix.device.model.programs.UDPrograms;
import com.telrenix.ui.tree.UDTreeNodeBase;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.ImageIcon;

/**
 * Grid portlet that shows one ProgramPanel row per program trigger in the programs tree, with
 * nested folders flattened: its status and its commands. It listens for node selection and model
 * changes; of those only a program's status change acts.
 */
public class MyPrograms extends UDGridPortlet implements IPortletTemplate, IModelChangeListener {
    
    
    /**
     * Shows the view selection control with a listener whose handler is empty. Registers this
     * portlet with UDNodesManager and with the control point's model change listeners; remove must
     * be called with this portlet to undo both registrations.
     */
    public MyPrograms (String id, String name, ImageIcon icon, ImageIcon priorityIcon, String helpId, String helpProviderId) {
        super(id, name, icon, priorityIcon, helpId, helpProviderId);
        super.setViewSelectionVisible(true);
        super.setViewSelectionListener(new ViewSelectionListener ());
        UDNodesManager.addNodeSelectedListener(this);
        UDControlPoint.getInstance().addUDModelChangeListener(this);
    }
    
    /**
     * Default placement is x 15, y 5, 375 wide and 400 high. The title is the localized
     * MY_PROGRAMS string, and the programs icon fills both icon slots.
     */
    public MyPrograms (String id, String helpId, String helpProviderId) {
        this(id, DbNLS.getString("MY_PROGRAMS"), DbImages.programs, DbImages.programs, helpId, helpProviderId );
        setBounds(15, 5, 375, 400);
        setVisible (true);
    }
    
    /**
     * Takes the id, title and icon from saved state, and the same icon fills both slots. The state
     * field is assigned only after the chained constructor has finished, so that constructor runs
     * without it.
     */
    public MyPrograms (PortletState state, String helpId, String helpProviderId) {
        this ( state.getId(), state.getTitle(), DbImages.getIcon(state.getIcon()), DbImages.getIcon(state.getIcon()), helpId, helpProviderId );
        this.state = state;
    }

    /**
     * Template factory: the new portlet is built from the given state and reuses this instance's
     * help id and help provider id.
     */
    public UDPortlet create(PortletState state) {
        return new MyPrograms (state, helpId, helpProviderId);
    }
    
    @Override
    public void populate(UDPortlet portlet) {
        // The cast assumes the portlet came from this template; any other UDPortlet throws
        // ClassCastException.
        MyPrograms myPrograms = (MyPrograms)portlet;
        myPrograms.populate();
    }
            
    
    @Override
    public boolean restoreUIState(UIState state) {
	
	// If the base restore fails, the method returns false here, before the type is corrected or
	// the view is refreshed.
	if ( !super.restoreUIState(state) ) return false;
        // Saved state of any other type is retagged as a programs portlet and marked modified so
        // that the change is kept.
        if ( this.state.getType() != PortletTypes.PORTLET_TYPE_PROGRAMS ) {
            this.state.setType(PortletTypes.PORTLET_TYPE_PROGRAMS);
            this.state.setModified(true);
        }

        return refreshPortletView();
    }
    
   

    /**
     * Starts population and returns true on every path. In always-view mode it also hides the view
     * selection control.
     */
    public boolean refreshPortletView() {
        populate();
        if ( this.isAlwaysViewMode() ) {
            super.setViewSelectionVisible (false);
            return true;
        }
        if ( this.isCurrentFolderViewMode() ) {
            return true;
        }
        return true;
    }
        
    
    /**
     * Rows are keyed by program id, the key that getPanel and onTriggerStatus use to find them
     * again.
     */
    public void addNewProgram (ProgramPanel program, boolean refresh) {
        String id = program.getProgram().getId();
        this.addRow(id, program, refresh);
    }
    
    
    /**
     * Same as the two-argument form, with refresh always true.
     */
    public void addNewProgram (ProgramPanel program) {
        String id = program.getProgram().getId();
        this.addRow(id, program, true);
    }
    
    /**
     * The cast assumes that the row stored under the program's id is a ProgramPanel.
     */
    public ProgramPanel getPanel (ProgramTrigger program) {
        return (ProgramPanel)super.getPanel (program.getId() );
    }

    /**
     * Opens the base settings dialog with its settings and type choices turned off. The dialog is
     * placed 10 pixels in from the config button's width and height. With no config button the
     * dialog is built but not shown.
     */
    public void showPortletProperties() {        
        PortletSettingsBase settings = new PortletSettingsBase (DbUI.getWindow(), this, false);
        settings.showSettings(false);
        settings.enableTypes(false);
        UDButton button = getPortletConfigButton();
        if ( button != null ) {
            settings.showAt(button, button.getWidth() - 10, button.getHeight() - 10);
        }
    }
    
    /**
     * Depth-first walk: a nested folder is fully added before the rest of its parent's children,
     * so rows follow tree order with folders flattened. Any child that is not a ProgramFolder is
     * cast to ProgramTrigger.
     */
    private void populateFolder (ProgramFolder folder) {
        ProgramTrigger program;
        
        Enumeration<ProgramNode> it = folder.getChildren();

        while ( it.hasMoreElements() ) {
            
            ProgramNode node = it.nextElement();
            
            if ( node instanceof ProgramFolder ) {
                populateFolder((ProgramFolder)node);
                
            } else {
                program = (ProgramTrigger) node;
                // The saved state's show-settings flag decides whether the row's settings button
                // is visible.
                ProgramPanel panel = new ProgramPanel (DbUI.getWindow(), program, state.isShowSettings());
                // The buttons must be added before showStatus runs, because it relabels the fourth
                // component of the ops panel.
                panel.addOpsButtons(getOpsButtons(program));
                showStatus(panel);
                addNewProgram ( panel );
            }
        }
          
    }
    
    
    
    /**
     * Does nothing while the portlet is hidden. The tree walk runs on a new thread, so fetching
     * programs does not block the caller. Configuration progress is incremented at the start and
     * stopped once the walk ends.
     */
    public void populate() {        
        if (!isVisible() ) return;
        
        new Thread(){            
            @Override
            public void run() {
                UIStateConfigProgress.increment(DbNLS.getString("PREPARING_PROGRAMS"));
                UDPrograms programs = UDDbPrograms.getPrograms();
                // With no programs, or no root folder, no rows are added.
                if ( programs == null ) {
                    return;
                }
                
                ProgramFolder folder = programs.getRoot();
                if ( folder == null ) {
                    return;
                }

                populateFolder(folder);
                
                UIStateConfigProgress.stop();                
            }
         }.start(); 
 
    }
    
    
    @Override
    public void remove(UDPortlet portlet) {
        // Works on the portlet passed in, which need not be this one, and removes it from both
        // listener lists that the constructor joined.
        MyPrograms programs = (MyPrograms)portlet;
        UDNodesManager.removeNodeSelectedListener(programs);
        UDControlPoint.getInstance().removeUDModelChangeListener(programs);
    }

    
    /**
     * Of the callbacks below only onTriggerStatus acts (a program's new status); the portlet
     * ignores device, node, group and folder events.
     */
    public void onDeviceOffLine(UDProxyDevice device) {
      
    }

    public void onDeviceOnLine(UDProxyDevice device) {
      
    }

    /**
     * Each child element tagged "id" carries a program id as its text. For example, a child tagged
     * "id" with contents "0012" refreshes the row stored under "0012". Children with other tags,
     * and ids that have no row, are skipped.
     */
    public void onTriggerStatus(UDProxyDevice device, String type, XMLElement element) {
        for ( XMLElement e : element.getChildren() ) {
            ProgramPanel panel = e.getTagName().equals("id") ? (ProgramPanel) super.getPanel(e.getContents()) : null;
            if ( panel != null ) showStatus(panel);
        }
    }
    
            
    public void onProgramSelected(UDTreeNodeBase node) {
      
    }

    public void onDeviceSpecific(UDProxyDevice device, String type, String code, XMLElement element) {
      
    }
    public void onDiscoveringNodes(UDProxyDevice device) {
      
    }

    public void onFolderRemoved(UDProxyDevice device, String id) {
      
    }

    public void onFolderRenamed(UDProxyDevice device, UDFolder folder) {
      
    }

    public void onGroupRemoved(UDProxyDevice device, String id) {
      
    }

    public void onGroupRenamed(UDProxyDevice device, UDGroup group) {
      
    }

    public void onInternetAccessUpdated(UDProxyDevice device, String key, String value) {
      
    }

    public void onModelChanged(UDProxyDevice device, UDControl control, Object value, UDNode node) {
      
    }

    public void onNetworkRenamed(UDProxyDevice device, String name) {
      
    }

    public void onNewDevice(UDProxyDevice device) {
      
    }

    public void onNewFolder(UDProxyDevice device, UDFolder folder) {
      
    }

    public void onNewGroup(UDProxyDevice device, UDGroup group) {
      
    }

    public void onNewNode(UDProxyDevice device, UDNode node) {
      
    }

    public void onNodeDeviceIdChanged(UDProxyDevice device, UDNode node) {
      
    }

    public void onNodeDevicePropertiesRefreshed(UDProxyDevice device, UDNode node) {
      
    }

    public void onNodeDevicePropertiesRefreshedComplete(UDProxyDevice device) {
      
    }

    public void onNodeDevicePropertyChanged(UDProxyDevice device, UDNode node, UDProperty<?> property) {
      
    }

    public void onNodeDiscoveryStopped(UDProxyDevice device) {
      
    }

    public void onNodeEnabled(UDProxyDevice device, UDNode node, boolean value) {
      
    }

    public void onNodeError(UDProxyDevice device, UDNode node) {
      
    }

    public void onNodeErrorCleared(UDProxyDevice device, UDNode node) {
      
    }

    public void onNodeHasPendingDeviceWrites(UDProxyDevice device, UDNode node, boolean value) {
      
    }

    public void onNodeIsWritingToDevice(UDProxyDevice device, UDNode node, boolean value) {
      
    }

    public void onNodeMoved(UDProxyDevice device, UDNode node, UDGroup group, char role) {
      
    }

    public void onNodeParentChanged(UDProxyDevice device, UDNode node, UDNode oldParent) {
      
    }

    public void onNodePowerInfoChanged(UDProxyDevice device, UDNode node) {
      
    }

    public void onNodeRemoved(UDProxyDevice device, String id) {
      
    }

    public void onNodeRemovedFromGroup(UDProxyDevice device, UDNode node, UDGroup group) {
      
    }

    public void onNodeRenamed(UDProxyDevice device, UDNode node) {
      
    }

    public void onNodeRevised(UDProxyDevice device, UDNode node) {
      
    }

    public void onNodeSupportedTypeInfoChanged(UDProxyDevice device, String id) {
      
    }

    public void onNodeToGroupRoleChanged(UDProxyDevice device, UDNode node, UDGroup group, char role) {
      
    }

    public void onProgress(UDProxyDevice device, String id, XMLElement element) {
      
    }

    public void onSystemConfigChanged(UDProxyDevice device, String id, XMLElement element) {
      
    }

    public void onSystemStatus(UDProxyDevice device, String action) {
      
    }

    public void onDeviceSelected(UDTreeNodeBase device) {
      
    }

    public void onFolderSelected(UDTreeNodeBase folder) {
      
    }

    public void onSceneSelected(UDTreeNodeBase group) {
      
    }

    public void onLinkerEvent(UDProxyDevice device, String id, XMLElement element) {
      
    }
    
    /**
     * The program's commands: run its then or its else, stop it, and enable or disable it (the
     * fourth button offers the opposite of the program's enabled state). Each is sent off the UI thread.
     */
    private ArrayList<UDOpsButton> getOpsButtons (final ProgramTrigger program) {
        ArrayList<UDOpsButton> ops = new ArrayList<UDOpsButton>();
        // Label and tooltip keys are built from the command; for example, "stop" gives
        // PROGRAM_STOP and PROGRAM_STOP_TT. This loop order puts the enable button at index 3,
        // where showStatus expects it.
        for ( final String cmd : new String[] {"runThen", "runElse", "stop", "enable"} ) {
            UDOpsButton b = new UDOpsButton(DbNLS.getString("PROGRAM_" + cmd.toUpperCase()), DbNLS.getString("PROGRAM_" + cmd.toUpperCase() + "_TT"), null);
            b.addActionListener(new ActionListener () {
                public void actionPerformed(ActionEvent e) {
                    // The enable command is chosen at click time from the program's current state:
                    // an enabled program is sent "disable", and any other program is sent
                    // "enable".
                    final String c = !cmd.equals("enable") ? cmd : program.isEnabled() ? "disable" : "enable";
                    new Thread() {
                        public void run() {
                            // Commands go to UDControlPoint.firstDevice; if it is null, the click
                            // has no effect.
                            UDProxyDevice device = UDControlPoint.firstDevice;
                            if ( device != null ) device.submitProgramCommand(program.getId(), c);
                        }
                    }.start();
                }
            });
            ops.add(b);
        }
        return ops;
    }

    /**
     * Shows the program's status and enabled state on its row.
     */
    private void showStatus (ProgramPanel panel) {
        ProgramTrigger program = panel.getProgram();
        // The status key is the program's status upper-cased; for example, a status of "running"
        // looks up PROGRAM_STATUS_RUNNING. String.valueOf turns a null status into "null", which
        // gives PROGRAM_STATUS_NULL.
        panel.setState(DbNLS.getString("PROGRAM_STATUS_" + String.valueOf(program.getStatus()).toUpperCase()), DbUI.VALUE_FOREGROUND);
        // Sets the icon from the enabled state. The fourth ops button is then relabeled to offer
        // the opposite action.
        if ( program.isEnabled() ) {
            panel.onProgramEnabled();
        } else {
            panel.onProgramDisabled();
        }
        ((UDOpsButton) panel.opsPanel.getComponent(3)).setText(DbNLS.getString(program.isEnabled() ? "PROGRAM_DISABLE" : "PROGRAM_ENABLE"));
    }

    /**
     * Passed to the base view selection control by the main constructor; its handler is empty.
     */
    private class ViewSelectionListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
        }
     };

}
