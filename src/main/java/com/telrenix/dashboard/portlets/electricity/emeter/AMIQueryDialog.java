/*
 * Popup that asks whether to query current or scheduled price or DRLC events, and with what
 * offset. The two check boxes sit in a ButtonGroup, so at most one stays selected, and the offset
 * spinner is enabled only while scheduled is selected. Any click or spinner change enables OK.
 * Because ok and cancel do nothing themselves, the caller reads isScheduled and getOffset once the
 * popup has closed.
 */
package com.telrenix.dashboard.portlets.electricity.emeter;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDSpinner;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AMIQueryDialog extends UDPopup implements UDPopupListener,
    ChangeListener, ActionListener {

    public static final int   AMI_QUERY_PRICE = 0;
    public static final int   AMI_QUERY_DRLC  = 1;

    protected JCheckBox       current         = null;
    protected JCheckBox       scheduled       = null;
    protected UDSpinner       offset          = null;

    /**
     * Must be one of the two AMI_QUERY constants; the constructor and init read it to pick the
     * title, texts and spinner range.
     */
    private int               type            = 0xff;

    UDFixedLayout             layout;

    public AMIQueryDialog(Frame parent, int type) {
        super(parent, DbImages.getIcon("topBackground"), false);

        this.type = type;

        if (type == AMI_QUERY_PRICE) {
            setTitle(DbNLS.getString("SEP_QUERY_PRICE_DIALOG_TITLE"));
        } else if (type == AMI_QUERY_DRLC) {
            setTitle(DbNLS.getString("SEP_QUERY_DRLC_DIALOG_TITLE"));
        }

        setIcon(DbImages.getDialogIcon("query"));

        this.addPopupListener(this);

        super.setBodyBorder(null);

        this.setPreferredSize(new Dimension(325, 200));
        // Places components on the body at fixed widths; it must exist before init runs.
        layout = new UDFixedLayout(getBody());

        init();

        pack();
    }

    /**
     * Each box reports clicks to this dialog, so actionPerformed can enable OK and refresh the
     * spinner state.
     */
    protected JCheckBox cc(String text) {
        JCheckBox retValue = new JCheckBox(text);
        retValue.setOpaque(false);
        retValue.addActionListener(this);

        return retValue;
    }

    private void update() {

        if (scheduled.isSelected()) {
            offset.setEnabled(true);
        } else {
            offset.setEnabled(false);
        }

    }

    private void init() {

        SpinnerNumberModel m = new SpinnerNumberModel();

        if (type == AMI_QUERY_PRICE) {
            current = cc(DbNLS.getString("SEP_QUERY_CURRENT_PRICE"));
            scheduled = cc(DbNLS.getString("SEP_QUERY_SCHEDULED_PRICE"));

            // Price opens with neither box selected and OK disabled, so the user must pick one
            // first; the offset spans -255 to 255.
            current.setSelected(false);
            scheduled.setSelected(false);

            m.setMinimum(-255);
            m.setMaximum(255);
            m.setValue(0);

            ok.setEnabled(false);

        } else if (type == AMI_QUERY_DRLC) {
            current = cc(DbNLS.getString("SEP_QUERY_CURRENT_DRLC"));
            scheduled = cc(DbNLS.getString("SEP_QUERY_SCHEDULED_DRLC"));

            //disable current 
            current.setEnabled(false);
            // DRLC can only be queried as scheduled, so scheduled is preselected and OK starts
            // enabled; the offset spans -32767 to 32767.
            scheduled.setSelected(true);
            ok.setEnabled(true);

            m.setMinimum(-32767);
            m.setMaximum(32767);
            m.setValue(0);

        }

        offset = new UDSpinner(m);
        offset.addChangeListener(this);

        // Grouping makes the two boxes act as radio buttons: selecting one clears the other.
        ButtonGroup bgroup = new ButtonGroup();
        bgroup.add(current);
        bgroup.add(scheduled);

        layout.add(current, 300);
        layout.nextLine(getBody());

        layout.add(scheduled, 300);
        layout.nextLine(getBody());

        JLabel l = new JLabel(DbNLS.getString("SEP_QUERY_SCHEDULED_OFFSET"));
        layout.add(l, 100);
        layout.add(offset, 100);

        // Sets the spinner's enabled state from the initial selection: disabled for price, enabled
        // for DRLC.
        update();
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        ok.setEnabled(true);
        update();
    }

    @Override
    public void stateChanged(ChangeEvent ce) {
        ok.setEnabled(true);
    }

    @Override
    public void ok() {

    }

    @Override
    public void cancel() {
    }

    public void indent(UDFixedLayout layout) {
        layout.add(Box.createHorizontalStrut(10), 10);
    }

    public boolean isScheduled() {
        return scheduled.isSelected();
    }

    public int getOffset() {
        // The model was built with Integer bounds and an Integer value, so this cast holds.
        return ((Integer)this.offset.getValue()).intValue();
    }
}
