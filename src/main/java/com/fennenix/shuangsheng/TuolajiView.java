/*
 * Game screen view: it owns the current Game and its card piles, draws them, and turns touches,
 * keys and button clicks into calls on the game. A RefreshHandler runs on its own thread unless
 * Tuolaji.mode is 2. refreshTimer, updateElapsed, pauseGame and resumeGame share startTime and
 * elapsedOffset to pace it. MessageHandler lets other threads step the game on the view's thread.
 * The constructor leaves round unset and startRound creates it, so that call has to come before
 * touches, keys, drawing or size changes reach the game.
 */
package com.fennenix.shuangsheng;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TuolajiView extends View implements View.OnClickListener {
    public Game round;
    /**
     * Piles from round.getPiles(). Index 0 is the local hand (cast to ColumnPile), 4 plus a seat
     * is that seat's play area, and 8 is where the eight buried cards go. drawBoard treats 8 as
     * the last index.
     */
    private Pile[] seats;
    public Renderer board;
    /**
     * State 1 draws the piles, and state 4 shows a message that a tap dismisses. States 4, 6 and 7
     * draw the Renderer; see setState and onDraw.
     */
    private int state;
    /**
     * elapsedOffset is the milliseconds from startTime to the last updateElapsed call.
     * refreshTimer fires once the time since then reaches the refresh interval.
     */
    private long startTime;
    private int elapsedOffset = 0;
    
    public boolean enabled = true;
    /**
     * The Runnable given to each new refresh thread. It is created only when Tuolaji.mode is not 2
     * and is reused across pause and resume.
     */
    private RefreshHandler refreshTask;
    private Thread refreshThread;
    public MessageHandler handler = new MessageHandler();
    
    private boolean paused;
    public Context context;
    private TextView messageView;
    private CharSequence pendingMessage;
    /**
     * Set on ACTION_DOWN in state 4 so that only a full press and release dismisses the message.
     */
    private boolean touchDown;
    /**
     * While true, refreshTimer does nothing; startRound clears it.
     */
    private boolean refreshBlocked;
    
    /* UI元件 */
    private TextView mTextView_Zhuangjia;
    private TextView mTextView_Liangzhu;
    private TextView mTextView_dangqianda;
    private TextView mTextView_defen;
    private TextView mTextView_jibiji;
    
    private ImageView mImageView_Zhupai;
    private ImageView mImageView_Shengli;
    private ImageView mImageView_Shibai;
    
    private LinearLayout mLinearLayout_infomation;
    private LinearLayout mLinearLayout_roundover;
    private LinearLayout mLinearLayout_left_info;
    
    private RelativeLayout mRelativeLayout_suit_buttons;
    private RelativeLayout mRelativeLayout_buttons;
    
    private Button mButton_chupai;
    private Button mButton_koudipai;
    private Button mButton_newround;
    
    private Button mButton_NT;
    private Button mButton_club;
    private Button mButton_spade;
    private Button mButton_heart;
    private Button mButton_diamond;
    
    private TextView mTextView_Roundscore;
    private TextView mTextView_win_lost;
    private TextView mTextView_total_win_lost;
    private TextView mTextView_win_rate;
    
    public TuolajiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
		setFocusableInTouchMode(true);
		
        // 布局预览时不创建Renderer
        if (!isInEditMode()) {
            this.board = new Renderer(context);
        }
        this.state = 1;
        
        // Mode 2 gets no refresh thread; resumeGame applies the same mode test before starting
        // one.
        if (Tuolaji.mode != 2) {
        	refreshTask = new RefreshHandler(this);
        	refreshThread = new Thread(this.refreshTask);
        	refreshThread.start();
        }
        
        this.context = context;
        this.touchDown = false;
    }
    
    /**
     * Leaving state 4 always hides the message. Leaving 6 or 7 hides it unless the next state is
     * 7, so a message survives the move from 6 to 7. Entering 1, 4 or 7 sets the refresh task to
     * 2.
     */
    private void setState(int nstate)
	{
		switch (this.state) {
            case 6:
            case 7:
                if (nstate != 7)
                    messageView.setVisibility(View.INVISIBLE);
		        break;
            case 4:
                this.messageView.setVisibility(View.INVISIBLE);
                break;
		    case 1:
		        break;
		}
		this.state = nstate;
		
		switch (nstate) {
		    case 1:
		    case 4:
		    case 7:
		    	if (this.refreshTask != null) {
		            this.refreshTask.setState(2);
		    	}
		        break;
		}
	}
    
    /**
     * With total rounds 1, 4 or 7 the ad is loaded, and with 3, 6 or 9 it is shown, so each show
     * comes two rounds after a load. At 2, 5 or 8 neither happens.
     */
    public void notifyTurn() {//按局数加载或展示插屏广告
    	if ((round.winCount + round.loseCount) % 3 == 1)
    	{
	        ((Tuolaji)this.context).interstitialAd.loadAd();
    	}
    	
    	if ((round.winCount + round.loseCount) % 3 == 0)
    	{
	        ((Tuolaji)this.context).interstitialAd.showAd();
    	}
    }
    
    public void advanceRound() {
    	round.nextRound();
    }
    
    public SharedPreferences getPreferences() {
		Tuolaji activity = (Tuolaji)this.context;
		return activity.getGamePreferences();
	}
    
    public void startRound(int ruletype) {//开始新一轮打牌，传入规则参数
    	//开始一轮新的游戏，所有UI元件归位
        mLinearLayout_roundover.setVisibility(View.GONE);
    	mImageView_Shengli.setVisibility(View.GONE);
    	mImageView_Shibai.setVisibility(View.GONE);
    	mLinearLayout_infomation.setVisibility(View.VISIBLE);
        if (Tuolaji.mode == 0) {
            mLinearLayout_left_info.setVisibility(View.VISIBLE);
        } else {
	        mLinearLayout_left_info.setVisibility(View.GONE);
        }
    	setFocusable(true);
		setFocusableInTouchMode(true);
		this.requestFocus();
        
        this.setState(1);
    	
        this.messageView.setVisibility(View.INVISIBLE);
        this.round = Game.start(ruletype, null, this);
        this.seats = this.round.getPiles();
        
        // While the view is not laid out yet the width is at most 1, and onSizeChanged passes the
        // size later.
        if (this.board.getWidth() > 1) {
            this.round.setSize(this.board.getWidth(), this.board.getHeight());
            this.updateElapsed();
        } 
        
        // Restarting the clock makes elapsedOffset about 0, so the first refresh waits a full
        // interval.
        startTime = SystemClock.uptimeMillis();
        elapsedOffset = (int) (SystemClock.uptimeMillis() - startTime);
        this.refreshBlocked = false;
		this.paused = false;
    }

    /**
     * drawKittyFirst chooses whether pile 8 is painted under the others or over them. The loop
     * stops one short of the last index to leave it out.
     */
    public void drawBoard(Canvas canvas) {
        if (!isInEditMode()) {
            //绘制正常的牌
        	if (round.drawKittyFirst) {
                this.seats[8].draw(this.board, canvas);
            }
        	
            for(int i = 0; i < this.seats.length - 1; i++) {
                this.seats[i].draw(this.board, canvas);
            }
            
            if (!round.drawKittyFirst) {
                this.seats[8].draw(this.board, canvas);
            }
        }
    }
    
    public void setMessageView(TextView messageview) {
        this.messageView = messageview;
    }
    
    /**
     * Enters state 4, where onDraw paints only the Renderer and a tap ends the message, and
     * restarts the refresh wait.
     */
    public void showMessage(CharSequence message) {//显示提示文字
        this.setState(4);
        this.messageView.setVisibility(View.VISIBLE);
        this.messageView.setText(message);
        this.updateElapsed();
    }
    
    /**
     * A touch toggles the hand card at (x, y) only in game mode 2 and while the round is not
     * locked. The event is reported as handled either way.
     */
    public boolean onPlayTouch(float x, float y) {
        boolean updated = false;
        
        if (this.round.getMode() == 2 && !this.round.locked) {
            updated = this.seats[0].toggleAt(x, y);
        }
        
        
        if (updated) {
            invalidate();
        }
        
        return true;
    }
    
    public Renderer getBoard() {
        return this.board;
    }

    public Game getRound() {
        return this.round;
    }
    
    /**
     * Checked once without the lock, then under the same lock updateElapsed takes. Example: with
     * elapsedOffset 1000 and an interval of 500, it fires once 1500 ms have passed since startTime
     * and moves elapsedOffset to about 1500.
     */
    public void refreshTimer() {
    	if (!this.refreshBlocked) {
			synchronized (this) {
				if ((int) (SystemClock.uptimeMillis() - startTime) - elapsedOffset >= RefreshHandler.getInterval()) {
					this.refreshTask.setPending();
					this.updateElapsed();
				}
			}
    	}
    }

	/**
	 * Built with the no-argument Handler constructor, it runs on the thread that created the view.
	 * Posting what 1 advances the game and redraws.
	 */
	public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            if (msg.what == 1) {
                round.advance();
                invalidate();
            }
        }
    }
    
    /**
     * Stops the refresh loop, pauses the game and waits at most one second for the thread to end.
     * It then drops the thread so resumeGame starts a fresh one. With no thread only paused is
     * set, which onTouchEvent checks to ignore touches.
     */
    public void pauseGame() {
		this.paused = true;
    	
        if (this.refreshThread != null) {
        	this.refreshTask.setRunning(false);
        	
            this.round.setPaused(true);
            
            try {
                this.refreshThread.join(1000L);
            } catch (InterruptedException ie) {
            }
            
            this.refreshThread = null;
            
            // States 6 and 7 are kept; any other state returns to 1.
            if (state != 6 && state != 7) {
            	setState(1);
            }
        }
    }
    
    public void resumeGame() {
		// Sets startTime so that now minus startTime equals elapsedOffset. The wait since the last
		// update restarts at zero and time spent paused is not counted.
		startTime = SystemClock.uptimeMillis() - elapsedOffset;
		
        if (this.refreshTask != null) {
        	this.refreshTask.setRunning(true);
        }
        
        if (Tuolaji.mode != 2 && this.refreshThread == null) {
            this.refreshThread = new Thread(this.refreshTask);
            this.refreshThread.start();
        }
        
        this.round.setPaused(false);
		this.paused = false;
    }

    public void updateElapsed() {
        synchronized(this) {
            this.elapsedOffset = (int) ((SystemClock.uptimeMillis() - startTime));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_newround:
                //隐藏本轮结算界面，重新开始新的一轮
                this.startRound(2);
                break;
            // The selected hand cards are moved to seat 0's play area (pile 4) first and validated
            // there, so the invalid branch has to move them back.
            case R.id.btn_chupai: {
                // 出牌
                int cardCount = ((ColumnPile)this.seats[0]).getSelectedCount();
                Pile tong = this.seats[4];
                if (cardCount > 0) {
                    // 将选中的牌放到出牌区
                    for (int i = 0; i < cardCount; i++) {
                        tong.addCard(((ColumnPile)this.seats[0]).takeFaceUp());
                    }

                    // 验证牌列表是否有效
                    if (((SpiderGame) round).isValidPlay(0)) {
                        // front is the leader's play area. Its first card's effective suit and the
                        // card count describe the lead, where 5 is the folded trump group from
                        // getSuitFor.
                        Pile front = this.seats[4 + round.leader];
                        int suit = front.cards[0].getSuitFor(round.trumpSuit, round.levelRank);
                        int count = front.getCount();
                        if (round.leader != 0) {
                            // Sets the phase, 1 + the place from the leader of the play now
                            // winning among those so far; when seat 0 leads it is 0.
                            round.phase = (4 + ((SpiderGame) round).findWinner(1 + (4 - round.leader) % 4) - round.leader) % 4 + 1;
                        } else {
                            round.phase = 0;

                            // 本家领出单张主牌时计数
                            if (suit == 5 && count == 1) {
                                ++round.seatManager.playCount;
                            }
                        }

                        // 记录已出的牌
                        for (int i = 0; i < this.seats[4].getCount(); i++) {
                            // Every card now in pile 4 goes to seatManager.addCard, which updates
                            // the players keyed by the card's effective suit.
                            round.seatManager.addCard(this.seats[4].cards[i]);
                        }

                        // 隐藏出牌按钮，更新手牌并重绘，发出声音
                        mButton_chupai.setVisibility(View.GONE);
                        this.seats[0].update();
                        SoundPlayer.play(R.raw.playcard);
                        this.invalidate();

                        // 决定下一步操作
                        if (((SpiderGame) this.round).isLeaderTurn(this.seats[0])) {
                            // This branch runs when isLeaderTurn holds for the hand and posts
                            // state 7, except in mode 2. Otherwise seat 1 gets the turn with state
                            // 6, except in mode 1.
                            if (Tuolaji.mode != 2) {
                                this.round.postState(7);
                            }
                        } else if (Tuolaji.mode != 1) {
                            this.round.postTurn(6, this.seats[1]);
                        }
                    } else {
                        // 把牌放回手牌
                        for (int i = 0; i < cardCount; i++) {
                            // removeLast undoes the moves in reverse order, since the cards just
                            // added sit at the end of pile 4.
                            Card card = tong.removeLast();
                            this.seats[0].addCard(card);
                        }
                        this.seats[0].update();

                        // 自动选出可出的牌
                        cardCount = ((ColumnPile) this.seats[0]).getSelectedCount();
                        if (cardCount > 0) {
                            for (int i = 0; i < cardCount; i++) {
                                tong.addCard(((ColumnPile) this.seats[0]).removeFaceUp(round.seatManager));
                            }
                            SoundPlayer.play(R.raw.playcard);
                        }
                        this.seats[0].update();
                        this.invalidate();

                        // When nothing gets auto-selected the play button stays visible and the
                        // player must choose again.
                        if (cardCount > 0) {
                            // 交给下一家
                            mButton_chupai.setVisibility(View.GONE);
                            this.updateElapsed();
                            this.round.postTurn(6, this.seats[1]);
                        }
                    }
                }
                break;
            }
            case R.id.btn_koudipai: {
                //扣底牌
                int cardCount = ((ColumnPile)this.seats[0]).getSelectedCount();
                // Any count other than exactly 8 is ignored with no feedback.
                if (cardCount == 8) {
                    // 选中8张牌时扣底
                    for (int i = 0; i < cardCount; i++) {
                        // takeFaceUp is called once per selected card, so eight cards leave the
                        // hand.
                        seats[8].addCard(((ColumnPile) seats[0]).takeFaceUp());
                    }
                    if (Tuolaji.mode != 2) {
                        // After burying, the turn goes to the pile at round.currentIndex.
                        this.round.postTurn(6, this.seats[round.currentIndex]);
                    }

                    // 隐藏扣底按钮，更新手牌并重绘
                    mButton_koudipai.setVisibility(View.GONE);
                    this.seats[0].update();
                    this.invalidate();

                    if (this.round.leader == 0) {
                        // 由本家领出时显示出牌按钮
                        mButton_chupai.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            // Seat 0 declares. The codes are club 0, diamond 1, spade 2 and heart 3, with 4 for
            // the NT button, the same 4 that Card folds into effective suit 5.
            case R.id.button_NT:    //主牌选择
                round.declareTrump(0, 4);
                break;
            case R.id.button_club:
                round.declareTrump(0, 0);
                break;
            case R.id.button_spade:
                round.declareTrump(0, 2);
                break;
            case R.id.button_heart:
                round.declareTrump(0, 3);
                break;
            case R.id.button_diamond:
                round.declareTrump(0, 1);
                break;
            default:
                break;
        }
    }
    
    /**
     * The size and left gravity stay on the message view for later messages too, since showMessage
     * does not reset them.
     */
    public void showPendingMessage() {
        this.messageView.setTextSize(15.0f);
        this.messageView.setGravity(Gravity.LEFT);
        this.showMessage(this.pendingMessage);
    }

    public Button getButton_NT() {
        return mButton_NT;
    }

    public Button getButton_chupai() {
        return mButton_chupai;
    }

    public Button getButton_club() {
        return mButton_club;
    }

    public Button getButton_diamond() {
        return mButton_diamond;
    }

    public Button getButton_heart() {
        return mButton_heart;
    }

    public Button getButton_koudipai() {
        return mButton_koudipai;
    }

    public Button getButton_spade() {
        return mButton_spade;
    }

    public ImageView getImageView_Shengli() {
        return mImageView_Shengli;
    }

    public ImageView getImageView_Shibai() {
        return mImageView_Shibai;
    }

    public ImageView getImageView_Zhupai() {
        return mImageView_Zhupai;
    }

    public LinearLayout getLinearLayout_infomation() {
        return mLinearLayout_infomation;
    }

    public LinearLayout getLinearLayout_left_info() {
        return mLinearLayout_left_info;
    }

    /**
     * Null in mode 2, where the constructor creates no refresh task.
     */
    public RefreshHandler getRefreshHandler() {
        return refreshTask;
    }

    public RelativeLayout getRelativeLayout_buttons() {
        return mRelativeLayout_buttons;
    }

    public RelativeLayout getRelativeLayout_suit_buttons() {
        return mRelativeLayout_suit_buttons;
    }

    public TextView getTextView_Liangzhu() {
        return mTextView_Liangzhu;
    }

    public TextView getTextView_Zhuangjia() {
        return mTextView_Zhuangjia;
    }

    public TextView getTextView_dangqianda() {
        return mTextView_dangqianda;
    }

    public TextView getTextView_defen() {
        return mTextView_defen;
    }

    public TextView getTextView_jibiji() {
        return mTextView_jibiji;
    }

    public Button getmButton_newround() {
        return mButton_newround;
    }

    public LinearLayout getmLinearLayout_roundover() {
        return mLinearLayout_roundover;
    }

    public TextView getmTextView_Roundscore() {
        return mTextView_Roundscore;
    }

    public TextView getmTextView_total_win_lost() {
        return mTextView_total_win_lost;
    }

    public TextView getmTextView_win_lost() {
        return mTextView_win_lost;
    }

    public TextView getmTextView_win_rate() {
        return mTextView_win_rate;
    }

    /**
     * Registering the listener makes an Android view clickable, so setClickable(false) must follow
     * it. This keeps the suit buttons inert until other code enables them.
     */
    public void setButton_NT(Button button_NT) {
        this.mButton_NT = button_NT;
        mButton_NT.setOnClickListener(this);
        mButton_NT.setClickable(false);
    }

    /**
     * Unlike the suit buttons, the play, bury and new-round buttons stay clickable once set.
     */
    public void setButton_chupai(Button button_chupai) {
        this.mButton_chupai = button_chupai;
        mButton_chupai.setOnClickListener(this);
    }

    public void setButton_club(Button button_club) {
        this.mButton_club = button_club;
        mButton_club.setOnClickListener(this);
        mButton_club.setClickable(false);
    }

    public void setButton_diamond(Button button_diamond) {
        this.mButton_diamond = button_diamond;
        mButton_diamond.setOnClickListener(this);
        mButton_diamond.setClickable(false);
    }

    public void setButton_heart(Button button_heart) {
        this.mButton_heart = button_heart;
        mButton_heart.setOnClickListener(this);
        mButton_heart.setClickable(false);
    }

    public void setButton_koudipai(Button button_koudipai) {
        this.mButton_koudipai = button_koudipai;
        mButton_koudipai.setOnClickListener(this);
    }

    public void setButton_spade(Button button_spade) {
        this.mButton_spade = button_spade;
        mButton_spade.setOnClickListener(this);
        mButton_spade.setClickable(false);
    }

    public void setImageView_Shengli(ImageView imageView_Shengli) {
        this.mImageView_Shengli = imageView_Shengli;
    }

    public void setImageView_Shibai(ImageView imageView_Shibai) {
        this.mImageView_Shibai = imageView_Shibai;
    }

    public void setImageView_Zhupai(ImageView imageView_Zhupai) {
        this.mImageView_Zhupai = imageView_Zhupai;
    }

    public void setLinearLayout_infomation(LinearLayout linearLayout_infomation) {
        this.mLinearLayout_infomation = linearLayout_infomation;
    }

    public void setLinearLayout_left_info(LinearLayout linearLayout_left_info) {
        this.mLinearLayout_left_info = linearLayout_left_info;
    }

    public void setRelativeLayout_buttons(RelativeLayout relativeLayout_buttons) {
        this.mRelativeLayout_buttons = relativeLayout_buttons;
    }

    public void setRelativeLayout_suit_buttons(RelativeLayout relativeLayout_suit_buttons) {
        this.mRelativeLayout_suit_buttons = relativeLayout_suit_buttons;
    }

    public void setTextView_Liangzhu(TextView textView_Liangzhu) {
        this.mTextView_Liangzhu = textView_Liangzhu;
    }

    public void setTextView_Zhuangjia(TextView textView_Zhuangjia) {
        this.mTextView_Zhuangjia = textView_Zhuangjia;
    }

    public void setTextView_dangqianda(TextView textView_dangqianda) {
        this.mTextView_dangqianda = textView_dangqianda;
    }

    public void setTextView_defen(TextView textView_defen) {
        this.mTextView_defen = textView_defen;
    }

    public void setTextView_jibiji(TextView textView_jibiji) {
        this.mTextView_jibiji = textView_jibiji;
    }

    public void setmButton_newround(Button button_newround) {
        this.mButton_newround = button_newround;
        mButton_newround.setOnClickListener(this);
    }

    public void setmLinearLayout_roundover(LinearLayout linerlayout_roundover) {
        this.mLinearLayout_roundover = linerlayout_roundover;
    }

    public void setmTextView_Roundscore(TextView textView_Roundscore) {
        this.mTextView_Roundscore = textView_Roundscore;
    }

    public void setmTextView_total_win_lost(TextView textView_total_win_lost) {
        this.mTextView_total_win_lost = textView_total_win_lost;
    }

    public void setmTextView_win_lost(TextView mTextView_win_lost) {
        this.mTextView_win_lost = mTextView_win_lost;
    }

    public void setmTextView_win_rate(TextView textView_win_rate) {
        this.mTextView_win_rate = textView_win_rate;
    }

    /**
     * State 1 paints the piles, and states 4, 6 and 7 paint only the Renderer; any other state
     * draws nothing.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (this.state == 1) {
        	if (!isInEditMode()) {
                this.drawBoard(canvas);
        	}
        }

        switch (state) {
            case 4:
            case 6:
            case 7:
                board.draw(canvas);
        }
    }

    /**
     * Back opens the options menu and is consumed. Every other key advances the game one step
     * before the default key handling runs.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent keyevent) {
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                Activity activity = (Activity)this.context;
                activity.openOptionsMenu();
                return true;
            default:
                round.advance();
                return super.onKeyDown(keycode, keyevent);
        }
    }

    /**
     * Both the Renderer and the game get the new size, so round must already exist when this runs.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (!isInEditMode()) this.board.setSize(w, h);
        if (!isInEditMode()) this.round.setSize(w, h);
    }

    /**
     * While paused nothing is handled. In state 4 every event is consumed, and a press followed by
     * a release dismisses the message. That release saves PlayedBefore as true with a blocking
     * commit and returns to state 1. In other states only ACTION_DOWN reaches onPlayTouch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
		if (paused) return false;

		if (this.state == 4) {
            if (evt.getAction() == MotionEvent.ACTION_UP) {
                if (touchDown) {
                    SharedPreferences prefs = this.getPreferences();
                    SharedPreferences.Editor ed = prefs.edit();
                    ed.putBoolean("PlayedBefore", true);
                    ed.commit();
                    touchDown = false;
                    setState(1);
                }
            }
            if (evt.getAction() == MotionEvent.ACTION_DOWN) touchDown = true;
            return true;
        }

        if (evt.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        return this.onPlayTouch(evt.getX(), evt.getY());
    }
}
