/*
 * Plays a whole round by pressing seat 0's buttons and advancing the game otherwise, then checks
 * how the next deal and levels follow from the score. The helpers follow and winner build bare
 * tables with Tables.table, with spades trump at level 2 and seat 1 leading. The other tests cover
 * refused follows, trick winners, level changes over several scores, and the kitty doubling on a
 * last trick.
 */
package com.fennenix.shuangsheng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoundTest {
    @Test
    public void roundPlayedWithChupaiEndsAndTheNextRoundDeals() {
        Tables t = new Tables(-1);
        Pile[] piles = t.game.piles;
        boolean wasFull = false;
        int dealer = -1;
        // The loop runs until the round-over panel shows; the 5000-step bound fails a game that
        // never ends.
        for (int step = 0; !t.shown(R.id.roundover); ++step) {
            assertTrue(step < 5000);
            // Recorded on every step, so after the loop it holds the seat that dealt the round
            // just finished.
            dealer = Game.playerSeat;
            boolean full = true;
            for (int seat = 0; seat < 4; ++seat) {
                // Piles 4 to 7 hold the cards the four seats have played. A trick is checked only
                // on the step at which all four first become non-empty.
                full &= piles[4 + seat].count > 0;
            }
            if (full && !wasFull) {
                for (int seat = 0; seat < 4; ++seat) {
                    // Each seat must have played as many cards as the leader and hold as many as
                    // seat 0.
                    assertEquals(piles[4 + Game.leader].count, piles[4 + seat].count);
                    assertEquals(piles[0].count, piles[seat].count);
                }
            }
            wasFull = full;
            if (t.shown(R.id.btn_koudipai)) {
                for (int i = 0; i < 8; ++i) {
                    piles[0].cards[i].setSelected(true);
                }
                t.press(R.id.btn_koudipai);
            } else if (t.shown(R.id.btn_chupai)) {
                // A lone first card may not follow suit; the game is expected to swap in a legal
                // play, as wrongFollowsAreRefusedAndReplacedByALegalPlay checks.
                piles[0].cards[0].setSelected(true);
                t.press(R.id.btn_chupai);
            } else {
                t.game.advance();
            }
        }
        for (int seat = 0; seat < 4; ++seat) {
            assertEquals(0, piles[seat].count);
        }
        int score = t.game.score;
        t.press(R.id.button_newround);
        assertTrue(t.game.dealing);
        assertEquals((dealer + (score < 80 ? 2 : 1)) % 4, Game.playerSeat);
        // With dealer 1 and score 60, the deal moves two seats to 3 and the level becomes 2 + 1 =
        // 3. With score 120, the deal moves one seat and the level is 2 + 40 / 40 = 3.
        assertEquals(score < 80 ? 2 + (score == 0 ? 3 : score < 40 ? 2 : 1) : 2 + (score - 80) / 40, t.game.getLevelRank());
        assertFalse(t.shown(R.id.roundover));
    }

    /** Seat 1 leads; seat 0 holds hand and tries to play tried. */
    private static SpiderGame follow(int[] lead, int[] hand, int... tried) {
        SpiderGame game = Tables.table();
        Game.leader = 1;
        Tables.give(game.piles[5], lead);
        Tables.give(game.piles[0], hand);
        // Each rank, suit pair selects the first still unselected matching card, so a pair in
        // tried selects two copies.
        for (int i = 0; i < tried.length; i += 2) {
            for (int j = 0; j < game.piles[0].count; ++j) {
                Card card = game.piles[0].cards[j];
                if (card.getRank() == tried[i] && card.getSuit() == tried[i + 1] && !card.isSelected()) {
                    card.setSelected(true);
                    break;
                }
            }
        }
        for (int n = tried.length / 2; n > 0; --n) {
            // One card per tried card goes from seat 0's hand into pile 4, its played pile.
            game.piles[4].addCard(((ColumnPile) game.piles[0]).takeFaceUp());
        }
        return game;
    }

    private static String selected(SpiderGame game) {
        StringBuilder cards = new StringBuilder();
        // Hand first, then pile 4, so the string shows which cards the game picked after refusing
        // a play.
        for (Pile pile : new Pile[]{game.piles[0], game.piles[4]}) {
            for (int i = 0; i < pile.count; ++i) {
                if (pile.cards[i].isSelected()) {
                    cards.append(pile.cards[i].getRank()).append('/').append(pile.cards[i].getSuit()).append(' ');
                }
            }
        }
        return cards.toString().trim();
    }

    @Test
    public void wrongFollowsAreRefusedAndReplacedByALegalPlay() {
        // A 9 of suit 3 is led, and seat 0 holds a 4 of suit 3 but tries an 8 of suit 0. The play
        // is refused and the 4/3 is selected instead.
        SpiderGame game = follow(new int[]{9, 3}, new int[]{4, 3, 8, 0}, 8, 0);
        assertFalse(game.isValidPlay(0));
        assertEquals("4/3", selected(game));

        // A led pair must be answered by the pair of 4/3 in hand, not by 4 and 6.
        game = follow(new int[]{9, 3, 9, 3}, new int[]{4, 3, 4, 3, 6, 3, 8, 0}, 4, 3, 6, 3);
        assertFalse(game.isValidPlay(0));
        assertEquals("4/3 4/3", selected(game));

        // Without a pair in hand, any two cards of the led suit are accepted.
        game = follow(new int[]{9, 3, 9, 3}, new int[]{4, 3, 6, 3, 8, 0}, 4, 3, 6, 3);
        assertTrue(game.isValidPlay(0));

        // A lead must be one suit: the first card tried is led instead.
        game = follow(new int[]{}, new int[]{4, 3, 8, 0}, 4, 3, 8, 0);
        Game.leader = 0;
        assertFalse(game.isValidPlay(0));
        assertEquals("4/3", selected(game));
    }

    /** Seat 1 leads; plays[k] is the play of seat 1 + k. */
    private static int winner(int[]... plays) {
        SpiderGame game = Tables.table();
        Game.leader = 1;
        for (int k = 0; k < plays.length; ++k) {
            // plays[k] goes to pile 4 + (1 + k) % 4, so a fourth play lands in pile 4 for seat 0.
            // findWinner gets the number of plays.
            Tables.give(game.piles[4 + (1 + k) % 4], plays[k]);
        }
        return game.findWinner(plays.length);
    }

    @Test
    public void trickGoesToTheHighestPlayOfTheLedSuitOrOfTrump() {
        // Seat 2's 3 of suit 2, the trump suit, beats every card of led suit 3. In the next case,
        // seat 3's 2 of the led suit is a level card and so beats seat 2's 10.
        assertEquals(2, winner(new int[]{9, 3}, new int[]{3, 2}, new int[]{1, 3}, new int[]{13, 3}));
        assertEquals(3, winner(new int[]{9, 3}, new int[]{10, 3}, new int[]{2, 3}, new int[]{1, 0}));
        assertEquals(1, winner(new int[]{3, 3}, new int[]{1, 0}, new int[]{1, 1}, new int[]{13, 0}));
        assertEquals(2, winner(new int[]{9, 3, 9, 3}, new int[]{12, 3, 12, 3}, new int[]{11, 3, 11, 3}, new int[]{1, 3, 13, 3}));
        assertEquals(1, winner(new int[]{9, 3, 9, 3}, new int[]{3, 2, 4, 2}, new int[]{1, 0, 1, 0}));
        // Seat 2's trump tractor of pairs 3 and 4 beats the led tractor of pairs 5 and 6.
        assertEquals(2, winner(new int[]{5, 3, 5, 3, 6, 3, 6, 3}, new int[]{3, 2, 3, 2, 4, 2, 4, 2}));
    }

    @Test
    public void levelsAndTheDealMoveWithTheScore() {
        Tables t = new Tables(0);
        // Each case gives the score, then defaultLevels[0], defaultLevels[1] and playerSeat after
        // nextRound from dealer 0 at levels 2 and 2. Score 0 lifts team 0 by 3 to 5 and moves the
        // deal to seat 2. Score 120 lifts the other team to 3 and moves the deal to seat 1.
        int[][] cases = {{0, 5, 2, 2}, {75, 3, 2, 2}, {80, 2, 2, 1}, {120, 2, 3, 1}, {165, 2, 4, 1}};
        for (int[] c : cases) {
            // Seat and levels are reset before every case, since nextRound changes this shared
            // static state.
            Game.playerSeat = 0;
            Game.defaultLevels = new int[]{2, 2};
            t.game.score = c[0];
            t.game.nextRound();
            assertEquals(c[1], Game.defaultLevels[0]);
            assertEquals(c[2], Game.defaultLevels[1]);
            assertEquals(c[3], Game.playerSeat);
        }
        // After the last case, with score 165, the round-over panel shows with the shibai image.
        assertTrue(t.shown(R.id.roundover));
        assertTrue(t.shown(R.id.shibai));
    }

    @Test
    public void lastTrickWonByTheOtherTeamDoublesTheKitty() {
        Tables t = new Tables(0);
        SpiderGame game = t.game;
        game.seatManager = new SeatManager(game.trumpSuit, game.levelRank, 0, game);
        game.piles[8].clear();
        // The kitty holds a 5 and a 10, worth 15 points.
        Tables.give(game.piles[8], 5, 3, 10, 1);
        Game.leader = 0;
        // Seat 1's 13 of led suit 0 wins the trick, which scores 10 + 5 = 15. The kitty's 15 is
        // doubled to 30, so the score is 45.
        int[][] plays = {{3, 0}, {13, 0}, {4, 0}, {5, 0}};
        for (int seat = 0; seat < 4; ++seat) {
            Tables.give(game.piles[4 + seat], plays[seat]);
        }
        game.postState(7);
        game.advance();
        assertEquals(15 + 2 * 15, game.score);
        assertTrue(t.shown(R.id.roundover));
    }
}
