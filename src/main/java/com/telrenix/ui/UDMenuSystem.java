/*
 * Builds the console's menu bar from the client's hooks and the product drivers, and records the
 * newest instance in the static menuSystem. The File menu is added to the bar first and filled by
 * updateFileMenu, which can rebuild it in place later. Work that talks to the controller, such as
 * Query All, adding a scene and restoring a backup, runs on a new thread, so the event thread is
 * not held while the controller answers. Restoring writes each file of a zip through
 * saveSystemConfigurationFile and reboots the controller only when every write succeeded.
 */
package com.telrenix.ui;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.resources.nls.NLS;
import com.telrenix.ui.driver.UDProductDriver;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * The console's menu bar: File (the client's own entries, such as the theme's, then restoring the
 * controller's configuration files, the topology and Exit), device management, the drivers'
 * menus, link management and Help. The items of the drivers' menus act through it (actionPerformed).
 */
public class UDMenuSystem implements ActionListener
{
	/** the menus of the console running */
	public static UDMenuSystem menuSystem;

	protected final UPnPClientApplet client;
	protected final JMenuBar menuBar = new JMenuBar();
	protected final JMenu fileMenu = new JMenu("File");

	public UDMenuSystem(UPnPClientApplet client)
	{
		this.client = client;
		// Each new instance replaces the one stored here, so the static always names the last menu
		// system built.
		menuSystem = this;
		menuBar.add(fileMenu);
		updateFileMenu();

		JMenu deviceMenu = new JMenu(NLS.DEVICE_MANAGEMENT_MENU_LABEL);
		// Query All is offered only when the client's hook returns true; the hook may have added
		// its own items first.
		if ( client.addDeviceMenuItems(deviceMenu, this) )
			item(deviceMenu, "Query All", new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					new Thread()
					{
						public void run()
						{
							// firstDevice is read when the item is clicked, not when the menu is
							// built.
							UDControlPoint.firstDevice.queryAll();
						}
					}.start();
				}
			});
		menuBar.add(deviceMenu);

		for ( UDProductDriver driver : client.productDrivers.getDrivers() )
		{
			// A driver whose module is not supported contributes no menu, and its
			// refreshDeviceMenuItems is not called.
			JMenu menu = driver.isModuleSupported() ? driver.getDeviceMenu() : null;
			if ( menu != null )
			{
				driver.refreshDeviceMenuItems(this);
				menuBar.add(menu);
			}
		}

		if ( client.supportsDeviceLinkingMenu() )
		{
			JMenu linkMenu = new JMenu("Link Management");
			if ( client.supportsGroups() )
				item(linkMenu, "New Scene...", new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						final String name = JOptionPane.showInputDialog(GUISystem.getActiveFrame(), "Name of the new scene:");
						// A cancelled dialog gives null and is ignored, as is a blank name; the
						// name is trimmed both for this check and for addGroup.
						if ( name != null && name.trim().length() > 0 )
							new Thread()
							{
								public void run()
								{
									UDControlPoint.addGroup(name.trim(), '\0');
								}
							}.start();
					}
				});
			// addAll skips a null list, so either hook may return null to add nothing.
			addAll(linkMenu, client.getReplaceableMenuItems());
			addAll(linkMenu, client.getOtherLinkMenuItems());
			menuBar.add(linkMenu);
		}

		JMenu help = new JMenu("Help");
		item(help, "About", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				about();
			}
		});
		link(help, client.getDriverString("UDI Forum"), client.getForumURL());
		link(help, client.getDriverString("UDI Wiki (Help Contents)"), client.getWikiURL());
		menuBar.add(help);
	}

	public JMenuBar getMenuBar()
	{
		return menuBar;
	}

	private static JMenuItem item(JMenu menu, String label, ActionListener action)
	{
		JMenuItem item = new JMenuItem(label);
		item.addActionListener(action);
		menu.add(item);
		return item;
	}

	private static void addAll(JMenu menu, Iterable<? extends JComponent> items)
	{
		if ( items != null )
			for ( JComponent c : items )
				menu.add(c);
	}

	private void link(JMenu menu, String label, final String url)
	{
		item(menu, label, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Any failure to run the platform's open command is shown through error rather
					// than thrown.
					Runtime.getRuntime().exec(GUISystem.getExecCommand(url));
				}
				catch ( Exception ex )
				{
					error(ex.toString());
				}
			}
		});
	}

	/**
	 * Builds the File menu again: the client's entries, restoring the configuration files, the
	 * topology when the client supports it, and Exit.
	 */
	public void updateFileMenu()
	{
		// Clearing first keeps repeated calls from stacking duplicate entries.
		fileMenu.removeAll();
		client.addFileMenuEntries(fileMenu);
		fileMenu.addSeparator();
		item(fileMenu, client.getDriverString(NLS.LOAD_SYS_CONFIGURATION_MENU_LABEL), new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				restore();
			}
		});
		if ( client.supportsTopology() )
			item(fileMenu, "Generate Topology...", new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					topology();
				}
			});
		fileMenu.addSeparator();
		item(fileMenu, "Exit", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				client.exit();
			}
		});
	}

	private void about()
	{
		StringBuilder sb = new StringBuilder("<html><b>").append(client.getDeviceName()).append("</b><br>");
		UDProxyDevice d = UDControlPoint.firstDevice;
		if ( d != null )
			sb.append(d.getFriendlyName()).append(", ").append(d.getApplication()).append(' ').append(d.getAppVersion()).append("<br>");
		sb.append("<br>").append(client.getCopyRight());
		if ( client.requiresDisclaimer() )
			sb.append("<br><br>This software is provided as is, without warranty of any kind.");
		JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), sb.append("</html>").toString(), "About", JOptionPane.INFORMATION_MESSAGE,
				client.getFrameImage());
	}

	private void error(String message)
	{
		JOptionPane.showMessageDialog(GUISystem.getActiveFrame(), client.getErrorString(message), client.getDeviceName(),
				JOptionPane.ERROR_MESSAGE);
	}

	private void topology()
	{
		JFileChooser chooser = new JFileChooser();
		if ( chooser.showSaveDialog(GUISystem.getActiveFrame()) != JFileChooser.APPROVE_OPTION )
			return;
		try
		{
			// The finally block closes the file even when generateTopology throws, and any
			// exception, including one from opening the file, is shown through error.
			OutputStream out = new FileOutputStream(chooser.getSelectedFile());
			try
			{
				client.generateTopology(out);
			}
			finally
			{
				out.close();
			}
		}
		catch ( Exception e )
		{
			error(e.toString());
		}
	}

	/**
	 * Restores the controller's configuration files from a backup (a zip of the files, each at its
	 * path) once the client's restore option allows it, and restarts the controller.
	 */
	public void restore()
	{
		// The hook returns the mode to restore in; any answer other than RESTORE_CONF_FILES_ONLY,
		// such as 2 for nothing to restore, ends the restore before a file is chosen.
		if ( client.getRestoreOption(UDProxyDevice.RESTORE_CONF_FILES_ONLY) != UDProxyDevice.RESTORE_CONF_FILES_ONLY )
			return;
		JFileChooser chooser = new JFileChooser();
		if ( chooser.showOpenDialog(GUISystem.getActiveFrame()) != JFileChooser.APPROVE_OPTION )
			return;
		final File file = chooser.getSelectedFile();
		new Thread()
		{
			public void run()
			{
				String failed = restoreFiles(UDControlPoint.firstDevice, file);
				if ( failed != null )
					error("Cannot restore " + failed);
			}
		}.start();
	}

	/**
	 * @return null when every file was written and the restart asked for, else what failed
	 */
	static String restoreFiles(UDProxyDevice device, File backup)
	{
		try
		{
			ZipFile zip = new ZipFile(backup);
			try
			{
				for ( Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); )
				{
					ZipEntry entry = e.nextElement();
					if ( entry.isDirectory() )
						continue;
					// Entry names are made absolute on the controller, for example "conf/a.cfg"
					// becomes "/conf/a.cfg", while "/conf/a.cfg" is kept as it is.
					String path = entry.getName().startsWith("/") ? entry.getName() : "/" + entry.getName();
					InputStream in = zip.getInputStream(entry);
					// Every entry is read whole and sent as UTF-8 text.
					String content = new String(in.readAllBytes(), "UTF-8");
					in.close();
					// The first rejected file ends the loop; files written before it stay written
					// and the controller is not rebooted.
					if ( !device.saveSystemConfigurationFile(path, content) )
						return path;
				}
			}
			finally
			{
				zip.close();
			}
		}
		catch ( Exception e )
		{
			// The message names the backup file, followed by the exception.
			return backup + ": " + e;
		}
		// The reboot is reached only after every entry has been written without an exception.
		device.reboot(null);
		return null;
	}

	/**
	 * Hands the command of a driver's menu item to the drivers until one takes it.
	 */
	public void actionPerformed(ActionEvent e)
	{
		// Drivers are asked in the order getDrivers gives; the first to return true ends the
		// search, and a command no driver takes is ignored.
		for ( UDProductDriver driver : client.productDrivers.getDrivers() )
			if ( driver.onDeviceMenuAction(e.getActionCommand(), this) )
				return;
	}
}
