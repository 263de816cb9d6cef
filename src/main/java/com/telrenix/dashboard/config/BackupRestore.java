/*
 * Backs up every device's system configuration into one nested zip file, and restores a backup or
 * installs firmware by handing zip archives to UDUpdater, all inside a modal progress dialog. For
 * a backup, backup() asks for a target file and backupThread walks UDControlPoint.devices, calling
 * backup(device) to build one in-memory zip per device. For a restore, restoreThread unpacks each
 * entry of the chosen zip to a temporary file and passes it to update, while upgradeFirmware
 * passes its zip straight through. UDUpdater then calls back through the IUpdaterClient methods to
 * move the progress bar, set titles, confirm network changes, reboot or restart. is_sysload is set
 * before each run and decides both the updater mode and the title wording.
 */
package com.telrenix.dashboard.config;

import com.nanoxml.XMLElement;
import com.telrenix.autoupdate.IUpdateHandler;
import com.telrenix.autoupdate.IUpdaterClient;
import com.telrenix.autoupdate.UDUpdater;
import com.telrenix.common.UDClientStatus;
import com.telrenix.common.ui.FileUtils;
import com.telrenix.common.ui.GUISystem;
import com.telrenix.dashboard.resources.DbNLS;
import com.telrenix.dashboard.resources.images.DbImages;
import com.telrenix.dashboard.ui.DbUI;
import com.telrenix.dashboard.ui.UIStateSerializer;
import com.telrenix.dashboard.widgets.MessagePopup;
import com.telrenix.dashboard.widgets.ProgressPopup;
import com.telrenix.device.model.NetworkConfig;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.upnp.UDControlPoint;
import com.telrenix.upnp.UDProxyDevice;

import java.awt.FileDialog;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.swing.WindowConstants;

public class BackupRestore extends ProgressPopup implements IUpdaterClient 
{		
	/**
	 * Entries take the form "dir/entry" and come from the latest configuration index;
	 * backup(device) clears the vector at its start.
	 */
	Vector<String> files;
	
	/**
	 * Holds the "name" attribute of the index root and is used as the path prefix for every entry.
	 */
	String	dir=null;
	/**
	 * Set to true by restore and false by upgradeFirmware; it is passed to UDUpdater and picks the
	 * title prefix in setFileName.
	 */
	private boolean	is_sysload=false;
	/**
	 * Closed through SystemManagement.close before a device reboot.
	 */
	private UIStateSerializer serializer = null;

	/**
	 * Cached by getCurrentNetworkConfig so the device is asked only once.
	 */
	private NetworkConfig currentNetworkConfig = null;
	
	
	/**
	 * The dialog is modal, cannot be closed from the window frame, and has its ok and cancel
	 * buttons hidden, so only dispose calls close it.
	 */
	public BackupRestore()
	{
		super(DbUI.getWindow(), null, DbNLS.getString("SYSTEM_UPDATE_MESSAGE"), false);
		super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		this.setModal(true);
		files = new Vector<String>();
		this.cancel.setVisible(false);
		this.setResizable(false);
		this.ok.setVisible(false);
	}
	
