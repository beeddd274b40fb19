/*
 * Holds an ordered stack of up to 104 cards in a fixed array with a live count, positions each
 * added card by the current scale, and draws only the top card or a placeholder. Touch input goes
 * through toggleAt, which hit-tests from the top down and raises or lowers one card. collectMoves
 * files one suit's cards into a RoundState, scores them, weighs them against seat data from a
 * SeatManager, and finds runs of pairs. create builds a subclass from a numeric code and sets its
 * game and last move.
 */
package com.fennenix.shuangsheng;

import android.graphics.Canvas;

class Pile {
    protected int offsetX;
    protected int offsetY;
    protected int spacing;
    protected int gap;
    protected int padding;
    protected boolean flipped;
    protected int layer;
    protected int layerLimit;
    protected int layerCount;
    protected Game game;
    /**
     * Fixed capacity of 104; addCard has no bounds check, so a 105th card throws
     * ArrayIndexOutOfBoundsException.
     */
    protected Card[] cards = new Card[104];
    protected int count = 0;
    protected int hiddenCount = 0;
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;
    protected float dragOffsetX = -1.0f;
    protected float dragOffsetY = -1.0f;
    protected float dragOffset = -1.0f;
    protected boolean showBack = false;
    /**
     * Starts at -1, which makes collectMoves skip its seat-threshold step until a seat index 0 to
     * 3 is set.
     */
    private int lastMove = -1;
    protected boolean enabled;

    public Pile() {
    }

    public void update() {
    }

    public void setDragOffset(final float g) {
        this.dragOffset = g;
    }

    public void setScale(final float scaleX, final float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // Only the live slots are laid out again; empty slots past count are never touched.
        for (int i = 0; i < this.count; ++i) {
            this.layoutCard(i);
        }
    }

    public void setLastMove(final int lastMove) {
        this.lastMove = lastMove;
    }

