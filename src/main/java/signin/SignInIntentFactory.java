/*
 * Turns a GoogleApiClient into the Intent that starts sign-in, and turns a returned Intent into a
 * SignInResult, which may be null.
 */
package signin;

import android.content.Intent;

import androidx.annotation.RecentlyNonNull;
import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.api.GoogleApiClient;

public interface SignInIntentFactory {
    @RecentlyNullable
    SignInResult parseSignInResult(@RecentlyNonNull Intent intent);

    @RecentlyNonNull
    Intent getSignInIntent(@RecentlyNonNull GoogleApiClient googleApiClient);
}
