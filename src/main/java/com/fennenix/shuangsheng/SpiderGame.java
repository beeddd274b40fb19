package com.fennenix.shuangsheng;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.Arrays;
import java.util.Comparator;

/**
 * The Tuolaji rules: seat 0 with seat 2 against seats 1 and 3, who are played by the computer.
 * advance() carries out the step that postState or postTurn named: 1 deals a card, 3 hands the
 * kitty to the dealer, 6 is the turn of the posted pile's seat, 7 ends the trick; 0 waits.
 */
class SpiderGame extends Game {
    /**
     * The order follows suit numbers 0 to 4, where 4 is no trump.
     */
    private static final int[] TRUMP_IMAGES = {R.drawable.trump_club, R.drawable.trump_diamond,
            R.drawable.trump_spade, R.drawable.trump_heart, R.drawable.trump_nt};
    // Trump-adjusted suits, trump last.
    private static final int[] SUITS = {0, 1, 2, 3, 5};
    private int state;
    private Pile turnPile;
    // The seat that declared the trump, -1 while nobody has.
    private int declarer;
    // Points won by the team that does not deal.
    int score;

    SpiderGame() {
        // Piles 0–3 are the seats' hands, 4–7 their plays (piles[4 + seat]) and 8 the kitty, each
        // built by Pile.create from its number here.
        this.settings = new int[]{5, 5, 5, 5, 6, 6, 6, 6, 8};
    }

    @Override
    public void onCreateGame(Bundle savedState) {
        this.piles = new Pile[this.settings.length];
        for (int i = 0; i < this.piles.length; ++i) {
            this.piles[i] = Pile.create(this.settings[i], i, this);
        }
        this.piles[0].setLayerCount(1);
        for (int i = 1; i < 4; ++i) {
            this.piles[i].setLayerCount(2);
        }
        ((FoundationPile) this.piles[4]).setDirection(3);
        ((FoundationPile) this.piles[5]).setDirection(2);
        ((FoundationPile) this.piles[6]).setDirection(3);
        ((FoundationPile) this.piles[7]).setDirection(1);
        this.deck = new Deck(2, 5);
        // playerSeat is negative before any dealer is chosen, so index 0 is used then.
        this.levelRank = defaultLevels[Math.max(playerSeat, 0) % 2];
        this.trumpSuit = 4;
        this.declarer = -1;
        this.score = 0;
        this.dealing = true;
        // The kitty stays face down during the deal.
        this.drawKittyFirst = true;
        this.onPhaseChanged(0);
        // The kitty's 8 cards are drawn before any seat is dealt.
        for (int i = 0; i < 8; ++i) {
            this.piles[8].addCard(this.deck.draw());
        }
        this.view.getRelativeLayout_suit_buttons().setVisibility(View.VISIBLE);
        this.view.getButton_chupai().setVisibility(View.GONE);
        this.view.getButton_koudipai().setVisibility(View.GONE);
        // The fast refresh drives the deal one card per advance; it slows to 700 once the kitty is
        // taken.
        this.view.getRefreshHandler().setInterval(30);
        this.updateSuitButtons();
        this.showInfo();
        this.postState(1);
    }

    /**
     * Seat 0's hand across the bottom, the other seats' markers right, top and left, their plays
     * between them and the kitty in the middle.
     */
    @Override
    public void setSize(int width, int height) {
        int ch = Card.cardHeight;
        // This is the gap above and below the middle band. For height 720 and ch 144: (720 - 316)
        // / 2 = 202.
        int side = (height - ch * 22 / 10) / 2;
        this.piles[0].setScale(width / 2, height - ch * 11 / 10);
        this.piles[1].setScale(width - ch / 2, height / 2 - ch);
        this.piles[2].setScale(width / 2, -ch / 5);
        this.piles[3].setScale(ch / 2, height / 2 - ch);
        this.piles[4].setScale(width / 2, height - ch * 282 / 100);
        this.piles[5].setScale(width - ch - Card.cardWidth / 2, side);
        this.piles[6].setScale(width / 2, ch * 6 / 10);
        this.piles[7].setScale(ch + Card.cardWidth / 2, side);
        this.piles[8].setScale(width / 2, side);
    }

    @Override
    public void selectCard(int index, Pile pile) {
        pile.cards[index].setSelected(true);
    }