    // Sorts the unselected cards of the given suit into singles, pairs and point cards of the round state.
    public void collectMoves(final int suit, final RoundState roundState, final int trumpSuit, final int levelRank, final SeatManager seatManager) {
        // leadSuit is set even when no card of the suit is found.
        roundState.leadSuit = suit;

        // Only unselected cards of the suit under trumpSuit and levelRank are counted. A pair uses
        // cards i and i+1, so pairs are found only between neighbours in the array.
        for (int i = 0; i < this.count; i++) {
            if (this.cards[i].getSuitFor(trumpSuit, levelRank) == suit && !this.cards[i].isSelected()) {
                roundState.allCards[roundState.cardCount] = this.cards[i];
                roundState.cardCount++;
                roundState.lastCard = this.cards[i];
                // The last live card has no neighbour to pair with, so it is filed as a single and
                // the loop ends; this also keeps cards[i + 1] inside the live range in the
                // branches below.
                if (i == this.count - 1) {
                    roundState.singles[roundState.singleCount] = this.cards[i];
                    roundState.singleCount++;
                    if (this.cards[i].getRank() == 5) {
                        roundState.singleFives[roundState.singleFiveCount] = this.cards[i];
                        roundState.singleFiveCount++;
                        break;
                    }
                    if (this.cards[i].getRank() == 10) {
                        roundState.singleTens[roundState.singleTenCount] = this.cards[i];
                        roundState.singleTenCount++;
                        break;
                    }
                    if (this.cards[i].getRank() == 13) {
                        roundState.singleKings[roundState.singleKingCount] = this.cards[i];
                        roundState.singleKingCount++;
                        break;
                    }
                    roundState.otherSingles[roundState.otherSingleCount] = this.cards[i];
                    roundState.otherSingleCount++;
                    break;
                } else if (this.cards[i].getRank() == levelRank && this.cards[i].getSuit() == this.cards[i + 1].getSuit()) {
                    roundState.pairs[roundState.pairCount * 2] = this.cards[i];
                    roundState.pairs[roundState.pairCount * 2 + 1] = this.cards[i + 1];
                    roundState.pairCount++;
                    if (this.cards[i].getRank() == 5) {
                        roundState.pairFives[roundState.pairFiveCount * 2] = this.cards[i];
                        roundState.pairFives[roundState.pairFiveCount * 2 + 1] = this.cards[i + 1];
                        roundState.pairFiveCount++;
                    } else if (this.cards[i].getRank() == 10) {
                        roundState.pairTens[roundState.pairTenCount * 2] = this.cards[i];
                        roundState.pairTens[roundState.pairTenCount * 2 + 1] = this.cards[i + 1];
                        roundState.pairTenCount++;
                    } else if (this.cards[i].getRank() == 13) {
                        roundState.pairKings[roundState.pairKingCount * 2] = this.cards[i];
                        roundState.pairKings[roundState.pairKingCount * 2 + 1] = this.cards[i + 1];
                        roundState.pairKingCount++;
                    } else {
                        roundState.otherPairs[roundState.otherPairCount * 2] = this.cards[i];
                        roundState.otherPairs[roundState.otherPairCount * 2 + 1] = this.cards[i + 1];
                        roundState.otherPairCount++;
                    }
                    roundState.allCards[roundState.cardCount] = this.cards[i + 1];
                    roundState.cardCount++;
                    // the second card of the pair is already counted
                    i++;
                } else if (this.cards[i].getRank() != levelRank && this.cards[i].isSameCard(this.cards[i + 1])) {
                    roundState.pairs[roundState.pairCount * 2] = this.cards[i];
                    roundState.pairs[roundState.pairCount * 2 + 1] = this.cards[i + 1];
                    roundState.pairCount++;
                    if (this.cards[i].getRank() == 5) {
                        roundState.pairFives[roundState.pairFiveCount * 2] = this.cards[i];
                        roundState.pairFives[roundState.pairFiveCount * 2 + 1] = this.cards[i + 1];
                        roundState.pairFiveCount++;
                    } else if (this.cards[i].getRank() == 10) {
                        roundState.pairTens[roundState.pairTenCount * 2] = this.cards[i];
                        roundState.pairTens[roundState.pairTenCount * 2 + 1] = this.cards[i + 1];
                        roundState.pairTenCount++;
                    } else if (this.cards[i].getRank() == 13) {
                        roundState.pairKings[roundState.pairKingCount * 2] = this.cards[i];
                        roundState.pairKings[roundState.pairKingCount * 2 + 1] = this.cards[i + 1];
                        roundState.pairKingCount++;
                    } else {
                        roundState.otherPairs[roundState.otherPairCount * 2] = this.cards[i];
                        roundState.otherPairs[roundState.otherPairCount * 2 + 1] = this.cards[i + 1];
                        roundState.otherPairCount++;
                    }
                    // Only in this branch, each pair whose rank value is 7 or more adds to
                    // highPairCount.
                    if (this.cards[i].getRankValue() >= 7) {
                        roundState.highPairCount++;
                    }
                    roundState.allCards[roundState.cardCount] = this.cards[i + 1];
                    roundState.cardCount++;
                    // the second card of the pair is already counted
                    i++;
                } else {
                    roundState.singles[roundState.singleCount] = this.cards[i];
                    roundState.singleCount++;
                    if (this.cards[i].getRank() == 5) {
                        roundState.singleFives[roundState.singleFiveCount] = this.cards[i];
                        roundState.singleFiveCount++;
                    } else if (this.cards[i].getRank() == 10) {
                        roundState.singleTens[roundState.singleTenCount] = this.cards[i];
                        roundState.singleTenCount++;
                    } else if (this.cards[i].getRank() == 13) {
                        roundState.singleKings[roundState.singleKingCount] = this.cards[i];
                        roundState.singleKingCount++;
                    } else {
                        roundState.otherSingles[roundState.otherSingleCount] = this.cards[i];
                        roundState.otherSingleCount++;
                    }
                }
            }
        }
        // Tens and kings score 10 per card and fives 5, pairs counting twice; one pair of tens, a
        // single king and a single five give (2 + 1) * 10 + 1 * 5 = 35.
        roundState.points = (roundState.pairTenCount * 2 + roundState.singleTenCount + roundState.pairKingCount * 2 + roundState.singleKingCount) * 10 + (roundState.pairFiveCount * 2 + roundState.singleFiveCount) * 5;
        // Seats run 0 to 3 and the other three seats are lastMove + 1, + 2 and + 3 mod 4; with
        // lastMove 3 those are seats 0, 1 and 2.
        if (this.getLastMove() >= 0 && this.getLastMove() < 4) {
            roundState.topSingleOut = seatManager.getSeatCard(suit, this);
            int singleThreshold;
            // With no card from getSeatCard the threshold is 0, so every single qualifies.
            if (roundState.topSingleOut != null) {
                singleThreshold = roundState.topSingleOut.rankForTrump(trumpSuit, levelRank);
            } else {
                singleThreshold = 0;
            }
            roundState.topPairOut = seatManager.getLastCard(suit, this);
            int pairThreshold;
            if (roundState.topPairOut != null) {
                pairThreshold = roundState.topPairOut.rankForTrump(trumpSuit, levelRank);
            } else {
                pairThreshold = 0;
            }
            // When all three other seats are marked for this suit, both thresholds drop to 0 and
            // every single and pair counts as winning.
            if (seatManager.isSeatMarked(suit, (this.getLastMove() + 1) % 4) && seatManager.isSeatMarked(suit, (this.getLastMove() + 2) % 4) && seatManager.isSeatMarked(suit, (this.getLastMove() + 3) % 4)) {
                pairThreshold = (singleThreshold = 0);
            }
            // Signals on all three other seats lift only the pair threshold; singles keep theirs.
            if (seatManager.hasSeatSignal(suit, (this.getLastMove() + 1) % 4) && seatManager.hasSeatSignal(suit, (this.getLastMove() + 2) % 4) && seatManager.hasSeatSignal(suit, (this.getLastMove() + 3) % 4)) {
                pairThreshold = 0;
            }
            int kittyCount;
            // This cast needs game to be a SpiderGame whenever lastMove equals Game.playerSeat, or
            // it throws ClassCastException.
            if (this.getLastMove() == Game.playerSeat) {
                kittyCount = ((SpiderGame) this.game).countCardsOfRank(suit, this.game.settings[8]);
            } else {
                kittyCount = 0;
            }
            // If the seat count for the suit equals this pile's cards of the suit plus kittyCount,
            // both thresholds become 0.
            if (seatManager.getSeatCount(suit) == roundState.cardCount + kittyCount) {
                pairThreshold = (singleThreshold = 0);
            }
            // Singles at or above the single threshold go to winningSingles. Ties count.
            for (int j = 0; j < roundState.singleCount; ++j) {
                if (roundState.singles[j].rankForTrump(trumpSuit, levelRank) >= singleThreshold) {
                    roundState.winningSingles[roundState.winningSingleCount] = roundState.singles[j];
                    roundState.winningSingleCount++;
                }
            }
            for (int k = 0; k < roundState.pairCount; ++k) {
                // A pair is ranked by its first card only.
                if (roundState.pairs[k * 2].rankForTrump(trumpSuit, levelRank) >= pairThreshold) {
                    roundState.winningPairs[roundState.winningPairCount * 2] = roundState.pairs[k * 2];
                    roundState.winningPairs[roundState.winningPairCount * 2 + 1] = roundState.pairs[k * 2 + 1];
                    roundState.winningPairCount++;
                }
            }
        }
        // This counts neighbouring pairs whose trump ranks rise by exactly 1. tractorFirst and
        // tractorSecond keep the last such run found. With one pair or none, the loop does not run
        // and tractorCount stays unchanged.
        for (int l = 0; l < roundState.pairCount - 1; ++l) {
            // With pair ranks 3, 4 and 6, only 3 to 4 matches, so tractorCount rises by 1 and
            // tractorFirst and tractorSecond hold the rank 3 and rank 4 pairs.
            if (roundState.pairs[(l + 1) * 2].rankForTrump(trumpSuit, levelRank) == roundState.pairs[l * 2].rankForTrump(trumpSuit, levelRank) + 1) {
                roundState.tractorFirst = roundState.pairs[l * 2];
                roundState.tractorSecond = roundState.pairs[(l + 1) * 2];
                roundState.tractorCount++;
            }
        }
        // If a run was found, pairs matching the run's cards are left out of loosePairs.
        // Otherwise every pair is copied.
        if (roundState.tractorCount > 0) {
            for (int k = 0; k < roundState.pairCount; ++k) {
                // Matching is by isSameCard, so any pair identical to a tractor card is also left
                // out, not only the two run pairs.
                if (!roundState.pairs[k * 2].isSameCard(roundState.tractorFirst) && !roundState.pairs[k * 2].isSameCard(roundState.tractorSecond)) {
                    roundState.loosePairs[roundState.loosePairCount * 2] = roundState.pairs[k * 2];
                    roundState.loosePairs[roundState.loosePairCount * 2 + 1] = roundState.pairs[k * 2 + 1];
                    roundState.loosePairCount++;
                }
            }
        } else {
            for (int k = 0; k < roundState.pairCount; ++k) {
                roundState.loosePairs[roundState.loosePairCount * 2] = roundState.pairs[k * 2];
                roundState.loosePairs[roundState.loosePairCount * 2 + 1] = roundState.pairs[k * 2 + 1];
                roundState.loosePairCount++;
            }
        }
        // This looks for three pairs in a row with rising trump ranks. longTractorFirst keeps the
        // first pair of the last such run, and longTractorCount counts the runs.
        for (int k = 0; k < roundState.pairCount - 2; ++k) {
            // Runs may overlap: pair ranks 3, 4, 5, 6 match at k = 0 and k = 1, giving
            // longTractorCount 2 and longTractorFirst the rank 4 pair.
            if (roundState.pairs[(k + 1) * 2].rankForTrump(trumpSuit, levelRank) == roundState.pairs[k * 2].rankForTrump(trumpSuit, levelRank) + 1 && roundState.pairs[(k + 2) * 2].rankForTrump(trumpSuit, levelRank) == roundState.pairs[(k + 1) * 2].rankForTrump(trumpSuit, levelRank) + 1) {
                roundState.longTractorFirst = roundState.pairs[k * 2];
                ++roundState.longTractorCount;
            }
        }
    }

