/*
 * Lets the user pick a CSV file of devices and imports it into the main window's device list.
 * Browse opens a file chooser and enables Import once a file is held. Cancel closes the popup.
 * Import starts a SwingWorker that splits the file on commas, adds a row panel for each new
 * address, starts an ImportCsvWorker for each device with its username and password, and keeps the
 * main window's shared index up to date. A progress screen covers the parsing and is closed by the
 * worker, which then raises an alert if any address was already listed.
 */
package com.cymelia.dsupgrade;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class ImportCsvPopup extends Popup implements ActionListener {

	private ConnectKeyUpgrade ckupgrade;
	private Font font;
	private JLabel titleLabel;
	private JPanel titlePanel;
	private JTextField fileNameField;
	private JButton browseButton;
	private JPanel buttonPanel;
	private JButton cancelButton;
	private JButton importButton;
	private JPanel mainPanel;
	private JPanel filePanel;
	private JFileChooser fileChooser;
	/**
	 * Holds the last approved file. It stays set when a later browse is cancelled, and Import
	 * reads it.
	 */
	private File csvFile;
	/**
	 * Step value passed to setCurrentStep before parsing, and again after an import that found no
	 * duplicates.
	 */
	private final int ADD_DEVICES = 0;
	private static Logger logger = Logger.getLogger(ImportCsvPopup.class);

	public ImportCsvPopup(ConnectKeyUpgrade ckupgrade) {
		super(ckupgrade);
		font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);
		this.ckupgrade = ckupgrade;
		// Fixed 300x180 window; the 300x178 content pane set below sits inside it.
		setMinimumSize(new Dimension(300, 180));
		setMaximumSize(new Dimension(300, 180));
		setPreferredSize(new Dimension(300, 180));
		getContentPane().setBackground(XeroxColorPalette.WHITE.getColor());
		setLayout(new FlowLayout(FlowLayout.CENTER));

		// TitlePanel
		titleLabel = new JLabel();
		titleLabel.setText(Messages.getString("ImportCsvPopup_Title"));
		titleLabel.setFont(font);
		titlePanel = new JPanel();
		titlePanel.setPreferredSize(new Dimension(350, 40));
		titlePanel.setMinimumSize(new Dimension(350, 40));
		titlePanel.setMaximumSize(new Dimension(350, 40));
		titlePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		titlePanel.add(titleLabel);

		// File section
		fileNameField = new XTextField(Messages.getString("ImportCsvPopup_SelectFile"));// CSV
		fileNameField.setFont(ckupgrade.getXeroxSansFont(13.5f, Font.BOLD));
		fileNameField.setEditable(false);
		fileNameField.setBackground(XeroxColorPalette.WHITE.getColor());
		// Grey text marks the prompt; it turns black once a file has been chosen.
		fileNameField.setForeground(XeroxColorPalette.GRAY.getColor());
		fileNameField.setPreferredSize(new Dimension(175, 35));
		fileNameField.setMinimumSize(new Dimension(175, 35));
		fileNameField.setMaximumSize(new Dimension(175, 35));

		font = ckupgrade.getXeroxSansFont(15f, Font.BOLD);

		fileNameField.setToolTipText(Messages.getString("ImportCsvPopup_ToolTipText"));

		browseButton = new XButton(Messages.getString("ImportCsvPopup_Browse"),XButton.Theme.WhiteOnGray);
		browseButton.setPreferredSize(new Dimension(95, 35));
		browseButton.setMinimumSize(new Dimension(95, 35));
		browseButton.setMaximumSize(new Dimension(95, 35));
		browseButton.setFocusable(false);
		browseButton.setFont(font);
		
		
		browseButton.addActionListener(this);

		filePanel = new JPanel();
		filePanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		filePanel.setLayout(new BoxLayout(filePanel, BoxLayout.X_AXIS));
		filePanel.setPreferredSize(new Dimension(300, 50));
		filePanel.setMinimumSize(new Dimension(300, 50));
		filePanel.setMaximumSize(new Dimension(300, 50));
		filePanel.add(Box.createRigidArea(new Dimension(10, 0)));
		filePanel.add(fileNameField);
		filePanel.add(Box.createRigidArea(new Dimension(5, 0)));
		filePanel.add(browseButton);

		// Button Panel
		cancelButton = new XButton(Messages.getString("ImportCsvPopup_CancelButton"), XButton.Theme.BlackOnGray);
		cancelButton.setFont(font);
		cancelButton.setFocusable(false);
		cancelButton.setPreferredSize(new Dimension(95, 37));
		cancelButton.setMinimumSize(new Dimension(95, 37));
		cancelButton.setMaximumSize(new Dimension(95, 37));
		cancelButton.addActionListener(this);

		importButton = new XButton(Messages.getString("ImportCsvPopup_ImportButton"), XButton.Theme.WhiteOnBlue);
		importButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		importButton.setBorder(BorderFactory.createEmptyBorder());
		importButton.setPreferredSize(new Dimension(95, 37));
		importButton.setFocusable(false);
		importButton.setMinimumSize(new Dimension(95, 37));
		importButton.setMaximumSize(new Dimension(95, 37));
		importButton.addActionListener(this);
		// Import stays disabled until browsing yields a file.
		importButton.setEnabled(false);

		buttonPanel = new JPanel();
		buttonPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.setPreferredSize(new Dimension(300, 45));
		buttonPanel.setMinimumSize(new Dimension(300, 45));
		buttonPanel.setMaximumSize(new Dimension(300, 45));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(5, 0)));
		buttonPanel.add(importButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));

		mainPanel = new JPanel();
		setContentPane(mainPanel);
		mainPanel.setBorder(new RoundBorder(XeroxColorPalette.GRAY_SHADE60.getColor(),XeroxColorPalette.GRAY_TINT10.getColor(), 10, 10));
		mainPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		mainPanel.setPreferredSize(new Dimension(300, 178));
		mainPanel.setMinimumSize(new Dimension(300, 178));
		mainPanel.setMaximumSize(new Dimension(300, 178));
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		mainPanel.add(titlePanel);
		mainPanel.add(Box.createVerticalGlue());
		mainPanel.add(filePanel);
		mainPanel.add(Box.createVerticalGlue());
		mainPanel.add(buttonPanel);

		pack();
		setLocationRelativeTo(getParent());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == browseButton) {
			// The chooser opens at the last imported file's path, whose parent folder JFileChooser
			// uses when the path is a file, or at the jar's folder on first use.
			if(ckupgrade.getImportCsvFilePath() == null)
				fileChooser = new JFileChooser(ckupgrade.getJarFolder());				
			else
				fileChooser = new JFileChooser(ckupgrade.getImportCsvFilePath());
			
			FileNameExtensionFilter filter = new FileNameExtensionFilter("csv files","csv");
			fileChooser.setFileFilter(filter);
			int result=fileChooser.showOpenDialog(this);
			// Only an approved choice replaces csvFile and stores its path in the main window for
			// the next browse.
			if(result==JFileChooser.APPROVE_OPTION){
				csvFile = new File(fileChooser.getSelectedFile().getAbsolutePath());
				ckupgrade.setImportCsvFilePath(fileChooser.getSelectedFile().getAbsolutePath());
			}
			// This check sits outside the approval branch, so cancelling the chooser keeps any
			// earlier file shown and importable.
			if (csvFile != null) {
				fileNameField.setForeground(XeroxColorPalette.BLACK.getColor());
				fileNameField.setText(csvFile.getName());
				importButton.setEnabled(true);
				fileNameField.setToolTipText("");
			}

		} else if (e.getSource() == cancelButton) {
			// With no devices in the upgrade list, the next step is locked when the popup is
			// dismissed.
			if(ckupgrade.getUpgradeListSize()<1)
				ckupgrade.lockNextButton();
			close();
		}else if (e.getSource()==importButton){	
			// Created before the worker, so the worker can close it when parsing ends.
			final ImportInProgressScreen importInProgressScreen=new ImportInProgressScreen(ckupgrade,Messages.getString("ImportCsvPopup_InProgress"));
			final SwingWorker<Void,Void> worker=new SwingWorker<Void,Void>(){
				@Override
				protected Void doInBackground() throws Exception {
					boolean duplicates=false;
					if(csvFile!=null){
						close();
						String ip,username,password;
						String credentials[];
						// Working copy of the main window's index, written back after each device
						// is added.
						int index=ckupgrade.getIndex();
						try {
							logger.info("***************Import in progresss*************************");
							Scanner scanner = new Scanner(csvFile);
							scanner.useDelimiter(",");
							// With ',' as the only delimiter, line breaks stay inside tokens. The
							// last field of one row and the first field of the next arrive joined,
							// as in "pw1\nhost2". The first token is read ahead as the first
							// address.
							String nextIP = scanner.hasNext() ? scanner.next() : "";
							boolean hasMoreColumns=false;
							String upgradeStatus="";
							String previousTcpIpState="";
							ckupgrade.setCurrentStep(ADD_DEVICES);
							while(scanner.hasNext()){
								ip = nextIP;
								// A last row without its last fields gives them empty, as an open-access
								// row "host,," with no final newline.
								username = scanner.next();
								password = scanner.hasNext() ? scanner.next() : "";
								// A row without a header is three fields: for the tokens host1,
								// admin, "pw1\nhost2", the split gives ["pw1","host2"], so the
								// password is pw1 and host2 becomes the next address. Once an
								// "IP/Hostname" header is seen, every row from then on, the header
								// included, is read as four fields.
								if(!ip.equals("IP/Hostname") && !hasMoreColumns){
									credentials = password.split("\r?\n");
								}
								else{
									hasMoreColumns=true;
									String lastElement=scanner.hasNext() ? scanner.next() : "";
									credentials=lastElement.split("\r?\n");
									// The fourth field's own text is replaced by the password, so
									// credentials[0] is the password in both branches. Only the
									// text after the line break is kept, and it becomes the next
									// address.
									credentials[0]=password;
								}
								// A field that is only a line break splits to an empty array,
								// which gives an empty password.
								if(credentials.length!=0)
									password = credentials[0];
								else
									password="";
								// Without a line break, as in a last field "p\n" that splits to
								// ["p"], nextIP is left unchanged and the loop ends when the
								// tokens run out.
								if(credentials.length>1){
									nextIP = credentials[1];
								}
								// The header row is consumed but adds no device.
								if(!ip.equals("IP/Hostname")){
									// An address already in the list adds nothing; it only sets
									// the flag for the alert shown after parsing.
									if(!ckupgrade.isDeviceListed(ip)){									
									if(index==-1){
										index=0;
									}
									// The new panel is numbered index+1 and is afterwards reached
									// at position index.
									ckupgrade.getIpList().add(new IPAddressBodyPanel(ckupgrade,index+1));
									ckupgrade.lockNextButton();
									ckupgrade.getIpList().get(index).setStatusLabelWaiting();
									ckupgrade.getIpList().get(index).setPreviousUpgradeStatus(upgradeStatus);
									ckupgrade.getIpList().get(index).setPreviousTcpIpOptionState(previousTcpIpState);
									ckupgrade.getIpList().get(index).setStatusLabelWaiting();
								    // Each device gets its own worker with the credentials from
								    // its row. The worker is started without waiting, so parsing
								    // goes on with the next row.
								    new ImportCsvWorker(ckupgrade,ckupgrade.getIpList().get(index),ip,username,password,ckupgrade.getIpList().get(index).getDeviceInfo()).execute();
								   // index advances only when the panel just added is the last one
								   // in the list, and setMouseListener is called for that position
								   // first.
								   if(ckupgrade.getIpList().size()-1==index){
								    	ckupgrade.setMouseListener(index);
								    	index++;
								    }
								   logger.info("index is: "+index);
									// Written back each time, so the main window holds the current
									// position after every added device.
									ckupgrade.setIndex(index);
									
									}
									else
										duplicates=true;
								}
							}
							// Closed once parsing is done, while the per-device workers may still
							// be running. The close waits on the event thread for the screen to
							// have opened.
							SwingUtilities.invokeAndWait(importInProgressScreen::close);
							// The alert is raised only after the progress screen has closed, so
							// the two are not shown together.
							if(duplicates){
							DuplicateAddressAlert duplicateAddressAlert=new DuplicateAddressAlert(ckupgrade);
							duplicateAddressAlert.open();
							}
							else
								ckupgrade.setCurrentStep(ADD_DEVICES);
							
						}catch (FileNotFoundException e1) {
							// A missing file is only logged, and no device is added.
							logger.error(e1.getMessage());
						}
					}
					logger.info("**********PanelSize*************"+ckupgrade.getIpList().size());
					return null;
				}};
				// The worker is started before this popup closes and the progress screen opens.
				// The worker closes that screen when parsing ends, through the event thread, so
				// never before it opens.
				worker.execute();
				// This popup closes here on the event thread; the worker also calls close once it
				// starts parsing.
				close();
				importInProgressScreen.open();
		}
	}
}
