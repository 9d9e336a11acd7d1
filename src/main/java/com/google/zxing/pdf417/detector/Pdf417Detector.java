/*
 * Locates PDF417 symbols in a binarized image by scanning rows for the left and right guard
 * patterns and following each one down the image. detect runs findCandidateRows on the black
 * matrix and, if that yields nothing, on a copy rotated by 180 degrees, then returns the matrix it
 * searched together with the points. findCandidateRows calls findRowCandidate, which runs
 * findPatternRow for the left pattern and then for the right pattern, starting where the left one
 * ended. findPatternRow finds a pattern's top and bottom rows with findGuardPattern, which scores
 * runs of pixels with patternMatchVariance.
 */
package com.google.zxing.pdf417.detector;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Detector for PDF417 images
 */
public final class Pdf417Detector {

    /**
     * Detects a PDF417 Code in an image. Only checks 0 and 180 degree rotations.
     *
     * @param image image in which to find PDF417 Code
     * @param hints optional hints to detector
     * @param multiple if true, then the image is searched for multiple codes. If false, then at most one code will
     * be found and returned
     * @return {@link PDF417DetectorResult} encapsulating results of detecting a PDF417 code
     */
    public static PDF417DetectorResult detect(BinaryBitmap image, Map<DecodeHintType,?> hints, boolean multiple) throws NotFoundException {
        // Construct a bit matrix from the image
        BitMatrix bitMatrix = image.getBlackMatrix();

        // The list holds one 8-point array per candidate; an empty list means no candidate was
        // found in the upright orientation.
        List<ResultPoint[]> barcodeCoordinates = findCandidateRows(multiple, bitMatrix);
        if (barcodeCoordinates.isEmpty()) {
            // The rotation is applied to a clone, and that rotated copy is what goes into the
            // result, so all points refer to it.
            bitMatrix = bitMatrix.clone();
            bitMatrix.rotate180();
            barcodeCoordinates = findCandidateRows(multiple, bitMatrix);
        }
        return new PDF417DetectorResult(bitMatrix, barcodeCoordinates);
    }

    /**
     * These map findPatternRow's four points (top start, top end, bottom start, bottom end) into
     * the 8-slot result: left fills slots 0, 4, 1, 5 and right fills 6, 2, 7, 3. Slots 0–3 are
     * then the outer corners (top-left, bottom-left, top-right, bottom-right) and slots 4–7 the
     * matching inner edges.
     */
    private static final int leftIndexes[] = {0, 4, 1, 5};
    private static final int rightIndexes[] = {6, 2, 7, 3};
    /**
     * Relative run widths in modules, black first and alternating colours; the left pattern spans
     * 17 modules and the right 18, and patternMatchVariance divides the pixel total by these sums.
     */
    private static final int leftPattern[] = {8, 1, 1, 1, 1, 1, 1, 3};
    private static final int rightPattern[] = {7, 1, 1, 3, 1, 1, 1, 2, 1};

  /**
   * Collects candidates from top to bottom. In multiple mode, each hit restarts the search on the
   * row and column of its top-right corner (slot 2), looking for another symbol further right.
   * When a later search finds nothing, the search jumps below the lowest bottom corner of
   * everything stored, resets the column to 0 and goes on. Without multiple, the first hit ends
   * the search.
   */
  private static List<ResultPoint[]> findCandidateRows(boolean multiple, BitMatrix bitMatrix) {
    List<ResultPoint[]> barcodeCoordinates = new ArrayList<>();
    int foundPrevious = 0;
    int barcodeStartX = 0;
    int row = 0;
    while (row < bitMatrix.getHeight()) {
        ResultPoint[] tmp = findRowCandidate(bitMatrix,row,barcodeStartX);
        // True when both the top-left and bottom-right corners are missing, meaning nothing usable
        // was found; a candidate with only one of them is still added.
        boolean goodVar = tmp[0] == null && tmp[3] == null;
        if(goodVar){
            if(foundPrevious != 0){
                for(ResultPoint[] prev : barcodeCoordinates){
                    if(prev[1] != null){
                        // Row becomes the deepest bottom-left or bottom-right Y among all stored
                        // candidates; the extra 5 added below matches findPatternRow's row step.
                        row = (int)Math.max(row,prev[1].getY());
                    }
                    if(prev[3] != null){
                        row = Math.max(row,(int)prev[3].getY());
                    }
                }
                foundPrevious = 0;
                barcodeStartX = 0;
                row += 5;
                continue;
            }
            // nothing found and no earlier code in this pass: stop searching
            break;
        }
        barcodeCoordinates.add(tmp);
        if(multiple) {
            if(tmp[2] != null){
                row = (int)tmp[2].getY();
                foundPrevious = 1;
                barcodeStartX = (int)tmp[2].getX();
                continue;
            }
            else {
                // Without a top-right corner, the search resumes from the top-left inner edge
                // (slot 4).
                row = (int) tmp[4].getY();
                barcodeStartX = (int) tmp[4].getX();
                foundPrevious = 1;
                continue;
            }
        }else{
            break;
        }
    }
    return barcodeCoordinates;
}

