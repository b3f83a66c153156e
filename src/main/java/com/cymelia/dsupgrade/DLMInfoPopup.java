/*
 * Builds a fixed-size, read-only popup for one device from the device panel's DeviceInfo, status
 * text and DLM flags, and reacts to clicks on it. The constructor uses automatic mode, login state
 * and DLM state to pick which message and link text to show, and adds this object as the link's
 * mouse listener only in some cases. A click on the remove label closes this popup and opens a
 * RemoveDeviceConfirmPopup. A click on the link runs a host-specific shell command to open a URL.
 * The close button goes through actionPerformed, which also unlocks the main window's next button
 * once all DLMs are scanned.
 */
package com.cymelia.dsupgrade;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.apache.log4j.Logger;

/**
 * popup showing a device's connection details and DLM status,
 * with options to remove the device or close the popup
 *
 */
public class DLMInfoPopup extends Popup implements ActionListener, MouseListener {

    private JButton removeDeviceButton;
    /**
     * Created anew on each remove request, after this popup has been closed.
     */
    private RemoveDeviceConfirmPopup removeDeviceConfirmPopup;
    private JPanel buttonPanel;
    private XButton closeButton;

    private JTextField usernameField;
    private JTextField ipOrHostNameField;
    private JPasswordField passwordField;
    private Font font;

    private DeviceInfo deviceInfo;
    private ConnectKeyUpgrade ckupgrade;
    private JLabel titleLabel;
    private JLabel statusLabel;
    private JPanel titlePanel;
    private JPanel ipOrHostNameFieldPanel;
    private JPanel usernameFieldPanel;
    private JPanel passwordFieldPanel;
    private JPanel statusLabelPanel;
    private JLabel downloadLinkLabel;
    private JPanel messageAreaPanel;
    private static Logger logger = Logger.getLogger(DLMInfoPopup.class);
	private JPanel mainPanel;
	private JLabel messageLabel;
	private JLabel removeLabel;
	/**
	 * Trimmed link of the device's current upgrade product, or empty when there is no current
	 * product; an empty value keeps the link label from getting a click listener in the not-found
	 * and repair-link cases.
	 */
	private String productLink;
	private String patchLink;

    /**
     * Builds and lays out every component in one pass, then packs and centres the popup, so
     * callers only need to open it afterwards.
     */
    public DLMInfoPopup (ConnectKeyUpgrade ckupgrade, IPAddressBodyPanel ipBodyPanel) {
        super(ckupgrade); 
        
        // Device details come from the panel, while the panel's IP address is used below to look
        // up the upgrade record.
        this.deviceInfo = ipBodyPanel.getDeviceInfo();

        font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);
        
        this.ckupgrade = ckupgrade;

        setMinimumSize(new Dimension(450, 280));
        setMaximumSize(new Dimension(450, 280));
        setPreferredSize(new Dimension(450, 280));



        this.getContentPane().setBackground(XeroxColorPalette.WHITE.getColor());
        this.setLayout(new FlowLayout());

        
        // A null current product leaves productLink empty; that empty value is checked before
        // wiring the download label.
        if(ckupgrade.getUpgradeByIp(ipBodyPanel.getIpAddress()).getCurrentProduct() != null)
        {
        	this.productLink = ckupgrade.getUpgradeByIp(ipBodyPanel.getIpAddress()).getCurrentProduct().getProductLink().trim();
        }
        else
        	this.productLink ="";
        if(ckupgrade.getUpgradeByIp(ipBodyPanel.getIpAddress()).getCurrentProduct() != null)
        {
        	this.patchLink = ckupgrade.getUpgradeByIp(ipBodyPanel.getIpAddress()).getCurrentProduct().getProductLink().trim();
        }
        else
        	this.patchLink ="";
       
        
        // title label at top of popup
        titleLabel = new JLabel();
        titleLabel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
        titleLabel.setFont(font);
        titleLabel.setText(Messages.getString("DLMInfoPopup_Title")); 
        titleLabel.setForeground(XeroxColorPalette.BLACK.getColor());
        titlePanel = new JPanel();
        titlePanel.setPreferredSize(new Dimension(450, 30));
        titlePanel.setMinimumSize(new Dimension(450, 30));
        titlePanel.setMaximumSize(new Dimension(450, 30));
        titlePanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
        titlePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        titlePanel.add(titleLabel);


