/*
 * Login fields plus real name and phone, with its own serialVersionUID.
 */
package com.obdera.frame.bean;

public class RegisterInfo extends LoginInfo {
	private static final long serialVersionUID = 1L;
	
	public String realName = "";
	public String callPhone = "";
}
