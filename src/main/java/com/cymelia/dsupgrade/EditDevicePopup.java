/*
 * Builds and runs a modal-style editor for one already listed device, seeded from its
 * IPAddressBodyPanel: address, username, password, an open-access checkbox and, when known, the
 * device's product type and system version. The constructor lays fields out by absolute bounds in
 * a null-layout sub panel, then stacks that with the info, status and button rows in a vertical
 * BoxLayout. Update validates the address, then closes, marks the row as waiting, locks the next
 * step and hands off to an EditDeviceWorker. Remove closes this popup and opens a
 * RemoveDeviceConfirmPopup instead.
 */
package com.cymelia.dsupgrade;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class EditDevicePopup extends Popup implements ActionListener,
        MouseListener {

    private DeviceInfo deviceInfo;
    private Upgrade upgrade;
    /**
     * Owning controller; it supplies fonts and the upgrade for this device, checks for duplicate
     * addresses, shows alerts and locks the next button.
     */
    private ConnectKeyUpgrade ckupgrade;
    private IPAddressBodyPanel ipBodyPanel;
    /**
     * Reused for several sizes: 18 bold for the title, then 13.5 bold for the fields and status
     * label, then 15 bold for the cancel button, so order of assignment matters.
     */
    private Font font;
    private XTextField ipOrHostNameField, usernameField;
    private XPasswordField passwordField;
    private XButton cancelButton;
    private XButton updateButton;
    private JPanel buttonPanel;
    private JLabel statusLabel;
    private StringBuilder ipAddressOrHostNameSB = new StringBuilder();
    private RemoveDeviceConfirmPopup removeDeviceConfirmPopup;
    private JLabel titleLabel;
    private XButton removeLabelButton;
    private JComponent titlePanel;
    private JPanel mainPanel;
    private JPanel statusLabelPanel;
    private JTextArea messageArea;
    private JPanel messageAreaPanel;
    private JCheckBox openAccessCheckBox;
    private JPanel subPanel;

    public EditDevicePopup(final ConnectKeyUpgrade ckupgrade,
            final IPAddressBodyPanel ipBodyPanel) {

        super(ckupgrade);

        deviceInfo = ipBodyPanel.getDeviceInfo();
        // Looked up by the stored address, not the field text, so it stays tied to the device as
        // it was before any edit.
        upgrade = ckupgrade.getUpgradeByIp(deviceInfo.getIpOrHostname());
        font = ckupgrade.getXeroxSansFont(18, Font.BOLD);
        this.ckupgrade = ckupgrade;
        this.ipBodyPanel = ipBodyPanel;
        getContentPane().setBackground(XeroxColorPalette.WHITE.getColor());

        titleLabel = new JLabel();
        titleLabel.setFont(font);
        titleLabel.setText(Messages.getString("EditDevicePopup_Title"));
        titleLabel.setForeground(XeroxColorPalette.BLACK.getColor());

        titlePanel = new JPanel();
        titlePanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());

        titleLabel.setBounds(178, 12, 423, 30);

        font = ckupgrade.getXeroxSansFont(13.5f, Font.BOLD);
        ipOrHostNameField = new XTextField(deviceInfo.getIpOrHostname());
        ipOrHostNameField.setFont(font);
        ipOrHostNameField.setBorder(BorderFactory.createCompoundBorder(
                ipOrHostNameField.getBorder(),
                BorderFactory.createEmptyBorder(5, 10, 5, 10)));
        ipOrHostNameField.setBounds(15, 50, 423, 30);
        // With traversal keys off, Tab is delivered to the field's key listeners as a key event
        // instead of moving focus.
        ipOrHostNameField.setFocusTraversalKeysEnabled(false);
        ipOrHostNameField.requestFocus();

        usernameField = new XTextField(deviceInfo.getUsername());
        usernameField.setFont(font);
        usernameField.setBorder(BorderFactory.createCompoundBorder(
                usernameField.getBorder(),
                BorderFactory.createEmptyBorder(5, 10, 5, 10)));
        usernameField.setBounds(15, 90, 423, 30);
        usernameField.setFocusTraversalKeysEnabled(false);

        // The stored password is trimmed before it is shown.
        passwordField = new XPasswordField(deviceInfo.getPassword()
                .trim());

        passwordField.setFont(font);
        passwordField.setBorder(BorderFactory.createCompoundBorder(
                passwordField.getBorder(),
                BorderFactory.createEmptyBorder(5, 10, 5, 10)));
        passwordField.setBounds(15, 130, 423, 30);
        passwordField.setFocusTraversalKeysEnabled(false);

        openAccessCheckBox = new JCheckBox(
                Messages.getString("AddDevicePopup_OpenAccess"));
        openAccessCheckBox.setVisible(true);
        // Set existing selected value
        if (ipBodyPanel.isOpenAccessCheckBoxSelected()) {
            openAccessCheckBox.setSelected(true);
        }
        openAccessCheckBox.setBounds(12, 170, 280, 18);
        // setSelected does not fire an ActionEvent, so this listener reacts only to user clicks;
        // the block below applies the stored state once at build time.
        openAccessCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                if (openAccessCheckBox.isSelected()) {
                    usernameField.setVisible(false);
                    passwordField.setVisible(false);
                } else {
                    usernameField.setVisible(true);
                    passwordField.setVisible(true);
                }
                // Visibility changes in the null-layout sub panel need validate and repaint to
                // show at once.
                validate();
                repaint();
            }
        });

        // Set visibility according to user setting
        if (ipBodyPanel.isOpenAccessCheckBoxSelected()) {
            usernameField.setVisible(false);
            passwordField.setVisible(false);
        }

        subPanel = new JPanel();
        // Null layout: children are placed by the setBounds calls above, so their coordinates fix
        // the form's look within the 450 by 200 box.
        subPanel.setLayout(null);
        subPanel.setMinimumSize(new Dimension(450, 200));
        subPanel.setMaximumSize(new Dimension(450, 200));
        subPanel.setPreferredSize(new Dimension(450, 200));
        subPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
        subPanel.add(titleLabel);
        subPanel.add(ipOrHostNameField);
        subPanel.add(usernameField);
        subPanel.add(passwordField);
        subPanel.add(openAccessCheckBox);

        messageArea = new JTextArea();
        messageArea
                .setFont(ckupgrade.getXeroxSansFont(13.5f, Font.PLAIN));
        messageArea.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
        messageArea.setEditable(false);
        // The info text is added only when both version and product type are known; the same test
        // below decides whether its panel is shown at all.
        if (ipBodyPanel.getDeviceSystemVersion() != null
                && ipBodyPanel.getDeviceProductType() != null) {
            messageArea.append(ipBodyPanel.getDeviceProductType() + "\n"
                    + "ConnectKey\ufffd (" + ipBodyPanel.getDeviceSystemVersion()
                    + ")");

        }
        
        messageAreaPanel = new JPanel();
        messageAreaPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
        messageAreaPanel.setPreferredSize(new Dimension(420, 35));
        messageAreaPanel.setMinimumSize(new Dimension(420, 35));
        messageAreaPanel.setMaximumSize(new Dimension(420, 35));
        messageAreaPanel.setLayout(new BoxLayout(messageAreaPanel,
                BoxLayout.X_AXIS));
        messageAreaPanel.add(messageArea);

        statusLabel = new JLabel();
        // Falls back to the default status message when the row's status text is empty.
        if (!ipBodyPanel.getStatusLabelText().isEmpty()) {
            statusLabel.setText(ipBodyPanel.getStatusLabelText());
        } else {
            statusLabel.setText(Messages
                    .getString("IPAddressBodyPanel_StatusLabel"));
        }

        statusLabel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
        statusLabel.setFont(font);
        statusLabel.setPreferredSize(new Dimension(420, 30));
        statusLabel.setMinimumSize(new Dimension(420, 30));
        statusLabel.setMaximumSize(new Dimension(420, 30));

        statusLabelPanel = new JPanel();
        statusLabelPanel.setBackground(XeroxColorPalette.GRAY_TINT10
                .getColor());
        statusLabel.setBounds(15, 249, 423, 13);
        statusLabelPanel.setLayout(new BoxLayout(statusLabelPanel,
                BoxLayout.X_AXIS));
        statusLabelPanel.setPreferredSize(new Dimension(420, 30));
        statusLabelPanel.setMinimumSize(new Dimension(420, 30));
        statusLabelPanel.setMaximumSize(new Dimension(420, 30));
        statusLabelPanel.add(statusLabel);

        font = ckupgrade.getXeroxSansFont(15f, Font.BOLD);

        removeLabelButton = new XButton(
                Messages.getString("EditDevicePopup_RemoveButton"),
                XButton.Theme.RedOnGrayWithBorder);
        removeLabelButton.setFocusable(false);
        removeLabelButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
        removeLabelButton.setPreferredSize(new Dimension(150, 37));
        removeLabelButton.setMinimumSize(new Dimension(150, 37));
        removeLabelButton.setMaximumSize(new Dimension(150, 37));
        // Disabled by default and enabled only when the row's status text differs from the default
        // status message, so a device whose status has not changed cannot be removed from here.
        removeLabelButton.setEnabled(false);
        // Uses a mouse listener rather than an action listener; clicks are handled in mouseClicked
        // and hover colors in mouseEntered and mouseExited.
        removeLabelButton.addMouseListener(this);
        // Enable remove button if status label has changed
        if (!ipBodyPanel.getStatusLabelText().equals(
                Messages.getString("IPAddressBodyPanel_StatusLabel"))) {
            removeLabelButton.setEnabled(true);
        }

        cancelButton = new XButton(
                Messages.getString("EditDevicePopup_CancelButton"),
                XButton.Theme.BlueOnGrayNoBorder);
        cancelButton.setFocusable(false);

        cancelButton.setFont(font);
        cancelButton.setPreferredSize(new Dimension(95, 37));
        cancelButton.setMinimumSize(new Dimension(95, 37));
        cancelButton.setMaximumSize(new Dimension(95, 37));
        cancelButton.addActionListener(this);

        updateButton = new XButton(
                Messages.getString("EditDevicePopup_UpdateButton"),
                XButton.Theme.WhiteOnBlue);
        updateButton.setFocusable(false);
        updateButton.setBorder(BorderFactory.createEmptyBorder());
        updateButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
        updateButton.addActionListener(this);
        updateButton.setPreferredSize(new Dimension(95, 37));
        updateButton.setMinimumSize(new Dimension(95, 37));
        updateButton.setMaximumSize(new Dimension(95, 37));

        buttonPanel = new JPanel();
        buttonPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setPreferredSize(new Dimension(470, 50));
        buttonPanel.setMinimumSize(new Dimension(470, 50));
        buttonPanel.setMaximumSize(new Dimension(470, 50));
        // Rigid areas give fixed gaps of 13, 5, 10 and 14 pixels; the glue takes the spare width,
        // pushing Remove to the left and Cancel and Update to the right.
        buttonPanel.add(Box.createRigidArea(new Dimension(13, 0)));
        buttonPanel.add(removeLabelButton);
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(updateButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(14, 0)));

        mainPanel = new JPanel();
        // Replaces the content pane, so the earlier background call applies to the pane being
        // replaced and the main panel sets its own.
        setContentPane(mainPanel);
        mainPanel.setMinimumSize(new Dimension(450, 290));
        mainPanel.setMaximumSize(new Dimension(450, 290));
        mainPanel.setPreferredSize(new Dimension(450, 290));
        mainPanel.setBorder(new RoundBorder(XeroxColorPalette.GRAY_SHADE60
                .getColor(), XeroxColorPalette.GRAY_TINT10.getColor(), 14, 14));
        mainPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.add(subPanel);
        if (ipBodyPanel.getDeviceSystemVersion() != null
                && ipBodyPanel.getDeviceProductType() != null) {
            mainPanel.add(messageAreaPanel);
            // With the info row the main panel grows from 290 to 329 pixels high.
            mainPanel.setMinimumSize(new Dimension(450, 329));
            mainPanel.setMaximumSize(new Dimension(450, 329));
            mainPanel.setPreferredSize(new Dimension(450, 329));
        }
        mainPanel.add(statusLabelPanel);
        mainPanel.add(buttonPanel);
        // Listeners are added before pack so the window is complete when sized and centred on its
        // parent.
        setListeners();
        pack();
        setLocationRelativeTo(getParent());
        
    } // Constructor

    /**
     * Each of the three fields gets its own key and mouse listener, and every listener is built
     * with all three fields, so handling in one field can reach the others.
     */
    public void setListeners() {
        ipOrHostNameField.addKeyListener(new TextFieldKeyListener(
                ipOrHostNameField, usernameField, passwordField));
        ipOrHostNameField.addMouseListener(new TextFieldMouseListener(
                ipOrHostNameField, usernameField, passwordField));
        usernameField.addKeyListener(new TextFieldKeyListener(
                ipOrHostNameField, usernameField, passwordField));
        usernameField.addMouseListener(new TextFieldMouseListener(
                ipOrHostNameField, usernameField, passwordField));
        passwordField.addKeyListener(new TextFieldKeyListener(
                ipOrHostNameField, usernameField, passwordField));
        passwordField.addMouseListener(new TextFieldMouseListener(
                ipOrHostNameField, usernameField, passwordField));
    }

    @Override
    public void actionPerformed(ActionEvent evt) {

        if (evt.getSource() == updateButton) {

            if (ipOrHostNameField.getText().trim().isEmpty()
                    || ipOrHostNameField.getText().trim()
                    .equals(Messages.getString("AddDevicePopup_IpHostName"))) {

                ipOrHostNameField.setText("");
                ipOrHostNameField.requestFocus();
            } else if (ckupgrade.isDeviceListed(ipOrHostNameField.getText().trim())
                    && !ipOrHostNameField.getText().trim()
                    .equals(deviceInfo.getIpOrHostname().trim())) {

                ckupgrade
                        .showAlertMessageWithClose(Messages
                                .getString("EditDevicePopup_AlertDeviceAlreadyListed"));

            } else {
                
                // The popup closes before the worker starts, and the row is set to waiting and the
                // next button locked first, so the user sees the pending state while the worker
                // runs.
                close();
                ipBodyPanel.setStatusLabelWaiting();
                ckupgrade.lockNextButton();
                // Marks the upgrade as not scanned, since the device details may now differ from
                // what was scanned.
                upgrade.setIsScanned(false);
                // Save open access checkbox selection to provide persistence
                ipBodyPanel.setOpenAccessCheckBoxSelection(openAccessCheckBox
                        .isSelected());
                // The worker is given the controller, the row and this popup; the public getters
                // below expose this popup's live fields to holders of it.
                new EditDeviceWorker(ckupgrade, ipBodyPanel, this).execute();
                
            }

        } else if (evt.getSource() == cancelButton) {

            close();

        }

    }

    /**
     * @return the IP address or host name field
     */
    public JTextField getIpOrHostNameField() {
        return ipOrHostNameField;
    }

    /**
     * @return the username field
     */
    public JTextField getUsernameField() {
        return usernameField;
    }

    /**
     * @return the password field
     */
    public JPasswordField getPasswordField() {
        return passwordField;
    }

    /**
     * @return the deviceInfo
     */
    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * @return the IP address or host name builder
     */
    public StringBuilder getIpAddressOrHostNameSB() {
        return ipAddressOrHostNameSB;
    }

    @Override
    public void mouseClicked(MouseEvent e) {

        // The enabled check keeps a click on the disabled button from opening the removal
        // confirmation.
        if (e.getSource() == removeLabelButton && removeLabelButton.isEnabled()) {

            // Passes the stored address, not the field's text, which may hold an unsaved edit.
            close();
            // Kept in a field after this popup closes; it receives the controller and the trimmed
            // stored address.
            removeDeviceConfirmPopup = new RemoveDeviceConfirmPopup(
                    ckupgrade,  deviceInfo.getIpOrHostname().trim());
            removeDeviceConfirmPopup.open();
        }

    }

    @Override
    public void mousePressed(MouseEvent e) {

    }

    @Override
    public void mouseReleased(MouseEvent e) {

    }

    @Override
    public void mouseEntered(MouseEvent e) {

        // The cursor is set on the whole popup, not on the button, so it stays a hand until
        // mouseExited resets it.
        setCursor(Cursor
                .getPredefinedCursor(Cursor.HAND_CURSOR));
        removeLabelButton.setForeground(XeroxColorPalette.RED_SHADE10
                .getColor());

    }

    @Override
    public void mouseExited(MouseEvent e) {

        removeLabelButton.setForeground(XeroxColorPalette.RED_SHADE60
                .getColor());
        // A null cursor makes the popup use its parent's cursor again.
        setCursor(null);

    }

}
