package com.fennenix.shuangsheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeatManagerTest {
    /** Seat 1 holds the cards given as rank, suit pairs. */
    static SpiderGame table(int... hand) {
        SpiderGame game = Tables.table();
        Tables.give(game.piles[1], hand);
        return game;
    }

    @Test
    public void playedCardsLeaveTheirTrumpAdjustedTracker() {
        SpiderGame game = table(3, 1);
        SeatManager seats = game.seatManager;
        Pile hand = game.piles[1];
        // 108 cards are two decks with jokers. Diamonds out: 26 less the two level 2s = 24,
        // counting seat 1's own card. Trump tracker 5: 26 spades, six other 2s and four jokers =
        // 36.
        assertEquals(24, seats.getSeatCount(1));
        assertEquals(36, seats.getSeatCount(5));
        // The highest single out is the other 3 of diamonds: every higher card out is a pair.
        assertEquals(3, seats.getSeatCard(1, hand).getRank());
        assertEquals(1, seats.getLastCard(1, hand).getRank());

        // With one ace recorded out, 23 are left and the other ace is the highest single. The
        // second ace brings back the 3.
        seats.addCard(new Card(1, 1));
        assertEquals(23, seats.getSeatCount(1));
        assertEquals(1, seats.getSeatCard(1, hand).getRank());
        assertEquals(13, seats.getLastCard(1, hand).getRank());
        seats.addCard(new Card(1, 1));
        assertEquals(3, seats.getSeatCard(1, hand).getRank());

        // A level card of hearts is trump: the trump tracker counts it, hearts does not.
        seats.addCard(new Card(2, 3));
        assertEquals(35, seats.getSeatCount(5));
        assertEquals(24, seats.getSeatCount(3));
    }

    @Test
    public void collectMovesSortsSinglesPairsPointsAndATractor() {
        // Hearts here are 3, 5, 5, 6, 6, 7, 10, K, K, since the club and the trump 2 of hearts are
        // left out. That gives 9 cards: singles 3, 7, 10, pairs 5, 6, K (5 + 5 + 10 + 10 + 10 = 40
        // points), tractor 5-6, loose pair K.
        SpiderGame game = table(3, 3, 5, 3, 5, 3, 6, 3, 6, 3, 7, 3, 10, 3, 13, 3, 13, 3, 9, 0, 2, 3);
        RoundState moves = new RoundState();
        game.piles[1].collectMoves(3, moves, 2, 2, game.seatManager);
        assertEquals(9, moves.cardCount);
        assertEquals(3, moves.singleCount);
        assertEquals(2, moves.otherSingleCount);
        assertEquals(1, moves.singleTenCount);
        assertEquals(3, moves.pairCount);
        assertEquals(1, moves.pairFiveCount);
        assertEquals(1, moves.otherPairCount);
        assertEquals(1, moves.pairKingCount);
        assertEquals(40, moves.points);
        assertEquals(1, moves.tractorCount);
        assertEquals(5, moves.tractorFirst.getRank());
        assertEquals(6, moves.tractorSecond.getRank());
        assertEquals(1, moves.loosePairCount);
        assertEquals(13, moves.loosePairs[0].getRank());
        // Every higher heart out is a pair, so only the single 10 ties the highest single out;
        // the pairs of aces out beat every pair in hand...
        assertEquals(1, moves.winningSingleCount);
        assertEquals(10, moves.winningSingles[0].getRank());
        assertEquals(0, moves.winningPairCount);

        // ...until every other seat is known to be unable to beat hearts.
        for (int seat : new int[]{0, 2, 3}) {
            // Once all three seats are marked, every single and pair wins. winningSingles then
            // holds the same Card objects as singles.
            game.seatManager.markSeat(seat, 3);
        }
        moves = new RoundState();
        game.piles[1].collectMoves(3, moves, 2, 2, game.seatManager);
        assertEquals(3, moves.winningSingleCount);
        assertEquals(3, moves.winningPairCount);
        assertSame(moves.singles[0], moves.winningSingles[0]);
    }
}
