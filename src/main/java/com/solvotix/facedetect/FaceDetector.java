/*
 * Finds faces and facial features in Android bitmaps with OpenCV Haar cascades, and scores how
 * alike two faces are by comparing grayscale histograms. loadCascades must run first, since it
 * fills the five static classifiers that every detection method reads. Whole-image face search
 * runs on a gray, downscaled, equalized copy and scales the hits back up. Feature search then
 * looks inside fixed parts of a found face on the full-resolution image and shifts the hits back
 * into image coordinates. Results come back as OpenCV Rects, as bitmaps drawn on by RectDrawer, or
 * as cropped bitmaps.
 */
package com.solvotix.facedetect;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.velnonix.napp.R;
import com.solvotix.imgdispose.BitmapUtils;
import com.pelsaria.velnonix.utils.StringUtils;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfInt;
import org.opencv.core.MatOfRect;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.opencv.objdetect.CascadeClassifier;

public class FaceDetector {
    /**
     * Default shrink for whole-image search: a 1000x800 bitmap is searched at 500x400, and a hit
     * at (100,50,80,80) is reported as (200,100,160,160).
     */
    private static final int DOWNSCALE_FACTOR = 2;
    /**
     * These classifiers stay null until loadCascades assigns them, so each detection path that
     * reads them depends on that call having run.
     */
    private static CascadeClassifier faceCascade;
    private static CascadeClassifier mouthCascade;
    private static CascadeClassifier leftEyeCascade;
    private static CascadeClassifier rightEyeCascade;
    private static CascadeClassifier noseCascade;
    private static String logTag = "beautyspy";

    // Copies each raw cascade resource to a private file so the classifier can load it by path.
    public static void loadCascades(Context context) {
        // Both streams are declared outside the try so the finally block can close whichever one a
        // failed copy left open.
        InputStream is = null;
        FileOutputStream os = null;
        try {
            is = context.getResources().openRawResource(R.raw.haarcascade_frontalface_alt2);
            File cascadeDir = context.getDir("cascadeDir", Context.MODE_PRIVATE);
            File mCascadeFile = new File(cascadeDir, "haarcascade_frontalface_alt2.xml");
            os = new FileOutputStream(mCascadeFile);
            // Copies in 4096-byte chunks until read returns -1 at end of stream; the same loop is
            // repeated below for each cascade.
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            is.close();
            os.close();
            // The classifier is built from the copied file's absolute path, so the file must be
            // fully written and closed first.
            faceCascade = new CascadeClassifier(mCascadeFile.getAbsolutePath());
            cascadeDir.delete();

            is = context.getResources().openRawResource(R.raw.haarcascade_mcs_mouth);
            cascadeDir = context.getDir("cascadeMouth", Context.MODE_PRIVATE);
            mCascadeFile = new File(cascadeDir, "haarcascade_mcs_mouth.xml");
            os = new FileOutputStream(mCascadeFile);

            buffer = new byte[4096];
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            is.close();
            os.close();

            mouthCascade = new CascadeClassifier(mCascadeFile.getAbsolutePath());
            cascadeDir.delete();

            is = context.getResources().openRawResource(R.raw.haarcascade_righteye_2splits);
            cascadeDir = context.getDir("cascadeER",Context.MODE_PRIVATE);
            mCascadeFile = new File(cascadeDir, "haarcascade_righteye_2splits.xml");
            os = new FileOutputStream(mCascadeFile);
            buffer = new byte[4096];
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            is.close();
            os.close();

            rightEyeCascade = new CascadeClassifier(mCascadeFile.getAbsolutePath());
            cascadeDir.delete();
            mCascadeFile.delete();

            is = context.getResources().openRawResource(R.raw.haarcascade_lefteye_2splits);
            cascadeDir = context.getDir("cascadeEL",Context.MODE_PRIVATE);
            mCascadeFile = new File(cascadeDir, "haarcascade_lefteye_2splits.xml");
            os = new FileOutputStream(mCascadeFile);
            buffer = new byte[4096];
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            is.close();
            os.close();

            leftEyeCascade = new CascadeClassifier(mCascadeFile.getAbsolutePath());
            cascadeDir.delete();
            mCascadeFile.delete();

            is = context.getResources().openRawResource(R.raw.haarcascade_mcs_nose);
            cascadeDir = context.getDir("cascadeNose",Context.MODE_PRIVATE);
            mCascadeFile = new File(cascadeDir, "haarcascade_mcs_nose.xml");
            os = new FileOutputStream(mCascadeFile);
            buffer = new byte[4096];
            while ((bytesRead = is.read(buffer)) != -1) {
                os.write(buffer, 0, bytesRead);
            }
            is.close();
            os.close();

            noseCascade = new CascadeClassifier(mCascadeFile.getAbsolutePath());
            cascadeDir.delete();
            mCascadeFile.delete();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // On success both streams are already closed; these calls matter when an exception
            // skipped the explicit close.
            IoUtils.closeSilently(is);
            IoUtils.closeSilently(os);
        }
    }

