/*
 * Posts to a server with Apache HttpClient and turns the reply into text. A getEntity overload
 * sends either a raw string body or URL-encoded form fields, getStream opens the returned entity,
 * and getString reads that stream into one string. Each getEntity returns the response entity only
 * for status 200 and returns null otherwise. It sends nothing when its body is null, or, for the
 * form overload, empty, so callers must check for null before calling getString.
 */
package com.peltelor.zhongchou.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

/**
 * HTTP请求工具
 */
public class HttpUtils {

    /**
     * Replaced by a new client on every string-body call; the form overload uses a local client
     * and leaves this field alone.
     */
    private static HttpClient client;
    private HttpUtils() {
    }

    /**
     * jsonString 不为空时以它为请求体发送post请求
     * @param url
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     */
    public static HttpEntity getEntity(String url, String jsonString) throws ClientProtocolException, IOException {
        // Each call builds a fresh client, and only its connection timeout of 3500 ms is
        // configured.
        client = new DefaultHttpClient();
        HttpEntity httpEntity = null;
        // 配置连接时间
        client.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 3500);
        HttpUriRequest httpUriRequest = new HttpPost(url);
        // 使用post请求网络

        if (jsonString != null) {
            ((HttpPost)httpUriRequest).setEntity(new StringEntity(jsonString, "utf-8"));
            HttpResponse httpResponse = client.execute(httpUriRequest);
            // Any other status, such as 404 or 500, leaves httpEntity null, which the caller
            // cannot tell apart from a request that was never sent.
            if (httpResponse.getStatusLine().getStatusCode() == 200) {// 如果响应码是200
                // OK，响应成功
                httpEntity = httpResponse.getEntity();
            }
        }
        return httpEntity;
    }

    /**
     * post请求上传数据获取实体数据
     * @param url
     * @param parameters 请求的参数名
     * @return
     * @throws ClientProtocolException
     * @throws IOException
     */
    public static HttpEntity getEntity(String url, List<NameValuePair> parameters)
            throws ClientProtocolException, IOException{
        HttpEntity httpEntity = null;
        // 就是一个客户端，用于连接服务器
        HttpClient httpClient = new DefaultHttpClient();
        // 配置连接时间
        httpClient.getParams().setParameter(
                CoreConnectionPNames.CONNECTION_TIMEOUT, 3500);
        HttpUriRequest httpUriRequest = new HttpPost(url);
        // 使用post请求网络
        if (parameters!=null && !parameters.isEmpty()) {
            // 设置请求头并以表单实体传递参数
            httpUriRequest.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Names and values are percent-encoded as UTF-8, matching the charset declared in the
            // Content-Type header above.
            HttpEntity reqEntity = new UrlEncodedFormEntity(parameters, "UTF-8");
            ((HttpPost)httpUriRequest).setEntity(reqEntity);
            HttpResponse httpResponse = httpClient.execute(httpUriRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {// 如果响应码是200
                // OK，响应成功
                httpEntity = httpResponse.getEntity();
                Log.i("HttpUtils","post连接服务器成功，响应OK，成功获取到实体数据！");
            }
        }
        return httpEntity;
    }

    /**
     * 对服务器返回的数据进行解析
     * @param httpEntity
     * @return
     * @throws IllegalStateException
     * @throws IOException
     */
    public static InputStream getStream(HttpEntity httpEntity)
            throws IllegalStateException, IOException {
        InputStream content = null;
        if (httpEntity != null) {
            content = httpEntity.getContent();
        }
        return content;
    }

    /**
     * 把响应回来的网页数据解析成字符串
     * @param inputStream
     * @return
     */
    public static String  getString(InputStream inputStream){
        StringBuffer sb=new StringBuffer();
        BufferedReader reader=null;
        try {
            // inputStream must not be null, because the reader constructor then throws a
            // NullPointerException that is not caught here. Bytes are decoded with the platform
            // default charset.
            reader=new BufferedReader(new InputStreamReader(inputStream));
            String line=null;
            while((line=reader.readLine())!=null){
                // readLine drops line breaks, so a body with the two lines a and b comes back as
                // ab.
                sb.append(line);
            }
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(reader!=null){
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only when reading fails with an IOException; the reader is closed in either
        // case.
        return null;
    }


}
