/* Stand-in for the Easemob chat SDK: contacts. The replacement server's chat has groups only. */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager INSTANCE = new EMContactManager();

	public static EMContactManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Always empty, unlike Easemob.
	 */
	public List<String> getContactUserNames() throws EaseMobException {
		return new ArrayList<String>();
	}
}
