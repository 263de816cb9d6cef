/*
 * Sends configuration and control commands for energy-monitor nodes to a proxy device over REST,
 * each on a new background thread so the caller does not wait. Each public method ends in one
 * command built by EMonitorCommands and submitted with submitRESTRequest, with an hourglass shown
 * on the given component during the request. The debug, KYZ and temperature-unit setters map onto
 * setOption with fixed function numbers, and setCT and setPT share setCTPT, which first resolves
 * the channel node from the main node. Calls return at once and report no result or error.
 * Requests started in quick succession run on separate threads with no ordering between them.
 */
package com.telrenix.dashboard.portlets.device.em3;

import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.device.model.UDNode;
import com.telrenix.device.model.elec.EMonUtil;
import com.telrenix.device.model.elec.EMonitorCommands;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;

public class EMonRequestProcessor {
	
	public static void setOption (final Component aComponent, final UDProxyDevice aDevice, final UDNode aNode, 
			final int aFunction, 
			final int aValue) {
		// These checks run on the calling thread, so a missing node or an unreachable device drops
		// the request before any thread starts.
		if (aNode == null || aDevice == null || !aDevice.isCommunicatable()) {
			return;
		}

		new Thread() {
			public void run() {
				// The hourglass stays on for as long as submitRESTRequest takes, because it is
				// cleared only after the call returns.
				DbUI.setHourGlass(aComponent, true);
				aDevice.submitRESTRequest(EMonitorCommands.getSetOptionCommand(aNode, aFunction, aValue));
				DbUI.setHourGlass(aComponent, false);
			}			
		}.start();
	}
	
	public static void reboot (final Component aComponent, final UDProxyDevice aDevice, final UDNode aNode) {
		if (aNode == null || aDevice == null || !aDevice.isCommunicatable()) {
			return;
		}

		new Thread() {
			public void run() {
				DbUI.setHourGlass(aComponent, true);
				aDevice.submitRESTRequest(EMonitorCommands.getRebootCommand(aNode, 0));
				DbUI.setHourGlass(aComponent, false);
			}			
		}.start();
	}
	
	public static void reset (final Component aComponent, final UDProxyDevice aDevice, final UDNode aNode, final int aType) {
		if (aNode == null || aDevice == null || !aDevice.isCommunicatable()) {
			return;
		}

		new Thread() {
			public void run() {
				DbUI.setHourGlass(aComponent, true);
				aDevice.submitRESTRequest(EMonitorCommands.getResetCommand(aNode, aType));
				DbUI.setHourGlass(aComponent, false);
			}			
		}.start();
	}
	
	/**
	 * aDoStop picks the stop command when true and the start command when false; stopRT and
	 * startRT pass fixed values.
	 */
	public static void stopStartRT(final Component aComponent, final boolean aDoStop, final UDProxyDevice aDevice, final UDNode aNode) {
		if (aNode == null || aDevice == null || !aDevice.isCommunicatable()) {
			return;
		}

		new Thread() {
			public void run() {
				DbUI.setHourGlass(aComponent, true);
				if (aDoStop)
					aDevice.submitRESTRequest(EMonitorCommands.getStopRTCmd(aNode));
				else
					aDevice.submitRESTRequest(EMonitorCommands.getStartRTCmd(aNode));
				DbUI.setHourGlass(aComponent, false);
			}			
		}.start();
	}
	
