/*
 * A search popup listing weather stations near a location, from which the user picks one. refresh
 * selects the source from the climate configuration's module type: HAM reads JSON stations closest
 * to a latitude and longitude, while the other path reads an XML search by zip or city code. Both
 * paths turn entries into Station objects, skip any without an id, and insert them into the list.
 * setClimateConfig must be called before refresh, which reads ModuleType and UnitType from it. ok
 * records the selection for getStation.
 */
package com.telrenix.dashboard.portlets.climate;

import com.nanoxml.XMLElement;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.ListPopup;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.device.model.climate.ClimateConfig;
import com.telrenix.device.model.climate.HAMUtil;
import com.telrenix.device.model.climate.Location;
import com.telrenix.device.model.climate.Station;
import com.telrenix.device.model.climate.WBUtil;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

@SuppressWarnings("serial")
public class StationList extends ListPopup implements UDPopupListener {
	/**
	 * Null until ok runs; the caller reads it through getStation after the popup closes.
	 */
	private Station station = null;

	/**
	 * Registering itself as popup listener routes the popup's ok and cancel back to this class.
	 */
	public StationList(Frame parent, String title) {
		super(parent, title, false);
		super.addPopupListener(this); 
		getBody().setPreferredSize(new Dimension(500, 225));
		setIcon(DbImages.getIcon("search"));
		getScrollPane().addHorizontalScrollBar();
		pack();
	}

	@Override
	public void makeBodyOpsPanel() {
	}

	/**
	 * The value must be a Location. A reply with success false shows an error popup and keeps the
	 * old list; an exception after the clear leaves whatever stations were inserted so far.
	 */
	private void refreshHAM(Object value) {
		Location location = (Location)value;
		
		try {
			URL url = new URL( HAMUtil.getClosestStationsURL(location.getLatitude(), location.getLongitude() ));
			HttpURLConnection urlConnection=(HttpURLConnection)url.openConnection();
			InputStream in = urlConnection.getInputStream();			

			JSONTokener jsonTokener = new JSONTokener(in);
			JSONObject jsonObject = new JSONObject(jsonTokener);
			boolean success = jsonObject.getBoolean("success");
			
			if (success==false) {
				JSONObject error = jsonObject.optJSONObject("error");		
				String errorInfo = error == null? "HAM Weather error" : error.toString();
				MessagePopup.showError(DbUI.getWindow(), errorInfo, true);
				return;
			}
			listing.clear();

			JSONArray jsonArray = jsonObject.getJSONArray("response");
			
			for (int ii=0;ii<jsonArray.length();ii++) {				
				JSONObject station = jsonArray.getJSONObject(ii);
				// Stations are built with the configured unit type, and any without an id are left
				// out of the list.
				Station aStation = new Station(station, this.getClimateConfig().UnitType);
				if(aStation.getId()==null)
					continue;
				listing.insert(aStation);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
	    repaint();
	}
	/**
	 * A zip code is preferred over a city code; with neither, or when the connection fails, the
	 * method returns and the list keeps its old entries.
	 */
	public void refresh(Location location) {
		
		if(this.getClimateConfig().ModuleType == ClimateConfig.CLIMATE_HAM_MODULE) {
			refreshHAM(location);
			return;
		}
		
		String url = null;
		
		if(location.getZipCode()!=null) 
			url = WBUtil.getSearchURLByZipCode(location.getZipCode());
		else if(location.getCityCode()!=null)
			url = WBUtil.getSearchURLByCityCode(location.getCityCode());
		else return;
				
		InputStreamReader reader = null;
		try {
			URL aURL = new URL(url);
			HttpURLConnection urlConnection=(HttpURLConnection)aURL.openConnection();
			reader = new InputStreamReader(urlConnection.getInputStream());
		} catch(Exception e) {
			return;
		}
		XMLElement xml = new XMLElement();	

		// Cleared before parsing, so a parse failure leaves an empty or partly filled list.
		listing.clear();

		try {
			xml.parseFromReader(reader);
			reader.close();
			// Each child of the root element becomes one Station.
			for (Enumeration enm = xml.getChildren().elements(); enm
				.hasMoreElements();) {
				XMLElement elm = (XMLElement) enm.nextElement();
				Station aStation = new Station(elm);
				if(aStation.getId()==null)
					continue;
				listing.insert(aStation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		repaint();
	}
	
	@Override
	public void ok() {
		station = (Station)listing.getSelectedValue();
	}

	@Override
	public void cancel() {
	}

	public Station getStation() {
		return station;
	}
	private ClimateConfig climateConfig=null;

	public void setClimateConfig(ClimateConfig climateConfig) {
		this.climateConfig = climateConfig;
	}

	public ClimateConfig getClimateConfig() {
		return climateConfig;
	}
}
