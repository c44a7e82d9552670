package com.norvarel.platform.log;

public final class R {
}
