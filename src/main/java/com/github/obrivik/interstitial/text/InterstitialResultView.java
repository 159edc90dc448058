/*
 * Inflates the interstitial result layout. For TextInterstitialData it fills the icon through
 * Glide from the image URL, and it also sets the title and content texts. Any other
 * InterstitialData type leaves all three views as inflated.
 */
package com.github.obrivik.interstitial.text;

import ace.InterstitialData;
import ace.TextInterstitialData;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.misadex.module.R;
import com.bumptech.glide.Glide;

public class InterstitialResultView extends FrameLayout {

    public InterstitialResultView(@NonNull Context context, InterstitialData data) {
        super(context);
        inflate(context, R.layout.obrivik_interstitial_result_layout, this);
        ImageView iconIv = findViewById(R.id.sx_inters_result_icon);
        TextView titleTv = findViewById(R.id.sx_inters_result_title);
        TextView contentTv = findViewById(R.id.sx_inters_result_content);
        if (data instanceof TextInterstitialData) {
            // The icon loads asynchronously through Glide, while the two texts are set right away.
            Glide.with(getContext())
                    .load(Uri.parse(((TextInterstitialData) data).getImageUrl())).into(iconIv);
            titleTv.setText(((TextInterstitialData) data).getTitle());
            contentTv.setText(((TextInterstitialData) data).getContent());
        }
    }
}
