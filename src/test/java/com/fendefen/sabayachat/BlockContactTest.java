/*
 * Robolectric tests of the block item in ChatActivity's toolbar menu. Choosing it asks for
 * confirmation in an AlertDialog. Yes stores 1 under the contact's logic name in the default
 * SharedPreferences and hides the chat views, while No leaves the flag unset. A contact whose flag
 * is already stored gets a toast instead of the dialog. The helpers open the dialog through the
 * menu and press its buttons with the main looper drained, and open is reused from
 * ChatActivityTest.
 */
package com.fendefen.sabayachat;

import static com.fendefen.sabayachat.ChatActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BlockContactTest {

    /**
     * The block flag lives in the application's default preferences. Robolectric gives each test a
     * fresh application, so each test starts with no contact blocked unless it writes the flag
     * itself.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static AlertDialog askToBlock(ChatActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.nav_block);
        // This relies on the menu click showing the dialog at once, so that the latest dialog
        // recorded by the shadow is the confirmation.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The looper is idled after the click so the button handler's effects are done before the
        // test reads preferences or view visibility.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int chatVisibility(ChatActivity activity) {
        return activity.findViewById(R.id.rv_messages_list).getVisibility();
    }

    @Test
    public void yesBlocksThisContactOnlyAndNoChangesNothing() {
        ChatActivity activity = open("سارة", "sara");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(activity.getString(R.string.block), toolbar.getMenu().findItem(R.id.nav_block).getTitle());

        AlertDialog dialog = askToBlock(activity);
        assertEquals(activity.getString(R.string.block_alert),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(activity.getString(R.string.no), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        // With a default of 0, a missing key reads as not blocked, so No must leave the key
        // unwritten or at 0.
        assertEquals(0, prefs().getInt("sara", 0));
        assertEquals(View.VISIBLE, chatVisibility(activity));

        dialog = askToBlock(activity);
        assertEquals(activity.getString(R.string.yes), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, prefs().getInt("sara", 0));
        assertEquals(View.GONE, chatVisibility(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.et_message).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_send).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blocked_user).getVisibility());

        // A fresh activity for the same key proves the flag is read back on start. The other key
        // staying visible shows the flag is kept per contact.
        assertEquals(View.GONE, chatVisibility(open("سارة", "sara")));
        assertEquals(View.VISIBLE, chatVisibility(open("ليلى", "layla")));
    }

    @Test
    public void blockOnABlockedContactShowsTheToastInstead() {
        // commit writes synchronously, so the flag is stored before the activity reads it on
        // creation.
        prefs().edit().putInt("sara", 1).commit();
        ChatActivity activity = open("سارة", "sara");

        shadowOf(activity).clickMenuItem(R.id.nav_block);

        assertEquals(activity.getString(R.string.already_blocked), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
