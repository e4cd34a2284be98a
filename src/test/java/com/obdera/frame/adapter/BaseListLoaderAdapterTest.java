/*
 * Subclasses BaseListLoaderAdapter with a single TextView per row, starts it over a ListModel of
 * recommended apps, waits until the adapter reports at least one row, then renders row 0 and
 * checks the package name bound into it. onCreateViewHolder supplies the holder and
 * onBindViewHolder writes the item's package name into that holder's view.
 */
package com.obdera.frame.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.chinaacc.acconline.Host;
import com.obdera.frame.bean.MoreAppInfo;
import com.obdera.frame.constant.RequestType;
import com.obdera.frame.extra.ViewHolder;
import com.obdera.frame.model.ListModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A caller's list adapter over a ListModel fills its rows once the model's list has come. */
@RunWith(RobolectricTestRunner.class)
public class BaseListLoaderAdapterTest {

	@Test
	public void rowsAreBoundFromTheLoadedList() throws Exception {
		Host.freshApp();
		final Context context = RuntimeEnvironment.getApplication();
		BaseListLoaderAdapter<MoreAppInfo> adapter = new BaseListLoaderAdapter<MoreAppInfo>(context,
				new ListModel<MoreAppInfo>(RequestType.REQUEST_RECOMMEND)) {
			@Override
			protected ViewHolder onCreateViewHolder() {
				return new ViewHolder<MoreAppInfo, Object>() {
					private final TextView name = new TextView(context);

					@Override
					public View getView() {
						// The holder is stored as the view's tag each time its view is asked for.
						name.setTag(this);
						return name;
					}
				};
			}

			@Override
			protected void onBindViewHolder(ViewHolder holder, MoreAppInfo data) {
				((TextView) holder.getView()).setText(data.getPackageName());
			}
		};
		adapter.start();
		Host.waitFor(() -> adapter.getCount() > 0);
		// A null convertView is passed, so there is no old row to reuse and the row is created and
		// bound for item 0.
		View row = adapter.getView(0, null, new FrameLayout(context));
		assertEquals("com.example.acclass", ((TextView) row).getText().toString());
	}
}