    /**
     * Returns hits in full-image coordinates, or null when the cascade is empty or nothing is
     * found; an empty array is never returned.
     */
    public static Rect[] detectObjects(Bitmap bitmap, CascadeClassifier cascade) {
        // Holds at most 100 hits; a 101st would throw ArrayIndexOutOfBoundsException, which
        // detectFace and detectAllFaces catch.
        Rect[] faces = new Rect[100];
        Rect[] detectAll = null;
        Mat matBitmap = new Mat();
        Utils.bitmapToMat(bitmap, matBitmap);
        if(cascade.empty()) {
            Log.e(logTag, "Failed to load cascade classifier");
            matBitmap.release();
            return detectAll;
        } else {
            Mat gray = preprocessForDetection(matBitmap, DOWNSCALE_FACTOR);
            MatOfRect faceDetections = new MatOfRect();
            // flags 2 = scale-image mode; the whole image size is the upper size limit
            cascade.detectMultiScale(gray, faceDetections, 1.16, 8, 2, new Size(30, 30), gray.size());
            Rect[] rawFaces = faceDetections.toArray();
            faceDetections.release();
            int c = 0;
            for(Rect oneFace : rawFaces) {
                // scaleRect changes the Rect in place and returns that same object.
                Rect scaledFace = scaleRect(oneFace, DOWNSCALE_FACTOR);
                faces[c++] = scaledFace;
            }
            if(c != 0) {
                detectAll = new Rect[c];
                System.arraycopy(faces, 0, detectAll, 0, c);
            }
            // The Mats hold native memory, so they are released here rather than left to garbage
            // collection.
            matBitmap.release();
            gray.release();
            return detectAll;
        }
    }

    /**
     * Same as detectObjects, but with a caller-chosen shrink factor; the 30x30 minimum becomes 30
     * times scale in the original, and a scale of 0 makes the integer division in
     * preprocessForDetection throw ArithmeticException.
     */
    public static Rect[] detectObjectsScaled(Bitmap bitmap, CascadeClassifier cascade, int scale) {
        Rect[] faces = new Rect[100];
        Rect[] detectAll = null;
        Mat matBitmap = new Mat();
        Utils.bitmapToMat(bitmap, matBitmap);
        if(cascade.empty()) {
            Log.e(logTag, "Failed to load cascade classifier");
            matBitmap.release();
            return detectAll;
        } else {
            Mat gray = preprocessForDetection(matBitmap, scale);
            MatOfRect faceDetections = new MatOfRect();
            cascade.detectMultiScale(gray, faceDetections, 1.16, 8, 2, new Size(30, 30), gray.size());
            Rect[] rawFaces = faceDetections.toArray();
            faceDetections.release();
            int c = 0;
            for(Rect oneFace : rawFaces) {
                Rect scaledFace = scaleRect(oneFace, scale);
                faces[c++] = scaledFace;
            }
            if(c != 0) {
                detectAll = new Rect[c];
                System.arraycopy(faces, 0, detectAll, 0, c);
            }
            matBitmap.release();
            gray.release();
            return detectAll;
        }
    }

