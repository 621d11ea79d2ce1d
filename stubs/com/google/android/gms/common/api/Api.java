// Stand-in for a Play services API token, which is not on any registry reached here.
package com.google.android.gms.common.api;

public class Api {
}
