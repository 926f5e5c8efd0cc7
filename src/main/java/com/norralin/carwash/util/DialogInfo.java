/*
 * Builds the app's custom pop-up dialogs. Most show methods create a fresh transparent dialog,
 * show it, set its window width to 80% of the default display width, load a layout and wire its
 * buttons. Buttons mostly dismiss the dialog and then either run a caller's listener or send an
 * action string through HttpServerPost.sendBroadCast for a receiver elsewhere to act on.
 * processDialog only builds a progress dialog and leaves showing it to the caller. The DialogInfo
 * that getInstance returns mainly carries the context; the visible dialogs are separate objects.
 */
package com.norralin.carwash.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norralin.carwash.R;
import com.norralin.carwash.http.HttpServerPost;

/**
 * 父类对话框
 */
public class DialogInfo extends Dialog {

    /**
     * Stays null when the constructor receives null; every show method then does nothing, but
     * processDialog does not check it.
     */
    private Context mContext;
    /**
     * Only modes 1 (ONLYTEXT), 2 (ENTER) and 12 (QUIT) are compared in showDialoog.
     */
    private static final int DIALOG_STYLE_ONLYTEXT = 1;
    private static final int DIALOG_STYLE_ENTER = 2;
    private static final int DIALOG_STYLE_LOGIN = 3;
    private static final int DIALOG_STYLE_ALL = 4;
    private static final int DIALOG_STYLE_DOWNLOAD = 8;
    private static final int DIALOG_STYLE_PAUSE = 9;
    private static final int DIALOG_STYLE_PAUSED = 10;
    private static final int DIALOG_STYLE_UPDATA = 11;
    private static final int DIALOG_STYLE_QUIT = 12;
    private static final int DIALOG_STYLE_FAILD = 7;
    


    /**
     * Holds whichever instance getInstance created last.
     */
    public static DialogInfo mInstance;

    /**
     * Builds a new instance on each call rather than reusing mInstance; the synchronized lock
     * covers only this creation and assignment.
     */
    public static synchronized DialogInfo getInstance(Context context) {
        mInstance = new DialogInfo(context, R.style.Transparent);
        return mInstance;
    }

    public DialogInfo(Context context, int id) {
        super(context, id);
        if (context != null) {
            mContext = context;
        }
    }

   

   
 
