/*
 * Produces upright Bitmaps in two ways. Picked images get their EXIF orientation applied. Camera
 * frames have their three YUV planes repacked into one NV21 array, which is compressed to JPEG,
 * decoded and rotated by the frame's rotation. rotateAndFlip is the last step of both paths and
 * recycles its input whenever it returns a new bitmap.
 */
package my.com.elnefen.SSMobileUIComponent.barcodescanner.common;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.media.Image;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.camera.core.ImageProxy;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/** Utility class to manipulate {@link Bitmap} operations. */
public class BitmapUtils {
    private static final String TAG = "BitmapUtils";

    /**
     * Loads a bitmap from the given uri and applies its EXIF orientation.
     */
    @Nullable
    public static Bitmap getBitmapFromUri(ContentResolver contentResolver, Uri imageUri)
            throws IOException {
        Bitmap srcBitmap = MediaStore.Images.Media.getBitmap(contentResolver, imageUri);
        if (srcBitmap == null) {
            return null;
        }
        // URIs that are not content or file, and streams that can't be read, give 0, which is
        // ORIENTATION_UNDEFINED and falls to the default case.
        int orientation = getExifRotation(contentResolver, imageUri);

        int rotationDegrees = 0;
        boolean flipX = false;
        boolean flipY = false;
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: // left right reversed mirror
                flipX = true;
                break;

            case ExifInterface.ORIENTATION_ROTATE_90:
                rotationDegrees = 90;
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: // upside down mirror
                flipY = true;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotationDegrees = 180;
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE: // mirrored and rotated by 90 degrees
                flipX = true;
                rotationDegrees = 90;
                break;
            // 270 is written as -90; the two turns are the same.
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotationDegrees = -90;
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE: // mirrored and rotated by -90 degrees
                rotationDegrees = -90;
                flipX = true;
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            case ExifInterface.ORIENTATION_UNDEFINED:
            default:
                rotationDegrees = 0;
        }
        return rotateAndFlip(srcBitmap, rotationDegrees, flipX, flipY);
    }

    /**
     * The rotation is applied first and the mirror second, so TRANSPOSE becomes a 90 degree turn
     * followed by a horizontal flip. The source is recycled when a new bitmap comes back, so
     * callers must not use it afterwards.
     */
    private static Bitmap rotateAndFlip(
            final Bitmap source, final int rotationDegrees, final boolean flipX, final boolean flipY) {
        Matrix matrix = new Matrix();
        // Rotate the image back to straight.
        matrix.postRotate(rotationDegrees);
        matrix.postScale(flipX ? -1.0f : 1.0f, flipY ? -1.0f : 1.0f);

        Bitmap rotateAndFlippedBitmap =
                Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        // Recycle the old bitmap if it has changed.
        if (rotateAndFlippedBitmap != source) {
            source.recycle();
        }
        return rotateAndFlippedBitmap;
    }

    /**
     * Width, height and rotation come from the proxy; the result is null if the NV21 conversion
     * below fails.
     */
    public static Bitmap imageProxyToBitmap(ImageProxy image){
        FrameMetadata frameMetadata = new FrameMetadata.Builder().setWidth(image.getWidth()).setHeight(image.getHeight()).setRotation(image.getImageInfo().getRotationDegrees()).build();
        Image mediaImage = image.getImage();
        ByteBuffer yuv420ToNv21 = yuv420ToNv21(mediaImage.getPlanes(), image.getWidth(), image.getHeight());
        return  BitmapUtils.nv21ToBitmap(yuv420ToNv21, frameMetadata);
    }

    /**
     * Converts NV21 format byte buffer to bitmap.
     */
    public static Bitmap nv21ToBitmap(ByteBuffer data, FrameMetadata metadata) {
        // Rewinding makes the copy start at the first byte wherever the position was left.
        data.rewind();
        byte[] imageInBuffer = new byte[data.limit()];
        data.get(imageInBuffer, 0, imageInBuffer.length);
        try {
            YuvImage image = new YuvImage(imageInBuffer, ImageFormat.NV21,
                    metadata.getWidth(), metadata.getHeight(), null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // A JPEG round trip at quality 80 turns the NV21 bytes into a decodable bitmap; any
            // failure is logged and gives null.
            image.compressToJpeg(new Rect(0, 0, metadata.getWidth(), metadata.getHeight()), 80, stream);
            Bitmap bitmap = BitmapFactory.decodeByteArray(stream.toByteArray(), 0, stream.size());
            stream.close();
            return  rotateAndFlip(bitmap, metadata.getRotation(), false, false);
        } catch (Exception e) {
            Log.e("VisionProcessorBase", "Error: " + e.getMessage());
        }
        return null;
    }

    private static void copyPlane(Image.Plane plane, int width, int height, byte[] data, int offset, int pixelStride) {
        ByteBuffer buffer = plane.getBuffer();
        buffer.rewind();

        // The row count is the limit divided by rowStride, rounded up, because the last row may
        // lack padding. For 640x480 the Y plane has 480 rows, scaleFactor 1 and 640 columns. A
        // chroma plane with rowStride 640 and limit 153599 has 240 rows, scaleFactor 2 and 320
        // columns.
        int numRow = (buffer.limit() + plane.getRowStride() - 1) / plane.getRowStride();
        if (numRow == 0) {
            return;
        }
        int scaleFactor = height / numRow;
        int numCol = width / scaleFactor;

        int outputPos = offset;
        int rowStart = 0;
        for (int row = 0; row < numRow; row++) {
            int inputPos = rowStart;
            for (int col = 0; col < numCol; col++) {
                data[outputPos] = buffer.get(inputPos);
                // An output stride of 2 for chroma leaves the gaps that the other chroma plane
                // fills.
                outputPos += pixelStride;
                inputPos += plane.getPixelStride();
            }
            rowStart += plane.getRowStride();
        }
    }

    /**
     * Detects whether the U and V planes are two views of one interleaved VU buffer. V moved on by
     * one byte must equal U cut short by one byte, with 2*w*h/4-2 bytes left, which is 153598 for
     * 640x480. Position and limit are restored afterwards.
     */
    private static boolean isSemiPlanarNv21(Image.Plane[] planes, int width, int height) {
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int vBufferPosition = vBuffer.position();
        int uBufferLimit = uBuffer.limit();

        vBuffer.position(vBufferPosition + 1);
        uBuffer.limit(uBufferLimit - 1);
        boolean isNv21 =
                vBuffer.remaining() == (2 * width * height / 4 - 2)
                        && vBuffer.compareTo(uBuffer) == 0;

        vBuffer.position(vBufferPosition);
        uBuffer.limit(uBufferLimit);
        return isNv21;
    }
    // Get Orientation EXIF rotation information.
    private static int getExifRotation(ContentResolver contentResolver, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && !ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return 0;
        }
        try (InputStream inputStream = contentResolver.openInputStream(uri)) {
            if (inputStream == null) {
                return 0;
            }
            ExifInterface exif = new ExifInterface(inputStream);
            return exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            Log.e(TAG, "failed to open file to read rotation meta data: " + uri, e);
            return 0;
        }
    }

    private static ByteBuffer yuv420ToNv21(
            Image.Plane[] planes, int width, int height) {
        int ySize = width * height;
        int uvSize = width * height / 4;

        byte[] nv21 = new byte[ySize + uvSize * 2];

        // In the interleaved case one V byte is copied, then the U buffer, which starts at the
        // second byte of the VU run, fills the remaining uvSize*2-1 bytes.
        if (isSemiPlanarNv21(planes, width, height)) {
            planes[0].getBuffer().get(nv21, 0, ySize);

            ByteBuffer uBuffer = planes[1].getBuffer();

            ByteBuffer vBuffer = planes[2].getBuffer();

            vBuffer.get(nv21, ySize, 1);
            uBuffer.get(nv21, ySize + 1, ySize * 2 / 4 - 1);

        } else {

            // Y is copied with stride 1, skipping any row padding.
            copyPlane(planes[0], width, height, nv21, 0, 1);
            copyPlane(planes[1], width, height, nv21, ySize + 1, 2);
            // V lands at even offsets from ySize and U at odd ones, giving the VU order that NV21
            // needs.
            copyPlane(planes[2], width, height, nv21, ySize, 2);

        }

        return ByteBuffer.wrap(nv21);
    }
}
