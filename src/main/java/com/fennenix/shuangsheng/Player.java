/*
 * Tracks the still-unaccounted copies of one card group in a two-deck game, and picks cards from
 * what remains. The constructor fills a 44-slot table in ascending order: two copies of each rank
 * 2 to 13 except the level rank, then aces. For the bid group it also adds the level cards of the
 * other suits, the own-suit level cards and ranks 17 and 18 of suit 4. pickCard and pickLastCard
 * work on a copy with the cards already seen in a pile removed, then scan from the strongest slot
 * down. removeFrom matches on suit and rank only.
 */
package com.fennenix.shuangsheng;

class Player {
    int seat;
    int score = 0;

    Card[] hand;
    int cardCount;
    int bidSuit;
    int teamSeat;
    int levelRank;
    Game game;
    boolean[] signals = new boolean[]{false, false, false, false};
    boolean[] dealt = new boolean[]{false, false, false, false};
    boolean[] marked = new boolean[]{false, false, false, false};
    boolean[] activeFlags = new boolean[]{true, true, true, true};
    public Player(int seat, int trumpSuit, int level, int partner, Game game) {
        this.seat = seat;
        this.bidSuit = trumpSuit;
        this.teamSeat = partner;
        this.levelRank = level;
        this.game = game;
        // Pairs sit at slots rank*2 and rank*2+1, so slots 0 to 3 stay empty. Example: level 5 and
        // seat 0 equal to trumpSuit gives 22 rank cards + 2 aces + 6 other-suit level cards + 2
        // own level cards + 4 of ranks 17 and 18 = 36.
        this.hand = new Card[44];

        for(int i = 2; i < 14; ++i) {
            if (i != level) {
                this.hand[i * 2] = new Card(i, seat);
                this.hand[i * 2 + 1] = new Card(i, seat);
                this.cardCount += 2;
            }
        }

        if (level != 1) {
            this.hand[28] = new Card(1, seat);
            this.hand[29] = new Card(1, seat);
            this.cardCount += 2;
        }

        // Only the group whose seat equals the bid suit gets the level cards and ranks 17 and 18.
        if (seat == trumpSuit) {
            for(int i = 0; i < 4; ++i) {
                if (i != trumpSuit) {
                    this.hand[i * 2 + 30] = new Card(level, i);
                    this.hand[i * 2 + 1 + 30] = new Card(level, i);
                    this.cardCount += 2;
                }
            }

            this.hand[38] = new Card(level, seat);
            this.hand[39] = new Card(level, seat);
            this.hand[40] = new Card(17, 4);
            this.hand[41] = new Card(17, 4);
            this.hand[42] = new Card(18, 4);
            this.hand[43] = new Card(18, 4);
            this.cardCount += 6;
        }

    }

    private Card[] copyHand() {
        Card[] copy = new Card[this.hand.length];

        for(int i = 0; i < this.hand.length; ++i) {
            if (this.hand[i] != null) {
                copy[i] = new Card(this.hand[i].getRank(), this.hand[i].getSuit());
            }
        }

        return copy;
    }

    public int getScoringRank() {
        for(int i = this.hand.length - 1; i >= 0; --i) {
            if (this.hand[i] != null && (this.hand[i].getRank() == 13 || this.hand[i].getRank() == 10 ||
                    this.hand[i].getRank() == 5)) {
                // Scans from the top slot, so the strongest of ranks 13, 10 and 5 still held is
                // returned; -1 if none remain.
                return this.hand[i].getRank();
            }
        }

        return -1;
    }

    public Card pickCard(Pile pile) {
        Card[] copy = this.copyHand();

        int i;
        for(i = 0; i < pile.getCount(); ++i) {
            // getSuitFor maps each pile card to a group, and getSeat gives 5 for the bid group, so
            // only cards of this group are struck from the copy.
            if (pile.cards[i].getSuitFor(this.bidSuit, this.levelRank) == this.getSeat()) {
                this.removeFrom(pile.cards[i], copy);
            }
        }

        // When the pile's last move came from teamSeat, cards of this group in piles[8] are struck
        // too.
        if (pile.getLastMove() == this.teamSeat) {
            for(i = 0; i < this.game.piles[8].getCount(); ++i) {
                if (this.game.piles[8].cards[i].getSuitFor(this.bidSuit, this.levelRank) == this.getSeat()) {
                    this.removeFrom(this.game.piles[8].cards[i], copy);
                }
            }
        }

        // Going down, the first card whose twin is gone is returned. A card with both copies still
        // present is skipped together with its twin. Example: if both rank 18 cards remain and one
        // rank 17 card was seen, the scan passes slots 43 and 42 and returns the remaining 17.
        for(i = copy.length - 1; i > 0; --i) {
            if (copy[i] != null) {
                if (copy[i - 1] == null) {
                    return copy[i];
                }

                if (!copy[i].isSameCard(copy[i - 1])) {
                    return copy[i];
                }
                // copy[i - 1] is the other card of this pair, so it is skipped too.
                --i;
            }
        }

        if (copy[0] != null) {
            return copy[0];
        } else {
            return null;
        }
    }

    public void removeCard(Card card) {
        removeFrom(card, this.hand);
        --this.cardCount;
    }

    /**
     * Removes and returns one card of this tracker, the one getLastHandCard gives.
     */
    public Card removeCard() {
        Card card = this.getLastHandCard();
        this.removeCard(card);
        return card;
    }

    public void removeFrom(Card cardToRemove, Card[] cardHand) {
        for(int i = 0; i < cardHand.length; ++i) {
            if (cardHand[i] != null && cardHand[i].getSuit() == cardToRemove.getSuit() &&
                    cardHand[i].getRank() == cardToRemove.getRank()) {
                cardHand[i] = null;
                return;
            }
        }

    }

    public int getSeat() {
        // 5 marks the bid group, matching what getSuitFor yields for that group.
        return this.seat == this.bidSuit ? 5 : this.seat;
    }

    public Card pickLastCard(Pile pile) {
        Card[] copy = this.copyHand();

        int i;
        for(i = 0; i < pile.getCount(); ++i) {
            if (pile.cards[i].getSuitFor(this.bidSuit, this.levelRank) == this.getSeat()) {
                this.removeFrom(pile.cards[i], copy);
            }
        }

        for(i = copy.length - 1; i > 0; --i) {
            if (copy[i] != null) {
                // Returns the strongest card whose two copies both remain after striking the
                // pile's cards, or null when no full pair is left.
                if (copy[i - 1] != null && copy[i].isSameCard(copy[i - 1])) {
                    return copy[i];
                }
            }
        }

        return null;
    }

    public Card getLastHandCard() {
        for(int i = this.hand.length - 1; i >= 0; --i) {
            if (this.hand[i] != null) {
                return this.hand[i];
            }
        }

        return null;
    }
}
