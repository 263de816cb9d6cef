/*
 * Abstract base for electricity portlets: it sizes the grid portlet, sets the settings button
 * text, and builds the settings popup through the subclass's getMenu. The listener callbacks and
 * tree-selection callbacks are empty here, so subclasses react only to the ones they override. A
 * summary-only flag lets subclasses hide their detail rows.
 */
package com.telrenix.dashboard.portlets.electricity;

import com.telrenix.dashboard.portlets.UDGridPortlet;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDPopupMenu;
import com.telrenix.device.model.elec.IElectricityListener;
import com.telrenix.ui.tree.UDTreeNodeBase;

public abstract class MyElectricity extends UDGridPortlet implements IElectricityListener {

    public abstract MyElectricitySettingsMenu getMenu(UDButton button);

    public MyElectricity(String id, String title, String iconName, String priorityIconName, String helpId, String helpProviderId) {
        super(id, title, DbImages.getIcon(iconName), DbImages.getIcon(priorityIconName), helpId, helpProviderId);

        
        // Fixed starting position and size; clearing the maximum size afterwards drops any
        // explicitly set maximum, so the default one applies again.
        setBounds(775, 5, 610, 635);
        
        
        this.setMaximumSize(null);

        updatePortletConfigButton(DbNLS.getString("ELECT_SETTINGS"), DbNLS.getString("ELECT_SETTINGS_TT"));
    }

    public void onFYPError() {

    }

    public void onOpenADRError() {

    }

    public void onFYPStatus(boolean fyp) {

    }

    @Override
    public UDPopupMenu getPortletConfigMenu() {
        // With no config button there is nothing to anchor the menu to, so no menu is returned and
        // getMenu is never called.
        UDButton button = getPortletConfigButton();
        if (button == null)
            return null;
        return getMenu(button);
    }
    
    @Override
    public void onFolderSelected(UDTreeNodeBase tn) {
        
    }
    
    @Override
    public void onDeviceSelected(UDTreeNodeBase tn) {
        
    }
    
    @Override
    public void onSceneSelected(UDTreeNodeBase tn) {
        
    }
    
    @Override
    public void onProgramSelected(UDTreeNodeBase tn) {
        
    }

    /**
     * Stored only; this class reads it nowhere but isSummaryOnly, so subclasses decide which rows
     * it hides.
     */
    private boolean summaryOnly = false;

    /** Whether only the summary row is shown, the detail rows hidden. */
    public boolean isSummaryOnly() {
        return summaryOnly;
    }

    /**
     * Shows only the summary row, or every row; subclasses hide or show their detail rows.
     * @param refresh lay the portlet out again
     */
    public void setSummaryOnly(boolean summaryOnly, boolean refresh) {
        this.summaryOnly = summaryOnly;
        // revalidate then repaint make the changed row visibility take effect at once. With false
        // the flag is stored, but the layout is not redone until something else triggers it.
        if (refresh) {
            revalidate();
            repaint();
        }
    }
}
