/*
 * A do-nothing command whose action and data start as empty strings, and whose parseData and
 * doAction both do nothing.
 */
package com.obdera.frame.jpush.impl;

import android.content.Context;

import com.obdera.frame.jpush.core.Command;

public class DefaultCommand extends Command {

    public DefaultCommand() {
        action = "";
        data = "";
    }

    @Override
    protected void parseData(String data) {
    }

    @Override
    protected void doAction(Context context) {
    }

}