    /**
     * Puts card on piles[index]; pile, the hand it was taken from (or null), is laid out again.
     */
    @Override
    public void moveCardTo(int index, Pile pile, Card card) {
        this.piles[index].addCard(card);
        if (pile != null) {
            pile.update();
        }
    }

    @Override
    public void onPhaseChanged(int phase) {
        this.phase = phase;
    }

    @Override
    public void postState(int state) {
        this.state = state;
        this.locked = true;
    }

    @Override
    public void postTurn(int state, Pile pile) {
        this.postState(state);
        this.turnPile = pile;
    }

    @Override
    public void advance() {
        switch (this.state) {
            case 1:
                this.dealCard();
                break;
            case 3:
                this.takeKitty();
                break;
            case 6:
                this.playTurn(this.turnPile.getLastMove());
                break;
            case 7:
                this.endTrick();
                break;
            default:
                break;
        }
    }

    private void dealCard() {
        // The seat comes from the count of cards drawn, kitty included. After the 8 kitty cards, 8
        // % 4 gives seat 0 the first card.
        int seat = (this.deck.cards.length - this.deck.getCardCount()) % 4;
        this.moveCardTo(seat, null, this.deck.draw());
        this.piles[seat].update();
        SoundPlayer.play(R.raw.deal2);
        if (seat != 0) {
            // Only computer seats declare here; seat 0 declares through the suit buttons.
            this.computerDeclares(seat);
        }
        if (this.deck.getCardCount() == 0) {
            this.dealing = false;
            // In the first round the declarer deals, or seat 0 if nobody declared.
            if (playerSeat < 0) {
                playerSeat = Math.max(this.declarer, 0);
            }
            // The SeatManager is built only after trump is fixed.
            this.seatManager = new SeatManager(this.trumpSuit, this.levelRank, playerSeat, this);
            leader = playerSeat;
            this.currentIndex = playerSeat;
            this.view.getRelativeLayout_suit_buttons().setVisibility(View.GONE);
            this.showInfo();
            this.postState(3);
        }
        this.updateSuitButtons();
    }

    /**
     * During the deal, a seat holding a level card of the suit (for no trump, a pair of jokers of
     * one kind) may declare it, if nobody has.
     */
    private boolean canDeclare(int seat, int suit) {
        // Only the first declaration during the deal counts.
        if (!this.dealing || this.declarer >= 0) {
            return false;
        }
        int small = 0;
        int big = 0;
        Pile hand = this.piles[seat];
        for (int i = 0; i < hand.count; ++i) {
            Card card = hand.cards[i];
            if (card.getSuit() == suit && card.getRank() == this.levelRank) {
                return true;
            }
            small += card.getRank() == 17 ? 1 : 0;
            big += card.getRank() == 18 ? 1 : 0;
        }
        // For no trump, two jokers of one rank (17 or 18) are needed.
        return suit == 4 && (small == 2 || big == 2);
    }

    /**
     * A computer seat declares a suit once it holds a level card of it and five more of it.
     */
    private void computerDeclares(int seat) {
        Pile hand = this.piles[seat];
        // Only suits 0–3 are tried, so the computer never declares no trump. The first suit that
        // qualifies is taken.
        for (int suit = 0; suit < 4; ++suit) {
            int others = 0;
            for (int i = 0; i < hand.count; ++i) {
                // Level cards of the suit do not count toward the five.
                others += hand.cards[i].getSuit() == suit && hand.cards[i].getRank() != this.levelRank ? 1 : 0;
            }
            if (others >= 5 && this.canDeclare(seat, suit)) {
                this.declareTrump(seat, suit);
                return;
            }
        }
    }

    @Override
    public void declareTrump(int seat, int suit) {
        // The same check guards seat 0's buttons.
        if (!this.canDeclare(seat, suit)) {
            return;
        }
        this.declarer = seat;
        this.trumpSuit = suit;
        // In the first round, whoever declares first becomes the dealer.
        if (playerSeat < 0) {
            playerSeat = seat;
        }
        for (int i = 0; i < 4; ++i) {
            // Hand order depends on trump, so every hand is laid out again.
            this.piles[i].update();
        }
        this.updateSuitButtons();
        this.showInfo();
    }

