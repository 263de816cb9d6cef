/*
 * Keeps one registry of dashboard portlets keyed by string id, and one of templates keyed by
 * integer type. Each registered portlet is wired into the UI container, the popup menu and this
 * manager's component listener. A portlet is created either from a saved PortletState through
 * restorePortletState or from the menu's new-portlet dialog. Both paths fill in default geometry,
 * build the portlet with the matching template, register it and then let the template populate it.
 * Moves, resizes, shows and hides of any portlet feed back into the container's preferred size.
 * The UI container must be set before any portlet is registered.
 */
package com.telrenix.dashboard.portlets;

import com.telrenix.dashboard.pages.UDPageManager;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.IPortletManager;
import com.telrenix.dashboard.ui.PortletState;
import com.telrenix.dashboard.ui.PortletType;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopupMenu;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

public class UDPortletManager extends IPortletManager implements ComponentListener {	
	
	public static final String MY_DEVICES_PORTLET = "MyDevices";
	public static final String MY_WEATHER_PORTLET = "MyWeather";
	public static final String MY_SEP_PORTLET = "MySEP";
	public static final String MY_ENERGY_MONITOR = "MyEnergyMonitor";
	public static final String MY_FOLDERS_PORTLET = "MyFolders";
	public static final String MY_PROGRAMS_PORTLET = "MyPrograms";
	public static final String MY_OPEN_ADR_PORTLET = "MyOpenADR";

	
	/**
	 * Portlets keyed by their id; registering an existing id replaces the earlier entry.
	 */
	private Hashtable<String, UDPortlet> portlets = null;
	private Hashtable<Integer, IPortletTemplate> templates = null;
	/**
	 * Stays null until setPortletUIContainer is called, so register and every resize handler
	 * depend on that call coming first.
	 */
	private IPortletUIContainer portletContainer = null;
	private PortletsMenu menu = null;

	
	//singleton
	private static UDPortletManager instance = null;
	
	/**
	 * Lazily creates the single manager on first use; every static helper below goes through it.
	 */
	public static UDPortletManager getManager() {
		if (instance == null) {
			instance = new UDPortletManager();
		} 
		return instance;
	}

	/**
	 * Order matters: the portlet is first stored and given this manager as its component listener,
	 * then shown in the container, then listed in the menu.
	 */
	public static void register(UDPortlet portlet) {
		getManager().registerPortlet(portlet.getId(), portlet);
    	getManager().portletContainer.addPortletToUI(portlet);
    	getManager().menu.addPortlet(portlet);	
	}

	public static UDPortlet getPortlet(String id) {
		return getManager().getPortletById(id);
	}
	
	public static void registerPortletTemplate(int id, IPortletTemplate template) {
		getManager().registerTemplate(id, template);
	}
	
	public static void setPortletUIContainer(IPortletUIContainer container) {
		getManager().setPortletContainer(container);
		
	}
	
	public static void setVisible(String id) {
		getManager().setPortletVisible(id);	
	}
	
	public static boolean isVisible(String id) {
		return getManager().isPortletVisible(id);	
	}
	
	public static void showMenu(UDButton button) {
		getManager().showPortletsMenu(button);
	}
	
	/**
	 * Only these four ids count as stock. Folders, programs and OpenADR portlets are not stock, so
	 * they can appear in the remove dialog.
	 */
	public static boolean isStockPortlet(UDPortlet p) {
		if (p.getId().equals(UDPortletManager.MY_DEVICES_PORTLET) || 
			p.getId().equals(UDPortletManager.MY_ENERGY_MONITOR)|| 
			p.getId().equals(UDPortletManager.MY_SEP_PORTLET)||
			p.getId().equals(UDPortletManager.MY_WEATHER_PORTLET)) {
			return true;
		} else {
			return false;
		}
	}
	
	///////////////////////////// IPortletManager /////////////////////////

