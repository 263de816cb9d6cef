/*
 * Modal dialog for editing a notification's subject, body and MIME type, read from and written
 * back as content-list entries. A caller fills it with populate, opens it with showDialog(true),
 * and after it closes checks wasCancelled before building a new entry with createEntry. The
 * variable-list combo box drives the variables combo box through populateVarComboBox. The Add
 * Variable button inserts the chosen variable at the caret of whichever text area last gained
 * focus, tracked by one shared focus listener. All three buttons share the single Actions
 * listener.
 */
package com.telrenix.ui.sysconfig.notifications;

import com.telrenix.common.ui.GUISystem;
import com.telrenix.common.ui.UDGuiUtil;
import com.telrenix.common.ui.widgets.UD2RadioButtonWidget;
import com.telrenix.device.model.lists.UDContentListEntry;
import com.telrenix.device.model.lists.UDContentListValue;
import com.telrenix.device.model.lists.UDContentListVariables;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.TreeMap;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class NotificationContentDialog extends JDialog {
	// must be created before the buttons so they get the listener
	Actions actions = new Actions();
	JButton okButton = newButton("Ok");
	JButton cancelButton = newButton("Cancel");	
	JButton variablesButton = newButton("Add Variable");
	/**
	 * Pairs a display name with a MIME value; toString returns the name, so anything rendering an
	 * option by toString shows "Text" rather than "text/plain".
	 */
	private static class NVP {
		public String name, value;
		public NVP(String name, String value){
			this.name = name;
			this.value = value;
		}
		public String toString() {
			return this.name;
		}
	}
	/**
	 * Reset to false each time the dialog opens, set true by Cancel or the close box and false by
	 * Ok; callers read it through wasCancelled() once the modal dialog has closed.
	 */
	private boolean wasCancelled;
	String title = "Custom Notification";
	/**
	 * Guards showDialog, so a second open request while the dialog is up neither starts another
	 * thread nor resets wasCancelled.
	 */
	private boolean isShowing=false;
	JPanel optionsPanel =  new JPanel();
	UD2RadioButtonWidget<NVP> mimeTypeRadioButtons;
	JTextArea	subjectTextArea = new JTextArea();
	JTextArea	bodyTextArea = new JTextArea();
	JComboBox	variablesComboBox = new JComboBox();
	JComboBox	variableListComboBox;
	/**
	 * Whichever of the two text areas last gained focus; while it is still null, Add Variable
	 * inserts into the body.
	 */
	Component	lastTextFocus;
	private FocusListener focusListener = new FocusListener(){
		public void focusGained(FocusEvent e) {
			lastTextFocus = e.getComponent();
		}
		public void focusLost(FocusEvent e) {
		}
		
	};
	private JButton newButton(String s){
		final JButton b = GUISystem.createButton(s);
		b.addActionListener(this.actions);
		return b;
	}
	public boolean wasCancelled() {
		return wasCancelled;
	}
	
	/**
	 * Keyed by MIME value, so populate can turn a stored type string back into its radio option;
	 * filled once in the constructor.
	 */
	TreeMap<String, NVP> mimeTypeMap = new TreeMap<String, NotificationContentDialog.NVP>();
	final NVP mimeDefault;
	
	/**
	 * Opening resets the cancel flag, centres the dialog, and on a new thread refreshes the
	 * variables box before setVisible(true). Because the dialog is modal, that call blocks the new
	 * thread rather than the caller, so showDialog returns at once. Closing hides the dialog and
	 * clears isShowing so it can be opened again.
	 */
	public void showDialog(boolean b) {
		if(b) {
			if(this.isShowing == false) {
				wasCancelled = false;
				isShowing = true;				
				GUISystem.centerComponent(this, 10, 10);				
				new Thread(){
					public void run(){
						populateVarComboBox();	
						setVisible(true);			
					}
				}.start();
			}
		} else {
			this.setVisible(false);
			isShowing = false;
		}
	}
	
	public void populate(UDContentListEntry entry) {
		UDContentListValue value = entry.getValue(UDContentListValue.Notification.SUBJECT);
		// Both areas are cleared first, so any value the entry lacks shows as empty rather than
		// left over from the last entry.
		subjectTextArea.setText("");
		bodyTextArea.setText("");		
		if(null != value) {
			if(null != value.getValue() ) {
				subjectTextArea.setText(value.getValue(""));
			}
			// The body is read only inside the subject check, so an entry without a subject value
			// shows an empty body.
			value = entry.getValue(UDContentListValue.Notification.BODY);
			if(null != value && null != value.getValue() ) {
				bodyTextArea.setText(value.getValue(""));
			}			
		} 
		// For name "Alarm" and id 5 the title becomes Custom Notification 'Alarm' [5]; an empty
		// name or an id of 0 or less drops that part.
		StringBuffer titleBuffer = new StringBuffer(title);
		if(entry.getName() != null && entry.getName().length() > 0) {
			titleBuffer.append(" '").append(entry.getName()).append("'");
		}
		if(entry.getId() > 0) {
			titleBuffer.append(String.format(" [%d]", entry.getId()));
		}

		setTitle(titleBuffer.toString());
		value = entry.getValue(UDContentListValue.Notification.MTYPE);
		String mimeTypeToSelect;
		
		// A missing MIME value selects text/plain; a stored type not in mimeTypeMap leaves the
		// current radio selection unchanged.
		if(value == null) {
			mimeTypeToSelect  = mimeDefault.value;	
		} else {
			mimeTypeToSelect = value.getValue();
		}
		NVP mimeTypeToSelectItem = mimeTypeMap.get(mimeTypeToSelect);
		if(mimeTypeToSelectItem != null) {
			mimeTypeRadioButtons.setValue(mimeTypeToSelectItem);
		}
	}
	
	/**
	 * Builds a fresh entry from the widgets rather than editing the populated one. The MIME value
	 * is added first and only when a radio option is selected; subject and body always follow,
	 * even if empty.
	 */
	public UDContentListEntry createEntry(final int id, final String name) {
		final UDContentListEntry entry = new UDContentListEntry(id, name);
		final NVP mimeType = mimeTypeRadioButtons.getValue();
		final UDContentListValue subject = new UDContentListValue(UDContentListValue.Notification.SUBJECT, subjectTextArea.getText());
		final UDContentListValue body = new UDContentListValue(UDContentListValue.Notification.BODY, bodyTextArea.getText());

		if(mimeType != null) {
			entry.addValue(new UDContentListValue(UDContentListValue.Notification.MTYPE, mimeType.value));
		}

		entry.addValue(subject);
		entry.addValue(body);
		return entry;
	}
	
	/**
	 * Replaces the variables box contents with the sorted entries of the list chosen in the
	 * variable-list box, then passes the previous selection to UDGuiUtil.setSelected. Needs a
	 * selected list, which the constructor sets before any call.
	 */
	private void populateVarComboBox(){
		
		final UDContentListVariables selectedVariableList = (UDContentListVariables)variableListComboBox.getSelectedItem();
		final JComboBox box = variablesComboBox;
		final Object oldSelection = box.getSelectedItem();
		box.removeAllItems();
		for(UDContentListVariables.Entry e : selectedVariableList.getSortedEntries()) box.addItem(e);
		UDGuiUtil.setSelected(box, oldSelection);		
	}
	
	/**
	 * Called last in the constructor, after the layout exists, so an override can bind keys to
	 * built components.
	 */
	public void addKeyHandlers(){
		//default does nothing
	}
	public NotificationContentDialog() {
		super(GUISystem.getActiveFrame());
		
		// Requires UDContentListVariables.allLists to be non-empty, since index 0 is selected
		// below; each later selection change refills the variables box.
		final JComboBox varContentCB = new JComboBox();
		for(UDContentListVariables var : UDContentListVariables.allLists) {
			varContentCB.addItem(var);
		}
		varContentCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				populateVarComboBox();				
			}
		});
		
		variableListComboBox = varContentCB;
		UDGuiUtil.setMinPreferredWidth(variableListComboBox, 100);		
		UDGuiUtil.setMinPreferredWidth(variablesComboBox, 200);		
		variableListComboBox.setSelectedIndex(0);
		
		// mimeDefault is kept in a field because populate falls back to its value when an entry
		// has no MIME type.
		mimeDefault = new NVP("Text", "text/plain");
		final NVP[] mimeTypeList = {
			mimeDefault,
			new NVP("HTML", "text/html"),
			new NVP("XML", "text/xml"),
		};
		mimeTypeRadioButtons = new UD2RadioButtonWidget<NotificationContentDialog.NVP>(mimeTypeList, true);
		for(NVP option : mimeTypeList) {
			mimeTypeMap.put(option.value, option);
		}
		
		// Radio buttons sit at natural size in column 0, and a blank label with weightx 1.0 takes
		// all spare width in column 1, holding the buttons at the left.
		optionsPanel.setLayout(new GridBagLayout());
		GridBagConstraints gridBC = new GridBagConstraints();
		gridBC.gridx = 0;
		gridBC.gridy = 0;
		gridBC.weighty = 0.0;
		gridBC.weightx = 0.0;
		gridBC.gridwidth = 1;
		gridBC.fill = GridBagConstraints.NONE;
		gridBC.anchor = GridBagConstraints.PAGE_START;		
		optionsPanel.add(mimeTypeRadioButtons, gridBC);
		
		gridBC.gridx  = 1;
		gridBC.weightx = 1.0;
		gridBC.fill = GridBagConstraints.HORIZONTAL;
		optionsPanel.add(new JLabel(" "), gridBC);
		subjectTextArea.addFocusListener(focusListener);
		// Tab in the subject moves focus to the body with its caret at the start.
		subjectTextArea.addKeyListener(new KeyListener(){
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_TAB) {
					bodyTextArea.setCaretPosition(0);
					bodyTextArea.requestFocus();
				}
				
			}
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}			
			
		});
		bodyTextArea.addFocusListener(focusListener);			
		initDialog();
		addKeyHandlers();
	}
	
	/**
	 * Lays out five rows on a two-column grid: subject, body, options panel, variable inserter and
	 * buttons, with labels in column 0 for the first three. Only the body row has weighty 1.0, so
	 * it takes all extra height.
	 */
	private boolean initDialog(){
		setTitle(title);
		this.setModal(true);
		// The close box counts as Cancel, and lets the dialog be shown again.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				wasCancelled = true;
				showDialog(false);
			}
		});
		Container contentPane = this.getContentPane();
		contentPane.setLayout(new GridBagLayout());
		
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx = 0;
		gc.gridy = 0;
		gc.weighty = 0.0;
		gc.weightx = 0.0;
		gc.gridwidth = 1;
		gc.insets = new Insets(6, 6, 6, 6);
		
		gc.gridx = 0;
		gc.weightx = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.PAGE_START;
		
		final JLabel subjectLabel = new JLabel("Subject");
		GUISystem.initComponent(subjectLabel);
		contentPane.add(subjectLabel, gc);
		
		gc.gridx = 1;
		gc.weighty = 0.0;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.PAGE_START;
				
		final JScrollPane subjectScrollPane = new JScrollPane(subjectTextArea);
		contentPane.add(subjectScrollPane, gc);
		
		gc.gridy++;
		gc.gridx = 0;
		gc.weighty = 0.0;
		gc.weightx = 0.0;
		gc.anchor = GridBagConstraints.PAGE_START;
		
		
		final JLabel bodyLabel = new JLabel("Body");
		GUISystem.initComponent(bodyLabel);
		contentPane.add(bodyLabel, gc);
				
		gc.gridx = 1;
		gc.weighty = 1.0;
		gc.weightx = 1.0;
		gc.fill = GridBagConstraints.BOTH;
		gc.anchor = GridBagConstraints.PAGE_START;
		contentPane.add(new JScrollPane(bodyTextArea), gc);		
		
		gc.gridy++;
		gc.gridx = 0;
		gc.weightx = 0.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.PAGE_START;
		final JLabel optionsLabel = new JLabel(" ");
		GUISystem.initComponent(optionsLabel);		
		contentPane.add(optionsLabel, gc);		
		

		gc.gridx = 1;
		gc.weightx = 1.0;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.anchor = GridBagConstraints.PAGE_START;
		// The options panel is added without padding; the old insets are restored for the rows
		// after it.
		Insets origInset = gc.insets;
		gc.insets = new Insets(0,0,0,0);
		contentPane.add(optionsPanel, gc);
		gc.insets = origInset;
		
		gc.gridy++;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.PAGE_END;

		JPanel insertPanel = new JPanel(new FlowLayout());
		insertPanel.setOpaque(false);
		insertPanel.add(variableListComboBox);
		insertPanel.add(variablesComboBox);
		insertPanel.add(variablesButton);
		insertPanel.setMinimumSize(insertPanel.getPreferredSize());

		contentPane.add(insertPanel, gc);
		
		gc.gridy++;
		gc.weighty = 0.0;
		gc.fill = GridBagConstraints.NONE;
		gc.anchor = GridBagConstraints.PAGE_END;
	
		final JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);		
		contentPane.add(buttonPanel,gc);
		
		super.setSize(new Dimension(800, 500));
		// Doubles the subject pane's preferred height and gives it a minimum width of 200.
		Dimension d = subjectScrollPane.getPreferredSize();
		d.height *= 2;
		subjectScrollPane.setPreferredSize(d);
		
		d.width = 200;
		subjectScrollPane.setMinimumSize(d);
		return true;
	}
	/**
	 * Add Variable inserts the selected entry's value at the caret of the subject if it last had
	 * focus, otherwise the body, and does nothing when no entry is selected. Any other source is
	 * Ok or Cancel: only Ok leaves wasCancelled false, then the dialog is hidden.
	 */
	private class Actions implements ActionListener{
		
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == variablesButton) {
				UDContentListVariables.Entry entry = (UDContentListVariables.Entry)variablesComboBox.getSelectedItem();
				if(entry == null) {
					return;
				}
				if(lastTextFocus == subjectTextArea) {
					subjectTextArea.insert(entry.getValue(), subjectTextArea.getCaretPosition());
				} else {
					bodyTextArea.insert(entry.getValue(), bodyTextArea.getCaretPosition());
				}
			} else {
				wasCancelled = (e.getSource() != okButton);
				showDialog(false);
			}
		}
	}
}
