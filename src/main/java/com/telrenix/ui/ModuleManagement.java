package com.telrenix.ui;

import com.nanoxml.XMLElement;
import com.telrenix.device.model.ProductInfo;
import com.telrenix.soap.AbstractHTTPRequest;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The modules (product features) bought for a controller, as the module purchase server lists
 * them, against those installed on it. The server's address is the setting
 * {@link #SERVER_PROPERTY}; it answers &lt;modules&gt;&lt;module id="21020" desc=".." active="true"/&gt;...
 * for a controller's uuid.
 */
public class ModuleManagement {
	public static final String SERVER_PROPERTY = "telrenix.modules.url";
	public static final String DEFAULT_SERVER = "http://127.0.0.1:8093/modules";

	/** A module the customer has: whether it is paid for (active) and installed on the controller. */
	public static class CustomerModule {
		private final int mid;
		private final String description;
		private final boolean active;
		private final boolean installed;

		public CustomerModule(int mid, String description, boolean active, boolean installed) {
			this.mid = mid;
			this.description = description;
			this.active = active;
			this.installed = installed;
		}

		public int getMid() {
			return mid;
		}

		public String getDescription() {
			return description;
		}

		public boolean isActive() {
			return active;
		}

		public boolean isInstalled() {
			return installed;
		}
	}

	private static String server() {
		// Read on every call, so a changed setting applies to the next request.
		return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
	}

	private static String enc(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is a charset every JVM supports.
			return s;
		}
	}

	/**
	 * The modules whose state on the controller differs from what was bought (to install or to
	 * remove); null when none differs, or when the server or the controller can't tell.
	 */
	public static ArrayList<CustomerModule> getUpdatedModules(String uuid) {
		UDProxyDevice device = UDControlPoint.devices.get(uuid);
		ProductInfo pi = device == null ? null : device.getProductInfo();
		// An unknown uuid or a controller with no product info gives null, the same answer as no
		// difference.
		if (pi == null)
			return null;
		XMLElement root = new XMLElement();
		try {
			// Sent without credentials; any failure to fetch or parse gives null.
			root.parseString(AbstractHTTPRequest.create(server() + "?uuid=" + enc(uuid), null).get());
		} catch (Exception e) {
			return null;
		}
		ArrayList<CustomerModule> diff = new ArrayList<CustomerModule>();
		for (XMLElement m : root.getChildren()) {
			// A module with a missing or non-numeric id throws NumberFormatException out of this
			// method.
			int mid = Integer.parseInt(m.getProperty("id"));
			// A module with no active attribute counts as paid for.
			boolean active = Boolean.parseBoolean(m.getProperty("active", "true"));
			boolean installed = pi.isInstalled(Integer.toString(mid));
			// Active but not installed means to install; installed but not active means to remove.
			if (active != installed)
				diff.add(new CustomerModule(mid, m.getProperty("desc", ""), active, installed));
		}
		// An empty result is returned as null, so callers test for null only.
		return diff.isEmpty() ? null : diff;
	}

	/** The page of the server where modules for this controller are bought. */
	public static String getModulePurchaseURL(String uuid, int productId) {
		return server() + "/purchase?uuid=" + enc(uuid) + "&pid=" + productId;
	}
}
