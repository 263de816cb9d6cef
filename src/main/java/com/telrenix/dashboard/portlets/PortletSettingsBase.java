package com.telrenix.dashboard.portlets;

import com.telrenix.dashboard.nodes.manager.FolderDeviceListDialog;
import com.telrenix.dashboard.portlets.device.MyDevices;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.PortletState;
import com.telrenix.dashboard.ui.PortletType;
import com.telrenix.dashboard.ui.PortletTypes;
import com.telrenix.dashboard.widgets.UDComboBox;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDTextField;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

/**
 * A portlet's properties: its title, what it shows (its type), whether its rows show their
 * settings, and its view mode (My Devices also: the nodes chosen, see chooseNodes). OK puts them in
 * the portlet's state and restores the portlet from it.
 */
@SuppressWarnings("serial")
public class PortletSettingsBase extends UDPopup implements UDPopupListener {
	private final UDPortlet portlet;
	protected UDTextField title;
	protected UDComboBox types;
	protected JCheckBox settings;
	protected UDComboBox viewModes;
	private final JLabel typesLabel;

	public PortletSettingsBase(Frame parent, UDPortlet portlet, boolean modal) {
		super(parent, DbImages.dialogBackground, modal);
		this.portlet = portlet;
		setTitle(DbNLS.getString("PORTLET_PROPERTIES"));
		setIcon(DbImages.getDialogIcon("portletConfig"));
		PortletState s = (PortletState) portlet.getCurrentUIState();

		title = new UDTextField(20, 64);
		title.setText(s.getTitle());
		// a programs portlet stays one, a devices portlet chooses among the devices types
		Vector<PortletType> choices = new Vector<PortletType>();
		for (PortletType t : PortletTypes.getTypes()) {
			// Both sides are booleans, so a type is offered only when it is a programs type
			// exactly as the current one is. For example, a devices portlet is offered every type
			// except programs.
			if ((t.getType() == PortletTypes.PORTLET_TYPE_PROGRAMS) == (s.getType() == PortletTypes.PORTLET_TYPE_PROGRAMS)) choices.add(t);
		}
		types = new UDComboBox(choices.toArray());
		types.setSelectedItem(PortletTypes.getType(s.getType()));
		settings = new JCheckBox(DbNLS.getString("PORTLET_SHOW_SETTINGS"), s.isShowSettings());
		settings.setOpaque(false);
		viewModes = new UDComboBox(new String[] {
				DbNLS.getString("PORTLET_VIEW_ALWAYS"), DbNLS.getString("PORTLET_VIEW_CURRENT_FOLDER") });
		// Only My Devices gets the third, custom choice, so only there can an index equal
		// VIEW_MODE_CUSTOM.
		if (portlet instanceof MyDevices) viewModes.addItem(DbNLS.getString("PORTLET_VIEW_CUSTOM"));
		// the choices are in the order of the view modes' values
		viewModes.setSelectedIndex(Math.min(s.getViewMode(), viewModes.getItemCount() - 1));
		viewModes.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Choosing custom opens the node choice at once. That dialog's OK saves and
				// applies the mode itself, whether or not this dialog's OK is pressed later.
				if (viewModes.getSelectedIndex() == PortletState.VIEW_MODE_CUSTOM) chooseNodes();
			}
		});

		// Zero rows means as many rows as needed, two cells wide: a label and its field. The check
		// box takes a cell of its own.
		getBody().setLayout(new GridLayout(0, 2, 5, 5));
		add(new JLabel(DbNLS.getString("PORTLET_TITLE")));
		add(title);
		add(typesLabel = new JLabel(DbNLS.getString("PORTLET_TYPE")));
		add(types);
		add(new JLabel(DbNLS.getString("PORTLET_VIEW")));
		add(viewModes);
		add(settings);
		// This dialog is its own listener, so ok and cancel below answer its buttons.
		addPopupListener(this);
		pack();
	}

	/** Opens the choice of the nodes the custom view shows, on the saved selection; its OK shows just those. */
	private void chooseNodes() {
		// The state is read again here, so the node choice starts from the nodes last saved rather
		// than from this dialog's fields.
		final FolderDeviceListDialog d = new FolderDeviceListDialog(getParentFrame(), portlet.getTitle(),
				((PortletState) portlet.getCurrentUIState()).getViewSelectedNodes());
		d.addPopupListener(new UDPopupListener() {
			public void ok() {
				PortletState s = (PortletState) portlet.getCurrentUIState();
				// The custom mode is stored here, apart from this dialog's OK, and stays even if
				// this dialog is cancelled.
				s.setViewMode(PortletState.VIEW_MODE_CUSTOM);
				s.setViewSelectedNodes(d.getSelectedNodes());
				s.setModified(true);
				portlet.restoreUIState(s);
			}

			public void cancel() {
			}
		});
		d.showAt(viewModes);
	}

	/** Shows or hides the choice of showing the rows' settings. */
	public void showSettings(boolean b) {
		settings.setVisible(b);
	}

	/** Lets the type be changed, or not. */
	public void enableTypes(boolean b) {
		types.setEnabled(b);
		// Hiding the field and its label together removes the whole row. ok checks isEnabled to
		// decide whether the type is taken.
		types.setVisible(b);
		typesLabel.setVisible(b);
	}

	public void ok() {
		// getCurrentUIState builds a new state, so the portlet is unchanged until restoreUIState
		// below.
		PortletState s = (PortletState) portlet.getCurrentUIState();
		String t = title.getText().trim();
		// An empty or blank title keeps the old one.
		if (t.length() > 0) s.setTitle(t);
		// The type is taken only while the types field is enabled, so a portlet whose type choice
		// is hidden keeps its type.
		if (types.isEnabled() && types.getSelectedItem() != null) s.setType(((PortletType) types.getSelectedItem()).getType());
		s.setShowSettings(settings.isSelected());
		// The index is stored as the mode value, which relies on the choices being in mode order.
		s.setViewMode(viewModes.getSelectedIndex());
		s.setModified(true);
		portlet.restoreUIState(s);
	}

	public void cancel() {
	}
}