    private void updateSuitButtons() {
        Button[] buttons = {this.view.getButton_club(), this.view.getButton_diamond(),
                this.view.getButton_spade(), this.view.getButton_heart(), this.view.getButton_NT()};
        for (int suit = 0; suit < 5; ++suit) {
            boolean allowed = this.canDeclare(0, suit);
            buttons[suit].setClickable(allowed);
            buttons[suit].setEnabled(allowed);
        }
    }

    /**
     * The dealer takes the kitty; seat 0 then picks 8 cards to bury with 扣底, a computer dealer
     * buries 8 itself and leads.
     */
    private void takeKitty() {
        int dealer = playerSeat;
        // The whole kitty goes into the dealer's hand.
        while (this.piles[8].getCount() > 0) {
            this.moveCardTo(dealer, null, this.piles[8].removeLast());
        }
        this.piles[dealer].update();
        this.view.getRefreshHandler().setInterval(700);
        if (dealer == 0) {
            // With state 0 and unlocked, the game waits for seat 0's 扣底.
            this.state = 0;
            this.locked = false;
            this.view.getButton_koudipai().setVisibility(View.VISIBLE);
            return;
        }
        Pile hand = this.piles[dealer];
        // All 8 cards are selected before any moves, so each lowestUnselected call skips the cards
        // already chosen.
        for (int n = 0; n < 8; ++n) {
            this.selectCard(this.lowestUnselected(hand.cards, hand.count), hand);
        }
        for (int n = 0; n < 8; ++n) {
            this.moveCardTo(8, hand, ((ColumnPile) hand).takeFaceUp());
        }
        this.postTurn(6, hand);
    }

    private void playTurn(int seat) {
        this.currentIndex = seat;
        // The seat already has a play, so the turn is back at the leader. The phase is the
        // winner's place after the leader plus 1: leader 2 and winner 0 give (4 + 0 - 2) % 4 + 1 =
        // 3.
        if (this.piles[4 + seat].getCount() > 0) {
            // The turn has come round to the leader: every seat has played.
            this.onPhaseChanged((4 + this.findWinner(4) - leader) % 4 + 1);
            this.postState(7);
            return;
        }
        if (seat == 0) {
            // With state 0 and unlocked, the game waits for seat 0's 出牌.
            this.state = 0;
            this.locked = false;
            this.view.getButton_chupai().setVisibility(View.VISIBLE);
            return;
        }
        ColumnPile hand = (ColumnPile) this.piles[seat];
        this.chooseCards(seat);
        for (int n = hand.getSelectedCount(); n > 0; --n) {
            this.moveCardTo(4 + seat, hand, hand.removeFaceUp(this.seatManager));
        }
        SoundPlayer.play(R.raw.playcard);
        // This counts the plays made so far, this one included: leader 1 and seat 3 give 3.
        int played = (4 + seat - leader) % 4 + 1;
        this.onPhaseChanged(seat == leader ? 0 : (4 + this.findWinner(played) - leader) % 4 + 1);
        // If the next seat is the leader, every seat has played, so the trick ends.
        if (this.isLeaderTurn(hand)) {
            this.postState(7);
        } else {
            this.postTurn(6, this.piles[(seat + 1) % 4]);
        }
    }

    /**
     * The winner leads next, and the team that does not deal keeps the points it wins; after the
     * last trick, doubled, the kitty's too.
     */
    private void endTrick() {
        int winner = this.findWinner(4);
        // markFlags reads the plays, so it must run before they are cleared.
        this.markFlags();
        int points = 0;
        for (int i = 4; i < 8; ++i) {
            points += this.pointsOf(this.piles[i]);
            this.piles[i].clear();
        }
        boolean last = this.piles[0].getCount() == 0;
        // A winner on the dealer's team (playerSeat % 2) adds nothing to score.
        if (winner % 2 != playerSeat % 2) {
            // The kitty counts double: a 10 and a K give 20, so 40 points.
            this.score += points + (last ? 2 * this.pointsOf(this.piles[8]) : 0);
        }
        leader = winner;
        this.onPhaseChanged(0);
        this.showInfo();
        if (last) {
            this.nextRound();
        } else {
            this.postTurn(6, this.piles[winner]);
        }
    }

