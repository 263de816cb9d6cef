/*
 * Electricity portlet that receives monitor, meter and Zigbee events and routes them to
 * per-channel panels and an optional operations panel. The summary panel occupies row "1" and acts
 * as channel 1. Other channel panels are created on their first reading and added as rows keyed by
 * channel number. Price changes go to every channel row, per-channel readings go only to the
 * matching panel, and price, demand-response and message events go to the summary or operations
 * panel. Summary-only mode hides channels 2 to 7 and flips the icon on the summary's show/hide
 * button.
 */
package com.telrenix.dashboard.portlets.electricity.emonitor;

import com.telrenix.dashboard.portlets.electricity.MyElectricity;
import com.telrenix.dashboard.portlets.electricity.MyElectricitySettingsMenu;
import com.telrenix.dashboard.portlets.electricity.emeter.Operations;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.device.model.elec.EMeterAttribute;
import com.telrenix.device.model.elec.EMeterDRLC;
import com.telrenix.device.model.elec.EMeterFormat;
import com.telrenix.device.model.elec.EMeterMessage;
import com.telrenix.device.model.elec.EMeterNetwork;
import com.telrenix.device.model.elec.EMeterPrice;
import com.telrenix.device.model.elec.EMeterTime;
import com.telrenix.device.model.elec.ElectricityMeterConfig;
import com.telrenix.device.model.elec.IEMeterListener;
import com.telrenix.device.model.elec.IEMonitorListener;
import com.telrenix.device.model.elec.oadr.OADROpt;
import com.telrenix.device.model.elec.oadr.OADRRegistrationEvent;
import com.telrenix.device.model.elec.oadr.OADRReport;
import com.telrenix.device.model.elec.oadr.OpenADRState;
import com.telrenix.device.model.zigbee.IZigbeeEventListener;
import com.telrenix.device.model.zigbee.ZigbeeNetwork;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.AbstractAction;

public class MyEnergyMonitor extends MyElectricity implements IEMonitorListener, IEMeterListener, IZigbeeEventListener{

    private Summary summary;

    Operations operations = null;

    /**
     * operations is created only when this is true; the DRLC and message handlers and init all use
     * operations.
     */
    boolean isSEP = false;

    public MyEnergyMonitor (String id, boolean isSEP)
    {
        super(id, DbNLS.getString("MY_ELECTRICITY"), "electricity", "electricity", "MY_ELECTRICITY", null);
        this.isSEP = isSEP;
        summary = new Summary();
        // The button toggles summary-only mode through ShowHideAction.
        summary.setShowHideDetailsListener(new ShowHideAction());

        this.addChannel(1, summary);

        if (isSEP == true)
        {
            operations = new Operations();
            operations.setPreferredSize(new Dimension (565, 250));
            addRow("operations", operations, false);
        }
        super.updatePortletConfigButton(DbNLS.getString("ELECT_MON_SETTINGS"), DbNLS.getString("ELECT_MON_SETTINGS_TT"));

        // Starts loading the meter config, which getChannel uses for channel names; on non-portal
        // devices the config arrives in the background.
        EnergyMonitorConfig.getInstance().refresh();
    }

    @Override
    public MyElectricitySettingsMenu getMenu (UDButton anchor )
    {
        return new SettingsMenu(this, anchor, this.isSEP);
    }

    public void onPriceChange(int basePrice, int currentPrice)
    {

        // Rows that are not channel panels, such as the operations row, are skipped.
        Enumeration it = rows.elements();
        while (it.hasMoreElements())
        {
            Object e = it.nextElement();
            if (e instanceof AbstractChannel)
            {
                AbstractChannel channel = (AbstractChannel) e;
                channel.onPriceChange(basePrice, currentPrice);
            }
        }
    }

    public void onElectricityCurrentChange (int channel, float current, String unit)
    {
        // getChannel may create and add the panel, so the first reading for a new channel makes
        // that channel appear.
        AbstractChannel c = getChannel(channel);

        if (c != null)
            c.onElectricityCurrentChange(channel, current, unit);
    }

    public void onElectricityUtilizationChange(int interval, int channel, float util, String type)
    {
       AbstractChannel c = getChannel (channel);

       if (c!= null)
           c.onElectricityUtilizationChange(interval, channel, util, type);
    }

    public void onElectricityVoltageChange (int channel, float voltage, String unit)
    {
        AbstractChannel c = getChannel (channel);

        if (c!= null)
            c.onElectricityVoltageChange(channel, voltage, unit);
    }

    /**
     * These readings are accepted but not shown.
     */
    public void onElectricityChannelChange (float energyUsed)
    {

    }
    public void onElectricityRawPacketChange (String Packet)
    {

    }
    public void onElectricityPolarizedChange(int channel, float energyUsed, String unit)
    {

    }
    public void onElectricityTotalChange (int channel, float total, String unit)
    {

    }

    /**
     * Rows are keyed by the decimal channel number, which is the key that getChannel and
     * updateChannelsUI look up.
     */
    private void addChannel (int channel, AbstractChannel c)
    {

        super.addRow (Integer.toString(channel), c, false);
    }

