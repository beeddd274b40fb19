/*
 * Holds per-suit tallies as plain fields that callers read and write directly; the constructor is
 * its only method. Most counts sit beside a Card array of matching name, and the arrays have fixed
 * sizes. allCards holds 36, the pair, single and winning lists hold 20, and the fives, tens and
 * kings lists hold 8, so code that fills them has to stay within those bounds.
 */
package com.fennenix.shuangsheng;

/**
 * What collectMoves finds of one suit in a hand; apart from leadSuit, which starts at -1, every
 * number starts at 0.
 */
class RoundState {
    int singleTenCount;
    int points;
    public int leadSuit = -1;
    public int highPairCount = 0;
    public int loosePairCount = 0;
    public int pairCount = 0;
    public int otherPairCount = 0;
    public int singleCount = 0;
    public int otherSingleCount = 0;
    public int tractorCount = 0;
    public int longTractorCount = 0;
    public int cardCount = 0;
    int singleFiveCount;
    int pairFiveCount;
    int singleKingCount;
    int pairTenCount;
    boolean bidMade;
    int winningPairCount;
    int winningSingleCount;
    int pairKingCount;
    public Card[] allCards = new Card[36];
    public Card[] pairs = new Card[20];
    public Card[] loosePairs = new Card[20];
    public Card[] singles = new Card[20];
    public Card[] otherPairs = new Card[20];
    public Card[] otherSingles = new Card[20];
    public Card[] singleFives = new Card[8];
    public Card[] pairFives = new Card[8];
    public Card[] singleTens = new Card[8];
    public Card[] pairTens = new Card[8];
    public Card[] singleKings = new Card[8];
    public Card[] pairKings = new Card[8];
    public Card[] winningSingles = new Card[20];
    public Card[] winningPairs = new Card[20];
    public Card topPairOut;
    public Card topSingleOut;
    public Card tractorSecond;
    public Card longTractorFirst;
    public Card lastCard;
    public Card tractorFirst;
    
    /**
     * Sets the same values Java defaults already give the fields, so a new field needs nothing
     * here to start at zero, null or false.
     */
    public RoundState() {
        this.tractorFirst = null;
        this.longTractorFirst = null;
        this.tractorSecond = null;
        this.topPairOut = null;
        this.singleTenCount = 0;
        this.singleFiveCount = 0;
        this.pairFiveCount = 0;
        
        this.singleKingCount = 0;
        this.pairTenCount = 0;
        this.pairKingCount = 0;
        this.winningSingleCount = 0;
        this.winningPairCount = 0;
        this.points = 0;
        this.bidMade = false;
    }
}