    /**
     * Below 80 points the dealer's team goes up (by 3 at 0, 2 under 40, else 1) and its other
     * seat deals; from 80 the next seat's team deals, going up 1 at 120 and 1 more per 40 after.
     */
    @Override
    public void nextRound() {
        int dealerTeam = playerSeat % 2;
        boolean held = this.score < 80;
        int team = held ? dealerTeam : 1 - dealerTeam;
        // Scores 0, 30 and 60 give 3, 2 and 1 for the dealer's team. From 80 to 119 the other team
        // takes over without going up; 120 gives 1 and 160 gives 2.
        int up = this.score == 0 ? 3 : this.score < 40 ? 2 : held ? 1 : (this.score - 80) / 40;
        // An ace (level 1) counts as 14, and no level passes 14. Level 13 + 3 caps at 14 and is
        // stored as 1.
        int order = Math.min((defaultLevels[team] == 1 ? 14 : defaultLevels[team]) + up, 14);
        defaultLevels[team] = order == 14 ? 1 : order;
        // A held deal passes to the partner (+2); a lost one goes to the next seat (+1).
        playerSeat = (playerSeat + (held ? 2 : 1)) % 4;
        // Team 0 is seat 0's team.
        if (team == 0) {
            this.winCount++;
        } else {
            this.loseCount++;
        }
        this.refreshView();
        this.state = 0;
        // Locked with state 0, the game waits on the round-over panel.
        this.locked = true;
        this.drawKittyFirst = false;
        Resources res = this.view.getResources();
        this.view.getmTextView_Roundscore().setText(res.getString(R.string.round_score, this.score));
        this.view.getmTextView_win_lost().setText(team == 0 ? R.string.win : R.string.lose);
        this.view.getImageView_Shengli().setVisibility(team == 0 ? View.VISIBLE : View.GONE);
        this.view.getImageView_Shibai().setVisibility(team == 0 ? View.GONE : View.VISIBLE);
        this.view.getmTextView_total_win_lost().setText(res.getString(R.string.totals, this.winCount, this.loseCount));
        this.view.getmTextView_win_rate().setText(res.getString(R.string.win_rate,
                this.winCount * 100 / (this.winCount + this.loseCount)));
        this.view.getmLinearLayout_roundover().setVisibility(View.VISIBLE);
        this.showInfo();
    }

    private void showInfo() {
        Resources res = this.view.getResources();
        String[] seats = res.getStringArray(R.array.seats);
        String[] suits = res.getStringArray(R.array.suits);
        this.view.getTextView_Zhuangjia().setText(playerSeat < 0 ? res.getString(R.string.no_dealer)
                : res.getString(R.string.dealer, seats[playerSeat]));
        if (this.declarer >= 0) {
            this.view.getTextView_Liangzhu().setText(res.getString(R.string.declared, seats[this.declarer], suits[this.trumpSuit]));
        } else {
            // With nobody declared, the suit is blank during the deal and the current trumpSuit
            // after it.
            this.view.getTextView_Liangzhu().setText(res.getString(R.string.not_declared, this.dealing ? "" : suits[this.trumpSuit]));
        }
        if (this.declarer >= 0 || !this.dealing) {
            this.view.getImageView_Zhupai().setImageResource(TRUMP_IMAGES[this.trumpSuit]);
        } else {
            this.view.getImageView_Zhupai().setImageDrawable(null);
        }
        this.view.getTextView_dangqianda().setText(res.getString(R.string.level, Card.rankNames[this.levelRank - 1]));
        this.view.getTextView_defen().setText(res.getString(R.string.score, this.score));
        this.view.getTextView_jibiji().setText(res.getString(R.string.team_levels,
                Card.rankNames[defaultLevels[0] - 1], Card.rankNames[defaultLevels[1] - 1]));
    }

