/*
 * Base Swing panel for one metering channel that turns per-interval utilization readings into an
 * hourly figure and, combined with the latest price, into a cost figure shown in labels. The
 * constructor builds the shared labels and layout, then calls the subclass's makeGUI before
 * creating the titled border, so makeGUI runs before any subclass constructor body. Readings
 * arrive through the on... methods, each of which ignores channels other than its own.
 * onPriceChange and onElectricityUtilizationChange both recompute cost from the stored price and
 * utilization. The border doubles as the store for the panel's name.
 */
package com.telrenix.dashboard.portlets.electricity.emonitor;

import com.telrenix.dashboard.portlets.electricity.ElectricityUtil;
import com.telrenix.dashboard.portlets.electricity.VisualNotification;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDLabel;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public abstract class AbstractChannel extends JPanel {


    protected UDLabel totalUtil = null;
    protected UDLabel totalVoltage = null;
    protected UDLabel totalCurrent = null;


    protected UDLabel currPrice = null;

    protected UDLabel avgCost = null;

    /**
     * Latest hourly utilization, kept so that a later price change can recompute cost without
     * waiting for a new reading.
     */
    float fTotalUtil = 0 ;
    int currentPrice = 0;
    int basePrice = 0;


    VisualNotification priceChangeThread = null;

    /**
     * Layout helper shared with subclasses; makeGUI adds its components through it.
     */
    protected UDFixedLayout fx;

    /**
     * Channel this panel answers to; it stays -1 until the constructor sets it.
     */
    private int channelNum = -1;

    /**
     * Holds the title that getName returns and setName changes, so it must be set before either is
     * called.
     */
    private TitledBorder border;

    protected UDButton hideDetails = null;

    public abstract void makeGUI();

    public AbstractChannel (int channelNum)
    {
        this (channelNum, null, false);
    }

    public AbstractChannel (int channelNum, String name, boolean hideDetails)
    {
        this.channelNum = channelNum;
        this.setOpaque(false);
        fx = new UDFixedLayout(this);
        fx.setHeight(2);
        fx.nextLine(this);

        totalUtil = new UDLabel ();
        totalUtil.setForeground(DbUI.VALUE_FOREGROUND);

        avgCost = new UDLabel();
        avgCost.setForeground(DbUI.VALUE_FOREGROUND);


        // Subclasses may replace totalUtil and avgCost here, so the labels created above are only
        // defaults.
        makeGUI();


        // A null name falls back to the numbered default title.
        String name2Use = (name == null)? getChannelName(channelNum) : name;

        if (hideDetails)
        {
              this.hideDetails = new UDButton(null, DbNLS.getString("HIDE_TITLE_BAR_TT"), "minus");
              border = (UDBorder.getCompTitledBorder(this, this.hideDetails, name2Use));
        }
        else
        {
            border  = (UDBorder.getDefaultTitledBorder(getChannelName(channelNum)));
            setBorder(border);
        }
    }

    public void setShowHideDetailsListener(AbstractAction action)
    {
        if (this.hideDetails != null)
            this.hideDetails.addActionListener(action);
    }

    /**
     * basePrice is only stored; currentPrice drives both the price label and the cost. The price
     * label is updated only when a subclass has created currPrice.
     */
    public void onPriceChange(int basePrice, int currentPrice)
    {
        this.basePrice = basePrice;
        this.currentPrice = currentPrice;
        if (this.currPrice != null)
        {

            this.currPrice.setText(ElectricityUtil.getFormattedPrice(null, currentPrice, 100.0));
        }
        this.setAvgCost();
    }

    private void setAvgCost ()
    {
        // Example: a price of 12 and a utilization of 6.0 give 72.0, which is passed on with the
        // same 100.0 factor used when formatting prices.
        double costPerHour = this.currentPrice * this.fTotalUtil ;


        String avgStr = ElectricityUtil.getAverageCost (costPerHour, 100.0);

        this.avgCost.setText(avgStr);
    }


    public void onElectricityUtilizationChange(int interval, int channel, float util, String type)
    {
        if (this.channelNum != channel)
            return;
        float f = 0;

        // A zero or negative interval defaults to 30 seconds, which also keeps the division below
        // from dividing by zero. The division is integer, so an interval of 7 gives a factor of
        // 514.
        if (interval <=0)
            interval = 30;

        // scale the reading for one interval up to an hourly rate
        f = util * (3600 / interval);

        // Readings in W, in any case, are divided by 1000. For example, an interval of 30 scales
        // by 120, so 50 W becomes 6000 and then 6.0. Readings in other units stay as they are.
        if (type.equalsIgnoreCase("W") == true)
        {
            f = f/1000;
        }

        String str = ElectricityUtil.getFormattedPower (f, null, true);

        this.fTotalUtil = f;
        this.totalUtil.setText (str);

        this.setAvgCost();
    }

    public void onElectricityVoltageChange (int channel, float voltage,
            String unit)
    {

        // The voltage and current labels are optional, and they are updated only when a subclass
        // has created them.
        if  (channel== this.channelNum && this.totalVoltage!=null)
        {
            this.totalVoltage.setText(String.format("%4.2f %s", voltage, DbNLS.getString("ELECT_VOLT")));
        }
    }

    public void onElectricityCurrentChange (int channel, float current,
            String unit)
    {
        if (channel== this.channelNum && this.totalCurrent!=null)
        {
            this.totalCurrent.setText(String.format("%4.2f %s", current, DbNLS.getString("ELECT_AMP")));
        }
    }

    /**
     * Overrides the component name so that it reads and writes the border title, which makes a
     * rename appear in the panel frame.
     */
    @Override
    public void setName(String str)
    {
        border.setTitle(str);
    }

    @Override
    public String getName()
    {
        return border.getTitle();
    }

    /**
     * Builds the default title from the localized channel label followed by the number, for
     * example the label then 3.
     */
    public static String getChannelName (int num)
    {
        return String.format("%s %d", DbNLS.getString("ELECT_CHANNEL"), num);

    }

}
