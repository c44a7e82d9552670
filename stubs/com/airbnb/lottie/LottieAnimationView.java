// Stand-in for Lottie's LottieAnimationView, a renderer (see README, Stand-ins).
package com.airbnb.lottie;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * An ImageView that opens the animation asset it is given and shows the first image of its images
 * folder; it plays nothing, it only knows whether it is running.
 */
public class LottieAnimationView extends ImageView {
    private String imageAssetsFolder;
    private boolean running;

    public LottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimation(String assetName) {
        // Only checks that the asset opens; Lottie parses it into a playable composition.
        try (InputStream in = getContext().getAssets().open(assetName)) {
            in.read();
        } catch (IOException e) {
            throw new IllegalStateException("Unable to open asset " + assetName, e);
        }
    }

    public void setImageAssetsFolder(String folder) {
        imageAssetsFolder = folder;
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * Loads the composition's first image, so that the animation can start at once.
     */
    public void b() {
        try (InputStream in = getContext().getAssets().open(imageAssetsFolder + "img_0.png")) {
            setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void c() {
        running = true;
    }

    public boolean d() {
        return running;
    }

    public void e() {
        running = false;
    }
}
