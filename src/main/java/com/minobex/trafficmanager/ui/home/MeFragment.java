/*
 * Shows the signed-in driver's profile page: name, card, driving type, area, face photo and three
 * study-minute counters, plus buttons that open other pages, dialogs, an app update check or an
 * exam bank download. On each resume while logged in, it posts the stored credentials through the
 * Volley queue to read the minute counts, and it posts through xUtils HttpUtils to read the face
 * image path, which KJBitmap then loads. Minute values are cached in ACache so that the
 * network-failure listener can show the last known numbers. Changing the photo is a chain of
 * activity results: camera or gallery, then the system crop activity, then a Base64 upload. The
 * fields origUri, protraitPath, protraitFile and protraitBitmap carry state from one step of that
 * chain to the next.
 */
package com.minobex.trafficmanager.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.print.PrintHelper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.minobex.trafficmanager.R;
import com.minobex.trafficmanager.bo.CommonFromHttp;
import com.minobex.trafficmanager.bo.LoginItemInfo;
import com.minobex.trafficmanager.bo.me.FacePicFromHttp;
import com.minobex.trafficmanager.ui.CommonActivity;
import com.minobex.trafficmanager.ui.LoginActivity;
import com.minobex.trafficmanager.ui.SimpleBackPage;
import com.minobex.trafficmanager.ui.exam.DownloadExamHandler;
import com.minobex.trafficmanager.ui.exam.DownloadExamManager;
import com.minobex.trafficmanager.util.AppConfig;
import com.minobex.trafficmanager.util.AppUtil;
import com.minobex.trafficmanager.util.Const;
import com.minobex.trafficmanager.util.MyApplication;
import com.minobex.trafficmanager.util.PostStringRequest;
import com.minobex.trafficmanager.util.UIHelper;
import com.minobex.trafficmanager.util.common.ACache;
import com.minobex.trafficmanager.util.common.CommUtil;
import com.minobex.trafficmanager.widget.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.kymjs.kjframe.KJBitmap;

/**
 * Must be attached to a CommonActivity, because onAttach casts its host to that type; the host's
 * showMyDialog, hideMyDialog and checkUpdate drive the progress dialog and the version check.
 */
public class MeFragment extends Fragment {

