/*
 * Compresses images and sends them, with text fields, to a server as multipart/form-data POST
 * requests, and hands back the server's reply either as a return value or through a
 * RequestResponse callback. Most uploads build a new Apache DefaultHttpClient for each call, while
 * postMultipart writes the multipart body by hand over HttpURLConnection. uploadCompressedImage
 * and postImages share one image pipeline: read the bounds, pick a sample size, decode, rotate by
 * the EXIF degree from BitmapBytes, scale up to 756 px with scaleUpToWidth, then lower the JPEG
 * quality until the bytes fit maxSizeKb. Every method except uploadFile is static, and getInstance
 * supplies the object that uploadFile needs.
 */
package com.pelsaria.velnonix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velnonix.util.DebugLog;
import com.pelsaria.velnonix.inf.RequestResponse;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONException;

/**
 * HTTP图片上传工具类
 * <p>
 * 该类提供图片压缩和多种格式的上传功能，支持单图/多图上传和多个请求参数
 * </p>
 * <p>
 * 主要功能：
 * - 图片自动压缩
 * - 支持单图/多图上传
 * - 可配置的最大文件大小限制
 * - 支持多种请求参数传递
 * - 按EXIF方向旋转图片
 * </p>
 */
public class HttpUploader {

    /**
     * Created lazily by getInstance. It is needed only for uploadFile, the one instance method.
     */
    private static HttpUploader instance;

    /**
     * 压缩后图片的最大允许大小（KB）
     * 可通过修改此值来调整上传文件的最大大小限制
     */
    public static int maxSizeKb = 300;

    private HttpUploader() {
        // 防止外部实例化
    }

    /**
     * 获取HttpUploader单例实例
     *
     * @return HttpUploader单例实例
     */
    public static HttpUploader getInstance() {
        // The outer check skips the lock once the instance exists. The inner check means threads
        // that queued on the lock while the first one was constructing do not build a second
        // object.
        if (instance == null) {
            synchronized (HttpUploader.class) {
                if (instance == null) {
                    instance = new HttpUploader();
                }
            }
        }
        return instance;
    }

