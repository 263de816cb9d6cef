/*
 * Builds one forecast day from an XML element by picking out its aws: child tags for day, short
 * and long prediction, icon, high and low. Unrecognised tags are ignored, and fields whose tags
 * are absent keep their inherited values. getIcon loads the image from the stored URL each time it
 * is called.
 */
package com.telrenix.dashboard.portlets.climate;

import com.nanoxml.XMLElement;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.device.model.UDValue;
import com.telrenix.device.model.climate.WBUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;

import javax.swing.ImageIcon;

public class WBForecast extends IWeatherForecast {

	public WBForecast(XMLElement xml, String lang) {
		this.lang = lang;
		for (Enumeration enm = xml.getChildren().elements(); enm.hasMoreElements();) {

			XMLElement elm = (XMLElement) enm.nextElement();
			if (elm.getTagName().equals("aws:title")) {
				// The alttitle property is used as a message key, so the day name comes out in the
				// dashboard's language.
				day = DbNLS.getString(elm.getProperty("alttitle"));
			} else if (elm.getTagName().equals("aws:short-prediction")) {
				shortPrediction = elm.getContents();
			}  else if (elm.getTagName().equals("aws:image")) {
				iconURL = elm.getContents();
				// The raw image value is rewritten into a full URL at the forecast icon size and
				// in the given language.
				iconURL = WBUtil.calculateIconURL(iconURL, WBUtil.DEFAULT_WB_FORECAST_SIZE, lang);
			} else if (elm.getTagName().equals("aws:prediction")) {
				prediction = elm.getContents();
			}  else if (elm.getTagName().equals("aws:high")) {
				hi = new UDValue(elm.getContents(), elm.getProperty("units"));
			}  else if (elm.getTagName().equals("aws:low")) {
				lo = new UDValue(elm.getContents(), elm.getProperty("units"));
			}
		}
	}

	@Override
	public ImageIcon getIcon() {
		// Returns null when no image tag was found or the URL is malformed.
		if(iconURL == null)
			return null;
		ImageIcon icon=null;
		
		try {
			icon = new ImageIcon(new URL(iconURL));
		} catch (MalformedURLException e) {
			return null;
		}
		
		return icon; 
	}

}
