/*
 * Dialog button handler that closes the dialog and then opens the system app-details settings
 * screen for this app's own package, for example so the user can change its permissions.
 */
package com.mellevia.fashiongirl;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class GameSettingsClickListener implements android.content.DialogInterface.OnClickListener {


    public final GameActivity activity;


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // A null fragment gives a URI of the form package:<package name>, which is what this
        // settings action needs in order to select the app.
        Uri uri = Uri.fromParts("package", this.activity.getPackageName(), (String) null);
        intent.setData(uri);
        this.activity.startActivity(intent);
    }


    public GameSettingsClickListener(GameActivity activity) {
        this.activity = activity;
    }
}
