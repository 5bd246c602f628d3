/*
 * Starts the Activity whose fully qualified class name is given, copying a non-null Bundle into
 * the Intent as extras. If Class.forName cannot find the name, the exception is swallowed and
 * nothing starts.
 */
package com.bravonor.airitireader.notification.fcmUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ClickActionHelper {
    public static void startActivity(String className, Bundle bundle, Context context){
        //提供一個類別名稱，即可啟動對應的 Activity
        try {
            Class cls = Class.forName(className);//依類別名稱字串加載此類
            System.out.println("className" + className);
            Intent intent = new Intent(context, cls);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            // 在Class.forName()中可能會丟出Exception
        }

    }
}
