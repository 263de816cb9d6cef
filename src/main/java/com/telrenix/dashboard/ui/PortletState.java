/*
 * Keeps one portlet's saved state and turns it into and from a single Portlet element. The XML
 * constructor reads each attribute that toUDML writes, while UIState's constructor and
 * appendAttributes handle the inherited bounds and iconified flag. The selected nodes travel as a
 * Java-serialized object, in Base64 text inside the nodes attribute. Numbers and flags missing
 * from the element read as 0 and false through getInt and getBoolean, except viewMode.
 */
package com.telrenix.dashboard.ui;

import com.nanoxml.XMLElement;
import com.telrenix.dashboard.widgets.tree.SelectedDeviceListNodes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Base64;

/**
 * The saved state of one portlet on a page: its id, type (what it shows), title, icon name,
 * bounds, whether it is closed or iconified, whether its rows show their settings, and how it
 * picks the rows it shows (its view mode).
 */
public class PortletState extends UIState {
	public static final String PORTLET_STATE_TAG = "Portlet";

	/** Shows every row, whatever is selected in the trees. */
	public static final int VIEW_MODE_ALWAYS = 0;
	/** Follows the folder, scene or device selected in the trees. */
	public static final int VIEW_MODE_CURRENT_FOLDER = 1;
	/** Shows the nodes chosen in the portlet's settings. */
	public static final int VIEW_MODE_CUSTOM = 2;

	private String id = null;
	private String title = null;
	private String icon = null;
	/**
	 * A missing type attribute also reads as 0 through getInt, which is this same
	 * devices-and-scenes type.
	 */
	private int type = PortletTypes.PORTLET_TYPE_DEVICES_AND_SCENES;
	private boolean closed = false;
	private boolean showSettings = false;
	private int viewMode = VIEW_MODE_CURRENT_FOLDER;
	/**
	 * Stays null unless a nodes attribute decodes or the setter gives one; while it is null,
	 * toUDML writes no nodes attribute.
	 */
	private SelectedDeviceListNodes viewSelectedNodes = null;

	public PortletState(String id) {
		this.id = id;
	}

	public PortletState(XMLElement e) {
		super(e);
		id = e.getProperty("id");
		title = e.getProperty("title");
		icon = e.getProperty("icon");
		type = getInt(e, "type");
		closed = getBoolean(e, "closed");
		showSettings = getBoolean(e, "showSettings");
		// Checked first because getInt would give 0 (VIEW_MODE_ALWAYS), and an element without the
		// attribute gets VIEW_MODE_CURRENT_FOLDER instead.
		viewMode = e.getProperty("viewMode") == null ? VIEW_MODE_CURRENT_FOLDER : getInt(e, "viewMode");
		String nodes = e.getProperty("nodes");
		// The text is trimmed before Base64 decoding; if decoding or reading the object throws,
		// the state keeps no nodes.
		if (nodes != null) {
			try {
				viewSelectedNodes = (SelectedDeviceListNodes) new ObjectInputStream(
						new ByteArrayInputStream(Base64.getDecoder().decode(nodes.trim()))).readObject();
			} catch (Exception ex) {
				viewSelectedNodes = null;
			}
		}
	}

	@Override
	public String toUDML() {
		StringBuffer b = new StringBuffer("<").append(PORTLET_STATE_TAG);
		// append skips null values, so a null id, title or icon leaves its attribute out and reads
		// back as null.
		append(b, "id", id);
		append(b, "title", title);
		append(b, "icon", icon);
		append(b, "type", type);
		// UIState's equals and hashCode compare this whole string, so two states are equal only
		// when every attribute here, nodes included, writes the same text.
		appendAttributes(b);
		append(b, "closed", closed);
		append(b, "showSettings", showSettings);
		append(b, "viewMode", viewMode);
		if (viewSelectedNodes != null) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject(viewSelectedNodes);
				out.close();
				append(b, "nodes", Base64.getEncoder().encodeToString(bytes.toByteArray()));
			} catch (Exception ex) {
			}
		}
		return b.append("/>").toString();
	}

	/**
	 * Each check matches one type number, so a devices-and-scenes or programs portlet makes all
	 * three false.
	 */
	public boolean isDevicesOnly() { return type == PortletTypes.PORTLET_TYPE_DEVICES; }
	public boolean isScenesOnly() { return type == PortletTypes.PORTLET_TYPE_SCENES; }
	public boolean isThermostatOnly() { return type == PortletTypes.PORTLET_TYPE_THERMOSTATS; }

	public String getId() { return id; }
	public String getTitle() { return title; }
	public String getIcon() { return icon; }
	public int getType() { return type; }
	public boolean isClosed() { return closed; }
	public boolean isShowSettings() { return showSettings; }
	public int getViewMode() { return viewMode; }
	public SelectedDeviceListNodes getViewSelectedNodes() { return viewSelectedNodes; }

	public void setId(String id) { this.id = id; }
	public void setTitle(String title) { this.title = title; }
	public void setIcon(String icon) { this.icon = icon; }
	public void setType(int type) { this.type = type; }
	public void setClosed(boolean closed) { this.closed = closed; }
	public void setShowSettings(boolean showSettings) { this.showSettings = showSettings; }
	public void setViewMode(int viewMode) { this.viewMode = viewMode; }
	public void setViewSelectedNodes(SelectedDeviceListNodes nodes) { this.viewSelectedNodes = nodes; }
}
