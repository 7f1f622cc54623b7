/*
 * Last step of the sticker placement chain: it rotates the drawable sticker's matrix by the given
 * angle in degrees about the sticker's center point. It then makes both the sticker and its
 * TextStickerView visible and invalidates the view so it redraws with the new transform.
 */
package app.listeners;

import android.graphics.Matrix;
import android.view.View;

import com.dorveto.Activity.WorkSpaceActivity;
import com.dorveto.stickertext.TextStickerView;

import stickers.DrawableSticker;

public final class StickerRotateRunnable implements Runnable {
    public final DrawableSticker sticker;
    public final float rotation;
    public final TextStickerView stickerView;

    public StickerRotateRunnable(DrawableSticker drawableSticker, float rotation, TextStickerView textStickerView) {
        this.sticker = drawableSticker;
        this.rotation = rotation;
        this.stickerView = textStickerView;
    }

    @Override
    public final void run() {
        boolean blendMode = WorkSpaceActivity.isBlendMode;
        Matrix matrix = new Matrix();
        DrawableSticker drawableSticker = this.sticker;
        matrix.set(drawableSticker.matrix);
        float centerX = drawableSticker.getCenterPoint().x;
        float centerY = drawableSticker.getCenterPoint().y;
        // A positive angle turns clockwise in the view's y-down coordinates.
        matrix.postRotate(this.rotation, centerX, centerY);
        drawableSticker.matrix.set(matrix);
        View view = this.stickerView;
        view.setVisibility(View.VISIBLE);
        drawableSticker.setVisible(true);
        view.invalidate();
    }
}
