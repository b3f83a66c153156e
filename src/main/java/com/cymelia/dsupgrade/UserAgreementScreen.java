/*
 * Shows a borderless black dialogue that puts a centred acceptance statement above a row of two
 * buttons and waits for the user's choice. The constructor builds the text pane inside a fixed
 * 750x110 panel, centres the buttons between horizontal glue, stacks both vertically, then packs
 * and centres the window. In actionPerformed, Cancel closes the dialogue and ends the whole
 * process with exit status 0, and any other source closes it and opens an ImportOrEnterPopup built
 * on the same ConnectKeyUpgrade.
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

/**
 * A screen to get the user's acceptance to continue with the upgrade.
 **/
public class UserAgreementScreen extends Popup implements ActionListener {
	private ConnectKeyUpgrade ckupgrade;
	private Font font;
	private JTextPane messageTextPane;
	private JPanel messagePanel;
	private XButton cancelButton;
    private JPanel buttonPanel;
    private XButton acceptButton;
    private JPanel mainPanel;
    private int ADD_DEVICES = 0;
    private int DLMS_FOUND = 1;
    private static Logger logger = Logger.getLogger(UserAgreementScreen.class);
    private int currentStep;
    private boolean atLeastOneSuccessfulMachineAvaiable;
    /**
     * Holds the popup opened on acceptance; each acceptance replaces it with a fresh instance.
     */
    private ImportOrEnterPopup importOrEnterPopup;

	/**
	 * This constructor will initialize variable for JPanel part of pop-up.
	 * @param ckupgrade ConnectKeyUpgrade object
	 */
    public UserAgreementScreen(ConnectKeyUpgrade ckupgrade){
        // initialize super class and set our font and parent
        super(ckupgrade);
        this.font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);
        this.ckupgrade = ckupgrade;

        // make it pretty
        this.setUndecorated(true);
        this.setLayout(new FlowLayout());
        
        // create the message for the panel
		this.messageTextPane = new JTextPane();
        // Centre alignment is set on the document's paragraph before any text exists, so with
        // length 0 the range covers only the empty document's single paragraph.
        StyledDocument d = messageTextPane.getStyledDocument();
        SimpleAttributeSet center = new SimpleAttributeSet();
        StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
        d.setParagraphAttributes(0, d.getLength(), center, false);
        this.messageTextPane.setText(Messages.getString("UserAcceptance_statement")); //$NON-NLS-1$
        // Read-only so the user cannot alter the statement being accepted.
        this.messageTextPane.setEditable(false);
        this.messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
        this.messageTextPane.setBackground(XeroxColorPalette.BLACK.getColor());
        this.messageTextPane.setLayout(new FlowLayout(FlowLayout.CENTER));
        this.messageTextPane.setFont(this.font);
        // The pane and its holding panel share the same fixed 750x110 size, so the text area fills
        // the panel exactly.
        this.messageTextPane.setPreferredSize(new Dimension(750,110));
        this.messageTextPane.setMinimumSize(new Dimension(750,110));
        this.messageTextPane.setMaximumSize(new Dimension(750,110));
        this.messagePanel = new JPanel();
        this.messagePanel.setBackground(XeroxColorPalette.BLACK.getColor());
        this.messagePanel.setPreferredSize(new Dimension(750,110));
        this.messagePanel.setMinimumSize(new Dimension(750,110));
        this.messagePanel.setMaximumSize(new Dimension(750,110));
        this.messagePanel.add(this.messageTextPane);
        
        this.font = ckupgrade.getXeroxSansFont(15f, Font.BOLD);
        // create the cancel button for the panel
        this.cancelButton = new XButton("Cancel", XButton.Theme.WhiteOnBlack);
        this.cancelButton.setFont(this.ckupgrade.getGlyphFont(15, Font.BOLD));
        this.cancelButton.setFocusable(false);
        this.cancelButton.setBorder(BorderFactory.createEmptyBorder());
        // Both buttons get identical fixed 150x37 sizes, so the row stays symmetric around its
        // centre.
        this.cancelButton.setPreferredSize(new Dimension(150,37));
        this.cancelButton.setMinimumSize(new Dimension(150,37));
        this.cancelButton.setMaximumSize(new Dimension(150,37));
        this.cancelButton.addActionListener(this);
        
        // create the accept button for the panel
        this.acceptButton = new XButton("I understand", XButton.Theme.BlackOnWhite); 
        this.acceptButton.setFocusable(false);
        this.acceptButton.setFont(this.ckupgrade.getGlyphFont(15, Font.BOLD));
        this.acceptButton.setBorder(BorderFactory.createEmptyBorder());
        this.acceptButton.setPreferredSize(new Dimension(150,37));
        this.acceptButton.setMinimumSize(new Dimension(150,37));
        this.acceptButton.setMaximumSize(new Dimension(150,37));
        this.acceptButton.addActionListener(this);
        
        // create a panel to hold our buttons
        this.buttonPanel = new JPanel();
        this.buttonPanel.setBackground(XeroxColorPalette.BLACK.getColor());
        this.buttonPanel.setLayout(new BoxLayout(this.buttonPanel, BoxLayout.X_AXIS));
        // Glue on both sides of the button pair, with a 10px gap between, keeps the buttons
        // centred as the row widens.
        this.buttonPanel.add(Box.createHorizontalGlue());
        this.buttonPanel.add(this.cancelButton);
        this.buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        this.buttonPanel.add(this.acceptButton);
        this.buttonPanel.add(Box.createHorizontalGlue());

        // base panel to hold other panels
        this.mainPanel = new JPanel();
        // The new panel replaces the content pane, so the BoxLayout set below governs everything
        // added after it.
        this.setContentPane(this.mainPanel);
        this.mainPanel.setBackground(XeroxColorPalette.BLACK.getColor());
        this.mainPanel.setLayout(new BoxLayout(this.mainPanel, BoxLayout.Y_AXIS));

        // add them all together
        this.mainPanel.add(Box.createVerticalGlue());
        this.mainPanel.add(this.messagePanel);
        // A 100x0 rigid area adds no height; it only gives the column a minimum width of 100.
        this.mainPanel.add(Box.createRigidArea(new Dimension(100, 0)));
        this.mainPanel.add(this.buttonPanel);
        // Adds 10px of space below the buttons.
        this.mainPanel.add(Box.createRigidArea(new Dimension(100, 10)));

        // pack and center
        this.pack();
        // Runs after pack so that centring uses the final packed size.
        this.setLocationRelativeTo(this.getParent());
    }

	/** 
	 * This function returns the background color for this pop-up
	 * @return it will return color of pop-up
	 */
    @Override
    public Color getBackgroundColor(){
        return XeroxColorPalette.BLACK.getColor();
    }
    
	/** 
	 * This function is action listener and will help decide which button was pressed.
	 */
    @Override
    public void actionPerformed(ActionEvent e){
        // Compares the source by identity; every other source, including the accept button, falls
        // to the else branch.
        if (e.getSource()  == this.cancelButton){
        	this.close();
        	// Ends the whole program with status 0 after closing the dialogue, so no later upgrade
        	// step runs.
        	System.exit(0);
        }else{
            this.close();
            this.importOrEnterPopup = new ImportOrEnterPopup(this.ckupgrade);
            this.importOrEnterPopup.open();
        }
    }
}
