/*
 * Single-column editable grid of e-mail addresses, filled from an EmailList and read back into a
 * new EmailList. refresh rebuilds the rows from a list and selects the first row. Other methods
 * append, remove, clear or validate entries. Validation only checks that an address contains both
 * "@" and ".". It shows error 20003 for each failure.
 */
package com.telrenix.dashboard.config.notifications;

import com.telrenix.dashboard.resources.DbNLSLists;
import com.telrenix.dashboard.widgets.grid.EditableOverviewGrid;
import com.telrenix.dashboard.widgets.grid.OverviewGridModel;
import com.telrenix.model.notifications.EmailList;
import com.telrenix.resources.errormessages.Errors;

import java.awt.event.MouseListener;
import java.util.Iterator;

import javax.swing.ListSelectionModel;

public class AddressBook extends EditableOverviewGrid {
    
    private static final long serialVersionUID = 2892458440860159898L;
    
    /**
     * Holds the same model object that was passed to the superclass constructor.
     */
    private AddressBookGridModel model=null;

    public AddressBook(MouseListener ml) {
        super(new AddressBookGridModel(), ml);
        getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        model = (AddressBookGridModel) super.getModel();
    }

    @Override
    public void subRefresh() {
    }


    /**
     * Clears the grid, then writes each address into rows 0, 1, 2 and so on. isRefreshing stays
     * set while the rows are rewritten. The first row is selected only when the list was not
     * empty.
     */
    public void refresh(EmailList teList) {
        isRefreshing = true;

            clear();

            int i = 0;
            Iterator<String> it = teList.iterator();

            while (it.hasNext()) {
                String t = it.next();
                super.setValueAt(t, i++, AddressBookGridModel.EMAIL_LIST_COLUMN);
            }

        isRefreshing = false;
        if (getRowCount() > 0) {
            this.changeSelection(0, 0, false, false);
        }
    }

    /**
     * Copies the current cell values in row order into a new EmailList.
     */
    public EmailList getList() {
        EmailList l = new EmailList();
        for (int i=0; i<getRowCount(); i++) {
            String t = (String)getValueAt(i, AddressBookGridModel.EMAIL_LIST_COLUMN);
            l.add(t);
        }
        return l;
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < model.getRowCount(); i++) {

            Object t = super.getValueAt(i, AddressBookGridModel.EMAIL_LIST_COLUMN);

            buf.append(t);

            if (i < (model.getRowCount() - 1))
                buf.append(',');

        }
        return buf.toString();
    }

    public void clear() {
        model.removeAll();
    }

    /**
     * A selection outside the row range does nothing. After a removal the row above is selected,
     * or row 0 when the first row was removed.
     */
    public void removeSelected() {
        int row = getSelectedRow();

        if (row < 0 || row >= getRowCount()) {
            return;
        }
  
        model.removeRow(row);
        row = row == 0 ? row : (row - 1);
        selectRow(row, 0);
    }

    /**
     * Checks the text currently held by the cell editor, before it is written to the model.
     */
    public boolean validateEmailAddress() {
        String s = (String)this.getCellEditor().getCellEditorValue();
        return validateEmailAddress(s);
    }

    /**
     * Stops at the first invalid row, so at most one error is shown.
     */
    public boolean validateAll() {
        for (int i = 0; i < getRowCount(); i++) {
            String s = (String) getValueAt(i, AddressBookGridModel.EMAIL_LIST_COLUMN);
            if (validateEmailAddress(s)==false) {
                return false;
            }
        }
        return true;
    }

    public boolean validateEmailAddress(String email) {
        if (email == null) {
            Errors.showError(20003, email);
            Errors.resetStatus();
            return false;
        }
        if (!email.contains("@") || !email.contains(".") ) {
            Errors.showError(20003, email);
            Errors.resetStatus();
            return false;
        }
        return true;
    }

    /**
     * Writes the address at index rowCount, one past the last row, and opens the editor on that
     * new cell.
     */
    public void newRow(String email) {
        int r =  model.getRowCount();
        model.setValueAt(email, r, AddressBookGridModel.EMAIL_LIST_COLUMN);

        this.editCell(r, AddressBookGridModel.EMAIL_LIST_COLUMN);
    }

    static class AddressBookGridModel extends OverviewGridModel {
        final static public int EMAIL_LIST_COLUMN = 0;
        private static final long serialVersionUID = 5454163861815417124L;
        public AddressBookGridModel() {
            super(DbNLSLists.ADDRESS_BOOK_COLUMNS);
        }
        /**
         * Every cell can be edited.
         */
        public boolean isCellEditable(int row, int col) {
            return true;
        }

    }
}
