/*
 * Polls a device's system status on its own thread and, while the client is busy with a batch of
 * operations, shows a non-modal progress popup. A second worker thread advances that popup once
 * per reported delay between operations. The monitor loop reads the remaining-operation count and
 * the delay from the device, sizes the bar, shows it and starts the worker. The worker stops when
 * the client is no longer busy or the bar is full, then resets and hides it. The popup follows the
 * main window's events, hiding when that window is iconified (or deactivated on Mac) and
 * reappearing if it is still wanted.
 */
package com.telrenix.dashboard.config;

import com.telrenix.common.UDClientStatus;
import com.telrenix.dashboard.UDDashboardBase;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.widgets.ProgressPopup;
import com.telrenix.device.model.SystemStatus;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;

/**
 * A special dashboard that shows the System Status as a progress bar.
 */
public class SystemStatusMonitor extends Thread
{
	private UDProxyDevice device = null;
	private Component statusComponent;
	/**
	 * Shared by the monitor loop and the worker; while it is visible the loop starts no new run.
	 */
	private final StatusProgressBar sp = new StatusProgressBar(" ", "do not blah blah");
	private SystemStatus status = null;
	/**
	 * A batch with one pending operation or fewer gets no progress bar.
	 */
	private static short MINIMUM_PENDING=1;
	/**
	 * Bars longer than this many operations use double the delay for their last this-many steps.
	 */
	private static short SLOWDOWN_THRESHOLD=8;
	/**
	 * The worker holds this lock for its whole run.
	 */
	private Boolean synch = new Boolean(true);
	private int 	delayBetweenOps, wait_time;
	
	/**
	 * Constructor
	 * 
	 * @param device the device to connect to; can't be null
	 */
	public SystemStatusMonitor (UDProxyDevice device, Component statusComponent)
	{
		// Poll interval in milliseconds; raised to 2000 after a batch is skipped.
		wait_time = 200;
		delayBetweenOps=0;
		
		this.device = device;
		
		this.statusComponent = statusComponent;
		
		sp.setMinimum(0);
	}

	/**
	 * Sets progress bar string
	 */
	public void setProgressMessage(String message)
	{
		if (sp != null)
		{
			sp.setMessage(message);
		}
	}
	
	/**
	 * Polls the device status and, while the system is busy, starts a thread that advances the progress bar.
	 */
	public void run() 
	{	
		while(!interrupted() )
		{
			try 
			{
				UDClientStatus.waitNotBusy();
				
				// Skips when the client is idle, status monitoring is disabled, the popup is
				// blocked by window state or already showing, or the device is unreachable.
				if (!UDClientStatus.isBusy() || !UDClientStatus.isStatusMonitorEnabled() 
						|| sp.deactivated || sp.isVisible() || !device.isCommunicatable())
				{
					Thread.sleep(wait_time);					
					continue;
				}
				
				status = device.getSystemStatus();
				
				// The longer wait only applies at the next sleep, in the skip branch or the catch.
				if (fixedStaleGUI() || status.getNumRemainingOps() <= MINIMUM_PENDING )
				{
					wait_time = 2000;
					continue;
				}
								
				wait_time = 200;
				sp.setValue(0);
				sp.setMaximum(status.getNumRemainingOps());	
				delayBetweenOps = status.getDelayBetweenOps();
					
				synch=true;
			
				// Example: with a maximum of 20 and a delay of 100 ms, steps sleep 100 ms until
				// the value reaches 12, then 200 ms each. A maximum of 8 never slows.
				Thread s = new Thread()
				{
					public void run()
					{
						synchronized(synch)
						{
							while ( UDClientStatus.isBusy() && sp.getValue() < sp.getMaximum() )
							{
								try
								{
									if ( sp.getMaximum() >  SLOWDOWN_THRESHOLD)
									{											
										if ((sp.getMaximum() - sp.getValue())  <= SLOWDOWN_THRESHOLD)
										{
											Thread.sleep(delayBetweenOps*2);	
										}
										else
										{
											Thread.sleep(delayBetweenOps);	
										}
									}
									else
									{
										Thread.sleep(delayBetweenOps);	
									}
								}
								catch (InterruptedException e) 
								{
									// Interruption hides the bar without calling reset, so its
									// value and maximum are left as they were.
									sp.setVisible(false);							
									return;									
								}
								
								// Busy is checked again after sleeping so the bar does not advance
								// once the work has ended.
								if (UDClientStatus.isBusy())
								{
									sp.increment();
								}
							}
				
							// Runs whether the loop ended because the client went idle or because
							// the bar filled.
							reset();				
						}
					}
				};
				
				sp.showAt(statusComponent, 75, 0);
				sp.setVisible(true); 
				
				s.start();
					
				// Blocks until the worker releases the lock, if the worker already holds it.
				synchronized(synch) { }
			}
			catch (Exception e) 
			{
				// Interruption ends the monitor; any other error is printed and the loop retries
				// after the current wait.
				if (e instanceof InterruptedException)
					return;
				e.printStackTrace();
				try
				{
					Thread.sleep(wait_time);
				}
				catch (InterruptedException ie)
				{
					return;
				}
			}
		}
	}

