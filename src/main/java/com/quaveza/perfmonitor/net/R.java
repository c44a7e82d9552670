package com.quaveza.perfmonitor.net;

public final class R {
}
