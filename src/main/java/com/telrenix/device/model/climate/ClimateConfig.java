/*
 * Holds climate module settings in public fields, filled from an XML string and written back as
 * XML by toDIML. The parsing constructor unwraps an s:Envelope root, then matches each direct
 * child by tag name. Each scalar tag that toDIML emits is one the constructor reads, so those
 * values can be fed back in. Irrigation values stay null unless their tag appears, and toDIML
 * writes only the ones that are set.
 */
package com.telrenix.device.model.climate;

import com.nanoxml.XMLElement;
import com.telrenix.resources.errormessages.Errors;

import java.io.StringReader;
import java.util.Locale;
import java.util.Vector;

/**
 * 
 * Configure AWS location ID and polling interval.
 *
 */

public class ClimateConfig {

	/**
	 * Both this and CLIMATE_DEFAULT_POLLIING_INTERVAL are 60; the initializer, the parse fallback
	 * and the default constructor use this one.
	 */
	public static final int DEFAULT_POLLING_INTERVAL=60;
	public static final int CLIMATE_ENGLISH_UNIT = 0;
	public static final int CLIMATE_METRIC_UNIT = 1;
	public static final int CLIMATE_OBSERVATION_TYPE_CITYCODE = 0;
	public static final int CLIMATE_OBSERVATION_TYPE_STATION_ID = 1;
	public static final int CLIMATE_OBSERVATION_TYPE_ZIPCODE = 2;
	public static final int CLIMATE_WEATHERBUG_MODULE = 0;
	public static final int CLIMATE_HAM_MODULE = 1;
	public static final int CLIMATE_DEFAULT_POLLIING_INTERVAL = 60;
	public int UnitType = CLIMATE_ENGLISH_UNIT;
	public int ObservationType = CLIMATE_OBSERVATION_TYPE_CITYCODE;
	public String LocationID;
	public int PollingInterval=DEFAULT_POLLING_INTERVAL;
	public boolean Enabled;
	/**
	 * Null means the tag was absent. A tag whose contents fail to parse gets a fallback instead:
	 * 0.18 for Region, 0.8 for IrrigationKC and 0.0 for the rest.
	 */
	public Double IrrigationRegion = null;
	public Double IrrigationKC = null;
	public Double IrrigationAlg = null;
	public Double AbsorptionFactor = null;
	public Double WaterAppliedPerCycle = null;
	public int ModuleType = CLIMATE_WEATHERBUG_MODULE;
	public IrrigationZonesConfig IrrigationZonesConfig=null;
	/**
	 * Set to the raw input before parsing starts, so it holds the string even when parsing then
	 * fails.
	 */
	private String conf=null;
	public static String CLIMATE_CONFIG_FILE="/CONF/CLIMATE.CFG";

	/**
	 * 
	 * @param config climate Config XML
	 */
	
