/*
 * Displays one file from the app's assets, with the path relative to the assets folder, in a
 * title-less dialog. The image is decoded only when the dialog is created. The activity is kept
 * only to reach its AssetManager.
 */
package com.fendefen.sabayachat;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a picture from the assets, such as "imgs/pimg1.png", on its own.
 */
public class PreviewDialog extends Dialog {

    private Activity activity;
    private String path;

    public PreviewDialog(Activity activity, String path) {
        super(activity);
        this.activity = activity;
        this.path = path;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because the window rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_preview);

        ImageView iv_preview = findViewById(R.id.iv_preview);
        try {
            InputStream img = activity.getAssets().open(path);
            iv_preview.setImageBitmap(BitmapFactory.decodeStream(img));
            img.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
