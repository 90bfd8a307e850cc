/*
 * Shows the driver's profile screen. On each resume it fills name, card, type and area from
 * AppConfig, posts the stored credentials to the login endpoint to get studied, unstudied and
 * abnormal minutes, and loads the portrait. Time figures from a good reply are cached in ACache so
 * the failure listener can show them when the network fails. Tapping the portrait runs camera or
 * album, then the system crop writing to a timestamped file, then a Base64 PNG upload; the crop
 * step sets protraitPath and protraitFile, which the upload later reads. Other buttons open sub
 * pages, log out, check for updates or refresh the exam question bank.
 */
package com.minobex.trafficpolicemanager.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.print.PrintHelper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficpolicemanager.R;
import com.minobex.trafficpolicemanager.bo.CommonFromHttp;
import com.minobex.trafficpolicemanager.bo.LoginItemInfo;
import com.minobex.trafficpolicemanager.bo.me.FacePicFromHttp;
import com.minobex.trafficpolicemanager.ui.CommonActivity;
import com.minobex.trafficpolicemanager.ui.LoginActivity;
import com.minobex.trafficpolicemanager.ui.SimpleBackPage;
import com.minobex.trafficpolicemanager.ui.exam.DownloadExamHandler;
import com.minobex.trafficpolicemanager.ui.exam.DownloadExamManager;
import com.minobex.trafficpolicemanager.util.AppConfig;
import com.minobex.trafficpolicemanager.util.AppUtil;
import com.minobex.trafficpolicemanager.util.Const;
import com.minobex.trafficpolicemanager.util.MyApplication;
import com.minobex.trafficpolicemanager.util.PostStringRequest;
import com.minobex.trafficpolicemanager.util.UIHelper;
import com.minobex.trafficpolicemanager.util.common.ACache;
import com.minobex.trafficpolicemanager.util.common.CommUtil;
import com.minobex.trafficpolicemanager.widget.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;

/**
 * The host activity must be a CommonActivity: onAttach casts to it, and the progress dialog and
 * update check go through it.
 */
public class MeFragment extends Fragment {
	/**
	 * Filled by ViewUtils.inject in onActivityCreated, while every other view field is looked up
	 * by hand in getFragView.
	 */
	@ViewInject(R.id.abnormaltimeTxtv)
	private TextView abnormalTimeTxtv;
	// 已学和未学数据缓存
	private static final String DONE_TIME_CACHE = "donetimecache";
	/**
	 * Each cache key holds the raw minute string from the last successful reply, not the truncated
	 * number shown on screen.
	 */
	private static final String NOT_DO_TIME_CACHE = "notdotimecache";
	private static final String ABNORMAL_TIME_CACHE = "abnormaltimecache";
	private ACache acacheer;
	private CommonActivity mContext;
	private SwipeRefreshLayout dataLayout;
	private Handler mHandler;
	private CircleImageView faceImgv;
	private Button loginOperationBtn;
	private Button myAttendanceBtn;
	private Button myStudyOrderBtn;
	private Button myMsgBtn;
	private Button myCompleteCourceBtn;
	private TextView nameTxtv;
	private TextView identityTxtv;
	private TextView driveTypeTxtv;
	private TextView areaTxtv;
	private Button updateVersionBtn;
	private TextView doneTimeTxtv;
	private TextView notDoTimeTxtv;
	private Button updateExamBtn;
	private DownloadExamManager downloadManager;
	// 头像load
	private KJBitmap kjBitmap;
	/**
	 * The portrait upload and fetch go through xUtils HttpUtils, while the login and time query
	 * goes through the application's Volley queue.
	 */
	private String uploadUrl = "https://traffic-edu.example/PhoneApp/focuslearnreg.asmx/AddDriverImg";
	private String getFaceUrl = "https://traffic-edu.example/PhoneApp/focuslearnreg.asmx/GetDriverImg";
	private String loginUrl = "https://traffic-edu.example/PhoneApp/Validate.asmx/ValidateLogin";
	private HttpUtils hUtils;
	private AlertDialog dialog;
	private AlertDialog exitDialog;
	/**
	 * Request codes route onActivityResult: camera and album results both lead to cropping, and a
	 * crop result leads to upload.
	 */
	private static final int CAMERA_CAPTURE_REQUEST_CODE = 11;
	private static final int PICTURE_CROP_REQUEST_CODE = 12;
	private static final int PHOTO_ALBUM_REQUEST_CODE = 13;
	/**
	 * Width and height in pixels asked of the crop activity; with aspect 1:1 the cropped portrait
	 * is square.
	 */
	private static final int CROP = 200;
	/**
	 * Folder for cropped portraits on external storage. It is built once when the class loads, and
	 * getUploadTempFile creates it on demand.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/trafficoffice/crop/";
	/**
	 * Where the camera writes its photo. It is set before the camera starts and read back in
	 * onActivityResult to start the crop.
	 */
	private Uri origUri;
	private Uri cropUri;
	//拍照后的原图
	private String theLarge;
	/**
	 * protraitFile and protraitPath are set only by getUploadTempFile while the crop intent is
	 * built, and uploadNewPhoto reads them after the crop returns.
	 */
	private File protraitFile;
	/**
	 * 200x200 thumbnail of the cropped file; it is put in faceImgv only after the server accepts
	 * the upload.
	 */
	private Bitmap protraitBitmap;
	private String protraitPath;
	private PrintHelper pHelper;
	/**
	 * Path prefixes matched by getAbsolutePathFromNoStandardUri to map file URIs onto the real
	 * external storage directory.
	 */
	public static final String SDCARD = "/sdcard";
	public static final String SDCARD_MNT = "/mnt/sdcard";

