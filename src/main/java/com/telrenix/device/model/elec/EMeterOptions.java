package com.telrenix.device.model.elec;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.UDNode;

import java.util.Map;

/**
 * What the controller does on one kind of meter event (demand, price, load control, message),
 * kept in one options file each:
 * <pre>
 * &lt;EMeterOptions&gt;&lt;Enabled&gt;true&lt;/Enabled&gt;&lt;Condition&gt;3000&lt;/Condition&gt;
 * &lt;Notify&gt;true&lt;/Notify&gt;&lt;NotificationId&gt;2&lt;/NotificationId&gt;
 * &lt;SetpointOffset&gt;2&lt;/SetpointOffset&gt;&lt;Scene&gt;scene address&lt;/Scene&gt;
 * &lt;Confirm&gt;false&lt;/Confirm&gt;&lt;Revert&gt;false&lt;/Revert&gt;&lt;/EMeterOptions&gt;
 * </pre>
 * Enabled acts when the event is above Condition (watts for demand, hundredths for a price, the
 * criticality or importance index for DRLC and messages): it notifies through the notification
 * NotificationId, changes thermostat setpoints by SetpointOffset degrees and activates Scene.
 * A missing SetpointOffset or Scene means none. Confirm opts in to load control events or
 * confirms messages by itself; Revert restores the state after a load control event.
 */
public class EMeterOptions {
	public static final String EMETER_METER_OPTIONS_CONFIG_FILE = "/CONF/SEPMETER.OPT";
	public static final String EMETER_PRICE_OPTIONS_CONFIG_FILE = "/CONF/SEPPRICE.OPT";
	public static final String EMETER_DRLC_OPTIONS_CONFIG_FILE = "/CONF/SEPDRLC.OPT";
	public static final String EMETER_MESSAGE_OPTIONS_CONFIG_FILE = "/CONF/SEPMSG.OPT";
	public static final long EMETER_DEFAULT_NOTIFICATION_ID = 0;

	public boolean enabled;
	public String condition;
	public boolean notify;
	public long notificationId = EMETER_DEFAULT_NOTIFICATION_ID;
	public String setpointOffset;
	/** the scene's address */
	public String scene;
	public boolean confirm;
	public boolean revert;

	public EMeterOptions() {
	}

	/**
	 * @param setpointOffset the offset (any number object), or null for none
	 * @param scene the scene to activate, or null
	 */
	public EMeterOptions(boolean enabled, String condition, boolean notify, Object setpointOffset, UDNode scene,
			boolean confirm, int notificationId) {
		this.enabled = enabled;
		this.condition = condition;
		this.notify = notify;
		// Any number object is stored as its text, e.g. Integer 2 becomes "2"; null stays null, so
		// toUDML writes no SetpointOffset.
		this.setpointOffset = setpointOffset == null ? null : setpointOffset.toString();
		// Only the scene's address is kept; a null scene leaves Scene out of the file.
		this.scene = scene == null ? null : scene.address;
		this.confirm = confirm;
		// revert is not a parameter, so it stays false here.
		this.notificationId = notificationId;
	}

	/** @param options the file's contents */
	public EMeterOptions(String options) {
		// An unreadable or null file gives an empty map, so every field takes its default: false,
		// null, or EMETER_DEFAULT_NOTIFICATION_ID.
		Map<String, String> v = ElecXML.values(options);
		enabled = ElecXML.toBool(v.get("Enabled"));
		condition = v.get("Condition");
		notify = ElecXML.toBool(v.get("Notify"));
		notificationId = ElecXML.toLong(v.get("NotificationId"), EMETER_DEFAULT_NOTIFICATION_ID);
		setpointOffset = v.get("SetpointOffset");
		scene = v.get("Scene");
		confirm = ElecXML.toBool(v.get("Confirm"));
		revert = ElecXML.toBool(v.get("Revert"));
	}

	/**
	 * A null condition, offset or scene is left out, so reading the result back gives null again;
	 * the booleans and notificationId are always written.
	 */
	public String toUDML() {
		XMLElement x = new XMLElement("EMeterOptions");
		ElecXML.add(x, "Enabled", enabled);
		ElecXML.add(x, "Condition", condition);
		ElecXML.add(x, "Notify", notify);
		ElecXML.add(x, "NotificationId", notificationId);
		ElecXML.add(x, "SetpointOffset", setpointOffset);
		ElecXML.add(x, "Scene", scene);
		ElecXML.add(x, "Confirm", confirm);
		ElecXML.add(x, "Revert", revert);
		return x.toString();
	}
}
