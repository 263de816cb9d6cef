/*
 * Settings dialog for the energy monitor, covering meter type, URL, polling interval, the enabled
 * flag and per-channel names. refresh fills the controls from the cached EnergyMonitorConfig and
 * disables OK, and any edit re-enables it. ok validates the input, may enable Brultech real-time
 * reporting, builds a new ElectricityMeterConfig from the controls and saves it through
 * EnergyMonitorConfig. updateUI keeps which controls are enabled consistent with the enabled
 * checkbox and the selected type. makeSubGUI must have built the controls before refresh or
 * updateUI runs.
 */
package com.telrenix.dashboard.portlets.electricity.emonitor;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.modules.InetModuleSettings;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDTextField;
import com.telrenix.device.model.elec.ElectricityMeterConfig;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.ui.modules.brultech.Brultech;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JLabel;

public class MyEnergyMonitorSettings extends InetModuleSettings {


    /**
     * Combo item that pairs a meter type id with its display name; toString supplies the text
     * shown in the combo.
     */
    public static class EMonitorType
    {
        private int type;
        private String name;


        public EMonitorType (int type, String name)
        {
            this.type = type;
            this.name = name;
        }

        public String toString()
        {
            return name;
        }

        /**
         * Matches another type, a type id (Integer) or a display name (String).
         */
        public boolean equals (Object obj)
        {
            if (obj instanceof EMonitorType)
            {
                EMonitorType other = (EMonitorType) obj;
                if (other.type == type)
                    return true;
                return false;
            }
            else if (obj instanceof Integer)
            {
                Integer typeId = (Integer) obj;
                if (typeId.intValue() == type)
                    return true;
                return false;
            }
            else if (obj instanceof String)
            {
                return    ((String)obj).equals(name);

 }
            return false;

        }

    }

    /**
     * Combo entries in order; the first entry is the fallback selection in selectType.
     */
    public static EMonitorType[] EMonitorTypes = new EMonitorType[] {
     new EMonitorType(ElectricityMeterConfig.UDI_MOD_BRULTECH_ELECT_METER, DbNLS.getString("ELECT_MON_BRULTECH")),
     new EMonitorType(ElectricityMeterConfig.UDI_MOD_CURR_COST_ELECT_METER, DbNLS.getString("ELECT_MON_CURR_COST")),
     new EMonitorType(ElectricityMeterConfig.UDI_MOD_ZIGBEE_BRULTECH_ELECT_METER, DbNLS.getString("ELECT_MON_ZIGBEE_BRULTECH"))
    };

    JComboBox type;

    /**
     * One field per channel, where index i holds channel i+1.
     */
    UDTextField[] channelNames;

    public MyEnergyMonitorSettings (Frame frame)
    {
        super (frame, DbNLS.getString("ELECT_MON_METER_SETTINGS"), "meterSettings", false, false);

        // The body height grows by 22 pixels per channel.
        this.getBody().setPreferredSize(new Dimension (500, ElectricityMeterConfig.MAX_CHANNELS * 22));



        super.startRefresh();
        this.pack();
    }

    @Override
    public void makeGUI()
    {

    }

