package com.cymelia.dsupgrade;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A popup dialogue informing the user about the results of the upgrade.
 * It also lets the user choose the location where the upgrade_report is saved.
 **/
public class UpgradeCompletePopup extends Popup implements ActionListener {

	private JPanel mainPanel;
	private JPanel buttonPanel;
	private ConnectKeyUpgrade ckupgrade;
	private Font font;
	private JLabel devicesDoneLabel;
	private JLabel devicesDoneWithErrorLabel;
	private JPanel devicesDonePanel;
	private JPanel devicesDoneWithErrorPanel;
	private XButton closeButton;
	private JLabel devicesDoneLabelIcon;
	private JLabel devicesDoneWithErrorLabelIcon;
	private XButton createUpgradeReportButton;
	private int result;
	
	/**
	 * This constructor will initialize variable for JPanel part of pop-up.
	 * @param ckupgrade ConnectKeyUpgrade object
	 */
	public UpgradeCompletePopup(ConnectKeyUpgrade ckupgrade) {
		super(ckupgrade);
		// The label fonts set later replace this 18-point bold font with a 20-point one and then
		// set this one again, so both count labels end up in this font.
		this.font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);
		this.ckupgrade = ckupgrade;

		// set our size constraints and layout
		this.setMinimumSize(new Dimension(500,500));
		this.setMaximumSize(new Dimension(500,500));
		this.setPreferredSize(new Dimension(500,500));
		this.setLayout(new FlowLayout());
		this.setBackground(XeroxColorPalette.BLACK.getColor());

		/* create place holder for icon which will display checkmark
		 * These glyphs are for glyphfonts; when we want to display information that something
		 * is done
		 */
		this.devicesDoneLabelIcon = new JLabel();
		this.devicesDoneLabelIcon.setPreferredSize(new Dimension(90,70));
		this.devicesDoneLabelIcon.setMaximumSize(new Dimension(90,70));
		this.devicesDoneLabelIcon.setMinimumSize(new Dimension(90,70));
		// The checkmark below only shows as an icon because this label uses the glyph font.
		this.devicesDoneLabelIcon.setFont(this.ckupgrade.getGlyphFont(90, Font.PLAIN));
		this.devicesDoneLabelIcon.setForeground(XeroxColorPalette.WHITE.getColor());
		this.devicesDoneLabelIcon.setText(XeroxGlyph.CHECKMARK.toGlyphString());
		this.devicesDoneLabelIcon.setAlignmentX(Component.LEFT_ALIGNMENT);

		// add a label to show the number of devices that were upgraded successfully
		this.devicesDoneLabel = new JLabel(this.ckupgrade.getDevicesDoneSuccessful() + Messages.getString("UpgradeCompletePopup_DevicesUpgraded"));
		this.devicesDoneLabel.setFont(this.ckupgrade.getXeroxSansFont(20f, Font.PLAIN));
		this.devicesDoneLabel.setForeground(XeroxColorPalette.WHITE.getColor());
		// This replaces the 20-point font set just above, so the label is drawn in the 18-point
		// bold font.
		this.devicesDoneLabel.setFont(font);
		this.devicesDoneLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

		// create a panel to hold our devices done label and set its background color
		this.devicesDonePanel = new JPanel();
		this.devicesDonePanel.setLayout(new BoxLayout(this.devicesDonePanel, BoxLayout.X_AXIS));
		this.devicesDonePanel.setBackground(XeroxColorPalette.BLACK.getColor());
		this.devicesDonePanel.setPreferredSize(new Dimension(330,70));
		this.devicesDonePanel.setMaximumSize(new Dimension(330,70));
		this.devicesDonePanel.setMinimumSize(new Dimension(330,70));

		// add the icon label and the done devices label to the panel
		this.devicesDonePanel.add(this.devicesDoneLabelIcon);
		this.devicesDonePanel.add(Box.createRigidArea(new Dimension(25,0)));
		this.devicesDonePanel.add(this.devicesDoneLabel);

