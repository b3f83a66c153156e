/*
 * Builds a fixed-size, application-modal dialog where the user enters a device's IP address or
 * host name and, unless open access is ticked, a username and password. Each text field starts
 * with localized hint text, so validation counts text equal to the hint as blank, clearing and
 * focusing that field. When Add is pressed with a valid entry whose address is not yet listed, the
 * dialog closes, ipBodyPanel shows its waiting state, Next is locked and an AddDeviceWorker is
 * started with this popup, whose getters expose the fields and deviceInfo. Cancel instead removes
 * ipBodyPanel from ckupgrade. The constructor must build every component before setListeners wires
 * the text field listeners to them.
 */
package com.cymelia.dsupgrade;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * This class is the popup window for adding one new device to the list
 */
@SuppressWarnings("serial")
public class AddDevicePopup extends Popup implements ActionListener {

	/**
	 * Starts disabled, and each text field's key listener is given a reference to it.
	 */
	private JButton addButton;				
	private StringBuilder ipAddressOrHostNameSB = new StringBuilder();
	private ConnectKeyUpgrade ckupgrade;
	private IPAddressBodyPanel ipBodyPanel;
	/**
	 * Same reference that ipBodyPanel.getDeviceInfo() returned at construction, so the popup and
	 * the panel share one object.
	 */
	private DeviceInfo deviceInfo;
	private JButton newDeviceCancelButton;
	private XTextField ipOrHostNameField;
	private XTextField usernameField;
	private XPasswordField passwordField;
	/**
	 * Bold 18pt font shared by the title and all three text fields.
	 */
	private Font font;
	private JCheckBox openAccessCheckBox;
	private JLabel titleLabel;

	/**
	 * Constructor
	 *
	 * @param ckupgrade
	 * @param ipBodyPanel
	 */
	public AddDevicePopup(ConnectKeyUpgrade ckupgrade, IPAddressBodyPanel ipBodyPanel) {
		super(ckupgrade);
		// With a null layout every component is placed by setBounds, and equal minimum, maximum
		// and preferred sizes keep the dialog at 310x250 through pack().
		setLayout(null);
		deviceInfo = ipBodyPanel.getDeviceInfo();
		font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);
		this.ckupgrade = ckupgrade;
		this.ipBodyPanel = ipBodyPanel;
		// APPLICATION_MODAL blocks input to the application's other windows while the dialog is
		// open.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setMinimumSize(new Dimension(310, 250));
		setMaximumSize(new Dimension(310, 250));
		setPreferredSize(new Dimension(310, 250));
		JPanel mainPanel =  new JPanel();
		this.setContentPane(mainPanel);
		mainPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		mainPanel.setLayout(null);
		mainPanel.setBorder(new RoundBorder(XeroxColorPalette.GRAY_SHADE60.getColor(), XeroxColorPalette.GRAY_TINT10.getColor(), 10, 10));
		
		titleLabel=new JLabel(Messages.getString("AddDevicePopup_Title"), SwingConstants.CENTER);
		titleLabel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		titleLabel.setFont(font);
		titleLabel.setBounds(13,5,300,30);
		
		ipOrHostNameField = new XTextField(Messages.getString("AddDevicePopup_IpHostName"));
		// The compound border keeps the field's own border and adds 5px of inner padding above and
		// below and 10px at each side; the other two fields repeat this.
		ipOrHostNameField.setBorder(BorderFactory.createCompoundBorder(ipOrHostNameField.getBorder(), BorderFactory.createEmptyBorder(5,10,5,10)));

		ipOrHostNameField.setFont(font);
		// Gray hint color; the open-access listener sets it again whenever it restores the hint
		// text.
		ipOrHostNameField.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
		ipOrHostNameField.setBounds(15,38,270,30);
		// With traversal keys disabled, Tab reaches the field's key listener as a key event
		// instead of moving focus.
		ipOrHostNameField.setFocusTraversalKeysEnabled(false);
		ipOrHostNameField.requestFocus();
		ipOrHostNameField.setCaretPosition(0);

		// The asterisks are final local variables so the anonymous check-box listener below can
		// capture them.
		final JLabel asteriskOne = new JLabel("<html><font color=red >"+"*"+"</font></html>");
		asteriskOne.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
		asteriskOne.setBounds(291,30,5,30);
		
		usernameField = new XTextField(Messages.getString("AddDevicePopup_Username"));
		usernameField.setFont(font);
		usernameField.setBorder(BorderFactory.createCompoundBorder(usernameField.getBorder(), BorderFactory.createEmptyBorder(5,10,5,10)));

		usernameField.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
		usernameField.setBounds(15,76,270,30);
		usernameField.setFocusTraversalKeysEnabled(false);
		
		final JLabel asteriskTwo = new JLabel("<html><font color=red >"+"*"+"</font></html>");
		asteriskTwo.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
		asteriskTwo.setBounds(291,70,5,30);
		