    /**
     * Searches only the given region, at full resolution and without the gray and equalization
     * steps; the region must lie inside the bitmap, or submat throws.
     */
    public static Rect[] detectObjectsInRegion(Bitmap bitmap, CascadeClassifier cascade, Rect region) {
        Rect[] faces = new Rect[100];
        Rect[] detectAll = null;
        Mat matBitmap = new Mat();
        Utils.bitmapToMat(bitmap, matBitmap);
        if(cascade.empty()) {
            Log.e(logTag, "Failed to load cascade classifier");
            matBitmap.release();
            return detectAll;
        } else if(region != null) {
            Mat cropped = matBitmap.submat(region);
            MatOfRect faceDetections = new MatOfRect();
            // Very fine steps of 1 percent, a single neighbour, no minimum size, and flags 4
            // (biggest-object mode) tune this search for one small feature inside a small area.
            cascade.detectMultiScale(cropped, faceDetections, 1.01, 1, 4, new Size(0, 0), cropped.size());
            Rect[] rawFaces = faceDetections.toArray();
            faceDetections.release();
            int c = 0;
            for(Rect oneFace : rawFaces) {
                // shift back from region coordinates to image coordinates
                Rect scaledFace = new Rect(oneFace.x + region.x, oneFace.y + region.y, oneFace.width, oneFace.height);
                faces[c++] = scaledFace;
            }
            if(c != 0) {
                detectAll = new Rect[c];
                System.arraycopy(faces, 0, detectAll, 0, c);
            }
            matBitmap.release();
            cropped.release();
            return detectAll;
        } else {
            matBitmap.release();
            return detectAll;
        }
    }

    public static Bitmap drawEyes(Bitmap bmp) {
        Rect[] eyes = detectEyes(bmp);
        return RectDrawer.drawRects(bmp, eyes);
    }

    /**
     * Three outcomes: no face gives two empty Rects, a face with either eye missing gives null,
     * and otherwise index 0 is the left eye and index 1 the right.
     */
    public static Rect[] detectEyes(Bitmap bmp) {
        Rect[] eyes = new Rect[2];
        eyes[0] = new Rect();
        eyes[1] = new Rect();

        Rect face = detectFace(bmp);

        if(face != null) {
            Rect leftEye = detectLeftEyeInFace(bmp, face);
            Rect rightEye = detectRightEyeInFace(bmp, face);
            if(leftEye != null && rightEye != null) {
                eyes[0] = leftEye;
                eyes[1] = rightEye;
            } else {
                eyes = null;
            }
        }
        return eyes;
    }

    /**
     * Returns null unless both eyes are found; the empty Rects made below are always replaced or
     * thrown away.
     */
    public static Rect[] detectEyesInFace(Bitmap bmp, Rect face) {
        Rect leftEye = detectLeftEyeInFace(bmp, face);
        Rect rightEye = detectRightEyeInFace(bmp, face);

        Rect[] res = new Rect[2];
        res[0] = new Rect();
        res[1] = new Rect();

        if(leftEye != null && rightEye != null) {
            res[0] = leftEye;
            res[1] = rightEye;
        } else {
            res = null;
        }
        return res;
    }

    public static Rect detectLeftEye(Bitmap bmp) {
        Rect leftEye = null;
        Rect face = detectFace(bmp);
        if (face != null) {
            leftEye = detectLeftEyeInFace(bmp, face);
        }
        return leftEye;
    }

    /**
     * The left-eye cascade searches the upper-left quarter of the face: a face at
     * (100,100,200,200) is searched in (100,100,100,100). Only the first hit is kept.
     */
    public static Rect detectLeftEyeInFace(Bitmap bmp, Rect face) {
        Rect leftEye = null;
        if (face != null) {
            // upper-left quarter of the face
            Rect leftEyeRegion = new Rect(face.x, face.y, face.width / 2, face.height / 2);
            Rect[] eyes = detectObjectsInRegion(bmp, leftEyeCascade, leftEyeRegion);
            if (eyes != null) {
                leftEye = eyes[0];
            }
        }
        return leftEye;
    }

    public static Rect detectRightEye(Bitmap bmp) {
        Rect rightEye = null;
        Rect face = detectFace(bmp);
        if (face != null) {
            rightEye = detectRightEyeInFace(bmp, face);
        }
        return rightEye;
    }