		// create place holder for icon which will display "x"
		this.devicesDoneWithErrorLabelIcon = new JLabel();
		this.devicesDoneWithErrorLabelIcon.setPreferredSize(new Dimension(90,70));
		this.devicesDoneWithErrorLabelIcon.setMaximumSize(new Dimension(90,70));
		this.devicesDoneWithErrorLabelIcon.setMinimumSize(new Dimension(90,70));
		this.devicesDoneWithErrorLabelIcon.setFont(this.ckupgrade.getGlyphFont(90, Font.PLAIN));
		this.devicesDoneWithErrorLabelIcon.setForeground(XeroxColorPalette.WHITE.getColor());
		this.devicesDoneWithErrorLabelIcon.setText(XeroxGlyph.CLOSE.toGlyphString());

		/* add a label to show the number of devices that had upgrade errors
		 * this is label next to "x" to state fact and to tell users if there is error message
		 */
		this.devicesDoneWithErrorLabel = new JLabel(this.ckupgrade.getDevicesDoneWithError() + Messages.getString("UpgradeCompletePopup_DevicesNotUpgraded"));
		this.devicesDoneWithErrorLabel.setFont(this.ckupgrade.getXeroxSansFont(20f, Font.PLAIN));
		this.devicesDoneWithErrorLabel.setForeground(XeroxColorPalette.WHITE.getColor());
		this.devicesDoneWithErrorLabel.setFont(font);

		// create a panel to hold our devices done with error label and set its background color
		this.devicesDoneWithErrorPanel = new JPanel();
		this.devicesDoneWithErrorPanel.setLayout(new BoxLayout(this.devicesDoneWithErrorPanel, BoxLayout.X_AXIS));
		this.devicesDoneWithErrorPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		this.devicesDoneWithErrorPanel.setPreferredSize(new Dimension(330,70));
		this.devicesDoneWithErrorPanel.setMaximumSize(new Dimension(330,70));
		this.devicesDoneWithErrorPanel.setMinimumSize(new Dimension(330,70));

		// add the icon label and the done devices with error label to the panel
		this.devicesDoneWithErrorPanel.add(Box.createRigidArea(new Dimension(8,0)));
		this.devicesDoneWithErrorPanel.add(this.devicesDoneWithErrorLabelIcon);
		this.devicesDoneWithErrorPanel.add(Box.createRigidArea(new Dimension(15,0)));
		this.devicesDoneWithErrorPanel.add(this.devicesDoneWithErrorLabel);

		// create a button at the bottom that will exit us back to showing all devices
		this.closeButton = new XButton(Messages.getString("UpgradeCompletePopup_CancelButton"), XButton.Theme.WhiteOnBlackKishore); //$NON-NLS-1$
		this.closeButton.setFont(this.ckupgrade.getGlyphFont(15, Font.BOLD));
		this.closeButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		this.closeButton.setFocusable(false);
		this.closeButton.setBorder(BorderFactory.createEmptyBorder());
		this.closeButton.setPreferredSize(new Dimension(220,37));
		this.closeButton.setMinimumSize(new Dimension(220,37));
		this.closeButton.setMaximumSize(new Dimension(220,37));
		this.closeButton.addActionListener(this);

		// create a button at the bottom that lets the user save the upgrade report
		this.createUpgradeReportButton = new XButton(Messages.getString("UpgradeCompletePopup_DownloadUpgradeReport"), XButton.Theme.BlackOnWhite); //$NON-NLS-1$
		this.createUpgradeReportButton.setFont(this.ckupgrade.getXeroxSansFont(15f, Font.BOLD));
		this.createUpgradeReportButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		this.createUpgradeReportButton.setFocusable(false);
		this.createUpgradeReportButton.setBorder(BorderFactory.createEmptyBorder());
		this.createUpgradeReportButton.setPreferredSize(new Dimension(220,37));
		this.createUpgradeReportButton.setMinimumSize(new Dimension(220,37));
		this.createUpgradeReportButton.setMaximumSize(new Dimension(220,37));
		this.createUpgradeReportButton.addActionListener(this);

		// create a panel to hold our bottom buttons
		this.buttonPanel = new JPanel();
		this.buttonPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		// The two 220-wide buttons and the 10-pixel gap take 450 of this panel's 540 pixels.
		this.buttonPanel.setPreferredSize(new Dimension(540,37));
		this.buttonPanel.setMinimumSize(new Dimension(540,37));
		this.buttonPanel.setMaximumSize(new Dimension(540,37));
		this.buttonPanel.setLayout(new BoxLayout(this.buttonPanel, BoxLayout.X_AXIS));
		this.buttonPanel.add(this.closeButton);
		this.buttonPanel.add(Box.createRigidArea(new Dimension(10,0)));
		this.buttonPanel.add(this.createUpgradeReportButton);

