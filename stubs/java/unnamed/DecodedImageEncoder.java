package unnamed;

import android.graphics.Bitmap;

/**
 * Stand-in for the encoder of a decoded bitmap or GIF, part of Glide's LoadProvider family as the
 * first commit's files shape it: only what they need to compile.
 */
public class DecodedImageEncoder implements DecodedImageEncoderBase<DecodedImage> {
    public DecodedImageEncoder(DecodedImageEncoderBase<Bitmap> bitmapEncoder, DecodedImageEncoderBase<GifImage> gifEncoder) {
    }
}
