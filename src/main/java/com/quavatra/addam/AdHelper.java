/*
 * Shows ads from two networks, the GDT SDK (com.qq.e) and the Toutiao SDK (com.bytedance), plus a
 * house splash, inside layouts that the caller supplies. showBanner and showSplash each take the
 * first digit of two stored channel values as weights and pick one network at random. showSplash
 * also skips ads during a cool-down, starts a 5-second timeout, and lets the first network fall
 * back once to the other. All state sits on one shared instance: ctx, layoutAd, callback and
 * callbackState. So the private splash helpers only work after showSplash has set them, and a
 * TIMEOUT state stops the later guarded callbacks.
 */
package com.quavatra.addam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.quavatra.base.BaseApplication;
import com.quavatra.base.error.ErrorServer;
import com.quavatra.base.listener.NoDoubleViewClickListener;
import com.quavatra.base.util.DisplayUtil;
import com.quavatra.base.util.RhythmUtil;
import com.quavatra.base.util.ToastTool;
import com.quavatra.lib_ad.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Random;

public class AdHelper {
	/**
	 * Set by showBanner and showSplash, so the most recent call wins; the SDK constructors cast it
	 * to Activity, so it must come from an Activity's view.
	 */
	Context ctx;
	public static String gdt_appkey;
	public static String gdt_banner_id;
	public static String gdt_splash_id;
	public static String toutiao_banner_id;
	public static String toutiao_splash_id;
	public static String toutiao_app_key;//穿山甲 app key
	/**
	 * Prefix that the house splash puts in front of the image name stored in self_splash.
	 */
	public static String self_ad_url;
	/**
	 * Holds the first banner of the latest Toutiao load, so render() and the listener act on the
	 * same ad.
	 */
	private TTNativeExpressAd mTTAd;

	private static AdHelper instance = null;

	/**
	 * Creates the instance lazily; callers share its fields, so a new splash request replaces the
	 * callback and layout of an earlier one.
	 */
	public static AdHelper getInstance() {
		if (instance == null) {
			instance = new AdHelper();
		}
		return instance;
	}

	public void unLoadBanner(RelativeLayout layoutBanner) {

	}

	/**
	 * The container stays hidden until a network reports an ad. With both weights at 0, or both
	 * channel values empty, no banner is requested.
	 */
	public void showBanner(RelativeLayout layoutBanner, int height) {
		layoutBanner.setVisibility(View.GONE);
		ctx = layoutBanner.getContext();
		String str_gdt_channel = RhythmUtil.getValue("gdt_banner_channel");
		int gdt_cat = 0;
		if (!TextUtils.isEmpty(str_gdt_channel)) {
			// Only the first character is parsed, so "3abc" gives 3; a non-digit first character
			// throws NumberFormatException.
			gdt_cat = Integer.parseInt(str_gdt_channel.substring(0, 1));
		}

		int tou_cat = 0;
		String str_tou_channel = RhythmUtil.getValue("tou_banner_channel");
		if (!TextUtils.isEmpty(str_tou_channel)) {
			tou_cat = Integer.parseInt(str_tou_channel.substring(0, 1));
		}

		int total_cat = tou_cat + gdt_cat;
		if (total_cat == 0) {
			return;
		}
		// Worked example: gdt_cat 2 and tou_cat 3 give i in 1..50; i up to 20 picks GDT (40%), and
		// 21..50 picks Toutiao.
		int i = new Random().nextInt(total_cat * 10) + 1;
		if (i <= gdt_cat * 10) {
			showGDTBanner(layoutBanner, height);
		} else {
			showToutiaoBanner(layoutBanner, height);
		}

	}

