/*
 * Checks dealing through a real activity built by Tables. A full deal leaves 25 cards in each of
 * seats 0 to 3 and 8 in pile 8. When seat 0 deals, it takes those 8, and the koudi button buries
 * only when exactly eight are selected. When seat 1 deals, the computer buries and then leads by
 * itself.
 */
package com.fennenix.shuangsheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DealTest {
    @Test
    public void dealGivesEachSeat25AndLeavesTheKitty() {
        Tables t = new Tables(-1);
        t.deal();
        for (int seat = 0; seat < 4; ++seat) {
            assertEquals(25, t.game.piles[seat].count);
        }
        assertEquals(8, t.game.piles[8].count);
        assertTrue(Game.playerSeat >= 0);
        assertFalse(t.shown(R.id.suit_buttons));
    }

    @Test
    public void seatZeroDealingBuriesEightWithKoudi() {
        Tables t = new Tables(0);
        t.deal();
        // One advance after the deal gives the kitty to seat 0: 25 + 8 = 33 cards, and pile 8 is
        // empty.
        t.game.advance();
        ColumnPile hand = (ColumnPile) t.game.piles[0];
        assertEquals(33, hand.count);
        assertEquals(0, t.game.piles[8].count);
        assertTrue(t.shown(R.id.btn_koudipai));
        assertFalse(t.game.locked);

        for (int i = 0; i < 7; ++i) {
            // A tap one pixel inside a card's corner selects it. Seven selected cards are refused,
            // so the hand stays at 33.
            hand.toggleAt(hand.cards[i].getX() + 1, hand.cards[i].getY() + 1);
        }
        t.press(R.id.btn_koudipai);
        assertEquals(33, hand.count);
        assertTrue(t.shown(R.id.btn_koudipai));

        // With the eighth card selected the press succeeds: 33 - 8 = 25 stay, pile 8 holds the
        // buried cards, and the play button replaces the koudi button.
        hand.cards[7].setSelected(true);
        t.press(R.id.btn_koudipai);
        assertEquals(25, hand.count);
        assertEquals(8, t.game.piles[8].count);
        assertFalse(t.shown(R.id.btn_koudipai));
        assertTrue(t.shown(R.id.btn_chupai));
    }

    @Test
    public void computerDealerBuriesAndLeads() {
        Tables t = new Tables(1);
        t.deal();
        t.game.advance();
        assertEquals(25, t.game.piles[1].count + t.game.piles[5].count);
        assertEquals(8, t.game.piles[8].count);
        t.game.advance();
        assertTrue(t.game.piles[5].count > 0);
        // Seat 1's led cards leave its hand for pile 5, so the two piles still add up to 25.
        assertEquals(t.game.piles[5].count, 25 - t.game.piles[1].count);
    }
}
