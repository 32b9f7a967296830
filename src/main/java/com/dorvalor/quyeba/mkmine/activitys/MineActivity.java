/*
 * Runs the logged-in user's page. It shows counts and the avatar from HCData.user, loads visitors,
 * the background and one paged list per tab through background threads, and lets the user replace
 * the avatar or the background. Every thread reports to the single handler, which switches on
 * msg.what. Tab messages set the current tab and swap the list's adapter, while page replies
 * append to that tab's PageList by index and advance its page. pick and picked are static so
 * SettingActivity reuses the same camera and album flow, sharing tmpFile.
 */
package com.dorvalor.quyeba.mkmine.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.dorvalor.quyeba.R;
import com.dorvalor.quyeba.beans.Award;
import com.dorvalor.quyeba.beans.Dongtai;
import com.dorvalor.quyeba.beans.Node;
import com.dorvalor.quyeba.beans.PageList;
import com.dorvalor.quyeba.beans.User;
import com.dorvalor.quyeba.imgtools.ImgShowUtil;
import com.dorvalor.quyeba.imgtools.ImgUtil;
import com.dorvalor.quyeba.mkbase.activitys.BaseTopBottomActivity;
import com.dorvalor.quyeba.mkbase.threads.UserMsgThread;
import com.dorvalor.quyeba.mkbase.views.RoundImageView;
import com.dorvalor.quyeba.mkhome.threads.DongtaiThread;
import com.dorvalor.quyeba.mkmine.adapters.MineBaokuAdapter;
import com.dorvalor.quyeba.mkmine.adapters.MineDongtaiAdapter;
import com.dorvalor.quyeba.mkmine.adapters.MineShoucangAdapter;
import com.dorvalor.quyeba.mkmine.adapters.MineZujiAdapter;
import com.dorvalor.quyeba.mkmine.threads.BaokuThread;
import com.dorvalor.quyeba.mkmine.threads.CollectsThread;
import com.dorvalor.quyeba.mkmine.threads.DownLoadBgThread;
import com.dorvalor.quyeba.mkmine.threads.FangkeThread;
import com.dorvalor.quyeba.mkmine.threads.UpdateBgImgThread2;
import com.dorvalor.quyeba.mkmine.threads.UpdateHeadImgThread;
import com.dorvalor.quyeba.mkmine.threads.ZujiThread;
import com.dorvalor.quyeba.mkmine.views.BgSelectPop;
import com.dorvalor.quyeba.mkmine.views.MineView;
import com.dorvalor.quyeba.mksetting.activitys.SettingActivity;
import com.dorvalor.quyeba.tools.Constant;
import com.dorvalor.quyeba.tools.HCData;
import com.dorvalor.quyeba.tools.HeadSelectPop;
import com.dorvalor.quyeba.tools.JsonForSend;
import com.dorvalor.quyeba.tools.Util;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的：the logged-in user's page (MineView), with the tabs 动态, 足迹, 收藏 and 宝库, the visitors,
 * and the avatar and background pickers.
 */