	private static void setCTPT(
			final Component aComponent, 
			final UDProxyDevice aDevice, 			
			final UDNode aMain, 
			final boolean aIsCT,
			final int aChannel,						
			final String aChannelType,
			final String aChannelRange) {
		// The channel node's address comes from the main node and channel number, and the node
		// must already be in the device's node map; otherwise nothing is sent.
		final String addr = EMonUtil.makeNodeAddress(aMain, aChannel);
		if ( addr == null || aDevice == null ) {
			return;
		}
		
		final UDNode node = aDevice.nodes.get(addr);
		if ( node == null ) {
			return;
		}
		
		// Type and range arrive as text and are parsed on the calling thread, so a non-numeric
		// value throws NumberFormatException to the caller before any thread starts.
		final int type = Integer.parseInt(aChannelType);
		final int range = Integer.parseInt(aChannelRange);
		
		new Thread() {
			public void run() {
				// Communication is checked inside the thread here, whereas the other methods check
				// before starting it.
				if (aDevice == null || !aDevice.isCommunicatable()) {
					return;
				}
				// The command is built before the hourglass is shown, so the cursor changes only
				// for the request itself.
				String cmd = null;
				if (aIsCT)
					cmd = EMonitorCommands.getSetCTCommand(node, type, range);
				else 
					cmd = EMonitorCommands.getSetPTCommand(node, type, range);
				
				DbUI.setHourGlass(aComponent, true);
				aDevice.submitRESTRequest(cmd);
				DbUI.setHourGlass(aComponent, false);
			}			
		}.start();
	}
	
	public static void setCT(final Component aComponent, final UDProxyDevice aDevice, 			
			final UDNode aMain, 
			final int aChannel,						
			final String aChannelType,
			final String aChannelRange) {
		setCTPT(aComponent, aDevice, aMain, true, aChannel, aChannelType, aChannelRange);
	}
	
	public static void setPT(
			final Component aComponent, 
			final UDProxyDevice aDevice, 
			final UDNode aMain, 
			final int aChannel,						
			final String aChannelType,
			final String aChannelRange) {
		setCTPT(aComponent, aDevice, aMain, false, aChannel, aChannelType, aChannelRange);
	}
	
	public static void setInterval(
			final Component aComponent, 
			final UDProxyDevice aDevice, 
			final UDNode aNode, 
			final int aIntervalType,
			final int aInterval
			) {
		if (aNode == null || aDevice == null || !aDevice.isCommunicatable()) {
			return;
		}

		new Thread() {
			public void run() {
				DbUI.setHourGlass(aComponent, true);
				aDevice.submitRESTRequest(EMonitorCommands.getSetIntervalCommand(aNode, aIntervalType, aInterval));
				DbUI.setHourGlass(aComponent, false);
			}			
		}.start();
	}
	
	public static void setTrigger(
			final Component aComponent, 
			final UDProxyDevice aDevice, 
			final UDNode aNode, 
			final int aValue
			) {
		if (aNode == null || aDevice == null || !aDevice.isCommunicatable()) {
			return;
		}

		new Thread() {
			public void run() {
				DbUI.setHourGlass(aComponent, true);
				aDevice.submitRESTRequest(EMonitorCommands.getSetTriggerCommand(aNode, aValue));
				DbUI.setHourGlass(aComponent, false);
			}			
		}.start();
	}
	
	public static void stopRT(final Component aComponent, final UDProxyDevice aDevice, final UDNode aNode) {
		stopStartRT(aComponent, true, aDevice, aNode);
	}
	
	public static void startRT(final Component aComponent, final UDProxyDevice aDevice, final UDNode aNode) {
		stopStartRT(aComponent, false, aDevice, aNode);
	}
	
	public static void setDebug(Component aComponent, UDProxyDevice aDevice, UDNode aNode, boolean aDebug) {
		// Function 2 carries the debug flag as 1 for on and 0 for off.
		setOption(aComponent, aDevice, aNode, 2, aDebug ?1 : 0);
	}
	
	public static void setKYZMode(Component aComponent, UDProxyDevice aDevice, UDNode aNode, boolean aKYZ) {
		// Function 3 carries the KYZ mode flag as 1 or 0.
		setOption(aComponent, aDevice, aNode, 3, aKYZ ? 1 : 0);
	}

	// option 1 selects the temperature unit: 4 for Celsius, 0 otherwise
	public static void setTempUnit(Component aComponent, UDProxyDevice aDevice, UDNode aNode, String aTempUnit) {
		// Any unit other than "c" or "C", including "F", sends 0, and a null unit throws
		// NullPointerException on the caller's thread.
		setOption(aComponent, aDevice, aNode, 1, aTempUnit.equalsIgnoreCase("c")? 4: 0);
	}
}
