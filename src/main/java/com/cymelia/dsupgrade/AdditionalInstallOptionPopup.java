/*
 * Builds a fixed-width options dialog with a row for removing the admin password, a switch that
 * shows or hides a worker-thread count field, and Cancel and OK buttons. The constructor copies
 * the current maximum number of machine updates from the shared ConnectKeyUpgrade into the text
 * field. On OK, the dialog writes the checkbox state and the parsed field value back to that same
 * object, then calls enterStepThree. The info button replaces this dialog with
 * AdminPasswordInformationPopup, whose Close button builds a new instance of this class, so the
 * checkbox state chosen before that round trip is not carried over. Mouse clicks drive the switch,
 * the checkbox and Cancel; OK goes through actionPerformed.
 */
package com.cymelia.dsupgrade;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class AdditionalInstallOptionPopup extends Popup implements ActionListener, MouseListener {

	private JPanel removeAdminPassword;
	private JLabel removeAdminPasswordLabel;
	private XButton cancelButton;
	private JPanel mainPanel;
	private JPanel buttonPanel;
	/**
	 * Shared ConnectKeyUpgrade instance: it supplies the fonts and the starting thread count, and
	 * it receives the settings when OK is pressed.
	 */
	private final ConnectKeyUpgrade ckupgrade;
	private XButton continueButton;
	private XButton infoButton;
	private JLabel titleLabel;
	private JPanel titlePanel;
	private Font font;
	/**
	 * Clicks on this switch, not its selected state, decide whether the worker-thread row is
	 * shown; see mouseClicked.
	 */
	private JSwitchBox advancedOptionsSwitch;
	/**
	 * Seeded from getmaxMachineUpdates and parsed back through setMaxMachineUpdates on OK, so its
	 * text must be a whole number by then.
	 */
	private XTextField maxWorkerThreadsField;
	private JLabel maxWorkerThreadsLabel;
	/**
	 * The constructor never adds this panel to mainPanel; mouseClicked inserts and removes it, and
	 * its current parent tells which of the two layouts is showing.
	 */
	private JPanel maxWorkerThreadsPanel;
	private JPanel advancedOptionsPanel;
	private JSwitchBox installWebletsSwitch;
	private JCheckBox removeAdminPasswordSwitch;
	private JLabel advancedOptionsLabel;
	private Font glyphFont;

	public static final Logger logger = Logger.getLogger(AdditionalInstallOptionPopup.class);

	public AdditionalInstallOptionPopup(ConnectKeyUpgrade ckupgrade) {
		super(ckupgrade);


		font = ckupgrade.getXeroxSansFont(18f, Font.BOLD);
		glyphFont = ckupgrade.getGlyphFont(15, Font.PLAIN);
		
		this.ckupgrade = ckupgrade;

		getContentPane().setBackground(XeroxColorPalette.WHITE.getColor());

		titleLabel = new JLabel();
		titleLabel.setFont(font);
		titleLabel.setText(Messages.getString("AdditionalInstallOptionPopup_TitleLabel")); //$NON-NLS-1$
		titleLabel.setForeground(XeroxColorPalette.BLACK.getColor());

		titlePanel = new JPanel();

		titlePanel.setPreferredSize(new Dimension(500, 50));
		titlePanel.setMinimumSize(new Dimension(500, 50));
		titlePanel.setMaximumSize(new Dimension(500, 50));

		titlePanel.setBackground(XeroxColorPalette.WHITE.getColor());
		titlePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		titlePanel.add(titleLabel);

		font = ckupgrade.getXeroxSansFont(13.5f, Font.BOLD);
		
		removeAdminPasswordSwitch = new JCheckBox();
		
		removeAdminPasswordSwitch.setMinimumSize(new Dimension(30, 30));
		removeAdminPasswordSwitch.setPreferredSize(new Dimension(30, 30));
		removeAdminPasswordSwitch.setMaximumSize(new Dimension(30, 30));
		removeAdminPasswordSwitch.setOpaque(false);
		removeAdminPasswordSwitch.setSelected(false);
		// Registers this class as the mouse listener, so clicks reach mouseClicked and hovering
		// also runs mouseEntered and mouseExited.
		removeAdminPasswordSwitch.addMouseListener(this);

		
		removeAdminPasswordLabel = new JLabel(Messages.getString("AdditionalInstallOptionPopup_RemoveAdminPasswordLabel")); //$NON-NLS-1$
		removeAdminPasswordLabel.setFont(ckupgrade.getXeroxSansFont(13.5f, Font.PLAIN));

		infoButton = new XButton(Messages.getString("ConnectKeyUpgrade_infoButton"), XButton.Theme.BlueOnWhite); //$NON-NLS-1$
		infoButton.setFont(glyphFont);
		infoButton.setPreferredSize(new Dimension(30, 30));
		infoButton.setMaximumSize(new Dimension(30, 30));
		infoButton.setMinimumSize(new Dimension(30, 30));
		infoButton.setFocusPainted(false);

		// Closes this dialog before opening the info popup; coming back from it creates a fresh
		// AdditionalInstallOptionPopup rather than reopening this one.
		infoButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				close();
				new AdminPasswordInformationPopup(ckupgrade).open();

			}
		});

		removeAdminPassword = new JPanel();
		removeAdminPassword.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		removeAdminPassword.setLayout(new FlowLayout(FlowLayout.LEFT));
		removeAdminPassword.setMinimumSize(new Dimension(500, 34));
		removeAdminPassword.setPreferredSize(new Dimension(500, 34));
		removeAdminPassword.setMaximumSize(new Dimension(500, 34));
		// A 10 px spacer, the same one the switch row below uses, so both rows start at the same
		// left inset.
		removeAdminPassword.add(Box.createRigidArea(new Dimension(10, 0)));
		removeAdminPassword.add(removeAdminPasswordSwitch);
		removeAdminPassword.add(removeAdminPasswordLabel);
		removeAdminPassword.add(infoButton);

		advancedOptionsSwitch = new JSwitchBox("", "✓");
		advancedOptionsSwitch.setMinimumSize(new Dimension(30, 34));
		advancedOptionsSwitch.setPreferredSize(new Dimension(30, 34));
		advancedOptionsSwitch.setMaximumSize(new Dimension(30, 34));

		advancedOptionsLabel = new JLabel(Messages.getString("AdditionalInstallOptionPopup_BandWidthLabel")); //$NON-NLS-1$

		advancedOptionsSwitch.setOpaque(false);
		
		advancedOptionsLabel.setFont(ckupgrade.getXeroxSansFont(13.5f, Font.PLAIN));

		// Starts selected; whether the worker-thread row is shown is decided in mouseClicked from
		// that row's parent, not from this state.
		advancedOptionsSwitch.setSelected(true);
		advancedOptionsSwitch.addMouseListener(this);

		advancedOptionsPanel = new JPanel();
		advancedOptionsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		advancedOptionsPanel.setMinimumSize(new Dimension(500, 34));
		advancedOptionsPanel.setPreferredSize(new Dimension(500, 34));
		advancedOptionsPanel.setMaximumSize(new Dimension(500, 34));

			advancedOptionsPanel.add(Box.createRigidArea(new Dimension(10, 0)));
			advancedOptionsPanel.add(advancedOptionsSwitch);
			advancedOptionsPanel.add(advancedOptionsLabel);
		
	
		font = ckupgrade.getXeroxSansFont(15f, Font.BOLD);

		maxWorkerThreadsLabel = new JLabel(Messages.getString("AdditionalInstallOptionPopup_MaxWorkerThreadsLabel")); //$NON-NLS-1$
		maxWorkerThreadsLabel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		maxWorkerThreadsLabel.setFont(ckupgrade.getXeroxSansFont(13.5f, Font.BOLD));
		maxWorkerThreadsLabel.setPreferredSize(new Dimension(250, 34));
		maxWorkerThreadsLabel.setMaximumSize(new Dimension(250, 34));

		maxWorkerThreadsField = new XTextField(""); //$NON-NLS-1$
		
		// Seeded with the current maximum, so pressing OK without editing writes the same number
		// back.
		maxWorkerThreadsField.setText(String.valueOf(ckupgrade.getmaxMachineUpdates()));

		maxWorkerThreadsField.setBackground(XeroxColorPalette.WHITE.getColor());
		maxWorkerThreadsField.setBorder(new RoundBorder(XeroxColorPalette.WHITE.getColor(),
				XeroxColorPalette.GRAY_TINT10.getColor(), 14, 14));
		maxWorkerThreadsField.setFont(font);
		// Wraps the RoundBorder set just above with 5 px of padding top and bottom and 10 px left
		// and right; this must come after that setBorder call, because getBorder is what gets
		// wrapped.
		maxWorkerThreadsField.setBorder(BorderFactory.createCompoundBorder(maxWorkerThreadsField.getBorder(),
				BorderFactory.createEmptyBorder(5, 10, 5, 10)));

		maxWorkerThreadsField.setPreferredSize(new Dimension(40, 30));
		maxWorkerThreadsField.setMinimumSize(new Dimension(40, 30));
		maxWorkerThreadsField.setMaximumSize(new Dimension(40, 30));

		// With traversal keys off, Tab and Shift-Tab reach the field as key events instead of
		// moving focus away.
		maxWorkerThreadsField.setFocusTraversalKeysEnabled(false);
		maxWorkerThreadsField.requestFocus();

		maxWorkerThreadsPanel = new JPanel();

		maxWorkerThreadsPanel.setLayout(new BoxLayout(maxWorkerThreadsPanel, BoxLayout.X_AXIS));
		maxWorkerThreadsPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());

		// The row is a 20 px indent, the field, a 1 px gap and the label; the trailing glue takes
		// up the remaining width.
		maxWorkerThreadsPanel.add(Box.createRigidArea(new Dimension(20, 10)));
		maxWorkerThreadsPanel.add(maxWorkerThreadsField);
		maxWorkerThreadsPanel.add(Box.createRigidArea(new Dimension(1, 0)));
		maxWorkerThreadsPanel.add(maxWorkerThreadsLabel);
		maxWorkerThreadsPanel.add(Box.createHorizontalGlue());

		cancelButton = new XButton(
				Messages.getString("AdditionalInstallOptionPopup_RemoveLabel"),
				XButton.Theme.BlackOnGrayNoBorder);
		cancelButton.setFocusable(false);
		cancelButton.setForeground(XeroxColorPalette.RED_SHADE60.getColor());
		cancelButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		
		cancelButton.setPreferredSize(new Dimension(80, 32));
		cancelButton.setMinimumSize(new Dimension(80, 32));
		cancelButton.setMaximumSize(new Dimension(80, 32));

		// Cancel is handled in mouseClicked rather than by an ActionListener; since the button is
		// not focusable, a mouse click is the only way to trigger it.
		cancelButton.addMouseListener(this);

		continueButton = new XButton(Messages.getString("AdditionalInstallOptionPopup_OkButton"), //$NON-NLS-1$
				XButton.Theme.WhiteOnBlue);
		continueButton.setFocusable(false);
		continueButton.setBorder(BorderFactory.createEmptyBorder());
		continueButton.setFont(ckupgrade.getGlyphFont(15, Font.BOLD));
		
		continueButton.setPreferredSize(new Dimension(80, 32));
		continueButton.setMinimumSize(new Dimension(80, 32));
		continueButton.setMaximumSize(new Dimension(80, 32));

		// Only continueButton is registered as an action listener, so actionPerformed receives
		// events from it alone.
		continueButton.addActionListener(this);

		buttonPanel = new JPanel();

		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

		buttonPanel.setPreferredSize(new Dimension(440, 51));
		buttonPanel.setMinimumSize(new Dimension(440, 51));
		buttonPanel.setMaximumSize(new Dimension(440, 51));

		buttonPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());

		// The 250 px spacer pushes both buttons to the right: 250 + 80 + 15 + 80 = 425 of the 440
		// px row.
		buttonPanel.add(Box.createRigidArea(new Dimension(250, 0)));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(15, 0)));
		buttonPanel.add(continueButton);

		mainPanel = new JPanel();

		mainPanel.setBackground(XeroxColorPalette.GRAY_TINT10.getColor());
		setContentPane(mainPanel);
		mainPanel.setBorder(new RoundBorder(XeroxColorPalette.GRAY_SHADE60.getColor(),
				XeroxColorPalette.GRAY_TINT10.getColor(), 10, 10));

		// 180 holds the advanced-options row too; showing the worker-threads row makes it 210.
		mainPanel.setPreferredSize(new Dimension(440, 180));
		mainPanel.setMaximumSize(new Dimension(440, 180));
		mainPanel.setMinimumSize(new Dimension(440, 180));
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

		// The rows added below have fixed heights of 50 + 34 + 34 + 10 + 51 = 179 px.
		mainPanel.add(titlePanel);
		mainPanel.add(removeAdminPassword);
		mainPanel.add(advancedOptionsPanel);
		mainPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		// buttonPanel must stay the last child; mouseClicked removes it and adds it back whenever
		// it inserts the worker-thread row.
		mainPanel.add(buttonPanel);
		// pack sizes the window from these preferred sizes before it is centred on its parent.
		pack();
		setLocationRelativeTo(getParent());
	}

	/**
	 * Returns the same dark gray that draws mainPanel's rounded border.
	 */
	@Override
	public Color getBackgroundColor() {
		return XeroxColorPalette.GRAY_SHADE60.getColor();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// OK path: close the dialog, store both settings on ckupgrade, then move to step three;
		// the settings are written before enterStepThree so that step sees them.
		if (e.getSource() == continueButton) {

			for (Upgrade upgradeItem : ckupgrade.getUpgradeList()) {
				if (!upgradeItem.getLoginStatus()) {
					
				}
			}
			close();
		
			// Sets the report flag from the checkbox, replacing whatever mouseClicked set earlier.
			if (removeAdminPasswordSwitch.isSelected()) {
				ckupgrade.setPasswordRequiredInReport(true);
			} else ckupgrade.setPasswordRequiredInReport(false);

		
			// Integer.valueOf throws NumberFormatException for empty or non-decimal text; the
			// dialog is already closed at that point, and enterStepThree is not reached.
			ckupgrade.setMaxMachineUpdates(Integer.valueOf(maxWorkerThreadsField.getText()));
		
			ckupgrade.enterStepThree();

		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {

		if (e.getSource() == advancedOptionsSwitch) {

			// The worker-thread row's parent picks the branch. The first click finds it
			// unattached, adds it and sizes the window to 440x210. The next click finds it under
			// mainPanel, removes it and goes back to 440x180.
			if (maxWorkerThreadsPanel.getParent() != mainPanel) {

				setPreferredSize(new Dimension(440, 210));
				setMaximumSize(new Dimension(440, 210));
				setMinimumSize(new Dimension(440, 210));
				// Removing and then re-adding buttonPanel keeps it last, so the worker-thread row
				// lands above the buttons.
				mainPanel.remove(buttonPanel);
				mainPanel.add(maxWorkerThreadsPanel);
				mainPanel.add(buttonPanel);

			} else if (maxWorkerThreadsPanel.getParent() == mainPanel) {

				setPreferredSize(new Dimension(440, 180));
				setMaximumSize(new Dimension(440, 180));
				setMinimumSize(new Dimension(440, 180));
				mainPanel.remove(maxWorkerThreadsPanel);

			}

			// pack re-lays out the window after the row is added or removed, and repaint redraws
			// the changed area.
			pack();
			repaint();

		}else if (e.getSource() == removeAdminPasswordSwitch) {
			
			// Whatever is stored here is overwritten from the checkbox when OK is pressed, so only
			// the state at OK time reaches enterStepThree.
			if (removeAdminPasswordSwitch.isSelected()){
				ckupgrade.setPasswordRequiredInReport(false);

				} else {ckupgrade.setPasswordRequiredInReport(true);};

			
		}else if (e.getSource() == cancelButton) {
		
			close();
			// Clears the hand cursor that mouseEntered set on this window.
			setCursor(null);
		
		}

	}

	/**
	 * Required by MouseListener; presses and releases need no handling here.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	/**
	 * Runs for each of the three components registered with addMouseListener(this): both switches
	 * and the cancel button. Each entry turns the cancel text to the lighter red and sets a hand
	 * cursor on the whole window.
	 */
	@Override
	public void mouseEntered(MouseEvent e) {

		cancelButton.setForeground(XeroxColorPalette.RED_SHADE10.getColor());

		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
		// Undoes mouseEntered: the cancel text returns to the darker red and the cursor to the
		// default.
		cancelButton.setForeground(XeroxColorPalette.RED_SHADE60.getColor());

		setCursor(null);
	}

}