    public static Rect detectRightEyeInFace(Bitmap bmp, Rect face) {
        Rect rightEye = null;
        if (face != null) {
            // upper-right quarter of the face
            Rect rightEyeRegion = new Rect(face.x + face.width / 2, face.y, face.width / 2, face.height / 2);
            Rect[] rightEyes = detectObjectsInRegion(bmp, rightEyeCascade, rightEyeRegion);
            if (rightEyes != null) {
                rightEye = rightEyes[0];
            }
        }
        return rightEye;
    }

    /**
     * Despite the name, nothing is cropped: the detected face rectangle, which may be null, is
     * handed to RectDrawer.drawRect.
     */
    public static Bitmap cropFace(Bitmap bmp) {
        Rect face = detectFace(bmp);
        Bitmap resBmp = RectDrawer.drawRect(bmp, face);
        return resBmp;
    }

    /**
     * If detectObjects returns null, indexing it throws NullPointerException; the catch turns that
     * into a logged miss and a null result.
     */
    public static Rect detectFace(Bitmap bmp) {
        Rect face = null;
        try{
            face = detectObjects(bmp, faceCascade)[0];
        }catch(Exception e){
            Log.i(logTag, "未识别到人脸！");
        }
        return face;
    }

    // Returns the given range unchanged when no face is found in it.
    public static Rect detectFaceInRegion(Bitmap bmp, Rect range) {
        // The region search runs at full resolution with a single neighbour, so it accepts weaker
        // hits than detectFace.
        try{
            range = detectObjectsInRegion(bmp, faceCascade, range)[0];
        }catch(Exception e){
            Log.i(logTag, "未识别到人脸！");
        }
        return range;
    }

    /**
     * Null both when no face is found and when detection throws.
     */
    public static Rect[] detectAllFaces(Bitmap bmp) {
        Rect[] face = null;
        try{
            face = detectObjects(bmp, faceCascade);
        }catch(Exception e){
            Log.i(logTag, "未识别到人脸！");
        }
        return face;
    }

    public static Rect[] detectAllFacesScaled(Bitmap bmp, int scale) {
        Rect[] face = null;
        try {
            face = detectObjectsScaled(bmp, faceCascade,scale);
        } catch (Exception e) {
            Log.i(logTag, "未识别到人脸！");
        }
        return face;
    }

    /**
     * Copies the first detected face into a new bitmap of the face's size and the source's config;
     * returns null when there is no face.
     */
    public static Bitmap extractFace(Bitmap bmp) {
        Mat mat = new Mat();
        // This placeholder is replaced by the submat when a face is found; otherwise the empty Mat
        // is simply released.
        Mat face = new Mat();
        Bitmap faceImg = null;
        Utils.bitmapToMat(bmp, mat);
        Rect faceRect = detectFace(bmp);
        if(faceRect != null) {
            face = mat.submat(faceRect);
            faceImg = Bitmap.createBitmap(faceRect.width, faceRect.height, bmp.getConfig());
            // The submat shares pixels with mat, so the copy into faceImg has to happen before
            // either Mat is released.
            Utils.matToBitmap(face, faceImg);
        }
        face.release();
        mat.release();
        return faceImg;
    }

    /**
     * The range must lie within the bitmap, or submat throws.
     */
    public static Bitmap cropRegion(Bitmap bmp, Rect range) {
        Mat mat = new Mat();
        Mat face = new Mat();
        Bitmap faceImg = null;
        Utils.bitmapToMat(bmp, mat);
        face = mat.submat(range);
        faceImg = Bitmap.createBitmap(range.width, range.height, bmp.getConfig());
        Utils.matToBitmap(face, faceImg);
        face.release();
        mat.release();
        return faceImg;
    }

    public static Bitmap drawMouth(Bitmap bmp) {
        Rect mouth = detectMouth(bmp);
        Bitmap resBmp = RectDrawer.drawRect(bmp, mouth);
        return resBmp;
    }

    public static Rect detectMouth(Bitmap bmp) {
        Rect mouth = null;
        Rect face = detectFace(bmp);
        if (face != null) {
            mouth = detectMouthInFace(bmp, face);
        }
        return mouth;
    }

