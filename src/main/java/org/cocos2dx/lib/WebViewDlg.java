/*
 * Builds a dialog that frames a WebView with eight border images on an AbsoluteLayout, all placed
 * in pixels from the nWidth by nHeight given to the constructor. Corners are scaled to 54 by 54
 * and edge pieces are stretched between them through resizeImage. LoadUrl hides the web view and
 * shows the loading text until the WebViewClient's onPageFinished swaps them back. mainButton
 * reloads the last URL given to LoadUrl, and the close button dismisses the dialog.
 */
package org.cocos2dx.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldefen.R;

class WebViewDlg extends Dialog {

	private WebView webView;
	private ImageButton closeButton;
	private ImageButton mainButton;
	private TextView loadingTxt;
	private Context context;

	private ImageView imgBg;

	private ImageView imgBgTL;
	private ImageView imgBgTR;
	private ImageView imgBgTM;

	private ImageView imgBgML;
	private ImageView imgBgMR;

	private ImageView imgBgBL;
	private ImageView imgBgBR;
	private ImageView imgBgBM;

	private String strUrl;

	/*
	 * 自定义网页对话框：由九张边框图片围出一个窗口，打开网页时显示“正在加载中...”字样，加载完成后显示网页。
	 */

	public WebViewDlg(Context context, int nWidth, int nHeight) {
		super(context, R.style.mydialogstyle);
		this.context = context;

		// This is the side of each corner piece and the thickness of each edge; nWidth and nHeight
		// must each exceed 108 (twice this) to give the stretched edges a positive size.
		int nPicWidth = 54;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(nWidth,
				nHeight);

		params.topMargin = 0;
		params.gravity = android.view.Gravity.CENTER;

		// Marks the window as not needing the input method, so it may be placed over the soft
		// keyboard.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
				WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		AbsoluteLayout layout = new AbsoluteLayout(context);

		setContentView(layout);

		imgBgTL = new ImageView(context);
		// ----- Draw the background, which is a .png image
		imgBgTL.setImageResource(R.drawable.wv_tl);
		AbsoluteLayout.LayoutParams lpbg = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
		Bitmap bd = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.wv_tl);
		// The decoded and scaled bitmap replaces the drawable set two lines above; the same
		// pattern repeats for each piece.
		imgBgTL.setImageBitmap(resizeImage(bd, nPicWidth, nPicWidth));
		lpbg.x = 0;
		lpbg.y = 0;
		layout.addView(imgBgTL, lpbg);

