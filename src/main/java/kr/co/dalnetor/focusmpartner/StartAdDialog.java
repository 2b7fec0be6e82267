/*
 * Shows one campaign's image as a centered pop-up over a translucent black screen, with a
 * transparent close button on its top-right corner. onCreate builds the layout in code, starts the
 * image load, sends a view report and, on newer systems, plays a short grow-and-fade-in animation.
 * Tapping the image closes the dialog, opens the campaign's download address through an
 * ACTION_VIEW intent with device IDs appended, and records a click through FocusMPartner.SetClick;
 * tapping the close button only closes the dialog.
 */
package kr.co.dalnetor.focusmpartner;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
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

public class StartAdDialog extends Dialog {

	private Context context;
	private String mid;
	private FocusMPartner.CampaignInfo campaign;
	
	private ImageView imageView;
	private ImageButton buttonClose;
	
	public StartAdDialog(final Context context, final String mid, final FocusMPartner.CampaignInfo campaign) {
		super(context, android.R.style.Theme_Black_NoTitleBar);

		// Alpha 200 of 255 leaves about 78 percent black over whatever lies behind.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(200, 0, 0, 0)));

		this.context = context;
		this.mid = mid;
		this.campaign = campaign;
		
		// The back key closes the dialog, but a touch outside the image does not.
		setCanceledOnTouchOutside(false);
		setCancelable(true);
	}
	
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		RelativeLayout mainLayout = new RelativeLayout(context);
		
		mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));			

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)convertDpToPixel(300, context), (int)convertDpToPixel(415, context));
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		// 배너 뷰
		imageView = new ImageView(context);
		// The ID lets the close button's ALIGN_LEFT and ALIGN_TOP rules refer to the image.
		imageView.setId(1001);
		
		mainLayout.addView(imageView, params);
		
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				cancel();
				
				String[] adids = DeviceInfo.getAdid(context);

				StringBuffer sbuffer = new StringBuffer();
				sbuffer.append(campaign.download_url);
				// Picks "&" when download_url already has a query, so the added parameters extend
				// it instead of starting a second "?".
				sbuffer.append(campaign.download_url.contains("?") ? "&" : "?");
				sbuffer.append("puid=").append(DeviceInfo.getDeviceID(context));
				sbuffer.append("&c_adid=").append(adids[0]);
				sbuffer.append("&p_adid=").append(adids[1]);
				
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(sbuffer.toString()));
		        context.startActivity(it);
		        
				// Uses the same "__" and 4 values that the view report passes as uid and ad_type.
				FocusMPartner.SetClick(context, campaign.adid, mid, campaign.package_name, "__", 4);
			}
			
		});
		
		campaign.loadImage(context, new Response.Listener<Bitmap>() {

			@Override
			public void onResponse(Bitmap response) {
				imageView.setImageBitmap(response);
			}

		});
		
		// 닫기 버튼
		buttonClose = new ImageButton(context);
		buttonClose.setBackgroundColor(Color.TRANSPARENT);
		
		buttonClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				cancel();
			}
			
		});
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int)convertDpToPixel(55, context), (int)convertDpToPixel(55, context));
		params2.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
		params2.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
		// Moves the button right by the image width minus its own, so its right edge meets the
		// image's. At 420 dpi, 300 dp truncates to 787 px and 55 dp to 144 px, giving a 643 px
		// margin and a right edge at 787 px.
		params2.leftMargin = (int)convertDpToPixel(300, context) - (int)convertDpToPixel(55, context); 
		
		mainLayout.addView(buttonClose, params2);
		
		setContentView(mainLayout);
		
		// 뷰 리포트
		FocusMPartnerReportComm.SendCampaignView(context, campaign.adid, mid, "__", DeviceInfo.getDeviceID(context), DeviceInfo.getAdid(context), 4);
		
		// ObjectAnimator exists only from API 11, so older devices show the image without
		// animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 애니메이션 시작
			
			ObjectAnimator animY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.1f, 1f);
			animY.setDuration(100);
			animY.start();
			
			ObjectAnimator animX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.1f, 1f);
			animX.setDuration(100);
			animX.start();
			
			ObjectAnimator animAlpha = ObjectAnimator.ofFloat(imageView, "alpha", 0.0f, 1.0f);
			animAlpha.setDuration(100);
			animAlpha.start();
		}
	}
	
	
	public static float convertDpToPixel(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// densityDpi / 160 is pixels per dp; at 480 dpi, 300 dp gives 900 px, and callers truncate
		// the float with an int cast.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}

}
