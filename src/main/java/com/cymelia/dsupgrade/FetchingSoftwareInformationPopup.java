/*
 * Displays a borderless black popup with a caller-supplied message and a single cancel button,
 * centred over its owner. The constructor builds a vertical main panel: a 20 px top strut, the
 * 700x65 message, flexible glue, the button row and a 20 px bottom strut. The popup is both the
 * action listener and the mouse listener of the button. A click closes the popup and clears the
 * main window's cursor. Hovering shows a hand cursor and a lighter text colour.
 */
package com.cymelia.dsupgrade;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

@SuppressWarnings("serial")
public class FetchingSoftwareInformationPopup extends Popup implements ActionListener,MouseListener {
	private Font font;
	private JTextPane messageTextPane;
	private JPanel messagePanel;
	private JLabel fetchingInformationIconLabel;
	private JPanel fetchingInformationIconLabelPanel;
	private JPanel mainPanel;
	private ImageIcon imageIcon;
	private XButton cancelButton;
	private JPanel buttonPanel;
	private ConnectKeyUpgrade ckupgrade;
	
	/**
	 * message is shown as given inside a pane of fixed 700x65 size, so the popup's size does not
	 * depend on the message length.
	 */
	public FetchingSoftwareInformationPopup(ConnectKeyUpgrade ckupgrade, String message){
		super(ckupgrade);
		this.ckupgrade = ckupgrade;
		font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);
		
		setUndecorated(true);
		setLayout(new FlowLayout());
		
		
		messageTextPane = new JTextPane();
		StyledDocument d = messageTextPane.getStyledDocument();
		SimpleAttributeSet center = new SimpleAttributeSet();
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
		// Centring is set on the still-empty document, covering offsets 0 to its length, before
		// setText inserts the message.
		d.setParagraphAttributes(0, d.getLength(), center, false);
		messageTextPane.setText(message);
		messageTextPane.setEditable(false);
		messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
		messageTextPane.setBackground(XeroxColorPalette.BLACK.getColor());
		messageTextPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		messageTextPane.setFont(font);
		messageTextPane.setPreferredSize(new Dimension(700,65));
		messageTextPane.setMinimumSize(new Dimension(700,65));
		messageTextPane.setMaximumSize(new Dimension(700,65));
		
		messagePanel = new JPanel();
		messagePanel.setBackground(XeroxColorPalette.BLACK.getColor());
		messagePanel.setPreferredSize(new Dimension(700,65));
		messagePanel.setMinimumSize(new Dimension(700,65));
		messagePanel.setMaximumSize(new Dimension(700,65));
		messagePanel.add(messageTextPane);	
		
		
		font = ckupgrade.getXeroxSansFont(15f, Font.BOLD);
		
		// The popup listens to this button in two ways: clicks go through actionPerformed, and
		// hover goes through the mouse methods below.
		cancelButton = new XButton(Messages.getString("EULADownloadErrorPopup_CancelButton"), XButton.Theme.BlackOnWhite);
		cancelButton.setFont(ckupgrade.getGlyphFont(18, Font.BOLD));
		cancelButton.setFocusable(false);
		cancelButton.setBorder(BorderFactory.createEmptyBorder());
		cancelButton.setPreferredSize(new Dimension(155, 40));		
		cancelButton.setMinimumSize(new Dimension(155, 40));
		cancelButton.setMaximumSize(new Dimension(155, 40));	
		cancelButton.addActionListener(this);	
		cancelButton.addMouseListener(this);
		
		buttonPanel = new JPanel();
		buttonPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		// 165x50 gives the 155x40 button a margin inside this panel. The panel keeps JPanel's
		// default FlowLayout, where the glue added first takes no width.
		buttonPanel.setPreferredSize(new Dimension(165, 50));
		buttonPanel.setMinimumSize(new Dimension(165, 50));
		buttonPanel.setMaximumSize(new Dimension(165, 50));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(cancelButton);		
		
		
		mainPanel = new JPanel();
		setContentPane(mainPanel);
		mainPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		// The vertical glue before the message and between the message and the buttons shares out
		// any extra height. The rigid areas keep 20 px at the top and bottom.
		mainPanel.add(Box.createVerticalGlue());
		mainPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		mainPanel.add(messagePanel);
		mainPanel.add(Box.createVerticalGlue());
		mainPanel.add(buttonPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(0, 20)));			
		
		
		pack();
		// Centring relies on the size that pack has just computed.
		setLocationRelativeTo(getParent());
		
	}
	
	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.BLACK.getColor();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if(e.getSource()==cancelButton){
			close();
			// Passing null resets the main window's cursor; close alone would leave that window's
			// cursor as it was.
			ckupgrade.setCursor(null);
		}
		
	}

	/**
	 * This handler and the next two are empty only because MouseListener requires them; clicks are
	 * handled through actionPerformed.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		
		
	}

	@Override
	public void mousePressed(MouseEvent e) {
		
		
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		
		
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Sets the hand cursor on the whole popup while the pointer is over the button, and
		// switches the button text to the lighter shade.
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		cancelButton.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Clears the popup cursor that was set on entry.
		setCursor(null);
		
	}
}
