/*
 * The notification rules file: NetConfig parses and writes the XML, while this class supplies the
 * Notifications root tag and turns each rule element into a NotificationRule.
 */
package com.telrenix.model.notifications;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.net.NetConfig;
import com.telrenix.device.model.net.NetRule;

/**
 * The controller's notification rules, kept in {@link #NOTIFICATION_CONFIG_FILE}:
 * &lt;Notifications&gt;&lt;rule id="1" name=".."&gt;&lt;email&gt;..&lt;/email&gt;&lt;/rule&gt;...&lt;/Notifications&gt;
 */
public class NotificationConfig extends NetConfig {

	/**
	 * Starts with no rules, for building a file from scratch.
	 */
	public NotificationConfig() {
	}

	public NotificationConfig(String udml) {
		super(udml);
	}

	@Override
	protected String getTagName() {
		return "Notifications";
	}

	@Override
	protected NetRule parseRule(XMLElement e) {
		return new NotificationRule(e);
	}
}
