package com.cymelia.dsupgrade;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's texts, read from messages.properties beside this class.
 */
public class Messages {
	private static final String BUNDLE_NAME = "com.cymelia.dsupgrade.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/** Returns the text of the key, or '!' + key + '!' when there is none. */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
