/*
 * Fetches current conditions and forecasts for a configured location over HTTP and parses the
 * returned XML into weather fields inherited from IWeatherService: condition, icon URL, zip code,
 * city/state, country and the forecasts list. getLiveData and getForecastData each open a
 * connection, cast the response content to an InputStream and pass it to a matching private
 * parser, reporting any failure as false. The forecast URL is built from the zip code stored by an
 * earlier parse of an aws:city-state element, so a successful live fetch normally comes first.
 * getIcon then turns the stored icon URL into an image.
 */
package com.telrenix.dashboard.portlets.climate;

import com.nanoxml.XMLElement;
import com.nanoxml.XMLParseException;
import com.telrenix.device.model.climate.ClimateConfig;
import com.telrenix.device.model.climate.WBUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;

public class WeatherBug extends IWeatherService {

    public WeatherBug(ClimateConfig climateConfig) {
        super(climateConfig);
    }

    @Override
    public boolean getLiveData() {
        // The live URL is keyed by the configured location ID and unit type, while the forecast
        // URL uses the parsed zip code instead.
        String url = WBUtil.getLiveDataURL(climateConfig.LocationID,
                climateConfig.UnitType);

            HttpURLConnection uc = null;
            InputStream st = null;
            try {
                URL toGet = new URL(url);
                uc = (HttpURLConnection) toGet.openConnection();
                uc.connect();
                // The cast assumes the connection's content handler yields a stream. If it does
                // not, the ClassCastException is caught below and the call returns false.
                st = (InputStream) uc.getContent();
                return parseLiveData(st);

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
    }

    @Override
    public boolean getForecastData() {
        // zipCode is only as current as the last parsed aws:city-state element; if none has been
        // parsed yet, the URL is built from whatever the field already holds.
        String url = WBUtil.getForecastURL(this.zipCode, climateConfig.UnitType);
        HttpURLConnection uc = null;
        InputStream st = null;
        try {
            URL toGet = new URL(url);
            uc = (HttpURLConnection) toGet.openConnection();
            uc.connect();
            st = (InputStream) uc.getContent();
            return parseForecastData(st);

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Finds the first top-level aws:ob child, then reads its children in order up to
     * aws:current-condition. Returns false when parsing fails or when no aws:ob element exists.
     */
    private boolean parseLiveData(InputStream stream) {
        final XMLElement xml    = new XMLElement();
        XMLElement       obs    = null;

        final InputStreamReader reader = new InputStreamReader(stream);
        try {
            xml.parseFromReader(reader);
            @SuppressWarnings("unchecked")
            final Vector<XMLElement> v  = xml.getChildren();
            @SuppressWarnings("unchecked")
            Enumeration<XMLElement> e = v.elements();

            while( e.hasMoreElements() ) {
                final XMLElement t = e.nextElement();
                if (t.getTagName().equalsIgnoreCase("aws:ob")) {
                    obs = t;
                    break;
                }
            }
            if (obs == null) {
                return false;
            }
            @SuppressWarnings("unchecked")
            Enumeration<XMLElement> ex = obs.getChildren().elements();

            while( ex.hasMoreElements() ) {
                final XMLElement t = ex.nextElement();
                // The break ends the scan, so city-state or country elements placed after the
                // current condition are never read. Fields are not cleared first, so an element
                // missing from this response leaves its earlier value in place.
                if ( t.getTagName().equalsIgnoreCase("aws:current-condition")) {
                    this.condition = t.getContents();
                    this.iconURL = t.getProperty("ICON");
                    break;
                }

                if ( t.getTagName().equalsIgnoreCase("aws:city-state")) {
                    this.zipCode = t.getProperty("ZIPCODE");
                    this.cityState = t.getContents();
                } else if ( t.getTagName().equals("aws:country")) {
                    this.country = t.getContents();
                }
            }

        } catch(final XMLParseException ex) {
            ex.printStackTrace(System.err);
            return false;
        } catch (final IOException ex) {
            ex.printStackTrace();
            return false;
        }
        // The raw ICON attribute is turned into a full URL at the default icon size for the
        // current language. This is skipped when no icon URL is set.
        if ( this.iconURL != null ) {
            this.iconURL = WBUtil.calculateIconURL(this.iconURL, WBUtil.DEFAULT_WB_ICON_SIZE,getLanguage());
        }
        return true;
    }

    /**
     * The first top-level aws:forecasts child yields one WBForecast per aws:forecast element, in
     * document order. It also yields the same location fields that the live parser reads.
     */
    private boolean parseForecastData(InputStream stream) {
        final XMLElement xml    = new XMLElement();
        XMLElement       forecast    = null;

        final InputStreamReader reader = new InputStreamReader(stream);
        try {
            xml.parseFromReader(reader);

            // find the <aws:forecasts> tag
            @SuppressWarnings("unchecked")
            final Vector<XMLElement> v  = xml.getChildren();
            @SuppressWarnings("unchecked")
            Enumeration<XMLElement> e = v.elements();

            while( e.hasMoreElements() ) {
                final XMLElement t = e.nextElement();
                if (t.getTagName().equalsIgnoreCase("aws:forecasts")) {
                    forecast = t;
                    break;
                }
            }
            // Returning here leaves the previous forecasts list untouched; the list is cleared
            // only once an aws:forecasts element is found.
            if (forecast == null) {
                return false;
            }

            // scan thru all the child nodes
            forecasts.clear();
            @SuppressWarnings("unchecked")
            Enumeration<XMLElement> ex = forecast.getChildren().elements();
            while( ex.hasMoreElements() ) {
                final XMLElement t = ex.nextElement();
                if ( t.getTagName().equalsIgnoreCase("aws:forecast")) {
                WBForecast f = new WBForecast(t,getLanguage());
                forecasts.add(f);
                } else if ( t.getTagName().equalsIgnoreCase("aws:city-state")) {
                    this.zipCode = t.getProperty("ZIPCODE");
                    this.cityState = t.getContents();
                } else if ( t.getTagName().equals("aws:country")) {
                    this.country = t.getContents();
                }
            }

        } catch(final XMLParseException ex) {
            ex.printStackTrace(System.err);
            return false;
        } catch (final IOException ex) {
            ex.printStackTrace();
            return false;
        }

        return true;

    }

    @Override
    public ImageIcon getIcon() {
        // Returns null when no icon URL has been parsed or when the stored string is not a valid
        // URL.
        if ( iconURL == null ) return null;
        try {
            return new ImageIcon(new URL(iconURL));
        } catch (MalformedURLException e) {
            return null;
        }
    }

}