        // The three field rows and the status label share this smaller bold font; the variable is
        // reassigned again before the buttons.
        font = ckupgrade.getXeroxSansFont(13.5f, Font.BOLD);

        // ip or hostname field panel
        ipOrHostNameField = new XTextField(deviceInfo.getIpOrHostname());
        // Being both non-editable and disabled, the field only displays the stored value.
        ipOrHostNameField.setEditable(false);
        ipOrHostNameField.setEnabled(false);
        ipOrHostNameField.setFont(font);
        ipOrHostNameField.setBorder(BorderFactory.createCompoundBorder(ipOrHostNameField.getBorder(),
                BorderFactory.createEmptyBorder(5, 10, 5, 10)));
        ipOrHostNameField.setPreferredSize(new Dimension(423, 30));
        ipOrHostNameField.setMinimumSize(new Dimension(423, 30));
        ipOrHostNameField.setMaximumSize(new Dimension(423, 30));
        ipOrHostNameField.setFocusTraversalKeysEnabled(false);
        ipOrHostNameField.requestFocus();

        ipOrHostNameFieldPanel = new JPanel();
        ipOrHostNameFieldPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
        ipOrHostNameFieldPanel.add(ipOrHostNameField);



        //username field panel
        usernameField = new XTextField(deviceInfo.getUsername());
        usernameField.setEditable(false);
        usernameField.setEnabled(false);
        usernameField.setFont(font);
        usernameField.setBorder(BorderFactory.createCompoundBorder(usernameField.getBorder(),
                BorderFactory.createEmptyBorder(5, 10, 5, 10)));
        usernameField.setPreferredSize(new Dimension(423, 30));
        usernameField.setMinimumSize(new Dimension(423, 30));
        usernameField.setMaximumSize(new Dimension(423, 30));
        usernameField.setFocusTraversalKeysEnabled(false);

        usernameFieldPanel = new JPanel();
        usernameFieldPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
        usernameFieldPanel.add(usernameField);



        // password field panel
        passwordField = new XPasswordField(deviceInfo.getPassword());
        passwordField.setEditable(false);
        passwordField.setEnabled(false);
        // The stored password is masked even though the field cannot be edited.
        passwordField.setEchoChar('*');
        passwordField.setFont(font);
        passwordField.setBorder(BorderFactory.createCompoundBorder(passwordField.getBorder(),
                BorderFactory.createEmptyBorder(5, 10, 5, 10)));
        passwordField.setPreferredSize(new Dimension(423, 30));
        passwordField.setMinimumSize(new Dimension(423, 30));
        passwordField.setMaximumSize(new Dimension(423, 30));
        passwordField.setFocusTraversalKeysEnabled(false);



        passwordFieldPanel = new JPanel();
        passwordFieldPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
        passwordFieldPanel.add(passwordField);



        //status area label
        statusLabel = new JLabel((ipBodyPanel.getStatusLabelText())); 
        statusLabel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
        statusLabel.setFont(font);
        statusLabel.setPreferredSize(new Dimension(423, 20));
        statusLabel.setMinimumSize(new Dimension(423, 20));
        statusLabel.setMaximumSize(new Dimension(423, 20));



        statusLabelPanel = new JPanel();
        statusLabelPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
        // This row is shown only when login failed, per the choice near the end of the
        // constructor.
        statusLabelPanel.setLayout(new BoxLayout(statusLabelPanel, BoxLayout.X_AXIS));
        statusLabelPanel.setPreferredSize(new Dimension(423, 25));
        statusLabelPanel.setMinimumSize(new Dimension(423, 25));
        statusLabelPanel.setMaximumSize(new Dimension(423, 25));

        statusLabelPanel.add(statusLabel);
        
     //message area & download link area
        
        font = ckupgrade.getXeroxSansFont(15f, Font.BOLD);
        
