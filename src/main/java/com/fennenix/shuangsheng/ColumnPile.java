/*
 * A pile that hands back selected cards and lays its cards out in one of two shapes, chosen by
 * layerCount. removeFaceUp takes the first selected card, shifts the later ones left to keep the
 * array packed, and can pass the removed card to a SeatManager. The overriding addCard reports
 * each added card to the game as a move. With layerCount 2 only the first card is drawn, at one
 * fixed spot; with layerCount 1 the cards sit in two centred rows split at splitIndex.
 */
package com.fennenix.shuangsheng;

import android.graphics.Canvas;

class ColumnPile extends ReservePile {
    public Card removeFaceUp(SeatManager listener) {
        for(int i = 0; i < this.count; ++i) {
            if (this.cards[i].isSelected()) {
                Card removed = this.cards[i];

                // Shifting keeps slots 0 to count-1 filled, which the draw, layout and count loops
                // rely on.
                for(int j = i; j < this.count - 1; ++j) {
                    this.cards[j] = this.cards[j + 1];
                }

                --this.count;
                // Clearing the freed top slot drops the duplicate reference left behind by the
                // shift.
                this.cards[this.count] = null;
                if (listener != null) {
                    listener.addCard(removed);
                }
                return removed;
            }
        }
        return null;
    }

    @Override
    public void update() {
        // The parent update runs first; the sub-cards are then added back on top.
        super.update();
        Card[] cards = this.getSubCards();

        for(int i = 0; i < cards.length; ++i) {
            // Calling super.addCard skips this class's override, so re-added cards are not passed
            // to recordMove.
            super.addCard(cards[i]);
        }
    }

    @Override
    public void addCard(Card card) {
        super.addCard(card);
        // Each card added through this override is recorded with 2 as the phase argument.
        this.game.recordMove(2, this, card);
    }

    @Override
    public void draw(Renderer renderer, Canvas canvas) {
        switch(this.layerCount) {
            case 1:
                for(int i = 0; i < this.count; ++i) {
                    renderer.drawCard(canvas, this.cards[i]);
                }
                break;
            case 2:
                if (this.cards[0] != null) {
                    // In this mode only slot 0 is drawn, together with the pile's last-move value.
                    renderer.drawCard(canvas, this.cards[0], this.getLastMove());
                }
        }
    }

    @Override
    protected void layoutCard(int index) {
        float cardY;
        float cardX;
        // Spacing between cards is capped at 30/64 of Card.cardHeight.
        int maxOverlap = Card.cardHeight * 30 / 64;
        if (this.layerCount == 2) {
            cardX = this.scaleX - (int)(Card.cardHeight * 0.45 / 2.0);
            cardY = this.scaleY + (int)((Card.cardHeight - Card.cardHeight * 0.45) / 2.0);
        } else {
            // Cards are split into two rows at splitIndex; spacing is sized to the longer row
            if (this.splitIndex * 2 < this.count) {
                // Example: scaleX 200, cardWidth 80, cardHeight 128, count 10, splitIndex 4. The
                // second row holds 6 cards, so stepX = (400 - 80) / 5 = 64, which is then capped
                // at 60.
                this.stepX = (int)((this.scaleX * 2.0F - Card.cardWidth) / (this.count - this.splitIndex - 1));
            } else {
                this.stepX = (int)((this.scaleX * 2.0F - Card.cardWidth) / (this.splitIndex - 1));
            }

            if (this.stepX > maxOverlap) {
                this.stepX = maxOverlap;
            }

            if (index < this.splitIndex) {
                // Each row is centred on scaleX. With the numbers above, card 4 (first of the
                // second row) gets x = 200 - (80 + 5 * 60) / 2 = 10.
                cardX = (int)this.scaleX - (Card.cardWidth + (this.splitIndex - 1) * this.stepX) / 2 + this.stepX * index;
                cardY = this.scaleY - (int)(Card.cardHeight * 0.52);
            } else {
                cardX = (int)this.scaleX - (Card.cardWidth + (this.count - this.splitIndex - 1) * this.stepX) / 2 + (index - this.splitIndex) * this.stepX;
                cardY = this.scaleY;
            }
        }

        this.cards[index].setPosition(cardX, cardY);
    }

    public Card takeFaceUp() {
        // Same removal as removeFaceUp, with no listener notified.
        return this.removeFaceUp(null);
    }

    public int getSelectedCount() {
        int result = 0;

        for(int i = 0; i < this.count; ++i) {
            if (this.cards[i].isSelected()) {
                ++result;
            }
        }

        return result;
    }
}
