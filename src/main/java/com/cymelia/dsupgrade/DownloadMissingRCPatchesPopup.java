/*
 * Shows an undecorated black dialog that lists the product names returned by
 * Upgrade.getMissingProductRCPatches() as labels in a scrolling column, above Cancel and Retry
 * buttons. Only labels whose mapped link is non-empty get this popup as their mouse listener.
 * mouseClicked recovers the product name from the label's HTML text, looks up the link in the same
 * map, and opens it through Desktop or, on Linux, through xdg-open. Cancel closes the dialog and
 * starts one thread for each upgrade entry that has not finished, marking qualifying devices as
 * failed. Retry closes the dialog and calls ckupgrade.startUpgrade().
 */
package com.cymelia.dsupgrade;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

/**
 * Popup listing the products with missing RC patches and their download links. The user can cancel or retry the
 * upgrade.
 */
@SuppressWarnings("serial")
public class DownloadMissingRCPatchesPopup extends Popup implements ActionListener, MouseListener {
    private ConnectKeyUpgrade ckupgrade;
    private Font font;
    private JTextPane downloadLinksTextPane;
    private JPanel messagePanel;
    private JPanel buttonPanel;
    private JPanel productLinksPanel;
    private XButton cancelButton;
    private XButton retryUpgradeButton;
    private JPanel mainPanel;
    private static Logger logger = Logger.getLogger(DownloadMissingRCPatchesPopup.class);
    private JScrollPane scrollPane;
    /**
     * Maps product name to download link. The constructor replaces the empty initial map, and
     * mouseClicked needs its keys to match the label text exactly once the tags are stripped and
     * the text is trimmed.
     */
    Map<String, String> mapProductsLink = new HashMap<String, String>();

