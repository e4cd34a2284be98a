/*
 * A command that reads a name and an age from its JSON data and shows them in a short Toast.
 * parseData fills a TestBean, and doAction reads it afterwards. If parseData has not run, or its
 * JSON failed to parse, bean is null and no Toast appears.
 */
package com.obdera.frame.jpush.impl;

import android.content.Context;
import android.widget.Toast;

import com.obdera.frame.jpush.core.Command;

import org.json.JSONException;
import org.json.JSONObject;

public class TestCommand extends Command {

    private TestBean bean;

    @Override
    protected void doAction(Context context) {
        if (bean != null) {
            Toast.makeText(context, String.format("name is %s,age is %d", bean.name, bean.age), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void parseData(String data) {
        // A new bean is made on every parse, so values from an earlier parse never carry over.
        bean = new TestBean();
        JSONObject jObj = null;
        try {
            // If the JSON fails to parse, bean is cleared and nothing is shown.
            jObj = new JSONObject(data);
        } catch (JSONException e1) {
            e1.printStackTrace();
            bean = null;
            return;
        }
        // Missing keys fall back to defaults: {"age":5} gives an empty name and age 5, and {}
        // gives an empty name and 0.
        bean.name = jObj.optString("name", "");
        bean.age = jObj.optInt("age", 0);
    }

    /**
     * A non-static inner class that only holds the two parsed values.
     */
    public class TestBean {
        public String name;
        public int age;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }
    }

}