	/**
	 * Created on the first exam-update click and reused for every later click, so its result
	 * handler is bound only once.
	 */
	private DownloadExamManager downloadManager;
	private CommonActivity mContext;
	private TextView nameTxtv;
	private TextView identityTxtv;
	private TextView driveTypeTxtv;
	private TextView areaTxtv;
	private Button updateVersionBtn;
	private Button updateExamBtn;
	private Button myMsgBtn;
	private Button myCompleteCourceBtn;
	private TextView doneTimeTxtv;
	private TextView notDoTimeTxtv;
	/**
	 * This is the only view filled by xUtils injection in onActivityCreated; every other view
	 * field is looked up by findViewById in getFragView.
	 */
	@ViewInject(R.id.abnormaltimeTxtv)
	private TextView abnormalTimeTxtv;
	/**
	 * Photo-source dialog, built on the first face tap and afterwards only shown or hidden, so its
	 * listeners are attached once.
	 */
	private AlertDialog dialog;
	/**
	 * Logout confirmation dialog, built once and reused on each later logout tap.
	 */
	private AlertDialog exitDialog;
	private CircleImageView faceImgv;
	private HttpUtils hUtils;
	private Button loginOperationBtn;
	private Button myAttendanceBtn;
	private Button myStudyOrderBtn;
	private PrintHelper pHelper;
	/**
	 * The minute counters come back in the login response, so getTime repeats a login request
	 * against this endpoint to refresh them.
	 */
	private String loginUrl = "https://service.example/PhoneApp/Validate.asmx/ValidateLogin";
	/**
	 * Created on the first refresh while logged out; its only job is to stop the spinner after a
	 * delay.
	 */
	private Handler mHandler;
	private SwipeRefreshLayout dataLayout;
	/**
	 * ACache keys under which the last successfully received minute strings are kept for offline
	 * display.
	 */
	private static final String DONE_TIME_CACHE = "donetimecache";
	private static final String NOT_DO_TIME_CACHE = "notdotimecache";
	private static final String ABNORMAL_TIME_CACHE = "abnormaltimecache";
	private ACache acacheer;
	/**
	 * Volley delivers this on the main thread, so it may touch views directly. The reply has an
	 * HTML wrapper that is stripped before Gson parsing. A code of "100" means success, and
	 * Msg_Data is itself a JSON string that is parsed a second time into LoginItemInfo. Minute
	 * strings may carry decimals, which the int cast truncates: "90.7" is shown as 90.
	 */
	private Response.Listener<String> successListener = new Response.Listener<String>() {

		@Override
		public void onResponse(String s) {
			// Stopped first so the spinner ends whatever the parse outcome.
			dataLayout.setRefreshing(false);
			String str = AppUtil.removeHtmlLabel(s);
			try {
				CommonFromHttp fromInfo = new Gson().fromJson(str,
						CommonFromHttp.class);
				if (fromInfo != null) {
					if (TextUtils.equals(fromInfo.getMsg_Code(), "100")) {
						// 登录成功
						LoginItemInfo itemInfo = new Gson().fromJson(
								fromInfo.getMsg_Data(), LoginItemInfo.class);
						String doneTime = itemInfo.getDriverStudytime();
						String notDoTime = itemInfo.getDriverXYStudytime();
						String abnormalTime = itemInfo.getDriverYCtime();
						if(doneTime!=null){
							float d=Float.parseFloat(doneTime);
							doneTimeTxtv.setText("已学（分钟）\n"+(int)d);
						}
						if(notDoTime!=null){
							float nd=Float.parseFloat(notDoTime);
							notDoTimeTxtv.setText("未学（分钟）\n"+(int)nd);
						}
						if(abnormalTime!=null){
							float abd=Float.parseFloat(abnormalTime);
							abnormalTimeTxtv.setText("异常（分钟）\n"+(int)abd);
						}
						// The raw strings are cached, not the truncated ints, so a later offline
						// display applies the same truncation.
						acacheer.put(DONE_TIME_CACHE, doneTime);
						acacheer.put(NOT_DO_TIME_CACHE, notDoTime);
						acacheer.put(ABNORMAL_TIME_CACHE, abnormalTime);
					} else {
						CommUtil.showToast(mContext.getApplicationContext(),
								fromInfo.getMsg_Info());
					}
				}
			} catch (Exception e) {
				// Any exception while parsing, including a malformed number, ends in this one
				// generic parse-error toast.
				CommUtil.showToast(mContext.getApplicationContext(),
						R.string.parse_error);
			}
		}
	};
	/**
	 * On network failure it shows a toast and then restores the cached minutes. The counters
	 * change only when all three cached strings are non-empty, so they stay consistent with one
	 * another.
	 */
	private Response.ErrorListener falureListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError volleyError) {
			dataLayout.setRefreshing(false);
			CommUtil.showToast(mContext.getApplicationContext(),
					R.string.net_not_connected);
			String doneTime = acacheer.getAsString(DONE_TIME_CACHE);
			String notDoTime = acacheer.getAsString(NOT_DO_TIME_CACHE);
			String abnormalTime = acacheer.getAsString(ABNORMAL_TIME_CACHE);
			if(doneTime!=null&&!TextUtils.isEmpty(doneTime)&&
					notDoTime!=null&&!TextUtils.isEmpty(notDoTime)&&!TextUtils.isEmpty(abnormalTime)){
				float d=Float.parseFloat(doneTime);
				float nd=Float.parseFloat(notDoTime);
				float abd=Float.parseFloat(abnormalTime);
				doneTimeTxtv.setText("已学(分钟)\n"+(int)d);
				notDoTimeTxtv.setText("未学（分钟）\n"+(int)nd);
				abnormalTimeTxtv.setText("异常（分钟）\n"+(int)abd);
			}
		}
	};
	private String uploadUrl = "https://service.example/PhoneApp/focuslearnreg.asmx/AddDriverImg";
	private String getFaceUrl = "https://service.example/PhoneApp/focuslearnreg.asmx/GetDriverImg";
	/**
	 * Uses only the first entry of Msg_Data; its Driver_Img path is appended to the service host
	 * to build the image URL. Any other result leaves the current image in place.
	 */
	private RequestCallBack<String> getFacePicCallback = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String s = responseInfo.result;
			s = AppUtil.removeHtmlLabel(s);
			try {
				FacePicFromHttp info = new Gson().fromJson(s,
						FacePicFromHttp.class);
				if (info.getMsg_Data() != null
						&& info.getMsg_Data().size() > 0) {
					String url = "https://service.example"
							+ info.getMsg_Data().get(0).getDriver_Img();
					// KJBitmap is created lazily on the first successful reply; widget_dface is
					// shown while the image loads.
					if (kjBitmap == null) {
						kjBitmap = new KJBitmap();
					}
					kjBitmap.displayWithLoadBitmap(faceImgv, url,
							R.drawable.widget_dface);
				}
			} catch (Exception e) {
				// Also catches a null parse result, because getMsg_Data is then called on null.
				CommUtil.showToast(getActivity(), e.toString());
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {
			CommUtil.showToast(getActivity(), R.string.net_not_connected);
		}
	};
	private KJBitmap kjBitmap;
	/**
	 * Thumbnail of the cropped photo, kept so that uploadCallback can show it once the server
	 * accepts the upload.
	 */
	private Bitmap protraitBitmap;

	@Override
	public void onAttach(Activity context) {
		super.onAttach(context);
		// A host that is not a CommonActivity throws ClassCastException here.
		mContext = (CommonActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_me, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getFragView must run before setFragView, because setFragView dereferences every view
		// field it fills. acacheer is set here, before any request can come back and use it.
		ViewUtils.inject(this, getActivity());
		acacheer=ACache.get(getActivity().getApplicationContext());
		getFragView();
		setFragView();
	}

	/**
	 * getView is non-null only after onCreateView has returned, which is why this runs from
	 * onActivityCreated.
	 */
	private void getFragView() {
		View v = getView();
		faceImgv = (CircleImageView) v.findViewById(R.id.faceImgv);
		loginOperationBtn = (Button) v.findViewById(R.id.loginOperationBtn);
		myAttendanceBtn = (Button) v.findViewById(R.id.myattendanceBtn);
		myStudyOrderBtn = (Button) v.findViewById(R.id.mystudyorderBtn);
		myMsgBtn=(Button)v.findViewById(R.id.mymessageBtn);
		myCompleteCourceBtn=(Button)v.findViewById(R.id.mycompletecourseBtn);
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
	 * Sends the stored name, card, password and push registration id as a login request. The reply
	 * goes to successListener, and a network error goes to falureListener.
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

	private void setFragView() {
		// When the user is logged out, no request is made, so the spinner is stopped by a message
		// delivered 500 ms later. handleMessage ignores the message code 1.
		dataLayout.setColorSchemeResources(Const.REFRESH_COLORS);
		dataLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (AppConfig.getInstance(
						getActivity().getApplicationContext()).hasLogined()) {
					getTime();
				} else {
					// Built once and then reused for every later logged-out refresh.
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
		// When logged in, a tap opens the photo-source dialog; otherwise it opens the login page.
		faceImgv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				AppConfig config = AppConfig.getInstance(getActivity()
						.getApplicationContext());
				if (config.hasLogined()) {
					// 选择照片
					if (dialog == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						View v = LayoutInflater.from(getActivity()).inflate(
								R.layout.view_choose_pic, null);
						TextView contentTxtv = (TextView) v
								.findViewById(R.id.contentTxtv);
						TextView cameraTxtv = (TextView) v
								.findViewById(R.id.cameraTxtv);
						TextView photoAlbumTxtv = (TextView) v
								.findViewById(R.id.photoalbumTxtv);
						TextView cancelTxtv = (TextView) v
								.findViewById(R.id.cancelTxtv);
						cancelTxtv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.hide();
							}
						});
						cameraTxtv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.hide();
								// The camera writes to a file through EXTRA_OUTPUT, so mounted
								// external storage is required. The file name is traffic_ followed
								// by a 14-digit yyyyMMddHHmmss stamp.
								if (TextUtils.equals(Environment
										.getExternalStorageState(),
										Environment.MEDIA_MOUNTED)) {
									// 有sd卡时准备照片保存目录
									String savePath = Environment
											.getExternalStorageDirectory()
											.getAbsolutePath()
											+ "/trafficpolice/Camera/";
									File savedir = new File(savePath);
									if (!savedir.exists()) {
										savedir.mkdirs();
									}
									String timeStamp = new SimpleDateFormat(
											"yyyyMMddHHmmss").format(new Date());
									String fileName = "traffic_" + timeStamp
											+ ".jpg";// 照片命名
									File out = new File(savePath, fileName);
									Uri uri = Uri.fromFile(out);
									// Saved before launch because, when EXTRA_OUTPUT is set, the
									// camera result carries no image URI; onActivityResult crops
									// from origUri instead.
									origUri = uri;
									theLarge = savePath + fileName;// 该照片的绝对路径
									Intent intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											uri);
									startActivityForResult(intent,
											CAMERA_CAPTURE_REQUEST_CODE);
								} else {
									CommUtil.showToast(getActivity(),
											"无法保存照片，请检查SD卡是否挂载");
								}
							}
						});
						photoAlbumTxtv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.hide();
								startImagePick();
							}
						});
						// Photo requirements shown above the camera and album choices.
						contentTxtv
								.setText("1.近期（六个月以内）彩色相片\n2.相片背景色为均匀白色、浅灰色或淡蓝色 \n3.人像对焦准确、层次清晰、色彩真实 \n4.不得对人像特征进行技术处理 \n5.相片为相纸冲印、无污渍、褶皱、划痕、边框");
						builder.setView(v);
						dialog = builder.create();
					}
					dialog.show();
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});
		loginOperationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing when logged out; onResume hides this button in that state.
				if (AppConfig.getInstance(
						getActivity().getApplicationContext()).hasLogined()) {
					if (exitDialog == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity());
						builder.setTitle("温馨提示");
						builder.setMessage("您确定要退出登录吗");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										// Clears the stored login and resets the same views as
										// onResume's logged-out branch, plus the three minute
										// counters.
										AppConfig.getInstance(
												getActivity()
														.getApplicationContext())
												.clearLoginInfo();
										loginOperationBtn
												.setVisibility(View.GONE);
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
									@Override
									public void onClick(
											DialogInterface dialogInterface,
											int i) {

									}
								});
						exitDialog = builder.create();
					}
					exitDialog.show();
				}
			}
		});
		// Each of the four navigation buttons opens its page only when logged in, and otherwise
		// sends the user to LoginActivity.
		myAttendanceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(
						getActivity().getApplicationContext()).hasLogined()) {
					// 我的考勤
					UIHelper.showSimpleBack(getActivity(),
							SimpleBackPage.MY_ATTENDANCE);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});
		myStudyOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(
						getActivity().getApplicationContext()).hasLogined()) {
					// 学习安排
					UIHelper.showSimpleBack(getActivity(),
							SimpleBackPage.MY_ORDER);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});
		myMsgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(getActivity().getApplicationContext()).hasLogined()) {
					// 我的消息
					UIHelper.showSimpleBack(getActivity(), SimpleBackPage.MY_MESSAGE);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});
		myCompleteCourceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppConfig.getInstance(getActivity().getApplicationContext()).hasLogined()) {
					// 我的学完课程
					UIHelper.showSimpleBack(getActivity(), SimpleBackPage.MY_COMPLETE_COURSE);
				} else {
					startActivity(new Intent(getActivity(), LoginActivity.class));
				}
			}
		});
		// The version label is computed once, when the view is set up.
		updateVersionBtn.setText("  版本更新  V" + CommUtil.getVersion(mContext.getApplicationContext(), 0));
		updateVersionBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.checkUpdate(true);
			}
		});
		updateExamBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both handler outcomes hide the progress dialog, which is shown again before
				// every startGetData call.
				if (downloadManager == null) {
					downloadManager = new DownloadExamManager(true,
							getActivity().getApplicationContext(),
							new DownloadExamHandler() {
								@Override
								public void success() {
									mContext.hideMyDialog();
									CommUtil.showToast(getActivity(),
											"更新题库成功");
								}

								@Override
								public void falure(String errMsg) {
									mContext.hideMyDialog();
									CommUtil.showToast(getActivity(),
											"更新题库失败，" + errMsg);
								}
							});
				}
				mContext.showMyDialog(R.string.loading);
				downloadManager.startGetData();
			}
		});
	}

	private void startImagePick() {
		// Below API 19 it uses ACTION_GET_CONTENT; from 19 on it uses ACTION_PICK on external
		// images. Both go through a chooser, and the result returns under
		// PHOTO_ALBUM_REQUEST_CODE.
		if (Build.VERSION.SDK_INT < 19) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(
					Intent.createChooser(intent, "选择图片"),
					PHOTO_ALBUM_REQUEST_CODE);
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK,
					android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			intent.setType("image/*");
			startActivityForResult(
					Intent.createChooser(intent, "选择图片"),
					PHOTO_ALBUM_REQUEST_CODE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AppConfig config = AppConfig.getInstance(getActivity()
				.getApplicationContext());
		// Runs on every resume, so coming back from LoginActivity shows the new login and starts
		// both the minutes request and the face request.
		if (config.hasLogined()) {
			getTime();
			loginOperationBtn.setVisibility(View.VISIBLE);
			myAttendanceBtn.setVisibility(View.VISIBLE);
			nameTxtv.setText(config.getDriveName());
			identityTxtv.setText(config.getDriveCard());
			driveTypeTxtv.setText(config.getDriveType());
			areaTxtv.setText(config.getDriveArea());
			hUtils = ((MyApplication) mContext.getApplication()).getHttpUtils();
			RequestParams param = AppUtil.getFacePicParam(mContext
					.getApplicationContext());
			hUtils.send(HttpRequest.HttpMethod.POST, getFaceUrl, param,
					getFacePicCallback);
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
	 * PNG is lossless, so the quality value 100 has no effect on the output bytes.
	 */
	public byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * These request codes tell apart the three results handled in onActivityResult.
	 */
	private static final int CAMERA_CAPTURE_REQUEST_CODE = 11;
	private static final int PICTURE_CROP_REQUEST_CODE = 12;
	private static final int PHOTO_ALBUM_REQUEST_CODE = 13;
	private Uri origUri;
	private String theLarge;
	private String protraitPath;
	private File protraitFile;
	private Uri cropUri;
	/**
	 * Side length in pixels of the crop output, and also of the upload thumbnail.
	 */
	private static final int CROP = 200;
	/**
	 * Read once, when the class loads, from the external storage directory at that moment.
	 */
	private static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/trafficoffice/crop/";

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK, so canceled results are ignored. Camera and album results both
		// lead to a crop, and the crop result leads to the upload.
		if (requestCode == CAMERA_CAPTURE_REQUEST_CODE && resultCode == -1) {
			// 从拍照获得原始uri
			Uri mUri = origUri;
			startActionCrop(mUri);
		} else if (requestCode == PICTURE_CROP_REQUEST_CODE
				&& resultCode == -1) {
			uploadNewPhoto();
		} else if (requestCode == PHOTO_ALBUM_REQUEST_CODE
				&& resultCode == -1) {
			// 从相册获得原始uri
			Uri mUri = data.getData();
			startActionCrop(mUri);
		}
	}

	/**
	 * Needs protraitPath and protraitFile from getUploadTempFile and an existing crop file. The
	 * 200x200 thumbnail is kept for display only; the upload sends the full crop file, decoded and
	 * re-encoded as PNG.
	 */
	private void uploadNewPhoto() {
		if (!TextUtils.isEmpty(protraitPath) && protraitFile.exists()) {
			protraitBitmap = loadImgThumbnail(protraitPath, CROP, CROP);
		} else {
			protraitBitmap = null;
			CommUtil.showToast(getActivity(),"图像不存在，上传失败");
		}
		if (protraitBitmap != null) {
			mContext.showMyDialog("正在上传头像");
			Bitmap bitmap = BitmapFactory.decodeFile(protraitFile
					.getAbsolutePath());
			byte[] bytearr = Bitmap2Bytes(bitmap);
			System.out.println(bytearr.length);
			int len = bytearr.length;
			// Recycled once its bytes are taken; the display thumbnail is a separate bitmap.
			bitmap.recycle();
			String str = Base64.encodeToString(bytearr, Base64.DEFAULT);
			// Base64.DEFAULT inserts line breaks, so they are removed to send one continuous
			// string. len is the raw PNG byte count, not the encoded length.
			str = str.replace("\n", "");
			hUtils = ((MyApplication) getActivity().getApplication())
					.getHttpUtils();
			RequestParams param = AppUtil.getUploadFacePicParam(getActivity()
					.getApplicationContext(), str, len);
			hUtils.send(HttpRequest.HttpMethod.POST, uploadUrl, param,
					uploadCallback);
		}
	}

	/**
	 * 加载图片指定大小的缩略图
	 * 
	 */
	public Bitmap loadImgThumbnail(String filePath, int w, int h) {
		Bitmap bitmap = getBitmapByPath(filePath);
		return zoomBitmap(bitmap, w, h);
	}

	/** 缩放Bitmap图片 **/
	public Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		Bitmap newbmp = null;
		if (bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			Matrix matrix = new Matrix();
			float scaleWidht = ((float) w / width);
			float scaleHeight = ((float) h / height);
			matrix.postScale(scaleWidht, scaleHeight);
			newbmp = Bitmap
					.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		}
		return newbmp;
	}

	/**
	 * 根据路径获得图片
	 * 
	 * @param filePath
	 * @return
	 */
	public static Bitmap getBitmapByPath(String filePath) {
		return getBitmapByPath(filePath, null);
	}

	/**
	 * 根据路径获得图片资源
	 * 
	 * @param filePath
	 * @param opts
	 * @return
	 */
	public static Bitmap getBitmapByPath(String filePath,
			BitmapFactory.Options opts) {
		// A missing file or an OutOfMemoryError gives a null result. If the stream was never
		// opened, the close call throws on null, and the empty catch absorbs it.
		FileInputStream fis = null;
		Bitmap bitmap = null;
		try {
			File file = new File(filePath);
			fis = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(fis, null, opts);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} finally {
			try {
				fis.close();
			} catch (Exception ignored) {
			}
		}
		return bitmap;
	}

	private void startActionCrop(Uri data) {
		// Asks the system crop activity for a 1:1 crop of 200x200 pixels. The output goes to the
		// URI from getUploadTempFile, and the result returns under PICTURE_CROP_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		intent.putExtra("output", getUploadTempFile(data));
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);// 裁剪区的宽
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);// 去黑边
		startActivityForResult(intent, PICTURE_CROP_REQUEST_CODE);
	}

	/**
	 * 存放本地裁剪后的图片
	 * 
	 * @param uri
	 * @return
	 */
	private Uri getUploadTempFile(Uri uri) {
		// It first tries the plain sdcard file URI forms and then the media store to find the
		// source path, only to take its extension: a source ending in .png gives a crop file
		// traffic_crop_<stamp>.png, while no extension gives .jpg. The fields it sets are read
		// later by uploadNewPhoto.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			// 先按非标准Uri解析路径，失败时再查询媒体库
			String thePath = getAbsolutePathFromNoStandardUri(uri);
			if (TextUtils.isEmpty(thePath)) {
				thePath = getAbsoluteImagePath(getActivity(), uri);
			}
			String ext = getFileFormat(thePath);
			ext = TextUtils.isEmpty(ext) ? "jpg" : ext;
			String cropFileName = "traffic_crop_" + timeStamp + "." + ext;
			protraitPath = FILE_SAVEPATH + cropFileName;
			protraitFile = new File(protraitPath);

			cropUri = Uri.fromFile(protraitFile);
			return this.cropUri;
		} else {
			CommUtil.showToast(getActivity(),"无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}
	}

	public static final String SDCARD_MNT = "/mnt/sdcard";
	public static final String SDCARD = "/sdcard";

	/**
	 * 将以file:///sdcard或file:///mnt/sdcard开头的Uri转换为外部存储上的绝对路径，<br/>
	 * 其他形式的Uri返回null。<br/>
	 * 
	 * @param mUri
	 * @return
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri mUri) {
		String filePath = null;

		String mUriString = mUri.toString();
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
	 * 取得文件类型，即后缀名
	 * 
	 * @param fileName
	 * @return
	 */
	public static String getFileFormat(String fileName) {
		String end = "";
		if (TextUtils.isEmpty(fileName)) {
			return "";
		} else {
			// Returns the extension only when the last dot comes after the last slash: "x.jpg"
			// gives "jpg", "a.b/c" gives "", and a trailing dot gives "".
			int point = fileName.lastIndexOf('.');
			end = point > fileName.lastIndexOf('/') ? fileName.substring(point + 1) : "";
		}
		return end;
	}

	/**
	 * 通过相册获得图片完整路径
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String imagePath = "";
		String[] proj = { MediaStore.Images.Media.DATA };
		// Reads the DATA column of the URI through an activity-managed cursor. It returns "" when
		// the cursor is null or empty, and getColumnIndexOrThrow throws if the column is absent.
		Cursor cursor = context.managedQuery(uri, proj, null, null, null);

		if (cursor != null) {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				imagePath = cursor.getString(column_index);
			}
		}
		return imagePath;
	}

	/**
	 * Hides the progress dialog before parsing, so it closes on every outcome. On code "100" it
	 * shows the kept thumbnail; the server message is shown as a toast in both cases.
	 */
	private RequestCallBack<String> uploadCallback = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String s = responseInfo.result;
			mContext.hideMyDialog();
			s = AppUtil.removeHtmlLabel(s);
			try {
				CommonFromHttp info = new Gson().fromJson(s, CommonFromHttp.class);
				if(TextUtils.equals("100",info.getMsg_Code())) {
					CommUtil.showToast(getActivity(),info.getMsg_Info());
					faceImgv.setImageBitmap(protraitBitmap);
				} else {
					CommUtil.showToast(getActivity(),info.getMsg_Info());
				}
			} catch (Exception e) {
				CommUtil.showToast(getActivity(),R.string.parse_error);
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {
			mContext.hideMyDialog();
			// On a network failure, the error text passed in by xUtils is shown as the toast.
			CommUtil.showToast(getActivity(),s);
		}
	};
}