    public DownloadMissingRCPatchesPopup(ConnectKeyUpgrade ckupgrade) {
        super(ckupgrade);
        this.font = ckupgrade.getXeroxSansFont(18.0F, Font.BOLD);
        this.ckupgrade = ckupgrade;

        setUndecorated(true);
        setLayout(new FlowLayout());

        downloadLinksTextPane = new JTextPane();
        StyledDocument d = downloadLinksTextPane.getStyledDocument();
        SimpleAttributeSet center = new SimpleAttributeSet();
        StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
        d.setParagraphAttributes(0, d.getLength(), center, false);
        // The returned map must not be null, because size() is called on it next without a check.
        mapProductsLink = Upgrade.getMissingProductRCPatches();

        productLinksPanel = new JPanel();
        productLinksPanel.setBackground(XeroxColorPalette.BLACK.getColor());
        productLinksPanel.setLayout(new BoxLayout(productLinksPanel, BoxLayout.Y_AXIS));

        // The text pane shows only this fixed message; the product names appear as separate labels
        // in productLinksPanel.
        String labelText = Messages.getString("DownloadMissingRCPatchesPopup_Message");
        if (mapProductsLink.size() > 0) {
            // Labels are added in the key-iteration order of whatever map the static call
            // returned.
            Set<String> productsName = mapProductsLink.keySet();
            for (String productName : productsName) {
                // Each name is wrapped as "<html><a> NAME</a></html>\n". For "ABC" the open tag
                // ends at index 9 and the close tag starts at 13, so mouseClicked takes the
                // substring " ABC" and trims it to "ABC".
                JLabel productLabel = new JLabel("<html><a> " + productName + "</a></html>\n");
                productLabel.setPreferredSize(new Dimension(200, 25));
                productLabel.setMinimumSize(new Dimension(200, 25));
                productLabel.setMaximumSize(new Dimension(200, 25));
                productLabel.setForeground(XeroxColorPalette.WHITE.getColor());
                productLabel.setBackground(XeroxColorPalette.BLACK.getColor());
                productLabel.setFont(font);
                // Every label shows the hand cursor, but only labels that pass the link check
                // below respond to clicks.
                productLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                // A null or empty link gets no listener, so mouseClicked never handles a label
                // whose link is null or empty.
                if ((mapProductsLink.get(productName) != null) && (!mapProductsLink.get(productName).equals(""))) {
                    productLabel.addMouseListener(this);
                }
                productLabel.setLayout(new FlowLayout(FlowLayout.CENTER));
                productLinksPanel.add(productLabel);
                productLinksPanel.add(Box.createRigidArea(new Dimension(200, 10)));
            }
        }

        downloadLinksTextPane.setText(labelText);
        downloadLinksTextPane.setEditable(false);
        downloadLinksTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
        downloadLinksTextPane.setBackground(XeroxColorPalette.BLACK.getColor());
        downloadLinksTextPane.setLayout(new FlowLayout(FlowLayout.CENTER));
        downloadLinksTextPane.setFont(font);
        downloadLinksTextPane.setPreferredSize(new Dimension(650, 80));
        downloadLinksTextPane.setMinimumSize(new Dimension(650, 80));
        downloadLinksTextPane.setMaximumSize(new Dimension(650, 80));

        messagePanel = new JPanel();
        messagePanel.setBackground(XeroxColorPalette.BLACK.getColor());
        messagePanel.setPreferredSize(new Dimension(650, 90));
        messagePanel.setMinimumSize(new Dimension(650, 90));
        messagePanel.setMaximumSize(new Dimension(650, 90));
        messagePanel.add(downloadLinksTextPane);

        scrollPane = new JScrollPane(productLinksPanel);
        scrollPane.setBackground(XeroxColorPalette.BLACK.getColor());
        // The list can shrink to 25 pixels high or grow to 300 before it scrolls vertically;
        // horizontal scrolling is switched off, so the 650-pixel width stays fixed.
        scrollPane.setMinimumSize(new Dimension(650, 25));
        scrollPane.setMaximumSize(new Dimension(650, 300));
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        // The product labels were already created with the 18-point font; this 15-point
        // reassignment affects nothing after it. Cancel uses the glyph font and Retry uses the
        // sans font.
        font = ckupgrade.getXeroxSansFont(15.0F, Font.BOLD);
        cancelButton =
                new XButton(Messages.getString("DownloadMissingRCPatchesPopup_CancelButton"), XButton.Theme.WhiteOnBlack);
        cancelButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
        cancelButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        cancelButton.setFocusable(false);
        cancelButton.setBorder(BorderFactory.createEmptyBorder());
        cancelButton.setPreferredSize(new Dimension(220, 37));
        cancelButton.setMinimumSize(new Dimension(220, 37));
        cancelButton.setMaximumSize(new Dimension(220, 37));
        cancelButton.addActionListener(this);

        retryUpgradeButton =
                new XButton(Messages.getString("DownloadMissingRCPatchesPopup_RetryUpgradeButton"),
                        XButton.Theme.BlackOnWhite);
        retryUpgradeButton.setFont(ckupgrade.getXeroxSansFont(15.0F, Font.BOLD));
        retryUpgradeButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        retryUpgradeButton.setFocusable(false);
        retryUpgradeButton.setBorder(BorderFactory.createEmptyBorder());
        retryUpgradeButton.setPreferredSize(new Dimension(220, 37));
        retryUpgradeButton.setMinimumSize(new Dimension(220, 37));
        retryUpgradeButton.setMaximumSize(new Dimension(220, 37));
        retryUpgradeButton.addActionListener(this);

        buttonPanel = new JPanel();
        buttonPanel.setBackground(XeroxColorPalette.BLACK.getColor());
        // The panel is fixed at 540x37, which holds the two 220-pixel buttons and the 10-pixel gap
        // with 90 pixels to spare.
        buttonPanel.setPreferredSize(new Dimension(540, 37));
        buttonPanel.setMinimumSize(new Dimension(540, 37));
        buttonPanel.setMaximumSize(new Dimension(540, 37));
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.add(cancelButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(retryUpgradeButton);

        mainPanel = new JPanel();
        setContentPane(mainPanel);

        mainPanel.setBackground(XeroxColorPalette.BLACK.getColor());
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        // Vertical glue above and below the content splits any extra height evenly, keeping the
        // content centred.
        mainPanel.add(Box.createVerticalGlue());
        mainPanel.add(messagePanel);
        mainPanel.add(Box.createRigidArea(new Dimension(100, 20)));
        mainPanel.add(scrollPane);
        mainPanel.add(Box.createRigidArea(new Dimension(100, 20)));
        mainPanel.add(buttonPanel);
        mainPanel.add(Box.createVerticalGlue());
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

        if (e.getSource() == cancelButton) {
            this.close();
            // Only devices whose install is not yet done get a thread, so finished results are
            // left as they are.
            for (final Upgrade upgradeItem : ckupgrade.getUpgradeList()) {
                final IPAddressBodyPanel panel = ckupgrade.getIPAddressBodyPanelByIp(upgradeItem.getIpAddress());
                if (panel.getDeviceInfo().getInstallDone()) {
                    // skip devices that have already finished installing
                    continue;
                }
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        // A thread changes state only when login succeeded and the mode's package
                        // check passes. Otherwise it does nothing, unlike the cancel path in the
                        // confirmation popup, which gives every device an outcome.
                        if (upgradeItem.getLoginStatus()) {
                            panel.setStatusLabelWaiting();
                            if (ConnectKeyUpgrade.isAutomatic()) {
                                if ((upgradeItem.getAutoDownloadProductDetails() != null)
                                        && (!upgradeItem.getAutoDownloadProductDetails().getLatestSoftwareVersionUrl().isEmpty())
                                        && (upgradeItem.getIsDlmsFound())) {
                                    // The failure is recorded both on the Upgrade entry and on the
                                    // device info that the panel shows.
                                    upgradeItem.setInstalltionFailed(true);
                                    panel.getDeviceInfo().setInstallCompleteWithError();
                                }
                            } else if ((upgradeItem.getDlmZip() != null) && (upgradeItem.getDlmZip().isDlmZipValid())
                                    && (upgradeItem.getIsDlmsFound())) {
                                upgradeItem.setInstalltionFailed(true);
                                panel.getDeviceInfo().setInstallCompleteWithError();
                            }
                        }
                    }
                };
                Thread t = new Thread(r, "Upgrader for " + upgradeItem.getIpAddress());
                t.start();
            }
        } else if (e.getSource() == retryUpgradeButton) {
            this.close();
            // The dialog is closed before the upgrade restarts; startUpgrade runs on the event
            // thread.
            ckupgrade.startUpgrade();
        }
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        // The cast holds because this listener is only ever added to product labels.
        JLabel label = (JLabel)e.getSource();
        String productName = label.getText();

