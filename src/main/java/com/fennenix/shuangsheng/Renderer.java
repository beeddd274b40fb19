package com.fennenix.shuangsheng;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

/**
 * Knows the table's size, sizes the cards from it, and draws cards, hand markers, backs and the
 * badge with Canvas shapes and text.
 */
public class Renderer {
    /**
     * Indexed by suit 0 to 3; jokers, suit 4, are drawn before this is used.
     */
    private static final String[] SUIT_SIGNS = {"\u2663", "\u2666", "\u2660", "\u2665"};
    private int width;
    private int height;
    /**
     * The Paint is shared by every draw, so each method sets the colour and style it needs first.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public Renderer(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.setSize(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * A card is a fifth of the table's height tall and 7/10 of that wide.
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // The shorter side is used, whatever the orientation, with integer division. For 1280×720
        // a card is 144 tall and 144*7/10 = 100 wide.
        Card.cardHeight = Math.min(width, height) / 5;
        Card.cardWidth = Card.cardHeight * 7 / 10;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    /**
     * The bare table.
     */
    public void draw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0, 100, 50));
    }

    /**
     * A card's face: rank and suit sign in the corner, the sign large in the middle; jokers show
     * 小王 or 大王 instead.
     */
    public void drawCard(Canvas canvas, Card card) {
        float x = card.getX();
        float y = card.getY();
        this.drawShape(canvas, x, y, Card.cardWidth, Card.cardHeight, Color.WHITE);
        // Suits 1 and 3, and the rank 18 joker, are drawn in red.
        boolean red = card.getSuit() == 1 || card.getSuit() == 3 || card.getRank() == 18;
        this.paint.setColor(red ? Color.rgb(200, 0, 0) : Color.BLACK);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setTextAlign(Paint.Align.LEFT);
        // The text is a fifth of the card's height; a card 144 tall gets 28.8 px text.
        float text = Card.cardHeight / 5f;
        this.paint.setTextSize(text);
        if (card.getSuit() == 4) {
            String name = card.getRank() == 18 ? "大王" : "小王";
            // The joker's two characters are stacked one per line.
            canvas.drawText(name.substring(0, 1), x + text / 4, y + text, this.paint);
            canvas.drawText(name.substring(1), x + text / 4, y + text * 2, this.paint);
            return;
        }
        String sign = SUIT_SIGNS[card.getSuit()];
        // rankNames is indexed by rank - 1, so rank 1 is its first entry.
        canvas.drawText(Card.rankNames[card.getRank() - 1], x + text / 6, y + text, this.paint);
        canvas.drawText(sign, x + text / 6, y + text * 2, this.paint);
        this.paint.setTextSize(text * 2);
        this.paint.setTextAlign(Paint.Align.CENTER);
        // The large sign is centred across the card, with its baseline at 8/10 of the height.
        canvas.drawText(sign, x + Card.cardWidth / 2f, y + Card.cardHeight * 0.8f, this.paint);
    }

    /**
     * The marker that stands for a computer seat's hand: a small back, never the card's face.
     */
    public void drawCard(Canvas canvas, Card card, int seat) {
        // The marker is square, 0.45 of a card's height on each side, whatever the card.
        float size = Card.cardHeight * 0.45f;
        this.drawShape(canvas, card.getX(), card.getY(), size, size, Color.rgb(40, 70, 160));
    }

    /**
     * A card's back, or the outline of an empty place.
     */
    public void drawPlaceholder(Canvas canvas, float x, float y, boolean showBack) {
        if (showBack) {
            this.drawShape(canvas, x, y, Card.cardWidth, Card.cardHeight, Color.rgb(40, 70, 160));
        } else {
            this.paint.setColor(Color.LTGRAY);
            this.paint.setStyle(Paint.Style.STROKE);
            this.rect.set(x, y, x + Card.cardWidth, y + Card.cardHeight);
            // The corner radius is a fixed 6 px, not scaled with the card.
            canvas.drawRoundRect(this.rect, 6, 6, this.paint);
        }
    }

    /**
     * The badge under the play that is winning the trick.
     */
    public void drawAt(Canvas canvas, float x, float y) {
        this.paint.setColor(Color.YELLOW);
        this.paint.setStyle(Paint.Style.FILL);
        // The badge sits a tenth of a card's height below y, with a radius of a twelfth of it.
        canvas.drawCircle(x, y + Card.cardHeight / 10f, Card.cardHeight / 12f, this.paint);
    }

    /**
     * The shape is filled and then outlined in dark grey.
     */
    private void drawShape(Canvas canvas, float x, float y, float w, float h, int color) {
        this.rect.set(x, y, x + w, y + h);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(color);
        canvas.drawRoundRect(this.rect, 6, 6, this.paint);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(Color.DKGRAY);
        canvas.drawRoundRect(this.rect, 6, 6, this.paint);
    }
}
