/*
 * Shows the home pop-up message's image, taken from the first article of the message held in
 * UserHelper.message.
 */
package com.dx168.efsmobile.application;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.dx168.efsmobile.R;
import com.nortevio.data.HomePopWindowMessage;
import com.nortevio.tools.UserHelper;
import com.squareup.picasso.Picasso;

/**
 * Shows the image of the home pop-up message that LaunchActivityHandler kept, with a button that
 * closes it.
 */
public class HomeWindowActivity extends BaseActivity {

    ImageView pageImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_window);
        ButterKnife.inject(this);
        // The message is read from a static field. While it is null, the image view stays empty.
        HomePopWindowMessage message = UserHelper.message;
        if (message != null) {
            // Picasso loads the image in the background and sets it on pageImg once it arrives.
            Picasso.with(this).load(message.getArticles().get(0).getAttributes().getImg()).into(pageImg);
        }
    }

    /**
     * Closes only this window; the screen beneath it shows again.
     */
    void onBackClick() {
        finish();
    }
}