    /**
     * 将Bitmap转换为JPEG格式并上传到服务器
     * <p>
     * JPEG压缩质量为100
     * </p>
     *
     * @param url  上传接口URL
     * @param bm   要上传的Bitmap对象
     * @param user 用户ID参数
     * @return 服务器响应的第一行，出错时返回空字符串
     * @throws JSONException JSON解析异常
     */
    public static String uploadBitmap(String url, Bitmap bm, String user) throws JSONException {
        // A new client and context are built for each call, and the finally block below shuts the
        // client down, so no connection state carries over between uploads.
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext httpContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);
        MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Scaling to the bitmap's own width and height leaves the pixel dimensions unchanged. From
        // here on bm refers to the result of this call.
        bm = Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // Quality 100 with no size loop, so unlike the compressed-upload methods, the byte count
        // here has no maxSizeKb bound.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, bao);
        byte[] data = bao.toByteArray();
        try {
            multipartEntity.addPart("userId", new StringBody(user));
            // The part name "files" is fixed. The file name is the current epoch milliseconds plus
            // ".jpg", so two calls in the same millisecond send the same name.
            multipartEntity.addPart("files", new ByteArrayBody(data, System.currentTimeMillis() + ".jpg"));
            multipartEntity.addPart("isWater", new StringBody("false"));
            httpPost.setEntity(multipartEntity);
            HttpResponse response = httpClient.execute(httpPost, httpContext);
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response.getEntity().getContent(), "UTF-8"));
            // Only the first line of the body is returned. BufferedReader.readLine gives null when
            // the body is empty.
            return reader.readLine();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on the return path and after either caught exception, so the connection manager
            // is shut down in all three cases.
            httpClient.getConnectionManager().shutdown();
        }
        // Reached only after one of the two catch blocks has run, so callers get "" on a protocol
        // or I/O failure.
        return "";
    }

    /**
     * Scales a photo up so that its decoded width becomes a1, keeping its shape: a 600x400 image
     * gets factor 1.26 and becomes 756x504. A photo turned by 90 or 270 degrees is scaled when its
     * height is under a1, any other when its width is.
     */
    private static Bitmap scaleUpToWidth(Bitmap bm, int degree, int a1) {
        // The caller has already rotated bm, so for a 90 or 270 degree photo the comparison uses
        // the bitmap's height rather than its width.
        int side = (degree == 90 || degree == 270) ? bm.getHeight() : bm.getWidth();
        if (side >= a1) {
            return bm;
        }
        // The factor always comes from the width, even when the height was the side tested above.
        // The (int) casts below truncate the scaled sides.
        float with = (a1 * 1.0f) / bm.getWidth();
        return Bitmap.createScaledBitmap(bm, (int) (bm.getWidth() * with),
                (int) (bm.getHeight() * with), false);
    }

    /**
     * 上传压缩后的图片文件
     * <p>
     * 该方法会自动进行以下处理：
     * - 根据图片尺寸计算采样率解码（宽756像素、高1280像素为界）
     * - 按EXIF方向旋转图片
     * - 尺寸不足756像素时放大
     * - 迭代降低JPEG质量直到满足maxSizeKb限制
     * </p>
     *
     * @param url      上传接口URL
     * @param img_path 图片文件完整路径
     * @param fileName 服务器端保存的文件名
     * @param response 请求回调，用于处理服务器响应
     * @throws Exception 文件读取或上传异常
     */
    public static void uploadCompressedImage(String url, String img_path,
                                             String fileName, RequestResponse response) throws Exception {
        // The width target for landscape sampling and for scaleUpToWidth. Portrait images are
        // sampled against a fixed 1280 instead.
        int a1 = 756;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeFile allocates no pixels and only fills outWidth and
        // outHeight. The flag must be cleared before the real decode below, or that decode would
        // return no bitmap.
        BitmapFactory.decodeFile(img_path, options);
        options.inJustDecodeBounds = false;
        int w = options.outWidth;
        int h = options.outHeight;
        int size = 1;
        // Sample size is the truncated ratio against 756 for landscape or 1280 for portrait:
        // 4000x3000 gives 5, and 2000x3000 gives 2. BitmapFactory rounds inSampleSize down to a
        // power of two, so 5 decodes at 1/4. Square images take the landscape branch.
        if (w >= h && w > a1) {
            size = (int) (w / (a1 * 1.0f));
        } else if (w < h && h > 1280) {
            size = (int) (h / (1280 * 1.0f));
        }
        // Both branches above only run when the side exceeds its limit, so the ratio is at least 1
        // there. This guard is a floor for any other case.
        if (size <= 0)
            size = 1;
        options.inSampleSize = size;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Bitmap bm = BitmapFactory.decodeFile(img_path, options);
        int i = BitmapBytes.readPictureDegree(img_path.replace("file://", ""));
        // Rotating before scaleUpToWidth means the 756 px check and the JPEG output both use the
        // upright orientation.
        bm = BitmapBytes.rotateBitmap(bm, i);

        bm = scaleUpToWidth(bm, i, a1);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        // Quality steps down 100, 90, ..., 0, which is at most ten re-encodes after the first. The
        // loop stops at quality 0 even if the output is still over maxSizeKb, so the size limit is
        // not guaranteed.
        int quality = 100;
        bm.compress(Bitmap.CompressFormat.JPEG, quality, bao);
        while (((bao.toByteArray()).length / 1024) > maxSizeKb && quality > 0) {
            // Clears the buffer before each re-encode. Otherwise the new JPEG would be appended to
            // the old one and the measured length would only grow.
            bao.reset();
            quality -= 10;
            bm.compress(Bitmap.CompressFormat.JPEG, quality, bao);
        }
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext httpContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(url);
        MultipartEntity multipartEntity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE);
        // The compressed bytes go under the part name "files", with fileName as the file name the
        // server sees.
        multipartEntity.addPart("files", new ByteArrayBody(bao.toByteArray(),
                fileName));
        httpPost.setEntity(multipartEntity);
        HttpResponse httpResponse = httpClient.execute(httpPost, httpContext);
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                httpResponse.getEntity().getContent(), "UTF-8"));

        String sResponse = reader.readLine();
        // The callback runs on the caller's thread with the first line of the body, before the
        // client is shut down and the bitmap is recycled.
        response.result(sResponse);
        httpClient.getConnectionManager().shutdown();

        // Frees the decoded pixels. bm must not be used after this line.
        bm.recycle();
    }

    /**
     * 使用MultipartEntityBuilder上传单个文件到服务器
     *
     * @param urls     上传接口URL
     * @param userId   用户ID参数
     * @param filePath 文件完整路径
     * @return 服务器响应的第一行，状态码不是200时返回空字符串
     * @throws ClientProtocolException HTTP客户端协议异常
     * @throws IOException             IO异常
     */
    public String uploadFile(String urls, String userId, String filePath)
            throws ClientProtocolException, IOException {
        // Content type for the userId text part only. The file part gets FileBody's own type.
        ContentType contentType = ContentType.create("text/plain", "UTF-8");
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(urls);
        MultipartEntityBuilder multipartEntityBuilder = MultipartEntityBuilder
                .create();
        // Sets the charset the builder uses for the multipart headers, such as file names, in
        // browser-compatible mode.
        multipartEntityBuilder.setCharset(Charset.forName("UTF-8"));
        multipartEntityBuilder
                .setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // FileBody streams the file from disk when the request is written, so the file must still
        // exist when execute runs.
        multipartEntityBuilder.addPart("files", new FileBody(new File(filePath)));
        multipartEntityBuilder.addPart("userId", new StringBody(userId,
                contentType));
        httpPost.setEntity(multipartEntityBuilder.build());
        // Unlike the other Apache-client methods, this one passes no HttpContext.
        HttpResponse httpResponse = httpClient.execute(httpPost);
        int statusCode = httpResponse.getStatusLine().getStatusCode();
        // Any status other than 200 returns "" without reading the body.
        if (statusCode == HttpStatus.SC_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    httpResponse.getEntity().getContent(), "UTF-8"));
            String sResponse = reader.readLine();
            // The first line of a 200 response body, or null if the body is empty.
            return sResponse;
        }
        return "";
    }

    /**
     * 上传多个文件到服务器
     * <p>
     * 该方法支持同时上传多个文件以及多个文本参数
     * </p>
     *
     * @param postUrl    上传接口URL
     * @param params     文本参数Map（键值对）
     * @param file       要上传的文件Map（KEY为文件名，VALUE为File对象）
     * @param onresponse 请求回调，用于处理服务器响应
     * @throws IOException IO异常或网络异常
     */
    public static void postMultipart(String postUrl, Map<String, String> params,
                                     Map<String, File> file, RequestResponse onresponse) throws IOException {
        // 上传数据类型的BODY部分分隔线
        String BOUNDARY = UUID.randomUUID().toString();
        // Each text field is written as "--" + BOUNDARY, CRLF, its headers, a blank CRLF, the
        // value, then CRLF. The body ends with "--" + BOUNDARY + "--" + CRLF.
        String PREFIX = "--";
        String LINE_END = "\r\n";
        String CONTENT_TYPE = "multipart/form-data";
        String CHARSET = "UTF-8";
        // 创建URL
        URL url = new URL(postUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // A 5000 ms limit on each blocking read of the response.
        conn.setReadTimeout(5 * 1000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("connection", "keep-alive");
        // The header name "Charsert" is sent exactly as written.
        conn.setRequestProperty("Charsert", CHARSET);
        // The random UUID boundary is repeated here so the server can split the body on the same
        // string written below.
        conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
                + BOUNDARY);
        StringBuilder sb = new StringBuilder();
        // params is dereferenced without a check, so it must not be null, though it may be empty.
        // file, by contrast, is checked for null below.
        for (Map.Entry<String, String> entry : params.entrySet()) {// 构建表单字段内容
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);
            sb.append("Content-Disposition: form-data; name=\""
                    + entry.getKey() + "\"" + LINE_END);
            sb.append("Content-Type: text/plain; charset=" + CHARSET
                    + LINE_END);
            sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
            sb.append(LINE_END);
            sb.append(entry.getValue());
            sb.append(LINE_END);
        }
        // Opening the output stream starts the request. The headers and request properties above
        // must all be set before this line.
        DataOutputStream outStream = new DataOutputStream(
                conn.getOutputStream());
        StringBuilder sb2 = new StringBuilder();
        try {
            // All text fields go out in one write, ahead of every file part.
            outStream.write(sb.toString().getBytes());// 发送表单字段数据
            if (file != null) {// 发送文件数据
                for (Map.Entry<String, File> entry : file.entrySet()) {
                    StringBuilder sb1 = new StringBuilder();
                    sb1.append(PREFIX);
                    sb1.append(BOUNDARY);
                    sb1.append(LINE_END);
                    // Every file part uses the form field name "file". The map key becomes only
                    // the filename, so the server receives several parts with the same field name.
                    sb1.append("Content-Disposition: form-data; name=\"file\"; filename=\""
                            + entry.getKey() + "\"" + LINE_END);
                    sb1.append("Content-Type: application/octet-stream; charset="
                            + CHARSET + LINE_END);
                    sb1.append(LINE_END);
                    outStream.write(sb1.toString().getBytes());
                    InputStream is = new FileInputStream(entry.getValue());
                    try {
                        // The file is copied in 1 KB chunks, so it is never held in memory whole.
                        // The finally block closes the file even if a write fails.
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            outStream.write(buffer, 0, len);
                        }
                    } finally {
                        is.close();
                    }
                    // The CRLF that ends the file content and comes before the next boundary line.
                    outStream.write(LINE_END.getBytes());
                }
            }
            // The closing delimiter, with "--" after the boundary, tells the server no more parts
            // follow.
            byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();// 数据结束标志
            outStream.write(end_data);
            outStream.flush();
            // Reading the response code completes the request. For error statuses,
            // HttpURLConnection.getInputStream on the next line throws an IOException instead of
            // returning the body.
            int res = conn.getResponseCode();// 得到响应码
            InputStream in = conn.getInputStream();
            try {
                InputStreamReader reader = new InputStreamReader(in, CHARSET);
                int ch;
                // Reads the whole body one char at a time, not just the first line as the
                // Apache-client methods do.
                while ((ch = reader.read()) != -1) {
                    sb2.append((char) ch);
                }
            } finally {
                in.close();
            }
        } finally {
            // Closes the output stream and disconnects on both normal and failing paths, after the
            // input stream has been closed in its own finally block.
            outStream.close();
            conn.disconnect();
        }
        // Called only after the full body has been read. Any exception above propagates and the
        // callback never runs.
        onresponse.result(sb2.toString());
    }

    /**
     * 使用MultipartEntity方式上传多个文件
     * <p>
     * 该方法适用于文本参数和文件都需要上传的场景
     * </p>
     *
     * @param urlServer  上传接口URL
     * @param params     文本参数Map（键值对）
     * @param postFiles  要上传的文件Map（KEY为参数名，VALUE为File对象）
     * @param onResponse 请求回调，用于处理服务器响应
     * @throws Exception HTTP客户端异常
     */
    public static void postMultipartEntity(String urlServer,
                                           Map<String, String> params, Map<String, File> postFiles,
                                           RequestResponse onResponse) throws Exception {

        HttpClient httpClient = new DefaultHttpClient();
        HttpContext httpContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(urlServer);
        MultipartEntity multipartEntity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE);
        // Each params key becomes a field name, and each value is sent as UTF-8. Both maps must be
        // non-null.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            multipartEntity.addPart(entry.getKey(), new StringBody(entry
                    .getValue(), Charset.forName("UTF-8")));
        }
        // Here the map key is the field name. FileBody uses the File's own name as the file name.
        for (Map.Entry<String, File> entry : postFiles.entrySet()) {
            multipartEntity.addPart(entry.getKey(), new FileBody(entry
                    .getValue()));
        }
        httpPost.setEntity(multipartEntity);
        HttpResponse httpResponse = httpClient.execute(httpPost, httpContext);
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                httpResponse.getEntity().getContent(), "UTF-8"));
        // Passes the callback only the first line of the response body.
        onResponse.result(reader.readLine());
        httpClient.getConnectionManager().shutdown();
    }

    /**
     * 压缩图片后以MultipartEntity方式上传
     * <p>
     * 该方法会自动进行图片压缩和方向纠正
     * </p>
     *
     * @param urlServer  上传接口URL
     * @param params     文本参数Map（键值对）
     * @param postFiles  要上传的图片Map（KEY为参数名，VALUE为图片文件路径）
     * @param onResponse 请求回调，用于处理服务器响应
     * @throws Exception HTTP客户端或图片处理异常
     */
    public static void postImages(String urlServer, Map<String, String> params,
                                  Map<String, String> postFiles, RequestResponse onResponse) throws Exception {
        int size, w, h;
        int a1 = 756;
        // Logs the URL and the params map, including every field value.
        DebugLog.log("request2>>>", "urlServer:" + urlServer + ":params:" + params);
        HttpClient httpClient = new DefaultHttpClient();
        HttpContext httpContext = new BasicHttpContext();
        HttpPost httpPost = new HttpPost(urlServer);
        MultipartEntity multipartEntity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE);
        // Text fields are added before any image, so they come first in the body.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            multipartEntity.addPart(entry.getKey(), new StringBody(entry.getValue()
                    , Charset.forName("UTF-8")));
        }
        // Runs the same decode, rotate, scale and compress steps as uploadCompressedImage for each
        // path. Every compressed image stays in the entity in memory until the single request
        // below is sent.
        for (Map.Entry<String, String> entry : postFiles.entrySet()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(entry.getValue(), options);
            options.inJustDecodeBounds = false;
            w = options.outWidth;
            h = options.outHeight;
            size = 1;
            if (w >= h && w > a1) {
                size = (int) (w / (a1 * 1.0f));
            } else if (w < h && h > 1280) {
                size = (int) (h / (1280 * 1.0f));
            }
            if (size <= 0)
                size = 1;
            options.inSampleSize = size;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            Bitmap bm = BitmapFactory.decodeFile(entry.getValue(), options);
            int i = BitmapBytes.readPictureDegree(entry.getValue().replace("file://", ""));
            bm = BitmapBytes.rotateBitmap(bm, i);

            bm = scaleUpToWidth(bm, i, a1);
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            int quality = 100;
            bm.compress(Bitmap.CompressFormat.JPEG, quality, bao);
            while (((bao.toByteArray()).length / 1024) > maxSizeKb && quality > 0) {
                bao.reset();
                quality -= 10;
                bm.compress(Bitmap.CompressFormat.JPEG, quality, bao);
            }
            // The map key is the field name, and the file name is epoch milliseconds plus ".jpg".
            // Images compressed within the same millisecond share a file name.
            multipartEntity.addPart(entry.getKey(), new ByteArrayBody(
                    bao.toByteArray(),
                    System.currentTimeMillis() + ".jpg"));

        }
        httpPost.setEntity(multipartEntity);
        // One request carries all fields and images. Nothing is sent until every image has been
        // compressed.
        HttpResponse httpResponse = httpClient.execute(httpPost, httpContext);
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                httpResponse.getEntity().getContent(), "UTF-8"));
        onResponse.result(reader.readLine());
        httpClient.getConnectionManager().shutdown();
    }
}
