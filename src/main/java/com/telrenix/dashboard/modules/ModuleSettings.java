/*
 * Base for a module settings popup. The constructor lays out an enabled check box and a polling
 * interval spinner, calls the abstract makeGUI for subclass rows, packs, and may start a
 * background refresh. One shared listener watches the inputs so any change, key or action enables
 * the ok button, and toggling the check box also runs updateUI. Subclasses supply makeGUI,
 * updateUI and refresh.
 */
package com.telrenix.dashboard.modules;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.dashboard.widgets.UDPopup;
import com.telrenix.dashboard.widgets.UDPopupListener;
import com.telrenix.dashboard.widgets.UDSpinner;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class ModuleSettings extends UDPopup implements UDPopupListener {
    protected JCheckBox enabled;
    protected UDSpinner pollingInterval;
    protected UDFixedLayout fx;
    /**
     * Set by the field initializer, which runs before the constructor body, so it exists when
     * makeGUI and subclass rows attach it.
     */
    protected ModuleChangeListener okActivator = new ModuleChangeListener();
    /**
     * Set to this in the constructor; the refresh thread uses it as the target for the hour glass.
     */
    private ModuleSettings instance = null;
	
    public abstract void refresh();
    
    
    //class to enable apply button when anything changes
    private class ModuleChangeListener implements ChangeListener, ActionListener, KeyListener {
        
        @Override
        public void stateChanged ( final ChangeEvent e ) {
            ModuleSettings.this.ok.setEnabled(true);
        }
        
        @Override
        public void actionPerformed ( final ActionEvent e ) {
                ModuleSettings.this.ok.setEnabled(true);
                // Toggling the check box also updates subclass fields and swaps its label, keeping
                // every input in step with the enabled flag.
                if ( e.getSource() == enabled) {
                    updateUI();
                    updateEnabled();
                }
        }

        @Override
        public void keyPressed ( final KeyEvent e ) {
            ModuleSettings.this.ok.setEnabled(true);
        }

        @Override
        public void keyReleased(final KeyEvent e) {
            ModuleSettings.this.ok.setEnabled(true);
        }

        @Override
        public void keyTyped(final KeyEvent e ) {
            ModuleSettings.this.ok.setEnabled(true);
        }
    }
    
    public abstract void makeGUI();
    
    public abstract void updateUI();
    
    //swap string on checkbox when enabled/disabled
    private void updateEnabled() {
        final String text = enabled.isSelected()?DbNLS.getString("ENABLED"):DbNLS.getString("DISABLED");
        enabled.setText(text);
        pollingInterval.setEnabled(enabled.isSelected());
    }
    
    /**
     * Passes true for startRefresh, so this form always starts the background refresh once
     * construction ends.
     */
    public ModuleSettings (final Frame parent, final String title, final String iconName) {
    	this(parent, title, iconName, true);
    }
    
    public ModuleSettings (final Frame parent, final String title, final String iconName, boolean startRefresh) {
    	
    	super (parent, DbImages.getIcon("dialogBackground"), false);
    	instance = this;
    	this.setTitle(title);
    	this.setIcon(DbImages.getDialogIcon(iconName));
    	this.setSaving(DbNLS.getString("SAVE"));
    	this.addPopupListener(this);
        
        //alignment and border
        super.setBodyBorder(null);
        getBody().setPreferredSize(new Dimension(370, 175));
        fx = new UDFixedLayout(getBody());
        
        //enable/disable checkbox
        enabled = getCheckBox(DbNLS.getString("ENABLED"));
        enabled.addActionListener(okActivator);
        fx.add(enabled, 100);
        
        //Polling Interval
        fx.nextLine(getBody());
        indent();
        // The interval is bounded to 0 through 65536 and starts at the model's default value of 0.
        final SpinnerNumberModel pollingIntervalModel = new SpinnerNumberModel();
        pollingIntervalModel.setMinimum(0);
        pollingIntervalModel.setMaximum(65536);
        pollingInterval = new UDSpinner(pollingIntervalModel);
        pollingInterval.addChangeListener(okActivator);
        pollingInterval.addKeyListener(okActivator);
        final JLabel pollingIntervalLabel = new JLabel(DbNLS.getString("POLLING_INTERVAL"));
        fx.add(pollingIntervalLabel, 150);
        fx.add(pollingInterval, 75);
        
        //add all the specialized sub-guis
        makeGUI();
        // makeGUI runs inside this constructor, before any subclass field initializer or
        // constructor body, so it can rely only on fields set up here; packing after it sizes the
        // dialog to include subclass rows.
        pack();

        //start the background thread to refresh
		if ( startRefresh )
			startRefresh ();
	}
	
    public JCheckBox getCheckBox( String text ) {
        JCheckBox cb = new JCheckBox(text);
        cb.setOpaque(false);
        return cb;
    }

	public ModuleChangeListener getOkActivator() {
        return okActivator;
    }

    /**
     * Runs refresh on a new thread so the dialog stays responsive; if refresh throws, the call
     * that clears the hour glass is skipped.
     */
    protected void startRefresh () {
		Thread refresher = new Thread () {
			@Override
			public void run() {
				DbUI.setHourGlass(instance, true);
				refresh();
		    	DbUI.setHourGlass(instance, false);
		    }
		};
		
		refresher.start();
	}

	
    /**
     * Adds a 10-pixel strut at the current layout position; callers use it after nextLine to inset
     * a row.
     */
    public void indent() {
    	indent(10);
	}
    
    public void indent( final int indentation ) {
        fx.add(Box.createHorizontalStrut(indentation), indentation);
    }
}
