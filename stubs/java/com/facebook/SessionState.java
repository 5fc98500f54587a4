// Stand-in for the Facebook SDK's SessionState (com.facebook), a sign-in service not rebuilt here.
package com.facebook;

public enum SessionState {
    CREATED,
    OPENED,
    CLOSED_LOGIN_FAILED,
    CLOSED
}