        downloadLinkLabel = new JLabel();
        messageLabel = new JLabel("");
        
        downloadLinkLabel.setFont(ckupgrade.getXeroxSansFont(13.5f, Font.PLAIN));
        messageLabel.setFont(ckupgrade.getXeroxSansFont(13.5f, Font.PLAIN));
        
        
        
        downloadLinkLabel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
        messageLabel.setBackground(XeroxColorPalette.BLUE.getColor());
        // Decides where the panel's status text goes: the status row when login failed, otherwise
        // the message row. Automatic mode stops there, while manual mode lets the DLM state pick
        // the message and any download link.
        if(ConnectKeyUpgrade.isAutomatic())
	    {
	    	if(!ipBodyPanel.getLoginStatus())
	    	{
		        statusLabel.setText(ipBodyPanel.getStatusLabelText());
	    	}
	    	else
	    	{
		    	messageLabel.setText(ipBodyPanel.getStatusLabelText());
	    	}
        }
        else
        {
	        // Cases are tested in order and the first match wins. Example: logged in, DLM found
	        // and valid, pre-upgrade path not installed shows the panel's status text with no
	        // link. Logged in, DLM found but invalid shows the invalid message and the download
	        // text.
	        if(!ipBodyPanel.getLoginStatus())
	    	{
		        statusLabel.setText(ipBodyPanel.getStatusLabelText());
	    	}
	        else if(ipBodyPanel.isDlmsValid() &&
	        		(!ipBodyPanel.isPreUpgradePathInstalledOnMachine() ||
	        				ipBodyPanel.getDeviceInfo().isLaunchInstalled() ||
	        				ipBodyPanel.isRecoveryPathDownloadedLocally()))
	    	{
	        	messageLabel.setText(ipBodyPanel.getStatusLabelText());
	    	}
	        else if(ipBodyPanel.getIsDlmsFound() && !ipBodyPanel.isDlmsValid())
	        {
	        	// The link text set here gets neither the blue colour nor a listener, so it cannot
	        	// be clicked.
	        	messageLabel.setText(Messages.getString("DLmInfoPopup_DlmInvalid"));
	        	downloadLinkLabel.setText(Messages.getString("DLmInfoPopup_DownloadUpgradeFile"));
	        }
	        else if(!ipBodyPanel.getIsDlmsFound())
	    	{        	
	        	downloadLinkLabel.setText(Messages.getString("DLmInfoPopup_DownloadUpgradeFile"));
	    		messageLabel.setText(Messages.getString("DLmInfoPopup_DlmNotFound"));
	
	    		downloadLinkLabel.setForeground(XeroxColorPalette.BLUE.getColor());
	    		
	    		// Without a product link the label is blue text with no click action.
	    		if(!productLink.isEmpty())
		    	{
	    			downloadLinkLabel.addMouseListener(this);
		    	}
	    		
	    	}
	        else if(!ipBodyPanel.getDeviceInfo().isLaunchInstalled() &&
	        		!ipBodyPanel.isRecoveryPathDownloadedLocally() &&
	        		ipBodyPanel.isPreUpgradePathInstalledOnMachine())
	        {
	        	// Because of the earlier cases, this branch runs only when the DLM is found and
	        	// valid, the pre-upgrade path is installed, and neither launch nor a local
	        	// recovery path is present.
	        	messageLabel.setText(Messages.getString("UpgradeInfoPopup_NoLaunchDlm"));
	        	String productCode = ckupgrade.getUpgradeByIp(ipBodyPanel.getIpAddress()).getCurrentProduct().getProductCode();
	        	// For product codes 005 and 006 the label shows the patch name as the link.
	        	if(productCode.equals("005") || productCode.equals("006"))
	        	{
	        		String recoveryPatchName = ckupgrade.getUpgradeByIp(ipBodyPanel.getIpAddress()).getCurrentProduct().getPatchName();
	        		// mouseClicked compares the label text with this patch name to choose the
	        		// product link over the download URL.
	        		downloadLinkLabel.setText(recoveryPatchName);
	        		
	        		downloadLinkLabel.setForeground(XeroxColorPalette.BLUE.getColor());
	        		// Unlike the other link cases, this listener is added without checking
	        		// productLink.
	        		downloadLinkLabel.addMouseListener(this);
	        	}
	        	else
	        	{
	        		downloadLinkLabel.setText(Messages.getString("UpgradeInfoPopup_DownloadRepairDlm"));
	        		downloadLinkLabel.setForeground(XeroxColorPalette.BLUE.getColor());
		    		
	        		if(!productLink.isEmpty())
			    	{
	        			downloadLinkLabel.addMouseListener(this);
			    	}
	        	}
	        	
	        }
        }
        // Built in every mode but added to the window only after a successful login.
        messageAreaPanel = new JPanel();
        messageAreaPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
        messageAreaPanel.setPreferredSize(new Dimension(423, 40));
        messageAreaPanel.setMinimumSize(new Dimension(423, 40));
        messageAreaPanel.setMaximumSize(new Dimension(423, 40));
        messageAreaPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        messageAreaPanel.add(messageLabel);
        messageAreaPanel.add(downloadLinkLabel);
        
       

