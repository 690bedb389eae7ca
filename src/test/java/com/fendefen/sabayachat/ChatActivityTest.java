package com.fendefen.sabayachat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric tests of ChatActivity: the toolbar contents, sending a message, and the delayed auto
 * replies the activity schedules on the main looper. Time moves only when a test idles the paused
 * looper, so replies appear only after idling. The helpers build the activity from the same extras
 * MainActivity sends. They read rows from the RecyclerView after forcing a layout, and the other
 * test classes reuse them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    static ChatActivity open(String name, String logicName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("person_name", name)
                .putExtra("logic_name", logicName)
                .putExtra("person_image", R.drawable.person2);
        // setup runs the activity through create, start and resume, so the views and toolbar exist
        // when this returns.
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    static void send(ChatActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_message)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
    }

    static int rows(ChatActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.rv_messages_list)).getAdapter().getItemCount();
    }

    static View row(ChatActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.rv_messages_list);
        // Without a measure and layout pass the RecyclerView binds no holders, and
        // findViewHolderForAdapterPosition returns null. The 8000 px height lets every row of
        // these short chats be laid out at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 8000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int drawableOf(View parent, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so tests compare
        // ids rather than pixels.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static String received(ChatActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.receive_msg_text)).getText().toString();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles in steps of 1 ms, for 5 s at most, until the list holds count rows; returns the clock. */
    static long idleUntilRows(ChatActivity activity, int count) {
        // Stepping 1 ms at a time stops right after the wanted row appears, so the returned uptime
        // lies within about a millisecond of when the reply ran. The cap of 5000 steps stays above
        // the reply delays, which are under 4000 ms.
        for (int waited = 0; waited < 5000 && rows(activity) < count; waited++) {
            idle(1);
        }
        return SystemClock.uptimeMillis();
    }

    /** Sends text and waits out the longest reply delay; returns the reply. */
    static String replyTo(ChatActivity activity, String text) {
        send(activity, text);
        // 3999 ms is the largest whole delay below the 4000 ms bound checked in the reply test, so
        // any reply has run by then.
        idle(3999);
        // The reply is taken to be the newest row, which holds as long as only one reply is
        // pending.
        return received(activity, rows(activity) - 1);
    }

    @Test
    public void toolbarShowsContactAndBackArrowCloses() {
        ChatActivity activity = open("سارة", "sara");

        assertEquals("سارة", ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals(R.drawable.person2, drawableOf(activity.findViewById(R.id.toolbar), R.id.iv_user_img));
        assertEquals(View.LAYOUT_DIRECTION_RTL, activity.getWindow().getDecorView().getLayoutDirection());

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendShowsSentRowWithTimeAndClearsInput() {
        ChatActivity activity = open("سارة", "sara");
        send(activity, "");
        send(activity, "   ");
        // Blank input must add no row, not even a delayed reply, after waiting out the longest
        // delay.
        idle(3999);
        assertEquals(0, rows(activity));

        send(activity, "مرحبا");

        assertEquals(1, rows(activity));
        View sent = row(activity, 0);
        assertEquals("مرحبا", ((TextView) sent.findViewById(R.id.send_msg_text)).getText().toString());
        // The time shows hours and minutes with one or two digits each, for example 9:05 or 14:7.
        assertTrue(((TextView) sent.findViewById(R.id.send_date)).getText().toString().matches("\\d{1,2}:\\d{1,2}"));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_message)).getText().toString());
    }

    @Test
    public void replyComesOneToFourSecondsLaterFromTheExactRow() {
        ChatActivity activity = open("سارة", "sara");
        send(activity, "كيف حالك");
        // The reply is the last task posted; the first idle also runs a pending frame, which moves
        // the clock on by some milliseconds, so the delay is read from the queue, not the clock.
        long delay = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
        assertTrue("" + delay, delay >= 1000 && delay < 4000);

        idleUntilRows(activity, 2);
        assertEquals(2, rows(activity));
        // autoResponseArray is visible within the package. Its row 1 is the pool this reply must
        // come from.
        assertTrue(Arrays.asList(activity.autoResponseArray[1]).contains(received(activity, 1)));
        assertEquals(R.drawable.person2, drawableOf(row(activity, 1), R.id.person_img));
    }

    @Test
    public void exactMatchTakesTheLastRowThenWordsThenFallback() {
        ChatActivity activity = open("سارة", "sara");

        // A text that matches an entry as a whole, as here with row 18, is answered from that row.
        // A text that only contains a matching word, as in the next line with row 1, is answered
        // from the word's row.
        assertTrue(Arrays.asList(activity.autoResponseArray[18]).contains(replyTo(activity, "غني")));
        assertTrue(Arrays.asList(activity.autoResponseArray[1]).contains(replyTo(activity, "طيب كيفك")));

        String fallback = replyTo(activity, "qqq");
        // The fallback may be a single symbol repeated 1 to 10 times, an entry from
        // autoRandomResponse, or a picture file name from imgShuffle.
        boolean emojiRun = fallback.matches("(\\p{So})\\1{0,9}");
        assertTrue(fallback, emojiRun || Arrays.asList(activity.autoRandomResponse).contains(fallback)
                || Arrays.asList(activity.imgShuffle).contains(fallback));
    }

    @Test
    public void askingTheNameAnswersItThenAsksBackASecondLater() {
        ChatActivity activity = open("سارة", "sara");
        send(activity, "اسمك");

        long replied = idleUntilRows(activity, 2);
        long followed = idleUntilRows(activity, 3);

        assertEquals("أنا سارة", received(activity, 1));
        assertEquals("انت مين لو سمحت؟", received(activity, 2));
        // The follow-up question comes 1000 ms after the name answer. The 10 ms tolerance covers
        // the 1 ms idle steps.
        assertEquals(1000, followed - replied, 10);
    }
}
