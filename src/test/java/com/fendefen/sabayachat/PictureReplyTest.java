package com.fendefen.sabayachat;

import static com.fendefen.sabayachat.ChatActivityTest.open;
import static com.fendefen.sabayachat.ChatActivityTest.replyTo;
import static com.fendefen.sabayachat.ChatActivityTest.row;
import static com.fendefen.sabayachat.ChatActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fendefen.sabayachat.adapters.MessageAdapter;
import com.fendefen.sabayachat.models.ChatMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tests picture replies in the chat. When the fallback reply is a .png file name, the received row
 * hides its text and shows that asset from imgs/, and tapping the picture opens PreviewDialog with
 * the same bitmap. A second test binds one MessageAdapter view holder twice to check that a
 * missing asset clears the earlier picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureReplyTest {

    static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void pictureReplyShowsTheAssetAndOpensThePreview() throws Exception {
        ChatActivity activity = open("سارة", "sara");
        String reply = "";
        // The fallback picks a picture one time in three.
        for (int tries = 0; tries < 40 && !reply.endsWith(".png"); tries++) {
            reply = replyTo(activity, "qqq");
        }
        assertTrue(reply, reply.endsWith(".png"));

        View received = row(activity, rows(activity) - 1);
        assertEquals(View.GONE, received.findViewById(R.id.receive_msg_text).getVisibility());
        ImageView picture = received.findViewById(R.id.receive_msg_img);
        assertEquals(View.VISIBLE, picture.getVisibility());
        // The reply is a bare file name and the asset sits under imgs/. sameAs compares size,
        // configuration and every pixel.
        Bitmap asset = BitmapFactory.decodeStream(activity.getAssets().open("imgs/" + reply));
        assertTrue(asset.sameAs(bitmapOf(picture)));

        picture.performClick();

        // This cast fails if tapping the picture opens any other kind of dialog.
        PreviewDialog preview = (PreviewDialog) ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        assertTrue(asset.sameAs(bitmapOf(preview.findViewById(R.id.iv_preview))));
    }

    @Test
    public void missingAssetLeavesNoEarlierPictureInARecycledRow() {
        ChatActivity activity = open("سارة", "sara");
        List<ChatMessage> messages = new ArrayList<>();
        // pimg1.png is an existing asset and none.png is not. Neither message calls setMe, so both
        // stay received messages and share one view type.
        for (String name : new String[] {"pimg1.png", "none.png"}) {
            ChatMessage message = new ChatMessage();
            message.setMessage(name);
            messages.add(message);
        }
        MessageAdapter adapter = new MessageAdapter(activity, messages, R.drawable.person1);
        // The FrameLayout is only a parent for inflating the row. The holder is never attached to
        // a list.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), adapter.getItemViewType(0));

        adapter.bindViewHolder(holder, 0);
        // Binding the second message into the same holder mimics a row being recycled.
        adapter.bindViewHolder(holder, 1);

        // The second bind must reset the image rather than keep the bitmap from pimg1.png.
        assertNull(((ImageView) holder.itemView.findViewById(R.id.receive_msg_img)).getDrawable());
    }
}
