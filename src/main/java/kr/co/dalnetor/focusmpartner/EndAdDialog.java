/*
 * Shows a full-screen ad: a campaign image 300×510 dp centred on a dimmed backdrop, with two
 * transparent 150×85 dp buttons over its bottom-left and bottom-right corners. Tapping the image
 * opens the campaign's download URL tagged with the device and advertising IDs and reports a
 * click. The left button only cancels the dialog, and the right one ends the app. Creating the
 * dialog reports a view and plays a short pop-in animation, and the context must be an Activity
 * because the close handler casts it.
 */
package kr.co.dalnetor.focusmpartner;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;

public class EndAdDialog extends Dialog {
	private Context context;

	private FocusMPartner.CampaignInfo campaign;

	private ImageButton buttonClose;

	private ImageButton buttonCancel;

	private ImageView imageView;

	private String mid;

	public EndAdDialog(Context context, String mid,
			FocusMPartner.CampaignInfo campaign) {
		// The theme makes the dialog fill the screen without a title, and the background is black
		// at alpha 200 of 255.
		super(context, android.R.style.Theme_Black_NoTitleBar);

		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.argb(200, 0, 0, 0)));

		this.context = context;
		this.mid = mid;
		this.campaign = campaign;

		this.setCanceledOnTouchOutside(false);
		// The back key cancels the dialog, but touches outside it do not.
		this.setCancelable(true);

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		RelativeLayout layout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		layout.setLayoutParams(layoutParam);

		RelativeLayout.LayoutParams imageViewLayout = new RelativeLayout.LayoutParams(
				(int) convertDpToPixel(300, context),
				(int) convertDpToPixel(510, context));
		imageViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT);

		imageView = new ImageView(context);
		// The RelativeLayout rules below anchor both buttons to this ID.
		imageView.setId(1002);

		layout.addView(imageView, imageViewLayout);

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the dialog before the URL is launched.
				cancel();

				String[] adid = DeviceInfo.getAdid(context);

				StringBuffer url = new StringBuffer();
				url.append(campaign.download_url);
				// Adds "?" only when the URL has no query yet and "&" otherwise, so the IDs join
				// any existing parameters.
				url.append(campaign.download_url.contains("?") ? "&" : "?");
				url.append("puid=").append(DeviceInfo.getDeviceID(context));
				url.append("&c_adid=").append(adid[0]);
				url.append("&p_adid=").append(adid[1]);

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url
						.toString()));
				context.startActivity(intent);

				FocusMPartner.SetClick(context, campaign.adid, mid,
						campaign.package_name, "__", 5);
			}
		});

		// The bitmap is set whenever the listener fires, and until then the view is blank but
		// already clickable.
		campaign.loadImage(context, new Response.Listener<Bitmap>() {

			@Override
			public void onResponse(Bitmap response) {
				imageView.setImageBitmap(response);
			}
		});

		buttonCancel = new ImageButton(context);
		buttonCancel.setBackgroundColor(Color.TRANSPARENT);
		buttonCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});

		RelativeLayout.LayoutParams cancelImageButtonLayoutParams = new RelativeLayout.LayoutParams(
				(int) convertDpToPixel(150, context),
				(int) convertDpToPixel(85, context));
		cancelImageButtonLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
				imageView.getId());
		cancelImageButtonLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
				imageView.getId());
		// Moves the button down to the image's bottom edge: 510 − 85 = 425 dp, with each part
		// converted and truncated separately.
		cancelImageButtonLayoutParams.topMargin = (int) convertDpToPixel(510,
				context)
				- (int) convertDpToPixel(85, context);

		layout.addView(buttonCancel, cancelImageButtonLayoutParams);

		buttonClose = new ImageButton(context);
		buttonClose.setBackgroundColor(Color.TRANSPARENT);
		buttonClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();

				// This cast fails unless the dialog was created with an Activity.
				Activity activity = (Activity) context;

				activity.moveTaskToBack(true);
				activity.finish();
				// Killing the process ends the whole app, so nothing after this call runs.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});

		RelativeLayout.LayoutParams closeImageButtonLayoutParams = new RelativeLayout.LayoutParams(
				(int) convertDpToPixel(150, context),
				(int) convertDpToPixel(85, context));
		closeImageButtonLayoutParams.alignWithParent = true;
		closeImageButtonLayoutParams.addRule(RelativeLayout.ALIGN_LEFT,
				imageView.getId());
		closeImageButtonLayoutParams.addRule(RelativeLayout.ALIGN_TOP,
				imageView.getId());
		// An offset of 300 − 150 = 150 dp shifts this button into the image's right half, which
		// puts it at the bottom-right corner.
		closeImageButtonLayoutParams.leftMargin = (int) convertDpToPixel(300,
				context) - (int) convertDpToPixel(150, context);
		closeImageButtonLayoutParams.topMargin = (int) convertDpToPixel(510,
				context)
				- (int) convertDpToPixel(85, context);

		layout.addView(buttonClose, closeImageButtonLayoutParams);

		setContentView(layout);

		// Reports the view once per onCreate, passing the same "__" and 5 as the click report.
		FocusMPartnerReportComm.SendCampaignView(context, campaign.adid, mid,
				"__", DeviceInfo.getDeviceID(context),
				DeviceInfo.getAdid(context), 5);

		// ObjectAnimator needs API 11, which is the reason for this check and the NewApi
		// suppression, and older devices show the image without animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

			ObjectAnimator animY = ObjectAnimator.ofFloat(imageView,
					"scaleY", 0.1f, 1.0f);
			animY.setDuration(100);
			animY.start();

			ObjectAnimator animX = ObjectAnimator.ofFloat(imageView,
					"scaleX", 0.1f, 1.0f);
			animX.setDuration(100);
			animX.start();

			ObjectAnimator animAlpha = ObjectAnimator.ofFloat(imageView,
					"alpha", 0.0f, 1.0f);
			animAlpha.setDuration(100);
			animAlpha.start();

		}

	}

	public static float convertDpToPixel(float dp, Context context) {
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// 160 dpi is the baseline density, so 300 dp is 300 px at 160 dpi and 900 px at 480 dpi.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

}