	/**
	 * Returns the zipped configuration files of one device, or null after an error has been shown.
	 */
	public byte[] backup(UDProxyDevice device)
	{		
		
		super.setTitle(super.getTitle() + ":" + device.getFriendlyName());
		files.clear();
		String file = null;
		try 
		{

			String cfg = device.getSystemConfiguration();
			
			if (cfg==null) 
			{
				Errors.showError(2000, null);
				return null;
			}
			
			
			// Each child tagged "entry" adds one path; for example, root name "SYS" with entry
			// "net.cfg" gives "SYS/net.cfg". Any parse failure shows error 2003.
			try {
				XMLElement xml = new XMLElement();
				xml.parseFromReader(new StringReader(cfg));
				dir = xml.getProperty("name");
				Enumeration<XMLElement> e = xml.getChildren().elements();
				while (e.hasMoreElements()) 
				{
					XMLElement elem = e.nextElement();
					if (elem.getTagName().equals("entry")) 
					{
						StringBuffer b = new StringBuffer(dir);
						b.append('/');
						b.append(elem.getContents());
						files.add(b.toString());
					}
				}
				
			} catch (Exception ee) 
			{
				Errors.showError(2003, null);
				return null;
			}
		
			// The progress bar advances by one step per file.
			this.setMinimum(0);
			this.setMaximum(files.size());
			int ix = 0;
		
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    ZipOutputStream zos = new ZipOutputStream(baos);		    
		    byte[] bytes = new byte[1024];
			 
			Enumeration<String> e = files.elements();
			
			while (e.hasMoreElements()) 
			{				
				file 		= e.nextElement();				
				super.setTitle(DbNLS.getString("SAVING_SYSTEM_FILE") + file);
				int retries = 0;
				byte[]	f = null;
				// Allows up to three fetch attempts, with a one-second pause after each one that
				// fails.
				while (retries++ < 3) 
				{					
					f  = device.getSystemConfigurationFile(file);
					if (f!=null)
						break;

					try {
						Thread.sleep(1000);
					} catch (Exception ee) {};
					
				}
				// Once all attempts have failed, error 2001 names the file and the partial archive
				// is dropped.
				if (f==null) 
				{
					Errors.showError(2001, file);
					zos.close();
					return null;
				}
					
				// The entry name keeps the full "dir/entry" path, so the archive preserves the
				// directory.
				ZipEntry	entry = new ZipEntry(file);
				zos.putNextEntry(entry);
				ByteArrayInputStream fis	= new ByteArrayInputStream(f);
				int				n;
			    while ((n = fis.read(bytes)) > 0) 
			    {
			    	zos.write(bytes, 0, n);
			    }
			    
			    // complete the entry
			    zos.closeEntry();
			    fis.close();			    	
				
				ix++;
				this.setValue(ix);
			}
			
			zos.close();
			
			// The bytes are complete only after zos.close() has written the zip's central
			// directory.
			return baos.toByteArray();
		
		} catch (Exception ee) 
		{
			// Unlike the earlier null returns, this path also disposes the dialog.
			Errors.showError(2000, file);
			super.dispose();
			return null;
		}
	}
	