        // buttons panel

        font = ckupgrade.getXeroxSansFont(15f, Font.BOLD);
        // The label stands in for a remove button; clicks reach mouseClicked through the listener
        // added below.
        removeLabel = new JLabel(Messages.getString("EditDevicePopup_RemoveButton"));
		removeLabel.setFocusable(false);
		removeLabel.setForeground(XeroxColorPalette.RED_SHADE60.getColor());
		removeLabel.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		removeLabel.setPreferredSize(new Dimension(150, 50));
		removeLabel.setMinimumSize(new Dimension(150, 50));
		removeLabel.setMaximumSize(new Dimension(150, 50));
		removeLabel.addMouseListener(this);
		
        closeButton = new XButton(Messages.getString("DLMInfoPopup_CloseButton"), XButton.Theme.WhiteOnBlue);
        closeButton.setFont(font);
        closeButton.setBorder(BorderFactory.createEmptyBorder());
        closeButton.setFocusable(false);
        closeButton.setPreferredSize(new Dimension(95, 37));
        closeButton.setMinimumSize(new Dimension(95, 37));
        closeButton.setMaximumSize(new Dimension(95, 37));
        closeButton.addActionListener(this);

        buttonPanel = new JPanel();
        buttonPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
        buttonPanel.setPreferredSize(new Dimension(470, 40));
        buttonPanel.setMinimumSize(new Dimension(470, 40));
        buttonPanel.setMaximumSize(new Dimension(470, 40));
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        // Rigid areas of 13 and 180 pixels keep the remove label at the left and push the close
        // button toward the right of the 470-pixel row.
        buttonPanel.add(Box.createRigidArea(new Dimension(13, 0)));
        buttonPanel.add(removeLabel);
        buttonPanel.add(Box.createRigidArea(new Dimension(180, 0)));
        buttonPanel.add(closeButton);


        // main body panel
        mainPanel = new JPanel();
        // The white background set earlier through getContentPane() belongs to the pane replaced
        // here, so mainPanel's border and grey background are what appear.
        this.setContentPane(mainPanel);
        mainPanel.setBorder(new RoundBorder(XeroxColorPalette.GRAY_SHADE60.getColor(),
                XeroxColorPalette.GRAY_TINT10.getColor(), 10, 10));
        mainPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
        mainPanel.setPreferredSize(new Dimension(525, 215));
        mainPanel.setMinimumSize(new Dimension(525, 215));
        mainPanel.setMaximumSize(new Dimension(525, 215));
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        mainPanel.add(Box.createRigidArea(new Dimension( 275, 10)));   // puts some space above the title
        mainPanel.add(titlePanel);
        mainPanel.add(Box.createRigidArea(new Dimension( 275, 2)));   // puts some space between widgets
        mainPanel.add(ipOrHostNameFieldPanel);
        mainPanel.add(usernameFieldPanel);
        mainPanel.add(passwordFieldPanel);
        // Exactly one of the two rows is added: the message area after a successful login, the
        // status row otherwise.
        if(ipBodyPanel.getLoginStatus())
        	mainPanel.add(messageAreaPanel);
        else
        	mainPanel.add(statusLabelPanel);
        // Glue absorbs leftover height so the buttons stay near the bottom above the 10-pixel
        // margin.
        mainPanel.add(Box.createVerticalGlue());
        mainPanel.add(buttonPanel);
        mainPanel.add(Box.createRigidArea(new Dimension(0, 10)));