    /**
     * The mouth cascade searches the lower half of the face: a face at (100,100,200,200) is
     * searched in (100,200,200,100).
     */
    public static Rect detectMouthInFace(Bitmap bmp, Rect face) {
        Rect mouth = null;
        if (face != null) {
            // lower half of the face
            Rect mouthRegion = new Rect(face.x, face.y + face.height / 2, face.width, face.height / 2);
            Rect[] mouths = detectObjectsInRegion(bmp, mouthCascade, mouthRegion);
            if (mouths != null) {
                mouth = mouths[0];
            }
        }
        return mouth;
    }

    public static Bitmap drawNose(Bitmap bmp) {
        Rect nose = detectNose(bmp);
        Bitmap resBmp = RectDrawer.drawRect(bmp, nose);
        return resBmp;
    }

    public static Rect detectNose(Bitmap bmp) {
        Rect nose = null;
        Rect face = detectFace(bmp);
        if (face != null) {
            nose = detectNoseInFace(bmp, face);
        }
        return nose;
    }

    public static Rect detectNoseInFace(Bitmap bmp, Rect face) {
        Rect nose = null;
        if (face != null) {
            // central part of the face
            Rect noseRegion = new Rect(face.x + face.width / 4, face.y + face.height / 4, face.width / 2, face.height / 2);
            Rect[] noses = detectObjectsInRegion(bmp, noseCascade, noseRegion);
            if (noses != null) {
                nose = noses[0];
            }
        }
        return nose;
    }

    public static Bitmap drawEyeRegions(Bitmap bmp) {
        Rect[] eyes = detectEyeRegions(bmp);
        return RectDrawer.drawRects(bmp, eyes);
    }

    /**
     * A null face passes straight through, and splitFaceByEyes then returns null.
     */
    public static Rect[] detectEyeRegions(Bitmap bmp) {
        Rect face = detectFace(bmp);
        return splitFaceByEyes(bmp, face);
    }

    /**
     * Builds two rectangles from the detected eyes: index 0 spans the band above the eyes, and
     * index 1 the gap between them. Example: with a face at x=100, width 200, a left eye at x=130,
     * width 40, and a right eye at x=230, width 40, the cut is 30+30=60, so region 0 is 140 wide
     * from x=130, and region 1 is 60 wide from x=170 with the left eye's height.
     */
    public static Rect[] splitFaceByEyes(Bitmap bmp, Rect face) {
        Rect[] res = null;
        if(face != null) {
            Rect[] eyes = detectEyesInFace(bmp, face);
            if(eyes != null) {
                Rect leftEye = eyes[0];
                Rect rightEye = eyes[1];
                // face width outside the two eyes on the left and right
                int widthCut = 0;
                // A margin is cut on a side only when the eye lies inside that face edge.
                if(face.x < leftEye.x) {
                    widthCut += leftEye.x - face.x;
                }
                if(face.x + face.width > rightEye.x + rightEye.width) {
                    widthCut += (face.x + face.width) - rightEye.x - rightEye.width;
                }
                Rect leftEyeRegion = new Rect(leftEye.x, face.y, face.width - widthCut, leftEye.y - face.y);
                Rect rightEyeRegion = new Rect(leftEye.x + leftEye.width, leftEye.y, rightEye.x - leftEye.x - leftEye.width, leftEye.height);

                res = new Rect[2];
                res[0] = leftEyeRegion;
                res[1] = rightEyeRegion;
            }
        }
        return res;
    }

    /**
     * Same geometry as splitFaceByEyes, but with eye rectangles the caller supplies, so no
     * detection runs and bmp is not read.
     */
    public static Rect[] computeEyeRegions(Bitmap bmp, Rect face, Rect leftEye, Rect rightEye) {
        Rect[] res = null;
        if(face != null && leftEye != null && rightEye!= null) {
            int widthCut = 0;
            if(face.x < leftEye.x) {
                widthCut += leftEye.x - face.x;
            }
            if(face.x + face.width > rightEye.x + rightEye.width) {
                widthCut += (face.x + face.width) - rightEye.x - rightEye.width;
            }
            Rect leftEyeRegion = new Rect(leftEye.x, face.y, face.width - widthCut, leftEye.y - face.y);
            Rect rightEyeRegion = new Rect(leftEye.x + leftEye.width, leftEye.y, rightEye.x - leftEye.x - leftEye.width, leftEye.height);

            res = new Rect[2];
            res[0] = leftEyeRegion;
            res[1] = rightEyeRegion;
        }
        return res;
    }

