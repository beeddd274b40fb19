package com.fennenix.shuangsheng;

import java.util.ArrayList;

/**
 * The undo history of one game: every recorded move, placement and level change, newest last.
 */
class GameController {
    // Each entry is {phase or level, pile, card}; placements and level changes hold no card.
    private final ArrayList<Object[]> history = new ArrayList<>();

    public GameController(Game game) {
    }

    public void moveCard(int phase, Pile pile, Card card) {
        // This records a move.
        this.history.add(new Object[]{phase, pile, card});
    }

    /**
     * This records a placement.
     */
    public void placeCard(int level, Pile pile) {
        this.history.add(new Object[]{level, pile, null});
    }

    /**
     * This records a level change.
     */
    public void setLevel(int level) {
        this.history.add(new Object[]{level, null, null});
    }

    public boolean canUndo() {
        return !this.history.isEmpty();
    }

    /**
     * Reverses the newest entry: a moved card is taken off the pile it went to.
     */
    public void undo() {
        // Call only while canUndo() is true; removing from an empty list throws.
        Object[] entry = this.history.remove(this.history.size() - 1);
        Pile pile = (Pile) entry[1];
        Card card = (Card) entry[2];
        // Placements and level changes just drop their entry and change nothing on the table.
        if (card == null) {
            return;
        }
        // If the card is no longer in the pile, only the entry is dropped.
        for (int i = 0; i < pile.count; ++i) {
            // The card is matched by identity. The cards after it shift down one place, keeping
            // their order.
            if (pile.cards[i] == card) {
                System.arraycopy(pile.cards, i + 1, pile.cards, i, pile.count - i - 1);
                pile.cards[--pile.count] = null;
                // Laying the pile out again at the same anchor closes the gap.
                pile.setScale(pile.scaleX, pile.scaleY);
                return;
            }
        }
    }

    public void reset() {
        this.history.clear();
    }
}