    /**
     * When the left pattern was found, the right pattern is searched from the left pattern's inner
     * edge and top row, so it lies on the same rows and to its right; otherwise the search starts
     * from the caller's row and column.
     */
    private static ResultPoint[] findRowCandidate(BitMatrix bitMatrix, int startRow, int startColumn) {
        int height = bitMatrix.getHeight();
        int width = bitMatrix.getWidth();
        ResultPoint[] resultPoints = new ResultPoint[8];
        copyIndexedResults(resultPoints,
                findPatternRow(bitMatrix,height,width,startRow,startColumn,leftPattern),
                leftIndexes);
        int barcodeStartX = startColumn;
        if(resultPoints[4] != null){
            barcodeStartX = (int) resultPoints[4].getX();//左から一つ目が見つからないと4も入らない。
            startRow = (int) resultPoints[4].getY();
        }
        copyIndexedResults(resultPoints,
                findPatternRow(bitMatrix,height,width,startRow,barcodeStartX,rightPattern),rightIndexes);
        return resultPoints;
    }

    private static void copyIndexedResults(ResultPoint[] to,
                                           ResultPoint[] from, int[] indexes){
        for(int i=0;i< indexes.length;i++){
            to[indexes[i]] = from[i];
        }
    }

    /**
     * Returns [top start, top end, bottom start, bottom end], or all nulls. Rows are probed every
     * 5 pixels from startRow. On the first hit it climbs one row at a time while the pattern still
     * matches, to reach the top edge, then walks down one row at a time to find the bottom.
     */
    private static ResultPoint[] findPatternRow(BitMatrix bitMatrix,int maxRow,int width,
                                      int startRow,int startColumn,int[] pattern){
        ResultPoint[] resultPoints = new ResultPoint[4];
        int[] patternStarts = new int[pattern.length];

        int row; // matching row found
        boolean upper = false;

        for(row = startRow;row < maxRow;row += 5) {
            int[] loc = findGuardPattern(bitMatrix, startColumn, row, width, false, pattern, patternStarts);
            if (loc != null) {
                //上
                upper = true;
                while (row > 0) {
                    int[] previousRowLoc = findGuardPattern(bitMatrix, startColumn, --row, width, false, pattern, patternStarts);
                    if (previousRowLoc != null) {
                        loc = previousRowLoc;
                    } else {
                        row++;
                        break;
                    }
                }
                resultPoints[0] = new ResultPoint(loc[0], row);
                resultPoints[1] = new ResultPoint(loc[1], row);
                break;
           }
        }

        int currentRow = row + 1;
        if(upper){
            int[] lastRowLoc = {(int) resultPoints[0].getX(), (int) resultPoints[1].getX()};
            int misses = 0;
            for (; currentRow < maxRow; currentRow++) {
                int[] loc = findGuardPattern(bitMatrix, lastRowLoc[0], currentRow, width, false, pattern, patternStarts);
                // A row counts as a match only if both ends lie within 4 pixels of the last
                // matched row, so a pattern that drifts sideways is not followed.
                if (loc != null
                        && Math.abs(lastRowLoc[0] - loc[0]) < 5
                        && Math.abs(lastRowLoc[1] - loc[1]) < 5) {
                    //error rateを考慮して
                    lastRowLoc = loc;
                    misses = 0;
                }else {
                    // Up to 26 misses in a row are tolerated; the 27th ends the walk.
                    if (misses > 25) {
                        break;
                    }
                    misses++;
                }
            }
            // Steps back to the last matched row. Example: last match at row 200; misses on rows
            // 201–226 bring misses to 26; the miss at 227 breaks, and 227 − 27 = 200. If the walk
            // reached maxRow instead, maxRow − (trailing misses + 1) lands on the same row.
            currentRow -= (misses + 1);
            resultPoints[2] = new ResultPoint(lastRowLoc[0], currentRow);
            resultPoints[3] = new ResultPoint(lastRowLoc[1], currentRow);
        }
        // Patterns under 10 rows tall are discarded, e.g. top 100 and bottom 108. When nothing was
        // found, row is already past maxRow and the difference is 1, so the array stays null.
        if(currentRow - row < 10){
            for(int i=0;i<4;i++) {
                resultPoints[i] = null;
            }
        }
        return resultPoints;
    }