		passwordField = new XPasswordField(Messages.getString("AddDevicePopup_Password"));
		// Echo char 0 shows the typed characters, so the hint text is readable rather than masked.
		passwordField.setEchoChar((char)0);
		passwordField.setFont(font);
		passwordField.setBorder(BorderFactory.createCompoundBorder(passwordField.getBorder(), BorderFactory.createEmptyBorder(5,10,5,10)));

		passwordField.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
		passwordField.setBounds(15,114,270,30);
		passwordField.setFocusTraversalKeysEnabled(false);
		
		final JLabel asteriskThree = new JLabel("<html><font color=red >"+"*"+"</font></html>");
		asteriskThree.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
		asteriskThree.setBounds(291,110,5,30);
		
		JLabel mandateLabel = new JLabel(Messages.getString("AddDevicePopup_MandateLabel"));
		mandateLabel.setFont(ckupgrade.getXeroxSansFont(18f, Font.PLAIN));
		mandateLabel.setForeground(XeroxColorPalette.BLACK.getColor());
		mandateLabel.setBounds(14,175,260,30);
		
		openAccessCheckBox=new JCheckBox(Messages.getString("AddDevicePopup_OpenAccess"));
		openAccessCheckBox.setBounds(11, 150, 280, 30);
		openAccessCheckBox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Ticking hides and empties both credential fields, so they are neither shown nor
				// checked; unticking restores the hint text and color, so actionPerformed again
				// treats them as unfilled until the user types.
				if(openAccessCheckBox.isSelected()) {
					asteriskThree.setVisible(false);
					asteriskTwo.setVisible(false);
					usernameField.setVisible(false);
					passwordField.setVisible(false);
					usernameField.setText("");
					passwordField.setText("");
				} else {
					asteriskThree.setVisible(true);
					asteriskTwo.setVisible(true);
					usernameField.setVisible(true);
					passwordField.setVisible(true);
					usernameField.setText(Messages.getString("AddDevicePopup_Username"));
					usernameField.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
					passwordField.setText(Messages.getString("AddDevicePopup_Password"));
					passwordField.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
				}
					
				
			}
		});
		newDeviceCancelButton = new XButton(Messages.getString("AddDevicePopup_CancelButton"), XButton.Theme.BlueOnGrayNoBorder);
		newDeviceCancelButton.setFocusable(false);
		newDeviceCancelButton.setFont(ckupgrade.getXeroxSansFont(18f, Font.BOLD));
		newDeviceCancelButton.setBorder(BorderFactory.createEmptyBorder());
		// Both buttons send their actions to this class's actionPerformed, which tells them apart
		// by event source.
		newDeviceCancelButton.addActionListener(this);
		newDeviceCancelButton.setBounds(93,210,95,30);


		addButton = new XButton(Messages.getString("AddDevicePopup_AddButton"), XButton.Theme.WhiteOnBlue);
		// Unlike the other components, Add takes its font from getGlyphFont.
		addButton.setFont(ckupgrade.getGlyphFont(18, Font.BOLD));
		addButton.setFocusable(false);
		addButton.setBorder(BorderFactory.createEmptyBorder());
		addButton.addActionListener(this);
		addButton.setEnabled(false);
		addButton.setBounds(200,210,95,30);
		
		mainPanel.add(titleLabel);
		mainPanel.add(ipOrHostNameField);
		mainPanel.add(asteriskOne);
		mainPanel.add(asteriskTwo);
		mainPanel.add(asteriskThree);
		mainPanel.add(usernameField);
		mainPanel.add(passwordField);
		mainPanel.add(mandateLabel);
		mainPanel.add(openAccessCheckBox);
		mainPanel.add(newDeviceCancelButton);
		mainPanel.add(addButton);
		// Must run after all fields and addButton exist, because each listener is built with
		// references to them and would otherwise hold nulls.
		setListeners();
		pack();
		// Centering runs after pack() so it uses the final 310x250 size.
		setLocationRelativeTo(getParent());
	}
	
	/*
	 * Method to listen key and mouse events on Textfields
	 */
	public void setListeners(){
		// Each field gets its own listener instances, but all of them refer to the same three
		// fields and the same Add button.
		this.ipOrHostNameField.addKeyListener(new TextFieldKeyListener(this.ipOrHostNameField, this.usernameField, this.passwordField, this.addButton));
		this.ipOrHostNameField.addMouseListener(new TextFieldMouseListener(this.ipOrHostNameField, this.usernameField, this.passwordField));
		this.usernameField.addKeyListener(new TextFieldKeyListener(this.ipOrHostNameField, this.usernameField, this.passwordField, this.addButton));
		this.usernameField.addMouseListener(new TextFieldMouseListener(this.ipOrHostNameField, this.usernameField, this.passwordField));
		this.passwordField.addKeyListener(new TextFieldKeyListener(this.ipOrHostNameField, this.usernameField, this.passwordField, this.addButton));
		this.passwordField.addMouseListener(new TextFieldMouseListener(this.ipOrHostNameField, this.usernameField, this.passwordField));
		this.addButton.addMouseListener(new AddButtonMouseListener());
	}
	
	/*
	 *  Handle events
	 */
	public void actionPerformed(ActionEvent evt) {
		// Need to make sure the entered data is good
		if (evt.getSource() == addButton) {
			if (!this.ipOrHostNameField.getText().trim().isEmpty() && !this.ipOrHostNameField.getText().trim().equals(Messages.getString("AddDevicePopup_IpHostName"))) {
				if (!openAccessCheckBox.isSelected() && (this.usernameField.getText().trim().isEmpty() ||  this.usernameField.getText().trim().equals(Messages.getString("AddDevicePopup_Username")))) {
					this.usernameField.setText("");
					this.usernameField.requestFocus();
				}
				else if (!openAccessCheckBox.isSelected() && (this.passwordField.getPassword().length == 0 || String.valueOf(this.passwordField.getPassword()).equals(Messages.getString("AddDevicePopup_Password")))) {
					this.passwordField.setText("");
					this.passwordField.requestFocus();
				}
				else if (!ckupgrade.isDeviceListed(this.ipOrHostNameField.getText().trim())) {
					// The dialog closes before the slow add starts, and the open-access choice is
					// stored on the panel before the worker is executed, so the panel already has
					// it when the background work begins.
					close();
					ipBodyPanel.setStatusLabelWaiting();	// No Next button for now, this can take some time to finish
					ckupgrade.lockNextButton();
					ipBodyPanel.setOpenAccessCheckBoxSelection(openAccessCheckBox.isSelected());
					new AddDeviceWorker(ckupgrade, ipBodyPanel, this).execute();
				} else {
					// The address is already in ckupgrade's list, so only an alert is shown and
					// the entries stay in the dialog for editing.
					ckupgrade.showAlertMessageWithClose(Messages.getString("EditDevicePopup_AlertDeviceAlreadyListed"));
				}
			}
			else {
				// A blank host, or one still equal to its hint, is cleared and focused.
				this.ipOrHostNameField.setText("");
				this.ipOrHostNameField.requestFocus();
			}
		}
		else if (evt.getSource() == newDeviceCancelButton) {
			// Cancel discards the body panel made for this entry and renumbers the labels; the index
			// stays, as addDeviceAction only moves it on for a kept panel. Next stays locked while
			// the upgrade list is empty.
			if (ckupgrade.getUpgradeListSize() < 1) {
				ckupgrade.lockNextButton();
			}
			ckupgrade.resetIndexLabels();
			ckupgrade.removeIpAddressBodyPanel(ipBodyPanel);
			this.close();
			
		}
	}
	/**
	 * @return ipOrHostNameField
	 */
	public JTextField getIpOrHostNameField() {
		return this.ipOrHostNameField;
	}
	/**
	 * @return usernameField
	 */
	public JTextField getUsernameField() {
		return this.usernameField;
	}
	/**
	 * @return passwordField
	 */
	public JPasswordField getPasswordField() {
		return this.passwordField;
	}
	/**
	 * @return deviceInfo
	 */
	public DeviceInfo getDeviceInfo() {
		return this.deviceInfo;
	}
	/**
	 * Returns the builder created with the popup; this class never writes to it.
	 */
	public StringBuilder getIpAddressOrHostNameSB(){
		return this.ipAddressOrHostNameSB;
	}
	/**
	 * @return whether the open-access check box is ticked
	 */
	public boolean isOpenAccessSelected() {
		return openAccessCheckBox.isSelected();
	}
	/**
	 * Runs on a mouse click on Add alongside actionPerformed and adds a tooltip hint for a missing
	 * host. It tests isEmpty() without trimming, so a host of only spaces gets no tooltip here,
	 * though actionPerformed still clears it.
	 */
	class AddButtonMouseListener implements MouseListener{
		public void mouseClicked(MouseEvent e) {
			if(ipOrHostNameField.getText().isEmpty() ||  ipOrHostNameField.getText().trim().equals(Messages.getString("AddDevicePopup_IpHostName"))){
			// Clear the IP address field, focus it and show a hint when no address was entered
			ipOrHostNameField.setText("");						
			ipOrHostNameField.requestFocus();
			ipOrHostNameField.setToolTipText(Messages.getString("AddDevicePopup_IpHostNameToolTipText"));
			}
		}

		/**
		 * Empty bodies satisfy MouseListener; only clicks on Add need handling.
		 */
		public void mousePressed(MouseEvent e) {
			// Not implemented
		}

		public void mouseReleased(MouseEvent e) {
			// Not implemented
		}

		public void mouseEntered(MouseEvent e) {
			// Not implemented
		}

		public void mouseExited(MouseEvent e) {
			// Not implemented
		}

	}

}
