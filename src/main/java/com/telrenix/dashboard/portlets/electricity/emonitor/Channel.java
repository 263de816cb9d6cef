/*
 * Concrete channel panel that lays out one 15-pixel-high row of total-utilization and average-cost
 * labels. MyEnergyMonitor creates one of these for each channel that has no panel yet.
 */
package com.telrenix.dashboard.portlets.electricity.emonitor;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDLabel;

import java.awt.Dimension;

import javax.swing.JLabel;

public class Channel extends AbstractChannel {

    public Channel (int channelNum)
    {
        super (channelNum);
    }

    public Channel (int channelNum, String name)
    {
        super (channelNum, name, false);
    }

    /**
     * Called from the AbstractChannel constructor, so it runs before Channel's own constructor
     * body. The labels created here replace the base constructor's labels, and they are the ones
     * placed in the layout and updated by readings.
     */
    @Override
    public void makeGUI()
    {
        // Each caption and value pair takes 50 and 125 pixels.
        this.setPreferredSize(new Dimension (565, 45));
        fx.setHeight(15);

        JLabel row1Col1 = new JLabel(DbNLS.getString("ELECT_TOTAL_UTIL"));
        fx.add (row1Col1, 50);
        totalUtil = new UDLabel ();
        totalUtil.setForeground(DbUI.VALUE_FOREGROUND);
        fx.add (totalUtil, 125);

        JLabel row1Col4 = new JLabel(DbNLS.getString("ELECT_AVG_COST"));
        fx.add (row1Col4, 50);

        avgCost = new UDLabel();
        avgCost.setForeground(DbUI.VALUE_FOREGROUND);
        fx.add (avgCost, 125);
    }
}
