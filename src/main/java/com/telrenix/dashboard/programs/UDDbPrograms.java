package com.telrenix.dashboard.programs;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.device.model.programs.UDPrograms;
import com.telrenix.upnp.UDProxyDevice;

/**
 * Lazily created holder for the device's programs, fetched once and reused until a refresh is
 * forced.
 */
public class UDDbPrograms 
{

	private UDPrograms programs;
	private static UDDbPrograms instance;
	
	private UDDbPrograms()		   
	{
		
	}
	

	/**
	 * Returns true only when a programs object is held; without a device it returns false and
	 * keeps whatever was cached before.
	 */
	private boolean init(boolean forceRefresh)
	{
		if ( programs != null && !forceRefresh )
			return true;

		UDProxyDevice dev = ConfigUtil.getDevice();
		if ( dev == null )
			return false;
		programs = dev.getPrograms();
		return programs != null;
	}
	
	
	public static UDDbPrograms getInstance() 
	{
		if ( instance == null )
				instance = new UDDbPrograms( );	
				
		return instance;
	}
	
	/**
	 * @param forceRefresh if true, the programs are fetched from the device again
	 * @return programs object - null, if something went wrong
	 */
	public static UDPrograms getPrograms(boolean forceRefresh)
	{
		// Calls getInstance twice, but both calls return the same object once it exists.
		if ( getInstance().init(forceRefresh) )
			return getInstance().programs;
		
		return null;
	}
	
	/**
	 * @return programs object - null, if something went wrong
	 */
	public static UDPrograms getPrograms()
	{
		return getPrograms(false);
	}
	
}
