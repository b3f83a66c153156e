/*
 * Shows a borderless black dialog listing the products whose upgrade files are missing, each as an
 * underlined label that opens that product's download link when clicked. The constructor reads the
 * product-to-link map from ConnectKeyUpgrade once, builds one label per entry, and stacks the
 * message, a scrollable list of labels and the Close button vertically. mouseClicked gets the
 * product name back from the clicked label's HTML text and looks up the link in the same map.
 * Close reopens the ChooseUpgradeFolder dialog for the current DLM directory.
 */
package com.cymelia.dsupgrade;

import java.awt.Color;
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

public class DownloadMissingUpgradeFilesPopup extends Popup implements ActionListener, MouseListener {

	private ConnectKeyUpgrade ckupgrade;

	private Font font;
	private JTextPane downloadLinksTextPane;
	private JPanel messagePanel;
	
	private JPanel buttonPanel;
	private JPanel productLinksPanel;
	
	private XButton closeButton;
	private JPanel mainPanel;

	private static Logger logger = Logger.getLogger(DownloadMissingUpgradeFilesPopup.class);
        
	private JScrollPane scrollPane;

	//<productName,linkToDownload>
	Map<String, String> mapProductsLink = new HashMap<>();
	
	public DownloadMissingUpgradeFilesPopup(ConnectKeyUpgrade ckupgrade) {
		
		super(ckupgrade);
		font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);
		this.ckupgrade = ckupgrade;
		setUndecorated(true);
		setLayout(new FlowLayout());
		
		/* Now define the messagePanel */
		downloadLinksTextPane = new JTextPane();
        StyledDocument styledDoc = downloadLinksTextPane.getStyledDocument();
        SimpleAttributeSet center = new SimpleAttributeSet();
        StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
        styledDoc.setParagraphAttributes(0, styledDoc.getLength(), center, false);
        
        // The map read here is kept in the field and reused by mouseClicked, so lookups use the
        // same keys the labels were built from.
        mapProductsLink=ConnectKeyUpgrade.getMissingProductDLMs();
        
        productLinksPanel=new JPanel();
        productLinksPanel.setBackground(XeroxColorPalette.BLACK.getColor());
        productLinksPanel.setLayout(new BoxLayout(productLinksPanel, BoxLayout.Y_AXIS));
        String labelText = Messages.getString("ChooseUpgradeFolder_DownloadMissingFiles_Text");
        
        // When no product is missing, the heading switches to the all-files-found message and the
        // scroll pane holds an empty panel.
        if(mapProductsLink.size()>0){
        	Set<String> productsName = mapProductsLink.keySet();
        	// Labels follow the key-set iteration order of the returned map; each is fixed at 200
        	// by 25 and followed by a 10-pixel-high spacer.
        	for(String productName : productsName){
        				// This HTML wrapper must match the tags stripped in mouseClicked exactly,
        				// or the recovered name will not be a key in mapProductsLink.
        				JLabel productLabel  = new JLabel("<html><a><u>"+productName+"</u></a></html>\n");
        				productLabel.setPreferredSize(new Dimension(200,25));
        				productLabel.setMinimumSize(new Dimension(200,25));
        				productLabel.setMaximumSize(new Dimension(200,25));
        				productLabel.setForeground(XeroxColorPalette.WHITE.getColor());
        				productLabel.setBackground(XeroxColorPalette.BLACK.getColor());
        				productLabel.setFont(ckupgrade.getXeroxSansFont(15f, Font.BOLD));
        				productLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        				// This popup is the label's mouse listener, so clicks reach mouseClicked
        				// and hovering reaches mouseEntered and mouseExited.
        				productLabel.addMouseListener(this);
        				productLabel.setLayout(new FlowLayout(FlowLayout.CENTER));
        				productLinksPanel.add(productLabel);
        				productLinksPanel.add(Box.createRigidArea(new Dimension(250,10)));
        	}
        	
        }else{
        		labelText = Messages.getString("AllDlmsFoundDeviceReadyToUpgrade_Message");
        }
		

