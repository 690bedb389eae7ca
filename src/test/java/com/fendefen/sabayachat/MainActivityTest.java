package com.fendefen.sabayachat;

import static com.fendefen.sabayachat.ChatActivityTest.drawableOf;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Checks the app's launch path end to end. The launcher intent resolves to MainActivity, the list
 * shows four contacts with their name, status text and drawables, and tapping the second row
 * starts ChatActivity with that contact's extras, which then appear in the chat toolbar.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void launcherListsContactsAndOpensTheTappedChat() {
        // Resolving the launcher intent from the package manager tests the manifest's launcher
        // entry rather than naming the class directly.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fendefen.sabayachat");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        ListView list = activity.findViewById(R.id.lv_persons);
        assertEquals(4, list.getAdapter().getCount());
        // Passing a null convertView inflates a fresh row, so the check does not depend on the
        // ListView's own layout.
        View online = list.getAdapter().getView(0, null, list);
        assertEquals("سارة", text(online, R.id.tv_person_name));
        assertEquals("متصل", text(online, R.id.tv_status));
        assertEquals(R.drawable.online, drawableOf(online, R.id.iv_status));
        assertEquals(R.drawable.person1, drawableOf(online, R.id.iv_person_img));
        View offline = list.getAdapter().getView(1, null, list);
        assertEquals(R.drawable.offline, drawableOf(offline, R.id.iv_status));

        // performItemClick calls the item listener directly with position 1, the second contact,
        // with no layout or touch needed.
        list.performItemClick(offline, 1, 1);

        // Robolectric records the started intent instead of launching it, so the test can inspect
        // and then build it.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("layla", chat.getStringExtra("logic_name"));
        ChatActivity opened = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        assertEquals("ليلى", ((TextView) opened.findViewById(R.id.tv_user_name)).getText().toString());
        // person2 is the picture at index 1 of personsImage, so this confirms the extra came from
        // the tapped row.
        assertEquals(R.drawable.person2, drawableOf(opened.findViewById(R.id.toolbar), R.id.iv_user_img));
    }
}
