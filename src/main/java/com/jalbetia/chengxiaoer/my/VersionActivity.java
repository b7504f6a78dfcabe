/*
 * Shows the installed version and the server's latest release note, and offers an update when the
 * server's version number is higher. initEvent requests the version first. Its callback stores the
 * download URL and shows the right header button, whose confirm dialog starts downFile. The
 * download runs behind a progress dialog, and down hands completion to the main thread through
 * m_mainHandler. There update checks the saved APK's package name and signatures against this app
 * before launching the system installer.
 */
package com.jalbetia.chengxiaoer.my;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jalbetia.chengxiaoer.R;
import com.jalbetia.chengxiaoer.base.BaseActivity;
import com.jalbetia.chengxiaoer.bean.GetVersionBean;
import com.jalbetia.chengxiaoer.data.SystemConst;
import com.jalbetia.chengxiaoer.dialog.MessageDialog;
import com.jalbetia.chengxiaoer.http.GsonVolleyHttpUtil;
import com.jalbetia.chengxiaoer.http.OnSuccessListener;
import com.jalbetia.chengxiaoer.utils.FileUtil;
import com.jalbetia.chengxiaoer.utils.StringUtil;
import com.jalbetia.chengxiaoer.utils.ToastUtil;
import com.jalbetia.chengxiaoer.utils.VersionUtil;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VersionActivity extends BaseActivity {

	private TextView mVersionDescribeTv;
	private TextView mVersionLocateTv;
	private ProgressDialog m_progressDlg;
	private Handler m_mainHandler;
	private String mNewVersionName;
	private String downUrl;
	/**
	 * Local versionCode, compared against the server's version string parsed as a double.
	 */
	private int mLocalVerisionCode;

	@Override
	protected int inflateContentView() {
		return R.layout.activity_version_upgrade;
	}

	@Override
	protected void initView() {
		setHeadVisable(true);
		setTitle("版本升级");
		// Stays hidden unless setData finds a newer version; the click listener is attached in
		// initEvent either way.
		getTvRight().setVisibility(View.GONE);
		mVersionDescribeTv = (TextView)findViewById(R.id.tv_version_describe);
		mVersionLocateTv = (TextView)findViewById(R.id.tv_version_code);
		m_mainHandler = new Handler();
		m_progressDlg = new ProgressDialog(this);
		// Horizontal determinate style, so onLoading can show kilobytes received against the
		// total.
		m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_progressDlg.setIndeterminate(false);
	}

	@Override
	protected void initValue() {
		mLocalVerisionCode = VersionUtil.getVersionCode(this);
		mVersionLocateTv.setText(VersionUtil.getVersionName(this));
	}

	@Override
	protected void initEvent() {
		setData();
		getTvRight().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final MessageDialog messageDialog = new MessageDialog();
				messageDialog.setStrMsg("发现新版本，立即更新");
				messageDialog.setConfirmBtnName("确定");
				messageDialog.setOnConfirmListener(new MessageDialog.OnConfirmListener() {
					@Override
					public void ok() {
						m_progressDlg.setTitle("正在下载");
						m_progressDlg.setMessage("请稍后\u00b7\u00b7\u00b7");
						// downUrl comes from the latest setData reply, and the button only shows
						// after such a reply.
						downFile(downUrl);
					}
				});
				messageDialog.show(getSupportFragmentManager(), null);
			}
		});
	}

	private void setData() {
		Map<String,String> map = new HashMap<>();
		map.put("state","1");
		GsonVolleyHttpUtil.addGet(SystemConst.GET_VERSION, map,
				new OnSuccessListener<GetVersionBean>() {
					@Override
					public void onSuccess(GetVersionBean bean) {
						if(bean.getCodeState() == 0){
							ToastUtil.showToast(VersionActivity.this,bean.getMessage());
						} else{
							List<GetVersionBean.VersionData> versionDataList = bean.getData().getVersiondata();
							if(versionDataList != null && versionDataList.size() != 0) {
								// Only the first entry of versiondata is used.
								downUrl = versionDataList.get(0).getUrl();
								String version = versionDataList.get(0).getVersion();
								// An empty or null version stays 0, which never exceeds a
								// non-negative local code. Example: server "12" against local 11
								// shows the update button, while "11" shows the up-to-date toast.
								double versionCode = 0;
								if(!StringUtil.isEmptyOrNull(version)){
									versionCode = Double.valueOf(version);
								}
								mVersionDescribeTv.setText(versionDataList.get(0).getContext());
								if (versionCode > mLocalVerisionCode) {
									getTvRight().setText("更新");
									getTvRight().setVisibility(View.VISIBLE);
								}else{
									ToastUtil.showToast(VersionActivity.this,"当前已经是最新版本！");
								}
							}
						}
					}
				},false);
	}

	private void downFile(final String downUrl) {
		m_progressDlg.show();
		new Thread() {
			public void run() {
				GsonVolleyHttpUtil.downLoad(downUrl, new OnSuccessListener() {
					@Override
					public void onSuccess(Object bean) {
						down();//下载完成。
					}
				}, new GsonVolleyHttpUtil.OnLoadingListener() {
					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						// Sizes arrive in bytes and are divided by 1024 to show kilobytes; for
						// example, 3145728 bytes gives a max of 3072.
						m_progressDlg.setMax((int) (total / 1024));
						m_progressDlg.setProgressNumberFormat("%1d kb/%2d kb");
						m_progressDlg.setProgress((int) (current / 1024));
					}
				}, new GsonVolleyHttpUtil.OnErrorListener() {
					@Override
					public void onError(String error) {
						m_progressDlg.cancel();
						ToastUtil.toastWifi(VersionActivity.this);
					}
				}, false);
			}
		}.start();
	}

	private void down() {
		// m_mainHandler was created on the main thread in initView, so the dialog cancel and the
		// install intent run on the UI thread wherever the callback fires.
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				update();
			}
		});
	}

	private void update() {
		// Skips the install when the activity is finishing.
		if(this != null && !isFinishing()) {
			// The path is built from the same download folder and file constants and must match
			// where downLoad wrote the file.
			String apkPath = FileUtil.createFile(SystemConst.DOWNLOAD_FILE, SystemConst.DOWNLOAD_APP);
			if (!hasSameSignature(apkPath)) {
				ToastUtil.showToast(VersionActivity.this, "安装包校验失败");
				return;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
			// NEW_TASK lets the installer open as its own task.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	private boolean hasSameSignature(String apkPath) {
		try {
			PackageManager pm = getPackageManager();
			// Reads the archive's package info without installing it; a missing or unparsable file
			// gives null and fails the check.
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signature arrays element by element, so both the count
			// and the order must match for the install to go ahead.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
