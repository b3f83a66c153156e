/*
 * Shows a borderless error dialog with a centred message and two buttons, both handled by
 * actionPerformed. Cancel only closes it. Continue closes it, switches the class-wide automatic
 * flag on ConnectKeyUpgrade off, and opens ChooseUpgradeFolder on the directory the shared
 * instance returns from getDlmDirectory.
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

public class AutoDownloadCommunicationErrorPopup extends Popup implements ActionListener {

	private ConnectKeyUpgrade ckupgrade;
	private Font font;
	
	private JTextPane messageTextPane;
	private JPanel messagePanel;
	private XButton cancelButton;
	private JPanel buttonPanel;
	private XButton continueButton;
	private JPanel mainPanel;
	private static Logger logger = Logger.getLogger(AutoDownloadCommunicationErrorPopup.class);

	public AutoDownloadCommunicationErrorPopup(ConnectKeyUpgrade ckupgrade) {
		super(ckupgrade);

		font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);
		
		this.ckupgrade = ckupgrade;
		// setUndecorated is only allowed before the window becomes displayable, which pack does
		// further down.
		setUndecorated(true);
		setLayout(new FlowLayout());
		
		messageTextPane = new JTextPane();
		
        StyledDocument doc = messageTextPane.getStyledDocument();
        SimpleAttributeSet center = new SimpleAttributeSet();
        StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
        // The pane is still empty here, so getLength() is 0 and the centring is set before the
        // message text goes in.
        doc.setParagraphAttributes(0, doc.getLength(), center, false);
		
		messageTextPane.setText(Messages.getString("AutoDownloadCommunicationErrorPopup_Message")); //$NON-NLS-1$
		// Read-only, so the error text cannot be edited.
		messageTextPane.setEditable(false);

		messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
		messageTextPane.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		messageTextPane.setLayout(new FlowLayout(FlowLayout.CENTER));

		messageTextPane.setFont(font);

		messageTextPane.setPreferredSize(new Dimension(650, 100));
		messageTextPane.setMinimumSize(new Dimension(650, 100));
		messageTextPane.setMaximumSize(new Dimension(650, 10));
		
		messagePanel = new JPanel();
		messagePanel.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		// The message panel is fixed at 650 px wide and 100 px high, whatever the message length.
		messagePanel.setPreferredSize(new Dimension(650, 100));
		messagePanel.setMinimumSize(new Dimension(650, 100));
		messagePanel.setMaximumSize(new Dimension(650, 100));
		
		messagePanel.add(messageTextPane);

		font = ckupgrade.getXeroxSansFont(15f, Font.BOLD);
		
		cancelButton = new XButton(Messages.getString("AutoDownloadCommunicationErrorPopup_CancelButton"), //$NON-NLS-1$
				XButton.Theme.WhiteOnBlack);
		cancelButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		cancelButton.setFocusable(false);		
		
		cancelButton.setBorder(BorderFactory.createEmptyBorder());
		cancelButton.setPreferredSize(new Dimension(150, 37));
		cancelButton.setMinimumSize(new Dimension(150, 37));
		cancelButton.setMaximumSize(new Dimension(150, 37));
		
		// Both buttons share this listener, and actionPerformed tells them apart by event source.
		cancelButton.addActionListener(this);
		
		continueButton = new XButton(Messages.getString("AutoDownloadCommunicationErrorPopup_ContinueButton"), //$NON-NLS-1$
				XButton.Theme.BlackOnWhite);
		continueButton.setFocusable(false);
		continueButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		continueButton.setBorder(BorderFactory.createEmptyBorder());
		continueButton.setPreferredSize(new Dimension(150, 37));
		continueButton.setMinimumSize(new Dimension(150, 37));
		continueButton.setMaximumSize(new Dimension(150, 37));
		
		continueButton.addActionListener(this);
		
		buttonPanel = new JPanel();
		buttonPanel.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		// Glue on both sides centres the pair: 150 + 10 + 150 = 310 px of buttons, with the
		// remaining width split evenly to the left and right.
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(continueButton);
		buttonPanel.add(Box.createHorizontalGlue());
		
		mainPanel = new JPanel();
		setContentPane(mainPanel);
		mainPanel.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		
		// Glue above the message takes up any extra height; of the rigid areas below, the first
		// adds no height and the second leaves 10 px under the buttons.
		mainPanel.add(Box.createVerticalGlue());
		mainPanel.add(messagePanel);
		mainPanel.add(Box.createRigidArea(new Dimension(100, 0)));
		mainPanel.add(buttonPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(100, 10)));

		pack();
		setLocationRelativeTo(this.getParent());
		
	}

	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.GRAY_SHADE60.getColor();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Cancel closes without touching the automatic flag and without opening anything else.
		if (e.getSource() == cancelButton) {
			
			close();
		} 
		else { // continue
			close();
			// setAutomatic is called through the class name, so the false value applies
			// class-wide, not just to this ckupgrade; it is set before ChooseUpgradeFolder is
			// constructed.
			ConnectKeyUpgrade.setAutomatic(false);
			// The folder chooser gets the shared instance together with the directory that
			// getDlmDirectory returns.
			new ChooseUpgradeFolder(ckupgrade, ckupgrade.getDlmDirectory()).open();
		}
		
	}
}