		font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);
		downloadLinksTextPane.setText(labelText);
		downloadLinksTextPane.setEditable(false);
		downloadLinksTextPane.setForeground(XeroxColorPalette.WHITE.getColor());
		downloadLinksTextPane.setBackground(XeroxColorPalette.BLACK.getColor());
		downloadLinksTextPane.setLayout(new FlowLayout(FlowLayout.CENTER));
		downloadLinksTextPane.setFont(font);
		downloadLinksTextPane.setPreferredSize(new Dimension(650,30));
		downloadLinksTextPane.setMinimumSize(new Dimension(650,30));
		downloadLinksTextPane.setMaximumSize(new Dimension(650,30));
		downloadLinksTextPane.removeMouseListener(this);
		
		
		
		messagePanel = new JPanel();
		messagePanel.setBackground(XeroxColorPalette.BLACK.getColor());
		messagePanel.setPreferredSize(new Dimension(650,30));
		messagePanel.setMinimumSize(new Dimension(650,30));
		messagePanel.setMaximumSize(new Dimension(650,30));
		messagePanel.add(downloadLinksTextPane);
		messagePanel.removeMouseListener(this);
		
		/* Now the scrollable list of product links */
		scrollPane = new JScrollPane(productLinksPanel);
		
		scrollPane.setBackground(XeroxColorPalette.BLACK.getColor());
		scrollPane.setMinimumSize(new Dimension(650,25));
		// The list grows up to 300 pixels tall before its vertical scroll bar appears; horizontal
		// scrolling is turned off.
		scrollPane.setMaximumSize(new Dimension(650,300));
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		font = ckupgrade.getXeroxSansFont(15f, Font.BOLD);
		closeButton = new XButton(Messages.getString("ChooseUpgradeFolder_DownloadMissingFiles_CloseButton"), XButton.Theme.WhiteOnBlack);
		closeButton.setFocusable(false);
		closeButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		closeButton.setBorder(BorderFactory.createEmptyBorder());
		closeButton.setPreferredSize(new Dimension(150,37));
		closeButton.setMinimumSize(new Dimension(150,37));
		closeButton.setMaximumSize(new Dimension(150,37));
		closeButton.setLayout(new FlowLayout(FlowLayout.CENTER));
		closeButton.addActionListener(this);
		closeButton.addMouseListener(this);
		
		buttonPanel = new JPanel();
		buttonPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		buttonPanel.add(closeButton);
		buttonPanel.setPreferredSize(new Dimension(650,45));
		buttonPanel.setMinimumSize(new Dimension(650,45));
		buttonPanel.setMaximumSize(new Dimension(650,45));
		
		
		mainPanel = new JPanel();
		setContentPane(mainPanel);
		mainPanel.setBackground(XeroxColorPalette.BLACK.getColor());
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		
		// Top and bottom glue center the fixed-height rows vertically, and the 20-pixel rigid
		// areas separate the message, the list and the buttons.
		mainPanel.add(Box.createVerticalGlue());
		mainPanel.add(messagePanel);
		mainPanel.add(Box.createRigidArea(new Dimension(100,20)));
		mainPanel.add(scrollPane);
		mainPanel.add(Box.createRigidArea(new Dimension(100,20)));
		mainPanel.add(buttonPanel);
		mainPanel.add(Box.createVerticalGlue());
		
		// pack sizes the dialog from the preferred sizes set above, so it comes after the last add
		// and before centering on the parent.
		pack();
		setLocationRelativeTo(getParent());
	}
	
	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.BLACK.getColor();
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == closeButton) {
			close();
			// The popup closes first; a new ChooseUpgradeFolder is then opened with the DLM
			// directory held by ckupgrade.
			new ChooseUpgradeFolder(ckupgrade,ckupgrade.getDlmDirectory()).open();
		}
		
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// The Close button is also registered for mouse events, so any source that is not a label
		// is ignored.
		if (!(e.getSource() instanceof JLabel)) {
			return;
		}
		JLabel label = (JLabel)e.getSource();
		String productName = label.getText();
		
		String htmlOpenTag = "<html><a><u>";
		String htmlCloseTag = "</u></a></html>";
		
		// Example: for the text "<html><a><u>ProdA</u></a></html>\n" the open tag is 12 characters
		// long at index 0, so the start is 12; the close tag is at 17, so substring(12, 17) gives
		// "ProdA" and the trailing newline is never included.
		int indexOfHTMLOpenTag = productName.indexOf(htmlOpenTag)+htmlOpenTag.length();
		int indexOfHTMLCloseTag = productName.indexOf(htmlCloseTag);
		
		productName = productName.substring(indexOfHTMLOpenTag, indexOfHTMLCloseTag).trim();
		
		//To browse the link
		String linkPath = mapProductsLink.get(productName);
		StringBuilder path = new StringBuilder();
		// Where Desktop is supported and os.name is not exactly "Linux", the default browser opens
		// the link and URI or I/O errors are only logged. On "Linux" the link is passed to
		// xdg-open instead, and on any other system the click does nothing.
		if(Desktop.isDesktopSupported()&&!System.getProperty("os.name").equals("Linux")){
        	logger.info(" -- Going with Desktop.browse ...");
        	Desktop desktop = java.awt.Desktop.getDesktop();
         try { 
        	desktop.browse(new URI(linkPath));
         } catch ( IOException |URISyntaxException  e1 ) {
            logger.info("Recieved Exception when executing the url:"+e1.getMessage());
         }
		}else if(System.getProperty("os.name").equals("Linux")){
			path.append("xdg-open ");
			path.append(linkPath);
			
			try {
				Runtime.getRuntime().exec(path.toString());
			} catch (IOException e1) {
				logger.info("Download issue failure:"+path.toString());
				e1.printStackTrace();
				logger.error(e1.getMessage());
			}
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
		// Runs for every product label and for the Close button: the dialog shows a hand cursor
		// and the Close button text takes the WHITE_SHADE60 palette colour.
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		closeButton.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// A null cursor makes the dialog fall back to its default cursor.
		setCursor(null);
	}

}
