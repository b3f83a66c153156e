/*
 * Keeps the add-device form's IP/host, username and password fields consistent with their
 * placeholder texts from Messages while the keyboard is used. A placeholder is shown in
 * WHITE_SHADE60 grey and real input in black. The password field turns echoing off while its
 * placeholder is shown so the hint is readable, and sets '*' again once the hint is cleared.
 * keyReleased recolours fields and enables the optional add-device button only when the IP/host
 * field holds real text. keyTyped and keyPressed clear the IP/host placeholder before input
 * arrives, and keyPressed moves focus on Tab and Shift+Tab, putting placeholders back into fields
 * left empty.
 */
package com.cymelia.dsupgrade;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JButton;

public class TextFieldKeyListener extends KeyAdapter{
	private XTextField ipOrHostNameField;
	private XTextField usernameField;
	private XPasswordField passwordField;
	/**
	 * Null when the three-argument constructor is used; every use is guarded by a null check.
	 */
	private JButton addDeviceButton;
	
	public TextFieldKeyListener(XTextField ipOrHostNameField, XTextField usernameField, XPasswordField passwordField)
	{
		this.ipOrHostNameField = ipOrHostNameField;
		this.usernameField = usernameField;
		this.passwordField = passwordField;
	}
	
	public TextFieldKeyListener(XTextField ipOrHostNameField, XTextField usernameField, XPasswordField passwordField, JButton addDeviceButton)
	{
		this(ipOrHostNameField, usernameField, passwordField);
		this.addDeviceButton = addDeviceButton;
	}
	
	@Override
	public void keyReleased(KeyEvent keyEvent)
	{
		Object source = keyEvent.getSource();
		
		if(source.equals(ipOrHostNameField))
		{
			ipOrHostNameField.setForeground(XeroxColorPalette.BLACK.getColor());
			// An empty field and one still showing the placeholder both count as no input: the
			// text turns grey and the add button is disabled.
			if(ipOrHostNameField.getText().equals(Messages.getString("AddDevicePopup_IpHostName"))  ||
					ipOrHostNameField.getText().isEmpty())
			{
				ipOrHostNameField.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
				if(addDeviceButton != null)
					addDeviceButton.setEnabled(false);
			}
			else
			{
				if(addDeviceButton != null)
				{
					addDeviceButton.setEnabled(true);
					// Any tooltip on the button is removed once real input exists.
					addDeviceButton.setToolTipText(null);
				}
			}
		}
		else if(source.equals(usernameField))
		{
			// For the username field only the colour is reset. The password field gets no handling
			// on key release.
			usernameField.setForeground(XeroxColorPalette.BLACK.getColor());
		}
	}

	@Override
	public void keyTyped(KeyEvent keyEvent)
	{
		// Clear the placeholder text before the first typed character.
		if(ipOrHostNameField.isFocusOwner())
		{
			// Key listeners run before the text component inserts the character, so the hint is
			// cleared here and the typed character replaces it instead of being appended.
			if(ipOrHostNameField.getText().equals(Messages.getString("AddDevicePopup_IpHostName")))
				ipOrHostNameField.setText("");
		}
	}
	
