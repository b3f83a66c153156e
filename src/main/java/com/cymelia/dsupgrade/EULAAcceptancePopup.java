/*
 * Shows an undecorated popup that loads English license text from a zip archive into a read-only
 * HTML pane, with Decline and Accept buttons under it. The constructor builds the layout and calls
 * ReadContentFromEULA, which appends lines from matching archive entries to eulaMessage before
 * that string becomes the pane's text. actionPerformed closes the popup, sets the acceptance and
 * automatic flags on ConnectKeyUpgrade, and opens the next screen based on ckupgrade's current
 * step.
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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

public class EULAAcceptancePopup extends Popup implements ActionListener {
	private ConnectKeyUpgrade ckupgrade;
	private Font font;
	private JTextPane messageTextPane;
	private XButton declineButton;
	private JPanel buttonPanel;
	private XButton acceptButton;
	private JPanel mainPanel;
	/**
	 * Step codes compared with ckupgrade.getCurrentStep() in actionPerformed to pick the screen
	 * that follows acceptance.
	 */
	private int ADD_DEVICES = 0;
	private int DLMS_FOUND = 1;
	private JLabel acceptanceLabel;
	private JPanel acceptancePanel;
	private JScrollPane scrollPane;
	/**
	 * Holds only the opening tags until ReadContentFromEULA appends text; the closing tags are
	 * added only when a non-directory entry matches.
	 */
	private String eulaMessage = "<html><body><font color=\"white\">";
	private Logger logger = Logger.getLogger(EULAAcceptancePopup.class);

	public EULAAcceptancePopup(ConnectKeyUpgrade ckupgrade) {
		super(ckupgrade);
		font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);
		this.ckupgrade = ckupgrade;
		this.setUndecorated(true);
		this.setLayout(new FlowLayout());

		messageTextPane = new JTextPane();
		StyledDocument doc = messageTextPane.getStyledDocument();
		SimpleAttributeSet left = new SimpleAttributeSet();
		StyleConstants.setAlignment(left, StyleConstants.ALIGN_LEFT);
		doc.setParagraphAttributes(0, doc.getLength(), left, false);

		acceptanceLabel = new JLabel();
		acceptanceLabel.setForeground(XeroxColorPalette.WHITE.getColor());
		acceptanceLabel.setBackground(XeroxColorPalette.BLACK.getColor());
		acceptanceLabel.setText(Messages.getString("EULAAcceptance_Text"));
		acceptanceLabel.setFont(font);
		acceptanceLabel.setLayout(new FlowLayout(FlowLayout.CENTER));
		acceptancePanel = new JPanel();
		acceptancePanel.setPreferredSize(new Dimension(1000, 25));
		acceptancePanel.setMinimumSize(new Dimension(1000, 25));
		acceptancePanel.setMaximumSize(new Dimension(1000, 25));
		acceptancePanel.setBackground(XeroxColorPalette.BLACK.getColor());
		acceptancePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		acceptancePanel.add(acceptanceLabel);

		// The content type must be set before setText so the accumulated markup is rendered
		// instead of shown literally.
		messageTextPane.setContentType("text/html");
		// Must run before setText below, since eulaMessage is read only once, at that call.
		ReadContentFromEULA();
		messageTextPane.setText(eulaMessage);
		messageTextPane.setEditable(false);
		messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
		messageTextPane.setBackground(XeroxColorPalette.BLACK.getColor());
		messageTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
		messageTextPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		messageTextPane.setFont(font);
		messageTextPane.setCaretColor(XeroxColorPalette.WHITE.getColor());

		messageTextPane.setPreferredSize(new Dimension(1000, 450));
		messageTextPane.setMinimumSize(new Dimension(1000, 450));
		messageTextPane.setMaximumSize(new Dimension(1000, 450));

		scrollPane = new JScrollPane(messageTextPane);
		scrollPane.setBackground(XeroxColorPalette.GRAY_SHADE60.getColor());

		scrollPane.setPreferredSize(new Dimension(1000, 450));
		scrollPane.setMinimumSize(new Dimension(1000, 450));
		scrollPane.setMaximumSize(new Dimension(1000, 450));

		scrollPane.setViewportBorder(null);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		

		// Runs after the events already queued, so the scroll position goes back to the top after
		// the text set above has been laid out.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				scrollPane.getVerticalScrollBar().setValue(0);

			}
		});
		// The same field is reused at a smaller size for the buttons; the label and pane keep the
		// 18pt font already applied.
		font = ckupgrade.getXeroxSansFont(15f, Font.BOLD);
		declineButton = new XButton(Messages.getString("EULAAcceptance_Decline"), XButton.Theme.WhiteOnBlack);
		declineButton.setFont(font);
		declineButton.setFocusable(false);
		declineButton.setBorder(BorderFactory.createEmptyBorder());
		declineButton.setPreferredSize(new Dimension(150, 37));
		declineButton.setMinimumSize(new Dimension(150, 37));
		declineButton.setMaximumSize(new Dimension(150, 37));
		declineButton.addActionListener(this);
		acceptButton = new XButton(Messages.getString("EULAAcceptance_Accept"), XButton.Theme.BlackOnWhite);
		acceptButton.setFocusable(false);
		acceptButton.setFont(font);
		acceptButton.setBorder(BorderFactory.createEmptyBorder());
		acceptButton.setPreferredSize(new Dimension(150, 37));
		acceptButton.setMinimumSize(new Dimension(150, 37));
		acceptButton.setMaximumSize(new Dimension(150, 37));
		acceptButton.addActionListener(this);
		buttonPanel = new JPanel();
		buttonPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		// Glue on both sides centers the two buttons, which are kept 10 pixels apart.
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(declineButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(acceptButton);
		buttonPanel.add(Box.createHorizontalGlue());
		mainPanel = new JPanel();
		this.setContentPane(mainPanel);
		mainPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		mainPanel.setPreferredSize(new Dimension(1120, 625));
		mainPanel.setMinimumSize(new Dimension(1120, 625));
		mainPanel.setMaximumSize(new Dimension(1120, 625));
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(Box.createVerticalGlue());
		mainPanel.add(acceptancePanel);
		mainPanel.add(Box.createRigidArea(new Dimension(100, 25)));
		mainPanel.add(scrollPane);
		mainPanel.add(Box.createRigidArea(new Dimension(100, 25)));
		mainPanel.add(buttonPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(100, 10)));
		// Packing gives the window its 1120x625 content size first, because setLocationRelativeTo
		// centers using the window's current size.
		this.pack();

		this.setLocationRelativeTo(this.getParent());
	}

	/**
	 * Opens the archive at ckupgrade.getEulaFilePath() and scans each entry in order, appending
	 * every line read to eulaMessage, followed by a <br> break.
	 */
	public void ReadContentFromEULA() {
		try {
			ZipFile zipFile = new ZipFile(ckupgrade.getEulaFilePath());
			Enumeration<? extends ZipEntry> entries = zipFile.entries();

			ZipInputStream zis = null;
			while (entries.hasMoreElements()) {
				ZipEntry ze = entries.nextElement();
				// A directory entry is read only when named exactly CommonEULA-en-US.txt, and that
				// name is then opened as a path on disk rather than as data in the archive.
				if (ze.isDirectory()) {
					String fileName = ze.getName();
					System.out.println("*******fileName********" + fileName);
					if ((fileName.equals("CommonEULA-en-US.txt"))) {
						zis = new ZipInputStream(new FileInputStream(fileName));
						RandomAccessFile file = new RandomAccessFile(fileName, "r");
						String str = null;
						while ((str = file.readLine()) != null) {
							eulaMessage = eulaMessage.concat(str);
							eulaMessage = eulaMessage.concat("<br>");
						}
						file.close();
						zis.closeEntry();
					}
				} else if (ze.getName().contains("-en-US.txt")) {
					InputStream in = zipFile.getInputStream(ze);
					BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					String line;
					while ((line = br.readLine()) != null) {
						eulaMessage = eulaMessage.concat(line.trim());
						eulaMessage = eulaMessage.concat("<br>");
					}
					eulaMessage = eulaMessage.concat("</font></body></html>");
				}
			}

			zipFile.close();
		} catch (IOException ioe) {
			// The error is only logged, so the popup still opens with whatever text was gathered
			// before the failure.
			logger.error("Unhandled exception:"+ioe.getMessage());
			ioe.printStackTrace();
		}
	}

	/**
	 * Supplies the gray that Popup asks for; the panels built here set their own black
	 * backgrounds.
	 */
	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.GRAY_SHADE60.getColor();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Any source other than declineButton is handled as acceptance, because only the two
		// buttons register this listener.
		if (e.getSource() == declineButton) {
			close();
			// Declining turns automatic mode off and opens the manual folder chooser at the DLM
			// directory.
			ConnectKeyUpgrade.setAutomatic(false);
			new ChooseUpgradeFolder(ckupgrade, ckupgrade.getDlmDirectory()).open();
		} else {
			close();
			ConnectKeyUpgrade.setEULAAccepted(true);
			// On the ADD_DEVICES step the manual-or-auto choice appears only when the IP count
			// differs from the auto-not-supported count; with 3 IPs and 3 unsupported products the
			// step is not DLMS_FOUND either, so control falls to the folder chooser below.
			if (ckupgrade.getCurrentStep() == ADD_DEVICES && (ckupgrade.getIpList().size()!= ckupgrade.getNoOfAutoNotSupportedProducts())) {
				ManualOrAutoSelectionPopup manualOrAutoSelectionPopup = new ManualOrAutoSelectionPopup(ckupgrade);
				manualOrAutoSelectionPopup.open();
			} else if (ckupgrade.getCurrentStep() == DLMS_FOUND) {
				// Automatic mode is set before the fetch validation runs, so that call sees the
				// new flag.
				ConnectKeyUpgrade.setAutomatic(true);
				Util.validateFetchingAutoDownloadInformation(ckupgrade);
			} else {
				// Every other step, including an ADD_DEVICES step whose counts match, goes to the
				// manual folder chooser without automatic mode.
				ConnectKeyUpgrade.setAutomatic(false);
				new ChooseUpgradeFolder(ckupgrade, ckupgrade.getDlmDirectory()).open();
			}
		}

	}

}
