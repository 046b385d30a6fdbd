// Stands in for com.facebook.Session (Facebook sign-in, not rebuilt): no session is ever opened here.
package com.facebook;

public class Session {
}
