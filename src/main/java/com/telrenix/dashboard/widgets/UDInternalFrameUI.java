/*
 * A Swing UI delegate for a JInternalFrame that swaps the standard title bar for a custom title
 * pane and installs a scrollable transparent panel as the content pane. The constructor builds the
 * title label and the center scroll pane. installUI then calls createNorthPane, whose title pane
 * creates the status label and the view, config, optional help, minimize and close buttons and
 * stores them in this class's fields. Because of that, setStatus, the view methods and the
 * decoration methods need installUI to have run first. The title pane's inner actions toggle the
 * frame's closed, iconified and maximized states and ignore vetoed changes.
 */
package com.telrenix.dashboard.widgets;

import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public class UDInternalFrameUI extends BasicInternalFrameUI {

      /**
       * Panel that callers fill with the frame's content, shown inside centerSP.
       */
      protected JPanel center = null;
      protected UDScrollPane centerSP = null;
      /**
       * Label in the title bar that carries both the title text and the panel icon.
       */
      protected JLabel icon = null;
      protected UDButton close = null;
      protected UDButton minimize = null;
      protected JLabel status = null;
      protected UDButton help = null;
      protected UDButton portletConfig = null;
      protected UDButton view = null;
      protected UDBasicInternalFrameTitlePane titlePane = null;
      /**
       * Decides when the title pane is built whether a help button exists; null means no help
       * button.
       */
      protected String helpId = null;
      protected Frame fowner = null;
      protected String helpProviderId = null;
      protected ImageIcon panelIcon;
      /**
       * Supplies the menu shown by the config button; may be null.
       */
      protected PortletConfigListener portletConfigListener = null;
      
      public UDInternalFrameUI(Frame fowner, JInternalFrame f, String title, ImageIcon panelIcon, String helpId, String helpProviderId) {
          super(f);
          // installUI below ignores its argument and works on frame, so frame must be set here
          // before the UI is installed.
          this.frame = f;
          this.helpId = helpId;
          this.helpProviderId = helpProviderId;
          this.fowner = fowner;
          this.panelIcon = panelIcon;
          
          icon = new JLabel();
          icon.setFont(DbUI.UD_FONT_TITLE);
          icon.setText(title);
          icon.setText(title);

          center = new JPanel();
          center.setOpaque(false);
          centerSP = new UDScrollPane(center);
          centerSP.addVerticalScrollBar();
          // Only vertical scrolling is offered for the center panel.
          centerSP.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
          centerSP.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      }
      
	/**
	 * Visibility is always applied, while a null text or icon leaves the label's previous value in
	 * place.
	 */
	public void setStatus(boolean b, String t, ImageIcon ii) {
		status.setVisible(b);
		if(t != null)
			status.setText(t);
		if(ii != null)
			status.setIcon(ii);
	}
	
	  public JPanel getCenterComponent() {
	    	return center;
	    }
	    
	    public UDScrollPane getScrollPane() {
	    	return centerSP;
	    }
	    
      public UDButton getPortletConfigButton() {
     	 	return portletConfig;
      }
      
      /**
       * view is created by the title pane, so this needs installUI to have run.
       */
      public void setViewSelectionVisible(boolean visible) {
    	  view.setVisible(visible);
      }
      
      public void setViewSelectionListener(ActionListener viewSelectionActionListener) {
    	  // Listeners are added, not replaced, so each call attaches one more listener.
    	  view.addActionListener(viewSelectionActionListener);
      }
      
      public UDButton getViewButton() {
    	  return view;
      }
      
      /**
       * Does not call the superclass installUI; it installs the layout, the custom north pane and
       * the scroll pane as content pane itself.
       */
      public void installUI(JComponent c) {
        frame.setLayout(internalFrameLayout = createLayoutManager());
        setNorthPane(createNorthPane(frame));
        frame.setContentPane(centerSP);
        installListeners();
        // Must follow installListeners, which creates borderListener; attaching it to the title
        // pane lets the user drag the frame by its title bar.
        getNorthPane().addMouseListener(borderListener);
        getNorthPane().addMouseMotionListener(borderListener);
        // Bottom, left and right edges only; the title pane draws the top, left and right, so
        // together they outline the whole frame.
        frame.setBorder(
        		new UDBevelBorder(
        				1, 
        				Color.GRAY.brighter(), 
        				Color.GRAY.brighter(), 
        				(UDBevelBorder.DRAW_BOTTOM
        						|UDBevelBorder.DRAW_LEFT
        						|UDBevelBorder.DRAW_RIGHT
        						)
		));
      }
      
      protected JComponent createNorthPane(JInternalFrame w) {
          // Building the title pane assigns the outer fields status, view, portletConfig and help
          // as a side effect.
          titlePane = new UDBasicInternalFrameTitlePane(w, DbImages.getIcon("frameBackground"));
          return titlePane;
      }
      
    	/**
    	 * Always applies the no-title icon variant, whichever decoration was set before.
    	 */
    	public void refreshPanelIcon(ImageIcon icon) {
    		this.panelIcon = icon;
    		this.setNoTitlePanelIcon();
    	}
    		    
      private void setPanelIcon() {
    	  icon.setIcon(DbImages.getPortletIcon(panelIcon));
      }
      
      private void setNoTitlePanelIcon() {
    	  icon.setIcon(DbImages.getNoTitlePortletIcon(panelIcon));
      }

      /**
       * Differs from smallDecoration only in which variant of panelIcon the title label shows; the
       * config button setup is identical.
       */
      public void largeDecoration() {
    	        setPanelIcon();
    		 	portletConfig.setIcons("portletConfig");
     			portletConfig.setToolTipText(DbNLS.getString("SETTINGS_TT"));
      }
      
      public void smallDecoration() {
    	        setNoTitlePanelIcon();
    		 	portletConfig.setIcons("portletConfig");
     			portletConfig.setToolTipText(DbNLS.getString("SETTINGS_TT"));
      }

  	public void setTitle(String string) {
		icon.setText(string);
	}
	
	public void setPortletConfigListener(PortletConfigListener listener) {
		this.portletConfigListener = listener;
	}
      
      /**
       * Inner class, so it reads and writes the outer UI's fields such as icon, helpId and
       * portletConfig.
       */
      public class UDBasicInternalFrameTitlePane extends UDPanel {
            UDButton close=null;
            UDButton minimize=null;
            JInternalFrame frame=null;

            public UDBasicInternalFrameTitlePane(JInternalFrame f, ImageIcon image) {
                  super(image);
                  this.frame=f;
                  setLayout(new BorderLayout());
                  add(icon,BorderLayout.WEST);
                  view = UDButton.createViewSelectionButton();
                  close=UDButton.createCloseButton();
                  status = new JLabel();
                  status.setVisible(false);
                  close.addActionListener(new CloseAction());
                  
                  minimize=UDButton.createMinimizeButton();
                  minimize.addActionListener(new IconifyAction());
                  
	              JPanel iconPane = new JPanel();
	              iconPane.setOpaque(false);
	              
	              portletConfig=UDButton.createConfigButton();
	              portletConfig.addActionListener(new PortletConfigAction());
	              
	              iconPane.add(status);
	              // Fixed 85-pixel gap between the status label and the buttons.
	              iconPane.add(Box.createHorizontalStrut(85));
	              iconPane.add(view);
	              iconPane.add(portletConfig);
	              
	              // Tested once here, so setting helpId later does not add a help button.
	              if(helpId != null) {
	            	  help=UDButton.createHelpButton();
	            	  help.addActionListener(new HelpAction());
	            	  iconPane.add(help);
	              }
	              
                  iconPane.add(minimize);
                  iconPane.add(close);
                  add(iconPane,BorderLayout.EAST);
	              this.setBorder(
		            		new UDBevelBorder(
		            				1, 
		            				Color.GRAY.brighter(), 
		            				Color.GRAY.brighter(), 
		            				(UDBevelBorder.DRAW_TOP
		            						|UDBevelBorder.DRAW_LEFT
		            						|UDBevelBorder.DRAW_RIGHT
		            						)
		            		)
		            );
	     		// Must come after portletConfig is created, because smallDecoration configures
	     		// that button; the frame starts with the no-title icon and the view button hidden.
	     		smallDecoration();
                view.setVisible(false);
           }
            
            public JInternalFrame getFrame() {
            	return frame;
            }

            /**
             * Changes the owner that HelpAction passes to the help popup.
             */
            public void setOwner(Frame f) {
            	fowner = f;
            }
            
            public class CloseAction extends AbstractAction {
                  @Override
				public void actionPerformed(ActionEvent e) {
                        // Does nothing for a frame that is not closable.
                        if(frame.isClosable())
                              frame.doDefaultCloseAction();
                  }
            }

            public class MoveAction extends AbstractAction {
                  @Override
				public void actionPerformed(ActionEvent e) {
                        System.out.println("moving");
                  }
            }
            
            public class RestoreAction extends AbstractAction {
                  @Override
				public void actionPerformed(ActionEvent e) {
                       // Checks run in order: an iconified, maximized frame is only de-iconified
                       // and stays maximized; otherwise a maximized frame is restored to normal
                       // size, and otherwise an iconified frame is de-iconified.
                       if(frame.isMaximizable() && frame.isMaximum() && frame.isIcon()){
                             try {
                            	 frame.setIcon(false);
                             } catch (PropertyVetoException pe){}
                       } else if (frame.isMaximizable() && frame.isMaximum()) {
                                   try {
                                	   frame.setMaximum(false);
                                   } catch (PropertyVetoException pe){}
                            } else if (frame.isIconifiable() && frame.isIcon()) {
                                   try {
                                	   frame.setIcon(false);
                                   } catch (PropertyVetoException pe){}
                             
                            }
                  }
            }

            public class MaximizeAction extends AbstractAction {
                  @Override
				public void actionPerformed(ActionEvent e) {
                         // Toggles maximized state, but an iconified maximized frame is first just
                         // de-iconified, so it takes another action to restore it.
                         if(frame.isMaximizable()){
                                   if(frame.isMaximum() && frame.isIcon()){
                                         try {
                                        	 frame.setIcon(false);
                                         } catch (PropertyVetoException pe){}
                                   } else if (!frame.isMaximum()) {
                                               try {
                                            	   frame.setMaximum(true);
                                               } catch (PropertyVetoException pe){}
                                        } else {
                                                            try {
                                                            	frame.setMaximum(false);
                                                            } catch (PropertyVetoException pe){}
                                        }
                         }
                  }
            }

            public class IconifyAction extends AbstractAction {
                  @Override
				public void actionPerformed(ActionEvent e) {
                        // Wired to the minimize button; toggles between iconified and normal, and
                        // vetoed changes are silently ignored.
                        if(frame.isIconifiable()){
                               if(!frame.isIcon()){
                                     try {
                                    	 frame.setIcon(true);
                                     } catch (PropertyVetoException pe){}
                               } else {
                              try {
                            	  frame.setIcon(false);
                                } catch (PropertyVetoException pe){}
                                 }
                           }
                  }
            }

            public class PortletConfigAction extends AbstractAction {
                  @Override
				public void actionPerformed(ActionEvent e) {
                	// With no listener set, a click on the config button does nothing.
                	if(portletConfigListener == null) return;
         			 // The menu pops up anchored to the config button, 10 pixels below its
         			 // top-left corner.
         			 portletConfigListener.getPortletConfigMenu().show(portletConfig,0,10);
                  }
            }
            
            public class HelpAction extends AbstractAction {
                @Override
				public void actionPerformed(ActionEvent e) {
            	      // Uses the owner, help provider id and help id given at construction, or the
            	      // owner set later through setOwner.
            	      HelpPopup.showHelp(fowner, helpProviderId, helpId);
                }
          }
      }
}