    @Override
    public void makeSubGUI ()
    {
        channelNames =  new UDTextField[ElectricityMeterConfig.MAX_CHANNELS];
        fx.nextLine(this.getBody());
        indent ();

        type = new JComboBox (EMonitorTypes);
        // Any change of type re-applies the enablement rules and marks the dialog as changed.
        type.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                updateUI();
                ok.setEnabled(true);
            }
        });

        type.setOpaque(false);

        JLabel lblType =  new JLabel (DbNLS.getString("ELECT_MON_TYPE"));
        fx.add (lblType, 150);
        fx.add (type, 200);

        // two channel name fields per line
        for (int i = 0; i < ElectricityMeterConfig.MAX_CHANNELS; i+=2)
        {
            fx.nextLine(this.getBody());
            indent ();

            // The labels use the same default names as the channel panels, numbered from 1.
            JLabel label = new JLabel(AbstractChannel.getChannelName(i+1));
            fx.add (label, 75);
            channelNames[i] = new UDTextField(75);
            channelNames[i].addKeyListener(okActivator);
            fx.add (channelNames[i], 130);

            // The second field is skipped when i is the last index, so an odd channel count ends
            // with a single field. For example, 5 channels give the pairs 1-2 and 3-4 and a lone
            // 5.
            if (i != ElectricityMeterConfig.MAX_CHANNELS-1)
            {
                indent (5);
                label = new JLabel(AbstractChannel.getChannelName(i+2));
                fx.add (label, 75);
                channelNames[i+1] = new UDTextField(75);
                channelNames[i+1].addKeyListener(okActivator);
                fx.add (channelNames[i+1], 130);
            }
        }
    }

    @Override
    public void refresh() {
        ElectricityMeterConfig config = EnergyMonitorConfig.getInstance().getConfig();
        // Without a loaded config, the controls keep their current values.
        if (config == null)
            return;

        this.enabled.setSelected(config.Enabled);
        this.url.setText(config.URL);
        this.pollingInterval.setValue(config.PollingInterval);
        selectType(config.Type);

        Enumeration e = config.channels.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            try {
                // Keys are 1-based channel numbers, so key "3" fills channelNames[2]. Non-numeric
                // or out-of-range keys throw and are skipped by the catch.
                int index = Integer.parseInt(key) - 1;
                if (channelNames[index] != null)
                    this.channelNames[index].setText(config.channels.get(key));
            } catch ( Exception ex)
            {
                continue;
            }
        }
        updateUI ();
        // OK is disabled last, after updateUI, because the controls now match the stored config.
        ok.setEnabled(false);
    }

    @Override
  public void updateUI ()
  {
      super.updateUI();
      type.setEnabled(this.enabled.isSelected());
      this.pollingInterval.setEnabled(this.enabled.isSelected());
      EMonitorType eMonType = (EMonitorType)type.getSelectedItem();
      // For Current Cost, the URL is disabled and its label reset. For Zigbee Brultech, the URL is
      // disabled and the label left as it is. For any other type, the URL is enabled.
      if (eMonType.type == ElectricityMeterConfig.UDI_MOD_CURR_COST_ELECT_METER)
      {
          this.urlLabel.setText(DbNLS.getString("MODULE_URL"));
          url.setEnabled(false);
      }
      else if (eMonType.type == ElectricityMeterConfig.UDI_MOD_ZIGBEE_BRULTECH_ELECT_METER)
      {
          url.setEnabled(false);
      }
      else
      {
          this.urlLabel.setText(DbNLS.getString("MODULE_URL"));
          url.setEnabled(true);
      }

      for (UDTextField channelName : channelNames)
      {
          if (channelName != null)
              channelName.setEnabled(enabled.isSelected());
      }
      // Runs last, so a disabled monitor always disables the URL, whatever the type branch above
      // did.
      if (enabled.isSelected() == false)
          url.setEnabled(false);


  }

    @Override
    public void cancel()
    {

    }

    @Override
    public void ok() {
        // Without a device, nothing is validated or saved.
        final UDProxyDevice device = ConfigUtil.getDevice();
        if (device == null)
            return;

        ElectricityMeterConfig config = EnergyMonitorConfig.getInstance().getConfig();
        boolean isSet = false;
        // Only for a Brultech meter on a device with metering enabled: an enabled monitor with an
        // empty URL is rejected, and real-time reporting is set only when enabled with a new or
        // first URL.
        if (device.getProductInfo().isElectricityMeterEnabled() && isBrultech()) {
            if (enabled.isSelected() && (url.getText() == null || url.getText().equals("")) )
            {
                Errors.showError(11000, null);
                return;
            }
            DbUI.setHourGlass(this, true);
            isSet = enabled.isSelected();

            // only re-enable real time reporting when the URL has changed
            if (isSet && config != null && config.URL != null)
            {
                // For example, if the stored URL equals the field text, isSet becomes false and
                // enableRealTime is skipped. A missing config or a null stored URL keeps isSet
                // true.
                isSet = !(config.URL.equals(url.getText()));
            }

            if (isSet)
            {
                if (Brultech.enableRealTime(url.getText(), false) == false)
                {
                    // On failure the hourglass is cleared, an error is shown and nothing is saved.
                    GUISystem.setHourGlass(this, false);
                    Errors.showError(15000, null);
                    return;
                }
            }
        }
        else
        {
            DbUI.setHourGlass(this, true);
        }

        // Built from the controls whichever branch ran above; the polling value must be an Integer
        // for the cast.
        ElectricityMeterConfig newConfig = new ElectricityMeterConfig(url.getText(), (Integer)this.pollingInterval.getValue(), enabled.isSelected(), this.getMeterType());

        int channel  = 0;
        for ( UDTextField channelName : channelNames)
        {
            // A blank field adds no name, so that channel falls back to its default title in the
            // portlet. The counter still advances, so names stay 1-based.
            if (channelName != null && channelName.getText()  != null &&  channelName.getText().equals("") == false)
                newConfig.setChannelName(channel + 1, channelName.getText());
            channel++;
        }


        // The save runs in the background, but the cached config changes at once.
        EnergyMonitorConfig.getInstance ().save(newConfig, getBody());
    }

    private boolean isBrultech()
    {
        // Only the plain Brultech type matches, not the Zigbee Brultech type.
        if (getMeterType() == ElectricityMeterConfig.UDI_MOD_BRULTECH_ELECT_METER)
            return true;
        return false;
    }

    private int getMeterType ()
    {
        EMonitorType eMonType = (EMonitorType)type.getSelectedItem();
        return eMonType.type;
    }

    private void selectType (int eModType )
    {
        for (int i = 0; i < type.getItemCount(); i++)
        {
            // eModType is boxed to an Integer and matched by EMonitorType.equals; an unknown id
            // selects the first entry.
            if  (type.getItemAt(i).equals(eModType))
            {
                type.setSelectedIndex(i);
                return;
            }
        }
        type.setSelectedIndex(0);
    }


}
