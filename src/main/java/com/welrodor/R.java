package com.welrodor;

public final class R {
    private R() {
    }
}
