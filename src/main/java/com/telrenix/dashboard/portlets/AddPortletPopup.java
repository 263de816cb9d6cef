/*
 * Asks for a new portlet through three labelled rows in a two-column grid: a title field, an icon
 * combo and a type combo. The caller reads the choices through getTitle, getIcon and
 * getPortletType. The icon combo starts on DEFAULT_ICON and draws each entry with its label's text
 * and image.
 */
package com.telrenix.dashboard.portlets;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.PortletType;
import com.telrenix.dashboard.ui.PortletTypes;
import com.telrenix.dashboard.widgets.UDComboBox;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDTextField;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * Asks for a new portlet: its title, its icon (one of the Dashboard's images) and its type.
 * getTitle gives the portlet's title (the type's name when none was typed).
 */
@SuppressWarnings("serial")
public class AddPortletPopup extends UDPopup {
	private static final String DEFAULT_ICON = "lightingFrameIcon";

	protected UDTextField title;
	protected UDComboBox icons;
	protected UDComboBox types;

	public AddPortletPopup(Frame parent, boolean modal) {
		super(parent, DbImages.dialogBackground, modal);
		setTitle(DbNLS.getString("NEW_PORTLET"));
		setIcon(DbImages.getDialogIcon("portlets"));
		title = new UDTextField(20, 64);
		types = new UDComboBox(PortletTypes.getTypes());
		icons = new UDComboBox(DbImages.getChooseableIcons().toArray());
		// Each icon is compared with the default name. If several match, the last one is selected.
		// If none match, the combo keeps its own initial selection.
		for (int i = 0; i < icons.getItemCount(); i++) {
			if (((DbImages.ChooseableIcon) icons.getItemAt(i)).equals(DEFAULT_ICON)) icons.setSelectedIndex(i);
		}
		icons.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focus) {
				// The items are labels. Only the text goes to the default renderer, and the icon
				// is copied on afterwards, so each row shows both. A null value draws an empty
				// row.
				JLabel l = (JLabel) super.getListCellRendererComponent(list, value == null ? null : ((JLabel) value).getText(), index, selected, focus);
				if (value != null) l.setIcon(((JLabel) value).getIcon());
				return l;
			}
		});
		getBody().setLayout(new GridLayout(0, 2, 5, 5));
		add(new JLabel(DbNLS.getString("PORTLET_TITLE")));
		add(title);
		add(new JLabel(DbNLS.getString("PORTLET_ICON")));
		add(icons);
		add(new JLabel(DbNLS.getString("PORTLET_TYPE")));
		add(types);
		pack();
	}

	/** The new portlet's title. */
	@Override
	public String getTitle() {
		// The dialog's own title is returned while the title field is still null, as it is when
		// setTitle runs in the constructor.
		if (title == null) return super.getTitle();
		String t = title.getText().trim();
		// A blank or spaces-only entry trims to empty, so the selected type's name is used
		// instead.
		return t.length() > 0 ? t : types.getSelectedItem().toString();
	}

	/** The name of the icon chosen. */
	public String getIcon() {
		// The icon's name is its label's text. DEFAULT_ICON is used when nothing is selected.
		return icons.getSelectedItem() == null ? DEFAULT_ICON : ((JLabel) icons.getSelectedItem()).getText();
	}

	public int getPortletType() {
		// This is the numeric type code of the selected PortletType.
		return ((PortletType) types.getSelectedItem()).getType();
	}
}
