/*
 * A RelativeLayout that hosts EditText children addressed by integer id and reports their text
 * changes back to native code. The constructor passes the layout to nativeInit. After that, each
 * public method packs its arguments into a Message and posts it to myHandler. The handler builds,
 * moves, styles or removes the views. So every view change runs on the looper thread that
 * constructed this layout, whichever thread made the call.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;

public class AndroidWindow extends RelativeLayout
{
	/**
	 * Message codes handled by myHandler. showChild uses its op argument directly as the code, so
	 * the OP_SW_* values and the enable/disable codes 100 and 101 are what its callers pass.
	 */
	private static final int OP_SW_VISIBLE = 1;
	private static final int OP_SW_HIDE = 2;
	private static final int OP_SW_INVISIBLE = 3;
	private static final int OP_CREATE_VIEW = 4;
	private static final int OP_DELETE_VIEW = 5;
	private static final int OP_SET_POSITION = 6;
	private static final int OP_SET_TEXT = 7;
	private static final int OP_SET_TEXT_COUNT = 8;
	private static final int OP_SET_EDIT_MULT = 9;
	private static final int OP_SET_EDIT_PWD = 10;
	private static final int OP_SET_EDIT_INPUTNUM = 11;
	private static final int OP_SET_TEXT_SIZE = 12;
	private static final int OP_SET_EDIT_ENABLE = 100;
	private static final int OP_SET_EDIT_DISABLE = 101;
	
	/**
	 * The only type the handler acts on: createChild with any other type adds nothing, and text,
	 * size and length operations skip views of other types.
	 */
	private static final int VIEW_TYPE_EDIT = 1;
	
	/**
	 * Static, so ids are shared by every AndroidWindow instance. Entries are added only on create
	 * and dropped only on delete.
	 */
	private static final HashMap<Integer, View> ViewMap = new HashMap<Integer, View>();
	
	public AndroidWindow(Context context, AttributeSet attr)
	{
		super(context, attr);
		// Field initializers, including myHandler, run before this line, so the handler exists
		// before native code first receives the window.
		nativeInit(this);
	}

	public AndroidWindow(Context context)
	{
		super(context);
		nativeInit(this);
	}
	
	/**
	 * Creation is deferred to the handler. Calls posted later for the same id find the view,
	 * because one Handler delivers its messages in order.
	 */
	public void createChild(int id, int type)
	{
		Log.e("AndroidWindow","Java createChild:"+type+"id:"+id);
		
		Message msg = Message.obtain();
		msg.what = OP_CREATE_VIEW;
		msg.arg1 = type;
		msg.obj = id;
		myHandler.sendMessage(msg);
	}
	
	/**
	 * Only the id matters here: the handler ignores arg1 for deletion.
	 */
	public void removeChild(int id)
	{
		Message msg = Message.obtain();
		msg.what = OP_DELETE_VIEW;
		msg.arg1 = VIEW_TYPE_EDIT;
		msg.obj = id;
		myHandler.sendMessage(msg);
	}
	
	/**
	 * The handler writes these as LayoutParams in pixels. For example, (7, 10, 20, 200, 40) makes
	 * view 7 200x40, placed 10 px from the left and 20 px from the top of this layout.
	 */
	public void setChildPos(int id, int ox, int oy, int width, int height)
	{
		Message msg = Message.obtain();
		msg.what = OP_SET_POSITION;
		msg.obj = new POS(id, ox, oy, width, height);
		myHandler.sendMessage(msg);
	}
	
	/**
	 * Carries the five position values in a single Message.obj.
	 */
	private static class POS
	{
		public POS()
		{}
		
		public POS(int id, int ox, int oy, int width, int height)
		{
			this.height = height;
			this.id = id;
			this.ox = ox;
			this.oy = oy;
			this.width = width;
		}
		
		public int id, ox, oy, width, height;
	}
	
	/**
	 * op selects the action. For example, 3 and 2 both set the view to GONE, 1 shows it, 100
	 * enables it and 101 disables it.
	 */
	public void showChild(int id, int op)
	{
		Log.e("Java AndroidWindow", "showChild id:"+id+ " op:"+op);
		Message msg = myHandler.obtainMessage();
		msg.what = op;
		msg.obj = id;
		myHandler.sendMessage(msg);
	}

	public void setChildTextInput(int id) 
	{
		Message msg = myHandler.obtainMessage();
		msg.what = OP_SET_EDIT_INPUTNUM;
		msg.obj = id;
		myHandler.sendMessage(msg);
	}

	/**
	 * type must be VIEW_TYPE_EDIT and the id must map to an EditText, otherwise the text is not
	 * applied.
	 */
	public void setChildText(int id, int type, String str)
	{
		Message msg = Message.obtain();
		msg.what = OP_SET_TEXT;
		msg.obj = new Object[]{id, type, str};
		myHandler.sendMessage(msg);
	}
	
	/**
	 * EditText.setTextSize(float) treats nSize as scaled pixels (sp).
	 */
	public void setChildTextSize(int id, int type, int nSize)
	{
		Message msg = Message.obtain();
		msg.what = OP_SET_TEXT_SIZE;
		msg.obj = new Object[]{id, type, nSize};
		myHandler.sendMessage(msg);
	}
	
	/**
	 * Caps input length at count characters by replacing every filter already set on the view.
	 */
	public void setChildTextCount(int id, int type, int count)
	{
		Message msg = Message.obtain();
		msg.what = OP_SET_TEXT_COUNT;
		msg.obj = new Object[]{id, type, count};
		myHandler.sendMessage(msg);
	}
	
	private void cacheView(View view, int id)
	{
		ViewMap.put(id, view);
	}
	
	public void setChildTextMult(int id)
	{
		Message msg = Message.obtain();
		msg.what = OP_SET_EDIT_MULT;
		msg.obj = id;
		myHandler.sendMessage(msg);
	}
	
	public void setChildTextPWD(int id)
	{
		Message msg = Message.obtain();
		msg.what = OP_SET_EDIT_PWD;
		msg.obj = id;
		myHandler.sendMessage(msg);
	}
	
