package com.telrenix.dashboard.portlets;

import com.telrenix.dashboard.nodes.manager.INodeSelectedListener;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.PortletState;
import com.telrenix.dashboard.ui.UIState;
import com.telrenix.dashboard.ui.UIStateSerializer;
import com.telrenix.dashboard.widgets.PortletConfigListener;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDInternalFrameUI;
import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.ui.tree.UDTreeNodeBase;

import java.beans.PropertyVetoException;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;

/**
 * A portlet: an internal frame of the Dashboard's desktop with the Dashboard's title bar (see
 * UDInternalFrameUI) whose content is the center panel. Its state (PortletState) is saved with
 * the page it is on and restored from it; closing it hides it (the portlets menu shows it again).
 * It is told of the nodes selected in the trees and, by default, does nothing with them.
 */
@SuppressWarnings("serial")
public class UDPortlet extends JInternalFrame implements UIStateSerializer, PortletConfigListener, INodeSelectedListener {
	/**
	 * The content panel, taken from the frame UI.
	 */
	protected JPanel center = null;
	/**
	 * Holds the title, type, view mode and chosen nodes. restoreUIState replaces it.
	 */
	protected PortletState state = null;
	protected String helpId = null;
	protected String helpProviderId = null;
	private UDInternalFrameUI frameUI = null;
	private ImageIcon portletIcon = null;
	private String id = null;

	/**
	 * @param icon the portlet's icon (menus)
	 * @param priorityIcon the icon of its title bar
	 */
	public UDPortlet(String id, String title, ImageIcon icon, ImageIcon priorityIcon, String helpId, String helpProviderId) {
		// The flags are resizable, closable, not maximizable, and iconifiable.
		super(title, true, true, false, true);
		this.id = id;
		this.helpId = helpId;
		this.helpProviderId = helpProviderId;
		this.portletIcon = icon;
		this.state = new PortletState(id);
		state.setTitle(title);
		// The UI is built before setUI. frameUI is null while the super constructor runs, which is
		// why updateUI and setTitle check for null.
		frameUI = new UDInternalFrameUI(DbUI.getWindow(), this, title, priorityIcon, helpId, helpProviderId);
		setUI(frameUI);
		frameUI.setPortletConfigListener(this);
		center = frameUI.getCenterComponent();
		setDefaultCloseOperation(HIDE_ON_CLOSE);
	}

	/** Keeps the Dashboard's title bar when the look and feel is updated. */
	@Override
	public void updateUI() {
		// frameUI is null when the super constructor calls updateUI, so the default UI is used
		// until the constructor installs frameUI.
		if (frameUI != null) {
			setUI(frameUI);
		} else {
			super.updateUI();
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
		state.setId(id);
	}

	@Override
	public void setTitle(String title) {
		super.setTitle(title);
		if (frameUI != null) frameUI.setTitle(title);
	}

	public ImageIcon getPortletIcon() {
		return portletIcon;
	}

	public int getPortletType() {
		return state.getType();
	}

	public boolean isShowSettings() {
		return state.isShowSettings();
	}

	/** The icon the portlet shows for a node or item of that id, if it has one. */
	public Icon getComponentIcon(String name) {
		return null;
	}

	public UDButton getPortletConfigButton() {
		return frameUI.getPortletConfigButton();
	}

	/** Tool tip of the settings button (what it sets). */
	public void updatePortletConfigButton(String text, String tooltip) {
		UDButton b = getPortletConfigButton();
		// With no tooltip, the text serves as the tooltip. Nothing changes when the title bar has
		// no settings button.
		if (b != null) b.setToolTipText(tooltip == null ? text : tooltip);
	}

	/** Shows a status (text and icon) in the title bar, or hides it. */
	public void setStatus(boolean visible, String text, ImageIcon icon) {
		frameUI.setStatus(visible, text, icon);
	}

	/** The menu of the settings button. */
	public UDPopupMenu getPortletConfigMenu() {
		// A new menu is made on each call, so subclasses can retitle it.
		return new PortletConfigMenu(this);
	}

	/** Opens the portlet's properties (title and icon) under its settings button. */
	public void showPortletProperties() {
		PortletSettingsBase settings = new PortletSettingsBase(DbUI.getWindow(), this, false);
		settings.showSettings(false);
		settings.enableTypes(false);
		UDButton b = getPortletConfigButton();
		// The dialog opens 10 px in from the button's right and bottom edges. Without a button, it
		// opens at offset 0, 0.
		settings.showAt(b, b == null ? 0 : b.getWidth() - 10, b == null ? 0 : b.getHeight() - 10);
	}

	/** Shows the rows again after the state changed; true when done. */
	public boolean refreshPortletView() {
		return true;
	}

	/** Shows the portlet (not iconified) in front of the others. */
	public void restoreToScreen() {
		setVisible(true);
		try {
			// A veto is ignored, and the frame is still brought to the front.
			setIcon(false);
			setSelected(true);
		} catch (PropertyVetoException e) {
		}
		toFront();
	}

	public UIState getCurrentUIState() {
		// A new copy is made each call. Changing it does not affect the portlet until
		// restoreUIState.
		PortletState s = new PortletState(id);
		s.setTitle(getTitle());
		s.setIcon(state.getIcon());
		s.setType(state.getType());
		s.setShowSettings(state.isShowSettings());
		s.setViewMode(state.getViewMode());
		s.setViewSelectedNodes(state.getViewSelectedNodes());
		s.setX(getX());
		s.setY(getY());
		s.setWidth(getWidth());
		s.setHeight(getHeight());
		s.setIconified(isIcon());
		// A hidden portlet is saved as closed.
		s.setClosed(!isVisible());
		return s;
	}

	/** Takes the state's title, icon, bounds, and closed and iconified flags. */
	public boolean restoreUIState(UIState uiState) {
		if (!(uiState instanceof PortletState)) return false;
		PortletState s = (PortletState) uiState;
		// The portlet keeps its own id, whatever id the state carries.
		s.setId(id);
		// The object passed in becomes the state itself, not a copy.
		state = s;
		if (s.getTitle() != null) setTitle(s.getTitle());
		else s.setTitle(getTitle());
		// An icon name DbImages does not know leaves the current icon in place.
		if (s.getIcon() != null && DbImages.getIcon(s.getIcon()) != null) {
			portletIcon = DbImages.getIcon(s.getIcon());
			frameUI.refreshPanelIcon(portletIcon);
		}
		// Bounds are applied only when both sizes are positive; otherwise the current bounds stay.
		if (s.getWidth() > 0 && s.getHeight() > 0) setBounds(s.getBounds());
		setVisible(!s.isClosed());
		try {
			// A closed frame is never iconified.
			setIcon(s.isIconified() && !s.isClosed());
		} catch (PropertyVetoException e) {
		}
		return true;
	}

	public void onSceneSelected(UDTreeNodeBase node) {
	}

	public void onFolderSelected(UDTreeNodeBase node) {
	}

	public void onDeviceSelected(UDTreeNodeBase node) {
	}

	public void onProgramSelected(UDTreeNodeBase node) {
	}
}
