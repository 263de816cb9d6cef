package com.udi.insteon.client;

/**
 * Insteon addressing and device-kind helpers. An Insteon node address is the device's three
 * address bytes and the node's group (button), as "1A 2B 3C 1".
 */
public class InsteonOps
{
	/** the ramp rates, in seconds, that the rate values 0 to 31 select */
	public static final double[] rampRates = { 540, 480, 420, 360, 300, 270, 240, 210, 180, 150, 120, 90, 60, 47, 43, 38.5,
			34, 32, 30, 28, 26, 23.5, 21.5, 19, 8.5, 6.5, 4.5, 2, 0.5, 0.3, 0.2, 0.1 };

	/**
	 * @return the group part of a node address, such as "1" for "1A 2B 3C 1", or null when it has none
	 */
	public static String getInsteonGroup(String address)
	{
		if ( address == null )
			return null;
		String[] parts = address.trim().split("\\s+");
		return parts.length == 4 ? parts[3] : null;
	}
}
