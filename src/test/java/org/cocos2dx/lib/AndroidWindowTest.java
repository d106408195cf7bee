/*
 * Builds an AndroidWindow on the Robolectric application, with ShadowAndroidWindow taking its
 * native calls, and drives one child with id 7 through placement, text, input modes, visibility
 * and removal. Window changes are posted to the main looper, so each group of calls is followed by
 * idle() before the views are checked.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;

/** Drives AndroidWindow as the native game does, with the game's stand-in behind its native calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidWindow.class)
public class AndroidWindowTest {
	private AndroidWindow mWindow;
	private EditText mEdit;

	@Before
	public void setUp() {
		mWindow = new AndroidWindow(RuntimeEnvironment.getApplication());
		// Child 7 with type 1 becomes the window's first view, an EditText that every test reads
		// through mEdit.
		mWindow.createChild(7, 1);
		idle();
		mEdit = (EditText) mWindow.getChildAt(0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void createsPlacesAndReportsEditText() {
		assertSame(mWindow, ShadowAndroidWindow.getWindow());
		// A create with type 2 adds no view: the count below stays 1.
		mWindow.createChild(8, 2);
		mWindow.setChildPos(7, 10, 20, 300, 40);
		mWindow.setChildText(7, 1, "hello");
		idle();
		assertEquals(1, mWindow.getChildCount());
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mEdit.getLayoutParams();
		assertEquals(300, lp.width);
		assertEquals(40, lp.height);
		assertEquals(10, lp.leftMargin);
		assertEquals(20, lp.topMargin);
		assertEquals("hello", mEdit.getText().toString());
		ShadowAndroidWindow game = Shadow.extract(mWindow);
		assertEquals("hello", game.getChildText(7));
		// Editing the field reports the new text to the shadow at once, without idling.
		mEdit.getText().append("!");
		assertEquals("hello!", game.getChildText(7));
		// Limiting child 7 to 3 characters cuts later text: "abcdef" is shown as "abc".
		mWindow.setChildTextCount(7, 1, 3);
		mWindow.setChildText(7, 1, "abcdef");
		idle();
		assertEquals("abc", mEdit.getText().toString());
	}

	@Test
	public void setsInputModes() {
		mWindow.setChildTextMult(7);
		mWindow.setChildTextPWD(7);
		idle();
		// Multi-line mode allows 50 lines and aligns text to the top left; password mode masks it.
		assertEquals(50, mEdit.getMaxLines());
		assertEquals(Gravity.LEFT | Gravity.TOP, mEdit.getGravity());
		assertTrue(mEdit.getTransformationMethod() instanceof PasswordTransformationMethod);
		mWindow.setChildTextInput(7);
		mWindow.setChildTextSize(7, 1, 22);
		idle();
		assertEquals(InputType.TYPE_CLASS_NUMBER, mEdit.getInputType());
		// getTextSize returns pixels, compared here within 0.5.
		assertEquals(22f, mEdit.getTextSize(), 0.5f);
	}

	@Test
	public void showsHidesEnablesAndRemoves() {
		mWindow.showChild(7, 2);
		idle();
		assertEquals(View.GONE, mEdit.getVisibility());
		mWindow.showChild(7, 1);
		idle();
		assertEquals(View.VISIBLE, mEdit.getVisibility());
		// Modes 3 and 101 together leave the field gone and disabled; mode 100 then enables it
		// again.
		mWindow.showChild(7, 3);
		mWindow.showChild(7, 101);
		idle();
		assertEquals(View.GONE, mEdit.getVisibility());
		assertFalse(mEdit.isEnabled());
		mWindow.showChild(7, 100);
		idle();
		assertTrue(mEdit.isEnabled());
		mWindow.removeChild(7);
		idle();
		assertEquals(0, mWindow.getChildCount());
	}
}
