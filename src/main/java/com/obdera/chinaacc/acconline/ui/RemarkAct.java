/*
 * Declares an activity whose lifecycle hooks are all empty, so it sets no layout and does nothing.
 */
package com.obdera.chinaacc.acconline.ui;

public class RemarkAct extends AppBaseActivity {

    @Override
    protected void setContentView() {
    }

    @Override
    protected void init() {
    }

    @Override
    protected void findViews() {
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void handleMessage() {

    }

}
