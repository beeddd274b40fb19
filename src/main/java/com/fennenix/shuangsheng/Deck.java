/*
 * Builds a shuffled card array from a set count and a suit code and deals from its end. fill
 * creates each card and shuffles three times; draw and shuffle touch only the first cardCount
 * slots, so drawn cards stay out of later shuffles.
 */
package com.fennenix.shuangsheng;

import java.util.Random;

public class Deck {
    public Card[] cards;
    private int cardCount;

    public Deck(final int n, final int n2) {
        // Suit code 2 doubles the set count and 1 quadruples it; any other code keeps n, so
        // Deck(2, 5) builds two sets.
        int n3;
        if (n2 == 2) {
            n3 = n * 2;
        } else if (n2 == 1) {
            n3 = n * 4;
        } else {
            n3 = n;
        }
        this.initDeck(n3, n2);
    }

    private void initDeck(final int n, int n2) {
        boolean b2 = false;
        // Code 5 means four suits plus the extra rank 17 and 18 cards in suit 4.
        if (n2 == 5) {
            n2 = 4;
            b2 = true;
        }
        this.fill(n, n2, b2);
    }

    private void fill(final int n, final int n2, final boolean b) {
        // Cards go set by set, suit by suit, rank 1 to 13; for two sets of four suits with extras
        // this gives 104 + 4 = 108 slots, the extras filling 104 to 107.
        this.cardCount = n * 13 * n2;
        if (b) {
            this.cardCount += n * 2;
        }
        this.cards = new Card[this.cardCount];
        for (int i = 0; i < n; ++i) {
            for (int j = 0; j < n2; ++j) {
                for (int k = 0; k < 13; ++k) {
                    this.cards[i * n2 * 13 + j * 13 + k] = new Card(k + 1, j);
                }
            }
        }
        if (b) {
            this.cards[104] = new Card(17, 4);
            this.cards[105] = new Card(18, 4);
            this.cards[106] = new Card(17, 4);
            this.cards[107] = new Card(18, 4);
        }
        this.shuffle();
        this.shuffle();
        this.shuffle();
    }

    public int getCardCount() {
        return this.cardCount;
    }

    public Card draw() {
        if (this.cardCount > 0) {
            // Pre-decrement returns the last live card and shrinks the deck by one; an empty deck
            // yields null.
            return this.cards[--this.cardCount];
        }
        return null;
    }

    public void shuffle() {
        // Fisher-Yates shuffle over live cards only, with a new Random each call.
        int i = this.cardCount - 1;
        final Random random = new Random();
        while (i > 0) {
            final int nextInt = random.nextInt(i + 1);
            final Card card = this.cards[nextInt];
            this.cards[nextInt] = this.cards[i];
            this.cards[i] = card;
            --i;
        }
    }
}