    public void addCard(final Card card) {
        // The card goes on top and is laid out at once, so later draws and hit tests see its
        // position.
        this.cards[this.count++] = card;
        this.layoutCard(this.count - 1);
    }

    public void draw(final Renderer renderer, final Canvas canvas) {
        // Only the top card is painted; lower cards are not drawn by this method.
        if (this.count == 0) {
            renderer.drawPlaceholder(canvas, this.scaleX, this.scaleY, this.showBack);
        } else {
            renderer.drawCard(canvas, this.cards[this.count - 1]);
        }
    }

    public void setGame(final Game game) {
        this.game = game;
    }

    public void setFlipped(final boolean flipped) {
        this.flipped = flipped;
    }

    public boolean isCardAt(final Card card, final float x, final float y) {
        // The hit box is Card.cardWidth wide and Card.cardHeight high from the card's position. The
        // bounds are strict, so a point exactly on an edge misses.
        return card != null && x > card.getX() && x < card.getX() + Card.cardWidth && y > card.getY() && y < card.getY() + Card.cardHeight;
    }

    public void setDragOffsetX(final float dragOffsetX) {
        this.dragOffsetX = dragOffsetX;
    }

    protected void layoutCard(final int n) {
        // The scale pair is passed straight to Card.setPosition; setScale relies on this to lay
        // out every live card again.
        this.cards[n].setPosition(this.scaleX, this.scaleY);
    }

