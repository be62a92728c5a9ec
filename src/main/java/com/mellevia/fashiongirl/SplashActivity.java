package com.mellevia.fashiongirl;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Scanner;

/**
 * The launcher. Nothing else writes the priced, reward and new item maps, so the first start
 * seeds each one that is absent from res/raw/start_items.json; then the home screen opens.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SharedPreferences prefs = getSharedPreferences("myPref", MODE_PRIVATE);
        try (Scanner in = new Scanner(getResources().openRawResource(R.raw.start_items)).useDelimiter("\\A")) {
            JSONObject seeds = new JSONObject(in.next());
            SharedPreferences.Editor editor = prefs.edit();
            for (String key : new String[]{"priced_items", "reward_items", "new_items"}) {
                if (!prefs.contains(key)) {
                    editor.putString(key, seeds.getJSONObject(key).toString());
                }
            }
            editor.apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        startActivity(new Intent(this, GameActivity.class));
        finish();
    }
}
