/*
 * Hosts the game screen. onCreate inflates R.layout.main, hands each status, button and result
 * widget from it to the TuolajiView table, sets up sound and an interstitial ad, and starts a
 * round with startRound(2). Pause and resume are passed on to the view, and destroy stops the
 * view's refresh handler before the ad is released. The how-to-play message appears only while the
 * shared preference PlayedBefore is false or absent; TableTest shows that a tap on the table
 * stores it.
 */
package com.fennenix.shuangsheng;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The start: one person at seat 0 against three computer seats on a TuolajiView.
 */
public class Tuolaji extends Activity {
    // 0: one person against the computer.
    static int mode = 0;
    /**
     * Built in onCreate with this activity and released in onDestroy through destroyAd.
     */
    InterstitialAd interstitialAd;
    private TuolajiView view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // findViewById only works once setContentView has inflated the layout; each setter below
        // gives the table view one widget of that layout.
        view = findViewById(R.id.table);
        view.setMessageView(findViewById(R.id.message));
        view.setLinearLayout_infomation(findViewById(R.id.infomation));
        view.setLinearLayout_left_info(findViewById(R.id.left_info));
        view.setTextView_Zhuangjia(findViewById(R.id.zhuangjia));
        view.setTextView_Liangzhu(findViewById(R.id.liangzhu));
        view.setTextView_dangqianda(findViewById(R.id.dangqianda));
        view.setTextView_defen(findViewById(R.id.defen));
        view.setTextView_jibiji(findViewById(R.id.jibiji));
        view.setImageView_Zhupai(findViewById(R.id.zhupai));
        view.setRelativeLayout_suit_buttons(findViewById(R.id.suit_buttons));
        view.setButton_NT(findViewById(R.id.button_NT));
        view.setButton_club(findViewById(R.id.button_club));
        view.setButton_diamond(findViewById(R.id.button_diamond));
        view.setButton_spade(findViewById(R.id.button_spade));
        view.setButton_heart(findViewById(R.id.button_heart));
        view.setRelativeLayout_buttons(findViewById(R.id.buttons));
        view.setButton_chupai(findViewById(R.id.btn_chupai));
        view.setButton_koudipai(findViewById(R.id.btn_koudipai));
        view.setmLinearLayout_roundover(findViewById(R.id.roundover));
        view.setmTextView_Roundscore(findViewById(R.id.roundscore));
        view.setmTextView_win_lost(findViewById(R.id.win_lost));
        view.setmTextView_total_win_lost(findViewById(R.id.total_win_lost));
        view.setmTextView_win_rate(findViewById(R.id.win_rate));
        view.setImageView_Shengli(findViewById(R.id.shengli));
        view.setImageView_Shibai(findViewById(R.id.shibai));
        view.setmButton_newround(findViewById(R.id.button_newround));
        SoundPlayer.init(this);
        interstitialAd = new InterstitialAd(this);
        // The round starts only after every widget has been handed to the view. Tables in the
        // tests calls startRound(2) again to get a fresh round once the refresh thread has
        // stopped.
        view.startRound(2);
        // getBoolean falls back to false, so a first start with nothing stored shows the message.
        // The flag is only read here.
        if (!getGamePreferences().getBoolean("PlayedBefore", false)) {
            view.showMessage(getString(R.string.how_to_play));
        }
    }

    /**
     * Every read of saved game flags goes through this one private file. Renaming it loses stored
     * flags such as PlayedBefore.
     */
    public SharedPreferences getGamePreferences() {
        return getSharedPreferences("KKAAPreferences", MODE_PRIVATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        view.pauseGame();
    }

    @Override
    protected void onResume() {
        super.onResume();
        view.resumeGame();
    }

    @Override
    protected void onDestroy() {
        // The view's refresh handler is told to stop before the activity is torn down.
        view.getRefreshHandler().setRunning(false);
        interstitialAd.destroyAd(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only one item, titled with R.string.leave, is added, and it gets no id; returning true
        // lets the menu show.
        menu.add(R.string.leave);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item ends the activity, since the leave item is the only one.
        finish();
        return true;
    }
}
