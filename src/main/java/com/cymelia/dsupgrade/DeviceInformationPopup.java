/*
 * Shows a small gray information popup: the tool's frame title on one row, its version on a second
 * row, and a close button on a third. The constructor builds and packs all three rows.
 * setListeners connects the button to close().
 */
package com.cymelia.dsupgrade;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeviceInformationPopup extends Popup {
	
	private ConnectKeyUpgrade ckupgrade;
	private Font font;
	private Font bigFont;
	private XButton closeButton;
	private JPanel commandPanel;
	private Container containerPane;
	private JPanel lineOne;
	private JPanel lineTwo;
	private JLabel label;
	
	public DeviceInformationPopup(ConnectKeyUpgrade ckupgrade) {
		super(ckupgrade);
		
		this.ckupgrade = ckupgrade;
		
		font = ckupgrade.getXeroxSansFont(15, Font.PLAIN);
		bigFont = ckupgrade.getXeroxSansFont(18, Font.BOLD);
		
		containerPane = getContentPane();
		// A vertical BoxLayout stacks the title, version and button rows in the order they are
		// added.
		containerPane.setLayout(new BoxLayout(containerPane, BoxLayout.Y_AXIS));
		
		lineOne = new JPanel();
		lineOne.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		containerPane.add(lineOne);
		lineOne.setLayout(new FlowLayout(FlowLayout.CENTER));
		label = new JLabel(Messages.getString("ConnectKeyUpgrade_FrameTitle"));
		label.setForeground(XeroxColorPalette.WHITE.getColor());
		label.setFont(bigFont);
		lineOne.add(label);
		
		lineTwo = new JPanel();
		lineTwo.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		containerPane.add(lineTwo);
		lineTwo.setLayout(new FlowLayout(FlowLayout.CENTER));
		// The label field is reused, so after construction it refers to the version label, not the
		// title.
		label = new JLabel("Version:" + ckupgrade.getToolVersion());
		label.setForeground(XeroxColorPalette.WHITE.getColor());
		label.setFont(font);
		lineTwo.add(label);
		
		commandPanel = new JPanel();
		containerPane.add(commandPanel);
		commandPanel.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());
		// The close button takes its text from another popup's message key and uses the bold
		// 18-point font, like the title.
		closeButton = new XButton(Messages.getString("AllDlmsFoundDeviceReadyToUpgrade_CloseButton"), XButton.Theme.WhiteOnBlack);
		closeButton.setBorder(BorderFactory.createEmptyBorder());
		closeButton.setFont(bigFont);
		closeButton.setFocusable(false);
		closeButton.setPreferredSize(new Dimension(150, 37));
		closeButton.setMinimumSize(new Dimension(150, 37));
		closeButton.setMaximumSize(new Dimension(150, 37));
		commandPanel.add(closeButton);
		
		// Listeners are attached before pack, so the popup responds as soon as it is shown.
		setListeners();
	     	
		pack();
	}

	/**
	 * Returns the same gray that every row of this popup is painted with.
	 */
	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.GRAY_SHADE60.getColor();
	}

	/**
	 * Each call adds another listener to the button, and every one of them closes the popup.
	 */
	public void setListeners() {
		
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				close();
			}
		});
	}

}
