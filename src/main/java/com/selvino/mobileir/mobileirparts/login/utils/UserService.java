/*
 * Sends a username and password as a GBK form POST to the given URL with a blocking HttpClient
 * call, and logs the body of a 200 reply. It returns nothing, so the caller learns nothing about
 * the outcome. Because execute blocks, it must run off the Android main thread.
 */
package com.selvino.mobileir.mobileirparts.login.utils;

import android.util.Log;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class UserService {
    /**
     * Replaced with a new list on every call, so it holds only the latest pair.
     */
    private static List<NameValuePair> params;

    public static void doPostsaveRegisterInfo(String username, String password, String url) {
        HttpPost httpPost = new HttpPost(url);
        params = new ArrayList<NameValuePair>();
        BasicNameValuePair usernameValuePair = new BasicNameValuePair("username", username);
        BasicNameValuePair passwordValuePair = new BasicNameValuePair("password", password);

        params.add(usernameValuePair);
        params.add(passwordValuePair);

        Log.e("devtrace", usernameValuePair+"<<params");
        try {
            // If GBK were unsupported, the entity would stay unset and the POST would go out
            // without a body.
            httpPost.setEntity(new UrlEncodedFormEntity(params, "gbk"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(httpPost);
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                String responseStr = null;
                InputStream content = entity.getContent();
                // Uses the default charset to read the reply. Lines are joined without separators,
                // so "a" and "b" on two lines log as "ab".
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(content));
                String httpString = "";
                while (true) {
                    responseStr = bufferedReader.readLine();
                    if (responseStr == null) {
                        break;
                    }
                    httpString += responseStr;
                }
                Log.e("devtrace", httpString+"<<response");

                content.close();//关闭输入流
            } else {
                // Non-200 replies are only logged; their body is not read.
                Log.e("devtrace", "<<<<<<response");
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each call creates its own client, and shutting it down in finally releases its
            // connections on every path, including errors.
            httpClient.getConnectionManager().shutdown();
        }
    }
}