	@Override
	public 	void restorePortletState(PortletState state) {
		// A saved state whose id is unknown is built from its template. If no template matches,
		// the state is dropped silently.
		UDPortlet port = getPortletById(state.getId());
		if (port == null) {
			port = createPortlet(state);
			if (port == null) return;
		}
		port.restoreUIState(state);	
	}

	@Override
	public 	Enumeration getPortlets(){
		return portlets.elements();
	}

	@Override
	public 	void setPortletVisible(PortletState state, boolean b){
	    UDPortlet port = getPortletById(state.getId());
	    if (port == null)return;
	    port.setVisible(b);
	}

	///////////////////////////////// Private ///////////////////////////
	
	 private UDPortletManager(){
		 this.portlets = new Hashtable<String, UDPortlet>();
		 this.templates = new Hashtable<Integer, IPortletTemplate>();
		 this.menu = new PortletsMenu();
	 }
	
	 private void setPortletContainer(IPortletUIContainer portletContainer) {
		 this.portletContainer = portletContainer;
	 }
	 
	 private void registerPortlet(String id, UDPortlet component) {
		 this.portlets.put(id, component);
		 // Listening to the portlet makes every move, resize, show or hide call
		 // updateContainerDimensions.
		 component.addComponentListener(getManager());
		 component.setId(id);
	 }
	
	 private void registerTemplate(int id, IPortletTemplate template) {
		 this.templates.put(id, template);
	 }
	 
	 private IPortletTemplate getTemplate(PortletType type) {
		 return this.templates.get(type);
	 }
	 
	 private UDPortlet getPortletById(String id) {
		 return this.portlets.get(id);
	 }
	 
	 private void setPortletVisible(String id) {
		 UDPortlet portlet = getPortlet(id);
		 if (portlet == null) return;
		 portlet.restoreToScreen();
	 }
	 
	 /**
	  * A portlet counts as on screen only when it is visible and isIcon returns false; an unknown
	  * id counts as not visible.
	  */
	 private boolean isPortletVisible(String id) {
		 UDPortlet portlet = getPortlet(id);
		 if (portlet == null) return false;
		 if (portlet.isVisible() && !portlet.isIcon()) return true;
		 return false;
	 }

	 private void showPortletsMenu(UDButton button) {
		 // Enabled flags are refreshed first, so menu entries for portlets already on screen are
		 // greyed out when the menu opens.
		 this.menu.updateEnabledPortlets();
		 this.menu.show(button, button.getX()-30, button.getY()+25);
	 }
	 
	 /**
	  * Supplies the remove dialog, so stock portlets can never be picked for removal there.
	  */
	 private Object[] getNonStockPortlets() {
		 ArrayList portlets = new ArrayList();
		 for (Enumeration e = this.portlets.elements(); e.hasMoreElements(); ) {
			 UDPortlet p = (UDPortlet) e.nextElement();
			 if (!isStockPortlet(p)) {
				 portlets.add(p);
			 }
		 }
		 return portlets.toArray();
	 }
	 
	///////////////////////////////// Private - Resizing Logic ///////////////////////////
	
	public void componentHidden(ComponentEvent e) {
		updateContainerDimensions(e);
	}

	public void componentMoved(ComponentEvent e) {
		updateContainerDimensions(e);
	}

	public void componentResized(ComponentEvent e) {
		updateContainerDimensions(e);
	}

	public void componentShown(ComponentEvent e) {
		updateContainerDimensions(e);
	}

	private boolean allPortletsInBound() {
		Point loc;
		Dimension s;
		Rectangle r;
		for (Enumeration e = this.portlets.elements(); e.hasMoreElements(); ) {
			UDPortlet p = (UDPortlet) e.nextElement();
			loc = p.getLocation();
			s = p.getSize();
			r = this.portletContainer.getVisibleRect();
			// Edges are compared against the visible rectangle's width and height only, and hidden
			// portlets are checked too.
			if (loc.x + s.width > r.width || 
					loc.y + s.height > r.height) return false;
		}
		return true;
	}
	
	
	private int getNextX() {
		int nx = 0;
		for (Enumeration e = this.portlets.elements(); e.hasMoreElements(); ) {
			UDPortlet p = (UDPortlet) e.nextElement();
			if (!p.isVisible()) continue;
			Point l = p.getLocation();
			// A new portlet is placed 5 pixels to the right of the right-most visible portlet. For
			// example, a visible portlet at x=100 in the container with width 375 gives 480.
			if (l.x >= nx) {
				nx = l.x + p.getSize().width + 5;
			}
		}
		return nx;
	}
	