    /**
     * Whether seat's play, in piles[4 + seat], may stand: a lead is a single, a pair or pairs in
     * a row of one suit; a follower plays as many cards as the lead, of its suit while it has any,
     * pairs while it holds pairs of it. When it may not, a legal play among those cards and the
     * hand is selected instead.
     */
    public boolean isValidPlay(int seat) {
        Pile play = this.piles[4 + seat];
        Pile lead = this.piles[4 + leader];
        // The hand plus the cards already moved into the play, since the check runs after the
        // move.
        Card[] held = this.held(seat);
        boolean valid;
        if (seat == leader) {
            valid = this.shape(play) > 0;
        } else {
            int suit = this.suitOf(lead.cards[0]);
            // The follower must match the lead's count, play as many of the led suit as the lead
            // has or all it holds, and play as many pairs as it can up to the lead's. A pair of
            // hearts led to a seat with one heart must be answered by that heart plus any card.
            valid = play.count == lead.count
                    && this.countSuit(play.cards, play.count, suit) == Math.min(lead.count, this.countSuit(held, held.length, suit))
                    && this.countPairs(play.cards, play.count, suit) >= Math.min(this.countPairs(lead.cards, lead.count, suit),
                    this.countPairs(held, held.length, suit));
        }
        if (!valid) {
            this.selectLegalPlay(seat, held);
        }
        return valid;
    }

    /**
     * For a lead, the first card tried; to follow, the lowest pairs and then the lowest cards of
     * the led suit, then the cards least worth keeping.
     */
    private void selectLegalPlay(int seat, Card[] held) {
        // Selection is cleared over both the hand and the play.
        for (Card card : held) {
            card.setSelected(false);
        }
        if (seat == leader) {
            // A single is always a legal lead.
            this.piles[4 + seat].cards[0].setSelected(true);
            return;
        }
        Pile lead = this.piles[4 + leader];
        int suit = this.suitOf(lead.cards[0]);
        int need = lead.count;
        int pairs = this.countPairs(lead.cards, lead.count, suit);
        // held is sorted, so the cards of a pair stand side by side. Pairs are taken from the low
        // end.
        for (int i = 0; i + 1 < held.length && pairs > 0; ++i) {
            if (this.suitOf(held[i]) == suit && held[i].isSameCard(held[i + 1])) {
                held[i].setSelected(true);
                held[++i].setSelected(true);
                need -= 2;
                pairs--;
            }
        }
        for (int i = 0; i < held.length && need > 0; ++i) {
            if (!held[i].isSelected() && this.suitOf(held[i]) == suit) {
                held[i].setSelected(true);
                need--;
            }
        }
        // Any shortfall is filled with the cards least worth keeping, of any suit.
        for (; need > 0; --need) {
            held[this.lowestUnselected(held, held.length)].setSelected(true);
        }
    }

    /**
     * Selects a computer seat's cards for this trick, from what Pile.collectMoves finds in its
     * hand.
     */
    private void chooseCards(int seat) {
        Pile hand = this.piles[seat];
        if (seat == leader) {
            this.chooseLead(hand);
            return;
        }
        Pile lead = this.piles[4 + leader];
        int suit = this.suitOf(lead.cards[0]);
        int need = lead.count;
        int pairs = this.countPairs(lead.cards, lead.count, suit);
        // This counts the plays made before this seat: leader 1 and seat 0 give 3.
        int winner = this.findWinner((4 + seat - leader) % 4);
        boolean partnerWins = winner % 2 == seat % 2;
        Pile top = this.piles[4 + winner];
        RoundState moves = this.collect(hand, suit);
        // Suit 5 is trump. A seat trumps only when its partner is not winning and the lead is not
        // trump.
        if (moves.cardCount == 0 && !partnerWins && suit != 5) {
            // Out of the led suit: trump it, in its shape, where the hand can.
            RoundState trumps = this.collect(hand, 5);
            if (need == 1 && trumps.cardCount > 0) {
                trumps.allCards[0].setSelected(true);
                return;
            }
            if (need == 2 && pairs == 1 && trumps.pairCount > 0) {
                trumps.pairs[0].setSelected(true);
                trumps.pairs[1].setSelected(true);
                return;
            }
        }
        // Pairs of the led suit: the highest to win, the lowest while the partner wins.
        for (int k = 0; k < Math.min(pairs, moves.pairCount); ++k) {
            int pair = partnerWins ? k : moves.pairCount - 1 - k;
            moves.pairs[pair * 2].setSelected(true);
            moves.pairs[pair * 2 + 1].setSelected(true);
            need -= 2;
        }
        // Then cards of the led suit: points for the partner, else the highest for a single that
        // can win, else the lowest.
        moves = this.collect(hand, suit);
        // Playing high applies only to a single, when the winning play is of the led suit and this
        // hand's highest card of it outranks it.
        boolean high = !partnerWins && need == 1 && moves.cardCount > 0 && this.suitOf(top.cards[0]) == suit
                && this.rank(moves.allCards[moves.cardCount - 1]) > this.rank(top.cards[0]);
        for (; need > 0; --need) {
            Card card = null;
            moves = this.collect(hand, suit);
            for (int k = 0; k < moves.cardCount; ++k) {
                Card next = moves.allCards[k];
                // With high, the last unselected card is kept. With the partner winning, the card
                // with the most points is kept, ties going to the earlier one. Otherwise the first
                // is kept.
                if (!next.isSelected() && (card == null || high || partnerWins && points(next) > points(card))) {
                    card = next;
                }
            }
            if (card == null) {
                break;
            }
            card.setSelected(true);
        }
        // Once the suit runs out, the rest come from the whole hand.
        for (; need > 0; --need) {
            this.selectCard(this.lowestUnselected(hand.cards, hand.count), hand);
        }
    }

