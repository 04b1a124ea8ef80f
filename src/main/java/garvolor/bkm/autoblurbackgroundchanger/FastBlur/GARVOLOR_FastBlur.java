/*
 * Blurs a bitmap and returns the result. On API 17 and above, doBlur uses the RenderScript blur
 * intrinsic through blurBitmap, which writes into a new ARGB_8888 bitmap. Below that it runs a
 * stack blur in Java: first horizontally into separate channel arrays, then vertically back into
 * the pixel array. The stack blur weights neighbours in a triangle, from 1 at the window edges up
 * to radius+1 at the centre. It updates running sums as the window slides, so each pixel costs the
 * same whatever the radius.
 */
package garvolor.bkm.autoblurbackgroundchanger.FastBlur;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class GARVOLOR_FastBlur {

    @SuppressLint("NewApi")
    public static Bitmap blurBitmap(Bitmap bitmap, int radius, Context context) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, output);
        blurScript.setRadius(radius);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        // forEach writes only into the allocation, and copyTo moves the blurred pixels back into
        // the output bitmap.
        outputAllocation.copyTo(output);
        inputAllocation.destroy();
        outputAllocation.destroy();
        blurScript.destroy();
        renderScript.destroy();
        return output;
    }

    /**
     * On API 17 and above canReuseInBitmap is ignored and the input is left untouched. Otherwise
     * the input is blurred in place when canReuseInBitmap is true, or a mutable copy is blurred
     * when it is false, and that bitmap is returned.
     */
    public static Bitmap doBlur(Context context, Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return blurBitmap(bitmap, radius, context);
        }
        // Stack blur fallback when the RenderScript intrinsic is unavailable
        if (!canReuseInBitmap) {
            bitmap = bitmap.copy(bitmap.getConfig(), true);
        }
        // Radii below 1 yield null rather than a bitmap.
        if (radius < 1) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        // div is the window length, radius pixels on each side plus the centre, e.g. 5 for radius
        // 2.
        int div = (radius + radius) + 1;
        int[] reds = new int[pixelCount];
        int[] greens = new int[pixelCount];
        int[] blues = new int[pixelCount];
        int[] offsets = new int[Math.max(width, height)];
        // The triangle weights add up to ((div+1)/2)^2, so the table maps any weighted channel sum
        // to its average. For radius 2 the weights are 1,2,3,2,1, summing to 9 = 3*3. The table
        // then has 256*9 = 2304 entries, enough for the largest sum 255*9 = 2295, and divTable[i]
        // = i/9.
        int divTableSize = 256 * (((div + 1) >> 1) * ((div + 1) >> 1));
        int[] divTable = new int[divTableSize];
        for (int index = 0; index < divTableSize; index++) {
            divTable[index] = index / ((((div + 1) >> 1) * ((div + 1) >> 1)));
        }
        // Circular buffer holding the channels of the div pixels currently in the window; the slot
        // of the pixel leaving the window is reused for the one entering.
        int[][] stack = new int[div][3];
        int radiusPlusOne = radius + 1;
        int pixelIndex = 0;
        int rowStart = 0;
        // Horizontal pass
        for (int y = 0; y < height; y++) {
            // sum is the weighted window total. outSum holds the plain channel totals of the
            // centre and the pixels to its left, and inSum holds those to its right. Sliding one
            // step takes one weight off every out pixel and adds one to every in pixel.
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            for (int offset = -radius; offset <= radius; offset++) {
                // Offsets left of the row start clamp to the row's first pixel, so that edge pixel
                // fills radius+1 slots of the initial window; offsets past the end clamp to the
                // last column.
                int pixel = pixels[pixelIndex + Math.min(widthMax, Math.max(offset, 0))];
                int[] stackEntry = stack[offset + radius];
                // Splits the packed pixel into its three 8-bit colour channels; alpha is not
                // carried through this pass.
                stackEntry[0] = (pixel & 16711680) >> 16;
                stackEntry[1] = (pixel & 65280) >> 8;
                stackEntry[2] = pixel & 255;
                int weight = radiusPlusOne - Math.abs(offset);
                redSum += stackEntry[0] * weight;
                greenSum += stackEntry[1] * weight;
                blueSum += stackEntry[2] * weight;
                if (offset > 0) {
                    redInSum += stackEntry[0];
                    greenInSum += stackEntry[1];
                    blueInSum += stackEntry[2];
                } else {
                    redOutSum += stackEntry[0];
                    greenOutSum += stackEntry[1];
                    blueOutSum += stackEntry[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                reds[pixelIndex] = divTable[redSum];
                greens[pixelIndex] = divTable[greenSum];
                blues[pixelIndex] = divTable[blueSum];
                int newRedSum = redSum - redOutSum;
                int newGreenSum = greenSum - greenOutSum;
                int newBlueSum = blueSum - blueOutSum;
                // Slot of the leftmost pixel, which leaves the window; with the pointer at the
                // centre, it sits radius slots back in the ring.
                int[] stackStart = stack[((stackPointer - radius) + div) % div];
                int newRedOutSum = redOutSum - stackStart[0];
                int newGreenOutSum = greenOutSum - stackStart[1];
                int newBlueOutSum = blueOutSum - stackStart[2];
                // The entering pixel's column, x+radius+1 clamped to the last column, is the same
                // for every row, so it is computed on the first row and reused. E.g. width 10,
                // radius 2, x=8 gives min(11, 9) = 9.
                if (y == 0) {
                    offsets[x] = Math.min(x + radius + 1, widthMax);
                }
                // rowStart, not pixelIndex, anchors the lookup, because pixelIndex has already
                // advanced along the row.
                int nextPixel = pixels[rowStart + offsets[x]];
                stackStart[0] = (nextPixel & 16711680) >> 16;
                stackStart[1] = (nextPixel & 65280) >> 8;
                stackStart[2] = nextPixel & 255;
                int newRedInSum = redInSum + stackStart[0];
                int newGreenInSum = greenInSum + stackStart[1];
                int newBlueInSum = blueInSum + stackStart[2];
                redSum = newRedSum + newRedInSum;
                greenSum = newGreenSum + newGreenInSum;
                blueSum = newBlueSum + newBlueInSum;
                // The pixel that becomes the new centre moves from the in side to the out side.
                stackPointer = (stackPointer + 1) % div;
                int[] stackCurrent = stack[stackPointer % div];
                redOutSum = newRedOutSum + stackCurrent[0];
                greenOutSum = newGreenOutSum + stackCurrent[1];
                blueOutSum = newBlueOutSum + stackCurrent[2];
                redInSum = newRedInSum - stackCurrent[0];
                greenInSum = newGreenInSum - stackCurrent[1];
                blueInSum = newBlueInSum - stackCurrent[2];
                pixelIndex++;
            }
            rowStart += width;
        }
        // Vertical pass
        for (int x = 0; x < width; x++) {
            int offset = -radius;
            // rowOffset starts negative, and Math.max below clamps rows above the top to row 0. It
            // stops advancing at the last row, so rows past the bottom repeat that row.
            int rowOffset = offset * width;
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            while (offset <= radius) {
                int index = x + Math.max(0, rowOffset);
                int[] stackEntry = stack[offset + radius];
                stackEntry[0] = reds[index];
                stackEntry[1] = greens[index];
                stackEntry[2] = blues[index];
                int weight = radiusPlusOne - Math.abs(offset);
                redSum += reds[index] * weight;
                greenSum += greens[index] * weight;
                blueSum += blues[index] * weight;
                if (offset > 0) {
                    redInSum += stackEntry[0];
                    greenInSum += stackEntry[1];
                    blueInSum += stackEntry[2];
                } else {
                    redOutSum += stackEntry[0];
                    greenOutSum += stackEntry[1];
                    blueOutSum += stackEntry[2];
                }
                if (offset < heightMax) {
                    rowOffset += width;
                }
                offset++;
            }
            int stackPointer = radius;
            // This pass reads the horizontal results from the channel arrays while pixels still
            // holds the source values, so each pixel's original alpha byte survives.
            int target = x;
            for (int y = 0; y < height; y++) {
                // Keep the original alpha, replace the color channels
                pixels[target] = (pixels[target] & 0xff000000) | (divTable[redSum] << 16) | (divTable[greenSum] << 8) | divTable[blueSum];
                int newRedSum = redSum - redOutSum;
                int newGreenSum = greenSum - greenOutSum;
                int newBlueSum = blueSum - blueOutSum;
                int[] stackStart = stack[((stackPointer - radius) + div) % div];
                int newRedOutSum = redOutSum - stackStart[0];
                int newGreenOutSum = greenOutSum - stackStart[1];
                int newBlueOutSum = blueOutSum - stackStart[2];
                if (x == 0) {
                    // The entering row y+radius+1, clamped to the last row and stored as a pixel
                    // offset, is computed on the first column and shared by all others.
                    offsets[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                }
                int sourceIndex = x + offsets[y];
                stackStart[0] = reds[sourceIndex];
                stackStart[1] = greens[sourceIndex];
                stackStart[2] = blues[sourceIndex];
                int newRedInSum = redInSum + stackStart[0];
                int newGreenInSum = greenInSum + stackStart[1];
                int newBlueInSum = blueInSum + stackStart[2];
                redSum = newRedSum + newRedInSum;
                greenSum = newGreenSum + newGreenInSum;
                blueSum = newBlueSum + newBlueInSum;
                stackPointer = (stackPointer + 1) % div;
                int[] stackCurrent = stack[stackPointer];
                redOutSum = newRedOutSum + stackCurrent[0];
                greenOutSum = newGreenOutSum + stackCurrent[1];
                blueOutSum = newBlueOutSum + stackCurrent[2];
                redInSum = newRedInSum - stackCurrent[0];
                greenInSum = newGreenInSum - stackCurrent[1];
                blueInSum = newBlueInSum - stackCurrent[2];
                target += width;
            }
        }
        // The result is written into the bitmap that was blurred in place, either the caller's
        // bitmap or its copy.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
