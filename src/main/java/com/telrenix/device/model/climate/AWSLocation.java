/*
 * Abstract base for a location with city, country and city code; getCityCode returns null for a
 * null or empty code, and subclasses supply getId.
 */
package com.telrenix.device.model.climate;

public abstract class AWSLocation{
	protected String city=null;
	protected String country=null;
	protected String cityCode=null;
	
	public String getCity(){
		return city;
	}
	public String getCountry(){
		return country;
	}
	public String getCityCode(){
		if (cityCode==null||cityCode.length()==0)
			return null;
		else
			return cityCode;
	}
	public abstract String getId();
}
