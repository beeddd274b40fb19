package com.fennenix.shuangsheng;

import android.graphics.Canvas;

/**
 * Holds up to 104 cards in play order. Only the first count slots are in use, and slots past count
 * are kept null by removeLast and clear.
 */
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
    protected Card[] cards = new Card[104];
    protected int count = 0;
    protected int hiddenCount = 0;
    protected float scaleX = 1.0f;
    protected float scaleY = 1.0f;
    protected float dragOffsetX = -1.0f;
    protected float dragOffsetY = -1.0f;
    protected float dragOffset = -1.0f;
    protected boolean showBack = false;
    private int lastMove = -1;
    protected boolean enabled;

    public Pile() {
    }

    public void update() {
    }

    public void setDragOffset(final float g) {
        this.dragOffset = g;
    }

    /**
     * Changing the scale re-lays out every card in use, so positions always follow the latest
     * scale.
     */
    public void setScale(final float scaleX, final float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        for (int i = 0; i < this.count; ++i) {
            this.layoutCard(i);
        }
    }

    public void setLastMove(final int lastMove) {
        this.lastMove = lastMove;
    }

    // Sorts the unselected cards of the given suit into singles, pairs and point cards of the round state.
    public void collectMoves(final int n, final RoundState roundState, final int n2, final int n3, final SeatManager seatManager) {
        roundState.leadSuit = n;

        // Only unselected cards whose suit under n2 and n3 equals n are counted. A pair uses cards
        // i and i+1, so pairs are found only between neighbours in the array.
        for (int i = 0; i < this.count; i++) {
            if (this.cards[i].getSuitFor(n2, n3) == n && !this.cards[i].isSelected()) {
                roundState.allCards[roundState.score] = this.cards[i];
                roundState.score++;
                roundState.fourthCard = this.cards[i];
                // The last card has no neighbour to pair with, so it is always filed as a single,
                // and the break ends the scan.
                if (i == this.count - 1) {
                    roundState.seatCards[roundState.roundNumber] = this.cards[i];
                    roundState.roundNumber++;
                    if (this.cards[i].getRank() == 5) {
                        roundState.trumpCards[roundState.teamScoreA] = this.cards[i];
                        roundState.teamScoreA++;
                        break;
                    }
                    if (this.cards[i].getRank() == 10) {
                        roundState.highCards[roundState.kittyCount] = this.cards[i];
                        roundState.kittyCount++;
                        break;
                    }
                    if (this.cards[i].getRank() == 13) {
                        roundState.extraCards[roundState.jokerCount] = this.cards[i];
                        roundState.jokerCount++;
                        break;
                    }
                    roundState.kittyCards[roundState.passedCount] = this.cards[i];
                    roundState.passedCount++;
                    break;
                } else if (this.cards[i].getRank() == n3 && this.cards[i].getSuit() == this.cards[i + 1].getSuit()) {
                    roundState.handCards[roundState.handSize * 2] = this.cards[i];
                    roundState.handCards[roundState.handSize * 2 + 1] = this.cards[i + 1];
                    roundState.handSize++;
                    if (this.cards[i].getRank() == 5) {
                        roundState.lowCards[roundState.teamScoreB * 2] = this.cards[i];
                        roundState.lowCards[roundState.teamScoreB * 2 + 1] = this.cards[i + 1];
                        roundState.teamScoreB++;
                    } else if (this.cards[i].getRank() == 10) {
                        roundState.suitCards[roundState.trumpCount * 2] = this.cards[i];
                        roundState.suitCards[roundState.trumpCount * 2 + 1] = this.cards[i + 1];
                        roundState.trumpCount++;
                    } else if (this.cards[i].getRank() == 13) {
                        roundState.pointCards[roundState.roundPoints * 2] = this.cards[i];
                        roundState.pointCards[roundState.roundPoints * 2 + 1] = this.cards[i + 1];
                        roundState.roundPoints++;
                    } else {
                        roundState.discardCards[roundState.turnIndex * 2] = this.cards[i];
                        roundState.discardCards[roundState.turnIndex * 2 + 1] = this.cards[i + 1];
                        roundState.turnIndex++;
                    }
                    roundState.allCards[roundState.score] = this.cards[i + 1];
                    roundState.score++;
                    // the second card of the pair is already counted
                    i++;
                } else if (this.cards[i].getRank() != n3 && this.cards[i].isSameCard(this.cards[i + 1])) {
                    roundState.handCards[roundState.handSize * 2] = this.cards[i];
                    roundState.handCards[roundState.handSize * 2 + 1] = this.cards[i + 1];
                    roundState.handSize++;
                    if (this.cards[i].getRank() == 5) {
                        roundState.lowCards[roundState.teamScoreB * 2] = this.cards[i];
                        roundState.lowCards[roundState.teamScoreB * 2 + 1] = this.cards[i + 1];
                        roundState.teamScoreB++;
                    } else if (this.cards[i].getRank() == 10) {
                        roundState.suitCards[roundState.trumpCount * 2] = this.cards[i];
                        roundState.suitCards[roundState.trumpCount * 2 + 1] = this.cards[i + 1];
                        roundState.trumpCount++;
                    } else if (this.cards[i].getRank() == 13) {
                        roundState.pointCards[roundState.roundPoints * 2] = this.cards[i];
                        roundState.pointCards[roundState.roundPoints * 2 + 1] = this.cards[i + 1];
                        roundState.roundPoints++;
                    } else {
                        roundState.discardCards[roundState.turnIndex * 2] = this.cards[i];
                        roundState.discardCards[roundState.turnIndex * 2 + 1] = this.cards[i + 1];
                        roundState.turnIndex++;
                    }
                    // Only in this branch, each pair whose rank value is 7 or more adds to
                    // lastRank.
                    if (this.cards[i].getRankValue() >= 7) {
                        roundState.lastRank++;
                    }
                    roundState.allCards[roundState.score] = this.cards[i + 1];
                    roundState.score++;
                    // the second card of the pair is already counted
                    i++;
                } else {
                    roundState.seatCards[roundState.roundNumber] = this.cards[i];
                    roundState.roundNumber++;
                    if (this.cards[i].getRank() == 5) {
                        roundState.trumpCards[roundState.teamScoreA] = this.cards[i];
                        roundState.teamScoreA++;
                    } else if (this.cards[i].getRank() == 10) {
                        roundState.highCards[roundState.kittyCount] = this.cards[i];
                        roundState.kittyCount++;
                    } else if (this.cards[i].getRank() == 13) {
                        roundState.extraCards[roundState.jokerCount] = this.cards[i];
                        roundState.jokerCount++;
                    } else {
                        roundState.kittyCards[roundState.passedCount] = this.cards[i];
                        roundState.passedCount++;
                    }
                }
            }
        }
        // Ranks 10 and 13 are worth 10 and rank 5 is worth 5, with each pair counted twice. For
        // example, one pair of 10s plus a single 5 gives 2 * 10 + 1 * 5 = 25.
        roundState.bidValue = (roundState.trumpCount * 2 + roundState.kittyCount + roundState.roundPoints * 2 + roundState.jokerCount) * 10 + (roundState.teamScoreB * 2 + roundState.teamScoreA) * 5;
        // Seat logic runs only when lastMove is a seat from 0 to 3. The other three seats are
        // reached by adding 1 to 3, modulo 4.
        if (this.getLastMove() >= 0 && this.getLastMove() < 4) {
            roundState.followCard = seatManager.getSeatCard(n, this);
            int rankForTrump;
            // With no seat card the single threshold is 0, so every single qualifies.
            if (roundState.followCard != null) {
                rankForTrump = roundState.followCard.rankForTrump(n2, n3);
            } else {
                rankForTrump = 0;
            }
            roundState.leadCard = seatManager.getLastCard(n, this);
            int rankForTrump2;
            if (roundState.leadCard != null) {
                rankForTrump2 = roundState.leadCard.rankForTrump(n2, n3);
            } else {
                rankForTrump2 = 0;
            }
            // When all three other seats are marked for this suit, both thresholds drop to 0 and
            // every single and pair is kept.
            if (seatManager.isSeatMarked(n, (this.getLastMove() + 1) % 4) && seatManager.isSeatMarked(n, (this.getLastMove() + 2) % 4) && seatManager.isSeatMarked(n, (this.getLastMove() + 3) % 4)) {
                rankForTrump2 = (rankForTrump = 0);
            }
            // When all three other seats show a signal, only the pair threshold is cleared.
            if (seatManager.hasSeatSignal(n, (this.getLastMove() + 1) % 4) && seatManager.hasSeatSignal(n, (this.getLastMove() + 2) % 4) && seatManager.hasSeatSignal(n, (this.getLastMove() + 3) % 4)) {
                rankForTrump2 = 0;
            }
            int seatCount;
            // Only the player's own seat adds the cards of the rank in settings[8].
            if (this.getLastMove() == Game.playerSeat) {
                seatCount = ((SpiderGame) this.game).countCardsOfRank(n, this.game.settings[8]);
            } else {
                seatCount = 0;
            }
            // If the counted cards match the seat count for the suit, both thresholds are cleared.
            if (seatManager.getSeatCount(n) == roundState.score + seatCount) {
                rankForTrump2 = (rankForTrump = 0);
            }
            // Singles at or above the single threshold go to shownCards. Ties count.
            for (int j = 0; j < roundState.roundNumber; ++j) {
                if (roundState.seatCards[j].rankForTrump(n2, n3) >= rankForTrump) {
                    roundState.shownCards[roundState.leadCount] = roundState.seatCards[j];
                    roundState.leadCount++;
                }
            }
            // Pairs are compared by their first card only.
            for (int k = 0; k < roundState.handSize; ++k) {
                if (roundState.handCards[k * 2].rankForTrump(n2, n3) >= rankForTrump2) {
                    roundState.wonCards[roundState.passCount * 2] = roundState.handCards[k * 2];
                    roundState.wonCards[roundState.passCount * 2 + 1] = roundState.handCards[k * 2 + 1];
                    roundState.passCount++;
                }
            }
        }
        // This counts neighbouring pairs whose trump ranks rise by exactly 1. winningCard and
        // secondCard keep the last such run found. With one pair or none, the loop does not run
        // and scoreDelta stays unchanged.
        for (int l = 0; l < roundState.handSize - 1; ++l) {
            if (roundState.handCards[(l + 1) * 2].rankForTrump(n2, n3) == roundState.handCards[l * 2].rankForTrump(n2, n3) + 1) {
                roundState.winningCard = roundState.handCards[l * 2];
                roundState.secondCard = roundState.handCards[(l + 1) * 2];
                roundState.scoreDelta++;
            }
        }
        // If a run was found, pairs matching the run's cards are left out of playedCards.
        // Otherwise every pair is copied.
        if (roundState.scoreDelta > 0) {
            for (int n4 = 0; n4 < roundState.handSize; ++n4) {
                if (!roundState.handCards[n4 * 2].isSameCard(roundState.winningCard) && !roundState.handCards[n4 * 2].isSameCard(roundState.secondCard)) {
                    roundState.playedCards[roundState.trickCount * 2] = roundState.handCards[n4 * 2];
                    roundState.playedCards[roundState.trickCount * 2 + 1] = roundState.handCards[n4 * 2 + 1];
                    roundState.trickCount++;
                }
            }
        } else {
            for (int n5 = 0; n5 < roundState.handSize; ++n5) {
                roundState.playedCards[roundState.trickCount * 2] = roundState.handCards[n5 * 2];
                roundState.playedCards[roundState.trickCount * 2 + 1] = roundState.handCards[n5 * 2 + 1];
                roundState.trickCount++;
            }
        }
        // This looks for three pairs in a row with rising trump ranks. thirdCard keeps the first
        // pair of the last such run, and bidSuit counts the runs.
        for (int n6 = 0; n6 < roundState.handSize - 2; ++n6) {
            if (roundState.handCards[(n6 + 1) * 2].rankForTrump(n2, n3) == roundState.handCards[n6 * 2].rankForTrump(n2, n3) + 1 && roundState.handCards[(n6 + 2) * 2].rankForTrump(n2, n3) == roundState.handCards[(n6 + 1) * 2].rankForTrump(n2, n3) + 1) {
                roundState.thirdCard = roundState.handCards[n6 * 2];
                ++roundState.bidSuit;
            }
        }
    }

    /**
     * Only the new card is laid out. The others keep their positions.
     */
    public void addCard(final Card card) {
        this.cards[this.count++] = card;
        this.layoutCard(this.count - 1);
    }

    /**
     * Only the top card is drawn. An empty pile draws a placeholder using the current scale.
     */
    public void draw(final Renderer renderer, final Canvas canvas) {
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

    public boolean isCardAt(final Card card, final float n, final float n2) {
        // The hit box is Card.suitCount wide and Card.rankCount high from the card's position. The
        // bounds are strict, so a point exactly on an edge misses.
        return card != null && n > card.getX() && n < card.getX() + Card.suitCount && n2 > card.getScale() && n2 < card.getScale() + Card.rankCount;
    }

    public void setDragOffsetX(final float dragOffsetX) {
        this.dragOffsetX = dragOffsetX;
    }

    protected void layoutCard(final int n) {
        this.cards[n].setPosition(this.scaleX, this.scaleY);
    }

    public boolean toggleAt(final float n, final float n2) {
        // The scan goes from the top card down, so where cards overlap the uppermost one is hit.
        // Only that card toggles.
        for (int i = this.count - 1; i >= 0; --i) {
            if (this.isCardAt(this.cards[i], n, n2)) {
                if (this.cards[i].isSelected()) {
                    this.cards[i].setSelected(false);
                    // A selected card sits 20 units higher, and deselecting moves it back down by
                    // the same amount.
                    this.cards[i].setPosition(this.cards[i].getX(), this.cards[i].getScale() + 20.0f);
                } else {
                    this.cards[i].setSelected(true);
                    this.cards[i].setPosition(this.cards[i].getX(), this.cards[i].getScale() - 20.0f);
                }
                return true;
            }
        }
        return false;
    }

    public Card[] getCards() {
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

    /**
     * hiddenCount is subtracted from the cards in use.
     */
    public int getVisibleCount() {
        return this.count - this.hiddenCount;
    }

    public void setSpacing(final int spacing) {
        this.spacing = spacing;
    }

    /**
     * This returns 1 or 0 rather than a boolean, so results can be summed across piles.
     */
    public int isNotEmpty() {
        return (this.count > 0) ? 1 : 0;
    }

    /**
     * The current layer and the limit start equal.
     */
    public void initLayers(final int n) {
        this.layer = n;
        this.layerLimit = n;
    }

    public void setLayer(final int layer) {
        this.layer = layer;
    }

    public Card[] getSubCards() {
        return null;
    }

    public Card removeLast() {
        // The pile must not be empty. With count at 0, the index becomes -1 and the array access
        // throws.
        final Card card = this.cards[--this.count];
        // The freed slot is nulled, so the array holds no reference past count.
        this.cards[this.count] = null;
        return card;
    }

    public void setLayerLimit(final int layerLimit) {
        this.layerLimit = layerLimit;
    }

    public void clear() {
        // Only slots in use are nulled, since the rest are already null.
        for (int i = 0; i < this.count; ++i) {
            this.cards[i] = null;
        }
        this.count = 0;
    }

    public void setLayerCount(final int layerCount) {
        this.layerCount = layerCount;
    }


    /**
     * Type 5 makes a column, 8 a reserve and 6 a foundation. Game and lastMove are set on
     * whichever pile is created.
     */
    public static Pile create(final int n, final int lastMove, final Game game) {
        Pile pile = null;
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
