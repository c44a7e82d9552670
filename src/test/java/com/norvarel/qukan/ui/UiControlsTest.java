/*
 * Tests the rounded view groups, RoundCornerImageView and ImageLoaderFactory under Robolectric.
 * The layout tests build views from attribute sets with one boolean flag, then check measured
 * sizes and outlines. The loader test serves one solid-blue PNG from a MockWebServer and starts
 * both loads from a background thread. It then reads pixels from a green frame to check that the
 * image arrived and that its corners are rounded. Last, it checks that pause and resume reach
 * Glide.
 */
package com.norvarel.qukan.ui;

import static com.norvarel.TestSupport.awaitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norvarel.qukan.ui.imageloader.ImageLoader;
import com.norvarel.qukan.ui.imageloader.ImageLoaderFactory;
import com.norvarel.qukan.ui.round.RoundCornerImageView;
import com.norvarel.qukan.ui.round.RoundFrameLayout;
import com.norvarel.qukan.ui.round.RoundLinearLayout;
import com.norvarel.qukan.ui.round.RoundRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class UiControlsTest {
    /**
     * A new activity is built for each test method, because JUnit creates a new instance per test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Builds a set with a single attribute whose value is "true", which is enough to turn on a
     * boolean flag.
     */
    private static AttributeSet attrs(int attr) {
        return Robolectric.buildAttributeSet().addAttribute(attr, "true").build();
    }

    @Test
    public void squareLayoutsTakeTheLargerSideAndCircleOnesHalfTheHeight() {
        AttributeSet square = attrs(com.norvarel.game.words.R.attr.round_square);
        ViewGroup[] layouts = {new RoundFrameLayout(activity, square), new RoundLinearLayout(activity, square),
                new RoundRelativeLayout(activity, square)};
        for (ViewGroup layout : layouts) {
            layout.layout(0, 0, 120, 80);
            int spec80 = View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY);
            // The height spec is EXACTLY 80, yet each layout must report 120, the larger of 120
            // and 80. The square flag alone must leave clipping to the outline off.
            layout.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY), spec80);
            assertEquals(120, layout.getMeasuredHeight());
            assertFalse(layout.getClipToOutline());
        }

        // The circle is laid out 100 by 100, so the expected corner radius is 100 / 2 = 50, and
        // clipping must be on.
        RoundFrameLayout circle = new RoundFrameLayout(activity, attrs(com.norvarel.game.words.R.attr.round_circle));
        circle.layout(0, 0, 100, 100);
        Outline outline = new Outline();
        circle.getOutlineProvider().getOutline(circle, outline);
        assertEquals(50f, outline.getRadius(), 0.01f);
        assertTrue(circle.getClipToOutline());
    }

    @Test
    public void roundCornerImageRefusesDrawablesOtherThanBitmaps() {
        // The drawable named here is expected not to be a BitmapDrawable, so the constructor must
        // throw.
        AttributeSet selector = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.src, "@drawable/q_button_bg").build();
        try {
            new RoundCornerImageView(activity, selector);
            // fail() throws an AssertionError, which is an Error and not a RuntimeException, so
            // the catch below does not swallow it.
            fail();
        } catch (RuntimeException expected) {
            assertEquals("Only BitmapDrawable is supported!", expected.getMessage());
        }
    }

    /**
     * The bitmap takes the view's laid-out size, so the view must be measured and laid out first.
     * Drawing several times onto the same canvas paints each pass over the last.
     */
    private static Bitmap draw(View view, int times) {
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawn);
        for (int i = 0; i < times; i++) {
            view.draw(canvas);
        }
        return drawn;
    }

    /**
     * In NATIVE graphics mode Robolectric really draws pixels, so getPixel reads what was drawn.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageLoaderShowsImagesRoundedOnTheMainThreadAndPausesAndResumes() throws Exception {
        // An 8 by 8 image filled with blue and encoded as PNG serves as the response body.
        BufferedImage png = new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D graphics = png.createGraphics();
        graphics.setColor(java.awt.Color.BLUE);
        graphics.fillRect(0, 0, 8, 8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(png, "png", bytes);
        MockWebServer server = new MockWebServer();
        // The same URL is loaded into two views, so one response is queued for each possible
        // request.
        for (int i = 0; i < 2; i++) {
            server.enqueue(new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(bytes.toByteArray())));
        }
        server.start();

        // The green background makes any pixel the round image leaves uncovered read as green.
        FrameLayout frame = new FrameLayout(activity);
        frame.setBackgroundColor(Color.GREEN);
        RoundCornerImageView round = new RoundCornerImageView(activity, null);
        ImageView plain = new ImageView(activity);
        frame.addView(round, new FrameLayout.LayoutParams(40, 40));
        // The 10 by 10 plain view sits at the top-left corner, so the pixel checks use (20, 20)
        // and (39, 39), which it does not cover.
        frame.addView(plain, new FrameLayout.LayoutParams(10, 10));
        // The frame is never attached to a window, so it is measured and laid out by hand.
        frame.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 40, 40);
        String url = "http://127.0.0.1:" + server.getPort() + "/icon.png";
        // Both loads start off the main thread, yet the result must still reach the views, which
        // is checked through drawing.
        Thread other = new Thread(() -> {
            ImageLoaderFactory.with(activity).load(url).into(round);
            ImageLoaderFactory.with(activity).load(url).into(plain);
        });
        other.start();
        // join makes sure both loads have been requested before the wait begins.
        other.join();
        awaitOnMain(() -> plain.getDrawable() != null && draw(frame, 1).getPixel(20, 20) == Color.BLUE);
        Bitmap drawn = draw(frame, 2);
        // The corner pixel (39, 39) shows the frame's green, so the round image is clipped there.
        // Its centre shows the blue PNG. The frame is drawn twice here so the result is checked on
        // a repeated draw.
        assertEquals(Color.GREEN, drawn.getPixel(39, 39));
        assertEquals(Color.BLUE, drawn.getPixel(20, 20));
        assertEquals("/icon.png", server.takeRequest().getPath());
        server.shutdown();

        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // A BitmapDrawable set directly must replace the loaded image, so the centre now reads
        // red.
        round.setImageDrawable(new BitmapDrawable(activity.getResources(), red));
        assertEquals(Color.RED, draw(frame, 1).getPixel(20, 20));

        // Pausing and resuming through ImageLoader must change the paused state of Glide's request
        // manager for this activity.
        ImageLoader.getInstance().pauseRequests(activity);
        assertTrue(Glide.with(activity).isPaused());
        ImageLoader.getInstance().resumeRequests(activity);
        assertFalse(Glide.with(activity).isPaused());
    }
}
