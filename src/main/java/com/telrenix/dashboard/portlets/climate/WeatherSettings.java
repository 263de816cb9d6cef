package com.telrenix.dashboard.portlets.climate;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.modules.ModuleSettings;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.device.model.climate.ClimateConfig;
import com.telrenix.device.model.climate.HAMUtil;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SpinnerNumberModel;

import org.json.JSONObject;
import org.json.JSONTokener;

public class WeatherSettings extends ModuleSettings implements ActionListener {

	private UDTextField		  	stationId;
    private JRadioButton        metric;
    private JRadioButton		english;
    private UDButton			find;
    ClimateConfig climateConfig; // no initializer: the base constructor's refresh thread may have set it already
	private boolean isZip;


	public WeatherSettings(Frame owner) {
	    super(owner, DbNLS.getString("WEATHER_SETTINGS_TITLE"), "weather");
	    getBody().setPreferredSize(new Dimension(370, 175));
        isZip = false;
	    this.pack();
	}

	@Override
    public void makeGUI() {
	    //polling interval
        SpinnerNumberModel model = new SpinnerNumberModel();
        model.setMinimum(300);
        model.setMaximum(65536);
        pollingInterval.setModel(model);
        pollingInterval.setValue(300);

        //metric and english
        metric = new JRadioButton(DbNLS.getString("WEATHER_METRIC"));
        metric.setOpaque(false);
        metric.addActionListener(getOkActivator());

        english = new JRadioButton(DbNLS.getString("WEATHER_ENGLISH"));
        english.setOpaque(false);
        english.addActionListener(getOkActivator());


	    fx.nextLine(getBody());
	    indent();
		JLabel label = new JLabel(DbNLS.getString("WEATHER_STATION_ID"));
		fx.add(label, 105);
		stationId = new UDTextField(25);
		stationId.addActionListener(getOkActivator());
		stationId.addKeyListener(getOkActivator());
		fx.add(stationId, 121);

		fx.nextLine(getBody());
	    indent();

		label = new JLabel(DbNLS.getString("WEATHER_UNIT_TYPE"));
        fx.add(label, 100);
        final ButtonGroup group = new ButtonGroup();
        group.add(metric);
        group.add(english);
        fx.add(metric, 100);
        fx.add(english, 100);

		//find button
		fx.nextLine(getBody());
		fx.setHeight(45);
		indent(100);
		find = UDButton.createSearchButton(DbNLS.getString("WEATHER_FIND_STATION"));
		fx.add(find, 100);
		find.addActionListener(this);

	}

	@Override
    public void refresh() {
	    final UDProxyDevice device = ConfigUtil.getDevice();
		if (device == null) {
			return;
		}
		byte[] configBytes = device.getSystemConfigurationFile(ClimateConfig.CLIMATE_CONFIG_FILE);
		if (configBytes == null)  {
			this.climateConfig = new ClimateConfig();
            return;
		}
		this.climateConfig = new ClimateConfig(new String(configBytes));
		enabled.setSelected(climateConfig.Enabled);
		pollingInterval.setValue(climateConfig.PollingInterval);
		if ( climateConfig.UnitType  == ClimateConfig.CLIMATE_METRIC_UNIT) {
		    metric.setSelected(true);
		} else if (climateConfig.UnitType == ClimateConfig.CLIMATE_ENGLISH_UNIT) {
		    english.setSelected(true);
		}
		stationId.setText(climateConfig.LocationID);
		ok.setEnabled(false);
		updateUI();
	}

	@Override
    public void updateUI() {
	    final boolean selected = enabled.isSelected();
	    metric.setEnabled(selected);
	    english.setEnabled(selected);
	    stationId.setEnabled(selected);
	    find.setEnabled(selected);
	}

	@Override
    public void actionPerformed(ActionEvent e) {
		ok.setEnabled(true);
		if (e.getSource() == find) {
			find();
		}
	}

	@Override
    public void ok() {
	    final UDProxyDevice device = ConfigUtil.getDevice();
	    if (device == null)
	        return;
	    //check for validity of station Id
	    try {

	        HttpURLConnection uc = (HttpURLConnection)(new URL(HAMUtil.getObservationURL(this.stationId.getText()))).openConnection();
	        JSONTokener tokener = new JSONTokener(uc.getInputStream());
	        JSONObject jresponse = new JSONObject(tokener);
	        boolean success = jresponse.getBoolean("success");
	        if ( !success ) {
	            JSONObject errobj = jresponse.optJSONObject("error");
	            String errstr = errobj == null ? "HAM Weather error": errobj.toString();
	            MessagePopup.showError(DbUI.getWindow(), errstr,true);
	            return;
	        }

	    } catch (Exception ex) {
	        ConfigUtil.showException(ex);
	        return;
	    }




		climateConfig.ModuleType = ClimateConfig.CLIMATE_HAM_MODULE;
		DbUI.setHourGlass(this, true);
		climateConfig.Enabled = enabled.isSelected();
		if ( metric.isSelected() ) {
		    climateConfig.UnitType = ClimateConfig.CLIMATE_METRIC_UNIT;
		}
		else {
		    climateConfig.UnitType =ClimateConfig.CLIMATE_ENGLISH_UNIT;
		}
		climateConfig.LocationID = this.stationId.getText();
		climateConfig.ObservationType = isZip ? 2 : 0;
		climateConfig.PollingInterval = (Integer)this.pollingInterval.getValue();

		device.saveSystemConfigurationFile(ClimateConfig.CLIMATE_CONFIG_FILE, climateConfig.toDIML().toString(),
				'\u0001');
		DbUI.setHourGlass(this, false);
	}

	@Override
    public void cancel() {
	}

	private void find() {
		DbUI.setHourGlass(this, true);
		final LocationList findStationDlg = new LocationList(this.getParentFrame(), DbNLS.getString("WEATHER_CHOOSE_AREA"));
		findStationDlg.setClimateConfig(getClimateConfig());
		findStationDlg.setModal(true);
		findStationDlg.showAt(this.find, 0,0);
		if (findStationDlg.isOk()) {
			this.stationId.setText(findStationDlg.getStationId());
			isZip = findStationDlg.getWBLocation().isZip();
			this.ok.setEnabled(true);
		}
		DbUI.setHourGlass(this, false);
	}

	public ClimateConfig getClimateConfig() {
		return this.climateConfig;
	}
}
