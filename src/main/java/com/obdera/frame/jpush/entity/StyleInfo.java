/*
 * Holds a push style's numeric id and name, filled from a JSON object by fillObject.
 */
package com.obdera.frame.jpush.entity;

import java.io.Serializable;

import org.json.JSONObject;

public class StyleInfo implements Serializable{

	private static final long serialVersionUID = 5679752669768145890L;
	private int pushStyle;
	private String styleName;

	public int getPushStyle() {
		return pushStyle;
	}

	public void setPushStyle(int pushStyle) {
		this.pushStyle = pushStyle;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	/**
	 * Overwrites both fields: a missing styleName becomes "", and a missing or non-numeric
	 * pushStyle becomes 0.
	 */
	public void fillObject(JSONObject jsonStr)
	   {
			 StyleInfo styleinfo = this;
			 styleinfo.styleName = jsonStr.optString("styleName", "");
			 styleinfo.pushStyle = jsonStr.optInt("pushStyle", 0);
	   }

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
