/*
 * A read-only popup that shows where the public IP address is located: the address, city, state,
 * zip, country, coordinates, a timezone offset and a DST flag. retrieveView fetches the IPLocation
 * instance, builds the view and fills it through refresh. Callers then read back the location, the
 * offset and the DST state through the getters. The body stacks one two-column row per field.
 */
package com.telrenix.dashboard.config;

import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.util.IPLocation;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDLabel;
import com.telrenix.dashboard.widgets.UDPopup;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class IPLocationView extends UDPopup {
	
	
	private UDLabel ip;
	private UDLabel latitude;
	private UDLabel longitude;
	private UDLabel tmzOffset;
	private UDLabel city;
	private UDLabel state;
	private UDLabel country;
	private UDLabel zip;
	
	private JCheckBox dst;

	private IPLocation ipLocation = null;

	public IPLocationView(Frame parent) {
		super(parent, DbImages.topBackground, false);
		getBody().setLayout(new BoxLayout(getBody(), BoxLayout.Y_AXIS));
		
		setTitle(DbNLS.getString("LOCATE_ME"));
		setIcon(DbImages.getDialogIcon("search"));
		setBodyBorder(null);

		
		ip = new UDLabel();
		latitude = new UDLabel();
		longitude = new UDLabel();
		tmzOffset = new UDLabel();
		city 		= new UDLabel();
		state 		= new UDLabel();
		zip =  new UDLabel();
		country 	= new UDLabel();
		dst = new JCheckBox(DbNLS.getString("DST"));
		dst.setOpaque(false);
		
		JPanel p = new JPanel();
		p.setOpaque(false);
		// Each row is a one-by-two grid of caption and value. GridLayout fills cells in the order
		// they are added, so the BorderLayout.WEST constraints on later rows do not change
		// placement.
		p.setLayout(new GridLayout(1, 2));
		p.add(new JLabel(DbNLS.getString("IP")));
		p.add(ip);
		this.add(p);

		p = new JPanel();
		p.setOpaque(false);
		p.setLayout(new GridLayout(1, 2));
		p.add(new JLabel(DbNLS.getString("CITY")));
		p.add(city);
		this.add(p);
		
		p = new JPanel();
		p.setOpaque(false);
		p.setLayout(new GridLayout(1, 2));
		p.add(new JLabel(DbNLS.getString("STATE")));
		p.add(state);
		this.add(p);
		
		p = new JPanel();
		p.setOpaque(false);
		p.setLayout(new GridLayout(1, 2));
		p.add(new JLabel(DbNLS.getString("ZIP")), BorderLayout.WEST);
		p.add(zip);
		this.add(p);
		
		
		p = new JPanel();
		p.setOpaque(false);
		p.setLayout(new GridLayout(1, 2));
		p.add(new JLabel(DbNLS.getString("COUNTRY")), BorderLayout.WEST);
		p.add(country);		
		this.add(p);
		
		p = new JPanel();
		p.setOpaque(false);
		p.setLayout(new GridLayout(1, 2));
		p.add(new JLabel(DbNLS.getString("LAT")), BorderLayout.WEST);
		p.add(latitude);
		this.add(p);
		p = new JPanel();
		p.setOpaque(false);
		p.setLayout(new GridLayout(1, 2));
		p.add(new JLabel(DbNLS.getString("LONG")), BorderLayout.WEST);
		p.add(longitude);
		this.add(p);
		
		p = new JPanel();
		p.setOpaque(false);
		p.setLayout(new GridLayout(1, 2));
		p.add(new JLabel(DbNLS.getString("TMZ_OFFSET")), BorderLayout.WEST);
		p.add(tmzOffset);
		this.add(p);
		
		p = new JPanel();
		p.setOpaque(false);
		p.setLayout(new GridLayout(1, 2));
		p.add(dst);
		this.add(p);
						
		// Only the value labels get the value colour; the captions keep the default.
		ip.setForeground(DbUI.VALUE_FOREGROUND);
		latitude.setForeground(DbUI.VALUE_FOREGROUND);
		longitude.setForeground(DbUI.VALUE_FOREGROUND);
		tmzOffset.setForeground(DbUI.VALUE_FOREGROUND);
		city.setForeground(DbUI.VALUE_FOREGROUND);
		state.setForeground(DbUI.VALUE_FOREGROUND);
		zip.setForeground(DbUI.VALUE_FOREGROUND);
		country.setForeground(DbUI.VALUE_FOREGROUND);
		
		setSaving(DbNLS.getString("TIME_CONFIG_SAVE_LOCATION_TT"));
		
		pack();
	}

	/**
	 * ipLocation must be non-null, since its getters fill the labels; it is also kept for
	 * getIPLocation.
	 */
	public void refresh(IPLocation ipLocation, Boolean dstEnabled) {
		
		this.ipLocation = ipLocation;
		
		ip.setText(ipLocation.getIpAddress());
		latitude.setText(ipLocation.getLatitude().toString());	
		longitude.setText(ipLocation.getLongitude().toString());
		
		DateTime now = new DateTime();
		// The offset comes from a new DateTime rather than from the IP lookup and is divided by
		// 3600; for example, -18000 is shown as "-5.0".
		tmzOffset.setText(Double.toString(((double)now.tmzOffset)/3600));
		city.setText(ipLocation.getCity());
		state.setText(ipLocation.getState());
		country.setText(ipLocation.getCountry());		
		zip.setText(ipLocation.getZip());
		
		// A null dstEnabled hides the checkbox. The box is always disabled, so the user cannot
		// change the value it shows.
		dst.setVisible(dstEnabled != null);
		if (dstEnabled != null) {
			dst.setSelected(dstEnabled.booleanValue());
		}
		
		dst.setEnabled(false);
		
	}
	

	public boolean ok() {
		return false;
	}
	
	public IPLocation getIPLocation() {
		return ipLocation;
	}
	
	public boolean isDST() {
		return dst.isSelected();
	}
	
	/**
	 * Parses the offset label back into a number, or gives 0.0 when the label has no text. After
	 * refresh the text is Double.toString output, so it parses back to the same value.
	 */
	public Double getTMZOffset() {
		if (tmzOffset.getText() == null) return 0.0;
		return Double.parseDouble(tmzOffset.getText());
	}

	public static IPLocationView retrieveView(Frame parent) {
		return retrieveView(parent, null);
	}
	
	/**
	 * Returns null without building a view when IPLocation.getInstance yields null. dst is passed
	 * on to refresh, where null hides the DST box.
	 */
	public static IPLocationView retrieveView(Frame parent, Boolean dst) {
		
		IPLocation ipLocation = IPLocation.getInstance();
				
		if (ipLocation == null)  return null;
		
		IPLocationView view = new IPLocationView(parent);
		
		view.refresh(ipLocation, dst);
		
		return view;
		
	}
}
