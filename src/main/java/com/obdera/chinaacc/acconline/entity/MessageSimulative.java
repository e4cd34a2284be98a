/*
 * Immutable demo chat message; every field is set once in the constructor and only read
 * afterwards.
 */
package com.obdera.chinaacc.acconline.entity;

/**
 * 演示聊天的一条消息；sendTo为0是用户发出，1是客服回复
 */
public class MessageSimulative {
	private final String _id;
	private final String msg;
	/**
	 * Stored unchecked, so values other than 0 and 1 are accepted.
	 */
	private final int sendTo;
	private final boolean isDraft;

	public MessageSimulative(String _id, String msg, int sendTo, boolean isDraft) {
		this._id = _id;
		this.msg = msg;
		this.sendTo = sendTo;
		this.isDraft = isDraft;
	}

	public String get_id() {
		return _id;
	}

	public String getMsg() {
		return msg;
	}

	public int getSendTo() {
		return sendTo;
	}

	public boolean isDraft() {
		return isDraft;
	}
}