    public boolean toggleAt(final float x, final float y) {
        // Scanning from the top index down means the card added last wins where cards overlap.
        for (int i = this.count - 1; i >= 0; --i) {
            if (this.isCardAt(this.cards[i], x, y)) {
                if (this.cards[i].isSelected()) {
                    this.cards[i].setSelected(false);
                    // Deselecting moves the card down 20 and selecting moves it up 20, so repeated
                    // taps return it to its starting height.
                    this.cards[i].setPosition(this.cards[i].getX(), this.cards[i].getY() + 20.0f);
                } else {
                    this.cards[i].setSelected(true);
                    this.cards[i].setPosition(this.cards[i].getX(), this.cards[i].getY() - 20.0f);
                }
                // Only the first card hit changes; the rest of the pile is left alone.
                return true;
            }
        }
        return false;
    }

    public Card[] getCards() {
        // Returns the backing array itself, which has 104 slots and nulls past count, so callers
        // must stop at getCount.
        return this.cards;
    }

    public int getCount() {
        return this.count;
    }

    public void setDragOffsetY(final float dragOffsetY) {
        this.dragOffsetY = dragOffsetY;
    }

    public void setOffsetX(final int offsetX) {
        this.offsetX = offsetX;
    }

    public int getLastMove() {
        return this.lastMove;
    }

