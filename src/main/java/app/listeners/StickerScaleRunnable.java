/*
 * Second step of the sticker placement chain: it scales the drawable sticker, pivoting on the
 * sticker's center, so that its reported width and height map to the target size. It then posts
 * StickerRotateRunnable to the TextStickerView with the rotation to apply next.
 */
package app.listeners;

import android.graphics.Matrix;

import com.dorveto.Activity.WorkSpaceActivity;
import com.dorveto.stickertext.TextStickerView;

import stickers.DrawableSticker;

public final class StickerScaleRunnable implements Runnable {
    public final float targetWidth;
    public final DrawableSticker sticker;
    public final float targetHeight;
    public final TextStickerView stickerView;
    public final float rotation;

    public StickerScaleRunnable(float targetWidth, DrawableSticker drawableSticker, float targetHeight, TextStickerView textStickerView, float rotation) {
        this.targetWidth = targetWidth;
        this.sticker = drawableSticker;
        this.targetHeight = targetHeight;
        this.stickerView = textStickerView;
        this.rotation = rotation;
    }

    @Override
    public final void run() {
        boolean blendMode = WorkSpaceActivity.isBlendMode;
        DrawableSticker drawableSticker = this.sticker;
        // Each axis scales by target over current size; for example, a target width of 250 on a
        // sticker 100 wide gives scaleX 2.5. A zero size yields an infinite or NaN factor.
        float scaleX = this.targetWidth / drawableSticker.getWidth();
        float scaleY = this.targetHeight / drawableSticker.getHeight();
        Matrix matrix = new Matrix();
        Matrix stickerMatrix = drawableSticker.matrix;
        matrix.set(stickerMatrix);
        matrix.postScale(scaleX, scaleY, drawableSticker.getCenterPoint().x, drawableSticker.getCenterPoint().y);
        stickerMatrix.set(matrix);
        float rotation = this.rotation;
        TextStickerView textStickerView = this.stickerView;
        Runnable stickerRotateRunnable = new StickerRotateRunnable(drawableSticker, rotation, textStickerView);
        textStickerView.post(stickerRotateRunnable);
    }
}
