package com.sytevia.security.client;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordPane extends JOptionPane
{
	private static final long serialVersionUID = 475389458121763833L;

	// passwordField to show password in Star character
	protected JPasswordField passField;

	// Label to show password information
	protected JLabel passLabel;

	/**
	 * PasswordPane() method is constructor of PasswordPane Class
	 */
	public PasswordPane(String prompt)
	{
		// Set the Option type as a DEFAULT_OPTION
		setOptionType(JOptionPane.DEFAULT_OPTION);

		// set the message type as a QUESTION_MESSAGE
		setMessageType(QUESTION_MESSAGE);

		// new object for JPanel Class
		JPanel panel = new JPanel();

		// new object for label Class
		passLabel = new JLabel(prompt);

		// new object for passwordfield with size of 10
		passField = new JPasswordField(10);

		// Set the layout of panel as a GridLayout with size 2
		panel.setLayout(new GridLayout(2, 1));

		// Add password label to panel
		panel.add(passLabel);

		// Add password field to panel
		panel.add(passField);

		// transfer focus to password field
		passField.requestFocusInWindow();

		// Set the message as a panel
		setMessage(panel);
	}

	/**
	 * getPassword method is used for Get the password entered in passField
	 */
	public String getPassword()
	{
		// Return the string value of passField which is a output of passField
		return String.valueOf(passField.getPassword());
	}

	/**
	 * showPasswordDialog() method is used for show the password dialog box Set
	 * the Title and return the value of password
	 */
	public static String showPasswordDialog(Component parentComponent, Object message, String title)
	{
		// Get the passwordpane as a passwordPane object
		PasswordPane passwordPane = new PasswordPane(message.toString());

		// Create dialog box with parent Component and title
		JDialog dialog = passwordPane.createDialog(parentComponent, title);

		// make dialog box visible
		dialog.setVisible(true);

		// transfer focus to password field
		passwordPane.passField.requestFocusInWindow();

		String pwd = null;
		// Take the password only when the dialog was confirmed with OK
		if(passwordPane.getValue()!=null && passwordPane.getValue() instanceof Integer && passwordPane.getValue().equals(new Integer(OK_OPTION)))
		{
			pwd = passwordPane.getPassword();			
		}
		// Close the dialog box
		dialog.dispose();
		return pwd;
	}

	public static void main(String[] args)
	{
		String pwd = PasswordPane.showPasswordDialog(null, "Please enter password", "Password");
		System.out.println(pwd);
	}

}
