/*
 * Serializable holder for user name and password, both empty by default.
 */
package com.obdera.frame.bean;

import java.io.Serializable;

public class LoginInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String userName = "";
	public String password = "";
}
