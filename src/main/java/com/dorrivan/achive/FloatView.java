/*
 * Builds a draggable round button, kept as one shared instance, that opens a simulated
 * account-switch dialog when tapped. The touch listener moves the view by rewriting its margin
 * layout params on each move and, on release, records whether the gesture was a tap. The click
 * listener then debounces and checks that flag before showing the dialog. Screen size is measured
 * once in the constructor and used to limit dragging.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class FloatView extends LinearLayout {
	private Activity mContext;
	private ImageView mFloatImage;
	/**
	 * Created on the first getInstance call and reused after that, so later calls get a view bound
	 * to the first Activity passed, whatever argument they give.
	 */
	private static FloatView mInstance;

	private int mScreenWidth;
	private int mScreenHeight;

	public static FloatView getInstance(Activity context) {
		if (mInstance == null) {
			mInstance = new FloatView(context);
		}
		return mInstance;
	}

	private FloatView(Activity context) {
		super(context);
		this.mContext = context;
		// The view is 50dp square, and a corner radius equal to the side length turns the
		// background into a filled circle with a 5px ring of the same color.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip2px(50), dip2px(50));
		int strokeWidth = 5;
		int roundRadius = dip2px(50);
		int strokeColor = Color.parseColor("#819FF7");
		int fillColor = Color.parseColor("#819FF7");
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(fillColor);
		gd.setCornerRadius(roundRadius);
		gd.setStroke(strokeWidth, strokeColor);
		mFloatImage = new ImageView(context);
		mFloatImage.setClickable(true);
		mFloatImage.setBackgroundDrawable(gd);
		mFloatImage.setLayoutParams(layoutParams);
		addView(mFloatImage);
		mFloatImage.setOnTouchListener(onTouchListener);
		mFloatImage.setOnClickListener(onClickListener);
		WindowManager wm = context.getWindowManager();
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		mScreenWidth = outMetrics.widthPixels;
		mScreenHeight = outMetrics.heightPixels;
	}

	private long mLastClickTime;
	
	/**
	 * Clicks within 1000 ms of the last accepted click are dropped, and only accepted clicks
	 * update mLastClickTime.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (System.currentTimeMillis() - mLastClickTime < 1000) {
				return;
			}
			mLastClickTime = System.currentTimeMillis();
			showDialog();
		}

	};

	private float currentX;
	private float currentY;
	float startX = 0;
	float startY = 0;
	private boolean isClickable;

	/**
	 * Returns false so the ImageView's own handling still runs and fires the click listener on
	 * ACTION_UP, after isClickable has been set here.
	 */
	private OnTouchListener onTouchListener = new OnTouchListener() {
		@SuppressWarnings("deprecation")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			// The cast requires the parent to give this view MarginLayoutParams.
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				currentX = event.getRawX();
				currentY = event.getRawY();
				startX = currentX;
				startY = currentY;
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - currentX;
				float dy = event.getRawY() - currentY;
				// The edge checks below use the position from the last layout, before this move is
				// applied, and override the new margins near an edge.
				lp.leftMargin = getLeft() + (int) dx;
				lp.topMargin = getTop() + (int) dy;
				if (getTop() < 10) {
					lp.topMargin = 10;
				}
				if (getLeft() < 0) {
					lp.leftMargin = 10;
				}
				if (getBottom() > mScreenHeight - 20) {
					lp.topMargin = mScreenHeight - 20 - getHeight();
				}

				if (getRight() > mScreenWidth - 20) {
					lp.leftMargin = 10;
				}

				setLayoutParams(lp);
				// The reference point is reset here so each MOVE applies only the change since the
				// previous event.
				currentX = event.getRawX();
				currentY = event.getRawY();

				break;
			case MotionEvent.ACTION_UP:
				// Uses the travel since DOWN in both directions. For example, a touch that goes down
				// at x 200 and comes up at 205 counts as a tap, but one that comes up at 260 or at
				// 100, or 60 lower, does not.
				if(Math.abs(event.getRawX() - startX) < 10 && Math.abs(event.getRawY() - startY) < 10)
				{
					isClickable = true;
				}else {
					isClickable = false;
				}
				float dyup = event.getRawY() - currentY;
				lp.topMargin = getTop() + (int) dyup;
				// Snaps the view back to the left edge on release.
				lp.leftMargin = 1;
				setLayoutParams(lp);
				break;
			default:
				break;
			}
			return false;
		}
	};

	private void showDialog() {
		if(!isClickable)
		{
			return;
		}
		if (mContext != null && mContext instanceof Activity) {
			mContext.runOnUiThread(new Runnable() {
				public void run() {
					SimulateDialog dialog = new SimulateDialog(mContext, SimulateDialog.TYPE_SWITCH_ACCOUNT, "游戏中切换账号测试", "模拟渠道SDK有悬浮窗，然后用户在悬浮窗内退出或切换账号时游戏会接收到DYBSDK.switchListener的doSwitch回调，此时应该马上退出当前账号，回到登录页面","退出", "算了");
					dialog.show();
				}
			});
		}
	}
	/**
	 * Converts dp to the nearest whole pixel using the system density. For example, 33dp at
	 * density 1.5 gives 49.5 + 0.5 = 50px.
	 */
	public static int dip2px( int dipValue)
	{
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);

		}
}