		// create a base panel to hold our other panels
		this.mainPanel = new JPanel();
		this.mainPanel.setPreferredSize(new Dimension(500,500));
		this.mainPanel.setMinimumSize(new Dimension(500,500));
		this.mainPanel.setMaximumSize(new Dimension(500,500));
		// Swapping the content pane means the FlowLayout set earlier no longer applies; the
		// BoxLayout of mainPanel lays out everything.
		this.setContentPane(this.mainPanel);
		this.mainPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		this.mainPanel.setLayout(new BoxLayout(this.mainPanel, BoxLayout.Y_AXIS));

		// add the rest of our elements together
		this.mainPanel.add(Box.createRigidArea(new Dimension(0,200)));
		this.mainPanel.add(this.devicesDonePanel);
		this.mainPanel.add(Box.createRigidArea(new Dimension(0,15)));
		this.mainPanel.add(this.devicesDoneWithErrorPanel);
		this.mainPanel.add(Box.createRigidArea(new Dimension(0,15)));
		this.mainPanel.add(this.buttonPanel);

		// pack and center
		this.pack();
		this.setLocationRelativeTo(this.getParent());
	}

	/** 
	 * This function returns the background color for this pop-up
	 * @return it will return color of pop-up
	 */
	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.BLACK.getColor();
	}

	/** 
	 * This function is action listener and will help decide which button was pressed.
	 */
	@Override
    public void actionPerformed(ActionEvent e)
    {
        /* if close button was pressed then put the combo box back to showing all devices and show all devices (in the right color) */
        if (e.getSource() == this.closeButton)
        {
            // The filter is reset to show all devices before the popup closes and step five
            // begins.
            this.ckupgrade.setComboBoxSelection(Messages.getString("ConnectKeyUpgrade_ShowAllDevices")); //$NON-NLS-1$
            this.ckupgrade.showAllDevices();
            this.close();
            this.ckupgrade.enterStepFive();
        }
        else
        {
        	// Any event that is not from the close button is handled here as the report button.
        	JFileChooser upgradeReportChooser;
        	// With no saved report path yet, the chooser opens in the jar's location. Otherwise it
        	// opens at the last saved report path.
        	if(this.ckupgrade.getUpgradeReportPath() == null){
        		upgradeReportChooser = new JFileChooser(this.ckupgrade.getJarFolder());
        	}else{
        		upgradeReportChooser = new JFileChooser(this.ckupgrade.getUpgradeReportPath());
        	}
        	upgradeReportChooser.setSelectedFile(new File("upgrade_report.csv"));
        	upgradeReportChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        	// Only this first dialog's result decides whether the report is written; the prompts
        	// inside the loop below never change i.
        	int i = upgradeReportChooser.showSaveDialog(this);
        	// keep asking for another name while the chosen file already exists
        	while(upgradeReportChooser.getSelectedFile().exists()){
        		result = JOptionPane.showConfirmDialog(upgradeReportChooser, "The file already exists. Please input new File name", "Alert", JOptionPane.OK_CANCEL_OPTION);
            	// Cancelling here returns without writing the report and leaves this popup open.
            	if(result == JOptionPane.CANCEL_OPTION){
            		upgradeReportChooser.cancelSelection();
            		return;
            	}
            	upgradeReportChooser.showSaveDialog(upgradeReportChooser);
        	}        	
        	if(i == JFileChooser.APPROVE_OPTION){
        		// The path is stored so the next chooser opens at the same place.
        		this.ckupgrade.setUpgradeReportPath(upgradeReportChooser.getSelectedFile().getAbsolutePath());
        		this.ckupgrade.writeErrorReport(upgradeReportChooser.getSelectedFile().getAbsolutePath());
        	}
        	// Whether or not a report was written, the popup closes and step five begins.
        	this.ckupgrade.showAllDevices();
            this.close();
            this.ckupgrade.enterStepFive();
        }
    }
}
