package com.fennenix.shuangsheng;

import android.graphics.Canvas;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The kitty, and the base of the hands: update() sorts the cards by Card.scoreFor into
 * getSubCards() and empties the pile, so that a hand can lay them out again in order.
 */
class ReservePile extends Pile {
    // Cards before splitIndex make a hand's upper row.
    protected int splitIndex;
    // Horizontal spacing between neighbouring cards.
    protected int stepX;
    private Card[] subCards = new Card[0];

    @Override
    public void update() {
        // The cards are copied before clear() empties the pile.
        this.subCards = Arrays.copyOf(this.cards, this.count);
        // The sort is stable, so cards with equal scores keep their pile order. The lowest score
        // comes first.
        Arrays.sort(this.subCards, Comparator.comparingInt((Card card) -> card.scoreFor(this.game)));
        // The upper row gets half the cards, rounded down: 25 cards give 12.
        this.splitIndex = this.count / 2;
        this.clear();
    }

    @Override
    public Card[] getSubCards() {
        return this.subCards;
    }

    /**
     * Where a card goes depends on how many there are, so every card is laid out again.
     */
    @Override
    public void addCard(Card card) {
        super.addCard(card);
        this.setScale(this.scaleX, this.scaleY);
    }

    /**
     * A row centred on scaleX, face down while the game draws the kitty first.
     */
    @Override
    public void draw(Renderer renderer, Canvas canvas) {
        for (int i = 0; i < this.count; ++i) {
            if (this.game.drawKittyFirst) {
                renderer.drawPlaceholder(canvas, this.cards[i].getX(), this.cards[i].getY(), true);
            } else {
                renderer.drawCard(canvas, this.cards[i]);
            }
        }
    }

    @Override
    protected void layoutCard(int index) {
        // stepX is recomputed each time so that it follows card size changes.
        this.stepX = Card.cardWidth / 3;
        // The row is centred on scaleX. With cards 100 wide, a step of 33 and 4 cards, the row is
        // 199 wide and starts at scaleX - 99.5.
        float left = this.scaleX - (Card.cardWidth + (this.count - 1) * this.stepX) / 2f;
        this.cards[index].setPosition(left + index * this.stepX, this.scaleY);
    }
}