	@Override
	public void keyPressed(KeyEvent keyEvent)
	{
		// Covers pasting with a V shortcut, so pasted text does not join the hint. Only the key
		// code is tested, so any V press on the IP/host field clears the placeholder.
		if((keyEvent.getKeyCode() == KeyEvent.VK_V) && ipOrHostNameField.isFocusOwner())
		{
			if(ipOrHostNameField.getText().equals(Messages.getString("AddDevicePopup_IpHostName")))
				ipOrHostNameField.setText("");
		}
		// Shift+Tab must be tested before plain Tab, because the plain Tab branch matches the same
		// key code.
		if((keyEvent.getKeyCode() == KeyEvent.VK_TAB) && keyEvent.isShiftDown())
		{
			// Tab focus to move backwards.
			if(ipOrHostNameField.isFocusOwner())
			{
				// Backward order is IP/host to password, username to IP/host, and password to
				// username. The field being left gets its placeholder back if empty, and the field
				// being entered drops its placeholder.
				passwordField.requestFocus();
				if(ipOrHostNameField.getText().isEmpty())
				{
					ipOrHostNameField.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
					ipOrHostNameField.setText(Messages.getString("AddDevicePopup_IpHostName"));
				}
				if(String.valueOf(passwordField.getPassword()).equals(Messages.getString("AddDevicePopup_Password")))
				{
					passwordField.setForeground(XeroxColorPalette.BLACK.getColor());
					passwordField.setText("");
					// Echo is restored so the typed password is masked.
					passwordField.setEchoChar('*');
				}
			}
			else if(usernameField.isFocusOwner())
			{
				ipOrHostNameField.requestFocus();
				if(usernameField.getText().isEmpty())
				{
					usernameField.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
					usernameField.setText(Messages.getString("AddDevicePopup_Username"));
				}
				if(ipOrHostNameField.getText().equals(Messages.getString("AddDevicePopup_IpHostName")))
				{
					ipOrHostNameField.setForeground(XeroxColorPalette.BLACK.getColor());
					ipOrHostNameField.setText("");
				}
			}
			else if(passwordField.isFocusOwner())
			{
				usernameField.requestFocus();
				if(usernameField.getText().equals(Messages.getString("AddDevicePopup_Username")))
				{
					usernameField.setForeground(XeroxColorPalette.BLACK.getColor());
					usernameField.setText("");
				}
				if(passwordField.getPassword().length == 0)
				{
					passwordField.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
					// Echo char 0 shows the placeholder as readable text instead of asterisks.
					passwordField.setEchoChar((char)0);
					passwordField.setText(Messages.getString("AddDevicePopup_Password"));
				}
			}
		}
		else if(keyEvent.getKeyCode() == KeyEvent.VK_TAB)
		{
			// Tab focus to move forward.
			if(ipOrHostNameField.isFocusOwner())
			{
				// Forward order is IP/host to username, username to password, and password back to
				// IP/host.
				usernameField.requestFocus();
				if(usernameField.getText().equals(Messages.getString("AddDevicePopup_Username")))
				{
					usernameField.setText("");
					usernameField.setForeground(XeroxColorPalette.BLACK.getColor());
				}
				if(passwordField.getPassword().length == 0)
				{
					passwordField.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
					passwordField.setEchoChar((char)0);
					passwordField.setText(Messages.getString("AddDevicePopup_Password"));
				}
				if(ipOrHostNameField.getText().isEmpty())
				{
					ipOrHostNameField.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
					ipOrHostNameField.setText(Messages.getString("AddDevicePopup_IpHostName"));
				}
			}
			else if(usernameField.isFocusOwner())
			{
				passwordField.requestFocus();
				// Here the password placeholder is detected by its grey colour rather than by its
				// text.
				if(passwordField.getForeground().equals(XeroxColorPalette.WHITE_SHADE60.getColor()))
				{
					passwordField.setText("");
					passwordField.setForeground(XeroxColorPalette.BLACK.getColor());
					passwordField.setEchoChar('*');
				}
				if(ipOrHostNameField.getText().isEmpty())
				{
					ipOrHostNameField.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
					ipOrHostNameField.setText(Messages.getString("AddDevicePopup_IpHostName"));
				}
				if(usernameField.getText().isEmpty())
				{
					usernameField.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
					usernameField.setText(Messages.getString("AddDevicePopup_Username"));
				}
			}
			else if(passwordField.isFocusOwner())
			{
				ipOrHostNameField.requestFocus();
				if(ipOrHostNameField.getText().equals(Messages.getString("AddDevicePopup_IpHostName")))
				{
					ipOrHostNameField.setText("");
					ipOrHostNameField.setForeground(XeroxColorPalette.BLACK.getColor());
				}
				if(usernameField.getText().isEmpty())
				{
					usernameField.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
					usernameField.setText(Messages.getString("AddDevicePopup_Username"));
				}
				// Either a placeholder is cleared or an empty field gets one back; the two cases
				// exclude each other.
				if(String.valueOf(passwordField.getPassword()).equals(Messages.getString("AddDevicePopup_Password")))
				{
					passwordField.setText("");
					passwordField.setForeground(XeroxColorPalette.BLACK.getColor());
				}
				else if(passwordField.getPassword().length == 0)
				{
					passwordField.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
					passwordField.setEchoChar((char)0);
					passwordField.setText(Messages.getString("AddDevicePopup_Password"));
				}
			}
			
		}
	}
}
