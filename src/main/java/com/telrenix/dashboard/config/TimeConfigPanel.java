/*
 * Shows and edits a device's clock settings in a popup, in three bands: sunrise and sunset with a
 * location and daylight-saving rule picker, time zone and coordinates, and NTP. The constructor
 * builds the widgets and starts background threads that load the device's time and NTP options.
 * Change listeners are attached only after loading and set bits in changeMask. OK saves only the
 * groups whose bit is set, each on its own thread through the device proxy.
 */
package com.telrenix.dashboard.config;

import com.telrenix.common.datetime.DSTRule;
import com.telrenix.common.datetime.DateTime;
import com.telrenix.common.util.IPLocation;
import com.telrenix.dashboard.UDDashboardBase;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDComboBox;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDSpinner;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.device.model.GeoLocation;
import com.telrenix.device.model.SystemOptions;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TimeConfigPanel extends UDPopup implements UDPopupListener {
	/**
	 * Bit flags combined in changeMask: one for clock and location edits, one for NTP edits, so
	 * ok() saves only what was touched.
	 */
	private static short TIME_CONFIG_CHANGED = 0x01;
	private static short NTP_CONFIG_CHANGED = 0x02;
	short changeMask = 0;

	JCheckBox military;
	JCheckBox dst;
	UDTextField latitude;
	UDTextField longitude;
	UDSpinner tmzOffset;
	UDButton locateMe;
	IPLocationView ipv = null;

	TimeWidgetsChangedListener wc = null;
	NTPWidgetsChangedListener nc = null;

	LinkedHashMap<String, DSTRule>	dstRulesList ;

	JSpinner ntpInterval = null;
	UDTextField ntpHost = null;
	JCheckBox ntpEnable = null;
	UDButton synchNow = null;
	JLabel ntpStatus = null;
	JLabel sunrise = null;
	JLabel sunset = null;

	UDComboBox locationInfo;
	UDComboBox daylightSavingRule;

	/**
	 * The load threads started here fill the widgets after the popup may already be shown, so OK
	 * is disabled until an edit sets a change bit.
	 */
	public TimeConfigPanel(Frame frm) {
		super(frm, DbImages.getIcon("topBackground"), false);
		addPopupListener(this);
		setIcon(DbImages.getDialogIcon("dateTimeConfig"));
		setTitle(DbNLS.getString("DATETIME_CONFIG"));
		getBody().setLayout(new BoxLayout(getBody(), BoxLayout.Y_AXIS));
		add(getSunriseSunsetPanel());
		add(getDateTimeConfigPanel());
		add(getNTPConfigPanel());
		getSystemTime();
		getSystemOptions();
		setSaving(DbNLS.getString("TIME_CONFIG_SAVE_TT"));
		ok.setEnabled(false);
		pack();
	}

	private JPanel getDateTimeConfigPanel() {
		wc = new TimeWidgetsChangedListener();
		JPanel panel = new JPanel();
		panel.setOpaque(false);
		panel.setBorder(UDBorder.getDefaultTitledBorder(DbNLS
				.getString("TIME_LOC_INFO")));
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

		military = new JCheckBox(DbNLS.getString("MILITARY_TIME"));
		military.setToolTipText(DbNLS.getString("MILITARY_TIME_TT"));
		military.setOpaque(false);
		panel.add(military);
		panel.add(Box.createHorizontalStrut(15));

		dst = new JCheckBox(DbNLS.getString("DST"));
		dst.setToolTipText(DbNLS.getString("DST_TT"));
		dst.setOpaque(false);
		dst.setEnabled(false);
		panel.add(dst);
		panel.add(Box.createHorizontalStrut(15));

		// The time zone offset is in hours, in half-hour steps. The initial zero bounds are
		// replaced at once with the range -12 to +13.
		SpinnerNumberModel tmzOmodel = new SpinnerNumberModel(0, 0, 0, .5);
		tmzOmodel.setMaximum(13.0);
		tmzOmodel.setMinimum(-12.0);
		tmzOffset = new UDSpinner(tmzOmodel);
		panel.add(new JLabel(DbNLS.getString("TMZ_OFFSET")));
		panel.add(Box.createHorizontalStrut(15));
		panel.add(tmzOffset);
		panel.add(Box.createHorizontalStrut(15));

		latitude = new UDTextField(10);
		panel.add(new JLabel(DbNLS.getString("LAT")));
		panel.add(Box.createHorizontalStrut(15));
		panel.add(latitude);
		panel.add(Box.createHorizontalStrut(15));

		longitude = new UDTextField(10);
		panel.add(new JLabel(DbNLS.getString("LONG")));
		panel.add(Box.createHorizontalStrut(15));
		panel.add(longitude);
		panel.add(Box.createHorizontalStrut(15));

		locateMe = UDButton
				.createSearchButton(DbNLS.getString("LOCATE_ME"));
		locateMe.putTextOnRight();
		panel.add(locateMe);
		// Looks up coordinates, offset and DST from the IP location view. If no location comes
		// back, the handler returns and nothing is copied.
		locateMe.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				DbUI.setHourGlass(locateMe, true);
				ipv = IPLocationView.retrieveView(DbUI.getWindow(), dst.isSelected());
				final IPLocation ip = ipv == null ? null : ipv.getIPLocation();
				if (ip == null)
					return;
				ipv.setModal(true);
				ipv.addPopupListener(new UDPopupListener() {
					public void cancel() {
						ipv = null;
					}

					// Copying the found values and setting the time bit makes the next OK save
					// them. ipv is cleared so a later ok() or cancel() on this panel does not
					// dispose it again.
					public void ok() {
						latitude.setText(Double.toString(ip.getLatitude()));
						longitude.setText(Double.toString(ip.getLongitude()));
						tmzOffset.setValue(ipv.getTMZOffset());
						dst.setSelected(ipv.isDST());
						ipv = null;
						changeMask |= TIME_CONFIG_CHANGED;
						changed();
					}
				});
				ipv.showAt(locateMe);
				DbUI.setHourGlass(locateMe, false);
			}
		});

		return panel;
	}

	private JPanel getNTPConfigPanel() {
		nc = new NTPWidgetsChangedListener();
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setBorder(UDBorder.getDefaultTitledBorder(DbNLS
				.getString("NTP_INFO")));
		panel.setOpaque(false);
		ntpHost = new UDTextField(15);
		// The interval is whole hours from 1 to 999; saveNTPSettings turns it into seconds.
		final SpinnerNumberModel model = new SpinnerNumberModel();
		model.setMaximum(999);
		model.setMinimum(1);

		ntpInterval = new UDSpinner(model);
		ntpStatus = new JLabel();

		ntpEnable = new JCheckBox(DbNLS.getString("ENABLE"));
		ntpEnable.setOpaque(false);
		ntpEnable.setPreferredSize(new Dimension(75, 25));
		ntpEnable.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				toggleNTPSettings();
			}
		});
		panel.add(ntpEnable);
		panel.add(ntpStatus);

		panel.add(Box.createHorizontalStrut(15));
		panel.add(new JLabel(DbNLS.getString("NTP_INTERVAL")));
		panel.add(Box.createHorizontalStrut(15));
		panel.add(ntpInterval);

		panel.add(Box.createHorizontalStrut(15));
		panel.add(new JLabel(DbNLS.getString("NTP_HOST")));
		panel.add(Box.createHorizontalStrut(15));
		panel.add(ntpHost);
		panel.add(Box.createHorizontalStrut(15));
		synchNow = UDButton.createRefreshButton(DbNLS
				.getString("NTP_SYNCH_NOW"));
		synchNow.putTextOnRight();
		synchNow.addActionListener(new ActionListener() {
			// Any pending NTP edits are saved on their own thread first, then the sync request
			// starts on another.
			public void actionPerformed(ActionEvent ae) {
				if (ntpConfigChanged()) {
					saveNTPSettings();
				}

				synchronizeWithNTS();
			}
		});
		panel.add(synchNow);
		return panel;
	}

	private JPanel getSunriseSunsetPanel() {

		JPanel container = new JPanel();
		container.setOpaque(true);
		container.setLayout(new GridLayout(2, 1));

		JPanel panel = new JPanel();
		panel.setOpaque(false);

		sunrise = new JLabel();
		sunrise.setFont(DbUI.getSunriseSunsetFont());
		sunrise.setForeground(DbUI.getTimeForeground());
		sunrise.setIcon(DbImages.sunrise);

		sunset = new JLabel();
		sunset.setFont(DbUI.getSunriseSunsetFont());
		sunset.setForeground(DbUI.getTimeForeground());
		sunset.setIcon(DbImages.sunset);

		sunrise.setToolTipText(DbNLS.getString("SUNRISE"));
		sunset.setToolTipText(DbNLS.getString("SUNSET"));
		panel.add(Box.createHorizontalStrut(20));
		panel.add(sunrise);
		panel.add(Box.createHorizontalStrut(15));
		panel.add(sunset);
		panel.add(Box.createHorizontalStrut(15));

		UDButton synchronizeWithPC = UDButton
				.createRefreshButton(DbNLS.getString("COMP_SYNCH_NOW"));
		synchronizeWithPC.putTextOnRight();
		synchronizeWithPC.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				synchronizeWithComputer();
			}
		});
		panel.add(synchronizeWithPC);

		JPanel locationPanel = new JPanel();
		locationPanel.setOpaque(true);

		ArrayList<GeoLocation> list = GeoLocation
				.getGeoLocations();
		// The rule combo is built from this LinkedHashMap's values, so combo indexes follow its
		// insertion order; getDSTInfo relies on that.
		dstRulesList = GeoLocation.dstRules;

		locationInfo = new UDComboBox(list.toArray());
		daylightSavingRule = new UDComboBox(dstRulesList.values()
				.toArray());

		locationPanel.add(locationInfo);
		locationPanel.add(new JLabel(DbNLS
				.getString("DAYLIGHT_SAVING_RULE")));
		locationPanel.add(daylightSavingRule);

		container.add(panel);
		container.add(locationPanel);

		locationInfo.addActionListener(new ActionListener() {
			// A custom location leaves the fields as they are for manual entry. For any other, the
			// location's rule, offset and coordinates are copied in. The time bit is set by the
			// rule combo's listener, which fires when an index is selected here.
			public void actionPerformed(ActionEvent arg0) {
				ok.setEnabled(true);
				GeoLocation loc = (GeoLocation) locationInfo
						.getSelectedItem();
				if (loc == null || isCustomLocation(loc))
					return;
				int index = getDSTInfo(loc.dstRule.getId());
				daylightSavingRule.setSelectedIndex(index);

				// Setting the offset also fires the change listener once it is attached.
				tmzOffset.setValue(new Double(loc.tzOffset));

				latitude.setText(Double.toString(loc.latitude));
				longitude.setText(Double.toString(loc.longitude));
				dst.setSelected(!loc.dstRule.isOff());
			}
		});
		daylightSavingRule.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				changeMask |= TIME_CONFIG_CHANGED;
				ok.setEnabled(true);
			}
		});

		return container;
	}

	/**
	 * Enables the host, interval and sync-now controls only while NTP is checked, and relabels the
	 * checkbox to match.
	 */
	private void toggleNTPSettings() {
		ntpHost.setEnabled(ntpEnable.isSelected());
		ntpInterval.setEnabled(ntpEnable.isSelected());
		synchNow.setEnabled(ntpEnable.isSelected());
		ntpEnable
				.setText(DbNLS.getString(ntpEnable.isSelected() ? "ENABLED"
						: "DISABLED"));
	}

	private void saveTimeSettings() {
		final UDProxyDevice dev = ConfigUtil.getDevice();
		if (dev == null)
			return;
		// The device call can block, so it runs off the event thread, with the OK button showing
		// an hourglass meanwhile.
		Thread t = new Thread() {
			public void run() {
				DbUI.setHourGlass(ok, true);
				DateTime dateTime = new DateTime();
				DateTime.setMilitary(military.isSelected());
				// The coordinates are parsed from free text. A value that is not a number throws
				// inside this thread, and nothing is sent.
				dateTime.latitude = (float) Double.parseDouble(latitude
						.getText());
				dateTime.longitude = (float) Double.parseDouble(longitude
						.getText());
				// The spinner may hold a Double or an Integer, depending on what set it last. Both
				// are scaled from hours to seconds, for example 5.5 becomes 19800.
				if(tmzOffset.getValue() instanceof Double) {
					dateTime.tmzOffset = (float) ((Double)tmzOffset
						.getValue() * 3600.0);
					
				} else {
					dateTime.tmzOffset = (float) ((Integer)tmzOffset
							.getValue() * 3600.0);
				}
				dateTime.dst = dst.isSelected();
				// getDSTInfo falls back to index 0, so a rule is normally selected here.
				dateTime.dstRuleId = ((DSTRule) daylightSavingRule
						.getSelectedItem()).getId();
				dev.setSystemDateTime(dateTime);
				// Tells the dashboard's top panel to refresh from the new options after the device
				// has the new settings.
				UDDashboardBase.getInstance().getTopPanel()
						.onSysOptionsChanged();
				DbUI.setHourGlass(ok, false);

			}
		};
		t.start();
	}

	private void saveNTPSettings() {
		final UDProxyDevice dev = ConfigUtil.getDevice();
		if (dev == null)
			return;
		Thread t = new Thread() {
			public void run() {
				// Defaults to one hour if the spinner value is not an Integer. Otherwise hours
				// become seconds, for example 24 becomes 86400.
				int interval = 3600;
				try {
					interval = 3600 * (Integer) ntpInterval.getValue();
				} catch (Exception e1) {

				}
				DbUI.setHourGlass(ok, true);
				SystemOptions options = new SystemOptions(ntpHost.getText(),
						interval, ntpEnable.isSelected());
				dev.setNTP(options);
				// Clears only the NTP bit, after the device call, leaving any pending time edit
				// marked.
				changeMask &= ~NTP_CONFIG_CHANGED;
				DbUI.setHourGlass(ok, false);
			}
		};
		t.start();
	}

	private void synchronizeWithNTS() {
		final UDProxyDevice dev = ConfigUtil.getDevice();
		if (dev == null)
			return;
		Thread t = new Thread() {
			public void run() {
				DbUI.setHourGlass(synchNow, true);
				// The status icon shows the result of this sync. The top panel is refreshed either
				// way so its own sync indicator matches.
				if (dev.synchWithNTS()) {
					ntpStatus.setIcon(DbImages.synched);
					UDDashboardBase.getInstance().getTopPanel()
							.onTimeConfigChanged();// refresh the date/time
				} else
					ntpStatus.setIcon(DbImages.notSynched);
				UDDashboardBase.getInstance().getTopPanel()
						.onTimeConfigChanged();// refresh ntp synch indicator
				DbUI.setHourGlass(synchNow, false);
			}
		};
		t.start();
	}

	private void synchronizeWithComputer() {
		final UDProxyDevice dev = ConfigUtil.getDevice();
		if (dev == null)
			return;
		Thread t = new Thread() {
			public void run() {
				DbUI.setHourGlass(synchNow, true);
				// Keeps the device's own latitude, longitude and offset. Only the freshly built
				// DateTime replaces the device's date and time.
				DateTime currentTime = new DateTime();
				DateTime sysDateTime = dev.getSystemDateTime();
				currentTime.latitude = sysDateTime.latitude;
				currentTime.longitude = sysDateTime.longitude;
				currentTime.tmzOffset = sysDateTime.tmzOffset;
				dev.setSystemDateTime(currentTime);
				DbUI.setHourGlass(synchNow, false);
			}
		};
		t.start();
	}

	/**
	 * Runs on a new thread and does nothing when no device is connected. The change listeners are
	 * attached only after the widgets are filled, so loading the device values does not count as a
	 * user edit. The rule the location selects marks the time settings changed, so that mark is
	 * cleared and the OK button disabled again at the end for the same reason.
	 */
	private void getSystemTime() {
		Thread t = new Thread() {
			public void run() {
				UDProxyDevice dev = ConfigUtil.getDevice();
				if (dev == null)
					return;
				DateTime dateTime = dev.getSystemDateTime();

				military.setSelected(DateTime.isMilitary());
				dst.setSelected(dateTime.isDST());
				latitude.setText(Float.toString(dateTime.latitude));
				longitude.setText(Float.toString(dateTime.longitude));
				// The device stores the offset in seconds, and the spinner shows hours, for
				// example -18000 becomes -5.0.
				double offsetHours = dateTime.tmzOffset / 3600.0;
				tmzOffset.setValue(new Double(offsetHours));
				DateTime currentTime = new DateTime();
				// Sunrise and sunset come as NTP timestamps and are rendered against the current
				// date.
				sunrise.setText(DateTime.FromNTP(dateTime.sunrise_ntp,
						currentTime).toLongTimeString());
				sunset.setText(DateTime.FromNTP(dateTime.sunset_ntp,
						currentTime).toLongTimeString());
				military.addActionListener(wc);
				dst.addActionListener(wc);
				tmzOffset.addChangeListener(wc);
				tmzOffset.addKeyListener(wc);
				latitude.addKeyListener(wc);
				longitude.addKeyListener(wc);
				setLocation(dateTime);
				changeMask &= ~TIME_CONFIG_CHANGED;
				ok.setEnabled(false);
			}
		};
		t.start();
	}

	private void getSystemOptions() {
		final UDProxyDevice dev =  ConfigUtil.getDevice();
		if (dev == null)
			return;
		Thread t = new Thread() {
			public void run() {
				SystemOptions sysOps = null;
				// The device check above uses ConfigUtil, but the options are read from
				// UDControlPoint.firstDevice.
				sysOps = UDControlPoint.firstDevice.getSystemOptions();
				if (sysOps == null)
					return;
				ntpEnable.setSelected(sysOps.ntpEnabled);
				ntpHost.setText(sysOps.ntpHost);
				// Integer division drops partial hours, for example 5400 seconds shows as 1.
				ntpInterval.setValue(sysOps.ntpCheckInterval / 3600);
				// Runs before the NTP listeners are attached, so loading does not mark NTP as
				// changed.
				toggleNTPSettings();
				ntpEnable.addActionListener(nc);
				ntpHost.addKeyListener(nc);
				ntpInterval.addKeyListener(nc);
				ntpInterval.addChangeListener(nc);
				// Shows the synced icon only when NTP is both enabled and reported active.
				ntpStatus
						.setIcon(sysOps.ntpEnabled ? (sysOps.isNTPActive ? DbImages.synched
								: DbImages.notSynched)
								: DbImages.notSynched);
			}
		};
		t.start();
	}

	/**
	 * Also closes an IP lookup popup that is still open when this popup is dismissed.
	 */
	public void cancel() {
        if (ipv != null)
			ipv.dispose();
	}
	
	private boolean timeConfigChanged() {
		if ((changeMask & TIME_CONFIG_CHANGED) == TIME_CONFIG_CHANGED)
			return true;
		return false;
	}

	private boolean ntpConfigChanged() {
		if ((changeMask & NTP_CONFIG_CHANGED) == NTP_CONFIG_CHANGED)
			return true;
		return false;
	}

	/**
	 * Each save starts its own thread and returns at once, so the two device calls may run in
	 * either order.
	 */
	public void ok() {
		if (timeConfigChanged())
			saveTimeSettings();
		if (ntpConfigChanged())
			saveNTPSettings();
		if (ipv != null)
			ipv.dispose();
	}

	/**
	 * Any clock or location edit sets the time bit and enables OK. Only keyTyped counts among key
	 * events.
	 */
	private class TimeWidgetsChangedListener implements ActionListener,
			ChangeListener, KeyListener {
		public void actionPerformed(ActionEvent arg0) {
			changeMask |= TIME_CONFIG_CHANGED;
			changed();
		}

		public void stateChanged(ChangeEvent arg0) {
			changeMask |= TIME_CONFIG_CHANGED;
			changed();
		}

		public void keyPressed(KeyEvent arg0) {
		}

		public void keyReleased(KeyEvent arg0) {
		}

		public void keyTyped(KeyEvent arg0) {
			changeMask |= TIME_CONFIG_CHANGED;
			changed();
		}

	}

	/**
	 * Same as the time listener but marks the NTP group.
	 */
	private class NTPWidgetsChangedListener implements ActionListener,
			ChangeListener, KeyListener {
		public void actionPerformed(ActionEvent arg0) {
			changeMask |= NTP_CONFIG_CHANGED;
			changed();
		}

		public void stateChanged(ChangeEvent arg0) {
			changeMask |= NTP_CONFIG_CHANGED;
			changed();
		}

		public void keyPressed(KeyEvent arg0) {
		}

		public void keyReleased(KeyEvent arg0) {
		}

		public void keyTyped(KeyEvent arg0) {
			changeMask |= NTP_CONFIG_CHANGED;
			changed();
		}

	}

	/**
	 * Only enables OK; callers set the matching change bit themselves.
	 */
	private void changed() {
		ok.setEnabled(true);
	}

	public String getHelpId() {
		return "TIME_CONFIG";
	}

	/**
	 * Selects the list entry that matches the device's coordinates, offset and rule, or index 0
	 * when none matches. When DST is off, the rule lookup gets null and selects index 0.
	 */
	private void setLocation(DateTime dt) {
		if (dt.latitude == 0.0 && dt.longitude == 0.0)
			this.locationInfo.setSelectedIndex(0);
		int index = getGeoLocation(dt);
		if (index == -1)
			this.locationInfo.setSelectedIndex(0);
		else
			this.locationInfo.setSelectedIndex(index);
		index = getDSTInfo((dt.isDST() ? dt.dstRuleId : null));
		daylightSavingRule.setSelectedIndex(index);
	}

	private int getGeoLocation(DateTime dt) {
		// Builds a probe GeoLocation and relies on GeoLocation.equals to find it; the offset is
		// converted from seconds to hours as the list stores it.
		double TMZOffsetInHrs = dt.tmzOffset / 3600.0;
		GeoLocation loc = new GeoLocation(dt.latitude, dt.longitude,
				TMZOffsetInHrs, dt.dstRuleId);
		for (int i = 0; i < locationInfo.getItemCount(); i++)
			if (locationInfo.getItemAt(i).equals(loc))
				return i;
		return -1;
	}

	/**
	 * Returns the combo index of the rule with this id; both null and an unknown id give 0.
	 */
	private int getDSTInfo(String dstId) {
		if (dstId == null)
			return 0;
		for (int i = 0; i < daylightSavingRule.getItemCount(); i++)
			if (((DSTRule) daylightSavingRule.getItemAt(i)).getId().equals(dstId))
				return i;
		return 0;
	}

	/**
	 * Matches the custom entry by its localized display name.
	 */
	private boolean isCustomLocation(GeoLocation loc) {
		return loc.name.equals(DbNLS.getString("CUSTOM_LOCATION"));
	}
}