	private void showGDTBanner(RelativeLayout layoutBanner, int height) {
		if (layoutBanner != null) {
			String posId = "1011810625664712";
			if (TextUtils.isEmpty(posId)) {
				return;
			}
			UnifiedBannerView bv = new UnifiedBannerView((Activity) ctx, gdt_appkey, posId, new UnifiedBannerADListener() {
				@Override
				public void onNoAD(AdError adError) {
					Log.e("ylzhang", adError.getErrorMsg());
				}

				@Override
				public void onADReceive() {
					layoutBanner.setVisibility(View.VISIBLE);
					MobclickAgent.onEvent(ctx, "gdt_banner_show");
				}

				@Override
				public void onADExposure() {
				}

				@Override
				public void onADClosed() {
				}

				@Override
				public void onADLeftApplication() {
				}

				@Override
				public void onADClicked() {
				}

				@Override
				public void onADOpenOverlay() {
				}

				@Override
				public void onADCloseOverlay() {
				}
			});
			bv.setRefresh(30);
			// The height argument is in dp and is turned into pixels; the banner spans the full
			// width and sits at the bottom of the container.
			RelativeLayout.LayoutParams bar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(height));
			bar.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutBanner.addView(bv, bar);
			// Kept hidden after addView until onADReceive makes the container visible, so a failed
			// load leaves nothing on screen.
			layoutBanner.setVisibility(View.GONE);
			bv.loadAD();
		}

	}


	public void showToutiaoBanner(RelativeLayout layoutBanner, int height) {
		// Does nothing unless the Toutiao SDK holder reports that it is initialised. It uses ctx
		// from the last showBanner or showSplash call.
		if (layoutBanner == null || !TTAdManagerHolder.isInit()) {
			return;
		}
		TTAdNative adNative = TTAdManagerHolder.get().createAdNative(ctx);
		String posId = toutiao_banner_id;
		if (TextUtils.isEmpty(posId)) {
			return;
		}
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) layoutBanner.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The express width comes from the display's horizontal dpi, with 500 when dpi reads 0;
		// the height accepted is 50.
		float expressViewWidth = dm.xdpi == 0 ? 500 : dm.xdpi;
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(posId)
				.setSupportDeepLink(true)
				.setAdCount(3)
				.setExpressViewAcceptedSize(expressViewWidth, 50)
				.setImageAcceptedSize(640, 320)
				.build();
		adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
			@Override
			public void onError(int code, String message) {
				layoutBanner.removeAllViews();
			}

			@Override
			public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
				// The request asks for 3 ads, but only the first one is bound and rendered.
				if (ads == null || ads.size() == 0) {
					return;
				}
				mTTAd = ads.get(0);
				bindAdListener(mTTAd, layoutBanner);
				mTTAd.render();
			}
		});

	}

	/**
	 * On render success, the container's old children are replaced by the rendered view and the
	 * container is shown; a render failure is only logged.
	 */
	private void bindAdListener(TTNativeExpressAd ad, RelativeLayout layoutBanner) {
		ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
			@Override
			public void onAdClicked(View view, int type) {
			}

			@Override
			public void onAdShow(View view, int type) {
			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				Log.e("ylzhang", "error");
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				layoutBanner.removeAllViews();
				layoutBanner.setVisibility(View.VISIBLE);
				layoutBanner.addView(view);
			}
		});
		if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
		}
	}

	/**
	 * Splash outcome states; NONE means nothing has happened yet, and TIMEOUT blocks every
	 * callback that checks it.
	 */
	enum CallbackEnum {
		TIMEOUT,
		SHOW,
		CLICK,
		ERROR,
		CLOSE,
		NONE
	}

	IAdCallback callback;
	private ViewGroup layoutAd;
	/**
	 * Shared by the network listeners and the delayed timeout task; showSplash resets it to NONE
	 * on each call.
	 */
	CallbackEnum callbackState = CallbackEnum.NONE;

	public void showSplash(ViewGroup layoutAd, IAdCallback callback) {
		callbackState = CallbackEnum.NONE;
		this.callback = callback;
		this.layoutAd = layoutAd;
		ctx = layoutAd.getContext();
		// Cool-down: last_ad_time is written whenever a network splash is shown. With delay_time
		// 3, any request within 180000 ms of it gets "noAd" at once.
		String str_last_time = RhythmUtil.getValue("last_ad_time");
		String str_delay_time = RhythmUtil.getValue("delay_time");
		if (!TextUtils.isEmpty(str_last_time) && !TextUtils.isEmpty(str_delay_time)) {
			long last_time = Long.parseLong(str_last_time);
			int delay_time = Integer.parseInt(str_delay_time);
			if (System.currentTimeMillis() - last_time <= (delay_time * 60 * 1000)) {
				if (callback != null) {
					this.callback.onCallback("noAd", "noAd", -1024);
				}
				return;
			}
		}

		int tou_cat = 0;
		String str_tou_channel = RhythmUtil.getValue("tou_channel");
		if (!TextUtils.isEmpty(str_tou_channel)) {
			tou_cat = Integer.parseInt(str_tou_channel.substring(0, 1));
		}

		int gdt_cat = 0;
		String str_gdt_channel = RhythmUtil.getValue("gdt_channel");
		if (!TextUtils.isEmpty(str_gdt_channel)) {
			gdt_cat = Integer.parseInt(str_gdt_channel.substring(0, 1));
		}

		int total_cat = tou_cat + gdt_cat;
		if (total_cat == 0) {
			// With no network set, the house ad answers, or "noAd" when self_splash is unset.
			showSelfSplash();
			return;
		}
		// i runs from 1 to total_cat*10. The delayed task below fires after 5000 ms, but only if
		// no listener has moved the state away from NONE, so a shown ad (SHOW) or an error stops
		// it.
		int i = new Random().nextInt(total_cat * 10) + 1;
		//超过5s没返回数据，就返回错误
		BaseApplication.runOnUiThreadDelay(() -> {
			if (callbackState == CallbackEnum.NONE) {
				if (this.callback != null) {
					callbackState = CallbackEnum.TIMEOUT;
					this.callback.onCallback("noAd", "noAd", -1024);
				}
				ErrorServer.saveAdError("advertise", -1024, "advertise timeout");
			}
		}, 5000L);
		// Flag 0 marks the first attempt, and a failure there falls back to the other network with
		// flag 1. Example: tou_cat 1, gdt_cat 1 gives i in 1..20, and i up to 10 tries Toutiao
		// first.
		if (i <= tou_cat * 10) {
			showToutiaoSplash(0);
		} else {
			showGDTSplash(0);
		}

	}


	/**
	 * 显示广点通开屏广告
	 */
	private void showGDTSplash(int flag) {
		String posID = gdt_splash_id;

		// With no GDT splash id this reports at once and does not fall back to Toutiao.
		if (TextUtils.isEmpty(posID)) {
			callback.onCallback("gdtSplash", "no splash id", -1024);
			return;
		}

		// The skip view is looked up in the parent of layoutAd, so that parent must contain a view
		// with id skip_view.
		View skip_view = ((View) layoutAd.getParent()).findViewById(R.id.skip_view);

		View showView = skip_view;
		// skip_percent is compared with a random 0..99. With 30, random values 30..99 (70%) pass
		// layoutAd as the skip view and 0..29 keep skip_view. The value -1, an empty value or an
		// unparsable value keeps skip_view.
		String str_skip_percent = RhythmUtil.getValue("skip_percent");
		int random = new Random().nextInt(100);
		if (!TextUtils.isEmpty(str_skip_percent)) {
			try {
				int per = Integer.parseInt(str_skip_percent);
				if (per != -1) {
					if (per < random) {
						showView = layoutAd;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		new SplashAD((Activity) ctx, showView, gdt_appkey, posID, new SplashADListener() {
			@Override
			public void onADDismissed() {
				// Each outcome handler checks for TIMEOUT first, so the caller gets nothing after
				// the 5-second task has already answered.
				if (callbackState != CallbackEnum.TIMEOUT && callback != null) {
					callbackState = CallbackEnum.CLOSE;
					callback.onCallback("gdtSplash", "closed", -1024);
				}
			}

			@Override
			public void onNoAD(AdError adError) {
				// On a fallback attempt (flag 1) the error is reported and logged; on a first
				// attempt Toutiao is tried without reporting.
				if (flag == 1) {
					if (callbackState != CallbackEnum.TIMEOUT && callback != null) {
						callbackState = CallbackEnum.ERROR;
						callback.onCallback("gdtSplash", "onNoAD code = " + adError.getErrorCode(), -1024);
					}
					ErrorServer.saveAdError("gdtSplash", adError.getErrorCode(), adError.getErrorMsg());

				} else {
					showToutiaoSplash(1);
				}

			}

			@Override
			public void onADPresent() {
				// Records last_ad_time for the cool-down check. Setting SHOW keeps the 5-second
				// timeout from firing.
				skip_view.setVisibility(View.VISIBLE);
				MobclickAgent.onEvent(ctx, "gdt_splash_show");
				RhythmUtil.saveValue("last_ad_time", System.currentTimeMillis() + "");
				callbackState = CallbackEnum.SHOW;
			}

			@Override
			public void onADClicked() {
				MobclickAgent.onEvent(ctx, "ad_cilck");
				if (callbackState != CallbackEnum.TIMEOUT && callback != null) {
					callbackState = CallbackEnum.CLICK;
					callback.onCallback("gdtSplash", "click", -1024);
				}
			}

			@Override
			public void onADTick(long millisUntilFinished) {
				// Remaining time is rounded to whole seconds, for example 2600 ms shows 3.
				skip_view.setVisibility(View.VISIBLE);
				((TextView) skip_view).setText(String.format("点击跳过" + Math.round(millisUntilFinished / 1000f)));
			}

			@Override
			public void onADExposure() {
				MobclickAgent.onEvent(ctx, "gdt_splash_exposure");
			}

			@Override
			public void onADLoaded(long expireTimestamp) {

			}

		}, 3000).fetchAndShowIn(layoutAd);
	}


	private void showToutiaoSplash(int flag) {
		// A missing id or an SDK that is not initialised reports at once, whatever the flag, with
		// no fallback.
		if (TextUtils.isEmpty(toutiao_splash_id) || !TTAdManagerHolder.isInit()) {
			callback.onCallback("touSplash", "no spalsh id", -1024);
			return;
		}
		TTAdNative adNative = TTAdManagerHolder.get().createAdNative(ctx);
		//创建广告请求参数AdSlot
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(toutiao_splash_id)
				.setSupportDeepLink(true)
				.setImageAcceptedSize(1080, 1536)
				.build();
		//请求广告，对请求回调的广告作渲染处理
		adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
			@Override
			public void onError(int code, String message) {
				if (flag == 1) {
					if (callbackState != CallbackEnum.TIMEOUT && callback != null) {
						callbackState = CallbackEnum.ERROR;
						callback.onCallback("touSplash", "onNoAD code = " + code, -1024);
					}
					ErrorServer.saveAdError("touSplash", code, message);
				} else {
					showGDTSplash(1);
				}

			}

			@Override
			public void onTimeout() {
				// An SDK load timeout (2000 is passed with the request) reports an error directly,
				// on either attempt, without trying GDT.
				if (callbackState != CallbackEnum.TIMEOUT && callback != null) {
					callbackState = CallbackEnum.ERROR;
					callback.onCallback("touSplash", "onNoAD", -1024);
				}
				ErrorServer.saveAdError("touSplash", -1024, "timeout");
			}

			@Override
			public void onSplashAdLoad(TTSplashAd ad) {
				// A null ad returns silently; then only the 5-second timeout task answers the
				// caller.
				if (ad == null) {
					return;
				}
				View view = ad.getSplashView();
				// The splash view replaces anything already in layoutAd.
				layoutAd.removeAllViews();
				layoutAd.addView(view);
				ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
					@Override
					public void onAdClicked(View view, int type) {
						MobclickAgent.onEvent(ctx, "tou_ad_cilck");
						if (callbackState != CallbackEnum.TIMEOUT && callback != null) {
							callbackState = CallbackEnum.CLICK;
							callback.onCallback("touSplash", "click", -1024);
						}
					}

					@Override
					public void onAdShow(View view, int type) {
						MobclickAgent.onEvent(ctx, "tou_splash_show");
						RhythmUtil.saveValue("last_ad_time", System.currentTimeMillis() + "");
						callbackState = CallbackEnum.SHOW;
					}

					@Override
					public void onAdSkip() {
						if (callbackState != CallbackEnum.TIMEOUT && callback != null) {
							callbackState = CallbackEnum.CLOSE;
							callback.onCallback("touSplash", "closed", -1024);
						}
					}

					@Override
					public void onAdTimeOver() {
						onAdSkip();
					}
				});
			}
		}, 2000);

	}


	/**
	 * Runs only when both channel weights are 0, before any timeout is started. self_splash holds
	 * "image|package": part 0 is added to self_ad_url for the picture, and part 1 is the market
	 * package opened on tap.
	 */
	private void showSelfSplash() {
		String self_splash = RhythmUtil.getValue("self_splash");
		if (TextUtils.isEmpty(self_splash)) {
			if (callback != null) {
				callbackState = CallbackEnum.NONE;
				callback.onCallback("noAd", "noAd", -1024);
			}
			return;
		}
		BaseApplication.runOnUiThread(() -> {
			View layout = LayoutInflater.from(ctx).inflate(R.layout.view_self_splash, null);
			ImageView img = layout.findViewById(R.id.img);
			// Counts 6000 ms in 1000 ms steps, showing the seconds left. When it finishes it
			// reports "click", the same as a tap on the text.
			CountDownTimer timer = new CountDownTimer(1000 * 6, 1000) {
				public void onTick(long millisUntilFinished) {
					((TextView) layout.findViewById(R.id.text)).setText(millisUntilFinished / 1000L + "S后跳过");
				}

				public void onFinish() {
					((TextView) layout.findViewById(R.id.text)).setText("0S后跳过");
					if (callbackState != CallbackEnum.TIMEOUT && callback != null) {
						callbackState = CallbackEnum.CLICK;
						callback.onCallback("selfSplash", "click", -1024);
					}
				}
			};
			layoutAd.addView(layout);
			// SHOW is set before the timer starts, so the guarded handlers below still report when
			// the ad is tapped or the countdown ends.
			callbackState = CallbackEnum.SHOW;
			timer.start();
			ImageLoader.getInstance().displayImage(self_ad_url + self_splash.split("\\|")[0], img);
			((TextView) layout.findViewById(R.id.text)).setOnClickListener(new NoDoubleViewClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					if (callbackState != CallbackEnum.TIMEOUT && callback != null) {
						callbackState = CallbackEnum.CLICK;
						callback.onCallback("selfSplash", "click", -1024);
					}
					return;
				}
			});

			img.setOnClickListener(new NoDoubleViewClickListener() {
				@Override
				public void onNoDoubleClick(View v) {
					// A tap reports "click" and then opens the market page. A missing market app,
					// or a value with no "|" part, ends in the catch and shows the toast.
					if (callbackState != CallbackEnum.TIMEOUT) {
						if (callback != null) {
							callbackState = CallbackEnum.CLICK;
							callback.onCallback("selfSplash", "click", -1024);
						}
						try {
							Intent intent;
							intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse("market://details?id=" + self_splash.split("\\|")[1]));
							ctx.startActivity(intent);
						} catch (Exception e) {
							ToastTool.showToast("您的手机上没有安装Android应用市场");
							e.printStackTrace();
						}

					}
				}
			});
		});


	}


	/**
	 * The tag names the source ("gdtSplash", "touSplash", "selfSplash" or "noAd") and obj carries
	 * a short message; every call in this class passes -1024 as the code.
	 */
	public interface IAdCallback {
		void onCallback(String tag, Object obj, int code);
	}
}