	public ClimateConfig(String config){
		// A null string leaves every field at its initializer, for example PollingInterval 60 and
		// Enabled false.
		if(config==null) return;
		conf=config;
		XMLElement xml = new XMLElement();

		try{
			StringReader reader = new StringReader(config);
			xml.parseFromReader(reader);
			reader.close();
		}catch(Exception e){
			// On malformed XML the error is reported and construction stops, leaving the defaults
			// in place.
			Errors.showError(1000,"Climate Config");
			return;
		}

		if (xml.getTagName().equals("s:Envelope")) {
			xml = (XMLElement) ((XMLElement) xml.getChildren().elementAt(0)).getChildren().elementAt(0); 
		}
		Vector<?> children=xml.getChildren();
		for (int i=0;i<children.size(); i++){
			XMLElement el=(XMLElement)children.elementAt(i);
			// Only a case-insensitive "true" enables, so "TRUE" gives true, while "1" or "yes"
			// give false.
			if (el.getTagName().equals("Enabled"))
				Enabled=(el.getContents().equalsIgnoreCase("true"))?true:false;
			else if(el.getTagName().equals("LocationID"))
				LocationID=el.getContents();
			else if(el.getTagName().equals("UnitType")){
				try{
					// Unlike PollingInterval and ModuleType, a bad UnitType or ObservationType
					// keeps its previous value rather than resetting to a default.
					UnitType = Integer.parseInt(el.getContents());
				}catch(Exception e){
					//do nothing
				}
			}
			else if(el.getTagName().equals("PollingInterval")){
				try{
					 PollingInterval= Integer.parseInt(el.getContents());
				}catch (Exception e){
					// A value such as "abc" resets to 60, even if an earlier PollingInterval tag
					// had set another number.
					PollingInterval = DEFAULT_POLLING_INTERVAL;
				}
			}
			else if(el.getTagName().equals("ObservationType")){
				try{
					ObservationType= Integer.parseInt(el.getContents());
				}catch (Exception e){
					//do nothing
				}
			}
			else if(el.getTagName().equals("ModuleType")){
				try{
					ModuleType= Integer.parseInt(el.getContents());
				}catch (Exception e){
					ModuleType = CLIMATE_WEATHERBUG_MODULE;
				}
			}
			else if(el.getTagName().equals("Region")){
				try{
					// The XML tag Region fills IrrigationRegion, and WaterApplied below fills
					// WaterAppliedPerCycle; toDIML writes them back under the same tag names.
					IrrigationRegion= Double.parseDouble(el.getContents());
				}catch (Exception e){
					IrrigationRegion = 0.18;
				}
			}
			else if(el.getTagName().equals("AbsorptionFactor")){
				try{
					AbsorptionFactor= Double.parseDouble(el.getContents());
				}catch (Exception e){
					AbsorptionFactor = 0.0;
				}
			}
			else if(el.getTagName().equals("IrrigationKC")){
				try{
					IrrigationKC= Double.parseDouble(el.getContents());
				}catch (Exception e){
					IrrigationKC = 0.8;
				}
			}
			else if(el.getTagName().equals("IrrigationAlg")){
				try{
					IrrigationAlg= Double.parseDouble(el.getContents());
				}catch (Exception e){
					IrrigationAlg = 0.0;
				}
			}
			else if(el.getTagName().equals("WaterApplied")){
				try{
					WaterAppliedPerCycle= Double.parseDouble(el.getContents());
				}catch (Exception e){
					WaterAppliedPerCycle = 0.0;
				}
			}
			else if(el.getTagName().equals("IrrigationZonesConfig")){
				try
				{
					// Any exception from building the zones is swallowed, so the field stays null
					// or keeps a zones object built from an earlier tag.
					IrrigationZonesConfig = new IrrigationZonesConfig(el);
				} catch (Exception e) {
					
				}
			}		
		}	
	}
	
	/**
	 * Default constructor.
	 */
	
	public ClimateConfig(){
		PollingInterval = DEFAULT_POLLING_INTERVAL;
	}
	
	/**
	 * Convert it to DIML.
	 *
	 * @return StringBuffer contains XML for configuration
	 */
	
	public StringBuffer toDIML()
	{
		StringBuffer out = new StringBuffer("<ClimateConfig>");
		out.append("<PollingInterval>");
		out.append(PollingInterval);
		out.append("</PollingInterval>");
		out.append("<UnitType>");
		out.append(UnitType);
		out.append("</UnitType><ObservationType>");
		out.append(ObservationType);
		out.append("</ObservationType><LocationID>");
		// LocationID is appended as is, so a null one appears as the text null.
		out.append(LocationID);
		out.append("</LocationID><Enabled>");
		out.append(Enabled?"true":"false");
		out.append("</Enabled><ModuleType>");
		out.append(ModuleType);
		out.append("</ModuleType>");
		// Only non-null irrigation values are written; %f gives six decimals in the root
		// locale, e.g. 0.18 becomes 0.180000.
		if (IrrigationRegion != null)
		{
			out.append(String.format(Locale.ROOT, "<Region>%f</Region>", IrrigationRegion));
		}
		if (IrrigationKC != null)
		{
			out.append(String.format(Locale.ROOT, "<IrrigationKC>%f</IrrigationKC>", IrrigationKC));
		}
		if (IrrigationAlg != null)
		{
			out.append(String.format(Locale.ROOT, "<IrrigationAlg>%f</IrrigationAlg>", IrrigationAlg));
		}
		if (AbsorptionFactor != null)
		{
			out.append(String.format(Locale.ROOT, "<AbsorptionFactor>%f</AbsorptionFactor>", AbsorptionFactor));
		}
		if (WaterAppliedPerCycle != null)
		{
			out.append(String.format(Locale.ROOT, "<WaterApplied>%f</WaterApplied>", WaterAppliedPerCycle));
		}
		if (IrrigationZonesConfig != null)
		{
			// The zones XML comes from toUDML and is nested just before the closing tag.
			out.append(IrrigationZonesConfig.toUDML());
		}
		out.append("</ClimateConfig>");

		return out;
	}
	
	/**
	 * 
	 * @return true if its weatherbug module
	 */
	
	public boolean isWeatherBug(){
		// True for ModuleType 0, which is also the default and the fallback when the ModuleType
		// tag fails to parse.
		if (ModuleType==CLIMATE_WEATHERBUG_MODULE)
			return true;
		else
			return false;
	}
}
