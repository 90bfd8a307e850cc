/*
 * Lists a user's exam bookings as rows that show time and place, with each row's behaviour chosen
 * by the type given at construction. For the EXAM_THREE type, each row shows an arrangement note
 * and no cancel button. For any other type, the note is hidden and the cancel button appears only
 * when the test time, parsed with Const.dateFormat, is later than the moment the adapter was
 * created. Pressing cancel passes the row's test id back to the owning MyExamOrderActivity. The
 * list starts empty until setData fills it.
 */
package com.minobex.trafficmanager.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.me.MyExamOrderItemInfo;
import com.minobex.trafficmanager.ui.me.order.MyExamOrderActivity;
import com.minobex.trafficmanager.util.Const;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 	
 * @description 我的考试预约记录适配器
 *
*/
public class MyExamOrderListAdapter extends BaseAdapter {

	/**
	 * Backing rows, replaced as a whole by setData; getCount and getView both read this one list.
	 */
	private List<MyExamOrderItemInfo> lst = new ArrayList<MyExamOrderItemInfo>();

	private MyExamOrderActivity mContext;

	private int type;

	/**
	 * Reference time in epoch milliseconds, taken once in the constructor; every row's cancel
	 * decision compares against this value, not against the clock at draw time.
	 */
	private long currentTime;

	public MyExamOrderListAdapter(MyExamOrderActivity context, int type) {
		this.mContext = context;
		this.type = type;

		Date currentDate = new Date();

		currentTime = currentDate.getTime();
	}

	/**
	 * A null list is ignored and leaves the current rows shown; a non-null list, even an empty
	 * one, replaces them and refreshes the view.
	 */
	public void setData(List<MyExamOrderItemInfo> data) {
		if (data != null) {
			lst.clear();
			lst.addAll(data);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return lst.size();
	}

	@Override
	public Object getItem(int position) {
		return lst.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returning false for every position makes no row selectable as a whole; only the cancel
	 * button inside a row reacts to touch.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		View view = null;
		ChildViewHolder vHolder;
		// Reuses the recycled row and its cached holder when one is given, so findViewById runs
		// only once per inflated row.
		if (convertView == null) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_my_exam_order, null);
			vHolder = new ChildViewHolder();
			vHolder.timeTxtv = (TextView) view.findViewById(R.id.timeTxtv);
			vHolder.addressTxtv = (TextView) view
					.findViewById(R.id.addressTxtv);
			vHolder.noteTxtv = (TextView) view
					.findViewById(R.id.wariningTxtv);
			vHolder.cancelOrderBtn = (Button) view.findViewById(R.id.cancelorderBtn);
			view.setTag(vHolder);
		} else {
			view = convertView;
			vHolder = (ChildViewHolder) view.getTag();
		}
		final MyExamOrderItemInfo item = lst.get(position);
		vHolder.timeTxtv.setText("考试时间：" + item.getTestTime());
		vHolder.addressTxtv.setText("考试地点：" + item.getTestAddress());
		// Rows are recycled, so both branches set the note and button visibility explicitly;
		// without this, a reused row would keep the state of the row it last showed.
		if (type == MyExamOrderActivity.EXAM_THREE) {
			vHolder.noteTxtv.setVisibility(View.VISIBLE);
			vHolder.noteTxtv.setText("考试安排：" + item.getAttention());
			vHolder.cancelOrderBtn.setVisibility(View.GONE);
		} else {
			vHolder.noteTxtv.setVisibility(View.GONE);
			vHolder.cancelOrderBtn.setVisibility(View.VISIBLE);
			try {
				Date testDate = Const.dateFormat.parse(item.getTestTime());
				// Example: a test at 09:00 tomorrow parses to a time above currentTime, so the
				// button is shown and wired; a test at or before the creation moment hides it.
				if (currentTime >= testDate.getTime()) {
					vHolder.cancelOrderBtn.setVisibility(View.GONE);
				} else {
					vHolder.cancelOrderBtn.setVisibility(View.VISIBLE);
					vHolder.cancelOrderBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							mContext.cancelExamOneOrder(item.getTestId());
						}
					});
				}

			} catch (ParseException e) {
				e.printStackTrace();
				// A test time that cannot be parsed hides the cancel button, so no cancellation is
				// offered for that row.
				vHolder.cancelOrderBtn.setVisibility(View.GONE);
			}
		}

		return view;
	}

	/**
	 * Caches a row's child views; the holder is stored as the row view's tag.
	 */
	class ChildViewHolder {
		public TextView timeTxtv, addressTxtv, noteTxtv;
		public Button cancelOrderBtn;
	}
}
