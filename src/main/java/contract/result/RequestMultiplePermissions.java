/*
 * Requests a set of permissions through an intent and turns the reply into a map from each
 * permission to whether it was granted. getSynchronousResult is checked first: when every
 * permission already checks as granted, it answers at once with all-true entries and no activity
 * is launched. Otherwise createIntent's intent carries the array under the PERMISSIONS extra, and
 * parseResult later reads that same extra back alongside the grant results.
 */
package contract.result;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;

import collect.ImmutableEmptyMap;
import collect.IterableSizes;
import collect.MapConversions;
import perm.SelfPermissions;
import sizing.HashCapacity;
import tuple.KeyValuePair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An [ActivityResultContract] to request the given permissions.
 *
 * Input: A [String] array of permissions.
 *
 * Output: A [Map] of results where each key is a permission string from the input and the value is
 * a [Boolean] indicating if that permission was granted.
 */
public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {
    @Override
    public final Intent createIntent(ComponentActivity context, String[] input) {
        Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
        return intent;
    }

    @Override
    public final SynchronousResult<Map<String, Boolean>> getSynchronousResult(ComponentActivity context, String[] input) {
        SynchronousResult result;
        // An empty input array gives ImmutableEmptyMap.INSTANCE at once, with no permission
        // checks.
        if (input.length == 0) result = new SynchronousResult<>(ImmutableEmptyMap.INSTANCE);
        else {
            boolean hasAllPermissions = true;
            for(String permission : input) {
                int res = SelfPermissions.check(context, permission);
                // The flag is overwritten for each permission and the loop stops at the first one
                // not granted, so after the loop it is true only when every check returned
                // PERMISSION_GRANTED.
                hasAllPermissions = (res == PackageManager.PERMISSION_GRANTED);
                if (!hasAllPermissions) break;
            }
            // Returning null means there is no synchronous result, so the request intent has to be
            // launched.
            if (!hasAllPermissions) return null;
            else {
                int capacity = HashCapacity.forSize(input.length);
                // LinkedHashMap keeps the input order, and the capacity is raised to at least 16.
                Map map = new LinkedHashMap(capacity < 16 ? 16 : capacity);
                for(String s : input) {
                    // A permission listed twice ends up as a single entry.
                    map.put(s, true);
                }
                result = new SynchronousResult<>(map);
            }
        }
        return result;
    }

    @Override
    public final Map<String, Boolean> parseResult(Intent intent, int resultCode) {  Map allGranted = ImmutableEmptyMap.INSTANCE;
        // Any result code other than RESULT_OK, or a null intent, leaves the empty map as the
        // answer.
        if ((resultCode == Activity.RESULT_OK) && (intent != null)) {
            String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
            int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
            if ((grantResults != null) && (permissions != null)) {
                List flags = new ArrayList(grantResults.length);
                for (int r : grantResults) {
                    flags.add(r == PackageManager.PERMISSION_GRANTED);
                }
                List permList = new ArrayList();
                for (String str : permissions) {
                    if (str != null) permList.add(str);
                }
                Iterator iterator = permList.iterator();
                Iterator it1 = flags.iterator();
                List pairs = new ArrayList(Math.min(IterableSizes.sizeOrDefault(permList), IterableSizes.sizeOrDefault(flags)));
                // Pairs are matched by position and stop at the shorter list, so three permissions
                // with two grant results give two entries.
                while (iterator.hasNext() && it1.hasNext()) {
                    pairs.add(new KeyValuePair(iterator.next(), it1.next()));
                }
                allGranted = MapConversions.fromPairs(pairs);
            }
        }
        return allGranted;
    }
}
