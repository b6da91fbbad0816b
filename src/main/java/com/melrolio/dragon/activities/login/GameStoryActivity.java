/*
 * Shows a four-page intro story, with one activity instance per page. Each instance reads its page
 * number from the launching intent, shows that page's image and text, and places the text box from
 * 480x320 design coordinates scaled to the real screen. A tap on the image or the back key
 * finishes the instance and starts a new one for the next page. After the last page it starts
 * MainActivity instead.
 */
package com.melrolio.dragon.activities.login;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrolio.dragon.DragonApp;
import com.melrolio.dragon.GameImageManager;
import com.melrolio.dragon.R;
import com.melrolio.dragon.activities.DragonBaseActivity;
import com.melrolio.dragon.activities.main.MainActivity;

public class GameStoryActivity extends DragonBaseActivity implements View.OnClickListener {

    /**
     * The image, text and layout tables are indexed in parallel by step, so they must keep the
     * same length. showNextStory treats the image table's length as the page count.
     */
    private static final int[] storyImages = {R.drawable.haypidragonstory01, R.drawable.haypidragonstory02, R.drawable.haypidragonstory03, R.drawable.haypidragonstory04};
    private static final int[] storyTexts = {R.string.Story_text_1, R.string.Story_text_2, R.string.Story_text_3, R.string.Story_text_4};
    // Text box per step: left, top, width, height in 480x320 design units
    private static final int[][] storyLayouts = {
            {112, 250, 250, 64},
            {235, 26, 232, 54},
            {228, 140, 244, 72},
            {232, 0, 240, 60},
    };
    private ImageView storyBackgroundView;
    private TextView storyTextView;

    private int step;

    private static int scaleWidth(int x) {
        // Maps a design x on a 480-unit width to pixels by multiplying before dividing, which
        // keeps integer precision. For example, on a 960-pixel-wide screen 112 becomes 960*112/480
        // = 224.
        return DragonApp.screenWidth * x / 480;
    }

    private void showNextStory() {
        // A second tap or back press on an instance that is already finishing would otherwise
        // start another next page.
        if (isFinishing()) return;
        ++step;
        if (step < storyImages.length) {
            Bundle bundle = new Bundle();
            bundle.putInt("step", step);
            // This page is finished before the next one starts, so the back stack holds one story
            // page at a time.
            finish();
            startActivity(GameStoryActivity.class, bundle);
        } else {
            finish();
            startActivity(MainActivity.class);
        }
        // step has already been incremented, so step - 1 is the page this instance showed. Going
        // from page 3 to 4, for example, this releases storyImages[3].
        GameImageManager.releaseBitmap(storyImages[step - 1]);
    }

    /**
     * Same scaling as scaleWidth, for the 320-unit design height.
     */
    private static int scaleHeight(int y) {
        return DragonApp.screenHeight * y / 320;
    }

    @Override
    public void onBackPressed() {
        // Back moves forward through the story rather than leaving it.
        showNextStory();
    }

    @Override
    public void onClick(View v) {
        showNextStory();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra means the first page, 0. The value then indexes all three tables, so it
        // must be 0 to 3.
        step = getIntent().getIntExtra("step", 0);
        setContentView(R.layout.game_story);
        setupViews();
        updateViews();
    }

    @Override
    protected void setupViews() {
        storyBackgroundView = (ImageView) findViewById(R.id.storyBg);
        storyTextView = (TextView) findViewById(R.id.storyText);
        storyBackgroundView.setOnClickListener(this);
    }

    @Override
    protected void updateViews() {
        storyBackgroundView.setImageResource(storyImages[step]);
        storyTextView.setText(storyTexts[step]);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) storyTextView.getLayoutParams();
        // Each box value is scaled along its own axis. On a 960x640 screen, step 0 gives left 224,
        // top 500, width 500 and height 128.
        layoutParams.leftMargin = scaleWidth(storyLayouts[step][0]);
        layoutParams.topMargin = scaleHeight(storyLayouts[step][1]);
        layoutParams.width = scaleWidth(storyLayouts[step][2]);
        layoutParams.height = scaleHeight(storyLayouts[step][3]);
        storyTextView.setLayoutParams(layoutParams);
    }
}
