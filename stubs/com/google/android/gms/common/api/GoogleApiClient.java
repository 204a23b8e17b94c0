// Stand-in for Google Play services' API client (a sign-in service, not rebuilt): a field type only.
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
