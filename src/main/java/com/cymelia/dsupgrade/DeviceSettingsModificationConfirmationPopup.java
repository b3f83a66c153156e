/*
 * Builds an undecorated black dialog with a centred message and two buttons, then acts on the
 * user's choice. Continue closes the dialog, sets the static device-settings flag on
 * ConnectKeyUpgrade to true and opens an AdditionalInstallOptionPopup. Cancel clears that flag,
 * moves ckupgrade into its third and update steps, and starts one named thread per upgrade entry.
 * Each thread records that device's outcome from its login status and package checks. The
 * constructor must add every component before pack() and centring, and the handler depends on
 * ckupgrade's upgrade list and its panel lookup by IP address.
 */
package com.cymelia.dsupgrade;

import java.awt.Color;
import java.awt.Cursor;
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

/**
 * This popup warns the user that the device settings may be modified. The user is prompted with a choice to either
 * continue or cancel.
 */
@SuppressWarnings("serial")
public class DeviceSettingsModificationConfirmationPopup extends Popup implements ActionListener {
    /**
     * Owning window, kept for actionPerformed: it supplies the cursor, the step transitions, the
     * upgrade list and the per-IP panels.
     */
    private ConnectKeyUpgrade ckupgrade;
    /**
     * Holds the 18-point bold font for the message and is reassigned to 15 points later; the
     * buttons take their fonts straight from ckupgrade instead.
     */
    private Font font;

    private JTextPane messageTextPane;
    private JPanel messagePanel;
    private XButton cancelButton;

    private JPanel buttonPanel;
    private XButton continueButton;

    private JPanel mainPanel;

    public DeviceSettingsModificationConfirmationPopup(ConnectKeyUpgrade ckupgrade) {
        super(ckupgrade);
        this.font = ckupgrade.getXeroxSansFont(18.0F, Font.BOLD);
        this.ckupgrade = ckupgrade;
        // A null cursor makes the owner inherit its parent's cursor, which clears any wait cursor
        // left from an earlier step.
        ckupgrade.setCursor(null);
        setUndecorated(true);
        setLayout(new FlowLayout());

        messageTextPane = new JTextPane();
        // Centre alignment is applied to the document's existing paragraph before setText fills it
        // with the message.
        StyledDocument d = messageTextPane.getStyledDocument();
        SimpleAttributeSet center = new SimpleAttributeSet();
        StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
        d.setParagraphAttributes(0, d.getLength(), center, false);
        messageTextPane.setText(Messages.getString("DeviceSettingsModificationConformationPopup_Message"));
        messageTextPane.setEditable(false);
        messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
        messageTextPane.setBackground(XeroxColorPalette.BLACK.getColor());
        messageTextPane.setLayout(new FlowLayout(FlowLayout.CENTER));
        messageTextPane.setFont(font);
        // Equal preferred, minimum and maximum sizes of 700x50 stop the BoxLayout in mainPanel
        // from stretching or shrinking the message.
        messageTextPane.setPreferredSize(new Dimension(700, 50));
        messageTextPane.setMinimumSize(new Dimension(700, 50));
        messageTextPane.setMaximumSize(new Dimension(700, 50));

        messagePanel = new JPanel();
        messagePanel.setBackground(XeroxColorPalette.BLACK.getColor());
        messagePanel.setPreferredSize(new Dimension(700, 50));
        messagePanel.setMinimumSize(new Dimension(700, 50));
        messagePanel.setMaximumSize(new Dimension(700, 50));
        messagePanel.add(messageTextPane);

        font = ckupgrade.getXeroxSansFont(15.0F, Font.BOLD);
        cancelButton =
                new XButton(Messages.getString("DeviceSettingsModificationConformationPopup_CancelButton"),
                        XButton.Theme.WhiteOnBlack);
        cancelButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
        cancelButton.setFocusable(false);
        cancelButton.setBorder(BorderFactory.createEmptyBorder());
        cancelButton.setPreferredSize(new Dimension(150, 37));
        cancelButton.setMinimumSize(new Dimension(150, 37));
        cancelButton.setMaximumSize(new Dimension(150, 37));
        cancelButton.addActionListener(this);

        continueButton =
                new XButton(Messages.getString("DeviceSettingsModificationConformationPopup_OkButton"),
                        XButton.Theme.BlackOnWhite);
        continueButton.setFocusable(false);
        continueButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
        continueButton.setBorder(BorderFactory.createEmptyBorder());
        continueButton.setPreferredSize(new Dimension(150, 37));
        continueButton.setMinimumSize(new Dimension(150, 37));
        continueButton.setMaximumSize(new Dimension(150, 37));
        continueButton.addActionListener(this);

        buttonPanel = new JPanel();
        buttonPanel.setBackground(XeroxColorPalette.BLACK.getColor());
        // Glue on both sides centres the two 150-pixel buttons, with a 10-pixel rigid gap between
        // them.
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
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
        mainPanel.add(Box.createRigidArea(new Dimension(100, 20)));
        mainPanel.add(buttonPanel);
        mainPanel.add(Box.createRigidArea(new Dimension(100, 10)));
        // pack() sizes the dialog from its children's preferred sizes, so it must come after every
        // add; the dialog is then centred on its parent.
        pack();
        setLocationRelativeTo(getParent());
    }