    /**
     * Leads a tractor where the hand has one, else a pair or a single that nobody can beat, else
     * its card least worth keeping.
     */
    private void chooseLead(Pile hand) {
        RoundState[] moves = new RoundState[SUITS.length];
        // Trump comes last in SUITS, so a plain-suit tractor is led before a trump one.
        for (int i = 0; i < SUITS.length; ++i) {
            moves[i] = this.collect(hand, SUITS[i]);
            if (moves[i].tractorCount > 0) {
                for (int k = 0; k < moves[i].pairCount; ++k) {
                    Card card = moves[i].pairs[k * 2];
                    // Only the pairs whose first card starts the tractor's pairs are selected.
                    if (card == moves[i].tractorFirst || card == moves[i].tractorSecond) {
                        card.setSelected(true);
                        moves[i].pairs[k * 2 + 1].setSelected(true);
                    }
                }
                return;
            }
        }
        for (RoundState move : moves) {
            if (move.winningPairCount > 0) {
                move.winningPairs[0].setSelected(true);
                move.winningPairs[1].setSelected(true);
                return;
            }
        }
        for (RoundState move : moves) {
            if (move.winningSingleCount > 0) {
                move.winningSingles[0].setSelected(true);
                return;
            }
        }
        this.selectCard(this.lowestUnselected(hand.cards, hand.count), hand);
    }

    private RoundState collect(Pile hand, int suit) {
        RoundState moves = new RoundState();
        hand.collectMoves(suit, moves, this.trumpSuit, this.levelRank, this.seatManager);
        return moves;
    }

    /**
     * Records what each follower showed: out of the led suit (dealt), short of its pairs
     * (signal), and unable to beat it at all (marked: out of it and of trump, or it is trump).
     */
    private void markFlags() {
        Pile lead = this.piles[4 + leader];
        int suit = this.suitOf(lead.cards[0]);
        for (int seat = 0; seat < 4; ++seat) {
            Pile play = this.piles[4 + seat];
            if (seat == leader) {
                continue;
            }
            // Any card off the led suit marks the seat as out of it.
            if (this.countSuit(play.cards, play.count, suit) < play.count) {
                this.seatManager.markDealt(seat, suit);
            }
            if (this.countPairs(play.cards, play.count, suit) < this.countPairs(lead.cards, lead.count, suit)) {
                this.seatManager.markSignal(seat, suit);
            }
            for (int n : SUITS) {
                // Suit 5 is trump. Being out of a suit and of trump marks that suit; out of trump
                // marks trump itself.
                if (this.seatManager.isSeatDealt(n, seat) && this.seatManager.isSeatDealt(5, seat)) {
                    this.seatManager.markSeat(seat, n);
                }
            }
        }
    }

    /**
     * The seat whose play wins among the first k plays from the leader: a higher play of the led
     * suit in the same shape, or trump in the same shape over a non-trump lead.
     */
    public int findWinner(int k) {
        int best = leader;
        Pile lead = this.piles[4 + leader];
        for (int i = 1; i < k; ++i) {
            int seat = (leader + i) % 4;
            Pile play = this.piles[4 + seat];
            Pile top = this.piles[4 + best];
            // A play not in the lead's shape never wins; shape() gives -1 for mixed plays.
            if (this.shape(play) != lead.count) {
                continue;
            }
            int suit = this.suitOf(play.cards[0]);
            int topSuit = this.suitOf(top.cards[0]);
            // Plays are compared by their last, highest card. Any same-shaped trump beats a plain
            // top, and between trumps rank decides.
            if (suit == topSuit && this.rank(play.cards[play.count - 1]) > this.rank(top.cards[top.count - 1])
                    || suit == 5 && topSuit != 5) {
                best = seat;
            }
        }
        return best;
    }