//  Native Methods called by Java
	public static native void nativeInit(Object window);

// Native method called by the text watcher
	private native void childTextChange(int id, String str);
	
	
	/**
	 * No-arg Handler binds to the Looper of the thread that creates this object. Ids arrive boxed
	 * as Integer in msg.obj, which matches the map's keys.
	 */
	private Handler myHandler = new Handler() {

		public void handleMessage(android.os.Message msg)
		{
			switch(msg.what)
			{
				// Invisible and hide act the same way: both use GONE, so the view also gives up
				// its layout space.
				case OP_SW_INVISIBLE:
					View view = ViewMap.get(msg.obj);
					if(view != null)
						view.setVisibility(View.GONE);
					break;
				case OP_SW_VISIBLE:
					view = ViewMap.get(msg.obj);
					if(view != null)
						view.setVisibility(View.VISIBLE);
					break;
				case OP_SW_HIDE:
					view = ViewMap.get(msg.obj);
					if(view != null)
						view.setVisibility(View.GONE);
					break;
				// New edits start single-line, unpadded, on a white background, and are added
				// before any position is set.
				case OP_CREATE_VIEW:
					if(msg.arg1 == VIEW_TYPE_EDIT)
					{
						EditText eText = new EditText(AndroidWindow.this.getContext());
						eText.setSingleLine();
						eText.setPadding(0, 0, 0, 0);
						eText.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
						AndroidWindow.this.addView(eText);
						// The watcher remembers the id so native code can tell which child
						// changed.
						eText.addTextChangedListener(new MyTextWatcher((Integer) msg.obj));
						AndroidWindow.this.cacheView(eText, (Integer)msg.obj);
					}
					break;
				case OP_DELETE_VIEW:
					view = ViewMap.get(msg.obj);
					if(view != null)
					{
						AndroidWindow.this.removeView(view);
						ViewMap.remove(msg.obj);
					}
					break;
				case OP_SET_POSITION:
					POS pos = (POS)msg.obj;
					view = ViewMap.get(pos.id);
					if(view != null)
					{
						// addView gave the child RelativeLayout params, so their margins position
						// it from the top-left corner.
						RelativeLayout.LayoutParams lp = (LayoutParams) view.getLayoutParams();
						lp.width = pos.width;
						lp.height = pos.height;
						lp.leftMargin = pos.ox;
						lp.topMargin = pos.oy;
						view.setLayoutParams(lp);
					}
					break;
				case OP_SET_TEXT:
					Object[] obs = (Object[]) msg.obj;
					int id = (Integer)obs[0], type = (Integer)obs[1];
					String str = (String) obs[2];
					view = ViewMap.get(id);
					if(type==VIEW_TYPE_EDIT
							&& view instanceof EditText)
					{
						((EditText)view).setText(str);
					}
					break;
				case OP_SET_TEXT_SIZE:
					Object[] obs2 = (Object[]) msg.obj;
					int id2 = (Integer)obs2[0], type2 = (Integer)obs2[1];
					int nSize = (Integer) obs2[2];
					view = ViewMap.get(id2);
					if(type2==VIEW_TYPE_EDIT
							&& view instanceof EditText)
					{
						((EditText)view).setTextSize(nSize);
					}
					break;
				case OP_SET_EDIT_ENABLE:
					view = ViewMap.get(msg.obj);
					if(view != null)
					{
						view.setEnabled(true);
					}
					break;
				case OP_SET_EDIT_DISABLE:
					view = ViewMap.get(msg.obj);
					if(view != null)
					{
						view.setEnabled(false);
					}
					break;
				case OP_SET_TEXT_COUNT:
					Object[] obs1 = (Object[]) msg.obj;
					int id1 = (Integer)obs1[0], type1 = (Integer)obs1[1];
					Integer count = (Integer) obs1[2];
					view = ViewMap.get(id1);
					if(type1==VIEW_TYPE_EDIT
							&& view instanceof EditText)
					{
						((EditText)view).setFilters(new InputFilter[]{
								new InputFilter.LengthFilter(count)
								});
					}
					break;
				// Switches to multi-line mode, up to 50 lines, with the text anchored to the
				// top-left instead of centred.
				case OP_SET_EDIT_MULT:
					view = ViewMap.get(msg.obj);
					if(view != null && view instanceof EditText)
					{
						Log.e("handle", "edit mult");
						((EditText)view).setSingleLine(false);
						((EditText)view).setMaxLines(50);
						((EditText)view).setGravity(Gravity.LEFT | Gravity.TOP);
					}
					break;
				case OP_SET_EDIT_PWD:
					view = ViewMap.get(msg.obj);
					if(view != null && view instanceof TextView)
					{
						((EditText)view).setTransformationMethod(PasswordTransformationMethod.getInstance());
					}
					break;
				// Limits the keyboard and input to digits.
				case OP_SET_EDIT_INPUTNUM:
					view = ViewMap.get(msg.obj);
					if(view != null && view instanceof EditText)
					{
						((EditText)view).setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					break;
			}
		}
	};
	
	/**
	 * Forwards the full text after each change. setText from OP_SET_TEXT also fires it, so native
	 * code receives text it set itself as well as user edits.
	 */
	private class MyTextWatcher implements TextWatcher
	{
		int uid; 

		public MyTextWatcher(int id)
		{
			uid = id;
		}
		@Override
		public void afterTextChanged(Editable text) 
		{
			childTextChange(uid, text.toString());
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}
	}
}
