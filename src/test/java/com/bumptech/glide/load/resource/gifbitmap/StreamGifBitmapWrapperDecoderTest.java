/*
 * Checks that StreamGifBitmapWrapperDecoder wraps an InputStream in an ImageVideoWrapper with no
 * file descriptor and passes it, with the requested size, to the wrapped decoder. It must return
 * that decoder's resource unchanged and take its id from it.
 */
package com.bumptech.glide.load.resource.gifbitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.SimpleResource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StreamGifBitmapWrapperDecoderTest {

    @Test
    public void streamIsWrappedAndDecodedByTheWrappedDecoderUnderItsId() throws Exception {
        final Resource<GifBitmapWrapper> result = new SimpleResource<>(new GifBitmapWrapper(
                new SimpleResource<>(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)), null));
        // A one-element array lets the anonymous decoder hand the wrapper it saw back to the test.
        final ImageVideoWrapper[] seen = new ImageVideoWrapper[1];
        StreamGifBitmapWrapperDecoder decoder = new StreamGifBitmapWrapperDecoder(new ResourceDecoder<ImageVideoWrapper, GifBitmapWrapper>() {
            @Override
            public Resource<GifBitmapWrapper> decode(ImageVideoWrapper source, int width, int height) {
                seen[0] = source;
                // These match the 640 by 480 passed to decode below, so the size is forwarded
                // unchanged.
                assertEquals(640, width);
                assertEquals(480, height);
                return result;
            }

            @Override
            public String getId() {
                return "gif-bitmap";
            }
        });
        InputStream stream = new ByteArrayInputStream(new byte[]{1, 2, 3});

        assertSame(result, decoder.decode(stream, 640, 480));
        // assertSame shows the stream itself is passed through.
        assertSame(stream, seen[0].getStream());
        assertNull(seen[0].getFileDescriptor());
        assertEquals("gif-bitmap", decoder.getId());
    }
}
