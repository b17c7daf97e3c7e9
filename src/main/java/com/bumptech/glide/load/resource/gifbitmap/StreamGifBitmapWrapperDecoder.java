/*
 * Adapts an InputStream source to a decoder that takes an ImageVideoWrapper, passing width and
 * height through unchanged. This class never reads the stream itself and leaves all reading to the
 * wrapped decoder.
 */
package com.bumptech.glide.load.resource.gifbitmap;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.model.ImageVideoWrapper;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps the given stream in an {@link ImageVideoWrapper} without a file descriptor and
 * hands decoding over to the wrapped decoder.
 */
public class StreamGifBitmapWrapperDecoder implements ResourceDecoder<InputStream,GifBitmapWrapper> {

  /**
   * Does all the decoding; its result, or its IOException, goes back to the caller unchanged.
   */
  private final ResourceDecoder<ImageVideoWrapper,GifBitmapWrapper> decoder;

  public StreamGifBitmapWrapperDecoder(ResourceDecoder<ImageVideoWrapper,GifBitmapWrapper> decoder) {
    this.decoder = decoder;
  }

  @Override public Resource<GifBitmapWrapper> decode(InputStream source, int width, int height)
      throws IOException {
    // A bare stream has no file descriptor, so the wrapper carries only the stream and the wrapped
    // decoder must work from the stream alone.
    ImageVideoWrapper wrapper = new ImageVideoWrapper(source, null);
    return decoder.decode(wrapper, width, height);
  }

  /**
   * Reuses the wrapped decoder's id, so both decoders give the same identity for the same output.
   */
  @Override public String getId() {
    return decoder.getId();
  }
}
