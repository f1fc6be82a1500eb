/*
 * Full-screen popup with a text box for writing a comment; its results go to the caller's Handler.
 * Send posts SENDCOMMENT with the text and any pending comment id in a Bundle, clears the box and
 * closes the popup. Any dismissal that leaves text in the box posts DATA with that text, so the
 * caller can keep it as a draft. The popup is built once in the constructor, and show opens it at
 * the bottom with the keyboard.
 */
package com.eltevel.ui.fragment;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.eltevel.x86.R;
import com.youku.util.Util;

public class DialogAddComment {
  Context context;
  LayoutInflater inflater;
  PopupWindow pw;
  private View contentView;
  private EditText edit;
  private View btn_send;
  private View other;
  private WindowManager wm;
  String videoid;
  private int width;
  Handler handler;
  PopupWindow.OnDismissListener ondisslistener;
  private int height;
  /**
   * Set by setCommentId and cleared after each send, so an id applies to one comment only.
   */
  private String commentid;
  /**
   * Message.what codes the caller's handler receives: DATA carries leftover text in obj, and
   * SENDCOMMENT carries a Bundle with "comment" and "commentid".
   */
  public static final int DATA = 2000;
  public static final int SENDCOMMENT = 2001;

  public DialogAddComment(Context context, Bundle bundle, Handler handler,
      PopupWindow.OnDismissListener ondissmisslistener,int height) {
    super();
    this.context = context;
    this.handler = handler;
    this.ondisslistener = ondissmisslistener;
    this.height = height;
    inflater = LayoutInflater.from(context);
    if (bundle != null) {
      videoid = bundle.getString("videoid");
    }
    // Built eagerly, since show, dismiss and isShowing all rely on pw.
    initPopwindow();
  }
  
  public void setCommentId(String commentid){
	  this.commentid = commentid;
  }

  public void initPopwindow() {
    // The null check makes repeated calls do nothing once the popup exists.
    if (pw == null) {
      contentView = inflater.inflate(R.layout.popwindow_detail_comment, null, false);
      initView(contentView);

      width = context.getResources().getDisplayMetrics().widthPixels;
      pw = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
      pw.setOutsideTouchable(true);
      // A background is set alongside setOutsideTouchable because on older platforms a popup
      // without a background ignores outside touches.
      pw.setBackgroundDrawable(new BitmapDrawable());
      pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
          | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
      
      // Hides the keyboard, then notifies the caller's listener, which must be non-null, and
      // finally forwards any unsent text as DATA.
      pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
        	hideSoftInput();
        	ondisslistener.onDismiss();
        	String str = edit.getText().toString();
        	if (!TextUtils.isEmpty(str)) {
            	Message msg = new Message();
            	msg.what = DATA;
            	msg.obj = str;
            	if (handler!=null) {
            		handler.sendMessage(msg);
    			}	
            }
        }
      });
    }
  }


  private void initView(final View v) {
    edit = (EditText) v.findViewById(R.id.edit_comment);
    btn_send = v.findViewById(R.id.btn_comment);
    other = v.findViewById(R.id.otherview);
    // Tapping the area outside the input closes the popup, which runs the dismiss listener and its
    // draft forwarding.
    other.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();  
      }
    });
    btn_send.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
    	String str = edit.getText().toString();
    	// Text equal to the hint string counts as empty and only shows a toast.
    	if (TextUtils.isEmpty(str)||str.equals(context.getString(R.string.new_detail_comment_Text_hint))) {
			Util.showToast(context.getString(R.string.new_detail_comment_Text_null));
		}else {
			Message msg = new Message();
	    	msg.what = SENDCOMMENT;
	    	// The box is cleared before dismiss so the dismiss listener doesn't also post the sent
	    	// text as a DATA draft.
	    	edit.setText("");
	    	Bundle bundle  = new Bundle();
	    	bundle.putString("comment", str);
	    	bundle.putString("commentid", commentid);
	    	msg.setData(bundle);
	    	// Reset so the next comment carries no id unless setCommentId is called again.
	    	commentid = null;
	    	dismiss();
	    	if (handler!=null) {
	    		handler.sendMessage(msg);
			}	
		}
      }
    });
  }

  public void show(View view, String fristTitle) {
    // Opens only when not already showing. fristTitle is written into the box either way, and an
    // empty value keeps the existing text.
    if (pw != null && !pw.isShowing()) {
    	pw.showAtLocation(view, Gravity.BOTTOM,0,0);
        openSoftInput();     
    }
    if (!TextUtils.isEmpty(fristTitle)) {
      edit.setText(fristTitle);
    }
  }

  private void openSoftInput() {
	  InputMethodManager inputMethodManager=(InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);  
      // toggleSoftInput flips the keyboard state, so it is called only right after the popup
      // opens.
      if(inputMethodManager.isActive()){  
          inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);  
      }  
  }
  
 private void hideSoftInput() {
	  InputMethodManager imm = (InputMethodManager) contentView.getContext().getSystemService(
		      Context.INPUT_METHOD_SERVICE);
		    // Uses the edit box's window token so the keyboard opened for this popup is the one
		    // hidden.
		    imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
}

  public void dismiss() {
    if (pw != null && pw.isShowing()) {
      pw.dismiss();
    }
  }

  public boolean isShowing() {
	if (pw != null&&pw.isShowing()) {
		return true;
	}
	return false;
  }

}
