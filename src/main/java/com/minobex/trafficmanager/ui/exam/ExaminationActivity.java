/*
 * Runs a timed exam: it downloads and queries a question list, shows one question per ViewPager
 * page, and counts down with a clock in the action bar. The paper is handed in when the user asks,
 * when a page asks, or when time runs out. The score is the number of items marked as earning a
 * point, and wrong answers are answered minus scored. A logged-in user's score is posted first; on
 * a "100" reply the start and end study times are posted, then the result screen opens. A user who
 * is not logged in goes straight to the result screen. The listeners and lifecycle callbacks share
 * the flags hasGetData, hasCommitted, timeComplete and hasDialogShow, which decide whether to
 * offer the hand-in dialog and whether to restart the clock.
 */
package com.minobex.trafficmanager.ui.exam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.adapter.ExamNavAdapter;
import com.minobex.trafficmanager.bo.CommonFromHttp;
import com.minobex.trafficmanager.bo.exam.ExamItemInfo;
import com.minobex.trafficmanager.ui.CommonActivity;
import com.minobex.trafficmanager.util.AppConfig;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.Const;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.PostStringRequest;
import com.minobex.trafficmanager.util.ServerTimeSuccessResult;
import com.minobex.trafficmanager.util.ServiceTimeGet;
import com.minobex.trafficmanager.util.common.CommUtil;
import com.minobex.trafficmanager.util.common.LogUtil;
import com.minobex.trafficmanager.widget.Anticlockwise;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Acts as the ExamFragment.SwitchPage callback. The overridden commitScore, nextPage, getWrongNum,
 * getCurrentIndex and itemClicked methods let the pages drive paging, scoring and hand-in.
 */
public class ExaminationActivity extends CommonActivity implements ExamFragment.SwitchPage {

	/**
	 * Holds the question list and the answered count, and is the only source the scoring methods
	 * read from.
	 */
	private SlipAdapter adapter;
	private ActionBar actionbar;
	/**
	 * Countdown in the custom action bar. It is started only once a non-empty list arrives, and it
	 * is paused while a confirmation dialog is open and in onStop.
	 */
	private Anticlockwise clockWise;
	private Button commitBtn;

	@ViewInject(R.id.viewpager)
	ViewPager viewpager;
	@ViewInject(R.id.unfoldBtn)
	private Button unfoldBtn;
	private ExamNavDialog navDialog;

	@ViewInject(R.id.dataLinl)
	private LinearLayout dataLinl;
	@ViewInject(R.id.nodataTxtv)
	private TextView nodataTxtv;

