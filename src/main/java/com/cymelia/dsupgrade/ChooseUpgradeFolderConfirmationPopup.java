/*
 * Shows a borderless black confirmation popup with a centred message above a Cancel button and a
 * button for choosing files manually. The constructor builds the whole layout. Both buttons report
 * to this object's actionPerformed, which tells them apart by the event source. Cancel only closes
 * the popup. The other button closes it, turns automatic mode off and opens the folder chooser on
 * the DLM directory.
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

public class ChooseUpgradeFolderConfirmationPopup extends Popup implements ActionListener {

	private ConnectKeyUpgrade ckupgrade;
	private Font font;
	 private JTextPane messageTextPane;
	private JPanel messagePanel;
	private XButton okButton;
	private XButton cancelButton;
	private JPanel buttonPanel;
	private JPanel mainPanel;

	private static Logger logger = Logger.getLogger(ChooseUpgradeFolderConfirmationPopup.class);

	public ChooseUpgradeFolderConfirmationPopup(ConnectKeyUpgrade ckupgrade) {
		super(ckupgrade);

		// This 18pt bold font is used only by the message pane; the buttons get their fonts from
		// getGlyphFont instead.
		font = ckupgrade.getXeroxSansFont(18, Font.BOLD);

		this.ckupgrade = ckupgrade;

	
		// With no window decorations there is no title bar or close box, so the two buttons are
		// the only way to dismiss the popup.
		this.setUndecorated(true);
		

		this.setLayout(new FlowLayout());
		
		messageTextPane=new JTextPane();  
		StyledDocument document = messageTextPane.getStyledDocument();  
		SimpleAttributeSet center = new SimpleAttributeSet();  
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);  
		// Centres the pane's paragraph while the document is still empty; passing false merges the
		// alignment into the existing paragraph attributes instead of replacing them.
		document.setParagraphAttributes(0, document.getLength(), center, false); 
		
		

		messageTextPane.setText(Messages.getString("ChooseUpgradeFolderConfirmationPopup_Message"));
		// Read-only, so the message cannot be edited or typed into.
		messageTextPane.setEditable(false);	
		messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
		messageTextPane.setBackground(XeroxColorPalette.BLACK.getColor());
		messageTextPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		messageTextPane.setFont(font);

		// The pane is pinned to 700x50 and so is its panel below, so the vertical BoxLayout cannot
		// stretch or shrink them; a message needing more than 50px of height gets no extra room.
		messageTextPane.setPreferredSize(new Dimension(700,50));
		messageTextPane.setMinimumSize(new Dimension(700, 50));
		messageTextPane.setMaximumSize(new Dimension(700, 50));

		messagePanel = new JPanel();
		messagePanel.setBackground(XeroxColorPalette.BLACK.getColor());
		messagePanel.setPreferredSize(new Dimension(700, 50));
		messagePanel.setMinimumSize(new Dimension(700, 50));
		messagePanel.setMaximumSize(new Dimension(700, 50));

		messagePanel.add(messageTextPane);
		

		font = ckupgrade.getXeroxSansFont(15, Font.BOLD);

		cancelButton = new XButton(Messages.getString("ChooseUpgradeFolderConfirmationPopup_CancelButton"), XButton.Theme.WhiteOnBlack);
		cancelButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		cancelButton.setFocusable(false);
		cancelButton.setBorder(BorderFactory.createEmptyBorder());
		// Both buttons are pinned to 200x37 so the horizontal BoxLayout gives them equal, fixed
		// widths.
		cancelButton.setPreferredSize(new Dimension(200, 37));
		cancelButton.setMinimumSize(new Dimension(200, 37));
		cancelButton.setMaximumSize(new Dimension(200, 37));
		// Both buttons share this listener, so actionPerformed must compare the event source
		// against the fields.
		cancelButton.addActionListener(this);

		okButton = new XButton(Messages.getString("ChooseUpgradeFolderConfirmationPopup_ManuallyChooseFilesButton"), XButton.Theme.BlackOnWhite);
		okButton.setFocusable(false);
		okButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		okButton.setBorder(BorderFactory.createEmptyBorder());
		okButton.setPreferredSize(new Dimension(200, 37));
		okButton.setMinimumSize(new Dimension(200, 37));
		okButton.setMaximumSize(new Dimension(200, 37));
		okButton.addActionListener(this);

		buttonPanel = new JPanel();
		buttonPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		// Glue on both sides centres the pair, with a fixed 10px gap between the buttons.
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createHorizontalGlue());

		mainPanel = new JPanel();
		this.setContentPane(mainPanel);

		mainPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		// Glue sits only above the message; the bottom gets a fixed 10px strip, so any extra
		// height goes to the top.
		mainPanel.add(Box.createVerticalGlue());

		mainPanel.add(messagePanel);

		// This area has zero height, so it adds no vertical space between message and buttons; its
		// 100px width is narrower than the 700px message.
		mainPanel.add(Box.createRigidArea(new Dimension(100, 0)));

		mainPanel.add(buttonPanel);

		mainPanel.add(Box.createRigidArea(new Dimension(100, 10)));

		// pack must run first so the window has its final size before it is centred on its parent.
		this.pack();
		this.setLocationRelativeTo(this.getParent());

	}
	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.BLACK.getColor();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the cancel button is checked; any other source is treated as the manual-choice
		// button.
		if (e.getSource() == cancelButton) {
		    this.close();
		} else {
			// Closes this popup first, then clears the static automatic flag before the folder
			// chooser opens, so the chooser starts in manual mode.
			this.close();
			ConnectKeyUpgrade.setAutomatic(false);
			new ChooseUpgradeFolder(ckupgrade, ckupgrade.getDlmDirectory()).open();
			
		}
	}
	
	
	
}