        // Packing must come first so the size used for centring is final.
        pack();
        setLocationRelativeTo(this.getParent());
    }

    /**
     * For the close button, closes the popup; then, whatever the source, unlocks the main window's
     * next button if all DLMs have been scanned.
     */
    public void actionPerformed(ActionEvent e)
    {
    	if(e.getSource() == removeDeviceButton)
        {
            close();
            removeDeviceConfirmPopup = new RemoveDeviceConfirmPopup(ckupgrade, deviceInfo.getIpOrHostname());
            removeDeviceConfirmPopup.open();
            logger.info("is all dlms found: " + ckupgrade.getAllDLMSFound());
        }
        else if (e.getSource() == closeButton)
        {
            close();
        }        
        // Runs after the branches for any event source, so dismissing the popup can be what lets
        // the user proceed.
        if (ckupgrade.isAllDlmsScanned()) {
        	ckupgrade.unlockNextButton();
        }
    }


    /**
     * Handles the two labels that register this listener: the remove label opens a confirmation
     * for the shown address, and the download label launches an OS command to open a URL.
     */
    public void mouseClicked(MouseEvent e) {
        if(e.getSource() == removeLabel)
        {
            // This popup closes first so the confirmation is the only popup showing.
            close();
            // The address comes from the read-only field, trimmed, and is the same value the field
            // was filled with from DeviceInfo.
            removeDeviceConfirmPopup = new RemoveDeviceConfirmPopup(ckupgrade, ipOrHostNameField.getText().trim());
            removeDeviceConfirmPopup.open();

        }
        else if(e.getSource() == downloadLinkLabel)
        {
            String linkPath;
            // The label holds the patch name only in the repair case wired in the constructor, so
            // a match selects the product link; any other link text uses the download URL of
            // DeviceInfo's current product.
            if(downloadLinkLabel.getText().equals(ckupgrade.getUpgradeByIp(ipOrHostNameField.getText()).getCurrentProduct().getPatchName()))
            {
            	linkPath = ckupgrade.getUpgradeByIp(ipOrHostNameField.getText()).getCurrentProduct().getProductLink();

            }
            else
            {
        	 	linkPath = deviceInfo.getCurrentProduct().getProductDownloadUrl();
        		
            }
        	StringBuilder path = new StringBuilder();

            // Linux must match os.name exactly, while any os.name starting with Windows takes the
            // second branch.
            if(System.getProperty("os.name").equals("Linux"))
            {
                path.append("xdg-open http://");
            }
            else if(System.getProperty("os.name").startsWith("Windows"))
            {
                path.append("cmd /c start http://");
            }
            
            
            
        	
             path.append(linkPath);
            
            // exec(String) splits the command on whitespace, so each space-separated part of
            // linkPath becomes its own argument.
            try {
                Runtime.getRuntime().exec(path.toString());
            } catch (IOException e1) {
                // A failed launch is only printed and logged; the popup stays open and the user
                // sees no message.
                e1.printStackTrace();    
                logger.error(e1.getMessage());
            }
        }
        
    }

    /**
     * Press and release need no handling because clicks are handled in mouseClicked.
     */
    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    /**
     * Runs for both labels that register this listener, so entering either one sets the hand
     * cursor on the popup and lightens the remove label.
     */
    public void mouseEntered(MouseEvent e) {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		removeLabel.setForeground(XeroxColorPalette.RED_SHADE10.getColor());

    }

    /**
     * Restores the remove label's resting colour, and passing null returns the popup to its
     * default cursor.
     */
    public void mouseExited(MouseEvent e) {
    	removeLabel.setForeground(XeroxColorPalette.RED_SHADE60.getColor());
        setCursor(null);
    }


}
