/*
 * Popup for editing a list of notification recipients, built around an AddressBook grid with Add,
 * Edit, Remove and Remove all buttons and a combo box of notification providers. One
 * ConfigListener serves as the grid's mouse listener, as the action listener of the four buttons
 * and as the grid model's listener. Together these keep the buttons and OK in step with the grid's
 * contents and with whether each edited address is valid. Callers load the list with refresh and
 * read the edited list back with getEmailList.
 */
package com.telrenix.dashboard.config.notifications;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDScrollPane;
import com.telrenix.device.model.NotificationProvider;
import com.telrenix.model.notifications.EmailList;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class AddressBookDialog extends UDPopup implements UDPopupListener {
    private static final long serialVersionUID = -660802843952925254L;
    AddressBook to = null;
    UDButton remove=null;
    UDButton removeAll=null;
    UDButton add=null;
    UDButton edit = null;
    JComboBox providers = null;

    /**
     * One shared handler for grid clicks, button presses and model changes.
     */
    ConfigListener sl=null;


    public AddressBookDialog(Frame parent, NotificationProvidersList list) {
        super(parent, DbImages.menuBackground, false);
        setIcon(DbImages.getDialogIcon("emailAddress"));
        super.setSaving(DbNLS.getString("NOT_SAVE_RECIPIENTS_TT"));
        sl = new ConfigListener();
        to = new AddressBook(sl);
        to.getModel().addTableModelListener(sl);
        to.setAutoscrolls(true);
        to.setPreferredScrollableViewportSize(new Dimension(300,175));

        getBody().setPreferredSize(new Dimension(445, 250));
        getBody().setLayout(new BorderLayout());
        // Removes the table header so that only the address rows show.
        to.setTableHeader(null);
        UDScrollPane scrollPane = new UDScrollPane(to);
        scrollPane.addVerticalScrollBar();
        add(scrollPane, BorderLayout.CENTER);


        // The combo box lists the providers in the order the given list holds them. Add uses the
        // selected one to build a template address.
        providers = new JComboBox(list.toArray());
        providers.setOpaque(false);

        add = new UDButton(DbNLS.getString("NOT_ADD_REC"), DbNLS.getString("NOT_ADD_REC_TT"), "add");
        remove = new UDButton(DbNLS.getString("NOT_REMOVE_REC"), DbNLS.getString("NOT_REMOVE_REC_TT"), "remove");
        add.addActionListener(sl);
        remove.addActionListener(sl);
        // Remove, Remove all and Edit start disabled. A click on the grid enables them.
        remove.setEnabled(false);
        removeAll = new UDButton(DbNLS.getString("NOT_REMOVE_ALL_REC"), DbNLS.getString("NOT_REMOVE_ALL_REC_TT"), "removeAll");
        removeAll.addActionListener(sl);
        removeAll.setEnabled(false);
        edit = new UDButton(DbNLS.getString("NOT_EDIT"), DbNLS.getString("NOT_EDIT_TT"), "edit");
        edit.addActionListener(sl);
        edit.setEnabled(false);

        // The popup's default buttons are moved below a row holding the grid's four action
        // buttons.
        removeDefaultButtons();
        ops.setLayout(new BorderLayout());
        JPanel p = new JPanel();
        p.setOpaque(false);
        p.add(add);
        p.add(Box.createHorizontalStrut(5));
        p.add(edit);
        p.add(Box.createHorizontalStrut(5));
        p.add(remove);
        p.add(Box.createHorizontalStrut(5));
        p.add(removeAll);
        ops.add(p, BorderLayout.NORTH);

        JPanel p1 = new JPanel();
        p1.setOpaque(false);
        addDefaultButtons(p1);
        ops.add(p1, BorderLayout.SOUTH);

        p1 = new JPanel();
        p1.setOpaque(false);
        JLabel l = new JLabel(DbNLS.getString("NOT_TYPE"));
        l.setToolTipText(DbNLS.getString("NOT_TYPE_TT"));
        providers.setToolTipText(DbNLS.getString("NOT_TYPE_TT"));
        p1.add(l);

        p1.add(providers);
        add(p1, BorderLayout.SOUTH);

        setTitle(DbNLS.getString("NOT_ADDRESSES"));
        setBodyBorder(null);
        super.addPopupListener(this);
        pack();
    }

    public EmailList getEmailList() {
        return to.getList();
    }

    public void refresh(EmailList teList) {
        to.refresh(teList);
    }

    /**
     * Runs on every visibility change, hiding included, and selects row 0 each time.
     */
    @Override
    public void setVisible(boolean b) {
        super.setVisible(b);
        to.selectRow(0, 0);
    }

    /**
     * Stops any edit in progress so that typed text is written to the model before the list is
     * read.
     */
    @Override
    public void ok() {
        if (to.getCellEditor()!=null)
            to.getCellEditor().stopCellEditing();
    }

    @Override
    public void cancel() {
    }

    @Override
    public String getHelpId() {
        return "ABOOK_CONFIG";
    }


    private class ConfigListener implements MouseListener, ActionListener, TableModelListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Remove stays enabled only while rows remain. The remaining rows are revalidated, and
            // one invalid row keeps Add and OK disabled and shows an error.
            if (e.getSource() == remove) {
                to.removeSelected();
                remove.setEnabled((to.getRowCount()==0) ? false : true);
                boolean flag = to.validateAll() ;
                add.setEnabled(flag);
                ok.setEnabled(flag);
            } else if (e.getSource() == removeAll) {
                to.clear();
                remove.setEnabled(false);
                removeAll.setEnabled(false);
                add.setEnabled(true);
                ok.setEnabled(true);
            }
            else if (e.getSource() == add) {
                NotificationProvider prov = (NotificationProvider)providers.getSelectedItem();
                if (prov == null)
                    return;
                String email = String.format("%s@%s", prov.instructions, (prov.domain==null) ? "domain.com" : prov.domain);
                to.newRow(email);
                // Add stays disabled until an edit of a cell passes validation in tableChanged.
                add.setEnabled(false);
            } else if (e.getSource() == edit) {
                // Opens the editor on the selected cell, which a grid click makes available by
                // enabling Edit.
                to.editCell(to.getSelectedRow(), to.getSelectedColumn());
            }

        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // Clicks from any other source are ignored.
            if (e.getSource() == to) {
                remove.setEnabled(true);
                removeAll.setEnabled(true);
                edit.setEnabled(true);
            }
        }

        @Override
        public void mouseEntered(MouseEvent e) {
        }

        @Override
        public void mouseExited(MouseEvent e) {
        }

        @Override
        public void mousePressed(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }

        @Override
        public void tableChanged(TableModelEvent e) {
            // Only cell UPDATE events are validated; inserts, deletes and whole-table changes are not. An invalid entry
            // disables Add and OK but leaves Remove usable, so the bad row can be dropped.
            if (e.getType() == TableModelEvent.UPDATE && e.getColumn() != TableModelEvent.ALL_COLUMNS) {
                String s = (String)to.getValueAt(e.getFirstRow(), e.getColumn());
                if (to.validateEmailAddress(s)) {
                    add.setEnabled(true);
                    ok.setEnabled(true);
                    edit.setEnabled(true);
                } else {
                    add.setEnabled(false);
                    remove.setEnabled(true);
                    ok.setEnabled(false);
                    edit.setEnabled(true);
                    // Focus returns to the popup after an invalid entry.
                    requestFocus();
                }
            } 
        }
    }
}
