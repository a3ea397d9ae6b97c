/*
 * Fills one row per CommentModel with the commenter name, time and content. Inflated rows are
 * reused through a holder kept in the view tag. No click handling is attached.
 */
package com.sylarix.nb25.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylarix.nb25.R;
import com.sylarix.nb25.entity.CommentModel;

import java.util.ArrayList;

public class CommentListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<CommentModel> CMModelList;
	private LayoutInflater layoutInflater;

	public CommentListAdapter(Context context) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
	}

	public CommentListAdapter(Context context, ArrayList<CommentModel> cMModelList) {
		this.context = context;
		this.CMModelList = cMModelList;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.CMModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.CMModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A local holder, unlike the other adapters, because nothing outside getView reads it.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.activity_comment_listitem, null);
			holder.username = (TextView) convertView
					.findViewById(R.id.txt_comment_username);
			holder.addtime = (TextView) convertView.findViewById(R.id.txt_comment_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.txt_comment_content);
			// The tag stores the holder with the view, so a recycled view's text fields are found
			// without searching again.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();// convertView已有数据
		}

		// Every field is rewritten on each bind, so no text from an earlier entry remains in a
		// recycled row.
		final CommentModel cmshow = CMModelList.get(position);
		holder.username.setText(cmshow.getComment_username());
		holder.addtime.setText(cmshow.getComment_addtime());
		holder.content.setText(cmshow.getComment_content());

		return convertView;
	}

	public static class ViewHolder {
		TextView username;
		TextView addtime;
		TextView content;
	}
}