public class MineActivity extends BaseTopBottomActivity implements HeadSelectPop.HeadPicListener,
		BgSelectPop.HeadPicListener {

	private MineView mineView;
	private ProgressDialog dialog;
	// 动态, 足迹, 收藏, 宝库: the tab message, the page message, the list and the adapter share an index
	private static final int[] TAB_WHAT = { 2001, 2003, 2004, 2005 }, PAGE_WHAT = { 1071, 1072, 1041, 1107 };
	@SuppressWarnings("rawtypes")
	private PageList[] lists = { new PageList<Dongtai>(), new PageList<Dongtai>(), new PageList<Node>(),
			new PageList<Award>() };
	private BaseAdapter[] adapters;
	/**
	 * One flag per tab. It is set when a page request starts and cleared when that page arrives,
	 * or for all tabs at once on a timeout (101).
	 */
	private boolean[] loading = new boolean[4];
	/**
	 * Index 0 to 3 into the tab arrays; it starts at 0, so 动态 is current before any tab message
	 * arrives.
	 */
	private int tab;
	/**
	 * Records which picker was opened, so onActivityResult sends the chosen picture to the
	 * background upload or to the avatar upload.
	 */
	private boolean forBg;
	/**
	 * Set by pick before the camera starts and read by picked when the camera returns; it is
	 * static so the static helpers, and SettingActivity through them, share it.
	 */
	private static File tmpFile;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.axure_mine);
		// Adapter i is built on the list of lists[i], the same index the handler appends pages to
		// before calling notifyDataSetChanged on adapters[i].
		adapters = new BaseAdapter[] { new MineDongtaiAdapter(this, lists[0].getList()),
				new MineZujiAdapter(this, lists[1].getList()), new MineShoucangAdapter(this, lists[2].getList()),
				new MineBaokuAdapter(this, lists[3].getList()) };
		// Every tab starts with hasNext true, so the first doLoadingView for each tab sends a
		// request.
		for (PageList<?> list : lists) {
			list.setHasNext(true);
		}
		mineView = new MineView(findViewById(R.id.axure_mine), this, handler);
		doSetTopDown();
		topView.setValue(0, R.drawable.axure_base_top_setting, HCData.user.name);
		topView.rightBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MineActivity.this, SettingActivity.class));
			}
		});
		mineView.listView.addFooterView(showDownLayout());
		mineView.touxiangImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				forBg = false;
				HeadSelectPop pop = new HeadSelectPop(MineActivity.this);
				pop.show(mineView.view);
				pop.setHeadActionListener(MineActivity.this);
			}
		});
		mineView.bgImg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				forBg = true;
				BgSelectPop pop = new BgSelectPop(MineActivity.this);
				pop.show(mineView.view);
				pop.setHeadActionListener(MineActivity.this);
			}
		});
		showUser(HCData.user);
		// Fresh user data, the visitor list and the background path are requested in parallel;
		// their replies all come back through handler.
		startThread(new UserMsgThread(HCData.user.uid, handler));
		startThread(new FangkeThread(JsonForSend.getFangkeJson(HCData.user.uid, 8), handler));
		startThread(new DownLoadBgThread(bgJson(), handler));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-marks the bottom bar's button for this page each time the activity comes back to the
		// front.
		bottomView.checkBtn(bottomView.minebtn);
	}

	/**
	 * Builds {"data": <uid json>}; a JSONException is only printed, which leaves the object
	 * without "data".
	 */
	private static JSONObject bgJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("data", JsonForSend.getUidJson(HCData.user.uid));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private void showUser(User user) {
		mineView.followTx.setText("" + user.follow);
		mineView.fensiTx.setText("" + user.fans);
		mineView.levelTx.setText(user.level + "");
		mineView.setMineHead(user.getSex());
		user.setCoverDown(mineView.touxiangImg, R.drawable.axure_default_tximg, 0);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1004:
				if (msg.obj != null) {
					showUser((User) msg.obj);
				}
				break;
			case 2001:
			case 2003:
			case 2004:
			case 2005:
				// Maps the tab message to its index, for example 2004 to 2 (收藏). The tab's adapter
				// goes on the list, the footer shows whether more pages remain, and doLoadingView
				// asks for the next page unless one is already loading or none is left.
				tab = indexOf(TAB_WHAT, msg.what);
				mineView.listView.setAdapter(adapters[tab]);
				hasMore(lists[tab].isHasNext());
				doLoadingView();
				break;
			case 2002:// 群组：没有数据，列表为空
				mineView.listView.setAdapter(null);
				hasMore(false);
				break;
			case 1071:
			case 1072:
			case 1041:
			case 1107:
				// A page reply finds its tab through PAGE_WHAT, for example 1041 to 2. It updates
				// that tab's list even when another tab is showing, but it only changes the footer
				// for the current tab.
				int i = indexOf(PAGE_WHAT, msg.what);
				PageList page = (PageList) msg.obj;
				lists[i].addALL(page.getList());
				lists[i].setHasNext(page.isHasNext());
				// curpage advances once per received page, so the next request asks for the
				// following page.
				lists[i].curpage++;
				loading[i] = false;
				if (i == tab) {
					hasMore(lists[i].isHasNext());
				}
				adapters[i].notifyDataSetChanged();
				doDownImg(lists[i].getList(), handler);
				break;
			case 1100:
				// Asks for the next page of the current tab under the same guards as a tab switch.
				doLoadingView();
				break;
			case 101:
				dismissDialog(dialog);
				showTimeOutToast();
				// A fresh array clears every tab's flag, since no page reply cleared them, so each
				// tab can request again after a timeout.
				loading = new boolean[4];
				break;
			case 102:
				// Only the current tab's adapter is refreshed.
				adapters[tab].notifyDataSetChanged();
				break;
			case 1033:
				mineView.fkly.removeAllViews();
				// Sizes are in dp scaled by density; at a density of 2.0 the visitor avatars are
				// 76 px with 8 px side margins and 6 px padding.
				int size = (int) (38 * HCData.density), margin = (int) (4 * HCData.density), padding = (int) (3 * HCData.density);
				for (Object o : ((PageList) msg.obj).getList()) {
					// Each listener captures its own fkuser, so a tap opens that visitor's
					// OtherUserActivity.
					final User fkuser = (User) o;
					RoundImageView fangke = new RoundImageView(MineActivity.this);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
					lp.setMargins(margin, 0, margin, 0);
					fangke.setBackgroundResource(R.drawable.axure_all_roundbg);
					fangke.setPadding(padding, padding, padding, padding);
					mineView.fkly.addView(fangke, lp);
					fangke.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							startActivity(new Intent(MineActivity.this, OtherUserActivity.class).putExtra("uid", fkuser.uid));
						}
					});
					fkuser.setCoverDown(fangke, R.drawable.axure_default_tximg, 0);
				}
				break;
			case 1034:
				mineView.fkly.removeAllViews();
				break;
			case 2006:
			case 2007:
				Intent intent = new Intent(MineActivity.this, FansFollowsActivity.class);
				// 2006 opens the fans list and 2007 the follows list, both for the logged-in
				// user's uid.
				intent.putExtra("type", msg.what == 2006 ? "fans" : "follows");
				intent.putExtra("uid", HCData.user.uid);
				startActivity(intent);
				break;
			case 1077:// 头像已更新，HCData.user 已刷新
				dismissDialog(dialog);
				showUser(HCData.user);
				break;
			case 1078:
				dismissDialog(dialog);
				showToast("头像上传失败");
				break;
			case 1082:// 背景已更新，重新取背景
				dismissDialog(dialog);
				// After a background upload the background is fetched again, so the new path
				// arrives as a 1085 message.
				startThread(new DownLoadBgThread(bgJson(), handler));
				break;
			case 1083:
			case 1084:
			case 1113:
				dismissDialog(dialog);
				showToast("背景上传失败");
				break;
			case 1085:
				// The stored path in msg.obj is appended to the picture base; for example
				// "/android/x.jpg" gives picURl + "/android/x.jpg". The MD5 of that full address
				// is handed to ImgShowUtil with it.
				String url = Constant.picURl + msg.obj;
				new ImgShowUtil<Object>(1085, ImgUtil.md5(url)).setCoverDown(mineView.bgImg,
						R.drawable.axure_mine_topbg, url);
				break;
			}
		}
	};

	/**
	 * A linear search that expects what to be in arr. The handler's cases only pass listed codes;
	 * any other value would run past the end and throw ArrayIndexOutOfBoundsException.
	 */
	private static int indexOf(int[] arr, int what) {
		int i = 0;
		while (arr[i] != what) {
			i++;
		}
		return i;
	}

	@Override
	public void doLoadingView() {
		PageList<?> list = lists[tab];
		// Keeps at most one request per tab in flight and sends none after the last page.
		if (loading[tab] || !list.isHasNext()) {
			return;
		}
		loading[tab] = true;
		String uid = HCData.user.uid;
		int size = Constant.DongTaiPageSize;
		// Tab 0 loads 动态, tab 1 loads 足迹 with ZujiPageSize and an extra true, tab 2 loads 收藏, and
		// tab 3 loads 宝库. Each request asks for the tab's curpage.
		if (tab == 0) {
			startThread(new DongtaiThread(JsonForSend.getDongtaiJson2(uid, list.curpage, size), handler));
		} else if (tab == 1) {
			startThread(new ZujiThread(JsonForSend.getDongtaiJson2(uid, list.curpage, Constant.ZujiPageSize, true), handler));
		} else if (tab == 2) {
			startThread(new CollectsThread(JsonForSend.getCollectsJson(uid, list.curpage, size), handler));
		} else {
			startThread(new BaokuThread(JsonForSend.getBaokuJson(uid, list.curpage, size), handler));
		}
	}

	@Override
	public void hasMore(boolean hasMore) {
		// The footer holds the loading view only while more pages remain.
		loadingDownLayout.removeAllViews();
		if (hasMore) {
			loadingDownLayout.addView(loadingLayout, new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
		}
	}

	// 头像和背景：相册 (3) 或拍照 (1)，Settings 也用
	public void userAlbum() {
		pick(this, true);
	}

	public void takePic() {
		pick(this, false);
	}

	public void deletePic() {
	}

	/**
	 * The album chooser uses request code 3. The camera uses code 1 and writes to a new
	 * timestamped file in IMGCACHE, and the calling activity's onActivityResult receives that
	 * code.
	 */
	public static void pick(Activity act, boolean album) {
		if (album) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			act.startActivityForResult(Intent.createChooser(intent, "Complete action using"), 3);
		} else {
			tmpFile = new File(Constant.IMGCACHE, "tmp_avatar_" + System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			act.startActivityForResult(intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tmpFile)), 1);
		}
	}

	/** The picked picture's path, null unless the pick succeeded. */
	public static String picked(Activity act, int requestCode, int resultCode, Intent data) {
		// A result other than OK, such as a cancel, gives null, so callers upload nothing.
		if (resultCode != RESULT_OK) {
			return null;
		}
		// Any request code other than 3 is taken as the camera and returns tmpFile's path; the
		// album path comes from Util.getRealPath on the returned Uri.
		return requestCode == 3 ? Util.getRealPath(act, data.getData()) : tmpFile.getAbsolutePath();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path = picked(this, requestCode, resultCode, data);
		if (path != null) {
			// forBg picks the background thread, which also gets the uid, or the avatar thread.
			// The returned dialog is kept so the handler's success, failure and timeout cases can
			// dismiss it.
			dialog = createDialogWithThread("请稍等", "正在上传图片", forBg ? new UpdateBgImgThread2(path, handler,
					HCData.user.uid) : new UpdateHeadImgThread(path, handler));
		}
	}
}
