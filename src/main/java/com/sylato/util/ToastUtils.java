/*
 * Shows short text messages through one reused Toast, and builds a full-screen popup that reports
 * a device's SD card state and can start a format. Each show variant creates the shared Toast on
 * first use and afterwards only changes its text and duration, so messages replace each other. The
 * popup picks its layout from DeviceInfo.sdTotal. Its confirm button opens a second alert dialog,
 * and that dialog's OK sets MainCameraFragment's formatting flag before it sends the format
 * request. While the flag is set, further confirm taps only show an in-progress toast.
 */
package com.sylato.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pixpo.gaotong.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;

public class ToastUtils {
	
	/**
	 * Created by the first show call with that call's application Context and kept for the life of the
	 * process; later calls only change its text and duration.
	 */
	private static Toast mToast;
	
	private ToastUtils(){
		/*
		 * cannot be instantiated 
		 */
		throw new UnsupportedOperationException("cannot be instantiated");
	}
	
	/**
	 * The Toast is built from the application Context, not the caller's, because the static field
	 * keeps it for the life of the process.
	 */
	public static void show(Context context, int resId, int duration){
		if(mToast == null){
			mToast = Toast.makeText(context.getApplicationContext(), resId, duration);
		}else{
			// A call made while an earlier message is still showing updates that same Toast
			// instead of queuing another one.
			mToast.setText(resId);
			mToast.setDuration(duration);
		}
		mToast.show();
	}
	
