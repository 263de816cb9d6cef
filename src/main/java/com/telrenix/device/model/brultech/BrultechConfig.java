/*
 * Builds a device configuration from an XML string, then serves it through plain getters and
 * setters. The constructor parses the string once and unwraps an s:Envelope root to its inner
 * payload. It then walks the payload's direct children by tag name. It passes ct1, ct2 and pt
 * elements to their own types, and reads rtInterval, option and trigger as integers. Unknown tags
 * are ignored, and a repeated tag overwrites the earlier one, except an integer that fails to
 * parse.
 */
package com.telrenix.device.model.brultech;

import com.nanoxml.XMLElement;

import java.util.Enumeration;

/**
 * 
 * The model for brultech device configuration like CT and PT. 
 *
 */
public class BrultechConfig {

	/**
	 * These stay null when the XML has no matching child element, so callers must check before
	 * use.
	 */
	private BrultechCT ct1;
	private BrultechCT ct2;
	private BrultechPT pt;
	/**
	 * Zero is kept whenever the tag is absent or its contents fail to parse as an int.
	 */
	private int realTimeInterval  = 0;
	private int option  = 0;
	private int trigger = 0;
	public static final int GEM_RESET_PULSE_COUNTER_1 = 1;
	public static final int GEM_RESET_PULSE_COUNTER_2 = 2;
	public static final int GEM_RESET_PULSE_COUNTER_3 = 3;
	public static final int GEM_RESET_PULSE_COUNTER_4 = 4;
	public static final int GEM_RESET_ALL_PULSE_COUNTERS = 5;
	public static final int GEM_RESET_ALL_COUNTERS = 6;
	public static final int GEM_RESET_ALL_SECONDS_COUNTERS = 7;
	public static final int GEM_RESET_CH_SECONDS_COUNTERS = 8;
	
    /**
     * 
     * @param str The configuration XML
     */
	
	public BrultechConfig(String str) {
		XMLElement xml = new XMLElement();
		xml.parseString(str);
    	
    	// Descends two levels, taking the first child of the first child, so an envelope whose
    	// body holds the payload yields that payload; an envelope with no children makes elementAt
    	// throw.
    	if (xml.getTagName().equals("s:Envelope")) {
    		xml = (XMLElement) ((XMLElement) xml.getChildren().elementAt(0)).getChildren().elementAt(0); 
    	}
    	
    	@SuppressWarnings("unchecked")
		Enumeration<XMLElement> en = xml.getChildren().elements();
    	
    	// Only direct children of the payload are visited, in document order, so a later duplicate
    	// tag replaces what an earlier one set.
    	while(en.hasMoreElements()) {
    		XMLElement temp = en.nextElement();
    		
    		if (temp.getTagName().equals("ct1")) {
    			ct1 = new BrultechCT(temp);
    		} else if (temp.getTagName().equals("ct2")) {
    			ct2 = new BrultechCT(temp);
    		} else if (temp.getTagName().equals("pt")) {
    			pt = new BrultechPT(temp);
    		} else if (temp.getTagName().equals("rtInterval")) {
    			try {
    				// A non-numeric value such as "5s" is dropped silently, and the field keeps 0
    				// or the value of an earlier rtInterval tag.
    				realTimeInterval = Integer.parseInt(temp.getContents());
    			} catch(Exception e) {
    				//DO NOTHING
    			}
    		} else if (temp.getTagName().equals("option")) {
    			try {
    				option = Integer.parseInt(temp.getContents());
    			} catch(Exception e) {
    				//DO NOTHING
    			}
    		} else if (temp.getTagName().equals("trigger")) {
    			try {
    				trigger = Integer.parseInt(temp.getContents());
    			} catch(Exception e) {
    				//DO NOTHING
    			}
    		}
    		
    	}
	}

	/**
	 * 
	 * @return brlutech CT1
	 */
	
	public BrultechCT getCt1() {
		return ct1;
	}

	/**
	 * 
	 * @param ct1 brultech CT1
	 */
	
	public void setCt1(BrultechCT ct1) {
		this.ct1 = ct1;
	}

	/**
	 * 
	 * @return brlutech CT2
	 */
	
	public BrultechCT getCt2() {
		return ct2;
	}

	/**
	 * 
	 * @param ct2 brultech CT2
	 */
	
	public void setCt2(BrultechCT ct2) {
		this.ct2 = ct2;
	}

	/**
	 * 
	 * @return brlutech PT
	 */
	
	public BrultechPT getPt() {
		return pt;
	}

	/**
	 * 
	 * @param pt brultech PT
	 */
	
	public void setPt(BrultechPT pt) {
		this.pt = pt;
	}

	/**
	 * 
	 * @return brlutech realTimeInterval
	 */
	
	public int getRealTimeInterval() {
		return realTimeInterval;
	}

	/**
	 * 
	 * @param realTimeInterval brultech realTimeInterval
	 */
	
	public void setRealTimeInterval(int realTimeInterval) {
		this.realTimeInterval = realTimeInterval;
	}

	/**
	 * 
	 * @return brlutech option
	 */
	
	public int getOption() {
		return option;
	}

	/**
	 * 
	 * @param option brultech option
	 */
	
	public void setOption(int option) {
		this.option = option;
	}

	/**
	 * 
	 * @return brlutech trigger
	 */
	
	public int getTrigger() {
		return trigger;
	}

	/**
	 * 
	 * @param trigger brultech trigger
	 */
	
	public void setTrigger(int trigger) {
		this.trigger = trigger;
	}
}
