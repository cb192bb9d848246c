/*
 * Lists saved search keywords, one search_record_item row each. Each row has a delete button that
 * removes the keyword from the VideoSearchRecordDbTask store and from the in-memory list, then
 * refreshes. The list and inflater come from ListBaseAdapter.
 */
package com.belvaren.videopart.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvaren.adapter.ListBaseAdapter;
import com.belvaren.utils.ViewHolder;
import com.belvaren.videopart.utils.VideoSearchRecordDbTask;
import com.elrevex.R;

public class VideoSearchRecordAdapter extends ListBaseAdapter<String> {
	private VideoSearchRecordDbTask searchTask;
	public VideoSearchRecordAdapter(Activity context) {
		super(context);
		searchTask = new VideoSearchRecordDbTask(context);
	}

	@Override
	public View getMyView(int position, View convertView, ViewGroup parent) {
		// Inflates only when no recycled view is passed in. Otherwise the given view is rebound.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_record_item, parent, false);
		}
		final String content = list.get(position);
		final int p = position;
		TextView tv = (TextView) ViewHolder.get(convertView, R.id.keyword_tv);

		RelativeLayout cancel_rl = (RelativeLayout)ViewHolder.get(convertView, R.id.delete_bt);
		tv.setText(list.get(position));
		cancel_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes from the store by keyword text but from the list by the position
				// captured at bind time, then redraws every row.
				searchTask.deleteKeyword(content);
				list.remove(p);
				notifyDataSetChanged();

			}
		});

		return convertView;
	}
}