    public void setOffsetY(final int offsetY) {
        this.offsetY = offsetY;
    }

    public int getVisibleCount() {
        // hiddenCount is only read here; it starts at 0, so visible equals count unless a subclass
        // changes it.
        return this.count - this.hiddenCount;
    }

    public void setSpacing(final int spacing) {
        this.spacing = spacing;
    }

    public int isNotEmpty() {
        // Returns 1 or 0 rather than a boolean, so results from several piles can be summed into a
        // count.
        return (this.count > 0) ? 1 : 0;
    }

    public void initLayers(final int n) {
        // Both the current layer and its limit start at the same value.
        this.layer = n;
        this.layerLimit = n;
    }

    public void setLayer(final int layer) {
        this.layer = layer;
    }

    public Card[] getSubCards() {
        // The base pile has no sub-cards and returns null.
        return null;
    }

    public Card removeLast() {
        // On an empty pile count drops to -1 before the array access throws
        // ArrayIndexOutOfBoundsException.
        final Card card = this.cards[--this.count];
        // The freed slot is nulled so the array keeps no reference past count.
        this.cards[this.count] = null;
        return card;
    }

    public void setLayerLimit(final int layerLimit) {
        this.layerLimit = layerLimit;
    }

    public void clear() {
        // Only live slots are nulled, since slots past count are already null after removeLast and
        // clear.
        for (int i = 0; i < this.count; ++i) {
            this.cards[i] = null;
        }
        this.count = 0;
    }

    public void setLayerCount(final int layerCount) {
        this.layerCount = layerCount;
    }


    public static Pile create(final int n, final int lastMove, final Game game) {
        Pile pile = null;
        // Code 5 gives ColumnPile, 8 ReservePile and 6 FoundationPile; any other code leaves pile
        // null, so setGame throws NullPointerException.
        switch (n) {
            default: {
                break;
            }
            case 5: {
                pile = new ColumnPile();
                break;
            }
            case 8: {
                pile = new ReservePile();
                break;
            }
            case 6: {
                pile = new FoundationPile();
                break;
            }
        }
        pile.setGame(game);
        pile.setLastMove(lastMove);

        return pile;
    }
}
