// Stand-in for the Facebook SDK's SessionLoginBehavior (com.facebook), a sign-in service not
// rebuilt here.
package com.facebook;

public enum SessionLoginBehavior {
    SUPPRESS_SSO
}