    /**
     * Returns the {start, end} columns of the first window of runs on the row that fits pattern,
     * or null. counters is scratch storage sized to pattern.length and is overwritten.
     */
    private static int[] findGuardPattern(BitMatrix bitMatrix, int startX,
                                          int row, int width, boolean whiteFirst,
                                          int[] pattern, int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);
        int patternLength = pattern.length;
        boolean isWhite = whiteFirst;
        // Step back over at most three leading set pixels
        int initialStop = 0;
        while (bitMatrix.get(startX, row) && startX > 0) {
            if (initialStop++ >= 3 ) {
                break;
            }
            startX--;
        }

        int x = startX;
        int counterPosition = 0;

        for (; x < width; x++) {
            // The XOR is true while the pixel has the colour of the current run; with whiteFirst
            // false, counter 0 counts black.
            if (bitMatrix.get(x, row) ^ isWhite) {
              counters[counterPosition]++;
            } else {
                if (counterPosition == patternLength - 1) {
                    if (patternMatchVariance(counters, pattern, 0.8f) < 0.42f) {//error rate
                        // Here x is the first pixel after the last run, while the end-of-row check
                        // below returns x − 1, the last column.
                        return new int[]{startX, x};
                    }
                    // No match: drop the first black/white pair and slide the window two runs to
                    // the right, so it still starts on a black run; startX moves past the dropped
                    // pixels.
                    startX += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, patternLength - 2);
                    counters[patternLength - 2] = 0;
                    counters[patternLength - 1] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = isWhite == false;
            }
        }

        // A pattern that ends at the right edge never triggers a colour change, so the final
        // window is tested here.
        if (counterPosition == patternLength - 1 && patternMatchVariance(counters, pattern, 0.8f) < 0.42f) {
            return new int[]{startX, x - 1};
        }
        return null;
    }

    /**
     * Scores how well the observed runs fit pattern. The pixel total is split into one unit per
     * module, each run is compared with its expected width, and the summed absolute deviation is
     * divided by the pixel total. Example: for the left pattern, 34 pixels give a unit of 2 and an
     * allowed per-run deviation of 0.8 × 2 = 1.6; a first run of 17 instead of 16 adds 1.
     */
    private static float patternMatchVariance( int[] counters, int[] pattern,
                                                   float maxIndividualVariance) {
        float minimalVariance = Float.POSITIVE_INFINITY;
        int total = 0;
        int patternLength = counters.length;
        int patternsTotal = 0;
        for (int counter : counters) {
            patternsTotal += counter;
        }
        for (int pat : pattern) {
            total += pat;
        }
        // Fewer pixels than modules would mean a unit under one pixel, which is treated as no
        // match.
        if (patternsTotal < total) {
            return minimalVariance;
        }
        float unitBarWidth = (float) patternsTotal / total;
        maxIndividualVariance *= unitBarWidth;
        float variance = 0.0f;
        for (int i = 0; i < patternLength; i++) {
            int counter = counters[i];
            float scaledPattern = pattern[i] * unitBarWidth;
            float individualVariance = counter > scaledPattern ? counter - scaledPattern : scaledPattern - counter;
            if (individualVariance > maxIndividualVariance) {
                return minimalVariance;
            }
            variance += individualVariance;
        }
        return variance / patternsTotal;
    }
}
