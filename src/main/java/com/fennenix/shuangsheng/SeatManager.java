/*
 * Keeps four Player objects that share one trump suit, level rank, rule mode and Game, and answers
 * questions about a seat by scanning them for the player whose getSeat matches. The per-player
 * flag arrays dealt, marked and signals are indexed by playerindex, so a lookup pairs a seat with
 * another player's index. Cards are routed by their effective suit from Card.getSuitFor, compared
 * with each player's seat value.
 */
package com.fennenix.shuangsheng;

public class SeatManager {
    int[] seatOrder = { 0, 0, 0, 0 };
    /**
     * Incremented by the view when seat 0 leads a single card of effective suit 5.
     */
    int playCount;
    int dealCount;
    int trumpSuit;
    int mode;
    int levelRank;
    Card[][] tricks;
    Player[] players = new Player[4];
    Game round;
    
    public SeatManager(int suit, int level, int rulemode, Game ngroup) {
        this.playCount = 0;
        this.dealCount = 0;
        this.trumpSuit = suit;
        this.mode = rulemode;
        this.levelRank = level;
        this.round = ngroup;
        this.tricks = new Card[4][25];
        
        for(int i = 0; i < 4; i++) {
            this.players[i] = new Player(i, suit, level, rulemode, ngroup);
        }
    }
    
    /**
     * Each lookup returns at the first matching player. When none matches, it falls back to -1
     * here and to null, false or 0 in the others.
     */
    public int getSeatValue(int seat) {
        for(int i = 0; i < 4; i++) {
            if (seat == this.players[i].getSeat())
                return this.players[i].getScoringRank();
        }
        
        return -1;
    }
    
    public Card getSeatCard(int seat, Pile pile) {
        for(int i = 0; i < 4; i++) {
            if (seat == this.players[i].getSeat())
                return this.players[i].pickCard(pile);
        }
        
        return null;
    }
    
    /**
     * Records a played card by calling removeCard(card) on every player whose seat equals the
     * card's effective suit; the loop does not stop after a match.
     */
    public void addCard(Card card) {
        for(int i = 0; i < 4; i++) {
            if (card.getSuitFor(this.trumpSuit, this.levelRank) == this.players[i].getSeat()) {
                this.players[i].removeCard(card);
            }
        }
    }

    public boolean isSeatDealt(int seat, int playerindex) {
        for(int i = 0; i < 4; i++) {
            if (seat == this.players[i].getSeat())
                return this.players[i].dealt[playerindex];
        }
        
        return false;
    }
    
    /**
     * Checks players in array order and stops at the first one that meets either test. If that
     * player holds exactly rstate.cardCount cards, it returns true; if its seat equals
     * rstate.leadSuit, it returns that player's dealt flag. Later players are never looked at.
     */
    public boolean hasFlaggedSeat(RoundState rstate, int playerindex) {
        for(int i = 0; i < 4; i++) {
            if (this.players[i].cardCount - rstate.cardCount == 0)
                return true;
            
            if (rstate.leadSuit == this.players[i].getSeat())
                return this.players[i].dealt[playerindex];
        }
        
        return false;
    }
    
    public int getSeatCount(int seat) {
        for(int i = 0; i < 4; i++) {
            if (seat == this.players[i].getSeat())
                return this.players[i].cardCount;
        }
        
        return 0;
    }
    
    public Card getLastCard(int seat, Pile pile) {
        for(int i = 0; i < 4; i++) {
            if (seat == this.players[i].getSeat())
                return this.players[i].pickLastCard(pile);
        }
        
        return null;
    }
    
    public boolean isSeatMarked(int seat, int playerindex) {
        for(int i = 0; i < 4; i++) {
            if (seat == this.players[i].getSeat())
                return this.players[i].marked[playerindex];
        }
        
        return false;
    }
    
    /**
     * True when either the signal or the dealt flag is set.
     */
    public boolean hasSeatSignal(int seat, int playerindex) {
        for(int i = 0; i < 4; i++) {
            if (seat == this.players[i].getSeat())
                return this.players[i].signals[playerindex] || this.players[i].dealt[playerindex];
        }
        
        return false;
    }
    
    /**
     * The mark methods take playerindex first and seat second, the reverse of the query methods.
     */
    public void markDealt(int playerindex, int seat) {
        for(int i = 0; i < 4; i++) {
            if (seat == this.players[i].getSeat())
                this.players[i].dealt[playerindex] = true;
        }
    }
    
    public void markSeat(int playerindex, int seat) {
        for(int i = 0; i < 4; i++) {
            if (seat == this.players[i].getSeat())
                this.players[i].marked[playerindex] = true;
        }
    }
    
    public void markSignal(int playerindex, int seat) {
        for(int i = 0; i < 4; i++) {
            if (seat == this.players[i].getSeat())
                this.players[i].signals[playerindex] = true;
        }
    }

    /**
     * Returns what the first matching player's argument-free removeCard yields, or null when no
     * seat matches.
     */
    public Card removeCard(Card card) {
        for(int i = 0; i < 4; i++) {
            if (card.getSuitFor(this.trumpSuit, this.levelRank) == this.players[i].getSeat()) {
                return this.players[i].removeCard();
            }
        }
        
        return null;
    }
}
