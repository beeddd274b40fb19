package com.fennenix.shuangsheng;

import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Games for the tests: a started Tuolaji activity, or a bare table of piles. */
class Tables {
    final Tuolaji activity;
    final TuolajiView view;
    final SpiderGame game;

    /**
     * Starts the activity with dealer (-1: the first round, nobody deals yet) and both levels 2.
     * The tests move the game themselves: the refresh thread stops, and as one of its ticks may
     * have dealt during setup, a new round starts.
     */
    Tables(int dealer) {
        // Both fields are static, so each test sets them before the activity starts its round.
        Game.playerSeat = dealer;
        Game.defaultLevels = new int[]{2, 2};
        ActivityController<Tuolaji> controller = Robolectric.buildActivity(Tuolaji.class).setup();
        activity = controller.get();
        view = activity.findViewById(R.id.table);
        // Ticks stop first, then the round restarts, so nothing dealt during setup remains.
        view.getRefreshHandler().setRunning(false);
        view.startRound(2);
        game = (SpiderGame) view.getRound();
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

    /** Makes seat 0's next cards these, given as rank, suit pairs of different cards. */
    void rig(int... cards) {
        Card[] deck = game.deck.cards;
        Pile kitty = game.piles[8];
        // rig assumes seat 0 is dealt every fourth card from the deck's end: count - 1, count - 5,
        // and so on. Each wanted card is swapped there from the deck, or else from the kitty. A
        // card in neither gives index -1 and throws.
        for (int k = 0; k < cards.length / 2; ++k) {
            int at = game.deck.getCardCount() - 1 - 4 * k;
            Card card = deck[at];
            int i = find(deck, game.deck.getCardCount(), cards[2 * k], cards[2 * k + 1]);
            if (i >= 0) {
                deck[at] = deck[i];
                deck[i] = card;
            } else {
                i = find(kitty.cards, kitty.count, cards[2 * k], cards[2 * k + 1]);
                deck[at] = kitty.cards[i];
                kitty.cards[i] = card;
            }
        }
    }

    /**
     * Returns the first match among the first count cards, or -1.
     */
    private static int find(Card[] cards, int count, int rank, int suit) {
        for (int i = 0; i < count; ++i) {
            if (cards[i].getRank() == rank && cards[i].getSuit() == suit) {
                return i;
            }
        }
        return -1;
    }

    /** Spades trump at level 2, seat 0 dealing, every pile empty and no view. */
    static SpiderGame table() {
        // paused keeps the game from moving on its own. Piles 0-3 are hands, 4-7 plays and 8 the
        // kitty.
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
