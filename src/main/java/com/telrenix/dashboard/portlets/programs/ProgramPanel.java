/*
 * One grid row for a program. A status label sits on the west and a panel of command buttons on
 * the east, all inside a titled border that carries the program's name and a settings button. The
 * label's icon shows whether the program is enabled, and callers set its text and colour through
 * setState. The border title follows the program through onProgramRenamed.
 */
package com.telrenix.dashboard.portlets.programs;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.UDBorder;
import com.telrenix.dashboard.widgets.UDButton;
import com.telrenix.dashboard.widgets.UDOpsButton;
import com.telrenix.device.model.programs.ProgramTrigger;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ProgramPanel extends JPanel { 
    protected JLabel state=null;  
    protected JPanel statePanel=null;
    private ProgramTrigger program = null;
    
    protected TitledBorder border = null; 
    protected JPanel opsPanel = null;        
    protected UDButton settings = null;    
    protected Frame fowner = null;        
    
    /**
     * The width is 20 less than the collapsed device panel width, and the height is fixed at 25.
     */
    protected static final Dimension pathMaxSize= new Dimension(DbUI.MAX_DEVICE_PANEL_COLLAPSED_DIM.width-20,25);    
    
    public ProgramPanel (Frame owner, ProgramTrigger program, boolean hasSettings) {  
        fowner = owner;
        setOpaque(false);
        this.program = program;
        
        setLayout(new BorderLayout());        
        state=new JLabel();
        state.setFont(DbUI.UD_FONT_STATUS);
        
        
        // The icon is chosen from the enabled state at construction only. Later changes need
        // onProgramEnabled or onProgramDisabled.
        if ( program.isEnabled() ) {
            onProgramEnabled();
        } else {
            onProgramDisabled();
        }
        settings = UDButton.createConfigButton();
        statePanel = new JPanel();
        statePanel.setOpaque(false);
        opsPanel = new JPanel();
        opsPanel.setOpaque(false);
        
        statePanel.add(state, BorderLayout.CENTER);        
        
        add (statePanel, BorderLayout.WEST);
        add (opsPanel, BorderLayout.EAST);
        setMaxSize();
        // The settings button is placed inside the titled border, with the program name as the
        // title. setTitle and getTitle act on this border, so it must exist before either is
        // called.
        border = UDBorder.getCompTitledBorder(this, settings, program.getName());
        settings.addActionListener (new ActionListener () {

            public void actionPerformed(ActionEvent arg0) {
            }
        });
        
        // hasSettings only sets the button's visibility; setShowSettings can change it later.
        settings.setVisible(hasSettings);
    }
    
    /**
     * Appends the buttons in list order after any already present, so the list order sets each
     * button's component index. A null list adds nothing. When GUISystem reports a Mac, a 20-pixel
     * strut follows the buttons.
     */
    public void addOpsButtons ( ArrayList<UDOpsButton> buttons) {
        Iterator<UDOpsButton> it;
        
        if ( buttons == null ) return;
                
        if ( buttons != null ) {
            it = buttons.iterator();

            while ( it.hasNext() ) {
                opsPanel.add(it.next());
            }
            
            if ( GUISystem.isMac()) {
                opsPanel.add (Box.createHorizontalStrut(20));
            }
        } 
    }
    
    public void setIcon (ImageIcon icon) {
        state.setIcon(icon); 
    }
    
    public ImageIcon getIcon () {
        return (ImageIcon) state.getIcon();
    }
    
    public void setTitle (String title) {
        border.setTitle(title);
    }
    public String getTitle () {
        return border.getTitle();
    }    
    
    public String getState () {
        return state.getText();
    }
    
    /**
     * The colour is applied before the text, so the new text shows in the new colour.
     */
    public void setState (String text, Color color) {
        state.setForeground(color);
        state.setText(text); 
    }
    
    public void onProgramEnabled () {
        
        setIcon(DbImages.programs);
    }    
    
    public void onProgramDisabled () {
     
        setIcon(DbImages.disabled);
    }    
    
    
    public ProgramTrigger getProgram () {
        return program;
    }
    
    private void setMaxSize () {
        setMaximumSize(DbUI.MAX_DEVICE_PANEL_COLLAPSED_DIM);
    }

    /**
     * Rereads the name from the program held since construction, then repaints so the new border
     * title shows.
     */
    public void onProgramRenamed() {
        setTitle(program.getName());
        this.repaint();
    }
    
    public JButton getSettingsButton () {
        return settings;
    }
    
    public void setShowSettings (boolean showSettings) {
        
        settings.setVisible(showSettings);
    }

}
