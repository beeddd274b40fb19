/*
 * A pile laid out as a horizontal fan of cards stepped by a fixed stepX, anchored by direction.
 * Direction 1 centres the first card on scaleX and spreads right, 2 centres the last card on
 * scaleX so the fan grows left, and 3 centres the whole fan. Any other value, including the
 * default 0, starts the fan at x 0. Because the start point moves as count grows, each addCard
 * clears the card's selection, appends it and lays out every card again. After the cards, a badge
 * may be drawn at the fan's right edge.
 */
package com.fennenix.shuangsheng;

import android.graphics.Canvas;

class FoundationPile extends Pile {
    private int direction;
    /**
     * Computed once, from Card.cardHeight at construction, so later size changes do not alter it.
     */
    private int stepX = Card.cardHeight * 22 / 64;

    private void drawBadge(Renderer renderer, Canvas canvas) {
        // No badge is drawn while the game is dealing or when the pile is empty.
        if (!this.game.dealing) {
            if (this.count != 0) {
                float badgeX = 0.0F;
                int lastIndex = this.game.phase - 1;
                // The badge shows only when getLastMove minus 4 equals the seat reached by
                // counting phase - 1 on from leader, modulo 4. Example: leader 3, phase 2 gives (1
                // + 3) % 4 = 0, which matches a last move of 4.
                if ((lastIndex + Game.leader) % 4 == this.getLastMove() - 4) {
                    switch (this.direction) {
                        case 1:
                            badgeX = this.scaleX + Card.cardWidth / 2 + (this.count - 1) * this.stepX;
                            break;
                        case 2:
                            badgeX = this.scaleX + Card.cardWidth / 2;
                            break;
                        case 3:
                            badgeX = this.scaleX + (Card.cardWidth + (this.count - 1) * this.stepX) / 2;
                    }

                    // In each direction badgeX is the right edge of the last card, and y is the
                    // cards' bottom edge.
                    renderer.drawAt(canvas, badgeX, this.scaleY + Card.cardHeight);
                }
            }
        }
    }

    private void relayout() {
        for (int i = 0; i < this.count; ++i) {
            this.layoutCard(i);
        }
    }

    @Override
    public void addCard(Card card) {
        card.setSelected(false);
        this.cards[this.count++] = card;
        this.relayout();
    }

    @Override
    public void draw(Renderer renderer, Canvas canvas) {
        if (this.count != 0) {
            for(int i = 0; i < this.count; ++i) {
                renderer.drawCard(canvas, this.cards[i]);
            }

            this.drawBadge(renderer, canvas);
        }
    }

    @Override
    protected void layoutCard(int index) {
        int cardX = 0;
        switch (this.direction) {
            case 1:
                cardX = (int)this.scaleX;
                cardX -= Card.cardWidth / 2;
                break;
            case 2:
                int left = (int)this.scaleX - Card.cardWidth / 2;
                int spread = (this.count - 1) * this.stepX;
                // Example: scaleX 300, cardWidth 80, stepX 44, count 3: left = 260 and cardX = 260
                // - 88 = 172, so card 2 lands at 260, centred on scaleX.
                cardX = left - spread;
                break;
            case 3:
                int width = (this.count - 1) * this.stepX + Card.cardWidth;
                int half = width / 2;
                int center = (int)this.scaleX;
                cardX = center - half;
        }

        cardX += this.stepX * index;
        int cardY = (int) this.scaleY;
        this.cards[index].setPosition(cardX, cardY);
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
