/*
 * Shows a borderless black dialog that asks the user to confirm automatic download, with a cancel
 * button and a confirm button under a fixed-size message. The constructor sizes and stacks the
 * components, packs the window and centres it over its parent. actionPerformed closes the dialog
 * for either button. For the confirm button it then checks the static EULA-accepted flag on
 * ConnectKeyUpgrade. If the EULA is accepted, it sets the static automatic flag and passes
 * ckupgrade to Util.validateFetchingAutoDownloadInformation. Otherwise it opens a
 * ToolInformationPopup.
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

public class AutomaticDownloadConfirmationPopup extends Popup implements ActionListener {
	private ConnectKeyUpgrade ckupgrade;
	private Font font;

	private JTextPane messageTextPane;
	private JPanel messagePanel;

	private XButton cancelButton;

	private JPanel buttonPanel;

	private XButton okButton;

	private JPanel mainPanel;

	private static Logger logger = Logger.getLogger(AutomaticDownloadConfirmationPopup.class);
	/**
	 * Assigned only when the user confirms before the EULA has been accepted. In every other path
	 * it stays null.
	 */
	private ToolInformationPopup eulaAcceptancePopup;

	public AutomaticDownloadConfirmationPopup(ConnectKeyUpgrade ckupgrade) {
		super(ckupgrade);
		this.font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);
		this.ckupgrade = ckupgrade;

		this.setUndecorated(true);
		this.setLayout(new FlowLayout());

		messageTextPane = new JTextPane();

		// Centre alignment is set on the document's paragraphs before the text goes in, so the
		// message is centred in the 700-pixel pane.
		StyledDocument d = messageTextPane.getStyledDocument();
		SimpleAttributeSet center = new SimpleAttributeSet();
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
		d.setParagraphAttributes(0, d.getLength(), center, false);
		messageTextPane.setText(Messages.getString("AutomaticDownloadConfirmationPopup_Message"));
		messageTextPane.setEditable(false);
		messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
		messageTextPane.setBackground(XeroxColorPalette.BLACK.getColor());
		messageTextPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		messageTextPane.setFont(this.font);
		// All three size bounds are 700x60, so the vertical BoxLayout never resizes the message
		// area. Text that needs more than 60 pixels of height gets no more.
		messageTextPane.setPreferredSize(new Dimension(700, 60));
		messageTextPane.setMinimumSize(new Dimension(700, 60));
		messageTextPane.setMaximumSize(new Dimension(700, 60));

		messagePanel = new JPanel();
		messagePanel.setBackground(XeroxColorPalette.BLACK.getColor());
		messagePanel.setPreferredSize(new Dimension(700, 60));
		messagePanel.setMinimumSize(new Dimension(700, 60));
		messagePanel.setMaximumSize(new Dimension(700, 60));
		messagePanel.add(messageTextPane);

		this.font = ckupgrade.getXeroxSansFont(15.0f, Font.BOLD);

		this.cancelButton = new XButton(Messages.getString("AutomaticDownloadConfirmationPopup_CancelButton"), XButton.Theme.WhiteOnBlack);
		this.cancelButton.setFont(this.ckupgrade.getGlyphFont(15, Font.BOLD));
		this.cancelButton.setFocusable(false);
		this.cancelButton.setBorder(BorderFactory.createEmptyBorder());
		// Each button is fixed at 200x37. The row needs 200 + 10 + 200 = 410 pixels, and the glue
		// on both sides centres it.
		this.cancelButton.setPreferredSize(new Dimension(200, 37));
		this.cancelButton.setMinimumSize(new Dimension(200, 37));
		this.cancelButton.setMaximumSize(new Dimension(200, 37));
		this.cancelButton.addActionListener(this);

		this.okButton = new XButton(Messages.getString("AutomaticDownloadConfirmationPopup_AutomaticallyGetFilesButton"), XButton.Theme.BlackOnWhite);
		this.okButton.setFocusable(false);
		this.okButton.setFont(this.ckupgrade.getGlyphFont(15, Font.BOLD));
		this.okButton.setBorder(BorderFactory.createEmptyBorder());
		this.okButton.setPreferredSize(new Dimension(200, 37));
		this.okButton.setMinimumSize(new Dimension(200, 37));
		this.okButton.setMaximumSize(new Dimension(200, 37));
		this.okButton.addActionListener(this);

		this.buttonPanel = new JPanel();
		this.buttonPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		this.buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		this.buttonPanel.add(Box.createHorizontalGlue());
		this.buttonPanel.add(cancelButton);
		this.buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		this.buttonPanel.add(okButton);
		this.buttonPanel.add(Box.createHorizontalGlue());

		this.mainPanel = new JPanel();
		// The earlier setLayout(FlowLayout) on the dialog went to the content pane that existed
		// then. From here on, mainPanel and its BoxLayout replace that pane.
		this.setContentPane(this.mainPanel);
		this.mainPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		this.mainPanel.setLayout(new BoxLayout(this.mainPanel, BoxLayout.Y_AXIS));
		this.mainPanel.add(Box.createVerticalGlue());
		this.mainPanel.add(messagePanel);
		this.mainPanel.add(Box.createRigidArea(new Dimension(100, 0)));
		this.mainPanel.add(buttonPanel);
		this.mainPanel.add(Box.createRigidArea(new Dimension(100, 10)));
		// pack() must run before setLocationRelativeTo, because centring uses the size that pack
		// computes.
		this.pack();
		this.setLocationRelativeTo(this.getParent());
	}

	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.BLACK.getColor();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Events are matched by identity. Any source other than cancelButton is treated as the
		// confirm button, the only other registered source.
		if (e.getSource() == this.cancelButton) {
			this.close();
		} else {
			// The dialog closes first on both paths through the confirm branch.
			this.close();
			if (ConnectKeyUpgrade.isEULAAccepted()) {
				// The static automatic flag is set before the call, so it is already true while
				// Util.validateFetchingAutoDownloadInformation runs.
				ConnectKeyUpgrade.setAutomatic(true);
				Util.validateFetchingAutoDownloadInformation(ckupgrade);
			} else {
				// Without EULA acceptance, the automatic flag is left unchanged and no download
				// check starts. Only the ToolInformationPopup opens.
				eulaAcceptancePopup = new ToolInformationPopup(ckupgrade);
				eulaAcceptancePopup.open();
			}
		}

	}

}