	/**
	 * To get rid of GUI abnormality...
	 * 
	 * @return true if system is busy, but there are no more commands pending server side... 
	 */
	public boolean fixedStaleGUI ()
	{
		// Checks only for the BUSY status, clearing the client-side busy state so the caller skips
		// this batch.
		if (status.getStatus() == SystemStatus.BUSY)
		{
			UDClientStatus.reset();
			return true;
		}
		return false;		
	}
	
	public void reset ()
	{
		// Filling the bar and repainting shows it full for a moment before it is cleared; the
		// dashboard is then sent a status of "0".
		sp.setValue(sp.getMaximum());
		sp.repaint();
		sp.setValue(0);
		sp.setMaximum(0);
		sp.setVisible(false);
		UDDashboardBase.getInstance().onSystemStatus(device, "0");
	}

	public void slowThePace ()
	{
		// The worker reads this field on each step, so a running bar slows at once, for example
		// from 50 ms to 500 ms.
		delayBetweenOps *= 10;
	}

	public void setModal (boolean b)
	{
		sp.setModal(b);
	}
	
	private class StatusProgressBar extends ProgressPopup implements WindowListener {
    
		private static final long serialVersionUID = -9090628590561864461L;
		/**
		 * shouldShow keeps the last requested visibility; deactivated blocks showing while the
		 * main window is iconified or, on Mac, deactivated.
		 */
		private boolean shouldShow = false;
		private boolean deactivated = false;
		
		public StatusProgressBar(String title, String msg) 
		{
			super(DbUI.getWindow(), title, msg);
					
			//
			// Note:
			//
			// setAlwaysOnTop to false works well in all platforms including MACs
			//
			// setFocusWindowState and setFocusable to false will not allow the dialog to steal 
			// focus from parent window on MACs ONLY!!!
			//
			super.setAlwaysOnTop(false);
			ok.setVisible(false);
			DbUI.getWindow().addWindowListener(this);
			setModal(false);
			pack();  
			setFocusableWindowState(false);
			setFocusable(false);
		}
	
		public void increment()
		{			
			progressBar.setValue(progressBar.getValue()+1);
		}
		
		/**
		 * Hiding always applies. Showing is held back while deactivated and replayed later from
		 * shouldShow.
		 */
		@Override public void setVisible(boolean b) {
			shouldShow = b;
			if (!b) {
				makeInvisible();
				return;
			} 
			if (deactivated) return;
			makeVisible();
		
		}

		private void makeVisible() {
			setModal(false);
			setFocusableWindowState(false);
			setFocusable(false);
			super.setVisible(true);
		}

		private void makeInvisible() {
			// This setVisible seems to work well on MACs also.
			setModal(false);
			setFocusableWindowState(false);
			setFocusable(false);
			super.setVisible(false);
		}

		@Override
		public void windowActivated(WindowEvent e) {
			if (DbUI.isMac())
			{
			 
				// Focus moving to a dialog owned by the main window is ignored, so such dialogs
				// neither hide nor reshow the bar.
				if (e.getOppositeWindow() instanceof JDialog){
				    JDialog dlg = (JDialog)e.getOppositeWindow();
				    if (dlg.getParent() == DbUI.getWindow()) return;
				}
				deactivated = false;
				if (shouldShow) makeVisible();
			}			
		}

		@Override public void windowClosed(WindowEvent e) {
		}

		@Override public void windowClosing(WindowEvent e) {
		}

		@Override
		public void windowDeactivated(WindowEvent e) {
			if (DbUI.isMac())
			{
			 
				if (e.getOppositeWindow() instanceof JDialog){
					JDialog dlg = (JDialog)e.getOppositeWindow();
					if (dlg.getParent() == DbUI.getWindow()) return;
				}
				deactivated = true;
				makeInvisible();
			}
		}

		@Override
		public void windowDeiconified(WindowEvent e) {
			deactivated = false;
			if (shouldShow) makeVisible();		
		}

		/**
		 * Applies on every platform, unlike the activation handlers.
		 */
		@Override
		public void windowIconified(WindowEvent e) {
			deactivated = true;
			makeInvisible();
			
		}

		@Override public void windowOpened(WindowEvent e) {
		}
	}
}
