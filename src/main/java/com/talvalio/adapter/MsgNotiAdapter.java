package com.talvalio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvalio.R;
import com.talvalio.entity.AboutMsgData;
import com.talvalio.entity.AboutMsgInterFace;

import java.util.List;

/**
 * List adapter for message notifications. In edit mode each row shows a checkbox, and checking or
 * unchecking it reports the row's message id to callBack.
 */
public class MsgNotiAdapter extends BaseAdapter {

	private Context context;
	private List<AboutMsgData> msgLst;
	private boolean isAllChecked = false;
	// 是否是编辑状态
	private boolean isBianJi = false;
	private AboutMsgInterFace callBack;

	public MsgNotiAdapter(Context context, List<AboutMsgData> list,
			AboutMsgInterFace callBack) {
		this.context = context;
		this.msgLst = list;
		this.callBack = callBack;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem and getView still read msgLst directly.
		return msgLst == null ? 0 : msgLst.size();
	}

	@Override
	public AboutMsgData getItem(int position) {
		return msgLst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder v;
		if (convertView == null) {
			v = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.msg_adapter_item, null);
			v.mBox = (CheckBox) convertView
					.findViewById(R.id.msg_adapter_box);
			v.mContextTv = (TextView) convertView
					.findViewById(R.id.msg_adapter_content_tv);
			v.mTimeTv = (TextView) convertView
					.findViewById(R.id.msg_adapter_time_tv);
			v.mNewMsg = (TextView) convertView
					.findViewById(R.id.msg_adapter_tv);

			convertView.setTag(v);
		} else {
			v = (ViewHolder) convertView.getTag();
		}
		AboutMsgData data = msgLst.get(position);
		// This block sets only the checked state. Its visibility is overwritten by the edit-mode
		// block below, so the checkbox appears only while isBianJi is true.
		if (isAllChecked) {
			v.mBox.setVisibility(View.VISIBLE);
			v.mBox.setChecked(true);
		} else {
			v.mBox.setVisibility(View.GONE);
			v.mBox.setChecked(false);
		}
		// 是否点击了编辑
		if (isBianJi) {
			v.mBox.setVisibility(View.VISIBLE);
		} else {
			v.mBox.setVisibility(View.GONE);
		}

		// The message id is stored under the box's own view id. The listener then reads the id of
		// whichever message this recycled row is currently bound to.
		v.mBox.setTag(v.mBox.getId(), data.getId());

		v.mBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked reports flag 0 and unchecked reports flag 1.
				if (isChecked) {
					callBack.setId((Integer) buttonView.getTag(buttonView
							.getId()), 0);
				} else {
					callBack.setId((Integer) buttonView.getTag(buttonView
							.getId()), 1);
				}
			}
		});

		// is_read "0" means unread and shows the new-message marker. is_read must be non-null.
		if (data.getIs_read().equals("0")) {
			v.mNewMsg.setVisibility(View.VISIBLE);
		} else {
			v.mNewMsg.setVisibility(View.GONE);
		}
		v.mContextTv.setText(data.getTitle());
		v.mTimeTv.setText(data.getCreate_time());
		return convertView;
	}

	class ViewHolder {
		CheckBox mBox;
		TextView mContextTv;
		TextView mTimeTv;
		TextView mNewMsg;
	}

	/**
	 * 更新数据
	 */
	public void refData(List<AboutMsgData> list) {
		this.msgLst = list;
		notifyDataSetChanged();
	}

	/**
	 * 是否全选
	 */
	public void isAllChecked(boolean isAllChecked) {
		this.isAllChecked = isAllChecked;
		notifyDataSetChanged();
	}

	/**
	 * 是否点击编辑
	 */
	public void isBianJi(boolean isBianJi) {
		this.isBianJi = isBianJi;
		notifyDataSetChanged();
	}

}