	/**
	 * Called by Volley with the login reply. The spinner is stopped first, so it clears on every
	 * outcome. The reply has HTML stripped and is parsed twice: the outer CommonFromHttp, then its
	 * Msg_Data string into LoginItemInfo. Only Msg_Code "100" leads to reading time data; any
	 * other code shows the server's Msg_Info.
	 */
	private Response.Listener<String> successListener = new Listener<String>() {
		@Override
		public void onResponse(String response) {
			dataLayout.setRefreshing(false);
			response = AppUtil.removeHtmlLabel(response);
			try {
				CommonFromHttp fromInfo = new Gson().fromJson(response,
						CommonFromHttp.class);
				if (fromInfo != null) {
					if (TextUtils.equals(fromInfo.getMsg_Code(), "100")) {
						LoginItemInfo itemInfo = new Gson().fromJson(
								fromInfo.getMsg_Data(), LoginItemInfo.class);
						String doneTime = itemInfo.getDriverStudytime();
						String notDoTime = itemInfo.getDriverXYStudytime();
						String abnormalTime = itemInfo.getDriverYCtime();
						if (doneTime != null) {
							// Minutes arrive as decimal strings and are cut, not rounded, by the
							// int cast: "45.8" shows 45. A null field leaves its label unchanged.
							float d = Float.parseFloat(doneTime);
							doneTimeTxtv.setText("已学（分钟）\n" + (int) d);
						}
						if (notDoTime != null) {
							float nd = Float.parseFloat(notDoTime);
							notDoTimeTxtv.setText("未学（分钟）\n" + (int) nd);
						}
						if (abnormalTime != null) {
							float abd = Float.parseFloat(abnormalTime);
							abnormalTimeTxtv.setText("异常（分钟）\n" + (int) abd);
						}
						// 缓存本地
						acacheer.put(DONE_TIME_CACHE, doneTime);
						// The cache is written only after the labels, so a value that fails to
						// parse above never reaches the cache.
						acacheer.put(NOT_DO_TIME_CACHE, notDoTime);
						acacheer.put(ABNORMAL_TIME_CACHE, abnormalTime);

					} else {
						CommUtil.showToast(
								mContext.getApplicationContext(),
								fromInfo.getMsg_Info());
					}
				}
			} catch (Exception e) {
				// Any parse failure lands here and shows a generic parse error: malformed JSON, a
				// null itemInfo, or a time string that is not a number.
				CommUtil.showToast(
						mContext.getApplicationContext(),
						R.string.parse_error);
			}

		}
	};
	/**
	 * Network failure path. After the toast it falls back to the minute strings cached by the last
	 * successful reply.
	 */
	private Response.ErrorListener falureListener = new ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			dataLayout.setRefreshing(false);
			CommUtil.showToast(
					mContext.getApplicationContext(),
					R.string.net_not_connected);
			//获取缓存
			String doneTime = acacheer.getAsString(DONE_TIME_CACHE);
			String notDoTime = acacheer.getAsString(NOT_DO_TIME_CACHE);
			String abnormalTime = acacheer.getAsString(ABNORMAL_TIME_CACHE);
			//局部加载数据
			if(doneTime != null && !TextUtils.isEmpty(doneTime)){
				if(notDoTime != null && !TextUtils.isEmpty(notDoTime)){
					if(!TextUtils.isEmpty(abnormalTime)){
						float d =Float.parseFloat(doneTime);
						float nd = Float.parseFloat(notDoTime);
						float abd = Float.parseFloat(abnormalTime);
						doneTimeTxtv.setText("已学(分钟)\n"+(int)d);
						notDoTimeTxtv.setText("未学（分钟）\n"+(int)nd);
						abnormalTimeTxtv.setText("异常（分钟）\n"+(int)abd);
					}
				}
			}
		}
	};

	/**
	 * Handles the portrait lookup sent from onResume. The first Msg_Data entry's Driver_Img is a
	 * server-relative path, so the service's base address is put in front. KJBitmap is made on
	 * first use and shows widget_dface while loading. An empty or null list leaves the current
	 * image.
	 */
	private RequestCallBack<String> getFacePicCallback = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String fromHttp = responseInfo.result;
			fromHttp = AppUtil.removeHtmlLabel(fromHttp);
			try {
				FacePicFromHttp info = new Gson().fromJson(fromHttp,
						FacePicFromHttp.class);
				if (info.getMsg_Data() != null && info.getMsg_Data().size() > 0) {
					String url = "https://traffic-edu.example" + info.getMsg_Data().get(0).getDriver_Img();
					if (kjBitmap == null) {
						kjBitmap = new KJBitmap();
					}
					kjBitmap.displayWithLoadBitmap(faceImgv, url, R.drawable.widget_dface);
				}
			} catch (Exception e) {
				CommUtil.showToast(
						getActivity(),
						e.toString());
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			CommUtil.showToast(
					getActivity(),
					R.string.net_not_connected);
		}

	};

	/**
	 * Result of the upload started by uploadNewPhoto. The progress dialog is hidden before
	 * parsing, so it closes even when parsing fails. The server's Msg_Info is shown either way,
	 * but only code "100" puts the local thumbnail into faceImgv.
	 */
	private RequestCallBack<String> uploadCallback = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String fromHttp = responseInfo.result;
			mContext.hideMyDialog();
			fromHttp = AppUtil.removeHtmlLabel(fromHttp);
			try {
				CommonFromHttp info = new Gson().fromJson(fromHttp,
						CommonFromHttp.class);
				if (TextUtils.equals("100", info.getMsg_Code())) {
					CommUtil.showToast(getActivity(),
							info.getMsg_Info());
					faceImgv.setImageBitmap(protraitBitmap);
				} else {
					CommUtil.showToast(getActivity(),
							info.getMsg_Info());
				}
			} catch (Exception e) {
				CommUtil.showToast(
						getActivity(),
						R.string.parse_error);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			mContext.hideMyDialog();
			CommUtil.showToast(getActivity(), msg);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast fails at attach time if the host is not a CommonActivity.
		mContext = (CommonActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_me, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fills the @ViewInject fields by searching the host activity. That works here because
		// this fragment's view already exists once onCreateView has returned.
		ViewUtils.inject(this, getActivity());
		acacheer = ACache.get(getActivity().getApplicationContext());
		// getFragView must run before setFragView, because the listeners are attached to the views
		// it finds; ACache is created first so the Volley listeners can use it.
		getFragView();
		setFragView();
	}

	private void getFragView() {
		View v = getView();
		faceImgv = (CircleImageView) v.findViewById(R.id.faceImgv);
		loginOperationBtn = (Button) v.findViewById(R.id.loginOperationBtn);
		myAttendanceBtn = (Button) v.findViewById(R.id.myattendanceBtn);
		myStudyOrderBtn = (Button) v.findViewById(R.id.mystudyorderBtn);
		myMsgBtn = (Button) v.findViewById(R.id.mymessageBtn);
		myCompleteCourceBtn = (Button) v.findViewById(R.id.mycompletecourseBtn);
		nameTxtv = (TextView) v.findViewById(R.id.nameTxtv);
		identityTxtv = (TextView) v.findViewById(R.id.identityTxtv);
		driveTypeTxtv = (TextView) v.findViewById(R.id.drivetypeTxtv);
		areaTxtv = (TextView) v.findViewById(R.id.areaTxtv);
		updateVersionBtn = (Button) v.findViewById(R.id.updateversionBtn);
		dataLayout = (SwipeRefreshLayout) v.findViewById(R.id.mesrfl);
		doneTimeTxtv = (TextView) v.findViewById(R.id.donetimeTxtv);
		notDoTimeTxtv = (TextView) v.findViewById(R.id.notdotimeTxtv);
		updateExamBtn = (Button) v.findViewById(R.id.updateexamBtn);
	}

	/**
	 * Sends the stored name, card and password, plus the registration id from MyApplication, to
	 * the login endpoint again. The minute figures come back in the login reply, handled by
	 * successListener or falureListener.
	 */
	private void getTime() {
		String registrationId = ((MyApplication) mContext.getApplication())
				.getRegistrationId();
		String nameStr = AppConfig.getInstance(
				getActivity().getApplicationContext()).getDriveName();
		String identityStr = AppConfig.getInstance(
				getActivity().getApplicationContext()).getDriveCard();
		String passwordStr = AppConfig.getInstance(
				getActivity().getApplicationContext()).getPassword();
		Map<String, String> param = AppUtil.getLoginParam(nameStr, identityStr,
				passwordStr, registrationId);
		PostStringRequest request = new PostStringRequest(loginUrl,
				successListener, falureListener, param);
		((MyApplication) mContext.getApplication()).getQueue().add(request);
	}

	/**
	 * Wires every control once, after the views are found. Most actions check hasLogined on each
	 * click and send logged-out users to LoginActivity.
	 */
	private void setFragView() {
		dataLayout.setColorSchemeResources(Const.REFRESH_COLORS);
		dataLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (AppConfig.getInstance(
						getActivity().getApplicationContext()).hasLogined()) {
					getTime();
				} else {
					// Logged out means there is nothing to fetch. A Handler made on first use
					// clears the spinner after 500 ms, so it does not keep spinning.
					if (mHandler == null) {
						mHandler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								dataLayout.setRefreshing(false);
							}
						};
					}
					mHandler.sendEmptyMessageDelayed(1, 500);
				}
			}
		});
		faceImgv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (AppConfig.getInstance(
						getActivity().getApplicationContext()).hasLogined()) {
					// The picker dialog is built on the first tap and reused; later taps only show
					// it again.
					if (dialog == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_choose_pic,
								null);
						TextView contentTxtv = (TextView) v
								.findViewById(R.id.contentTxtv);
						TextView cameraTxtv = (TextView) v
								.findViewById(R.id.cameraTxtv);
						TextView photoAlbumTxtv = (TextView) v
								.findViewById(R.id.photoalbumTxtv);
						TextView cancelTxtv = (TextView) v
								.findViewById(R.id.cancelTxtv);
						cancelTxtv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// hide rather than dismiss keeps the dialog intact for the next
								// show.
								dialog.hide();
							}
						});
						cameraTxtv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.hide();
								String status = Environment.getExternalStorageState();
								if (status
										.equals(Environment.MEDIA_MOUNTED)) {
									// The full-size photo goes to trafficpolice/Camera under a
									// yyyyMMddHHmmss name, so two shots taken within the same
									// second get the same file name.
									String savePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/trafficpolice/Camera/";
									File savedir = new File(savePath);
									if (!savedir.exists()){
										savedir.mkdirs();
									}
									String timeStamp = new SimpleDateFormat(
											"yyyyMMddHHmmss").format(new Date());
									String fileName = "traffic_"+ timeStamp + ".jpg" ;
									File out = new File(savePath, fileName);
									Uri uri = Uri.fromFile(out);
									// The capture is written to EXTRA_OUTPUT. The URI is kept in a
									// field because onActivityResult must use it to start the
									// crop.
									origUri = uri;
									theLarge = savePath + fileName ;
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											origUri);
									startActivityForResult(intent,
											CAMERA_CAPTURE_REQUEST_CODE);
								}
								else{
									// 未找到存储卡，无法存储照片！
									CommUtil.showToast(getActivity(), "无法保存照片，请检查SD卡是否挂载");											
								}
							}
						});
						photoAlbumTxtv
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										dialog.hide();
										startImagePick();
									}
								});
						// Text shown in the picker that lists the photo requirements.
						contentTxtv.setText("1.近期（六个月以内）彩色相片\n2.相片背景色为均匀白色、浅灰色或淡蓝色 \n3.人像对焦准确、层次清晰、色彩真实 \n4.不得对人像特征进行技术处理 \n5.相片为相纸冲印、无污渍、褶皱、划痕、边框");
						builder.setView(v);
						dialog = builder.create();
					}
					dialog.show();
				} else {
					startActivity(
							new Intent(getActivity(), LoginActivity.class));
				}
			}
		});
		loginOperationBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(
						getActivity().getApplicationContext()).hasLogined()) {
					// The logout confirmation is built once and reused on later taps.
					if (exitDialog == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle("温馨提示");
						builder.setMessage("您确定要退出登录吗");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// Clears the stored login and resets the screen to its
										// logged-out placeholders. The cached minute strings in
										// ACache are left in place.
										AppConfig.getInstance(
												getActivity()
														.getApplicationContext())
												.clearLoginInfo();
										loginOperationBtn.setVisibility(View.GONE);
										nameTxtv.setText("");
										identityTxtv.setText("请点击头像登录");
										driveTypeTxtv.setText("");
										areaTxtv.setText("");
										doneTimeTxtv.setText("已学（分钟）\n- - -");
										notDoTimeTxtv.setText("未学（分钟）\n- - -");
										abnormalTimeTxtv.setText("异常（分钟）\n- - -");
										faceImgv.setImageResource(R.drawable.widget_dface);
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
									}
								});
						exitDialog = builder.create();
					}
					exitDialog.show();
				}
			}
		});

		// The four page buttons share one pattern: logged in opens a SimpleBackPage, otherwise
		// LoginActivity.
		myAttendanceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(
						getActivity().getApplicationContext()).hasLogined()) {
					UIHelper.showSimpleBack(getActivity(),
							SimpleBackPage.MY_ATTENDANCE);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});
		myStudyOrderBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(
						getActivity().getApplicationContext()).hasLogined()) {
					UIHelper.showSimpleBack(getActivity(),
							SimpleBackPage.MY_ORDER);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});
		myMsgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(
						getActivity().getApplicationContext()).hasLogined()) {
					UIHelper.showSimpleBack(getActivity(),
							SimpleBackPage.MY_MESSAGE);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});
		myCompleteCourceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(
						getActivity().getApplicationContext()).hasLogined()) {
					UIHelper.showSimpleBack(getActivity(),
							SimpleBackPage.MY_COMPLETE_COURSE);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});

		// The label shows the app version from CommUtil.getVersion.
		updateVersionBtn.setText("  版本更新  V"
				+ CommUtil.getVersion(
						mContext.getApplicationContext(), 0));
		updateVersionBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.checkUpdate(true);
			}
		});
		
		updateExamBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The manager and its handler are made once and reused. Both callbacks hide the
				// dialog opened just below before they show the result.
				if (downloadManager == null) {
					downloadManager = new DownloadExamManager(true,
							getActivity().getApplicationContext(),
							new DownloadExamHandler() {
								@Override
								public void success() {
									mContext.hideMyDialog();
									CommUtil.showToast(
											getActivity(),
											"更新题库成功");
								}
								@Override
								public void falure(
										String errMsg) {
									mContext.hideMyDialog();
									CommUtil.showToast(
											getActivity(),
											"更新题库失败，" + errMsg);
								}
							});
				}
				// The dialog is shown before startGetData, so the success and falure callbacks
				// always have a dialog to hide.
				mContext.showMyDialog(R.string.loading);
				downloadManager.startGetData();
			}
		});
	}

	/**
	 * Below API 19 it uses ACTION_GET_CONTENT; from 19 on it uses ACTION_PICK on external images.
	 * Both are wrapped in a chooser, and the chosen image URI comes back in data under
	 * PHOTO_ALBUM_REQUEST_CODE.
	 */
	private void startImagePick() {
		if(Build.VERSION.SDK_INT < 19) {
		    Intent intent = new Intent();
		    intent.setAction(Intent.ACTION_GET_CONTENT);
		    intent.setType("image/*");
		    startActivityForResult(Intent.createChooser(intent, "选择图片"), PHOTO_ALBUM_REQUEST_CODE);
		} else {
		    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		    intent.setType("image/*");
		    startActivityForResult(Intent.createChooser(intent, "选择图片"), PHOTO_ALBUM_REQUEST_CODE);
		}
	}

	/**
	 * Runs each time the fragment comes back, so returning from LoginActivity or a sub page
	 * refreshes the profile, the times and the portrait. The logged-out branch does not reset the
	 * minute labels.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AppConfig config = AppConfig.getInstance(getActivity()
				.getApplicationContext());
		if (config.hasLogined()) {
			getTime();
			loginOperationBtn.setVisibility(View.VISIBLE);
			myAttendanceBtn.setVisibility(View.VISIBLE);
			nameTxtv.setText(config.getDriveName());
			identityTxtv.setText(config.getDriveCard());
			driveTypeTxtv.setText(config.getDriveType());
			areaTxtv.setText(config.getDriveArea());
			// 获取头像
			hUtils = ((MyApplication) mContext.getApplication())
					.getHttpUtils();
			RequestParams param = AppUtil.getFacePicParam(mContext
					.getApplicationContext());
			hUtils.send(HttpMethod.POST, getFaceUrl, param, getFacePicCallback);
		} else {
			loginOperationBtn.setVisibility(View.GONE);
			nameTxtv.setText("");
			identityTxtv.setText("请点击头像登录");
			driveTypeTxtv.setText("");
			areaTxtv.setText("");
			faceImgv.setImageResource(R.drawable.widget_dface);
		}
	}

	/**
	 * PNG is lossless, so the quality argument of 100 has no effect; the byte count is usually
	 * larger than the source JPEG.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * Results that are not RESULT_OK, such as a cancelled camera or crop, are ignored, so no step
	 * runs after them.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CAMERA_CAPTURE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			startActionCrop(origUri);// 拍照后裁剪
		} else if (requestCode == PICTURE_CROP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			uploadNewPhoto();// 上传
		} else if ((requestCode == PHOTO_ALBUM_REQUEST_CODE) && (resultCode == Activity.RESULT_OK)) {			
			// For the album, the picked image's URI comes in the returned intent rather than a
			// stored field.
			startActionCrop(data.getData());
		}
	}

	/**
	 * Decodes the cropped file twice: once as a 200x200 thumbnail kept for display after success,
	 * and once in full to make the upload bytes. A missing path or file shows a toast and sends
	 * nothing.
	 */
	private void uploadNewPhoto() {
		// 读取裁剪后保存在SD卡中的头像
		if (!TextUtils.isEmpty(protraitPath) && protraitFile.exists()) {
			protraitBitmap = loadImgThumbnail(protraitPath, 200, 200);
		} else {
			protraitBitmap = null;
			CommUtil.showToast(
					getActivity(),
					"图像不存在，上传失败");
		}
		if (protraitBitmap != null) {
			mContext.showMyDialog("正在上传头像");
			//压缩
			Bitmap bitmap = BitmapFactory.decodeFile(protraitFile.getAbsolutePath());
			byte[] bytes = Bitmap2Bytes(bitmap);
			System.out.println(bytes.length);
			// The PNG byte count goes to the server along with the Base64 text.
			int len = bytes.length;
			// Only the bytes are needed from here on, so the full bitmap's memory is released
			// right away.
			bitmap.recycle();
			String base64Str = Base64.encodeToString(bytes, Base64.DEFAULT);
			// Base64.DEFAULT breaks lines every 76 characters; removing the newlines sends the
			// image as one unbroken string.
			base64Str = base64Str.replace("\n", "");
			hUtils = ((MyApplication) getActivity()
					.getApplication()).getHttpUtils();
			RequestParams param = AppUtil.getUploadFacePicParam(
					getActivity().getApplicationContext(), base64Str, len);
			hUtils.send(HttpMethod.POST, uploadUrl, param, uploadCallback);
		}
	}

	/**
	 * Decodes the file and stretches it to exactly w by h. It returns null if decoding fails,
	 * because zoomBitmap passes null through.
	 */
	public Bitmap loadImgThumbnail(String filePath, int w, int h){
		     Bitmap bitmap = getBitmapByPath(filePath);
		     return zoomBitmap(bitmap, w, h);
	}

	public Bitmap zoomBitmap(Bitmap bitmap, int w, int h){
		     Bitmap newbmp = null;
		     if (bitmap != null){
		    Matrix matrix = new Matrix();
			    int width = bitmap.getWidth();
			    int height = bitmap.getHeight();
			    // Each axis is scaled on its own, so the aspect ratio is not kept: a 400x300 image
			    // at 200x200 gets scales 0.5 and 0.667.
			    float scaleWidht = ((float) w / width);
			    float scaleHeight = ((float) h / height);
			    matrix.postScale(scaleWidht, scaleHeight);
			    // filter true asks for smooth sampling while scaling.
			    newbmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		     }
		     return newbmp;
	}

	/**
	 * Passing null options decodes with the default settings.
	 */
	public static Bitmap getBitmapByPath(String filePath){
		     return getBitmapByPath(filePath, null);
	}

	/**
	 * Returns null when the file is missing, cannot be decoded or memory runs out; these errors
	 * are printed, not thrown. The close in finally swallows any exception, including the one
	 * raised when fis is still null because the open failed.
	 */
	public static Bitmap getBitmapByPath(String filePath, Options opts){
		     FileInputStream fis = null;
		     Bitmap bitmap = null;
		     try{
		    	 File file = new File(filePath);
		    	 fis = new FileInputStream(file);
		    	 bitmap = BitmapFactory.decodeStream(fis, null, opts);
		     } catch (FileNotFoundException e){
		    	 e.printStackTrace();
		     } catch (OutOfMemoryError e){
		    	 e.printStackTrace();
		     } finally{
		    	 try{
		    		 fis.close();
		    	 } catch (Exception e){
		    	 }
		     }
		     return bitmap;
	}

	/**
	 * Starts the crop activity with the com.android.camera.action.CROP action, asking for a square
	 * 200x200 crop scaled up if needed. It is written to the file chosen by getUploadTempFile and
	 * comes back under PICTURE_CROP_REQUEST_CODE.
	 */
	private void startActionCrop(Uri data) {// 剪切图片
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// getUploadTempFile also sets protraitPath and protraitFile as a side effect, and returns
		// null when storage is not mounted.
		intent.putExtra("output", getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, PICTURE_CROP_REQUEST_CODE);
	}

	/**
	 * Picks the crop output file and keeps its path in fields for uploadNewPhoto. The extension
	 * follows the source image: a source ending in .png gives traffic_crop_<timestamp>.png, and a
	 * source with no extension falls back to jpg.
	 */
	private Uri getUploadTempFile(Uri uri) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			CommUtil.showToast(
					getActivity(),
					"无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}

		// 裁剪后头像的绝对路径
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		// File URIs under /sdcard or /mnt/sdcard are mapped directly. Anything else, such as a
		// content URI, gives null and falls back to a MediaStore query.
		String thePath = getAbsolutePathFromNoStandardUri(uri);
		if (TextUtils.isEmpty(thePath)) {
			thePath = getAbsoluteImagePath(getActivity(), uri);
		}
		String ext = getFileFormat(thePath);
		if (TextUtils.isEmpty(ext)) {
			ext = "jpg";
		}
		String cropFileName = "traffic_crop_" + timeStamp + "." + ext;
		protraitPath = FILE_SAVEPATH + cropFileName;
		protraitFile = new File(protraitPath);

		cropUri = Uri.fromFile(protraitFile);
		return this.cropUri;

	}

	// 将 file:///sdcard 或 file:///mnt/sdcard 开头的 Uri 转为外部存储上的绝对路径，其他 Uri 返回 null
	public static String getAbsolutePathFromNoStandardUri(Uri mUri) {
		String filePath = null;
		String mUriString = mUri.toString();
		// Decoding first turns escapes such as %20 back into characters, both for matching the
		// prefixes and in the returned path.
		mUriString = Uri.decode(mUriString);
		String pre1 = "file://" + SDCARD + File.separator;
		String pre2 = "file://" + SDCARD_MNT + File.separator;
		if (mUriString.startsWith(pre1)) {
			filePath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + mUriString.substring(pre1.length());
		} else if (mUriString.startsWith(pre2)) {
			filePath = Environment.getExternalStorageDirectory().getPath()
					+ File.separator + mUriString.substring(pre2.length());
		}
		return filePath;
	}

	/**
	 * Returns the text after the last dot, but only if that dot comes after the last slash.
	 * "/x/p.jpg" gives "jpg", "/a.b/c" gives "", and null, empty or "name." gives "".
	 */
	public static String getFileFormat(String fileName) {
		if (TextUtils.isEmpty(fileName))
			return "";

		int point = fileName.lastIndexOf('.');
		return point > fileName.lastIndexOf('/') ? fileName.substring(point + 1) : "";
	}

	/**
	 * Looks up the file path in the DATA column through managedQuery, which ties the cursor's life
	 * to the activity. It returns "" when the cursor is null or has no rows, and
	 * getColumnIndexOrThrow throws if the provider lacks that column.
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String imagePath = "";
		String[] proj = { MediaColumns.DATA };
		Cursor cursor = context.managedQuery(uri, proj, null, null, null);
		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaColumns.DATA);
			if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
				imagePath = cursor.getString(column_index);
			}
		}
		return imagePath;
	}

}