		imgBgTR = new ImageView(context);
		// ----- Draw the background, which is a .png image
		imgBgTR.setImageResource(R.drawable.wv_tr);
		AbsoluteLayout.LayoutParams lpbg0 = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
		bd = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.wv_tr);
		imgBgTR.setImageBitmap(resizeImage(bd, nPicWidth, nPicWidth));
		// Worked example for an 800 by 480 dialog: top-right sits at x 746, the top edge spans 692
		// pixels from x 54, the side edges are 372 high from y 54, and the bottom row sits at y
		// 426.
		lpbg0.x = nWidth - nPicWidth;
		lpbg0.y = 0;
		layout.addView(imgBgTR, lpbg0);

		imgBgTM = new ImageView(context);
		// ----- Draw the background, which is a .png image
		imgBgTM.setImageResource(R.drawable.wv_tm);
		AbsoluteLayout.LayoutParams lpbg1 = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
		bd = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.wv_tm);
		imgBgTM.setImageBitmap(resizeImage(bd, nWidth - nPicWidth * 2, nPicWidth));
		lpbg1.x = nPicWidth;
		lpbg1.y = 0;
		layout.addView(imgBgTM, lpbg1);

		imgBgML = new ImageView(context);
		// ----- Draw the background, which is a .png image
		imgBgML.setImageResource(R.drawable.wv_ml);
		AbsoluteLayout.LayoutParams lpbg2 = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
		lpbg2.x = 0;
		lpbg2.y = nPicWidth;
		bd = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.wv_ml);
		imgBgML.setImageBitmap(resizeImage(bd, nPicWidth, nHeight - nPicWidth * 2));
		layout.addView(imgBgML, lpbg2);

		imgBgMR = new ImageView(context);
		// ----- Draw the background, which is a .png image
		imgBgMR.setImageResource(R.drawable.wv_mr);
		AbsoluteLayout.LayoutParams lpbg3 = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
		lpbg3.x = nWidth - nPicWidth;
		lpbg3.y = nPicWidth;
		bd = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.wv_mr);
		imgBgMR.setImageBitmap(resizeImage(bd, nPicWidth, nHeight - nPicWidth * 2));
		layout.addView(imgBgMR, lpbg3);
		
		imgBgBL = new ImageView(context);
		// ----- Draw the background, which is a .png image
		imgBgBL.setImageResource(R.drawable.wv_bl);
		AbsoluteLayout.LayoutParams lpbg4 = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
		bd = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.wv_bl);
		imgBgBL.setImageBitmap(resizeImage(bd, nPicWidth, nPicWidth));
		lpbg4.x = 0;
		lpbg4.y = nHeight - nPicWidth;
		layout.addView(imgBgBL, lpbg4);

		imgBgBR = new ImageView(context);
		// ----- Draw the background, which is a .png image
		imgBgBR.setImageResource(R.drawable.wv_br);
		AbsoluteLayout.LayoutParams lpbg5 = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
		bd = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.wv_br);
		imgBgBR.setImageBitmap(resizeImage(bd, nPicWidth, nPicWidth));
		lpbg5.x = nWidth - nPicWidth;
		lpbg5.y = nHeight - nPicWidth;
		layout.addView(imgBgBR, lpbg5);

		imgBgBM = new ImageView(context);
		// ----- Draw the background, which is a .png image
		imgBgBM.setImageResource(R.drawable.wv_bm);
		AbsoluteLayout.LayoutParams lpbg6 = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 0, 0);
		bd = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.wv_bm);
		lpbg6.x = nPicWidth;
		lpbg6.y = nHeight - nPicWidth;
		imgBgBM.setImageBitmap(resizeImage(bd, nWidth - nPicWidth * 2, nPicWidth));
		layout.addView(imgBgBM, lpbg6);

		webView = new WebView(context);

		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webView.setBackgroundColor(0);
		// Only this colour stays, since it replaces the transparent background set on the line
		// above.
		webView.setBackgroundColor(Color.rgb(81, 186, 191));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The link is loaded into this same view, and returning true tells the WebView the
				// request was handled.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Fires for each finished page, including pages reached through links, so the
				// loading text from LoadUrl is hidden once the first page is done.
				webView.setVisibility(View.VISIBLE);

				loadingTxt.setVisibility(View.GONE);
			}

		});

		// ---- 添加webview, 留出空间给菜单条和边框
		AbsoluteLayout.LayoutParams lpw = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 18, 43);
		// 这里要留出空间给菜单条和边框所以要窗口大小减去这个位移
		lpw.width = nWidth - 36 - 1;
		// The web view starts at (18, 43) and loses 37 pixels of width and 62 of height, so for
		// 800 by 480 it is 763 by 418.
		lpw.height = nHeight - 61 - 1;
		layout.addView(webView, lpw);

		closeButton = new ImageButton(context);
		// Set the button
		closeButton.setBackgroundResource(R.drawable.btnclose);
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// opacity
		closeButton.getBackground().setAlpha(0);

		mainButton = new ImageButton(context);
		// Set the button
		mainButton.setBackgroundResource(R.drawable.btnhome);
		mainButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reloads the URL saved by LoadUrl, which returns the page to its start.
				webView.loadUrl(strUrl);
			}
		});
		// opacity
		mainButton.getBackground().setAlpha(0);

		loadingTxt = new TextView(context);
		loadingTxt.setText("正在加载中...");
		loadingTxt.setTextColor(Color.rgb(0, 0, 0));
		// The close button is 36 by 37 at x nWidth - 60, one pixel above the top edge; for width
		// 800 that is x 740.
		AbsoluteLayout.LayoutParams lpb = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, nWidth - 60, -1);
		lpb.width = 36;
		lpb.height = 37;
		layout.addView(closeButton, lpb);
		// mainButton is 119 by 24 at x nWidth - 230, so at 570 for width 800.
		AbsoluteLayout.LayoutParams lpb1 = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, nWidth - 230, 1);
		lpb1.width = 119;
		lpb1.height = 24;
		layout.addView(mainButton, lpb1);
		AbsoluteLayout.LayoutParams lpb2 = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, nWidth - 380, 1);
		lpb2.width = 119;
		lpb2.height = 24;

		// A 130 by 28 box offset by half its size from the middle centres the text; for 800 by 480
		// it sits at (335, 226).
		AbsoluteLayout.LayoutParams lpb3 = new AbsoluteLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, nWidth / 2 - 65, nHeight / 2 - 14);
		lpb3.width = 130;
		lpb3.height = 28;
		layout.addView(loadingTxt, lpb3);
		// The text stays hidden until LoadUrl shows it.
		loadingTxt.setVisibility(View.GONE);

	}

	public void LoadUrl(String strUrl) {
		// 我们把Url保存起来，主页按钮用它重新加载
		this.strUrl = strUrl;
		webView.loadUrl(strUrl);
		// The view stays hidden and the text shown until onPageFinished reverses both.
		webView.setVisibility(View.GONE);
		loadingTxt.setVisibility(View.VISIBLE);

	}

	// 保存Cookies
	private void setCookies(String value) {
		CookieManager cookieManager = CookieManager.getInstance();

		cookieManager.setCookie("gameportal.example", value);
	}

	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// The scale factors map the source size onto w by h; a 60-pixel corner scaled to 54 uses
		// 0.9 on each axis, and createBitmap with filtering then returns the scaled copy.
		float scaleWidth = ((float) w) / width;
		float scaleHeight = ((float) h) / height;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		return Bitmap.createBitmap(bitmap, 0, 0, width,
				height, matrix, true);
	}

}
