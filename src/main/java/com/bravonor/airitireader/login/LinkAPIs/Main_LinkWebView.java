/*
 * Issues a GET to the service root through the inherited doHttpUrlGet, printing markers before and
 * after the request. The response string stays local to the method. getData returns true on every
 * path that returns, including a malformed URL.
 */
package com.bravonor.airitireader.login.LinkAPIs;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

public class Main_LinkWebView  extends CallWebApiUtil {
    public Main_LinkWebView(){}



    public boolean getData(Context context){

        try{
            System.out.println("Main_LinkWebViewDo0");

            String url="https://www.bookservice.example/";
            // Zero is passed for both timeouts, unlike the 10000 and 20000 values used by the
            // other calls.
            int readTimeout=0;
            int connectTimeout=0;
            boolean isPost=false;
            String response = doHttpUrlGet(new URL(url), readTimeout, connectTimeout, isPost);
            System.out.println("Main_LinkWebViewDo1");

        } catch (MalformedURLException e) { e.printStackTrace();  }

        return true;
    }
}
