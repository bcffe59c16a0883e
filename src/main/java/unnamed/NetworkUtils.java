/*
 * Decides whether the app may use the network: there must be an active network, and none of the
 * device's networks may be a VPN. Newer releases walk getAllNetworks and older ones
 * getAllNetworkInfo. The first VPN found shows an alert with an OK button and ends the check.
 * isNetworkAvailable supplies the first test.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v7.app.AlertDialog;

public class NetworkUtils {

    /**
     * Returns false with no active network, with no network list on older releases, or when any
     * network is a VPN, which also shows a dialog; otherwise true.
     */
    public static boolean checkNetworkAllowed(Context context){
        // On newer releases the result stays true unless a VPN is found; only the older-release
        // branches set it to false.
        boolean flag = true;
        if (isNetworkAvailable(context)) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getAllNetworks exists from API level 21, hence the split.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Network[] allNetworks = cm.getAllNetworks();
                // An empty array skips the loop and leaves the result true.
                for (Network network : allNetworks) {
                    // A network that went away since the list was taken has no info.
                    NetworkInfo info = cm.getNetworkInfo(network);
                    if (info == null || info.getType() != ConnectivityManager.TYPE_VPN) {
                        flag = true;
                        continue;
                    } else {
                        // The context must be able to show a dialog, such as an Activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Something Worng......");
                        builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create();
                        builder.show();
                        // Returning here limits each call to at most one alert.
                        return false;
                    }
                }
            } else if (cm != null) {
                // getAllNetworkInfo may return null, and that case gives false below.
                NetworkInfo[] allInfo = cm.getAllNetworkInfo();
                if (allInfo != null) {
                    for (NetworkInfo info : allInfo) {
                        if (info.getType() != ConnectivityManager.TYPE_VPN) {
                            flag = true;
                            continue;
                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("Something Worng......");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create();
                            builder.show();
                            return false;
                        }
                    }
                } else {
                    flag = false;
                }
            } else {
                // Reached when the connectivity service is missing on an older release.
                flag = false;
            }
        } else {
            return false;
        }
        return flag;
    }

    private static boolean isNetworkAvailable(Context context) {
        // Counts any active network, even one not yet connected.
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
    }
}
