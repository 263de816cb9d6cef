/*
 * Process-wide holder of the electricity meter configuration, which is loaded from and saved to a
 * configuration file on the current device. getInstance creates the single instance on first use.
 * refresh reads and parses the file, save writes it, and both replace the cached config that
 * getConfig returns. Loading can be asynchronous, so getConfig may return null or the previous
 * value until a load completes.
 */
package com.telrenix.dashboard.portlets.electricity.emonitor;

import com.telrenix.dashboard.config.ConfigUtil;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.device.model.elec.ElectricityMeterConfig;
import com.telrenix.upnp.UDProxyDevice;

import javax.swing.JComponent;

public class EnergyMonitorConfig
{
    private static EnergyMonitorConfig instance = null;
    /**
     * Null until a refresh succeeds or save is called.
     */
    private ElectricityMeterConfig config = null;

    private EnergyMonitorConfig ()
    {

    }

    public ElectricityMeterConfig getConfig()
    {
        return this.config;
    }

    public void refresh ()
    {
        final UDProxyDevice device = ConfigUtil.getDevice();

        Thread refresh = new Thread() {

            @Override
            public void run ()
            {
                // With no device or no file data, the cached config is left unchanged.
                if (device == null)
                    return;

                byte[] configData = device.getSystemConfigurationFile (ElectricityMeterConfig.ELECTRICITY_METER_CONFIG_FILE);
                if (configData == null)
                    return;

                // Decodes the bytes using the platform default charset.
                config = new ElectricityMeterConfig(new String (configData));

            }
        };


        // portal clients load synchronously
        if  (device != null && device.isPortalClient())
        {
            // run() on the calling thread blocks until the config is parsed, while start() returns
            // at once.
            refresh.run();
        }
        else
        {
            refresh.start();
        }
    }

    /**
     * Returns false only when there is no device. Otherwise it returns true as soon as the write
     * thread starts, before the result of the write is known.
     */
    public boolean save (final ElectricityMeterConfig c, final JComponent parent)
    {
        final UDProxyDevice device = ConfigUtil.getDevice();
        if (device==null)
            return false;

        new Thread() {

            @Override
            public void run ()
            {
                // The hourglass is shown while writing and cleared whatever the outcome.
                DbUI.setHourGlass(parent, true);


                if (device.saveSystemConfigurationFile(ElectricityMeterConfig.ELECTRICITY_METER_CONFIG_FILE, c.toDIML().toString(), (char)1) == false)
                {
                    DbUI.setHourGlass(parent, false);
                }

                DbUI.setHourGlass(parent, false);
            }

        }.start();
        // The new config is cached immediately, without waiting for the write or depending on its
        // result.
        config = c;
        return true;
    }

    public static EnergyMonitorConfig getInstance()
    {
        if (instance == null)
            instance = new EnergyMonitorConfig();
        return instance;
    }
}
