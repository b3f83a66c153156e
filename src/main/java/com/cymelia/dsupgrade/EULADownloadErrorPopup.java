/*
 * Shows a borderless black popup reporting that the EULA download failed, with a choice of Cancel
 * or Continue. The constructor builds a centered message pane and a row with both buttons, stacks
 * them, and registers this object as the action listener for each button. actionPerformed decides
 * by event source: Cancel only closes the popup and resets the main window's cursor, while
 * Continue turns off automatic mode and opens the ChooseUpgradeFolder dialog for the current DLM
 * directory.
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

public class EULADownloadErrorPopup extends Popup implements ActionListener {
	
	private ConnectKeyUpgrade ckupgrade;

	private Font font;
	private JTextPane messageTextPane;
	private JPanel messagePanel;
	private XButton cancelButton;
	private JPanel buttonPanel;
	private XButton continueButton;
	private JPanel mainPanel;

	private static Logger logger = Logger.getLogger(EULADownloadErrorPopup.class);

	
	public EULADownloadErrorPopup(ConnectKeyUpgrade ckupgrade) {

		super(ckupgrade);
		font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);
		this.ckupgrade = ckupgrade;
		setUndecorated(true);
		setLayout(new FlowLayout());

		/* Now define the messagePanel */
		messageTextPane = new JTextPane();
        StyledDocument styledDoc = messageTextPane.getStyledDocument();
        SimpleAttributeSet center = new SimpleAttributeSet();
        StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
        styledDoc.setParagraphAttributes(0, styledDoc.getLength(), center, false);

		// The text comes from the message bundle; the pane is read-only and fixed at 650 by 62
		// pixels, the same size as its enclosing panel.
		messageTextPane.setText(Messages.getString("EULADownloadErrorPopup_Message"));
		messageTextPane.setEditable(false);
		messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
		messageTextPane.setBackground(XeroxColorPalette.BLACK.getColor());
		messageTextPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		messageTextPane.setFont(font);
		messageTextPane.setPreferredSize(new Dimension(650,62));
		messageTextPane.setMinimumSize(new Dimension(650,62));
		messageTextPane.setMaximumSize(new Dimension(650,62));
		
		messagePanel = new JPanel();
		messagePanel.setBackground(XeroxColorPalette.BLACK.getColor());
		messagePanel.setPreferredSize(new Dimension(650,62));
		messagePanel.setMinimumSize(new Dimension(650,62));
		messagePanel.setMaximumSize(new Dimension(650,62));
		messagePanel.add(messageTextPane);
		
		// Initialize Buttons
		font = ckupgrade.getXeroxSansFont(15f, Font.BOLD);
		cancelButton = new XButton(Messages.getString("EULADownloadErrorPopup_CancelButton"), XButton.Theme.WhiteOnBlack);
		cancelButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		cancelButton.setFocusable(false);
		cancelButton.setBorder(BorderFactory.createEmptyBorder());
		cancelButton.setPreferredSize(new Dimension(190,37));
		cancelButton.setMinimumSize(new Dimension(190,37));
		cancelButton.setMaximumSize(new Dimension(190,37));
		cancelButton.addActionListener(this);
		
		continueButton = new XButton(Messages.getString("EULADownloadErrorPopup_ContinueButton"), XButton.Theme.BlackOnWhite);
		continueButton.setFocusable(false);
		continueButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		continueButton.setBorder(BorderFactory.createEmptyBorder());
		continueButton.setPreferredSize(new Dimension(190,37));
		continueButton.setMinimumSize(new Dimension(190,37));
		continueButton.setMaximumSize(new Dimension(190,37));
		continueButton.addActionListener(this);
		
		buttonPanel = new JPanel();
		buttonPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		buttonPanel.setLayout(new BoxLayout(buttonPanel,BoxLayout.X_AXIS));
		// Glue at both ends with a 10-pixel rigid gap keeps Cancel and Continue centered as a
		// pair, each fixed at 190 by 37.
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(continueButton);
		buttonPanel.add(Box.createHorizontalGlue());
		
		
		mainPanel = new JPanel();
		setContentPane(mainPanel);
		mainPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		
		mainPanel.add(Box.createVerticalGlue());
		mainPanel.add(messagePanel);
		// This spacer is zero pixels high, so the button row sits directly under the message; the
		// 10-pixel area after the row is the only bottom margin.
		mainPanel.add(Box.createRigidArea(new Dimension(100,0)));
		mainPanel.add(buttonPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(100,10)));
		
		// pack computes the size from the fixed preferred sizes and must come before
		// setLocationRelativeTo, so centering uses the final size.
		pack();
		setLocationRelativeTo(getParent());		
	}


	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.BLACK.getColor();
	}   
	
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Cancel clears the cursor set on ckupgrade, returning it to the default after the popup
		// closes.
		if (e.getSource() == cancelButton) {
			close();
			ckupgrade.setCursor(null);
		}
		else {
			close();
			// Automatic mode is switched off through ConnectKeyUpgrade's static setter before the
			// folder chooser is built, so the flag is already false when ChooseUpgradeFolder is
			// constructed.
			ConnectKeyUpgrade.setAutomatic(false);
			new ChooseUpgradeFolder(ckupgrade,ckupgrade.getDlmDirectory()).open();
		}
	}

}