    /**
     * Returns 0 when either face is missing; otherwise it returns the histogram correlation, from
     * -1 to 1, times 100, so 0.8734 becomes 87.34 before StringUtils.formatDecimal formats it and
     * it is parsed back as a double.
     */
    public static double compareFaces(Bitmap bmp1, Bitmap bmp2) {
        Double similarity = 0.0;
        Bitmap bmpb1 = extractFace(bmp1);
        Bitmap bmpb2 = extractFace(bmp2);
        if(bmpb1 != null && bmpb2 != null) {
            // Only the first face is adjusted by BitmapUtils.faceAutoExposure against the second
            // before both become histograms.
            Bitmap b1 = BitmapUtils.faceAutoExposure(bmpb1, bmpb2);
            Mat mb1 = new Mat();
            Utils.bitmapToMat(b1, mb1);
            Mat gray1 = toGray(mb1);
            Mat hist1 = computeHistogram(gray1);

            Mat mb2 = new Mat();
            Utils.bitmapToMat(bmpb2, mb2);
            Mat gray2 = toGray(mb2);
            Mat hist2 = computeHistogram(gray2);

            // method 0: correlation of the two histograms
            similarity = Imgproc.compareHist(hist1, hist2, 0);
            mb1.release();
            gray1.release();
            hist1.release();
            mb2.release();
            gray2.release();
            hist2.release();
        }

        return Double.valueOf(StringUtils.formatDecimal(similarity * 100));
    }

    /**
     * Changes the given Rect in place rather than making a copy.
     */
    private static Rect scaleRect(Rect in, int scale) {
        in.x *= scale;
        in.y *= scale;
        in.width *= scale;
        in.height *= scale;
        return in;
    }

    /**
     * Changes every element in place; the array must contain no null entries.
     */
    private static Rect[] scaleRects(Rect[] in, int scale) {
        for(int i = 0; i < in.length; i++) {
            in[i].x *= scale;
            in[i].y *= scale;
            in[i].width *= scale;
            in[i].height *= scale;
        }
        return in;
    }

    // Gray conversion (code 6), downscaling with linear interpolation (1), then histogram equalization.
    public static Mat preprocessForDetection(Mat mat, int downScale) {
        // Type 0 is an 8-bit single-channel Mat.
        Mat gray = new Mat(mat.rows(), mat.cols(), 0);
        Imgproc.cvtColor(mat, gray, 6);
        // The new size uses integer division, so 641x481 with a factor of 2 becomes 320x240.
        Imgproc.resize(gray, gray, new Size(gray.cols() / downScale, gray.rows() / downScale), 0.0D, 0.0D, 1);
        Imgproc.equalizeHist(gray, gray);
        return gray;
    }

    public static Mat toGray(Mat mat) {
        Mat gray = new Mat(mat.rows(), mat.cols(), 0);
        Imgproc.cvtColor(mat, gray, 6);
        return gray;
    }

    /**
     * Divides both sides by scale and truncates: 2.0 turns 640x480 into 320x240, and a value below
     * 1 enlarges the image.
     */
    public static Mat resizeMat(Mat mat, float scale) {
        Mat resizeimage = new Mat(mat.rows(), mat.cols(), mat.type());

        Imgproc.resize(mat, resizeimage, new Size((int) (resizeimage.cols() / scale), (int) (resizeimage.rows() / scale)), 0.0D, 0.0D, 1);
        return resizeimage;
    }

    /**
     * Counts channel 0 into 256 bins over [0,256); the empty mask means every pixel counts. The
     * caller owns and must release the returned Mat.
     */
    public static Mat computeHistogram(Mat mat) {
        MatOfInt channels = new MatOfInt(0);
        MatOfInt histSize = new MatOfInt(256);
        MatOfFloat ranges = new MatOfFloat(0,256);
        List<Mat> images = new ArrayList<Mat>();
        images.add(mat);
        Mat histogram = new Mat();
        Mat mask = new Mat();
        Imgproc.calcHist(images, channels, mask, histogram, histSize, ranges);
        channels.release();
        histSize.release();
        ranges.release();
        return histogram;
    }
}