    /*
     * (non-Javadoc)
     * @see com.cymelia.dsupgrade.Popup#getBackgroundColor()
     */
    @Override
    public Color getBackgroundColor() {
        return XeroxColorPalette.BLACK.getColor();
    }

    /*
     * (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == continueButton) {
            close();
            // The shared static flag is set to true before the follow-up popup is constructed and
            // opened.
            ConnectKeyUpgrade.setChangingDeviceSettingsAllowed(true);
            AdditionalInstallOptionPopup tcpAndAppsPopup = new AdditionalInstallOptionPopup(ckupgrade);
            tcpAndAppsPopup.open();
        } else {
            close();
            // reset the flag
            ConnectKeyUpgrade.setChangingDeviceSettingsAllowed(false);
            // The wait cursor covers the step changes and the thread launches. It is reset at the
            // end of this branch, as soon as the threads have started, not after they finish.
            ckupgrade.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            ckupgrade.enterStepThree();
            ckupgrade.enterUpdateStep();
            for (final Upgrade upgradeItem : ckupgrade.getUpgradeList()) {
                // The returned panel is dereferenced straight away, so every upgrade entry's IP
                // address must map to a panel.
                final IPAddressBodyPanel panel = ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress());
                final DeviceInfo upgradeItemDeviceInfo = panel.getDeviceInfo();

                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Ensure login succeeded before trying to upgrade
                        if (upgradeItem.getLoginStatus()) {
                            panel.setStatusLabelWaiting();
                            // Automatic mode judges the device by its auto-download details, and
                            // manual mode judges it by its DLM zip. For example, in automatic mode
                            // with details present, a non-empty latest-version URL and DLMs found,
                            // the device goes through doDeviceUpgradeFailed; with an empty URL it
                            // falls to setInstallCompleteWithError.
                            if (ConnectKeyUpgrade.isAutomatic()) {
                                // set the install status as failed if Dlm's are available
                                if ((upgradeItem.getAutoDownloadProductDetails() != null)
                                        && (!upgradeItem.getAutoDownloadProductDetails().getLatestSoftwareVersionUrl().isEmpty())
                                        && (upgradeItem.getIsDlmsFound())) {
                                    upgradeItemDeviceInfo.doDeviceUpgradeFailed();
                                } else {
                                    panel.getDeviceInfo().setInstallCompleteWithError();
                                }
                            } else if ((upgradeItem.getDlmZip() != null) && (upgradeItem.getDlmZip().isDlmZipValid())
                                    && (upgradeItem.getIsDlmsFound())) {
                                upgradeItemDeviceInfo.doDeviceUpgradeFailed();
                            }
                            // set state as failed if not done
                            else {
                                panel.getDeviceInfo().setInstallCompleteWithError();
                            }
                        } else {
                            panel.getDeviceInfo().setInstallCompleteWithError();
                        }
                    }
                };
                // Naming each thread after its IP address tells the threads apart. They are never
                // joined, so the handler returns while they are still running.
                Thread t = new Thread(r, "Upgrader for " + upgradeItem.getIpAddress());
                t.start();
            }
            ckupgrade.setCursor(null);
        }
    }
}
