/*
 * Models one playing card with its selection flag and screen position, and turns its rank and suit
 * into orderings that depend on the round's trump suit and level rank. getRankValue counts rank 1
 * as 14, and getSuitFor and normalizeSuit fold suit 4 and the trump group into effective suit 5.
 */
package com.fennenix.shuangsheng;

class Card {
    private int rank;
    private int suit;
    
    private boolean selected;  // 是否选中
    private float positionX;      // 位置X
    private float positionY;      // 位置Y
    
    public static final String[] rankNames = 
		{"A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"};
    public static int cardHeight;
    public static int cardWidth;
    
    public Card(int rank, int suit) {
        this.rank = rank;
        this.suit = suit;
        this.positionX = 1.0f;
        this.positionY = 1.0f;
        this.selected = false;
    }
    
    /**
     * Rotates suits so the trump suit gets 3: with trump 1, suit 1 gives (3-1+1)%4 = 3 and suit 2
     * gives (3-1+2)%4 = 0.
     */
    private int relativeSeat(Game round) {
        int seat = round.getTrumpSuit();
        return (3 - seat + this.getSuit()) % 4;
    }
    
    /**
     * Sort key in three bands. Ordinary cards stay below 54; the ace of the trump suit is the top
     * of that band at 14+3*13 = 53. Level-rank cards sit just above 200, and suit 4 takes 1000
     * plus its rank.
     */
    public int scoreFor(Game round) {
        int newOrder;
        int currentRank = round.getLevelRank();
        if (this.getSuit() == 4) {
            newOrder = this.getRank();
            newOrder += 1000;
        } else if (this.getRank() == currentRank) {
            newOrder = 200 + relativeSeat(round);
        } else {
            newOrder = this.getRankValue();
            newOrder = newOrder + relativeSeat(round) * 13;
        }
        
        return newOrder;
    }
    
    public int getRank() {
        return this.rank;
    }
    
    // A 按 14 计
    public int getRankValue() {
        if (this.rank == 1)
            return 14;
        return this.rank;
    }
    
    public float getX() {
        return this.positionX;
    }
    
    public float getY() {
        return this.positionY;
    }
    
    public int getSuit() {
        return this.suit;
    }
    
    public int getSuitFor(int trumpSuit, int levelRank) {
        if (4 == this.suit || trumpSuit == this.suit || levelRank == this.rank) {
            return 5;
        } else {
        	return this.suit;
        }
    }
    
    public boolean isSameCard(Card card) {
        return this.getSuit() == card.getSuit() && this.getRank() == card.getRank();
    }
    
    public boolean isSelected() {
        return this.selected;
    }
    
    public void setPosition(float x, float y) {
        this.positionX = x;
        this.positionY = y;
    }
    
    public void setSelected(boolean select) {
        this.selected = select;
    }
    
    /**
     * Like getSuitFor but without the level-rank test, so only suit 4 and the given suit fold into
     * 5.
     */
    public static int normalizeSuit(int cardSuit, int levelSuit) {
        if ((4 == cardSuit) || cardSuit == levelSuit) {
            return 5;
        } else {
            return cardSuit;
        }
    }
    
    /**
     * Example with trump 2 and level 5: the 5 of suit 2 gives 16, any other 5 gives 15, a 3 gives
     * 4 and a 7 stays 7. The ranks below the level shift up to close the gap it leaves. Passing
     * level 1 makes the ace the level card.
     */
    public int rankForTrump(int trumpSuit, int rank) {
        if (rank == 1) {
            rank = 14;
        }
        
        int rankValue = this.getRankValue();
        if (rankValue == rank) {
            if (this.getSuit() == trumpSuit) {
                rankValue = 16;
            } else {
                rankValue = 15;
            }
        }
        
        if (rankValue < rank) {
            rankValue++;
        }
        
        return rankValue;
    }
}
