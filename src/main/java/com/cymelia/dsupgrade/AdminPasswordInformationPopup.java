/*
 * Shows a borderless, dark gray dialog with one centred, read-only message and a single Close
 * button. Close disposes of this dialog and opens a new AdditionalInstallOptionPopup. That
 * dialog's info button is what opens this one, so the two alternate and neither instance is ever
 * reused.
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

public class AdminPasswordInformationPopup extends Popup {
	
	private ConnectKeyUpgrade ckupgrade;
	private Font bigFont;
	private XButton closeButton;
	private JTextPane messageTextPane;
	private JPanel messagePanel;
	private JPanel buttonPanel;
	private JPanel mainPanel;

	public AdminPasswordInformationPopup(ConnectKeyUpgrade ckupgrade) {
		super(ckupgrade);

		this.ckupgrade = ckupgrade;
		bigFont = ckupgrade.getXeroxSansFont(18f, Font.BOLD);
		
		// setUndecorated is only allowed while the window is not yet displayable, so it must run
		// before pack makes it displayable.
		setUndecorated(true);
		setLayout(new FlowLayout());
		
		messageTextPane = new JTextPane();
		
        StyledDocument doc = messageTextPane.getStyledDocument();
        SimpleAttributeSet center = new SimpleAttributeSet();
        StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
        // The range starts at 0 with length getLength(), which is 0 for the new, empty pane, so
        // the centring is applied before any message text exists.
        doc.setParagraphAttributes(0, doc.getLength(), center, false);
		
		messageTextPane.setText(Messages.getString("AdminPasswordInformationPopup_Message")); //$NON-NLS-1$
		// Read-only, so the message cannot be edited or typed into.
		messageTextPane.setEditable(false);

		messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
		messageTextPane.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		messageTextPane.setLayout(new FlowLayout(FlowLayout.CENTER));

		messageTextPane.setFont(bigFont);

		// The pane and its panel share a fixed 650x80 size, so the message area does not grow with
		// longer text.
		messageTextPane.setPreferredSize(new Dimension(650, 80));
		messageTextPane.setMinimumSize(new Dimension(650, 80));
		messageTextPane.setMaximumSize(new Dimension(650, 80));
		
		messagePanel = new JPanel();
		messagePanel.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		messagePanel.setPreferredSize(new Dimension(650, 80));
		messagePanel.setMinimumSize(new Dimension(650, 80));
		messagePanel.setMaximumSize(new Dimension(650, 80));
		
		messagePanel.add(messageTextPane);
		
		closeButton = new XButton(Messages.getString("AllDlmsFoundDeviceReadyToUpgrade_CloseButton"), //$NON-NLS-1$
				XButton.Theme.WhiteOnBlack);
		
		closeButton.setBorder(BorderFactory.createEmptyBorder());
		closeButton.setFont(bigFont);
		closeButton.setFocusable(false);
		closeButton.setPreferredSize(new Dimension(150, 37));
		closeButton.setMinimumSize(new Dimension(150, 37));
		closeButton.setMaximumSize(new Dimension(150, 37));
		closeButton.setBackground(XeroxColorPalette.WHITE.getColor());
		
		buttonPanel = new JPanel();
		buttonPanel.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(closeButton);
		
		mainPanel = new JPanel();
		// Becomes the content pane before any rows are added, so the BoxLayout set next is what
		// arranges the dialog.
		setContentPane(mainPanel);
		mainPanel.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		
		// Glue at the top takes up any spare height above the message.
		mainPanel.add(Box.createVerticalGlue());
		mainPanel.add(messagePanel);
		mainPanel.add(buttonPanel);

		setListeners();
		
		pack();
		// Placed once packed, so the popup is centred by its real size.
		setLocationRelativeTo(this.getParent());

	}

	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.GRAY_SHADE60.getColor();
	}
	
	/**
	 * Each call adds one more listener to closeButton; the constructor makes the one call, so
	 * Close opens exactly one new options dialog.
	 */
	public void setListeners() {
		
		closeButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Closes this dialog first, then builds the options dialog anew; it reloads its
				// thread count from ckupgrade, and its checkbox starts unselected.
				close();
				new AdditionalInstallOptionPopup(ckupgrade).open();
				
			}
		});
	}

}
