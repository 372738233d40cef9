/*
 * Builds modal dialogs from two layouts for D-pad navigation. The Builder collects texts, button
 * labels and click listeners through chained setters. create() inflates a fresh
 * dialog_normal_layout, shows either a picture panel or a text panel, wires or hides the two
 * buttons and focuses a visible one. creatRemainDailog() instead inflates dialog_remain_layout for
 * a picture or video notice placed at a fixed window offset. Each create call overwrites the
 * Builder's view fields, so they describe only the most recent dialog, and the shared key listener
 * lets the D-pad scroll the message while a button keeps focus.
 */
package com.ralsadex.tv.jtq.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsadex.tv.jtq.R;

/**
 * A plain Dialog subclass; all setup happens in Builder, which always passes R.style.Dialog to the
 * two-argument constructor.
 */
public class CustomDialog extends Dialog {
	
	public CustomDialog(Context context) {
	    super(context);
	}
	
	public CustomDialog(Context context, int theme) {
	    super(context, theme);
	}
	
	/**
	 * Setters return this for chaining and may be called in any order before create() or
	 * creatRemainDailog(), since no setting is read until then.
	 */
	public static class Builder {
		
        private Context context;
        private View contentView;
        private String positiveButtonText;
        private String negativeButtonText;
        private String message;
        /**
         * Shown only when message is null or empty; a plain message takes precedence over it.
         */
        private SpannableStringBuilder message_spannable;
        /**
         * message_2 and name must both be non-empty for create() to show the picture panel instead
         * of the text panel.
         */
        private String message_2;
        private String name;
        private String pic_counts;
        /**
         * File path decoded into the picture panel's image in create().
         */
        private String pic_path;
        private int pic_id;
        private ImageView name_pic;
        private TextView mMessage;
        
        /**
         * Reassigned on every create call; layout belongs to create() and layout_2 to
         * creatRemainDailog().
         */
        private LayoutInflater inflater;
        private View layout;
        private View layout_2;
		ScrollView mscrollview;
		private LinearLayout content_text;
		private LinearLayout content_pic;
		private LinearLayout content_down;
		private TextView message_3;
		private ImageView pic;
		private ImageView tag;
		
