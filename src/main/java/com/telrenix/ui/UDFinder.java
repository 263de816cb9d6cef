package com.telrenix.ui;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.dev.UDDevice;
import com.telrenix.resources.errormessages.Errors;
import com.telrenix.resources.nls.NLS;
import com.telrenix.upnp.UDControlPoint;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The finder: a window listing the controllers on the network, those that answer a search of the
 * device type (an SSDP search sent, like UDControlPoint.search, to the address the setting
 * "telrenix.search.address" names, on the port "telrenix.search.port" names) or the one given on
 * the command line. Connecting to one makes an instance of the launcher class and hands it the
 * controller, and the launcher starts the application on it.
 */
@SuppressWarnings({ "serial", "rawtypes" })
public class UDFinder extends JDialog {
	private static final String BOUNDS = "bounds";
	// One finder per process: the title and icon come from the first getInstance call only.
	private static UDFinder instance = null;

	private final DefaultListModel<UDDevice> found = new DefaultListModel<UDDevice>();
	private final JList<UDDevice> list = new JList<UDDevice>(found);
	private final JLabel status = new JLabel(" ");
	private final JButton connect = new JButton(NLS.FINDER_CONNECT);
	private final JButton refresh = new JButton(NLS.FINDER_REFRESH);
	private Class launcherClass = null;
	private Class appClass = null;
	private String devType = null;

	public static synchronized UDFinder getInstance(String title, ImageIcon icon) {
		if (instance == null) {
			instance = new UDFinder(title, icon);
		}
		return instance;
	}

	private UDFinder(String title, ImageIcon icon) {
		// No owner frame: a top-level window, not modal.
		super((Frame) null, title);
		if (icon != null) {
			setIconImage(icon.getImage());
		}
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		list.setCellRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList l, Object value, int index, boolean selected, boolean focus) {
				UDDevice d = (UDDevice) value;
				// The model only ever holds UDDevice, so the cast holds.
				return super.getListCellRendererComponent(l, d.getLANDevice() + "   " + d.getDescriptionURL(), index, selected, focus);
			}
		});
		list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2) {
					connect();
				}
			}
		});
		connect.addActionListener(e -> connect());
		refresh.addActionListener(e -> refresh());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.setOpaque(false);
		buttons.add(status);
		buttons.add(refresh);
		buttons.add(connect);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		String b = Preferences.userNodeForPackage(UDFinder.class).get(BOUNDS, null);
		// A saved value is used only when it has the form x,y,w,h. x and y may be negative, for
		// screens left of or above the main one; width and height may not. Anything else gives 520
		// by 260, centered.
		if (b != null && b.matches("-?\\d+,-?\\d+,\\d+,\\d+")) {
			String[] v = b.split(",");
			setBounds(Integer.parseInt(v[0]), Integer.parseInt(v[1]), Integer.parseInt(v[2]), Integer.parseInt(v[3]));
		} else {
			setSize(520, 260);
			GUISystem.centerComponent(this, 0, 0);
		}
	}

	/** The launcher the finder makes to start the application: a subclass of IAppLauncher. */
	public void setLauncherClass(Class launcherClass) {
		this.launcherClass = launcherClass;
	}

	/** The application the launcher starts. */
	public void setAppClass(Class appClass) {
		this.appClass = appClass;
	}

	/** Lists the controllers of the device type that answer a search. */
	public void start(String devType) {
		this.devType = devType;
		refresh();
	}

	/** Lists the controller given (its uuid and description URL) and starts the application on it. */
	public void start(String devType, String uuid, String descURL) {
		this.devType = devType;
		// No search: the given controller is listed alone and connected to at once.
		found.clear();
		found.addElement(new UDDevice(uuid, descURL));
		list.setSelectedIndex(0);
		connect();
	}

	/** Saves the finder's place on the screen for the next start. */
	public static void saveUIState() {
		if (instance == null) {
			return;
		}
		Rectangle r = instance.getBounds();
		// Saved as "x,y,width,height", the form the constructor checks for.
		Preferences.userNodeForPackage(UDFinder.class).put(BOUNDS, r.x + "," + r.y + "," + r.width + "," + r.height);
	}

	/** Searches again, off the event thread, and lists what answers. */
	private void refresh() {
		found.clear();
		status.setText(NLS.FINDER_SEARCHING);
		// Disabled until the search ends, so the button can't start a second search thread.
		refresh.setEnabled(false);
		// The type is taken now, so a later start(...) doesn't change a search already running.
		final String type = devType;
		new Thread("finder search") {
			public void run() {
				final List<UDDevice> result = search(type);
				// The model is changed only on the event thread; the search itself runs on this
				// thread.
				EventQueue.invokeLater(() -> {
					for (UDDevice d : result) {
						found.addElement(d);
					}
					if (!result.isEmpty()) {
						list.setSelectedIndex(0);
					}
					status.setText(NLS.finderFound(result.size()));
					refresh.setEnabled(true);
				});
			}
		}.start();
	}

	/**
	 * Starts the application on the controller selected, through a new launcher; the finder then
	 * goes away (after the event being handled, so a caller showing it again in the same event
	 * does not keep it up).
	 */
	private void connect() {
		UDDevice d = list.getSelectedValue();
		// With no selection or no launcher class set, nothing happens.
		if (d == null || launcherClass == null) {
			return;
		}
		try {
			// The launcher class needs a public no-argument constructor; if it can't be made,
			// error -1 is shown and the finder stays up.
			IAppLauncher launcher = (IAppLauncher) launcherClass.getDeclaredConstructor().newInstance();
			launcher.launch(appClass, devType, d);
		} catch (ReflectiveOperationException e) {
			Errors.showError(-1, e.toString());
			return;
		}
		// Hidden after the current event is handled, so a caller that shows the finder again in
		// the same event leaves it hidden.
		EventQueue.invokeLater(() -> setVisible(false));
	}

	/** The controllers (uuid and description URL) that answer a search of the type within the wait. */
	private static List<UDDevice> search(String type) {
		List<UDDevice> result = new ArrayList<UDDevice>();
		// Tracked by USN, so a controller answering more than once is listed once.
		List<String> seen = new ArrayList<String>();
		try (DatagramSocket s = new DatagramSocket()) {
			// Each receive waits at most 500 ms.
			s.setSoTimeout(500);
			UDControlPoint.discover(s, type, (usn, location) -> {
				if (!seen.contains(usn)) {
					seen.add(usn);
					result.add(new UDDevice(usn, location));
				}
				return true;
			});
		} catch (IOException e) {
			// The controllers found before the failure are still returned.
			Errors.showError(-1, e.getMessage());
		}
		return result;
	}
}
