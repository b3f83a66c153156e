/*
 * Clears and restores placeholders on mouse press or click: the clicked field loses its
 * placeholder and turns black, while other fields found empty get their grey placeholders back. It
 * follows the same placeholder rules as TextFieldKeyListener (grey text, echo char 0 for the
 * password hint, '*' once cleared), so mouse and keyboard focus changes leave the fields in
 * matching states.
 */
package com.cymelia.dsupgrade;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class TextFieldMouseListener extends MouseAdapter{

	private XTextField ipOrHostNameField;
	private XPasswordField passwordField;
	private XTextField usernameField;
	
	public TextFieldMouseListener(XTextField ipOrHostNameField, XTextField usernameField, XPasswordField passwordField)
	{
		this.ipOrHostNameField = ipOrHostNameField;
		this.usernameField = usernameField;
		this.passwordField = passwordField;
	}
	
	@Override
	public void mousePressed(MouseEvent mouseEvent)
    {
        // A press clears the placeholder as soon as the button goes down. The click that follows
        // runs the same checks again, but finds nothing left to clear and no empty field to
        // refill.
        mouseClicked(mouseEvent);
    }
	
    @Override
    public void mouseClicked(MouseEvent mouseEvent)
    {	
    	Object source = mouseEvent.getSource();
		
		if(source.equals(ipOrHostNameField))
		{
			if(ipOrHostNameField.getText().equals(Messages.getString("AddDevicePopup_IpHostName")))
			{
				ipOrHostNameField.setText("");
				ipOrHostNameField.setForeground(XeroxColorPalette.BLACK.getColor());
			}
			// Clicking IP/host refills both other fields if they are empty. Clicking username or
			// password refills only IP/host.
			if(usernameField.getText().isEmpty())
			{
				usernameField.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
				usernameField.setText(Messages.getString("AddDevicePopup_Username"));
			}
			if(passwordField.getPassword().length == 0)
			{
				passwordField.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
				passwordField.setEchoChar((char)0);
				passwordField.setText(Messages.getString("AddDevicePopup_Password"));
			}
		}
		else if(source.equals(usernameField))
		{
			if(usernameField.getText().equals(Messages.getString("AddDevicePopup_Username")))
			{
				usernameField.setText("");
				usernameField.setForeground(XeroxColorPalette.BLACK.getColor());
			}
			if(ipOrHostNameField.getText().isEmpty())
			{
				ipOrHostNameField.setForeground(XeroxColorPalette.WHITE_SHADE60.getColor());
				ipOrHostNameField.setText(Messages.getString("AddDevicePopup_IpHostName"));
			}
		}
		else if(source.equals(passwordField))
		{
			if(String.valueOf(passwordField.getPassword()).equals(Messages.getString("AddDevicePopup_Password")))
			{
				passwordField.setText("");
				passwordField.setForeground(XeroxColorPalette.BLACK.getColor());
				passwordField.setEchoChar('*');
			}
			// After the text check, any password still shown in grey is also cleared, this time
			// detected by colour.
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
		}
    }
}
