/*
 * Shows a borderless black popup with a fixed message and two buttons, "fix errors" and
 * "continue". The constructor builds the message area and the button row, stacks them in one
 * vertical panel and packs the window around their fixed sizes. The popup itself is the only
 * action listener. actionPerformed tells the buttons apart by event source and acts only when the
 * stored step is the add-devices step. "Fix errors" sends the main window back to that step with
 * its list filtered to unsuccessful devices. "Continue" closes this popup and opens the additional
 * install options popup.
 */
package com.cymelia.dsupgrade;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

public class DeviceConnectedErrorPopup extends Popup implements ActionListener {
	private ConnectKeyUpgrade ckupgrade;
	private Font font;
	private JTextPane messageTextPane;
	private JPanel messagePanel;
	private XButton fixErrorsButton;
	private JPanel buttonPanel;
	private XButton continueButton;
	private JPanel mainPanel;
	/**
	 * Step codes compared with currentStep and passed back to ckupgrade.setCurrentStep;
	 * actionPerformed acts only on ADD_DEVICES (0).
	 */
	private int ADD_DEVICES = 0;
	private int DLMS_FOUND = 1;
	private static Logger logger = Logger.getLogger(DeviceConnectedErrorPopup.class);
	private int currentStep;
	private boolean atLeastOneSuccessfulMachineAvaiable;

	public DeviceConnectedErrorPopup(ConnectKeyUpgrade ckupgrade, int currentStep, boolean atLeastOneSuccessfulMachineAvaiable) {
		super(ckupgrade);

		font = ckupgrade.getXeroxSansFont(18, Font.BOLD);
		this.ckupgrade = ckupgrade;
		this.currentStep = currentStep;
		this.atLeastOneSuccessfulMachineAvaiable = atLeastOneSuccessfulMachineAvaiable;
		
		// No title bar or window controls; in this class the two buttons are what close it.
		setUndecorated(true);
		setLayout(new FlowLayout());

		messageTextPane = new JTextPane();
		//center the text
		StyledDocument d = messageTextPane.getStyledDocument();
		SimpleAttributeSet center = new SimpleAttributeSet();
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
		d.setParagraphAttributes(0, d.getLength(), center, false);
		messageTextPane.setText(Messages.getString("DeviceConnectedErrorPopup_Message"));
		messageTextPane.setEditable(false);
		messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
		messageTextPane.setBackground(XeroxColorPalette.BLACK.getColor());
		messageTextPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		messageTextPane.setFont(font);
		// The pane and the panel that holds it are pinned to the same 650x62 size, so BoxLayout
		// neither stretches nor shrinks the message area; the message text has to fit inside it.
		messageTextPane.setPreferredSize(new Dimension(650,62));
		messageTextPane.setMinimumSize(new Dimension(650,62));
		messageTextPane.setMaximumSize(new Dimension(650,62));
		messagePanel = new JPanel();
		messagePanel.setBackground(XeroxColorPalette.BLACK.getColor());
		messagePanel.setPreferredSize(new Dimension(650,62));
		messagePanel.setMinimumSize(new Dimension(650,62));
		messagePanel.setMaximumSize(new Dimension(650,62));
		messagePanel.add(messageTextPane);
		
		// fix errors button
		font = ckupgrade.getXeroxSansFont(15, Font.BOLD);
		fixErrorsButton = new XButton(Messages.getString("DeviceConnectedErrorPopup_FixErrors"), XButton.Theme.WhiteOnBlack);
		// Both buttons use the glyph font from ckupgrade, not the font field.
		fixErrorsButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		fixErrorsButton.setFocusable(false);
		fixErrorsButton.setBorder(BorderFactory.createEmptyBorder());
		fixErrorsButton.setPreferredSize(new Dimension(150, 37));
		fixErrorsButton.setMinimumSize(new Dimension(150, 37));
		fixErrorsButton.setMaximumSize(new Dimension(150, 37));
		// One listener, this popup, serves both buttons, so actionPerformed must compare
		// e.getSource() to decide which was pressed.
		fixErrorsButton.addActionListener(this);
		
		continueButton = new XButton(Messages.getString("DeviceConnectedErrorPopup_ContinueButton"), XButton.Theme.BlackOnWhite);
		continueButton.setFocusable(false);
		continueButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		continueButton.setBorder(BorderFactory.createEmptyBorder());
		continueButton.setPreferredSize(new Dimension(150, 37));
		continueButton.setMinimumSize(new Dimension(150, 37));
		continueButton.setMaximumSize(new Dimension(150, 37));
		continueButton.addActionListener(this);
	
		buttonPanel = new JPanel();
		buttonPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		// Glue on both sides centres the two buttons, with a fixed 10-pixel gap between them.
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(fixErrorsButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10,0)));
		buttonPanel.add(continueButton);
		buttonPanel.add(Box.createHorizontalGlue());
		

		mainPanel = new JPanel();
		setContentPane(mainPanel);
		mainPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		// The top glue takes any spare height, and the last 10-pixel rigid area leaves a bottom
		// margin under the buttons.
		mainPanel.add(Box.createVerticalGlue());
		mainPanel.add(messagePanel);
		mainPanel.add(Box.createRigidArea(new Dimension(100,0)));
		mainPanel.add(buttonPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(100,10)));
		
		// pack must run before centring so the window already has its final size when it is
		// positioned on the parent.
		pack();
		setLocationRelativeTo(getParent());
	}

	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.BLACK.getColor();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// change cursor to hour glass
		ckupgrade.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				
		// Only step 0 (ADD_DEVICES) is handled; for any other step the click sets the cursor and
		// nothing else.
		if (currentStep == ADD_DEVICES) {
			if (e.getSource() == fixErrorsButton) {
				ckupgrade.setCurrentStep(ADD_DEVICES);
				// Returns the main window to the add-devices step and narrows its combo box to the
				// unsuccessful devices.
				ckupgrade.setComboBoxSelection(Messages.getString("ConnectKeyUpgrade_UnsuccessfulDevices"));
				ckupgrade.setCursor(null);
				close();
			} else {
				// This popup closes before the install-options popup opens, so the two are never
				// on screen together.
				close();
				AdditionalInstallOptionPopup addInstallPopup = new AdditionalInstallOptionPopup(
						ckupgrade);
				addInstallPopup.open();
			}
		}

	}
}
