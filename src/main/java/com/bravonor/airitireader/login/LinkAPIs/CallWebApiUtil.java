/*
 * Sends HTTP requests with HttpURLConnection and returns each reply body as a String. Every method
 * opens a new connection from the given URL into the shared httpURLConnection field, and applies
 * the millisecond timeouts only when setTimeout is true. It marks the content as JSON, writes a
 * UTF-8 body for POSTs, and then reads the whole response. The GET and line-reading POST turn any
 * IOException into a fixed network-error message, while the character-reading POST returns
 * whatever text it had collected.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class CallWebApiUtil {
    /**
     * Holds the connection of the latest request; each call to a request method replaces it.
     */
    HttpURLConnection httpURLConnection = null;

    /**
     * Returns the body with line breaks dropped, since readLine strips each terminator before the
     * lines are appended: a reply "a\nb" comes back as "ab". An error status also lands in the
     * catch, because getInputStream throws for it, so callers get the fixed message in that case
     * too.
     */
    protected String doHttpUrlGet(URL url, int ConnectTimeout, int ReadTimeout, boolean setTimeout) {
        String result = "";
        String line = "";
        try {
            httpURLConnection = (HttpURLConnection) url.openConnection();
            if (setTimeout) {
                httpURLConnection.setConnectTimeout(ConnectTimeout);
                httpURLConnection.setReadTimeout(ReadTimeout);
            }
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            result = "";
            InputStream inputStream = httpURLConnection.getInputStream();
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                result = stringBuilder.toString();
            } finally {
                inputStream.close();
            }
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return "連線逾時，請檢查網路狀態";
        }
    }

    /**
     * Reads the reply the same way as doHttpUrlGet, after sending a JSON body. setDoOutput must be
     * true before getOutputStream, or no body stream is given. A null json fails at getBytes with
     * a NullPointerException that this catch does not handle.
     */
    protected String doHttpUrlPost(URL url, int ConnectTimeout, int ReadTimeout, boolean setTimeout, String json) {
        String result = "";
        String line = "";
        try {
            httpURLConnection = (HttpURLConnection) url.openConnection();
            if (setTimeout) {
                httpURLConnection.setConnectTimeout(ConnectTimeout);
                httpURLConnection.setReadTimeout(ReadTimeout);
            }
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            //write request body
            DataOutputStream outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            // The body goes out as UTF-8 bytes, and closing the stream finishes it before
            // getInputStream starts reading the reply.
            outputStream.write(json.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
            //read response
            result = "";
            InputStream inputStream = httpURLConnection.getInputStream();
            try {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder stringBuilder = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
                result = stringBuilder.toString();
            } finally {
                inputStream.close();
            }
            return result;
        } catch (IOException e) {
            System.out.println("Post error:" + e);
            e.printStackTrace();
            return "連線逾時，請檢查網路狀態";
        }
    }

    /**
     * The same POST as doHttpUrlPost, printing the request body and the reply so the exchange can
     * be followed in the log. Fails with the same fixed message.
     */
    protected String doHttpUrlPostTest(URL url, int ConnectTimeout, int ReadTimeout, boolean setTimeout, String json) {
        System.out.println("Post url:" + url + " body:" + json);
        String result = doHttpUrlPost(url, ConnectTimeout, ReadTimeout, setTimeout, json);
        System.out.println("Post result:" + result);
        return result;
    }

    /**
     * Reads the reply one char at a time in the platform-default charset, so line breaks survive:
     * "a\nb" stays "a\nb". On IOException it prints the trace and returns whatever was appended
     * before the failure, possibly an empty string, not the fixed message.
     */
    protected String doHttpUrlPostChar(URL url, int ConnectTimeout, int ReadTimeout, boolean setTimeout, String json) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            httpURLConnection = (HttpURLConnection) url.openConnection();
            if (setTimeout) {
                httpURLConnection.setConnectTimeout(ConnectTimeout);
                httpURLConnection.setReadTimeout(ReadTimeout);
            }
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            //write request body
            DataOutputStream outputStream = new DataOutputStream(httpURLConnection.getOutputStream());
            outputStream.write(json.getBytes("UTF-8"));
            outputStream.flush();
            outputStream.close();
            //read response
            InputStreamReader inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream());
            try {
                int i = 0;
                while ((i = inputStreamReader.read()) != -1) {
                    char c = (char) i;
                    stringBuilder.append(c);
                }
            } finally {
                inputStreamReader.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();

    }


}
