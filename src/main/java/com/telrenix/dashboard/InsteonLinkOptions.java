/*
 * Lets the user choose how a new node is added. Three radio buttons in one group set linkOption to
 * one of three UDProxyDevice constants, which callers read through getLinkOption. Reset is
 * preselected to match the field's default. Choosing either crawl option shows an informational
 * popup about a long-running operation.
 */
package com.telrenix.dashboard;

import com.telrenix.dashboard.insteon.resources.DbNLSInsteon;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.UDFixedLayout;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class InsteonLinkOptions extends JPanel implements ActionListener {
	
    JRadioButton reset;
    
    JRadioButton crawlNoLinks;
    
    JRadioButton crawlImportLinks;

    /**
     * The default must match the preselected reset button, because setSelected does not fire an
     * action event to set it.
     */
    char linkOption = UDProxyDevice.ADD_NODE_AND_RESET;

    Frame owner = null;
	
	public InsteonLinkOptions (Frame owner) {
	    this.owner = owner;
        setOpaque(false);
        UDFixedLayout fl = new UDFixedLayout(this);
        super.setPreferredSize(new Dimension(350, 150));
       
 
        reset = new JRadioButton(DbNLSInsteon.getInsteonString("LINK_IGNORE_LINKS"));

        crawlNoLinks = new JRadioButton(DbNLSInsteon.getInsteonString("LINK_SCAN_IGNORE_LINKS"));

        crawlImportLinks = new JRadioButton(DbNLSInsteon.getInsteonString("LINK_SCAN_IMPORT_LINKS"));

        reset.setOpaque(false);
        crawlNoLinks.setOpaque(false);
        crawlImportLinks.setOpaque(false);

        ButtonGroup group = new ButtonGroup ();
        
        group.add(reset);
        group.add(crawlNoLinks);
        group.add(crawlImportLinks);

        // Each option takes 325 pixels of the 350-pixel preferred width, one per line.
        fl.add(reset, 325);
        fl.nextLine(this);
        fl.add(crawlNoLinks, 325);
        fl.nextLine(this);
        fl.add(crawlImportLinks, 325);

        reset.addActionListener(this);
        crawlNoLinks.addActionListener(this);
        crawlImportLinks.addActionListener(this);

        reset.setSelected(true);
    }

    public char getLinkOption () { return linkOption; }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the option last clicked counts, and clicking reset again restores the default.
        if (e.getSource() == reset) {
            this.linkOption = UDProxyDevice.ADD_NODE_AND_RESET;
        }
        else if (e.getSource() == crawlNoLinks) {
            this.linkOption = UDProxyDevice.DISCOVER_NODE_AND_CRAWL_NO_LINKS;
            // The popup appears on every click of a crawl option, even when it is already
            // selected.
            showLongRunningMessage ();
        }
        else if (e.getSource() == crawlImportLinks) {
            this.linkOption = UDProxyDevice.DISCOVER_NODE_AND_CRAWL_WITH_LINKS;
            showLongRunningMessage ();
        }
    }

    private void showLongRunningMessage () {
        MessagePopup.showWarning(owner, DbNLSInsteon.getInsteonString("LINK_LONG_RUNNING_MESSAGE"), MessagePopup.INFO, true);
    }
}
