/*
 * Dialog button handler for LookActivity that closes the dialog and opens the system app-details
 * settings screen for this app's package.
 */
package com.mellevia.fashiongirl;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class LookSettingsClickListener implements android.content.DialogInterface.OnClickListener {


    public final LookActivity activity;


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package URI, for example package:<package name>, tells the settings action which
        // app's details to show.
        Uri uri = Uri.fromParts("package", this.activity.getPackageName(), null);
        intent.setData(uri);
        this.activity.startActivity(intent);
    }

    public LookSettingsClickListener(LookActivity activity) {

        this.activity = activity;
    }
}
