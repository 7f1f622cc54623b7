/*
 * First step of a three-step sticker placement chain: it moves a drawable sticker by the distance
 * from the canvas center to a target point. It then posts StickerScaleRunnable to the text sticker
 * view; that step scales the sticker and in turn posts StickerRotateRunnable to rotate and reveal
 * it. The target size and rotation are carried unchanged through the chain, and each step edits
 * the sticker's own matrix in place.
 */
package app.listeners;

import android.graphics.Matrix;

import com.dorveto.Activity.WorkSpaceActivity;
import com.dorveto.Utils.CanvasSize;
import com.dorveto.stickertext.TextStickerView;

import stickers.DrawableSticker;

public final class StickerCenterRunnable implements Runnable {
    public final float targetX;
    public final float targetY;
    public final DrawableSticker sticker;
    public final TextStickerView stickerView;
    public final float targetWidth;
    public final float targetHeight;
    public final float rotation;

    public StickerCenterRunnable(float targetX, float targetY, float targetWidth, float targetHeight, float rotation, TextStickerView textStickerView, DrawableSticker drawableSticker) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.sticker = drawableSticker;
        this.stickerView = textStickerView;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.rotation = rotation;
    }

    @Override
    public final void run() {
        boolean blendMode = WorkSpaceActivity.isBlendMode;
        float halfWidth = CanvasSize.width / 2;
        // The offset is the target minus half the canvas width or height. Example: targetX 300 with width 400
        // moves the sticker 100 to the right.
        float dx = this.targetX - halfWidth;
        float halfHeight = CanvasSize.height / 2;
        float dy = this.targetY - halfHeight;
        Matrix matrix = new Matrix();
        DrawableSticker drawableSticker = this.sticker;
        Matrix stickerMatrix = drawableSticker.matrix;
        matrix.set(stickerMatrix);
        // postTranslate applies the shift after the existing transform, in canvas coordinates, so
        // a sticker centered on the canvas ends up centered on the target.
        matrix.postTranslate(dx, dy);
        stickerMatrix.set(matrix);
        float width = this.targetWidth;
        float height = this.targetHeight;
        TextStickerView textStickerView = this.stickerView;
        float rotation = this.rotation;
        Runnable stickerScaleRunnable = new StickerScaleRunnable(width, drawableSticker, height, textStickerView, rotation);
        // Posting runs the scale step in a later message on the view's UI thread.
        textStickerView.post(stickerScaleRunnable);
    }
}