	public static void show(Context context, CharSequence text, int duration){
		if(mToast == null){
			mToast = Toast.makeText(context.getApplicationContext(), text, duration);
		}else{
			mToast.setText(text);
			mToast.setDuration(duration);
		}
		mToast.show();
	}
	
	
	/**
	 * Same create-or-reuse path as show(), with the duration fixed to Toast.LENGTH_SHORT; the
	 * other short and long variants differ only in the text type and the duration.
	 */
	public static void showShort(Context context, int resId) {
		if(mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_SHORT); 
		} else {
			mToast.setText(resId);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	
	public static void showLong(Context context, int resId){
		if(mToast == null){
			mToast = Toast.makeText(context.getApplicationContext(), resId, Toast.LENGTH_LONG); 
		}else{
			mToast.setText(resId);
			mToast.setDuration(Toast.LENGTH_LONG);
		}
		mToast.show();
	}
	
	public static void showShort(Context context, CharSequence text) {
		if(mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT); 
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_SHORT);
		}
		mToast.show();
	}
	
	public static void showLong(Context context, CharSequence text) {
		if(mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG); 
		} else {
			mToast.setText(text);
			mToast.setDuration(Toast.LENGTH_LONG);
		}
		mToast.show();
	}
	
	/**
	 * Inflates the SD card layout into a focusable PopupWindow that fills the screen, wires every
	 * button to dismiss it or to begin a format, then shows it only for the sdTotal cases handled
	 * at the end.
	 */
	public static void showSDCardInfoDialog(final Context context , final DeviceInfo deviceInfo) {
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		View popView = mLayoutInflater.inflate(R.layout.dialog_device_del_sd, null);
		final PopupWindow popupWindow = new PopupWindow(popView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		TextView text_title = (TextView)popView.findViewById(R.id.text_title);
		TextView comfirm_del_device_content = (TextView)popView.findViewById(R.id.comfirm_del_device_content);
		TextView comfirm_del_device_content2 = (TextView)popView.findViewById(R.id.comfirm_del_device_content2);
		TextView comfirm_del_device_content3 = (TextView)popView.findViewById(R.id.comfirm_del_device_content3);
		TextView comfirm_del_device_content4 = (TextView)popView.findViewById(R.id.comfirm_del_device_content4);
		TextView sdComfirm = (TextView)popView.findViewById(R.id.sd_comfirm);
		ImageView separator_line = (ImageView)popView.findViewById(R.id.separator);
		TextView comfirm_del_device_cancel = (TextView)popView.findViewById(R.id.comfirm_del_device_cancel);
		TextView comfirm_del_device_comfirm = (TextView)popView.findViewById(R.id.comfirm_del_device_comfirm);
		View tran_iv = popView.findViewById(R.id.tran_iv);
		
		// Tapping the tran_iv view closes the popup, just as the cancel and single-confirm buttons
		// do.
		tran_iv.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
				   popupWindow.dismiss();
			   }
		});
		
		comfirm_del_device_cancel.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {
			   popupWindow.dismiss();
		   }
		});
		
		comfirm_del_device_comfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If a format is already in progress, the popup stays open and only the toast
				// appears, so a second request is never sent.
				if (MainCameraFragment.FormattingSD) {
					ToastUtils.showShort(context, R.string.tips_format_sdcard_successing);
				} else {
					// The popup closes right after the alert is opened, so cancelling the alert
					// does not bring the popup back.
					formatSDCard(context, deviceInfo);
					popupWindow.dismiss();
				}
			}	
		});
		
		sdComfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		
		 // the first outside touch only arms dismissal; the next outside touch closes the window
		 popupWindow.setTouchInterceptor(new View.OnTouchListener()
		 {
		 	            @Override
		 	            public boolean onTouch(View v, MotionEvent event)
		 	            {
			 	                if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
			 	                	popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			 	                		public boolean onTouch(View v, MotionEvent event) {
			 	                			if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
						 	                    popupWindow.dismiss();
						 	                }
						 	                return false;
						 	            }
						 	        });
		 	            }
		 	            return false;
		 	        }
		 	
		 });
		 
		 popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.tran));
		 
		 // Only -1 and 0 show the window. For example, sdTotal 32 falls into this empty branch and
		 // -2 matches no branch, so in both cases nothing is displayed.
		 if (deviceInfo.sdTotal > 0 || deviceInfo.sdTotal > 0){
			 
		 } else if (deviceInfo.sdTotal == -1){
			 // For sdTotal -1, the extra text lines and the cancel/confirm pair with its separator
			 // are shown, and the single confirm button is hidden.
			 comfirm_del_device_content3.setVisibility(View.VISIBLE);
			 comfirm_del_device_content4.setVisibility(View.VISIBLE);
			 comfirm_del_device_cancel.setVisibility(View.VISIBLE);
			 comfirm_del_device_comfirm.setVisibility(View.VISIBLE);
			 separator_line.setVisibility(View.VISIBLE);
			 sdComfirm.setVisibility(View.GONE);
			 // The title view only supplies a window token; the popup is placed at the screen
			 // centre with no offset.
			 popupWindow.showAtLocation((View) popView.findViewById(R.id.text_title), Gravity.CENTER, 0, 0);
		 } else if (deviceInfo.sdTotal == 0){
			 // For sdTotal 0, the title and first line are rewritten, the second line is emptied,
			 // and only the single confirm button is left, so no format can be started.
			 text_title.setText(context.getString(R.string.prompt));
			 comfirm_del_device_content.setText(context.getString(R.string.comfirm_del_device_content_2));
			 comfirm_del_device_content2.setText("");
			 comfirm_del_device_content3.setVisibility(View.GONE);
			 comfirm_del_device_content4.setVisibility(View.GONE);
			 comfirm_del_device_cancel.setVisibility(View.GONE);
			 comfirm_del_device_comfirm.setVisibility(View.GONE);
			 separator_line.setVisibility(View.GONE);
			 sdComfirm.setVisibility(View.VISIBLE);
			 popupWindow.showAtLocation((View) popView.findViewById(R.id.text_title), Gravity.CENTER, 0, 0);
		 }
	}
	/**
	 * 格式化sd卡
	 */
	private static void formatSDCard(final Context context, final DeviceInfo deviceInfo){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(context.getText(R.string.tips_warning))
				.setMessage(context.getText(R.string.tips_format_sdcard_confirm))
				.setPositiveButton(context.getText(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag is set before the request goes out, so any confirm tap from
						// then on reaches the in-progress toast branch.
						MainCameraFragment.setFormattingSD(true);
						// An NVR host needs the device's channel as well as its UID; otherwise the
						// request carries the UID alone.
						if (deviceInfo.isNvrHost){
							MainCameraFragment.channelManagement.FormatSD(deviceInfo.UID, deviceInfo.getiChannel());
						}else{
							MainCameraFragment.channelIpcManagement.FormatSD(deviceInfo.UID);
						}
					}
					
				}).setNegativeButton(context.getText(R.string.cancel), new DialogInterface.OnClickListener() {
					// Cancel only closes the alert and leaves the formatting flag unchanged.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}
}