		/**
		 * Attached only to buttons that have a click listener. On key down, D-pad up and down
		 * scroll the message by 20 pixels and consume the event, so those keys never move focus
		 * away from a button; left, right and every other key return false and keep default
		 * handling, such as moving between the two buttons.
		 */
		private View.OnKeyListener mOnKeyChangeListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keycode, KeyEvent event) {
                int id = v.getId();
                switch (id) {
                case R.id.negativeButton:
                case R.id.positiveButton:
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // The scroll view of the dialog whose button has focus, not of the last
                        // create().
                        ScrollView scroll = (ScrollView) v.getRootView().findViewById(R.id.scrollview);
                        // A layout without the scrollview id falls back to default key handling.
                        if (scroll == null) {
                            return false;
                        } else {
                            switch (keycode) {
                                case KeyEvent.KEYCODE_DPAD_UP:
                                    scroll.scrollBy(0, -20);
                                    return true;
                                case KeyEvent.KEYCODE_DPAD_DOWN:
                                    scroll.scrollBy(0, 20);
                                    return true;
                                default:
                                    return false;
                            }
                        }
                    } else {
                        return false;
                    }
                default:
                    return false;
                }
            }
        };
		
        public Builder(Context context) {
            this.context = context;
        }
        
        public Builder setMessage_spannable(SpannableStringBuilder message) {
            this.message_spannable = message;
            return this;
        }
       
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
        
        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }
        
        public Builder setMessage_2(String message) {
            this.message_2 = message;
            return this;
        }
        
        public Builder setMessage_2(int message) {
            this.message_2 = (String) context.getText(message);
            return this;
        }
        
        public Builder setName(String name) {
            this.name = name;
            return this;
        }
        
        public Builder setName(int name) {
            this.name = (String) context.getText(name);
            return this;
        }
        
        /**
         * Despite the name, this overload stores a file path for the picture panel image, not a
         * count.
         */
        public Builder setCounts_pic(String path) {
            this.pic_path = path;
            return this;
        }
        
        public Builder setCounts_pic(int picId) {
            this.pic_id = picId;
            return this;
        }
       
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }
        
        /**
         * Resolves the label from a string resource; a null listener leaves the button visible but
         * without click or key handling.
         */
        public Builder setPositiveButton(int positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText,
                DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }
        
        /**
         * Each listener receives the dialog and a BUTTON_ constant; a click does not dismiss the
         * dialog by itself, so a listener must call dismiss if the dialog should close.
         */
        DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;
        
        /**
         * Inflates a new view tree with no parent and caches the views create() needs; it must run
         * before any of those fields is used.
         */
        private void findid() {
        	inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	layout = inflater.inflate(R.layout.dialog_normal_layout, null);
        	mMessage = (TextView) layout.findViewById(R.id.message);
            mscrollview = (ScrollView) layout.findViewById(R.id.scrollview);
            content_text = (LinearLayout) layout.findViewById(R.id.content_text);
            content_pic = (LinearLayout) layout.findViewById(R.id.content_pic);
            content_down = (LinearLayout) layout.findViewById(R.id.content_down);
        }
        
        /**
         * Example: with name and message_2 set, the picture panel shows even if message is also
         * set; with only message set, the text panel shows.
         */
        public CustomDialog create() {
            findid();
            final CustomDialog dialog = new CustomDialog(context,R.style.Dialog);
            dialog.addContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
           
            // Both strings must be non-empty; the image comes from decoding the file at pic_path.
            if (!TextUtils.isEmpty(message_2) && !TextUtils.isEmpty(name)) {
            	content_text.setVisibility(View.GONE);
            	content_pic.setVisibility(View.VISIBLE);
            	CircleImageView mImageView = (CircleImageView)layout.findViewById(R.id.pic);
            	mImageView.setImageBitmap(BitmapFactory.decodeFile(pic_path));
        		MarqueeText mName = (MarqueeText)layout.findViewById(R.id.name);
        		mName.setText(name);
                ((TextView) layout.findViewById(R.id.message_2)).setText(message_2);
            } else if (!TextUtils.isEmpty(message) || message_spannable != null) {
            	content_text.setVisibility(View.VISIBLE);
            	content_pic.setVisibility(View.GONE);
            	if (!TextUtils.isEmpty(message)) {
            		((TextView) layout.findViewById(R.id.message)).setText(message);
            	} else if (message_spannable != null) {
            		((TextView) layout.findViewById(R.id.message)).setText(message_spannable);
            	}
            }
            
            // Only a null label hides the button; an empty string keeps it visible but blank.
            if (negativeButtonText != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setText(negativeButtonText);
                if (negativeButtonClickListener != null) {
                ((Button) layout.findViewById(R.id.negativeButton)).setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                ((Button) layout.findViewById(R.id.negativeButton)).setOnKeyListener(mOnKeyChangeListener);
                }
            } else {
                layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
            }

            if (positiveButtonText != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setText(positiveButtonText);
                ((Button) layout.findViewById(R.id.positiveButton)).requestFocus();
                if (positiveButtonClickListener != null) {
                ((Button) layout.findViewById(R.id.positiveButton)).setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                ((Button) layout.findViewById(R.id.positiveButton)).setOnKeyListener(mOnKeyChangeListener);
                }
            } else {
                layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }
            
            // isEmpty treats null and empty alike, so the button bar disappears when neither label
            // has text, even if a blank button was left visible above.
            if (TextUtils.isEmpty(positiveButtonText) && TextUtils.isEmpty(negativeButtonText)) {
            	content_down.setVisibility(View.GONE);
            }
            dialog.setContentView(layout);
            // Focus is requested for the negative button, then the positive one; a GONE view
            // cannot take focus, so the positive button ends up focused when shown and the
            // negative one otherwise.
            if((Button) layout.findViewById(R.id.negativeButton) != null) {
            	((Button) layout.findViewById(R.id.negativeButton)).requestFocus();
            }
            if((Button) layout.findViewById(R.id.positiveButton) != null) {
            	((Button) layout.findViewById(R.id.positiveButton)).requestFocus();
            }
            return dialog;
        }
        
        private void findid_2(){
        	inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	layout_2 = inflater.inflate(R.layout.dialog_remain_layout, null);
        	pic = (ImageView) layout_2.findViewById(R.id.pic);
        	tag = (ImageView) layout_2.findViewById(R.id.tag);
        	message_3 = (TextView) layout_2.findViewById(R.id.message);
        }
        
        /**
         * Shows the image at path. With counts 1, type 0 sets the picture text and hides the tag
         * icon, type 1 sets the video text and shows the tag, and other types keep the layout's
         * text; counts above 1 builds a text containing the count; zero or less changes only the
         * image. An empty path, or a layout without the pic view, skips all of this.
         */
        public CustomDialog creatRemainDailog(String path, int counts, int type, final CustomDialogOnClickListener mNewsCircleOnClickListener) {
        	findid_2();
            final CustomDialog dialog = new CustomDialog(context, R.style.Dialog);
            dialog.addContentView(layout_2, new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
           
            if (pic != null && !TextUtils.isEmpty(path)) {
        		pic.setImageBitmap(BitmapFactory.decodeFile(path));
        		if(counts == 1){//单图
        			if (type == 0) {
        				message_3.setText(R.string.get_new_picture_outofapp);
        				tag.setVisibility(View.GONE);
        			} else if (type == 1) {
        				message_3.setText(R.string.get_new_video_outofapp);
        				tag.setVisibility(View.VISIBLE);
        			} 
        		}else if(counts > 1){//多图
        			message_3.setText("家庭圈更新了"+counts+"张图片");
        		}
            }
        	
			//设置弹窗位置
	        Window dialogWindow = dialog.getWindow();
	        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	        // With TOP|LEFT gravity, lp.x and lp.y become pixel offsets from the top-left corner
	        // of the screen area.
	        dialogWindow.setGravity(Gravity.TOP | Gravity.LEFT);
	        lp.x = 1462;
	        lp.y = 626;
	        dialogWindow.setAttributes(lp);
           
            dialog.setContentView(layout_2);
            // Without a listener the notice has no click handling.
            if (mNewsCircleOnClickListener != null) {
		  	  View.OnClickListener mViewOnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismisses before notifying, so the listener runs after the dialog closes; v
					// is layout_2 itself.
					dialog.dismiss();
					mNewsCircleOnClickListener.OnClick(v);
				}
              };
              layout_2.setOnClickListener(mViewOnClickListener);
		  	 }
            return dialog;
        }
    }
	
	/**
	 * Receives the click on a notice built by creatRemainDailog().
	 */
	public interface CustomDialogOnClickListener {
	  	 public void OnClick(View v);
	} 
}
