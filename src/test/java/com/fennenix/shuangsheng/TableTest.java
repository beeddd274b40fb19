package com.fennenix.shuangsheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TableTest {
    @Test
    public void firstStartShowsHowToPlayUntilATap() {
        // Robolectric starts each test with empty preferences, so the how-to-play message shows.
        Tuolaji activity = Robolectric.buildActivity(Tuolaji.class).setup().get();
        TuolajiView view = activity.findViewById(R.id.table);
        TextView message = activity.findViewById(R.id.message);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(activity.getString(R.string.how_to_play), message.getText().toString());
        long now = SystemClock.uptimeMillis();
        // A down and an up at 300, 300 make a tap, which hides the message and stores
        // PlayedBefore.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 300, 0));
        assertEquals(View.INVISIBLE, message.getVisibility());
        assertTrue(activity.getGamePreferences().getBoolean("PlayedBefore", false));
        view.getRefreshHandler().setRunning(false);
    }

    @Test
    public void suitButtonDeclaresOnlyWithALevelCardOfItsSuit() {
        Tables t = new Tables(-1);
        // rig makes 2/0, 9/0, 3/3, 4/3 and 6/3 seat 0's first five cards, placing them every
        // fourth card from the deck's top. Twenty advances deal five cards to each of the four
        // seats.
        t.rig(2, 0, 9, 0, 3, 3, 4, 3, 6, 3);
        for (int i = 0; i < 20; ++i) {
            t.game.advance();
        }
        // Seat 0 holds the level 2 only in suit 0, so only the club button can be clicked.
        // Pressing hearts leaves the trump suit at 4 and the hand unsorted.
        assertFalse(t.activity.findViewById(R.id.button_heart).isClickable());
        assertTrue(t.activity.findViewById(R.id.button_club).isClickable());

        t.press(R.id.button_heart);
        assertEquals(4, t.game.getTrumpSuit());
        assertEquals(9, t.game.piles[0].cards[0].getRank());

        t.press(R.id.button_club);
        assertEquals(0, t.game.getTrumpSuit());
        assertEquals(0, Game.playerSeat);
        assertFalse(t.activity.findViewById(R.id.button_club).isClickable());
        // With suit 0 as trump, the hand sorts 3, 4 and 6 of suit 3 first, then the 9 and the
        // level 2 of suit 0 last.
        int[] sorted = {3, 4, 6, 9, 2};
        for (int i = 0; i < sorted.length; ++i) {
            assertEquals(sorted[i], t.game.piles[0].cards[i].getRank());
        }
    }

    @Test
    public void dealtHandLiesSortedInTwoRows() {
        Tables t = new Tables(-1);
        t.deal();
        Pile hand = t.game.piles[0];
        int split = ((ReservePile) hand).splitIndex;
        // A 25-card hand breaks at index 12: cards 0 to 11 lie on the upper row and 12 to 24 on
        // the lower.
        assertEquals(12, split);
        for (int i = 1; i < hand.count; ++i) {
            Card left = hand.cards[i - 1];
            Card card = hand.cards[i];
            // scoreFor never falls along the hand. Within a row x grows, and only the split index
            // starts a new row.
            assertTrue(left.scoreFor(t.game) <= card.scoreFor(t.game));
            if (i != split) {
                assertEquals(left.getY(), card.getY(), 0);
                assertTrue(left.getX() < card.getX());
            }
        }
        assertTrue(hand.cards[0].getY() < hand.cards[split].getY());
    }

    @Test
    public void undoTakesBackTheNewestMove() {
        Tables t = new Tables(-1);
        // Two advances deal one card each to seats 0 and 1; undoMove takes back seat 1's card
        // only.
        t.game.advance();
        t.game.advance();
        t.game.undoMove();
        assertEquals(1, t.game.piles[0].count);
        assertEquals(0, t.game.piles[1].count);
    }
}