	/**
	 * Makes the first onResume skip restarting the clock, because the clock has not been started
	 * at that point.
	 */
	private boolean firstTime = true;
	// 规定时间完成
	private boolean timeComplete = false;
	// 当前页
	private int currentPage = 0;
	// 考试时间
	private int totalTime = 45 * 60;
	/**
	 * Set once the result screen is opened or the score post has been answered. After that, back
	 * and the back button finish the activity, and the commit button only shows a toast.
	 */
	private boolean hasCommitted = false;
	/**
	 * True only after a non-empty question list has been loaded, and gates every hand-in dialog.
	 */
	private boolean hasGetData = false;
	/**
	 * Read once in onCreate, and chooses between posting the score and showing the result screen
	 * directly.
	 */
	private boolean hasLogined = false;
	/**
	 * True while a confirmation or time alert is open, so that onResume does not restart the clock
	 * underneath it.
	 */
	private boolean hasDialogShow = false;
	/**
	 * Endpoint for the score post, whose replies go to successListener and errorListener.
	 */
	private String resultUrl = "https://traffic.example/PhoneApp/OnlineLearn.asmx/SaveExamResult";
	/**
	 * Endpoint for the study-time post, which is sent only after the score post returns code
	 * "100".
	 */
	private String timeUrl = "https://traffic.example/PhoneApp/OnlineLearn.asmx/SaveStudyTime";
	private String type;
	/**
	 * First set to the device time when questions appear, then replaced by the server time if that
	 * reply parses. It is the start of the reported study time.
	 */
	private Date startDate;
	/**
	 * Computed as startDate plus the seconds the clock reports as used.
	 */
	private Date endDate;
	/**
	 * Formats startDate and endDate for the study-time parameters.
	 */
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Views must be injected before any listener is attached, and initViewpager must run before
	 * getData so the adapter exists when questions arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam);
		ViewUtils.inject(this);
		type = getIntent().getStringExtra("type");
		hasLogined = AppConfig.getInstance(getApplicationContext())
				.hasLogined();
		initActionbar();

		unfoldBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Built lazily because its constructor reads the pager adapter's list. It is also
				// rebuilt after a successful load so the grid wraps the loaded questions.
				if (navDialog == null) {
					navDialog = new ExamNavDialog(ExaminationActivity.this);
				}
				navDialog.show();
			}
		});

		initViewpager();
		// The loading dialog is hidden again in every success and failure callback of getData.
		showMyDialog("正在下载");
		getData();
	}

	/**
	 * Replaces the device start time with the server's time. If the server returns null or the
	 * time fails to parse, startDate keeps the device value.
	 */
	private ServerTimeSuccessResult serverTime = new ServerTimeSuccessResult() {

		@Override
		public void setServerTime(String serverTime) {
			if (serverTime != null) {
				try {
					LogUtil.e("计时", "服务器时间：" + serverTime);
					startDate = Const.timeFormat.parse(serverTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		}
	};

	/**
	 * Errors are ignored, so startDate stays at the device time.
	 */
	private Response.ErrorListener serverTimeError = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};

	/**
	 * Chains two steps: the exam download, and on its success a query for questions of the
	 * intent's type. Either failure shows the message and leaves hasGetData false. An empty list
	 * shows the no-data text instead of the pager.
	 */
	private void getData() {
		DownloadExamManager mDownloadManager = new DownloadExamManager(false,
				getApplicationContext(), new DownloadExamHandler() {

					@Override
					public void success() {
						QueryExamManager mManager = new QueryExamManager(true,
								getApplicationContext(), type,
								new QueryExamHandler() {

									@Override
									public void success(List<ExamItemInfo> lst) {
										hideMyDialog();
										if (lst.size() > 0) {
											adapter.setLst(lst);
											clockWise.start();
											startDate = new Date();

											RequestQueue queue = ((MyApplication) getApplication())
													.getQueue();
											ServiceTimeGet.getServerTime(queue,
													serverTime, serverTimeError);
											hasGetData = true;
											unfoldBtn.setVisibility(View.VISIBLE);
											// Rebuilt here so the navigation grid uses the list
											// just given to the adapter.
											navDialog = new ExamNavDialog(
													ExaminationActivity.this);
											dataLinl.setVisibility(View.VISIBLE);
											nodataTxtv.setVisibility(View.INVISIBLE);
										} else {
											dataLinl.setVisibility(View.INVISIBLE);
											nodataTxtv.setVisibility(View.VISIBLE);
											hasGetData = false;
										}

									}

									@Override
									public void falure(String errMsg) {
										hideMyDialog();
										Toast.makeText(
												getApplicationContext(),
												errMsg, Toast.LENGTH_SHORT)
												.show();
										hasGetData = false;
									}
								});
						mManager.startGetData();
					}

					@Override
					public void falure(String errMsg) {
						hideMyDialog();
						Toast.makeText(getApplicationContext(), errMsg,
								Toast.LENGTH_SHORT).show();
						hasGetData = false;
					}
				});
		mDownloadManager.startGetData();
	}

	/**
	 * Plain holder that pairs a start time string with an end time string.
	 */
	class CommitTime {
		private String startTime;
		private String endTime;

		public String getStartTime() {
			return startTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public String getEndTime() {
			return endTime;
		}

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public CommitTime(String startTime, String endTime) {
			super();
			this.startTime = startTime;
			this.endTime = endTime;
		}

		public CommitTime() {
			super();
		}
	}

	private void initViewpager() {
		// Keeps 100 pages on each side alive, the same count that the unanswered figure and
		// nextPage's limit assume.
		viewpager.setOffscreenPageLimit(100);
		adapter = new SlipAdapter(getSupportFragmentManager(),
				getApplicationContext());
		viewpager.setAdapter(adapter);
		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// Keeps currentPage in step with swipes so nextPage advances from the visible page,
			// and highlights the matching grid cell.
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				navDialog.setSelectedItem(position);
			}
		});
	}

	/**
	 * Inflates the custom bar with a back button, the countdown and a commit button, and wires
	 * each one.
	 */
	private void initActionbar() {
		actionbar = getSupportActionBar();
		View v = LayoutInflater.from(this).inflate(R.layout.actionbar_exam,
				null);
		Button backBtn = (Button) v.findViewById(R.id.actionbarbackBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the paper is loaded and not handed in, shows the summary instead of
				// leaving. For example, 70 points and 80 answered gives 10 wrong and 20
				// unanswered.
				if (!hasCommitted && hasGetData) {
					int p = getTotalPoint(adapter.getLst());
					int doCount = adapter.getCheckedCount();
					showCommitDialog("您当前考试得" + p + "分，答错："
							+ (doCount - p) + "题，未答" + (100 - doCount)
							+ "题，点击“确认交卷”，将提交成绩，结束考试，点击“继续考试”，将关闭窗口，继续考试 ");
				} else {
					finish();
				}

			}
		});
		clockWise = (Anticlockwise) v.findViewById(R.id.actionbarclockWise);
		clockWise.iniTime(totalTime);
		clockWise.setTimeCompleteListener(new Anticlockwise.OnTimeCompleteListener() {

			// Marks time as up and locks answers through the adapter, then submits exactly as
			// commitScore does, with no confirmation dialog.
			@Override
			public void onTimeComplete() {
				timeComplete = true;
				adapter.setTimeComplete();
				int p = getTotalPoint(adapter.getLst());
				int doCount = adapter.getCheckedCount();
				clockWise.pauseTime();
				hasDialogShow = false;
				adapter.setTimeComplete();
				if (hasLogined) {
					showMyDialog(R.string.loading);
					RequestQueue queue = ((MyApplication) getApplication())
							.getQueue();
					Map<String, String> param = AppUtil
							.getCommitExamResultParam(
									getApplicationContext(), "123",
									getTotalPoint(adapter.getLst()) + "");
					PostStringRequest request = new PostStringRequest(
							resultUrl, successListener, errorListener, param);
					queue.add(request);
				} else {
					hasCommitted = true;
					int wrongCount = getWrongNum();
					ExamResultActivity.actionStart(ExaminationActivity.this,
							wrongCount, doCount, p);
				}
			}
		});
		// 选择在中间时给弹出
		if (AppConfig.getInstance(getApplicationContext()).hasLogined()) {
			// Hands 5 * 60 = 300 seconds to the clock as the point where the study-time alert
			// fires, and only for logged-in users.
			clockWise.setSomeTime(60 * 5);
			clockWise.setOnSomeTimeListener(new Anticlockwise.OnSomeTimeListener() {

				@Override
				public void onSometime() {
					showTimeAlertDialog();
				}
			});
		}

		commitBtn = (Button) v.findViewById(R.id.actionbarcommitBtn);
		commitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Nothing is handed in before the paper has arrived.
				if (!hasCommitted && hasGetData) {
					int p = getTotalPoint(adapter.getLst());
					int doCount = adapter.getCheckedCount();
					showCommitDialog("您当前考试得" + p + "分，答错："
							+ (doCount - p) + "题，未答" + (100 - doCount)
							+ "题，点击“确认交卷”，将提交成绩，结束考试，点击“继续考试”，将关闭窗口，继续考试 ");
				} else if (hasCommitted) {
					CommUtil.showToast(getApplicationContext(), "您已交卷，不需再次提交");
				}
			}
		});

		// Shows only the custom view, replacing the default title.
		actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionbar.setCustomView(v);
	}

	@Override
	public void commitScore() {
		if (!hasCommitted) {
			int p = getTotalPoint(adapter.getLst());
			int doCount = adapter.getCheckedCount();
			clockWise.pauseTime();
			hasDialogShow = false;
			adapter.setTimeComplete();
			// For logged-in users hasCommitted is not set here; the listeners of the score post
			// set it.
			if (hasLogined) {
				showMyDialog(R.string.loading);
				RequestQueue queue = ((MyApplication) getApplication())
						.getQueue();
				Map<String, String> param = AppUtil.getCommitExamResultParam(
						getApplicationContext(), "123",
						getTotalPoint(adapter.getLst()) + "");
				PostStringRequest request = new PostStringRequest(resultUrl,
						successListener, errorListener, param);
				queue.add(request);
			} else {
				hasCommitted = true;
				int wrongCount = getWrongNum();
				ExamResultActivity.actionStart(ExaminationActivity.this,
						wrongCount, doCount, p);
			}
		} else {
			finish();
		}
	}

	/**
	 * Pauses the clock while the user decides. "确认交卷" submits, and "继续考试" resumes the clock and
	 * clears hasDialogShow.
	 */
	private void showCommitDialog(String content) {
		clockWise.pauseTime();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("考试确认信息");
		builder.setMessage(content);
		builder.setPositiveButton("确认交卷", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				hasDialogShow = false;
				adapter.setTimeComplete();
				if (hasLogined) {
					showMyDialog(R.string.loading);
					RequestQueue queue = ((MyApplication) getApplication())
							.getQueue();
					Map<String, String> param = AppUtil
							.getCommitExamResultParam(
									getApplicationContext(), "123",
									getTotalPoint(adapter.getLst()) + "");
					PostStringRequest request = new PostStringRequest(
							resultUrl, successListener, errorListener, param);
					queue.add(request);
				} else {
					hasCommitted = true;
					int p = getTotalPoint(adapter.getLst());
					int doCount = adapter.getCheckedCount();
					int wrongCount = getWrongNum();
					ExamResultActivity.actionStart(ExaminationActivity.this,
							wrongCount, doCount, p);
				}
			}
		});
		builder.setNegativeButton("继续考试", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				clockWise.resumeTime();
				hasDialogShow = false;
			}
		});
		AlertDialog dialog = builder.create();
		// Touching outside cannot close it, so the clock is never left paused with no dialog on
		// screen.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		hasDialogShow = true;
	}

	/**
	 * Same submission path as showCommitDialog, but it offers no button that continues the exam.
	 */
	private void showWrongNumCommitDialog(String content) {
		clockWise.pauseTime();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("温馨提示");
		builder.setMessage(content);
		builder.setPositiveButton("确认交卷", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				hasDialogShow = false;
				adapter.setTimeComplete();
				if (hasLogined) {
					showMyDialog(R.string.loading);
					RequestQueue queue = ((MyApplication) getApplication())
							.getQueue();
					Map<String, String> param = AppUtil
							.getCommitExamResultParam(
									getApplicationContext(), "123",
									getTotalPoint(adapter.getLst()) + "");
					PostStringRequest request = new PostStringRequest(
							resultUrl, successListener, errorListener, param);
					queue.add(request);
				} else {
					hasCommitted = true;
					int p = getTotalPoint(adapter.getLst());
					int doCount = adapter.getCheckedCount();
					int wrongCount = getWrongNum();
					ExamResultActivity.actionStart(ExaminationActivity.this,
							wrongCount, doCount, p);
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		hasDialogShow = true;
	}

	/**
	 * Strips HTML from the reply and parses it. On code "100" it marks the paper handed in and
	 * posts the study time, with the loading dialog shown again for that request. On any other
	 * code the server message is shown and hasCommitted stays false, so the paper can be handed in
	 * again. A parse failure shows the parse error.
	 */
	private Response.Listener<String> successListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			hideMyDialog();
			response = AppUtil.removeHtmlLabel(response);
			try {
				Gson gson = new Gson();
				CommonFromHttp ret = gson.fromJson(response, CommonFromHttp.class);
				if (TextUtils.equals("100", ret.getMsg_Code())) {// 提交成功
					hasCommitted = true;
					RequestQueue queue = ((MyApplication) getApplication())
							.getQueue();
					// Converts the used seconds to milliseconds with a long multiplier. For
					// example, 1200 used seconds puts endDate 1,200,000 ms after startDate.
					endDate = new Date(startDate.getTime() + clockWise.getUsedTime() * 1000L);

					showMyDialog(R.string.loading);
					String st = format.format(startDate);
					String et = format.format(endDate);
					Map<String, String> param = AppUtil.getCommitStudyTimeParam(
							getApplicationContext(), st, et, "MN");
					PostStringRequest timeRequest = new PostStringRequest(
							timeUrl, timeSuccessListener, timeErrorListener,
							param);
					queue.add(timeRequest);
				} else {
					CommUtil.showToast(getApplicationContext(),
							ret.getMsg_Info());
				}
			} catch (Exception e) {
				CommUtil.showToast(getApplicationContext(), R.string.parse_error);
			}
		}
	};

	/**
	 * Opens the result screen whatever the reply says, after showing the server message for a
	 * non-"100" code or the parse error for a malformed reply.
	 */
	private Response.Listener<String> timeSuccessListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String response) {
			hideMyDialog();
			response = AppUtil.removeHtmlLabel(response);
			try {
				Gson gson = new Gson();
				CommonFromHttp ret = gson.fromJson(response,
						CommonFromHttp.class);
				if (TextUtils.equals("100", ret.getMsg_Code())) {// 提交成功

				} else {
					CommUtil.showToast(getApplicationContext(), ret.getMsg_Info());
				}
				int p = getTotalPoint(adapter.getLst());
				int doCount = adapter.getCheckedCount();
				int wrongCount = getWrongNum();
				hasCommitted = true;
				ExamResultActivity.actionStart(ExaminationActivity.this,
						wrongCount, doCount, p);
			} catch (Exception e) {
				CommUtil.showToast(getApplicationContext(), R.string.parse_error);
				int p = getTotalPoint(adapter.getLst());
				int doCount = adapter.getCheckedCount();
				int wrongCount = getWrongNum();
				hasCommitted = true;
				ExamResultActivity.actionStart(ExaminationActivity.this,
						wrongCount, doCount, p);
			}
		}
	};

	/**
	 * A network failure still opens the result screen with the local score; only the study-time
	 * record is lost.
	 */
	private Response.ErrorListener timeErrorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			hideMyDialog();
			CommUtil.showToast(getApplicationContext(), "提交失败，请检查网络设置");
			int p = getTotalPoint(adapter.getLst());
			int doCount = adapter.getCheckedCount();
			int wrongCount = getWrongNum();
			hasCommitted = true;
			ExamResultActivity.actionStart(ExaminationActivity.this,
					wrongCount, doCount, p);
		}
	};

	/**
	 * If the score post itself fails, the paper is still marked handed in and the result screen
	 * opens with the locally computed numbers.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			hideMyDialog();
			Toast.makeText(getApplicationContext(), "提交成绩失败，请检查网络设置",
					Toast.LENGTH_LONG).show();
			hasCommitted = true;
			int p = getTotalPoint(adapter.getLst());
			int doCount = adapter.getCheckedCount();
			int wrongCount = getWrongNum();
			ExamResultActivity.actionStart(ExaminationActivity.this,
					wrongCount, doCount, p);
		}
	};

	/**
	 * Uses the same gate as the action-bar back button: the summary dialog mid-exam, normal back
	 * otherwise.
	 */
	@Override
	public void onBackPressed() {
		if (!hasCommitted && hasGetData) {
			int p = getTotalPoint(adapter.getLst());
			int doCount = adapter.getCheckedCount();
			showCommitDialog("您当前考试得" + p + "分，答错：" + (doCount - p)
					+ "题，未答" + (100 - doCount)
					+ "题，点击“确认交卷”，将提交成绩，结束考试，点击“继续考试”，将关闭窗口，继续考试 ");
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Bottom dialog with a grid of question numbers. Tapping a cell jumps the pager there and
	 * closes the dialog.
	 */
	class ExamNavDialog extends Dialog {

		private Button shrinkBtn;
		private GridView examGrdv;
		private ExamNavAdapter navAdapter;

		/**
		 * Content must be set before getDialogView looks up views, and views must be found before
		 * setDialogView wires them.
		 */
		public ExamNavDialog(Context context) {
			super(context, R.style.dialog_bottom);
			setContentView(R.layout.dialog_exam_nav);
			getDialogView();
			setDialogView();
		}

		/**
		 * Called through itemClicked so the grid reflects a newly answered question.
		 */
		public void updateNavDialog() {
			navAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Pins the dialog to the bottom and stretches it to the full display width.
			getWindow().setGravity(Gravity.BOTTOM);
			Display display = ExaminationActivity.this.getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.width = display.getWidth();
			getWindow().setAttributes(lp);
		}

		public void setSelectedItem(int p) {
			navAdapter.setClickedPosition(p);
		}

		private void setDialogView() {
			shrinkBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ExamNavDialog.this.dismiss();
				}
			});
			// Wraps the list the pager adapter holds at construction time.
			navAdapter = new ExamNavAdapter(ExaminationActivity.this,
					ExaminationActivity.this.adapter.getLst());
			examGrdv.setAdapter(navAdapter);
			examGrdv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					setSelectedItem(position);
					viewpager.setCurrentItem(position);
					ExamNavDialog.this.dismiss();
				}
			});
			// Highlights the first question until the pager reports a selection.
			setSelectedItem(0);
		}

		private void getDialogView() {
			shrinkBtn = (Button) findViewById(R.id.shrinkBtn);
			examGrdv = (GridView) findViewById(R.id.dialogexamnumGrdv);

		}
	}

	/**
	 * Later resumes restart the clock only while the exam is running and no dialog is open. Once
	 * the paper is handed in, the commit button and the clock are hidden, for example when
	 * returning from the result screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (firstTime) {
			firstTime = false;
		} else {
			if (!hasCommitted && !timeComplete && !hasDialogShow) {
				clockWise.resumeTime();
			}
		}
		if (hasCommitted) {
			commitBtn.setVisibility(View.INVISIBLE);
			clockWise.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void nextPage() {
		// Indices run from 0 to 99. At the last page the page stays put and a toast is shown
		// instead.
		if (currentPage < 99) {
			currentPage = currentPage + 1;
			viewpager.setCurrentItem(currentPage);
		} else {
			Toast.makeText(getApplicationContext(), " ", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pauses only a running exam, so a finished or submitted clock is left alone.
		if (!timeComplete && !hasCommitted) {
			clockWise.pauseTime();
		}

	}

	@Override
	public int getWrongNum() {
		int p = getTotalPoint(adapter.getLst());
		int doCount = adapter.getCheckedCount();
		return doCount - p;
	}

	@Override
	public int getCurrentIndex() {
		return viewpager.getCurrentItem();
	}

	@Override
	public void itemClicked() {
		navDialog.updateNavDialog();
	}

	/**
	 * Counts one point per item that reports isGetPoint, so an empty list gives 0.
	 */
	public int getTotalPoint(List<ExamItemInfo> lst) {
		int p = 0;
		for (ExamItemInfo item : lst) {
			if (item.isGetPoint()) {
				p = p + 1;
			}
		}
		return p;
	}

	/**
	 * Re-checks login, then pauses the clock behind a dialog that has only a confirm button and
	 * cannot be closed by touching outside. The clock therefore resumes only on confirm.
	 */
	private void showTimeAlertDialog() {
		if (AppConfig.getInstance(getApplicationContext()).hasLogined()) {
			clockWise.pauseTime();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("确认");
			builder.setMessage("点击确认将记为学时！！");
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					hasDialogShow = false;
					if (AppConfig.getInstance(getApplicationContext())
							.hasLogined()) {
						clockWise.resumeTime();

					}
				}
			});
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			hasDialogShow = true;
		}
	}
}
