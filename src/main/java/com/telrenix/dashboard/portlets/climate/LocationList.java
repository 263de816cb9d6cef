package com.telrenix.dashboard.portlets.climate;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.ListPopup;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.device.model.climate.ClimateConfig;
import com.telrenix.device.model.climate.HAMUtil;
import com.telrenix.device.model.climate.Location;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Finds an area by zip code or city name and lists it; choosing one opens the list of its
 * stations (StationList). The station chosen there, or else the area's own zip or city code, is
 * the station ID the weather settings take.
 */
@SuppressWarnings("serial")
public class LocationList extends ListPopup implements UDPopupListener {
	private UDTextField query;
	private UDButton search;
	private ClimateConfig climateConfig;
	private Location location;
	private String stationId;

	public LocationList(Frame parent, String title) {
		super(parent, title, false);
		// This popup is its own listener, so ok below runs on its OK.
		super.addPopupListener(this);
		getBody().setPreferredSize(new Dimension(400, 150));
		setIcon(DbImages.getIcon("search"));
		pack();
	}

	@Override
	public void makeBodyOpsPanel() {
		// The default buttons are removed so the search row can sit on top. They are added again
		// in the bottom panel.
		super.removeDefaultButtons();
		this.ops.setLayout(new BorderLayout());

		JPanel findPanel = new JPanel();
		findPanel.setOpaque(false);
		findPanel.add(new JLabel(DbNLS.getString("WEATHER_ZIP_OR_CITY")));
		query = new UDTextField(15);
		search = UDButton.createSearchButton(DbNLS.getString("WEATHER_FIND_AREA"));
		ActionListener find = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				search(query.getText().trim());
			}
		};
		// Pressing Enter in the field and clicking the button both search.
		query.addActionListener(find);
		search.addActionListener(find);
		findPanel.add(query);
		findPanel.add(search);
		this.ops.add(findPanel, BorderLayout.NORTH);

		JPanel okPanel = new JPanel();
		okPanel.setOpaque(false);
		super.addDefaultButtons(okPanel);
		this.ops.add(okPanel, BorderLayout.SOUTH);
	}

	/**
	 * Lists the areas whose zip code (text of digits) or city name is the text. A failed search
	 * shows the service's error and leaves the list empty.
	 */
	public void search(String text) {
		// The list is cleared first, so any failure leaves it empty.
		listing.clear();
		try {
			InputStream in = new URL(HAMUtil.getPlaceSearchURL(text)).openStream();
			JSONObject answer = new JSONObject(new JSONTokener(in));
			in.close();
			// getBoolean throws when "success" is missing. The catch below handles that and the
			// list stays empty.
			if (!answer.getBoolean("success")) {
				JSONObject error = answer.optJSONObject("error");
				// Shows the error's description, or a generic text when there is no error object.
				MessagePopup.showError(DbUI.getWindow(), error == null ? "HAM Weather error" : error.optString("description"), true);
			} else {
				// Text made only of digits searches by zip code. For example, "62701" searches by
				// zip and "Boston" by name.
				boolean byZip = text.matches("\\d+");
				JSONArray places = answer.getJSONArray("response");
				for (int i = 0; i < places.length(); i++)
					listing.insert(new Location(places.getJSONObject(i), byZip));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The repaint shows the list, emptied or refilled.
		repaint();
	}

	@Override
	public void ok() {
		location = (Location) listing.getSelectedValue();
		// With no selection, location becomes null and the station ID keeps its earlier value.
		if (location == null)
			return;
		// The area's own ID stays as the station ID when no station is chosen.
		stationId = location.getId();
		StationList stations = new StationList(getParentFrame(), DbNLS.getString("WEATHER_CHOOSE_STATION"));
		stations.setClimateConfig(climateConfig);
		stations.refresh(location);
		// Being modal, showAt returns only after the station list closes, so isOk reads the final
		// choice.
		stations.setModal(true);
		stations.showAt(search, 0, 0);
		// If the list is cancelled or no station is chosen, the area's ID remains.
		if (stations.isOk() && stations.getStation() != null)
			stationId = stations.getStation().getId();
	}

	@Override
	public void cancel() {
	}

	public void setClimateConfig(ClimateConfig climateConfig) {
		this.climateConfig = climateConfig;
	}

	/** the area chosen, null when none was */
	public Location getWBLocation() {
		return location;
	}

	public String getStationId() {
		return stationId;
	}
}