    /**
	 * 分享
	 * 
	 */
	public void showShareSelect(String title){
		if (mContext != null) {
			
			// A new dialog is built from the stored context, so this method can be called on any
			// instance regardless of its own state.
			final Dialog dialog = new DialogInfo(mContext, R.style.Transparent);
			dialog.show();
			Window window = dialog.getWindow();
			WindowManager wmanager = dialog.getWindow()
					.getWindowManager();
			Display display = wmanager.getDefaultDisplay();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			// The cast truncates toward zero: a 1080 px display gives 864, and a 1366 px display
			// gives 1092.8, which becomes 1092.
			layoutParams.width = (int) (display.getWidth() * 0.8);
			window.setAttributes(layoutParams);
			window.setContentView(R.layout.select_share);
			
			TextView  textView = (TextView) window.findViewById(R.id.share_title);
			textView.setText(title);
			
			ImageView shareFriendsCircle = (ImageView) window
					.findViewById(R.id.share_friends_circle);
			// Each share option broadcasts its action string and then cancels the dialog.
			// Receivers must match these exact strings: share_friends_circle sends
			// CAST_SHARE_FRIENDS, and share_friends sends CAST_SHARE_CIRCLE_FRIENDS.
			shareFriendsCircle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String action = "CAST_SHARE_FRIENDS";
					HttpServerPost.getInstance(mContext).sendBroadCast(action);
					dialog.cancel();
				}
			});
			
			ImageView shareFriends = (ImageView) window
					.findViewById(R.id.share_friends);
			shareFriends.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String action = "CAST_SHARE_CIRCLE_FRIENDS";
					HttpServerPost.getInstance(mContext).sendBroadCast(action);
					dialog.cancel();
				}
			});
			
			TextView cancelText = (TextView) window
					.findViewById(R.id.cancel_text);
			cancelText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			
		}
	}

    
    /**
     *  更换展示界面
     */
    public void showDialoog(String msg , String info , final int mode){
    	
    	if (mContext != null) {

			final Dialog dialog = new DialogInfo(mContext, R.style.Transparent);
			// Not cancelable, so back or an outside tap cannot close it; only its buttons do.
			dialog.setCancelable(false);
			dialog.show();
			Window window = dialog.getWindow();
			WindowManager wmanager = dialog.getWindow()
					.getWindowManager();
			Display display = wmanager.getDefaultDisplay();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = (int) (display.getWidth() * 0.8);
			window.setAttributes(layoutParams);
			
			
			window.setContentView(R.layout.under_way_dialog);
			TextView textView = (TextView) window .findViewById(R.id.title_text);
			textView.setText(msg);
			
			TextView textInfo = (TextView) window.findViewById(R.id.cocotext);
			textInfo.setText(info);
			
			RelativeLayout cancelLayout = (RelativeLayout) window.findViewById(R.id.cancellayout);
			LinearLayout layout = (LinearLayout) window .findViewById(R.id.buttonlayout);
			TextView btlogin = (TextView) window .findViewById(R.id.login);
			TextView btcancel = (TextView) window.findViewById(R.id.cancel);
			
			// Modes 2 and 12 hide the cancel row and relabel the confirm button.
			if( mode == DIALOG_STYLE_ONLYTEXT){
				btlogin.setVisibility(View.VISIBLE);
				btcancel.setVisibility(View.VISIBLE);
				
			}else if( mode == DIALOG_STYLE_ENTER){
				cancelLayout.setVisibility(View.GONE);
				btlogin.setText("确定");
				
				
			}else if( mode == DIALOG_STYLE_QUIT){
				cancelLayout.setVisibility(View.GONE);
				btlogin.setText("退出");
				
			}
			// In every mode the confirm button broadcasts CAST_CHANGE_SHOW; only the label
			// differs.
			btlogin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
					
					HttpServerPost.getInstance(mContext).sendBroadCast("CAST_CHANGE_SHOW");
					
				}
			});
			btcancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			
		}
    }


   
   
    
    /**
     * 自定义下载app
     * @param title
     * @param info
     * @param okListener
     * @param cancelListener
     */
    public void showDownloadDialog(int title, String info, final View.OnClickListener okListener,
            final View.OnClickListener cancelListener) {

        if (mContext != null) {
            // Not cancelable, so the user must pick one of the two buttons to leave it.
            final Dialog dialog = new DialogInfo(mContext, R.style.Transparent);
            dialog.setCancelable(false);
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager wmanager = dialog.getWindow().getWindowManager();
            Display display = wmanager.getDefaultDisplay();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = (int) (display.getWidth() * 0.8);
            window.setAttributes(lp);
            window.setContentView(R.layout.activity_update_app);
            TextView txTitle = (TextView) window.findViewById(R.id.title_text);
            TextView txInfo = (TextView) window.findViewById(R.id.content);
            // title is a string resource id, so setText(int) looks up the text rather than
            // printing the number.
            txTitle.setText(title);
            txInfo.setText(info);
            TextView cancelText = (TextView) window.findViewById(R.id.cancel_btn);
            TextView confirmText = (TextView) window.findViewById(R.id.confirm_btn);
            confirmText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the caller's listener runs, so that listener
                    // can open another dialog, as the update flow does with its wait dialog.
                    dialog.dismiss();
                    if (okListener != null) {
                        okListener.onClick(v);
                    }
                }
            });
            cancelText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });

        }
    }

    public Dialog processDialog(int info) {

        // Neither shown nor resized here; the caller decides when to show it and may set
        // cancelability, as showWaitDialog does.
        Dialog dialog = new DialogInfo(mContext, R.style.Transparent);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.progressdialog);
        TextView txInfo = (TextView) window.findViewById(R.id.tv_dialog);

        txInfo.setText(info);
        return dialog;
    }
    
	/**
	 * 自定义布局，先择图片来源
	 */
	public void selectUploadImageDialog(){
		if (mContext != null) {
			// Unlike the methods above, this one uses a plain Dialog, which stays cancelable with
			// the back key.
			final Dialog dialog = new Dialog(mContext, R.style.Transparent);
			dialog.show();
			Window window = dialog.getWindow();
			WindowManager wmanager = dialog.getWindow()
					.getWindowManager();
			Display display = wmanager.getDefaultDisplay();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = (int) (display.getWidth() * 0.8);
			window.setAttributes(layoutParams);
			
			window.setContentView(R.layout.select_upload_image);
			
			TextView cancelTextView = (TextView)window.findViewById(R.id.cancel);
			cancelTextView.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			
			TextView pickImage =  (TextView)window.findViewById(R.id.pick_album);
			pickImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The broadcast is sent before dismissing, so the receiver gets the album or
					// camera choice even if dismissal fails.
					HttpServerPost.getInstance(mContext).sendBroadCast("CAST_UPLOAD_IMAGE_FROM_ALBUM");
					dialog.dismiss();
				}
			});
			
			
			TextView tackImage =  (TextView)window.findViewById(R.id.taking_pictures);
			tackImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					HttpServerPost.getInstance(mContext).sendBroadCast("CAST_UPLOAD_IMAGE_FROM_TAKE_PHOTO");
					dialog.dismiss();
				}
			});
			
		}
	}
	
	/**
	 * 联系客服
	 */
	public void showKeFuDialog(){
		if (mContext != null) {
			final Dialog dialog = new Dialog(mContext, R.style.Transparent);
			dialog.show();
			Window window = dialog.getWindow();
			WindowManager wmanager = dialog.getWindow()
					.getWindowManager();
			Display display = wmanager.getDefaultDisplay();
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = (int) (display.getWidth() * 0.8);
			window.setAttributes(layoutParams);
			
			window.setContentView(R.layout.kefutel_dialog);
			
			TextView txt_cancel=(TextView) window.findViewById(R.id.text_cancel);
			TextView txt_confirm=(TextView) window.findViewById(R.id.text_confirm);
			TextView txt_tel=(TextView) window.findViewById(R.id.text_tel);
			// The number is read once from the layout's preset text when the dialog is built; if
			// it is empty, confirm does nothing and the dialog stays open.
			final String tel=txt_tel.getText().toString();
			
			txt_cancel.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					
				}
			});
			txt_confirm.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
                if(!TextUtils.isEmpty(tel)){
    				// ACTION_CALL dials directly rather than opening the dialer, which Android
    				// allows only with the CALL_PHONE permission.
    				Intent intent = new Intent( 
    						Intent.ACTION_CALL,Uri.parse("tel:"+tel));
    				mContext.startActivity(intent);
   			    }
					
				}
			});
			
		}
	}
	
}
