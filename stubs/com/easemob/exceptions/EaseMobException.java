/* Stand-in for the Easemob chat SDK: the checked error of a server call. */
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
