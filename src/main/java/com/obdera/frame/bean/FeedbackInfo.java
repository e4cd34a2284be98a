/*
 * Serializable holder for feedback text and email; null arguments leave null fields.
 */
package com.obdera.frame.bean;

import java.io.Serializable;

public class FeedbackInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String content = "";
	public String email = "";

	public FeedbackInfo(String content, String email) {
		this.content = content;
		this.email = email;
	}

}
