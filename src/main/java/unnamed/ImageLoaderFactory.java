package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.io.InputStream;

/**
 * Merges a bitmap provider and a GIF provider into one provider of DecodedImage.
 */
public class ImageLoaderFactory implements LoadProvider<SourceData, DecodedImage>{
    public final DecodedImageEncoderBase<DecodedImage> resourceEncoder;
    public final SourceEncoder<SourceData> sourceEncoder;
    public final Decoder<SourceData, DecodedImage> bitmapLoader;
    public final Decoder<File, DecodedImage> fileLoader;

    public ImageLoaderFactory(LoadProvider<SourceData, Bitmap> bitmapLoaderFactory,
                       LoadProvider<InputStream, GifImage> gifLoaderFactory,
                       BitmapStore bitmapPool) {
        SourceImageDecoder imageLoader = new SourceImageDecoder(bitmapLoaderFactory.getBitmapLoader(),
                gifLoaderFactory.getBitmapLoader(), bitmapPool);

        // Cached files are decoded through the same SourceImageDecoder as source data, wrapped to
        // read from a stream, so both paths yield DecodedImage the same way.
        fileLoader = new FileDecoder<>(new StreamImageDecoder(imageLoader));
        bitmapLoader = imageLoader;
        resourceEncoder = new DecodedImageEncoder(bitmapLoaderFactory.getResourceEncoder(),
                gifLoaderFactory.getResourceEncoder());

        // Source encoding comes only from the bitmap provider; the GIF provider supplies its
        // decoder and resource encoder only.
        sourceEncoder = bitmapLoaderFactory.getSourceEncoder();
    }

    @Override
    public Decoder<File, DecodedImage> getFileLoader() {
        return fileLoader;
    }

    @Override
    public SourceEncoder<SourceData> getSourceEncoder() {
        return sourceEncoder;
    }

    @Override
    public DecodedImageEncoderBase<DecodedImage> getResourceEncoder() {
        return resourceEncoder;
    }

    @Override
    public Decoder<SourceData, DecodedImage> getBitmapLoader() {
        return bitmapLoader;
    }
}
