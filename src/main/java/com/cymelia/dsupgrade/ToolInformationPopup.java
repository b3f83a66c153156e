/*
 * Builds a borderless popup holding a centered acceptance label above a pair of buttons, sized and
 * centered on its parent when constructed. The label text comes from Messages, and fonts and
 * colors come from the ConnectKeyUpgrade instance and XeroxColorPalette. Both buttons send their
 * events to this popup, and actionPerformed closes it whichever was pressed. ReadContentFromEULA
 * works separately from the layout: it reads English text entries from the zip archive at
 * ckupgrade's EULA path and appends them to the eulaMessage HTML string, so each call adds to what
 * earlier calls built.
 */
package com.cymelia.dsupgrade;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class ToolInformationPopup extends Popup implements ActionListener {
    private ConnectKeyUpgrade ckupgrade;
    private Font font;
    private JTextPane messageTextPane;
    private XButton declineButton;
    private JPanel buttonPanel;
    private XButton acceptButton;
    private JPanel mainPanel;
    private int ADD_DEVICES = 0;
    private int DLMS_FOUND = 1;
    private JLabel acceptanceLabel;
    private JPanel acceptancePanel;
    private JScrollPane scrollPane;
    /**
     * Starts with the opening HTML and white font tags; ReadContentFromEULA appends each read line
     * followed by "<br>", then closing tags after every matching entry.
     */
    private String eulaMessage = "<html><body><font color=\"white\">";
    private Logger logger = Logger.getLogger(ToolInformationPopup.class);
    private ImportOrEnterPopup importOrEnterPopup;

    public ToolInformationPopup(ConnectKeyUpgrade ckupgrade) {
        super(ckupgrade);
        // This 18-point bold font is applied only to the acceptance label; the field is reassigned
        // to a 15-point font further down.
        font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);
        this.ckupgrade = ckupgrade;
        setUndecorated(true);
        setLayout(new FlowLayout());

        messageTextPane = new JTextPane();
        // Applies left alignment from offset 0 over the document's current length, which is zero
        // for a new pane, so only the opening paragraph receives the attribute.
        StyledDocument d = messageTextPane.getStyledDocument();
        SimpleAttributeSet left = new SimpleAttributeSet();
        StyleConstants.setAlignment(left, StyleConstants.ALIGN_LEFT);
        d.setParagraphAttributes(0, d.getLength(), left, false);

        acceptanceLabel = new JLabel();
        acceptanceLabel.setForeground(XeroxColorPalette.WHITE.getColor());
        acceptanceLabel.setBackground(XeroxColorPalette.BLACK.getColor());
        acceptanceLabel.setText(Messages.getString("EULAAcceptance_Text"));
        acceptanceLabel.setFont(font);
        acceptanceLabel.setLayout(new FlowLayout(FlowLayout.CENTER));

        acceptancePanel = new JPanel();
        // Preferred, minimum and maximum are set to the same 1000x25 so BoxLayout in mainPanel
        // cannot stretch or shrink the label strip.
        acceptancePanel.setPreferredSize(new Dimension(1000, 25));
        acceptancePanel.setMinimumSize(new Dimension(1000, 25));
        acceptancePanel.setMaximumSize(new Dimension(1000, 25));
        acceptancePanel.setBackground(XeroxColorPalette.BLACK.getColor());
        acceptancePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        acceptancePanel.add(acceptanceLabel);

        font = ckupgrade.getXeroxSansFont(15f, Font.BOLD);
        declineButton = new XButton("Cance", XButton.Theme.WhiteOnBlack);
        declineButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
        declineButton.setFocusable(false);
        declineButton.setBorder(BorderFactory.createEmptyBorder());
        // Fixing all three sizes at 150x37 keeps both buttons the same width inside the horizontal
        // BoxLayout.
        declineButton.setPreferredSize(new Dimension(150, 37));
        declineButton.setMinimumSize(new Dimension(150, 37));
        declineButton.setMaximumSize(new Dimension(150, 37));
        // Both buttons register this popup as their listener, and actionPerformed does not check
        // the source.
        declineButton.addActionListener(this);

        acceptButton = new XButton("I understand", XButton.Theme.BlackOnWhite);
        acceptButton.setFocusable(false);
        acceptButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));

        acceptButton.setBorder(BorderFactory.createEmptyBorder());
        acceptButton.setPreferredSize(new Dimension(150, 37));
        acceptButton.setMinimumSize(new Dimension(150, 37));
        acceptButton.setMaximumSize(new Dimension(150, 37));
        acceptButton.addActionListener(this);

        buttonPanel = new JPanel();
        buttonPanel.setBackground(XeroxColorPalette.BLACK.getColor());
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        // Glue on both sides centers the two buttons, with a fixed 10-pixel gap between them.
        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(declineButton);
        buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
        buttonPanel.add(acceptButton);
        buttonPanel.add(Box.createHorizontalGlue());

        mainPanel = new JPanel();
        // mainPanel becomes the content pane, locked at 1120x625 by equal preferred, minimum and
        // maximum sizes.
        setContentPane(mainPanel);
        mainPanel.setBackground(XeroxColorPalette.BLACK.getColor());
        mainPanel.setPreferredSize(new Dimension(1120, 625));
        mainPanel.setMinimumSize(new Dimension(1120, 625));
        mainPanel.setMaximumSize(new Dimension(1120, 625));
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        // Vertical glue first pushes the label and buttons to the bottom, followed by a 25-pixel
        // gap between them and a 10-pixel bottom margin.
        mainPanel.add(Box.createVerticalGlue());
        mainPanel.add(acceptancePanel);
        mainPanel.add(Box.createRigidArea(new Dimension(100, 25)));
        mainPanel.add(buttonPanel);
        mainPanel.add(Box.createRigidArea(new Dimension(100, 10)));
        // pack must run before setLocationRelativeTo, because centering uses the window's size at
        // the moment of the call.
        pack();
        setLocationRelativeTo(getParent());
    }

    /**
     * Opens the archive at ckupgrade.getEulaFilePath() and walks every entry. Any non-directory
     * entry whose name contains "-en-US.txt" is read as UTF-8 line by line. Each line is trimmed
     * and appended with a "<br>" after it. If several entries match, their text is concatenated in
     * the order the archive lists them.
     */
    public void ReadContentFromEULA() {

        ZipInputStream zipInput;
        ZipFile zipFile;
        try {

            zipFile = new ZipFile(ckupgrade.getEulaFilePath());
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            zipInput = null;

            while (entries.hasMoreElements()) {

                ZipEntry zipEntry = entries.nextElement();

                if (zipEntry.isDirectory())
                {
                    String fileName = zipEntry.getName();

                    System.out.println("*******fileName********" + fileName);

                    if (fileName.equals("CommonEULA-en-US.txt")) {
                        zipInput = new ZipInputStream(new FileInputStream(fileName));

                        RandomAccessFile rf = new RandomAccessFile(fileName, "r");
                        String line;
                        while ((line = rf.readLine()) != null) {
                            eulaMessage = eulaMessage.concat(line);
                            eulaMessage = eulaMessage.concat("<br>");
                        }
                        rf.close();
                        zipInput.closeEntry();
                    }
                }

                else if (zipEntry.getName().contains("-en-US.txt")) {
                    // For example, the line "  Terms apply  " is appended as "Terms apply<br>".
                    InputStream entryInput = zipFile.getInputStream(zipEntry);

                    BufferedReader reader = new BufferedReader(new InputStreamReader(entryInput, "UTF-8"));
                    String line;

                    while ((line = reader.readLine()) != null) {
                        eulaMessage = eulaMessage.concat(line.trim());
                        eulaMessage = eulaMessage.concat("<br>");

                    }
                    // The closing tags go after each matching entry, not once at the end of the
                    // loop.
                    eulaMessage = eulaMessage.concat("</font></body></html>");

                }

            }

            zipFile.close();

        } catch (IOException ioe) {
            logger.error("Unhandled exception:" + ioe.getMessage());
            ioe.printStackTrace();
        }
    }

    @Override
    public Color getBackgroundColor() {
        return XeroxColorPalette.GRAY_SHADE60.getColor();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Pressing either button closes the popup.
        close();

    }

}
