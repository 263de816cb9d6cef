package com.telrenix.dashboard.portlets.device;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.ListPopup;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDToggleButton;
import com.telrenix.resources.errormessages.ErrorEventListener;
import com.telrenix.ui.tree.UDTreeNodeBase;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;

abstract public class NodeMovePopup
	extends ListPopup 
	implements ErrorEventListener
{
	private UDToggleButton controller;
	private UDToggleButton responder;
	private UDButton remove;
	
	private DbDropNodesInfo dNodes = null;
	private boolean failures = false;
	private boolean isStarted	= false;
	
	abstract public boolean isControllerOnly(UDTreeNodeBase node);
	abstract public boolean isResponderOnly(UDTreeNodeBase node);
	
	public NodeMovePopup(Frame caller) {
		super(caller,  DbNLS.getString("MOVE_NODES_TITLE"), true);
		super.setIcon(DbImages.getIcon("scenes"));
	}
	
	public void refresh (DbDropNodesInfo dropNodesInfo) {
		this.dNodes = dropNodesInfo;
		super.clear();
		
		for (int i=0; i<dNodes.size(); i++) {
			DbDropNodesInfo.DropNodeInfo dni = dNodes.getDropNode(i);
			
			if ( this.isControllerOnly(dni.getSelectedNode())) {
				dni.setUserDropFlag( '\u0010');
			} else if ( this.isResponderOnly(dni.getSelectedNode())) {
				dni.setUserDropFlag( '\uffef');
			}
			
			super.insert(dni);
			
		}
		this.ok.setEnabled(true);
		super.selectIndex(0);
		
	}
	
	public void start() {
		super.setModal(false);
		super.showAtCenter(0, 0);
		super.setVisible(true);
		isStarted = true;
	}
	
	public DbDropNodesInfo getDropNodesInfo () {
		return dNodes;
	}
	
	public void makeBodyOpsPanel() {
		super.removeDefaultButtons();
		this.ops.setLayout(new BorderLayout());
		
		
		JPanel operationsPanel = new JPanel();
		operationsPanel.setOpaque(false);
		remove  = new UDButton(
				DbNLS.getString("RECYCLE"), 
				DbNLS.getString("RECYCLE_TT"), 
				"recycle"
				);
		
		controller  = new UDToggleButton( 
			DbNLS.getString("SCENE_CONTROLLER"),
			DbNLS.getString("SCENE_CONTROLLER_TT"),
			"controller");
		
		
		responder  = new UDToggleButton( 
			DbNLS.getString("SCENE_RESPONDER"),
			DbNLS.getString("SCENE_RESPONDER_TT"),
			"responder");
		
		ButtonGroup bg = new ButtonGroup();
		
		bg.add(controller);
		bg.add(responder);
		
		remove.putTextAtBottom();
		controller.putTextAtBottom();
		responder.putTextAtBottom();
		
		operationsPanel.add(controller);
		operationsPanel.add(Box.createHorizontalStrut(5));
		operationsPanel.add(responder);
		operationsPanel.add(Box.createHorizontalStrut(5));
		operationsPanel.add(remove); 
		
		this.ops.add(operationsPanel, BorderLayout.CENTER);
		
		JPanel okPanel = new JPanel();
		okPanel.setOpaque(false);
		super.addDefaultButtons(okPanel);
		
		this.ops.add(okPanel, BorderLayout.SOUTH);
		MoveListener ml = new MoveListener();
		controller.addActionListener(ml);
		responder.addActionListener(ml);
		
		remove.addActionListener(ml);
		
		
	}
	

	protected boolean isToggleable() {
		DbDropNodesInfo.DropNodeInfo dni = (DbDropNodesInfo.DropNodeInfo) listing.getSelectedValue();
		if (dni==null) return false;
		if (isControllerOnly(dni.getSelectedNode())) {
			return false;
		}
		
		if (dni.getDropFlag()==DbDropNodesInfo.PROMPT_FOR_DROP_FLAG &&
			dni.getStatus()=='\0' )
			return true;
		return false;
	}
	
	protected boolean isRemoveable() {
		DbDropNodesInfo.DropNodeInfo dni = (DbDropNodesInfo.DropNodeInfo) listing.getSelectedValue();
		if (dni==null) return false;
		
		if (dni.getStatus()=='\0')
			return true;
		return false;
	}
	
	protected boolean isReinstateable() {
		DbDropNodesInfo.DropNodeInfo dni = (DbDropNodesInfo.DropNodeInfo) listing.getSelectedValue();
		
		if (dni==null) return false;
		
		if (dni.getStatus()=='\u0002')
			return true;
		return false;
	}
	
	
	
	protected void toggle() {
		int selectedIndex = listing.getSelectedIndex();
		DbDropNodesInfo.DropNodeInfo dni = (DbDropNodesInfo.DropNodeInfo) listing.getSelectedValue();
		
		if (dni==null) return;
		
		if (controller.isSelected()) { 
			dni.setUserDropFlag( '\u0010');
		}
		else if (responder.isSelected()) {
			dni.setUserDropFlag( '\uffef');
		}
		listing.repaint();
		listing.selectIndex(selectedIndex);
	}
	
	protected void removeSelected() {
		DbDropNodesInfo.DropNodeInfo dni = (DbDropNodesInfo.DropNodeInfo) listing.getSelectedValue();
		if (dni==null) return;
		if (dni.getStatus() == '\u0002')
			dni.setStatus('\0');
		else dni.setStatus('\u0002');
		repaint();
	}
	
	public boolean errorOccured(int errorCode, String pluginTitle, Object errorDetail) {
		DbDropNodesInfo.DropNodeInfo dni = (DbDropNodesInfo.DropNodeInfo) listing.getSelectedValue();
		if (dni!=null) dni.setStatus( '\u0004');
		this.failures = true;
		return true;
	}
	
	public boolean hasFailures() {
		return this.failures;
	}

	public boolean isStarted() {
		return isStarted;
	}

	public void setStarted(boolean isStarted) {
		this.isStarted = isStarted;
	}
	
	private class MoveListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			
			if (e.getSource() == controller || 
				e.getSource() == responder 
				) {
				toggle();
				return;
			}
			if (e.getSource() == remove) {
				removeSelected();
				return;
			}
			
		}
	
	}
	
	public void valueChanged(ListSelectionEvent e) {
		
		if (e.getValueIsAdjusting()) return;
		
		DbDropNodesInfo.DropNodeInfo dni = (DbDropNodesInfo.DropNodeInfo) super.getSelectedValue();
		if (dni==null) return;
		
		if (isResponderOnly(dni.getSelectedNode())) {
			controller.setEnabled(false);
			responder.setSelected(true);
		}
		else if (isControllerOnly(dni.getSelectedNode())) {
			controller.setEnabled(true);
			responder.setEnabled(false);
		} else  {
			controller.setEnabled(true);
			responder.setEnabled(true);
		}
			
		remove.setEnabled(isRemoveable() || isReinstateable());
		
	}
}
