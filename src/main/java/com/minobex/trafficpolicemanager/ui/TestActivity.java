/*
 * Test screen that loads one page of study content titles into a list under a pull-to-refresh
 * layout. onCreate wires the views, then getData posts page 1 with a page size of 20 on the shared
 * Volley queue. The success listener parses the rows into a simple ArrayAdapter and advances
 * currentPage; the error listener only shows a toast. Pulling to refresh does not reload data; it
 * only stops the spinner after one second.
 */
package com.minobex.trafficpolicemanager.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.bo.StudyDataFromHttp;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.common.CommUtil;
import com.minobex.trafficpolicemanager.widget.UpGlidLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TestActivity extends CommonActivity {

	@ViewInject(R.id.swiperefreshlayout)
	private UpGlidLayout refreshLayout;
	@ViewInject(R.id.listLstv)
	private ListView lstv;
	/**
	 * Reset to 1 by each getData call and incremented after a successful parse, so it reads 2
	 * after the first load, but the next getData still requests page 1.
	 */
	private int currentPage=1;
	private String url="https://traffic-edu.example/PhoneApp/OnlineLearn.asmx/GetContentPage";
	private RequestQueue queue;
	private String[] title={"java",".net","php","111","222","333","444","555","666","777","888","999","1010"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_test);
		ViewUtils.inject(this);
		refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);

		lstv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// The adapter holds the title strings, so the cast holds and the toast shows the
				// tapped title.
				String t=(String) adapterView.getAdapter().getItem(i);
				Toast.makeText(getApplicationContext(),t,Toast.LENGTH_SHORT).show();
			}
		});
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The Handler is created on the main thread inside this callback, so the delayed
				// runnable also runs there and may touch the view; 1000 ms after the pull, the
				// spinner stops.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						refreshLayout.setRefreshing(false);
					}
				},1000);
			}
		});
		getData();
	}

	public void getData(){
		currentPage=1;
		final int pagesize=20;
		Map<String,String> param= AppUtil.getStudyListParam(currentPage,3,pagesize);
		PostStringRequest request=new PostStringRequest(url,successListener,falureListener,param);
		MyApplication app=(MyApplication)getApplication();
		queue=app.getQueue();
		queue.add(request);
	}

	private Response.Listener<String> successListener=new Response.Listener<String>() {
		@Override
		public void onResponse(String s) {
			String str=AppUtil.removeHtmlLabel(s);
			// getData shows no loading dialog, so this only hides one left open by another call;
			// hideMyDialog does nothing when none is showing.
			hideMyDialog();
			try{
				CommonFromHttp fromInfo=new Gson().fromJson(str,CommonFromHttp.class);
				// A missing Msg_Data or rows list throws here and is reported as a parse error,
				// leaving the list and currentPage unchanged.
				StudyDataFromHttp dataInfo=new Gson().fromJson(fromInfo.getMsg_Data(), StudyDataFromHttp.class);
				List<String> titles=new ArrayList<String>();
				for(int i=0;i<dataInfo.getRows().size();i++){
					titles.add(dataInfo.getRows().get(i).getContentTitle());
				}
				// A new adapter is built on each success, so the list contents are replaced rather
				// than appended.
				ArrayAdapter<String> adapter=new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_expandable_list_item_1,titles);
				lstv.setAdapter(adapter);
				currentPage++;
			}catch (Exception e){
				CommUtil.showToast(getApplicationContext(), R.string.parse_error);
			}
		}
	};

	private Response.ErrorListener falureListener=new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			CommUtil.showToast(getApplicationContext(), R.string.net_not_connected);

		}
	};
}