    /**
     * Returns the panel for the given channel, creating it on first use and
     * keeping its title in sync with the configured channel name.
     */
    private AbstractChannel getChannel (int index)
    {

        String name = null;

        String key = Integer.toString(index);

        ElectricityMeterConfig config = EnergyMonitorConfig.getInstance().getConfig();

        // A missing config or a missing entry leaves name null, which selects the default-title
        // branch below.
        if (config != null)
            name = config.channels.get(key);
        AbstractChannel c = (AbstractChannel) getPanel(key);



        if (c == null)
        {
            // A new panel gets the configured name, if there is one.
            c = new Channel(index, name);
            // Row "1" normally already holds the summary. A panel for index 1 would be created
            // only if that row were missing, and it is returned without being added.
            if (index > 1)
            {
                addChannel (index, c);

                // New panels follow the current summary-only mode.
                if (this.isSummaryOnly())
                    c.setVisible(false);
            }

            return c;
        }
        else
        {
            // The panel is repainted only when its title actually changes, for example when the
            // config renames channel 3.
            if (name != null && c.getName().equals(name) == false)
            {
                c.setName(name);
                c.repaint();
            }
            else if (name == null)
            {
                boolean repaint = false;

                // Without a configured name, channel 1 reverts to the summary title and every
                // other channel reverts to its numbered default.
                if (index == 1 && c.getName().equals(DbNLS.getString("ELECT_SUMMARY_TITLE")) == false)
                {
                    repaint = true;
                    c.setName(DbNLS.getString("ELECT_SUMMARY_TITLE"));
                }
                else if (index != 1 &&  c.getName().equals(AbstractChannel.getChannelName(index)) == false)
                {
                    repaint = true;
                    c.setName(AbstractChannel.getChannelName(index));
                }

                if (repaint == true)
                    c.repaint();
            }

            return c;
        }

    }

    /**
     * operations is null unless the portlet was built with isSEP set to true.
     */
    public void onDRLCStart(EMeterDRLC drlc)
    {
        this.operations.onDRLCStart(drlc);
    }

    public void onDRLCScheduled(EMeterDRLC drlc)
    {
        this.operations.onDRLCScheduled(drlc);
    }

    public void onDRLCStop(EMeterDRLC drlc)
    {
        this.operations.onDRLCStop(drlc);
    }

    public void onMessageStart(EMeterMessage message)
    {
        this.operations.onMessageStart(message);
    }

    public void onMessageScheduled(EMeterMessage message)
    {
        this.operations.onMessageScheduled(message);
    }

    public void onMessageStop(EMeterMessage message)
    {
        this.operations.onMessageStop(message);
    }



    /**
     * Price schedule events go only to the summary panel.
     */
    public void onPriceStart(EMeterPrice price)
    {
        summary.onPriceStart(price);
    }

    public void onPriceScheduled(EMeterPrice price)
    {
        summary.onPriceScheduled(price);
    }

    public void onPriceStop(EMeterPrice price)
    {
        summary.onPriceStop(price);
    }

    public void onNetworkStatusChange(EMeterNetwork n)
    {
    }

    public void onTimeChange(EMeterTime timeAttr)
    {
    }

    public void onMeteringFormatChange(EMeterFormat fmt)
    {
    }

    public void onMeteringChange(EMeterAttribute meterAttr)
    {
    }

    /**
     * The summary panel shows the Zigbee network status.
     */
    public void onNetworkStatusChanged(ZigbeeNetwork network)
    {
        this.summary.onZigbeeStatusChanged(network);
    }
    private void refresh()
    {
    }

    /**
     * The base call switches the mode, and updateChannelsUI then brings the button and the channel
     * visibility into line.
     */
    public void setSummaryOnly(boolean b, boolean refresh)
    {
        super.setSummaryOnly(b, refresh);
        updateChannelsUI();
    }

    private void updateChannelsUI ()
    {
        if (this.isSummaryOnly())
        {
            // In summary-only mode the button shows "plus"; otherwise it shows "minus".
            summary.hideDetails.setIcons("plus");
            summary.hideDetails.setToolTipText(DbNLS.getString("HIDE_TITLE_BAR"));
        }
        else
        {
            summary.hideDetails.setIcons("minus");
            summary.hideDetails.setToolTipText(DbNLS.getString("SHOW_TITLE_BAR"));
        }

        // channel 1 is the summary; the others are hidden in summary-only mode
        for (int i = 2;  i < 8; i++)
        {

            // Only keys "2" through "7" are visited.
            AbstractChannel channel = (AbstractChannel) this.getPanel(Integer.toString(i));
            if (channel != null)
            {

                channel.setVisible(isSummaryOnly()? false : true);
            }
        }
    }

    /**
     * Action attached to the summary's button; it toggles summary-only mode and requests a
     * refresh.
     */
    public class ShowHideAction extends AbstractAction {

        public ShowHideAction()
        {

        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // This setSummaryOnly call resolves to this class's override, so updateChannelsUI runs
            // inside it as well as on the next line.
            MyEnergyMonitor.this.setSummaryOnly(MyEnergyMonitor.this.isSummaryOnly() ? false : true, true);
            updateChannelsUI ();
        }

    }

    /**
     * Forwards init to the summary and, for SEP portlets, to operations.
     */
    public void init ()
    {
        summary.init();
        if (isSEP)
            operations.init();
    }

    @Override
    public void onMeteringFastPollState (boolean isActive)
    {
        //not used
    }

    @Override
    public void onOpenADRStatus(OpenADRState state)
    {
        // An OpenADR status is treated as a price change and passed to every channel.
        onPriceChange (state.basePrice, state.currentPrice);
    }

    @Override
    public void onOADRRegistrationChanged (OADRRegistrationEvent event)
    {
    }

    @Override
    public void onOADRReportChanged (OADRReport event)
    {
    }

    @Override
    public void onOADROptChanged (OADROpt opt)
    {
    }
}
