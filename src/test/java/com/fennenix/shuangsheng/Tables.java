package com.fennenix.shuangsheng;

import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Games for the tests: a started Tuolaji activity, or a bare table of piles. */
class Tables {
    final ActivityController<Tuolaji> controller;
    final Tuolaji activity;
    final TuolajiView view;
    final SpiderGame game;

    /**
     * Starts the activity with dealer (-1: the first round, nobody deals yet) and both levels 2;
     * the tests move the game themselves, so the refresh thread stops.
     */
    Tables(int dealer) {
        Game.playerSeat = dealer;
        Game.defaultLevels = new int[]{2, 2};
        controller = Robolectric.buildActivity(Tuolaji.class).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.table);
        view.getRefreshHandler().setRunning(false);
        game = (SpiderGame) view.getRound();
    }

    /** A new round on a full deck: a tick of the refresh thread may have dealt during setup. */
    void restart() {
        view.startRound(2);
    }

    void deal() {
        while (game.dealing) {
            game.advance();
        }
    }

    boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    void press(int id) {
        activity.findViewById(id).performClick();
    }

    /** Makes the deck's draw number n, counted from now, the card rank of suit. */
    void rig(int n, int rank, int suit) {
        Card[] cards = game.deck.cards;
        int at = game.deck.getCardCount() - 1 - n;
        for (int i = 0; i < at; ++i) {
            if (cards[i].getRank() == rank && cards[i].getSuit() == suit) {
                Card card = cards[at];
                cards[at] = cards[i];
                cards[i] = card;
                return;
            }
        }
    }

    /** Spades trump at level 2, seat 0 dealing, every pile empty and no view. */
    static SpiderGame table() {
        SpiderGame game = new SpiderGame();
        game.paused = true;
        game.trumpSuit = 2;
        game.levelRank = 2;
        game.piles = new Pile[9];
        for (int i = 0; i < 9; ++i) {
            game.piles[i] = Pile.create(game.settings[i], i, game);
        }
        game.seatManager = new SeatManager(2, 2, 0, game);
        return game;
    }

    /** Puts the cards, given as rank, suit pairs, on the pile in hand order. */
    static void give(Pile pile, int... cards) {
        for (int i = 0; i < cards.length; i += 2) {
            pile.addCard(new Card(cards[i], cards[i + 1]));
        }
        if (pile instanceof ColumnPile) {
            pile.update();
        }
    }
}
