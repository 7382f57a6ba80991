/*
 * Scores and compares faces in Android bitmaps by turning them into OpenCV matrices, with the face
 * and feature rectangles supplied by FaceDetector. scoreFace finds the face and passes it to
 * scoreFaceRegion, which scores eye, nose, mouth and skin measurements. scoreFeatures is a second
 * scorer with other expected proportions plus face-shape penalties. mergeRect and averageRect
 * combine the two eye rectangles before the area checks. The other methods rotate a region in
 * place, brighten a copy by the mean difference of two images or two faces, or crop two photos so
 * that their faces share one scale and one margin.
 */
package com.solvotix.imgdispose;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.solvotix.facedetect.FaceDetector;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public class FaceImageUtils {

    private static final String TAG = "ImgDisposeCv";

    // 以区域中心生成旋转矩阵，对区域内图像做变换，结果写回原图
    public static Bitmap applyRegionFilter(Bitmap bitmap, Rect rect, float radius, float sigma){
        // bitmapToMat gives a four-channel RGBA matrix; the submat below shares its pixels, so
        // warping the submat changes src itself.
        Mat src = new Mat();
        Utils.bitmapToMat(bitmap,src);
        Mat face = src.submat(rect);
        // The centre uses submat-local coordinates with integer division (a width of 101 gives x =
        // 50); radius is used as the rotation angle in degrees and sigma as the scale factor.
        Mat kernel = Imgproc.getRotationMatrix2D(new Point(rect.width / 2,rect.height / 2),radius,sigma);
        // Corners that the rotation leaves uncovered take warpAffine's default constant border,
        // which is zero in every channel.
        Imgproc.warpAffine(face,face,kernel,face.size());
        // The result is written back into the caller's bitmap, and that same object is returned.
        Utils.matToBitmap(src,bitmap);
        src.release();
        face.release();
        kernel.release();
        return bitmap;
    }

    public static Bitmap diffBitmaps(Bitmap bitmap1,Bitmap bitmap2){
        // Only this copy of bitmap1 is changed.
        Bitmap bitmap = Bitmap.createBitmap(bitmap1);
        Mat src = new Mat();
        Mat diff = new Mat();
        Utils.bitmapToMat(bitmap,src);
        Utils.bitmapToMat(bitmap2,diff);
        Mat dst = new Mat();
        // This is the per-pixel absolute difference of the two images, so both must have the same
        // size and type.
        Core.absdiff(diff,src,dst);
        Mat mask = null;
        // The per-channel mean of the difference is added to every pixel of the copy, with
        // saturation at 255 for 8-bit data; for example, a mean of (10, 5, 0, 0) raises each red
        // value by 10 and each green value by 5.
        Core.add(src,Core.mean(dst),src);
        Utils.matToBitmap(src,bitmap);
        src.release();
        diff.release();
        dst.release();
        return bitmap;
    }

    /**
     * Same brightening as diffBitmaps, except that the offset comes from the two extracted faces
     * and is then applied to a copy of the whole first image; the result is null when either face
     * is not found.
     */
    public static Bitmap diffFaceBitmaps(Bitmap bitmap1,Bitmap bitmap2){
        Bitmap bitmap = null;
        Bitmap face1 = FaceDetector.extractFace(bitmap1);
        Bitmap face2 = FaceDetector.extractFace(bitmap2);
        if (face1 != null && face2 != null){
            bitmap = Bitmap.createBitmap(bitmap1);
            Mat src = new Mat();
            Utils.bitmapToMat(bitmap,src);
            Mat srcface = new Mat();
            Mat diffface = new Mat();
            Utils.bitmapToMat(face1,srcface);
            Utils.bitmapToMat(face2,diffface);
            Mat dst = new Mat();
            // The two extracted faces must match in size and type for absdiff to accept them.
            Core.absdiff(diffface,srcface,dst);
            Scalar mask = Core.mean(dst);
            Core.add(src,mask,src);
            Utils.matToBitmap(src,bitmap);
            src.release();
            srcface.release();
            diffface.release();
            dst.release();
        }else {
            Log.i(TAG, "未检测到脸部区域！");
        }
        return bitmap;
    }



    //对齐方式
    public static List<Bitmap> alignFacePair(Bitmap bitmap1, Bitmap bitmap2){
        Mat srcface = new Mat();
        Mat dstface = new Mat();
        Mat face1 = new Mat();
        Mat face2 = new Mat();
        Utils.bitmapToMat(bitmap1,srcface);
        Utils.bitmapToMat(bitmap2,dstface);
      // Rectangles are detected on the original bitmaps, before any resize, which is why the
      // larger one is rescaled below.
      Rect srcfaceRect = FaceDetector.detectFace(bitmap1);
      Rect dstfaceRect = FaceDetector.detectFace(bitmap2);
      List<Bitmap> result;
      // 两个面部区域宽度相差超过1.05倍时才做对齐
      if (srcfaceRect != null && dstfaceRect != null
              && ((float) srcfaceRect.width / dstfaceRect.width > 1.05f || (float) dstfaceRect.width / srcfaceRect.width > 1.05f)){
          // Only reached when both faces are found and their widths differ by more than 5%; a
          // width of 210 against 200 gives exactly 1.05 and leads to a null result.
          result = new ArrayList<Bitmap>();
          if (srcfaceRect.width > dstfaceRect.width){
              // 缩放图片
              float scaleValue = srcfaceRect.width * 1.0f / dstfaceRect.width;
              srcface = FaceDetector.resizeMat(srcface,scaleValue);

              // 转换redct矩形
              srcfaceRect = new Rect((int)(srcfaceRect.x / scaleValue),(int)(srcfaceRect.y / scaleValue),
                      (int)(srcfaceRect.width / scaleValue),(int)(srcfaceRect.height / scaleValue));
          }else {
              // 缩放图片
              float scaleValue = dstfaceRect.width * 1.0f / srcfaceRect.width;
              dstface = FaceDetector.resizeMat(dstface,scaleValue);

              // 转换redct矩形
              dstfaceRect = new Rect((int)(dstfaceRect.x / scaleValue),(int)(dstfaceRect.y / scaleValue),
                      (int)(dstfaceRect.width / scaleValue),(int)(dstfaceRect.height / scaleValue));
          }

          // Each side's margin between the face and the image edge is taken for both images.
          int xdif = srcfaceRect.x;//patch面部左边距
          int xdig = srcface.width() - srcfaceRect.x - srcfaceRect.width;//patch面部右边距
          int ydif = srcfaceRect.y;//patch面部上边距
          int ydig = srcface.height() - srcfaceRect.y - srcfaceRect.height;//patch面部下边距

          int dstxdif = dstfaceRect.x;//label面部左边距
          int dstxdig = dstface.width() - dstfaceRect.x - dstfaceRect.width;//label面部右边距
          int dstydif = dstfaceRect.y;//label面部上边距
          int dstydig = dstface.height() - dstfaceRect.y - dstfaceRect.height;//label面部下边距

          // The smaller margin on each side wins, so the widened rectangles below stay inside both
          // images.
          xdif = xdif > dstxdif ? dstxdif : xdif;
          xdig = xdig > dstxdig ? dstxdig : xdig;
          ydif = ydif > dstydif ? dstydif : ydif;
          ydig = ydig > dstydig ? dstydig : ydig;



          // Both rectangles are widened by the same margins, so the two crops hold the face plus
          // equal surroundings. Their sizes are equal apart from truncation in the earlier
          // rescale.
          srcfaceRect = new Rect(srcfaceRect.x - xdif,srcfaceRect.y - ydif,
                  srcfaceRect.width + xdif + xdig,srcfaceRect.height + ydif + ydig);
          dstfaceRect = new Rect(dstfaceRect.x - xdif,dstfaceRect.y - ydif,
                  dstfaceRect.width + xdif + xdig,dstfaceRect.height + ydif + ydig);

          face1 = srcface.submat(srcfaceRect);
          face2 = dstface.submat(dstfaceRect);
          // 还原图片
          Bitmap resultA = Bitmap.createBitmap(face1.width(),face1.height(),bitmap1.getConfig());
          Bitmap resultB = Bitmap.createBitmap(face2.width(),face2.height(),bitmap2.getConfig());
          Utils.matToBitmap(face1,resultA);
          Utils.matToBitmap(face2,resultB);

          // Index 0 is the crop from bitmap1 and index 1 the crop from bitmap2.
          result.add(0,resultA);
          result.add(1,resultB);

      } else {
          result = null;
      }

      srcface.release();
      dstface.release();
      face1.release();
      face2.release();
      return result;

    }

    //合并区域
    public static Rect mergeRect(Rect rect1, Rect rect2){
        // With both inputs null the result is null; with one null the other is copied into a new
        // Rect; with both present each field is the truncated integer mean, so x values 10 and 15
        // give 12.
        Rect rect = null;
        if (rect1 != null && rect2 == null){
            rect = new Rect(0,0,0,0);
            rect.x = rect1.x;
            rect.y = rect1.y;
            rect.width = rect1.width;
            rect.height = rect1.height;
        }else if (rect1 == null && rect2 != null){
            rect = new Rect(0,0,0,0);
            rect.x = rect2.x;
            rect.y = rect2.y;
            rect.width = rect2.width;
            rect.height = rect2.height;
        }else if (rect1 != null && rect2 != null){
            rect = new Rect(0,0,0,0);
            rect.x = (rect1.x + rect2.x) / 2;
            rect.y = (rect1.y + rect2.y) / 2;
            rect.width = (rect1.width + rect2.width) / 2;
            rect.height = (rect1.height + rect2.height) / 2;
        }
        return rect;
    }

    //平均区域
    public static Rect averageRect(Rect rect1, Rect rect2){
        // Unlike mergeRect, this returns null unless both rectangles exist.
        Rect rect = null;
        if (rect1 != null && rect2 == null)
            return rect;
        else if (rect1 == null && rect2 != null)
            return rect;
        else if (rect1 != null && rect2 != null){
            rect = new Rect(0,0,0,0);
            rect.x = (rect1.x + rect2.x) / 2;
            rect.y = (rect1.y + rect2.y) / 2;
            rect.width = (rect1.width + rect2.width) / 2;
            rect.height = (rect1.height + rect2.height) / 2;
        }
        return rect;
    }

    /**
     * 给图像评分
     */
    public static int scoreFace(Bitmap bitmap) {
        // A bitmap with no detected face scores 0.
        int faceValue = 0;
        //检测并获取面部区域
        Rect rect = FaceDetector.detectFace(bitmap);
        if (rect != null) {
            faceValue = scoreFaceRegion(bitmap, rect);
        }
        return faceValue;
    }

    /**
     * 给图像评分
     */
    public static int scoreFaceRegion(Bitmap bitmap, Rect rect) {
        int faceValue = 0;
        // Reference color for the skin comparison; ColorSimilarity reads only its first three
        // channels.
        Scalar refColor = new Scalar(220, 220, 220, 255);//肤色
        if (rect != null) {
            //分别检测左右眼的区域
            Rect lEye = FaceDetector.detectLeftEyeInFace(bitmap, rect);
            Rect rEye = FaceDetector.detectRightEyeInFace(bitmap, rect);
            //对左右眼区域做合并
            Rect eyeRegion = mergeRect(lEye, rEye);
            Rect noseRegion = FaceDetector.detectNoseInFace(bitmap, rect);
            Rect mouthRegion = FaceDetector.detectMouthInFace(bitmap, rect);
            // Features that are not detected keep 88 points each; every detected part is worth at
            // most 2500, so the top total is 10000.
            int eyeValue = 88;
            int noseValue = 88;
            int mouthValue = 88;
            int skinValue = 88;
            int faceArea = rect.width * rect.height;
            if (eyeRegion != null) {
                //   简单眼部区域评分
                //   根据比例关系，给出评分。区域占脸部框的1/30，评满分
                int eyeArea = eyeRegion.width * eyeRegion.height;
                float expectEyeArea = 0.033333335f * faceArea;
                // The ratio is the smaller of actual/expected and expected/actual, so it equals 1
                // only at the expected size. With a 300x300 face the expected area is 3000, and an
                // eye area of 1500 or of 6000 both give 0.5, which is 1250 points.
                float eyeRatio = eyeArea / expectEyeArea > 1.0f ? expectEyeArea / eyeArea : eyeArea / expectEyeArea;
                eyeValue = (int) (eyeRatio * 2500);
            }
            if (lEye != null && rEye != null) {
                //   简单肤色评分
                //   取计算得到的第一个区域的颜色与参考色比较，给出肤色评分
                Rect[] skinRegion = FaceDetector.computeEyeRegions(bitmap, rect, lEye, rEye);
                Mat srcFace = new Mat();
                Utils.bitmapToMat(bitmap, srcFace);
                Mat tmp = srcFace.submat(skinRegion[0]);
                // The mean is taken over an RGBA matrix, so the first three channels compared are
                // red, green and blue.
                Scalar realColor = Core.mean(tmp);
                srcFace.release();
                tmp.release();
                double skinRatio = ColorSimilarity.colorDistance(realColor, refColor);
                skinValue = (int) (skinRatio * 2500);
            }
            if (noseRegion != null) {
                //   简单鼻头区域评分
                //   根据比例关系，区域占脸部框1/30，评满分
                int noseArea = noseRegion.width * noseRegion.height;
                float expectNoseArea = 0.033333335f * faceArea;
                float noseRatio = noseArea / expectNoseArea > 1.0f ? expectNoseArea / noseArea : noseArea / expectNoseArea;
                noseValue = (int) (noseRatio * 2500);
            }
            if (mouthRegion != null) {
                //   简单嘴部区域评分
                //   根据比例关系，区域约占脸部框5.57%，评满分
                int mouthArea = mouthRegion.width * mouthRegion.height;
                float expectMouthArea = 0.055714287f * faceArea;
                float mouthRatio = mouthArea / expectMouthArea > 1.0f ? expectMouthArea / mouthArea : mouthArea / expectMouthArea;
                mouthValue = (int) (mouthRatio * 2500);
            }
            // If none of the four features is found, the 88-point defaults are overridden to 0
            // just below.
            faceValue = eyeValue + noseValue + mouthValue + skinValue;
            Log.i(TAG, "faceValue: eyeValue:" + eyeValue + ",noseValue:" + noseValue + ",mouthValue:" + mouthValue + ",skinValue:" + skinValue);
            if (lEye == null && rEye == null && noseRegion == null && mouthRegion == null) {
                faceValue = 0;
                Log.i(TAG, "未能正确识别出脸部五官！");
            }

        }
        return faceValue;
    }

    /**
     * 给图像评分
     */
    public static int scoreFeatures(Bitmap bitmap, Rect rect) {
        int faceValue = 0;
        // Reference skin color for scoreFeatures, applied to a region of the face.
        Scalar refColor = new Scalar(216, 186, 175, 255);//肤色
        if (rect != null) {
            // 脸部面积
            int faceArea = rect.width * rect.height;
            //分别检测左右眼的区域
            Rect lEye = FaceDetector.detectLeftEyeInFace(bitmap, rect);
            Rect rEye = FaceDetector.detectRightEyeInFace(bitmap, rect);
            //对左右眼区域做平均
            Rect eyeRegion = averageRect(lEye, rEye);
            Rect noseRegion = FaceDetector.detectNoseInFace(bitmap, rect);
            Rect mouthRegion = FaceDetector.detectMouthInFace(bitmap, rect);
            int eyeValue = 88;
            int noseValue = 88;
            int mouthValue = 88;
            // Maximum points are 4000 for skin and 2000 each for eyes, nose and mouth, so the
            // total before penalties is at most 10000.
            int skinValue = 88;
            //   简单肤色评分
            Mat srcFace = new Mat();
            Utils.bitmapToMat(bitmap, srcFace);
            // 默认取鼻子区域为肤色计算，如果没有，取整个脸部区域
            Scalar realColor;
            Mat tmp;
            // The nose region is sampled when it exists, otherwise the whole face rectangle is
            // used.
            if (noseRegion != null) {
                tmp = srcFace.submat(noseRegion);
                realColor = Core.mean(tmp);
            } else {
                tmp = srcFace.submat(rect);
                realColor = Core.mean(tmp);
            }
            srcFace.release();
            tmp.release();
            double skinRatio = ColorSimilarity.colorDistance(realColor, refColor);
            // The averaged eye rectangle is scored in four equal parts of up to 500: area, width,
            // height and vertical position. averageRect gives null unless both eyes are found, so
            // one eye alone keeps the default of 88.
            skinValue = (int) (skinRatio * 4000);
            if (eyeRegion != null) {
                //   简单眼部区域评分
                //   根据比例关系，给出评分。区域约占脸部框的3.8%，宽高约为脸部宽高的18.9%，评满分;
                //   眼睛顶部到脸部顶部的距离约为脸部高度的27.8%;
                int eyeAreaScore;
                int eyeHeight;
                int eyeWidthScore;
                int eyeYScore;
                int eyeArea = eyeRegion.width * eyeRegion.height;
                float expectEyeArea = 0.03816794f * faceArea;
                float eyeRatio = eyeArea / expectEyeArea > 1.0f ? expectEyeArea / eyeArea : eyeArea / expectEyeArea;
                eyeAreaScore = (int) (eyeRatio * 500);
                float expectEyeWidth = rect.width * 0.18867923f;
                float eyeWidthRatio = eyeRegion.width / expectEyeWidth > 1.0f ? expectEyeWidth / eyeRegion.width : eyeRegion.width / expectEyeWidth;
                eyeWidthScore = (int) (eyeWidthRatio * 500);
                float expectEyeHeight = rect.height * 0.18867923f;
                float eyeHeightRatio = eyeRegion.height / expectEyeHeight > 1.0f ? expectEyeHeight / eyeRegion.height : eyeRegion.height / expectEyeHeight;
                eyeHeight = (int) (eyeHeightRatio * 500);
                // 计算眼睛到脸部顶部的距离占比
                float expectEyeY = rect.height * 0.2777778f;
                // This is the distance from the face top to the eye top. An eye top above the face
                // top makes the ratio negative, and so makes this part negative too.
                float eyeYRatio = eyeRegion.y - rect.y;
                eyeYRatio = eyeYRatio / expectEyeY > 1.0f ? expectEyeY / eyeYRatio : eyeYRatio / expectEyeY;
                eyeYScore = (int) (eyeYRatio * 500);
                eyeValue = eyeYScore + (eyeAreaScore + eyeWidthScore + eyeHeight);
            }
            if (noseRegion != null) {
                //   简单鼻头区域评分
                //   根据比例关系，区域约占脸部框1/24、宽度约为脸部宽度的22.5%，评满分
                int noseArea = noseRegion.width * noseRegion.height;
                float expectNoseArea = 0.041666668f * faceArea;
                float noseRatio = noseArea / expectNoseArea > 1.0f ? expectNoseArea / noseArea : noseArea / expectNoseArea;

                float expectNoseWidth = rect.width * 0.2247191f;
                float noseWidthRatio = noseRegion.width / expectNoseWidth > 1.0f ? expectNoseWidth / noseRegion.width : noseRegion.width / expectNoseWidth;
                // The area ratio and the width ratio are averaged and scaled to at most 2000.
                noseValue = (int) ((noseRatio + noseWidthRatio) * 2000 / 2.0f);
            }
            if (mouthRegion != null) {
                //   简单嘴部区域评分
                //   嘴宽约为脸宽1/3时评满分，得分按f(x)=1/exp(|x-1/3|)计算
                double mouthRatio;
                // The score falls as exp(-|offset|). A mouth half the face width has an offset of
                // about 0.167, which gives about 0.846 and 1692 points.
                float mouthWidth = mouthRegion.width / (1.0f * rect.width);
                float offsetMouth = mouthWidth - 0.333333333333333333333333f;
                if (offsetMouth > 0) {
                    mouthRatio = 1 / Math.exp(offsetMouth);
                } else {
                    mouthRatio = 1 / (Math.exp(-offsetMouth));
                }
                mouthValue = (int) (mouthRatio * 2000);
            }

            // The penalties below can push the total negative.
            faceValue = eyeValue + noseValue + mouthValue + skinValue;

            // 简单脸型矫正：眼底到嘴顶的距离小于鼻子高度的1.2倍时扣分
            if (eyeRegion != null && mouthRegion != null && noseRegion != null) {
                // The gap between the bottom of the averaged eye rectangle and the top of the
                // mouth is compared with the nose height.
                if ((mouthRegion.y - eyeRegion.y - eyeRegion.height) < noseRegion.height * 1.2f) {
                    faceValue = faceValue - 1000;
                    Log.i(TAG, "眼底到嘴顶得距离与鼻子高度之间的关系向量不达标！");
                }
            }
            // 简单脸型矫正：两眼间距大于鼻子宽度的1.2倍时扣分
            if (lEye != null && rEye != null && noseRegion != null) {
                // This is the horizontal gap between the right edge of the left eye and the left
                // edge of the right eye.
                if ((rEye.x - lEye.x - lEye.width) > noseRegion.width * 1.2f) {
                    faceValue = faceValue - 1000;
                    Log.i(TAG, "眼间距与鼻子宽度之间关系向量不达标！");
                }
            }
            // 简单脸型矫正：鼻子宽度大于眼宽的1.3倍时扣分
            if (eyeRegion != null && noseRegion != null) {
                if (noseRegion.width > eyeRegion.width * 1.3) {
                    faceValue = faceValue - 1000;
                    Log.i(TAG, "鼻子宽度和眼宽之间的关系向量不达标！");
                }
            }
            // 简单脸型矫正：左眼左上角、右眼右上角与嘴顶中点形成的夹角大于70度时扣分
            if (lEye != null && rEye != null && mouthRegion != null) {
                // k2 measures x from the mouth toward the right eye, so both slopes are positive
                // when the mouth lies below the eyes. The angle is then the apex of the triangle
                // at the mouth. Eyes at (100,100) and (300,100) with the mouth at (200,250) give
                // about 67 degrees and no penalty; a mouth at (200,200) gives 90 degrees and loses
                // 1500.
                Point lEyeLT = new Point(lEye.x, lEye.y);
                Point rEyeRT = new Point(rEye.x + rEye.width, rEye.y);
                Point mouthCenter = new Point(mouthRegion.x + mouthRegion.width / 2, mouthRegion.y);
                double k1 = (mouthCenter.y - lEyeLT.y) / (mouthCenter.x - lEyeLT.x);
                double k2 = (mouthCenter.y - rEyeRT.y) / (rEyeRT.x - mouthCenter.x);
                double arctan1 = Math.atan(k1) * 180 / 3.1415927f;
                double arctan2 = Math.atan(k2) * 180 / 3.1415927f;
                double angle = 180 - arctan1 - arctan2;
                if (angle > 90 - 20) {
                    faceValue = faceValue - 1500;
                    Log.i(TAG, "左眼左上角及右眼右上角这两个点与嘴巴顶部中间点之间形成的夹角度数大小与脸型的关系向量不达标！");
                }
            }
            // The all-missing check runs last and so also overrides any penalties applied above.
            if (lEye == null && rEye == null && noseRegion == null && mouthRegion == null) {
                faceValue = 0;
                Log.i(TAG, "未能正确识别出脸部五官！");
            }
            Log.i(TAG, "faceValue: " + faceValue + ",eyeValue:" + eyeValue + ",noseValue:" + noseValue + ",mouthValue:" + mouthValue + ",skinValue:" + skinValue);
        }
        return faceValue;
    }


}
