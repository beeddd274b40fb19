package com.fennenix.shuangsheng;

/**
 * Counters and card slots for one round's state; apart from leadSuit, which starts at -1, every
 * number starts at 0.
 */
class RoundState {
    int kittyCount;
    int bidValue;
    public int leadSuit = -1;
    public int lastRank = 0;
    public int trickCount = 0;
    public int handSize = 0;
    public int turnIndex = 0;
    public int roundNumber = 0;
    public int passedCount = 0;
    public int scoreDelta = 0;
    public int bidSuit = 0;
    public int score = 0;
    int teamScoreA;
    int teamScoreB;
    int jokerCount;
    int trumpCount;
    boolean bidMade;
    int passCount;
    int leadCount;
    int roundPoints;
    /**
     * The fixed sizes are upper limits; filling past 36, 20 or 8 entries throws.
     */
    public Card[] allCards = new Card[36];
    public Card[] handCards = new Card[20];
    public Card[] playedCards = new Card[20];
    public Card[] seatCards = new Card[20];
    public Card[] discardCards = new Card[20];
    public Card[] kittyCards = new Card[20];
    public Card[] trumpCards = new Card[8];
    public Card[] lowCards = new Card[8];
    public Card[] highCards = new Card[8];
    public Card[] suitCards = new Card[8];
    public Card[] extraCards = new Card[8];
    public Card[] pointCards = new Card[8];
    public Card[] shownCards = new Card[20];
    public Card[] wonCards = new Card[20];
    public Card leadCard;
    public Card followCard;
    public Card secondCard;
    public Card thirdCard;
    public Card fourthCard;
    public Card winningCard;
    
    public RoundState() {
        this.winningCard = null;
        this.thirdCard = null;
        this.secondCard = null;
        this.leadCard = null;
        this.kittyCount = 0;
        this.teamScoreA = 0;
        this.teamScoreB = 0;
        
        this.jokerCount = 0;
        this.trumpCount = 0;
        this.roundPoints = 0;
        this.leadCount = 0;
        this.passCount = 0;
        this.bidValue = 0;
        this.bidMade = false;
    }
}