	/**
	 * Runs in the background so that the modal showAtCenter in backup() can display progress. Each
	 * device's zip is stored as its uuid with ':' replaced by '.', for example "uuid:ab:cd"
	 * becomes "uuid.ab.cd.zip". A null from backup(device) makes the ByteArrayInputStream
	 * constructor throw, and that lands in the catch with error 2000.
	 */
	public void backupThread(final File file)
	{
		new Thread () 
		{
			@Override
			public void run() {
								
				try {	
					ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(file));
					byte[] bytes = new byte[1024];
					
					Enumeration<UDProxyDevice> e = UDControlPoint.devices.elements();
					while (e.hasMoreElements()) 
					{
						UDProxyDevice device = e.nextElement();
						byte[] ff = BackupRestore.this.backup(device);
						String uuid = device.uuid.replace(':','.');
						String udz = uuid+".zip";
						ZipEntry	entry = new ZipEntry(udz);
						zos.putNextEntry(entry);
						ByteArrayInputStream fis	= new ByteArrayInputStream(ff);
						int				n;
					    while ((n = fis.read(bytes)) > 0) 
					    {
					    	zos.write(bytes, 0, n);
					    }
					    
					    // complete the entry
					    zos.closeEntry();
					    fis.close();						
					}
				    zos.close();
				    // The dialog closes before the saved file's location is shown.
				    BackupRestore.this.dispose();
					FileUtils.showFilePath(file.getAbsolutePath());
				}catch (Exception e) 
				{
					Errors.showError(2000, null);
					BackupRestore.this.dispose();
				}				
					
			}
		}.start();
	}
	
	/**
	 * The directory and file name are joined as they are, so the directory must already end with a
	 * separator. The current network configuration is cached before any configuration is cleared.
	 * For each outer entry, the configuration of UDControlPoint.firstDevice is cleared, the entry
	 * is copied to a temporary "udz*.zip" file, and that file is opened and passed to update.
	 */
	private void restoreThread(final IUpdateHandler device, final String restoreDirectory, final String restoreFile)
	{
		new Thread() {
			@Override
			public void run() {

				try {
					ZipFile 		zip;
					final	StringBuffer b = new StringBuffer(restoreDirectory);
					b.append(restoreFile);
					
					try  {
						zip	= new ZipFile(b.toString());
					} catch (IOException e) 
					{
						dispose();
						Errors.showError(2002, b.toString());
						return;
					}
					String	status = null;
					getCurrentNetworkConfig();
					Enumeration<? extends ZipEntry> e = zip.entries();
					
					while (e.hasMoreElements()) 
					{
						ZipEntry ze = e.nextElement();
	
						setFileName(DbNLS.getString("SYSTEM_CLR_CONFIG"));
						// If clearing fails, status monitoring is switched back on and error 2006
						// names the device.
						if (!UDControlPoint.firstDevice.clearConfiguration()) 
						{
							dispose();
							UDClientStatus.setStatusMonitorEnabled(true);
							Errors.showError(2006, UDControlPoint.firstDevice.getFriendlyName());
							return;
						}
						
						File f = File.createTempFile("udz", ".zip");
						FileOutputStream	fos = new FileOutputStream(f);
						try {
							// The buffer is sized from the entry header, and reading repeats until
							// exactly that many bytes have arrived.
							int size	= (int) ze.getSize();
							byte[]	buf	= new byte[size];
	
							InputStream	is	= zip.getInputStream(ze);
							int				offset	= 0;
							while (offset < size) 
							{
								offset += is.read(buf, offset, size - offset);
							}
							is.close();
	
							fos.write(buf);
							fos.flush();
							fos.close();
						} catch (Exception ee) 
						{
							dispose();
							Errors.showError(2005, ee.toString());
							return;
						}
						
						
						ZipFile	udz	= new ZipFile(f.getAbsolutePath());

						update(device, udz);
					}
					
				}
				catch (Exception e) {
					Errors.showError(1600, ":" + e.toString());
					dispose();
				}

			}

		}.start();
	}
	
	/**
	 * Returns true even when the file chooser is cancelled. Otherwise the worker starts first and
	 * the modal dialog is then shown on the calling thread.
	 */
	public boolean backup()
	{
		super.setTitle(DbNLS.getString("RETRIEVING_SYSTEM_CONFIGURATION"));
		super.setIcon(DbImages.download);
		
		File file = FileUtils.getFile(DbUI.getWindow(), GUISystem.getBackupFileName(), DbNLS.getString("SAVE_BACKUP_TO"));

		if (file == null) 
		{		
			return true;
		}
		
		backupThread(file);
		super.showAtCenter(10,10);		
		return true;
	}
	
	/**
	 * Returns false and disposes the dialog if no backup file is chosen.
	 */
	public boolean restore(IUpdateHandler device, UIStateSerializer serializer)
	{	
		super.setTitle(DbNLS.getString("SYSTEM_UPLOADING_FILES"));
		super.setIcon(DbImages.upload);
		
		this.serializer = serializer;
		is_sysload 	= true;
		FileDialog fd = new FileDialog(DbUI.getWindow(), DbNLS.getString("CHOOSE_BACKUP_FILE"), FileDialog.LOAD);
		fd.setVisible(true);
		
		if (fd.getFile() == null) 
		{
			dispose();
			return false;
		}

		restoreThread(device, fd.getDirectory(), fd.getFile());
		super.showAtCenter(0, 0);
		return true;
	}
	

	/**
	 * Runs the updater in install mode on the given zip without any file prompt.
	 */
	public boolean upgradeFirmware(IUpdateHandler device, UIStateSerializer serializer, final ZipFile zip) 
	{
		super.setTitle(DbNLS.getString("SYSTEM_UPLOADING_FILES"));
		super.setIcon(DbImages.upload);
		this.serializer 	= serializer;
		this.is_sysload 	= false;
		
		new Thread() 
		{
			@Override
			public void run() 
			{
				update(device, zip);
			}
		}.start();
		
		super.showAtCenter(0, 0);
		return true;
	}
	
	private boolean update(final IUpdateHandler device, ZipFile zip)
	{
		return UDUpdater.update(device, zip, is_sysload, this);
	}

	/**
	 * A non-empty message gets a ':' prefix, so "timeout" becomes ":timeout", while an empty
	 * message is passed on unchanged. The method then closes the dialog, resets the error state
	 * and re-enables status monitoring.
	 */
	@Override
	public void operationFailed(String message) 
	{
		if (!message.equals("") ) 
		{
			StringBuffer b = new StringBuffer(message);
			b.insert(0, ":"); 
			message = b.toString();
		}
			
		Errors.showError(1600, message);
		dispose();
		Errors.resetStatus();
		UDClientStatus.setStatusMonitorEnabled(true);
	}

	/**
	 * The progress callbacks map directly onto the dialog's progress bar.
	 */
	@Override
	public void setCompletedLength(int length) 
	{
		setValue(length);
	}

	@Override
	public void setMaximumLength(int length) 
	{
		setMaximum(length);
	}

	@Override
	public void setMinimumLength(int length) 
	{
		setMinimum(length);
	}

	@Override
	public int getCurrentLength() 
	{
		return getValue();
	}

	/**
	 * A null name leaves the title unchanged.
	 */
	@Override
	public void setFileName(String fileName) 
	{
		if (fileName != null)
			setTitle((is_sysload?DbNLS.getString("RESTORING_SYSTEM_FILE"):DbNLS.getString("INSTALLING_SYSTEM_FILE")) + fileName);
	}

	/**
	 * The maximum drops by one step because the reboot ends the run early. UI state is closed
	 * before the device reboot is requested, and the application then exits.
	 */
	@Override
	public void initiateDeviceReboot(IUpdateHandler device, String option) 
	{
		setTitle(DbNLS.getString("REBOOT"));
		setMaximum(getMaximum()-1);
		
		SystemManagement.close(serializer);		
		device.reboot(option);
		SystemManagement.exit(true);
	}

	/**
	 * Writes the saved network settings to the device only if the user confirms after seeing both
	 * configurations; otherwise nothing changes.
	 */
	@Override
	public void configureNetwork(IUpdateHandler device, NetworkConfig current, NetworkConfig saved) 
	{
		if (MessagePopup.showConfirm(DbUI.getWindow(), getNetworkConfigChange(saved.toString(), current.toString()), MessagePopup.CONFIRM, true)) {
			device.saveAndProcessSystemConfigurationFile("/CONF/NETWORK.CFG", saved.toUDML());
		}
	}

	
	/**
	 * Fills the bar and waits two seconds so the final state stays visible before the application
	 * exits.
	 */
	@Override
	public void restartClient() 
	{
		setTitle(DbNLS.getString("RESTARTING_APP"));
		setValue(getMaximum());
		setEnabled(true);
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {}
		
		SystemManagement.exit(true);
	}

	/**
	 * Builds HTML from the mismatch label and the current settings, followed by a red "with" label
	 * and the saved settings.
	 */
	private static String getNetworkConfigChange(String netCfgText, String currentCfgText) {
		StringBuffer b = new StringBuffer(DbNLS.getString("NETWORK_CONFIG_MISMATCH"));
		b.append(currentCfgText);
		b.append(String.format("<br><font color=\"red\">%s:</font><br>%s", DbNLS.getString("WITH_LABEL"), netCfgText));
		return b.toString();
	}

	/**
	 * Returns null without caching when no device is available, so a later call tries again.
	 */
	public NetworkConfig getCurrentNetworkConfig() {
		if (currentNetworkConfig == null) {
			UDProxyDevice device = ConfigUtil.getDevice();
			if(device == null) {
				return null;
			}
			currentNetworkConfig = device.getNetworkConfig();
		}
		return currentNetworkConfig;
	}
}