	public static Icon getComponentIcon(String name) {
		// Returns the first non-null icon in hashtable enumeration order, which is unspecified, or
		// null when no portlet knows the name.
		for (Enumeration e = UDPortletManager.getManager().portlets.elements(); e.hasMoreElements(); ) {
			Icon icon = ((UDPortlet)e.nextElement()).getComponentIcon(name);
			if (icon != null) return icon;
		}
		return null;
	}

	private static String getUniquePortletId() {
		// Yields an id from 0 to 65535. For example, a random value of 0.5 gives 500000 % 65536 =
		// 41248, so the id is "41248".
		String id = new Integer(new Double(Math.random()*1000000).intValue() % 65536).toString();
		Enumeration keys = UDPortletManager.getManager().portlets.keys();
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();
			if (key.equals(id)) {
				id = new Integer(new Double(Math.random()*1000000).intValue() % 65536).toString();
				// After a collision a new id is drawn and the key scan restarts, so the loop ends
				// only after a full pass finds no match.
				keys = UDPortletManager.getManager().portlets.keys();
			}
		}
		return id;
	}
	
	private void setPortletDimensions(PortletState state) 
	{
		// Missing size defaults to 375 by 400. A non-positive x is placed after the existing
		// portlets via getNextX, and a non-positive y becomes 15. This must run before the
		// template reads the state.
		if  (state.getHeight() == 0) state.setHeight(400);
		if  (state.getWidth() == 0) state.setWidth(375);
		if (state.getX() <= 0) state.setX(getNextX());
		if (state.getY() <= 0) state.setY(15);
	}
	
	private UDPortlet createPortlet(PortletState state) 
	{
		// The defaults are written into the state even when no template is found and null is
		// returned.
		setPortletDimensions(state);
		
		IPortletTemplate template = this.templates.get(state.getType());
		if (template == null) return null;
		
		// The template builds the portlet, then register adds it to the maps, UI and menu, and
		// only then does populate fill it.
		UDPortlet newport = template.create(state);
		register(newport);
		template.populate(newport);
		return newport;
	}
	
	private void removePortletFromSystem(UDPortlet portlet) {
		// Hides the portlet and removes it from the map, the menu and the page manager. Template
		// cleanup is skipped when the type has no template.
		portlet.setVisible(false);
		portlets.remove(portlet.getId());
		menu.removePortlet(portlet);
		UDPageManager.removePortlet(portlet);
		IPortletTemplate template = this.templates.get(portlet.getPortletType());
		if (template == null) return;
		template.remove(portlet);
	}
	
	private void updateContainerDimensions(ComponentEvent e) {
		Dimension pref = portletContainer.getPreferredSize();
		Point loc = e.getComponent().getLocation();
		// Only one axis grows per event, width first. For example, with a preferred size of
		// 800x600, a portlet at x=700 with width 375 sets the width to 1075 and leaves the height
		// alone.
		if ((loc.x + e.getComponent().getWidth()) > pref.width) {
			pref.width = loc.x + e.getComponent().getWidth();
			portletContainer.setPreferredSize(pref);
		} else if ((loc.y + e.getComponent().getHeight()) > pref.height) {
			pref.height = loc.y + e.getComponent().getHeight();
			portletContainer.setPreferredSize(pref);
		} else if (allPortletsInBound()) {
			Rectangle r = this.portletContainer.getVisibleRect();
			portletContainer.setPreferredSize(new Dimension(r.width, r.height));
		}
		portletContainer.revalidate();
	}
	
	///////////////////////////////// Private - Inner Class ///////////////////////////
	private class PortletsMenu extends UDPopupMenu implements ActionListener {

		JMenuItem add = null;
		JMenuItem remove = null;
		
		/**
		 * The two fixed entries come first and are followed by a separator; the portlet entries
		 * added later go below it.
		 */
		public PortletsMenu() {
			super();
			add = super.addItem(DbNLS.getString("NEW_PORTLET"), 
					DbNLS.getString("NEW_PORTLET_TT"),
					DbImages.getMenuIcon(DbImages.add));
			add.addActionListener(this);
			
			remove = super.addItem(DbNLS.getString("REMOVE_PORTLETS"), 
					DbNLS.getString("REMOVE_PORTLETS_TT"),
					DbImages.getMenuIcon(DbImages.removeAll));
			remove.addActionListener(this);
			super.addSeparator();
		}
		
		public void addPortlet(final UDPortlet portlet) {
			// Adding is deferred to the event thread. The listener is the manager's menu field,
			// which refers to this menu once construction has finished.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JMenuItem item = addItem(portlet.getTitle(), null, DbImages.getMenuIcon(portlet.getPortletIcon()));
					// The action command carries the portlet id, which removePortlet,
					// updateEnabledPortlets and actionPerformed use to match items to portlets.
					item.setActionCommand(portlet.getId());
					item.addActionListener(menu);
				}
				
			});
		}
		
		public void removePortlet(UDPortlet portlet) {
			Component components[] = getComponents();
			for (Component component : components) {
				if (component instanceof JMenuItem) {
					JMenuItem item = (JMenuItem) component;
					if (item.getActionCommand() != null && item.getActionCommand().equals(portlet.getId())) {
						remove(item);
					}
				}
			}
		}
		
		public void updateEnabledPortlets() {
			Component components[] = getComponents();
			for (Component component : components) {
				if (component instanceof JMenuItem) {
					JMenuItem item = (JMenuItem) component;
					if (item.getActionCommand() != null) {
						// An entry is enabled only while its portlet is off screen or iconified;
						// choosing it brings the portlet back with restoreToScreen.
						item.setEnabled(!UDPortletManager.isVisible(item.getActionCommand()));						
					}
				}
			}
		}
		
		public void actionPerformed(ActionEvent ev) {
			if (ev.getSource() == add) {			// menu->new
				// Modal dialogs block here until closed; cancelling leaves everything unchanged.
				final AddPortletPopup dialog = new AddPortletPopup(DbUI.getWindow(), false);
				dialog.setModal(true);
				dialog.showAtCenter(0, 0);
				
				if (!dialog.isOk()) return;
				
				// A new portlet gets a fresh unique id and starts open and not iconified. Its
				// position and size come from the defaults in setPortletDimensions.
				PortletState state = new PortletState(getUniquePortletId());
				state.setIcon(dialog.getIcon());
				state.setTitle(dialog.getTitle());
				state.setType(dialog.getPortletType());
			    state.setClosed(false);
			    state.setIconified(false);
				UDPortlet portlet = createPortlet(state);
				// Nothing happens when no template matches the chosen type.
				if (portlet != null) portlet.restoreUIState(state);
			} else if (ev.getSource() == remove) {	// menu->remove
				final RemovePortletsPopup dialog = new RemovePortletsPopup(DbUI.getWindow(), false, getNonStockPortlets());
				dialog.setModal(true);
				dialog.showAtCenter(0, 0);
				
				if (!dialog.isOk()) return;
				
				for (Object o : dialog.getSelectedPortlets()) {
					removePortletFromSystem((UDPortlet)o);
				}
			} else {								// menu->portlet
				// Any other source is a portlet entry, whose action command is the portlet id.
				UDPortletManager.setVisible(ev.getActionCommand());
			}

		}
		
	}
	
	/**
	 * Hands out the same singleton through the IPortletManager interface.
	 */
	public static IPortletManager getInstance( ) {
		return getManager();
	}
	
	
}
