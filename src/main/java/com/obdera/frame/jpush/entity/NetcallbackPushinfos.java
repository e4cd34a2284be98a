/*
 * Holds a server response code and the list of PushMessage entries parsed from its pushMsgList
 * array.
 */
package com.obdera.frame.jpush.entity;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetcallbackPushinfos implements Serializable{

	private static final long serialVersionUID = 1861629493552228017L;

	private int code;

	private ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
	


	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public ArrayList<PushMessage> getMessages() {
		return messages;
	}

	public void setMessages(ArrayList<PushMessage> messages) {
		this.messages = messages;
	}

	public void fillObject(JSONObject object) {
		try {
			this.code = object.optInt("code", 0);
			// The list is replaced on each call, so repeated fills do not pile up; a missing or
			// empty pushMsgList leaves it empty.
			this.messages = new ArrayList<PushMessage>();
			JSONArray jsonArray = object.optJSONArray("pushMsgList");
			int size = jsonArray != null ? jsonArray.length() : 0;
			if (jsonArray != null && size > 0) {

				for (int i = 0; i < size; i++) {
					PushMessage msgdetail = new PushMessage();
					// getJSONObject throws if an element is not an object; the catch then keeps
					// the code already read and the messages parsed before that element.
					msgdetail.fillObject(jsonArray.getJSONObject(i));
					this.messages.add(msgdetail);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
