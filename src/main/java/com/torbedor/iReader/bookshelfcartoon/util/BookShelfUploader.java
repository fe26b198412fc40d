/*
 * Gzips a bookshelf data string and posts it as a multipart file to a cloud upload endpoint with
 * signed headers. upload builds the body and serializes it to bytes. It then feeds their MD5,
 * getSortedParamStr over the query parsed back by getQueryParams, the URL path, a millisecond
 * timestamp and the platform secret into sha256Hex. The same timestamp goes into a header, and the
 * call runs asynchronously with UploadCallback logging the outcome.
 */
package com.torbedor.iReader.bookshelfcartoon.util;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.util.Util;
import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.network.URL;
import com.torbedor.utils.LOG;
import com.torbedor.utils.MD5;
import com.torbedor.utils.ZYPlatformUtil;
import com.torbedor.utils.Zip;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

public final class BookShelfUploader {

    public static void upload(String data){
        if (data !=null){
            byte[] zipContent = null;
            try {
                zipContent = Zip.gZip(data.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                LOG.E("log",e.getMessage());
            }
            String url = URL.appendURLParam(URL.URL_BASE_PHP + "/taiji_cloud/open/bookcase/uploadData")
                    + "&enableSync=1";
            LOG.D("ShelfDataManager", url);

            RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), zipContent);
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", "a.gzip", fileBody);
            MultipartBody requestBody = builder.build();

            String md5 = MD5.fileMD5(new ByteArrayInputStream(zipContent));

            String userName = ZYLoginUtil.getUserName();

            // Without a gzip digest or a logged-in user name the upload is abandoned before any
            // signing or network work.
            if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(userName)) {
                return;
            }

            // Writing the multipart body out lets the signature hash the exact bytes that will be
            // sent.
            Buffer buffer = new Buffer();
            try {
                requestBody.writeTo(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }
            byte[] bytes = buffer.readByteArray();

            String timestamp = String.valueOf(System.currentTimeMillis());
            StringBuilder encodeStrBuilder = new StringBuilder();

            // Query and path come from the final URL string, so the signature covers whatever
            // appendURLParam added plus enableSync=1.
            Uri serverUri = Uri.parse(url);
            String path = serverUri.getPath();

            // The signed text is md5(body)&sortedQuery&path&timestamp followed by the secret, e.g.
            // "<md5>&a=1&enableSync=1&/taiji_cloud/open/bookcase/uploadData&1700000000000<secret>".
            encodeStrBuilder.append(MD5.getMD5(bytes)).append("&");

            String str = getSortedParamStr(getQueryParams(serverUri));
            if (!TextUtils.isEmpty(str)) {
                encodeStrBuilder.append(str).append("&");
            }

            if (!TextUtils.isEmpty(path)) {
                encodeStrBuilder.append(path).append("&");
            }

            encodeStrBuilder.append(timestamp).append(ZYPlatformUtil.getSecret());

            Request.Builder postBuilder = new Request.Builder().addHeader("X-SIG-Sign", sha256Hex(encodeStrBuilder.toString()));
            // builder.build() runs again here; MultipartBody.Builder fixes its boundary when
            // constructed, so this body serializes to the same bytes that were hashed.
            postBuilder.addHeader("X-SIG-Alg", "SHA256").addHeader("X-AppId", ZYPlatformUtil.getAPPId()).
                    addHeader("X-SIG-Timestamp", timestamp).url(url).post(builder.build());

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
            okHttpClient.newCall(postBuilder.build()).enqueue(new UploadCallback());


        }
    }

    /**
     * Hex SHA-256 of the string's bytes in the platform default charset; an empty string if the
     * algorithm is unavailable.
     */
    private static String sha256Hex(String str) {
        String hex = "";
        try {
            MessageDigest sha256Instance = MessageDigest.getInstance("SHA-256");
            sha256Instance.update(str.getBytes());
            byte[] bytes = sha256Instance.digest();
            hex = Util.sha256BytesToHex(bytes);
        } catch (NoSuchAlgorithmException e) {
            LOG.e(e);
        }

        return hex;
    }


    /**
     * Sorts keys by String natural order, which is case-sensitive, and joins key=value pairs;
     * empty keys and values are skipped and values are not encoded, e.g. {b=2, a=1, c=""} gives
     * "a=1&b=2".
     */
    public static final String getSortedParamStr(Map<String, String> paramMap) {
        StringBuilder encodeStrBuilder = new StringBuilder();
        boolean isAdd = false;

        List<String> keyList = new ArrayList<>();
        for (String key : paramMap.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                keyList.add(key);
            }
        }

        Collections.sort(keyList);
        int len = keyList.size();
        for (int i = 0; i < len; i++) {
            String key = keyList.get(i);
            String value = paramMap.get(key);
            if (!TextUtils.isEmpty(value)) {
                // isAdd places '&' only between pairs, never before the first.
                if (!isAdd) {
                    isAdd = true;
                } else {
                    encodeStrBuilder.append("&");
                }

                encodeStrBuilder.append(key).append("=").append(value);
            }
        }

        return encodeStrBuilder.toString();
    }


    /**
     * Collects decoded query values by name; for a repeated name getQueryParameter keeps only the
     * first value.
     */
    private static Map<String, String> getQueryParams(Uri uri) {

        Map<String, String> map = new HashMap<>();

        Set<String> names = uri.getQueryParameterNames();
        if (names != null && !names.isEmpty()) {
            for (String pname : names) {
                String pvalue = uri.getQueryParameter(pname);
                if (pvalue != null) {
                    map.put(pname, pvalue);
                }
            }
        }

        return map;

    }
}