        // strip the HTML wrapper from the label text to get the product name
        String htmlOpenTag = "<html><a>";
        String htmlCloseTag = "</a></html>";
        int indexOfHTMLOpenTag = productName.indexOf(htmlOpenTag) + htmlOpenTag.length();
        int indexOfHTMLCloseTag = productName.indexOf(htmlCloseTag);
        productName = productName.substring(indexOfHTMLOpenTag, indexOfHTMLCloseTag).trim();
        String linkPath = mapProductsLink.get(productName);
        StringBuilder path = new StringBuilder();

        // Desktop is used when it is supported and the OS name is anything but exactly "Linux";
        // Linux goes to xdg-open. On a non-Linux system without Desktop support, nothing happens.
        if (Desktop.isDesktopSupported() && (!System.getProperty("os.name").equals("Linux"))) {
            logger.info(" -- Going with Desktop.browse ...");
            Desktop desktop = Desktop.getDesktop();
            try {
                // A link that is not a valid URI throws URISyntaxException, which is only logged;
                // the user sees no message.
                desktop.browse(new URI(linkPath));
            } catch (IOException | URISyntaxException ex) {
                logger.info("Recieved Exception when executing the url:" + ex.getSuppressed());
            }
        } else if (System.getProperty("os.name").equals("Linux")) {
            path.append("xdg-open ");
            path.append(linkPath);
            try {
                // Runtime.exec(String) splits the command on whitespace, so the link reaches
                // xdg-open as a single argument only if it contains no spaces.
                Runtime.getRuntime().exec(path.toString());
            } catch (IOException ex) {
                logger.info("Download issue failure:" + path.toString());
                ex.printStackTrace();
                logger.error(ex.getMessage());
            }
        }

    }

    /**
     * The remaining MouseListener methods are required by the interface and left empty; only
     * clicks trigger an action.
     */
    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }
}
