/*
 * Tests for ShareActivityNew. Each test opens the screen on a fresh PNG written by
 * ShiftConstants.saveBitmap, clicks one of its buttons and checks the intents started, the toasts
 * and the dialogs that follow. Share works in the background, so its tests poll with
 * MainActivityTest.waitFor before asserting. The rate test walks both branches of the rate dialog
 * and the feedback dialog that follows it.
 */
package com.dorvinia.blureffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import com.dorvinia.motionblur.MainActivityTest;
import com.dorvinia.motionblur.OptionActivity;
import com.dorvinia.motionblur.R;
import com.dorvinia.motionblur.constants.ShiftConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityNewTest {

	/* opens the share screen as the editor's Save does, on a saved picture */
	ShareActivityNew open() {
		// A blank 40x30 bitmap. saveBitmap gives a new file on each call, so every test starts on
		// its own picture.
		String path = ShiftConstants.saveBitmap(RuntimeEnvironment.getApplication(),
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivityNew.class);
		// The "uri" extra holds a plain file path, not a Uri string.
		intent.putExtra("uri", path);
		return Robolectric.buildActivity(ShareActivityNew.class, intent).setup().get();
	}

	/**
	 * Clicks a button of the most recent dialog, then runs the main looper so that the toasts,
	 * dialogs and intents it posts exist before the asserts run.
	 */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void opensOnTheSavedPicture() {
		assertNotNull(((ImageView) open().findViewById(R.id.image)).getDrawable());
	}

	@Test
	public void backArrowClosesAndHomeReturnsToTheStart() {
		ShareActivityNew share = open();
		share.findViewById(R.id.back_arrow).performClick();
		assertTrue(share.isFinishing());

		// A second screen is needed because the first has already finished.
		share = open();
		share.findViewById(R.id.home).performClick();
		Intent home = shadowOf(share).getNextStartedActivity();
		assertEquals(OptionActivity.class.getName(), home.getComponent().getClassName());
		// The flags are compared for exact equality, so any extra flag fails the test.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
		assertTrue(share.isFinishing());
	}

	@Test
	public void shareWritesTheImageAndOpensAChooser() throws Exception {
		final ShareActivityNew share = open();
		share.findViewById(R.id.share).performClick();
		// Sharing finishes off the main thread, so the chooser only appears after polling.
		MainActivityTest.waitFor(() -> shadowOf(share).peekNextStartedActivity() != null);
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// The app name comes from the ads library's own resources, not this app's R.
		assertEquals(share.getString(R.string.sharetext) + " "
				+ share.getString(com.dorvinia.adslibrary.R.string.app_name) + ". "
				+ share.getString(R.string.sharetext1)
				+ "https://play.google.com/store/apps/details?id=com.dorvinia.motionblur",
				send.getStringExtra(Intent.EXTRA_TEXT));
		// Sharing also writes the image to DCIM/share.png.
		assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"share.png").length() > 0);
	}

	@Test
	public void aPictureThatFailedToLoadIsNotShared() throws Exception {
		ShareActivityNew share = open();
		// what onCreate leaves when the picture can't be read
		share.bitmap = null;
		share.findViewById(R.id.share).performClick();
		MainActivityTest.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(share.getString(R.string.share_error), ShadowToast.getTextOfLatestToast());
		// No chooser may start when there is nothing to share.
		assertNull(shadowOf(share).getNextStartedActivity());
	}

	@Test
	public void moreOpensTheDevelopersStorePage() {
		ShareActivityNew share = open();
		share.findViewById(R.id.more).performClick();
		Intent more = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertTrue(more.getDataString().contains("store/apps/developer"));
	}

	@Test
	public void rateOpensTheStoreOrAsksForFeedback() {
		ShareActivityNew share = open();
		share.findViewById(R.id.rate).performClick();
		// The positive button of the rate dialog opens the store page.
		press(DialogInterface.BUTTON_POSITIVE);
		Intent store = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("details?id=com.dorvinia.motionblur"));

		// no mail app is installed here
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		share.findViewById(R.id.rate).performClick();
		// The negative button opens a second, feedback dialog with the sugg_msg text.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(share.getString(R.string.sugg_msg),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(share.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());

		share.findViewById(R.id.rate).performClick();
		press(DialogInterface.BUTTON_NEGATIVE);
		AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
		// The feedback dialog's negative button only dismisses it.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(feedback.isShowing());
	}
}
