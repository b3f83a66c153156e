/*
 * Shows an undecorated black popup that asks the user to choose manual or automatic upgrade, with
 * a centered message above two side-by-side buttons. Both buttons report to actionPerformed, which
 * closes the popup and records the choice in the static ConnectKeyUpgrade.setAutomatic flag.
 * Manual then opens a folder chooser on the application's dlm directory. Automatic hands off to
 * Util to fetch the auto-download information.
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

import org.apache.log4j.Logger;

public class ManualOrAutoSelectionPopup extends Popup implements ActionListener{

	private ConnectKeyUpgrade ckupgrade;
	private Font font;
	private JTextPane messageTextPane;
	private JPanel messagePanel;
	private XButton manualButton;
	private JPanel buttonPanel;
	private XButton automaticButton;
	private JPanel mainPanel;
	private static Logger logger = Logger.getLogger(ManualOrAutoSelectionPopup.class);

	public ManualOrAutoSelectionPopup(ConnectKeyUpgrade ckupgrade) {
		super(ckupgrade);
		// Bold 18-point font for the message text.
		font = ckupgrade.getXeroxSansFont(18, Font.BOLD);
		this.ckupgrade = ckupgrade;
		setUndecorated(true);
		setLayout(new FlowLayout());

        //Message pane
        messageTextPane = new JTextPane();
        // Centered paragraph alignment is applied to the still-empty document before the message
        // text is set, so the whole range is 0 to 0 at this point.
        StyledDocument d = messageTextPane.getStyledDocument();
        SimpleAttributeSet center = new SimpleAttributeSet();
        StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
        d.setParagraphAttributes(0, d.getLength(), center, false);
        messageTextPane.setText(Messages.getString("VerifyUpgradeFiles_ManualOrAutomaticSelection_Message"));
        messageTextPane.setEditable(false); 
        messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
        messageTextPane.setBackground(XeroxColorPalette.BLACK.getColor());
        messageTextPane.setLayout(new FlowLayout(FlowLayout.CENTER));
        messageTextPane.setFont(font);
        // Preferred, minimum and maximum are all 700x70, so the vertical BoxLayout of mainPanel
        // can neither stretch nor shrink the message area.
        messageTextPane.setPreferredSize(
        		new Dimension(
        				700, 
        				70));
        messageTextPane.setMinimumSize(
        		new Dimension(
        				700, 
        				70));
        messageTextPane.setMaximumSize(
        		new Dimension(
        				700, 
        				70));
        
        // The wrapping panel repeats the same fixed 700x70 size so the text pane keeps that box
        // inside the layout.
        messagePanel = new JPanel();
        messagePanel.setBackground(XeroxColorPalette.BLACK.getColor());
        messagePanel.setPreferredSize(
        		new Dimension(
        				700, 
        				70));
        messagePanel.setMinimumSize(
        		new Dimension(
        				700, 
        				70));
        messagePanel.setMaximumSize(
        		new Dimension(
        				700, 
        				70));
        messagePanel.add(messageTextPane);
        
		font = ckupgrade.getXeroxSansFont(15, Font.BOLD);

		manualButton = new XButton(Messages.getString("VerifyUpgradeFiles_ManualLabel"), XButton.Theme.WhiteOnBlack);
		manualButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		manualButton.setFocusable(false);
		manualButton.setBorder(BorderFactory.createEmptyBorder());
		// Each button is pinned to 200x37; because BoxLayout respects the maximum size, the
		// surrounding glue absorbs any extra width instead of the buttons.
		manualButton.setPreferredSize(new Dimension(200, 37));
		manualButton.setMinimumSize(new Dimension(200, 37));
		manualButton.setMaximumSize(new Dimension(200, 37));
		manualButton.addActionListener(this);

		automaticButton = new XButton(Messages.getString("VerifyUpgradeFiles_AutomaticLabel"), XButton.Theme.BlackOnWhite);
		automaticButton.setFocusable(false);
		automaticButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		automaticButton.setBorder(BorderFactory.createEmptyBorder());
		automaticButton.setPreferredSize(new Dimension(200, 37));
		automaticButton.setMinimumSize(new Dimension(200, 37));
		automaticButton.setMaximumSize(new Dimension(200, 37));
		automaticButton.addActionListener(this);
		
		buttonPanel = new JPanel();
		buttonPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

		// Glue on both sides centers the button pair, with a fixed 10-pixel gap between them.
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(manualButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(automaticButton);
		buttonPanel.add(Box.createHorizontalGlue());

		mainPanel = new JPanel();
		this.setContentPane(mainPanel);

		mainPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		mainPanel.add(Box.createVerticalGlue());
		mainPanel.add(messagePanel);
		mainPanel.add(Box.createRigidArea(new Dimension(100, 0)));
		mainPanel.add(buttonPanel);
		// Leaves a 10-pixel strip below the buttons at the bottom of the popup.
		mainPanel.add(Box.createRigidArea(new Dimension(100, 10)));

		// pack sizes the popup from the fixed preferred sizes above, so it must run after all
		// components are added and before centering over the parent.
		pack();
		setLocationRelativeTo(getParent());
	}
	
	/**
	 * Black background reported to the Popup base class, matching the panels.
	 */
	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.BLACK.getColor();
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Only the two buttons register this listener, so any source other than manualButton is
		// the automatic button.
		if(e.getSource()==manualButton)
		{
			close();
			// The choice is stored in a static flag on ConnectKeyUpgrade, so it is visible
			// application-wide rather than per instance.
			ConnectKeyUpgrade.setAutomatic(false);
			new ChooseUpgradeFolder(
					ckupgrade, 
					ckupgrade.getDlmDirectory()).open();
		}
		else
		{
			close();
			// The popup is closed first in both branches, so the next step runs without this
			// dialog still open.
			ConnectKeyUpgrade.setAutomatic(true);
			Util.validateFetchingAutoDownloadInformation(ckupgrade);
		}
	}

}