    /**
     * Whether the seat after this pile's seat leads, so that the trick is complete.
     */
    public boolean isLeaderTurn(Pile pile) {
        // getLastMove() is used as the pile's seat.
        return (pile.getLastMove() + 1) % 4 == leader;
    }

    /**
     * How many cards of trump-adjusted suit n lie in piles[index], which for the kitty only the
     * dealer knows.
     */
    public int countCardsOfRank(int n, int index) {
        return this.countSuit(this.piles[index].cards, this.piles[index].count, n);
    }

    /**
     * A single, a pair or pairs in a row, all of one suit and in hand order: the number of
     * cards; anything else -1.
     */
    private int shape(Pile pile) {
        Card[] cards = pile.cards;
        // All cards must be of one suit, and an odd count is allowed only for a single.
        if (this.countSuit(cards, pile.count, this.suitOf(cards[0])) != pile.count || pile.count % 2 == 1 && pile.count > 1) {
            return -1;
        }
        for (int i = 0; i + 1 < pile.count; i += 2) {
            // Pairs in a row need consecutive ranks: 7 7 8 8 gives 4, while 7 7 9 9 gives -1.
            if (!cards[i].isSameCard(cards[i + 1]) || i > 0 && this.rank(cards[i]) != this.rank(cards[i - 2]) + 1) {
                return -1;
            }
        }
        return pile.count;
    }

    private Card[] held(int seat) {
        Pile hand = this.piles[seat];
        Pile play = this.piles[4 + seat];
        Card[] held = new Card[hand.count + play.count];
        System.arraycopy(hand.cards, 0, held, 0, hand.count);
        System.arraycopy(play.cards, 0, held, hand.count, play.count);
        Arrays.sort(held, Comparator.comparingInt((Card card) -> card.scoreFor(this)));
        return held;
    }

    private int countSuit(Card[] cards, int count, int suit) {
        int n = 0;
        for (int i = 0; i < count; ++i) {
            n += this.suitOf(cards[i]) == suit ? 1 : 0;
        }
        return n;
    }

    /**
     * Pairs of the suit among cards in hand order, where a pair's cards stand side by side.
     */
    private int countPairs(Card[] cards, int count, int suit) {
        int pairs = 0;
        for (int i = 0; i + 1 < count; ++i) {
            if (this.suitOf(cards[i]) == suit && cards[i].isSameCard(cards[i + 1])) {
                pairs++;
                // A pair's partner is skipped, so three like cards count as one pair.
                i++;
            }
        }
        return pairs;
    }

    /**
     * The index of the unselected card least worth keeping among the first count.
     */
    private int lowestUnselected(Card[] cards, int count) {
        // If every card is selected, -1 is returned.
        int lowest = -1;
        for (int i = 0; i < count; ++i) {
            if (!cards[i].isSelected() && (lowest < 0 || this.keepValue(cards[i]) < this.keepValue(cards[lowest]))) {
                lowest = i;
            }
        }
        return lowest;
    }

    /**
     * How much a seat wants to keep a card: trump most, then points, then by rank.
     */
    private int keepValue(Card card) {
        int value = this.rank(card);
        if (this.suitOf(card) == 5) {
            value += 100;
        } else if (points(card) > 0) {
            value += 50;
        }
        return value;
    }

    private static int points(Card card) {
        // A 5 is worth 5, a 10 or a rank 13 card 10, and everything else 0.
        return card.getRank() == 5 ? 5 : card.getRank() == 10 || card.getRank() == 13 ? 10 : 0;
    }

    private int pointsOf(Pile pile) {
        int points = 0;
        for (int i = 0; i < pile.count; ++i) {
            points += points(pile.cards[i]);
        }
        return points;
    }

    private int suitOf(Card card) {
        return card.getSuitFor(this.trumpSuit, this.levelRank);
    }

    private int rank(Card card) {
        return card.rankForTrump(this.trumpSuit, this.levelRank);
    }
}
