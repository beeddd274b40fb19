/*
 * Abstract base for a game session: it holds the board piles, view, controller, trump and level
 * state, and flags such as paused and dealing. start makes a SpiderGame singleton only for mode 2,
 * then sets the mode, view, a new GameController and the preferences, in that order, before
 * onCreateGame. recordMove, recordPlace, changeLevel and undoMove pass to the controller only when
 * not paused; the first three also refresh the elapsed display. Static fields live outside any
 * instance and are shared with the pile and player classes.
 */
package com.fennenix.shuangsheng;

import android.os.Bundle;

public abstract class Game {
    private static Game instance;
    static int lastFromIndex = -1;
    /**
     * Added to phase - 1, modulo 4, by FoundationPile to find the seat whose badge is shown.
     */
    static int leader = -1;
    static int lastCardIndex = -1;
    static int pendingFrom;
    static int pendingTo;
    static int[] defaultLevels = new int[]{2, 2};
    // The dealer; -1 until the first round's declarer takes it.
    static int playerSeat = -1;
    // Rounds won and lost by seats 0 and 2.
    int winCount;
    int loseCount;
    // The kitty is drawn under the other piles while face down and on top once shown.
    boolean drawKittyFirst;
    int trumpSuit;
    int levelRank;
    // One Pile.create type per pile.
    int[] settings;
    protected int playerCount;
    private int mode;
    protected Pile[] piles;
    protected TuolajiView view;
    protected boolean started = false;
    /**
     * Read by FoundationPile: phase - 1 is the offset from leader used for the badge.
     */
    public int phase;
    protected int maxLevel = 5;
    protected int currentIndex = -1;
    protected int moveCount = 0;
    protected int hintCount = 0;
    protected boolean finished = false;
    protected boolean locked;
    protected Deck deck;
    protected GameController controller;
    protected int speed = 1;
    protected int roundLimit;
    protected boolean paused;
    protected int autoMoveLevel;
    protected boolean autoMoving;
    protected SeatManager seatManager;
    /**
     * While true, FoundationPile draws no badge.
     */
    protected boolean dealing;

    public static Game start(int mode, Bundle savedState, TuolajiView view) {
        // Only mode 2 creates an instance. Any other mode reuses one from an earlier call, or
        // returns null if there is none.
        if (mode == 2) {
            if (instance == null) {
                instance = new SpiderGame();
            }
        }

        if (instance != null) {
            instance.setMode(mode);
            instance.setView(view);
            // Each start replaces the controller, even when the instance is reused.
            instance.setController(new GameController(instance));
            // Must follow setView, since loadSettings reads the view's preferences.
            instance.loadSettings();
            instance.onCreateGame(savedState);
        }

        return instance;
    }

    public String getGameName() {
        return "";
    }

    public abstract void setSize(int width, int height);

    public abstract void selectCard(int index, Pile pile);

    public abstract void moveCardTo(int index, Pile pile, Card card);

    public abstract void onCreateGame(Bundle savedState);

    public void setView(TuolajiView view) {
        this.view = view;
    }

    public void setController(GameController controller) {
        this.controller = controller;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public String getGameTitle() {
        return "";
    }

    public abstract void onPhaseChanged(int phase);

    public abstract void advance();

    public abstract void nextRound();

    public abstract void declareTrump(int seat, int suit);

    public abstract void postState(int state);

    public abstract void postTurn(int state, Pile pile);

    public int getTrumpSuit() {
        return this.trumpSuit;
    }

    public int getLevelRank() {
        return this.levelRank;
    }

    public void onSizeChanged(int w, int h) {
    }

    public void recordMove(int phase, Pile pile, Card card) {
        // While paused the move is not sent to the controller and the elapsed display is left as
        // it is.
        if (!this.paused) {
            this.controller.moveCard(phase, pile, card);
            this.view.updateElapsed();
        }

    }

    public int getMaxLevel() {
        return this.maxLevel;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void recordPlace(int level, Pile pile) {
        if (!this.paused) {
            this.controller.placeCard(level, pile);
            this.view.updateElapsed();
        }

    }

    public int getMode() {
        return this.mode;
    }

    public void changeLevel(int level) {
        if (!this.paused) {
            this.controller.setLevel(level);
            this.view.updateElapsed();
        }

    }

    public Pile[] getPiles() {
        return this.piles;
    }

    public boolean isAnimating() {
        return false;
    }

    public int getExtraPoints() {
        return 0;
    }

    protected void refreshView() {
        this.view.notifyTurn();
    }

    public void resetGame() {
        this.controller.reset();
    }

    public void undoMove() {
        if (!this.paused && this.controller.canUndo()) {
            this.controller.undo();
        }
    }

    public void loadSettings() {
        // Falls back to 2 when no AutoMoveLevel preference is stored.
        this.autoMoveLevel = this.view.getPreferences().getInt("AutoMoveLevel", 2);
        this.autoMoving = false;
    }
}
