/*
 * Shows a gray popup telling the user that devices were skipped, with a single button that closes
 * it and sends the main window back to the add-devices step. The constructor builds the centered
 * message pane, a button row and the main panel, then calls setListeners before pack to wire up
 * the button.
 */
package com.cymelia.dsupgrade;

import java.awt.Color;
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

public class DuplicateAddressAlert extends Popup{

	private ConnectKeyUpgrade ckupgrade;
	private Font font;
	/**
	 * Step index handed to ckupgrade.setCurrentStep when the popup is dismissed.
	 */
	private final int ADD_DEVICES = 0;
	private JTextPane messageTextPane;
	private JPanel messagePanel;
	private JPanel mainPanel;
	private XButton checkForFilesButton;
	private JPanel buttonPanel;

	public DuplicateAddressAlert(ConnectKeyUpgrade ckupgrade) {
	
		super(ckupgrade);
		font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);
		this.ckupgrade = ckupgrade;
		setLayout(new FlowLayout());
		
		/*Initialize Message Text Pane*/
		messageTextPane = new JTextPane();
        StyledDocument styleDoc = messageTextPane.getStyledDocument();
        SimpleAttributeSet center = new SimpleAttributeSet();
        StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
        /* Align the text to be in center of the TextPanel */
        styleDoc.setParagraphAttributes(0, styleDoc.getLength(), center, false);
        
        // The text comes from the message bundle, so the popup shows the same fixed message
        // whichever devices were skipped.
        messageTextPane.setText(Messages.getString("DuplicateAddressAlertPopup_DevicesSkipped"));
        
        messageTextPane.setEditable(false);
        messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
        messageTextPane.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
        messageTextPane.setFont(font);
        messageTextPane.setPreferredSize(new Dimension(910,75));
        messageTextPane.setMinimumSize(new Dimension(910,75));
        messageTextPane.setMaximumSize(new Dimension(910,75));
        
        
        /* Initialize Message Panel */
        messagePanel = new JPanel();
        messagePanel.setLayout(new BoxLayout(messagePanel,BoxLayout.Y_AXIS));
        messagePanel.setPreferredSize(new Dimension(650,75));
        messagePanel.setMinimumSize(new Dimension(650,75));
        messagePanel.setMaximumSize(new Dimension(650,75));
        messagePanel.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
        messagePanel.add(messageTextPane);
        
        /* Initialize the Buttons */        
        font = ckupgrade.getXeroxSansFont(15f, Font.BOLD);
        
        // This is the only button, labelled with the bundle's close text; its action is attached
        // in setListeners rather than here.
        checkForFilesButton = new XButton(Messages.getString("DLMInfoPopup_CloseButton"), XButton.Theme.BlackOnWhite);
        checkForFilesButton.setFocusable(false);
        checkForFilesButton.setBorder(BorderFactory.createEmptyBorder());
        checkForFilesButton.setFont(ckupgrade.getXeroxSansFont(15f, Font.BOLD));
        checkForFilesButton.setPreferredSize(new Dimension(150,37));
        checkForFilesButton.setMinimumSize(new Dimension(150,37));
        checkForFilesButton.setMaximumSize(new Dimension(150,37));
        
        
        buttonPanel = new JPanel();
        buttonPanel.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
        buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
        // Horizontal glue on both sides centers the 150-pixel button in its row.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(checkForFilesButton);
        buttonPanel.add(Box.createHorizontalGlue());
        
        /* Finally Add all panels to the mainPanel */
        mainPanel = new JPanel();
        setContentPane(mainPanel);
        mainPanel.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        
        /* Now adding the final panels */
        mainPanel.add(Box.createVerticalGlue());
        mainPanel.add(messagePanel);
        mainPanel.add(buttonPanel);
        // The constructor attaches listeners once per instance; calling setListeners again would
        // add a second handler and run the step change twice.
        setListeners();
        pack();
	}
	
	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.GRAY_SHADE60.getColor();
	}
	
	/**
	 * The handler closes the popup first, then asks ckupgrade to switch to step ADD_DEVICES, so
	 * the main window changes step only after the dialog is gone.
	 */
	public void setListeners(){
		checkForFilesButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close();
				ckupgrade.setCurrentStep(ADD_DEVICES);
			}
		});
	}

}
